/*
 * Holds an ordered list of JSONHelper objects, filled either by parsing a JSON array string into
 * one helper per element or by put, and writes them back out as JSON array text.
 */
package com.calbedor.mam.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@Deprecated
public class JSONArrayHelper {
	private List<JSONHelper> jsons =new ArrayList<JSONHelper>();
	public JSONArrayHelper(){}
	public JSONArrayHelper(String strJsons){
		JSONArray oJArray=ORGJSONUtil.getJSONArray(strJsons);
		for(int i=0;i<oJArray.length();i++){
			// Each element goes through its text form into a new JSONHelper.
			JSONHelper helper=new JSONHelper(ORGJSONUtil.getJSONObject(oJArray,i).toString());
			jsons.add(helper);
		}
	}
	public JSONHelper getHelper(int i){
		// Indices past the end give null; a negative index reaches List.get and throws.
		if(i>jsons.size()-1){
			return null;
		}
		return jsons.get(i);
	}
	public int length(){
		return jsons.size();
	}
	
	public String toString(){
		StringBuffer sb=new StringBuffer("[");
		for(JSONHelper helper:jsons){
			sb.append(helper.toString()).append(',');
		}
		// Strips the trailing comma only when at least one item was appended, so an empty list
		// prints "[]".
		if(sb.length()>1){
			sb.deleteCharAt(sb.length()-1);
		}
		sb.append(']');
		return sb.toString();
	}
	
	public void put(JSONHelper helper){
		jsons.add(helper);
	}
	
}
