/*
 * Wraps one org.json JSONObject and routes every field write and read through ORGJSONUtil;
 * toString returns the object's JSON text, which JSONArrayHelper joins into arrays and
 * JSONSerializer builds helpers from.
 */
package com.calbedor.mam.util;

import org.json.JSONObject;

/**
 *@description 处理json字符串,此类将作为读取json字符串各个节点的主要工具类
 */
@Deprecated
public class JSONHelper {
	/**
	 * Starts as an empty object, so a helper made with the no-argument constructor prints "{}".
	 */
	private JSONObject oJson=new JSONObject();
	public JSONHelper(){}
	public JSONHelper(String json){
		oJson=new JSONObject();
		// The parsed result replaces the empty object created just above.
		oJson=ORGJSONUtil.getJSONObject(json);
	}
	
	/**
	 * One overload per value type (String, int, long, boolean); each writes the value under the
	 * given key.
	 */
	public void addFiled(String key,String value){
		ORGJSONUtil.put(oJson, key, value);
	}
	public void addFiled(String key,int value){
		ORGJSONUtil.put(oJson, key, value);
	}
	
	public void addFiled(String key,long value){
		ORGJSONUtil.put(oJson, key, value);
	}
	
	public String getString(String key){
		return ORGJSONUtil.getString(oJson, key);
	}
	
	public int getInt(String key){
		return ORGJSONUtil.getInt(oJson, key);
	}
	public long getLong(String key){
		return ORGJSONUtil.getLong(oJson, key);
	}
	
	public String toString(){
		return oJson.toString();
	}
	public boolean getBoolean(String key){
		return ORGJSONUtil.getBoolean(oJson,key);
	}
	
	public void addFiled(String key,boolean value){
		ORGJSONUtil.put(oJson, key, value);
	}
}
