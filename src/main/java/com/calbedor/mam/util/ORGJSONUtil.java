/*
 * Static helpers around org.json that parse text into a JSONObject or JSONArray and read or write
 * single values without checked exceptions. Each helper catches only JSONException, logs it and
 * falls back to a default: null for objects, arrays and strings, 0 for numbers, false for
 * booleans, and nothing written for puts. So a caller cannot tell a missing key from a stored
 * default, and any other exception, such as one from a null argument, passes straight through.
 * toJSON and initObjectFromJSON hand the work to objects that implement IJsonable and give null
 * for anything else.
 */
package com.calbedor.mam.util;

import com.calbedor.mam.view.servlet.clip.IJsonable;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ORGJSONUtil {
	private static final Logger LOG = Logger.getLogger(ORGJSONUtil.class);

	/**
	 * 将正确格式的json字符串，转换成json对象的方法
	 * 
	 * @param json
	 *            字符串形式的json
	 * @return JSONObject类型的json对象
	 */
	public static JSONObject getJSONObject(String json) {
		// Stays null when the text is not valid JSON, so callers must check the result before use.
		JSONObject oJson = null;
		try {
			oJson = new JSONObject(json);
		} catch (JSONException e) {
			LOG.error(e);
		}

		return oJson;
	}

	public static String getString(JSONObject oJson, String key) {
		String str = null;
		try {
			// Unlike the array overload, the value read here is trimmed, so " abc " comes back as
			// "abc".
			str = oJson.getString(key);

			if (str != null) {
				str = str.trim();
			}
		} catch (JSONException e) {
			LOG.error(e);
			return null;
		}
		return str;
	}

	/**
	 * 从jsonArray对象中提取字符串
	 * 
	 * @param oJArray
	 * @param index
	 * @return
	 */
	public static String getString(final JSONArray oJArray, int index) {
		String str = null;
		try {
			str = oJArray.getString(index);
		} catch (JSONException e) {
			LOG.error(e);
			return null;
		}
		return str;
	}

	public static int getInt(JSONObject oJson, String key) {
		try {
			// A missing or non-numeric key yields 0, which looks the same as a stored 0.
			return oJson.getInt(key);
		} catch (JSONException e) {
			LOG.error(e);
			return 0;
		}
	}

	public static Object getObject(JSONObject oJson, String key) {
		try {
			return oJson.get(key);
		} catch (JSONException e) {
			LOG.error(e);
			return null;
		}
	}

	/**
	 * 添加json数据的put方法
	 * 
	 * @param key
	 * @param value
	 */
	public static void put(JSONObject oJson, String key, int value) {
		try {
			oJson.put(key, value);
		} catch (JSONException e) {
			LOG.error(e);
		}
	}

	public static void put(JSONObject oJson, String key, String value) {
		// Null and empty values are skipped, so the key is not written at all. Other values are
		// stored trimmed, and a blank "  " passes this check and is stored as an empty string.
		if (value == null || "".equals(value)) {
			return;
		}

		try {
			oJson.put(key, value.trim());
		} catch (JSONException e) {
			LOG.error(e);
		}
	}

	/**
	 * 将一个object对象转化成json字符串
	 * 
	 * @param object
	 */
	public static String toJSON(Object obj) {
		// Objects that do not implement IJsonable yield null instead of an exception.
		if (obj instanceof IJsonable) {
			return ((IJsonable) obj).toJSON();
		}
		return null;
	}

	/**
	 * 调用对象从一个json字符串信息初始化的fromjson方法
	 * 
	 * @param json类型的obj对象
	 * @param json字符串str
	 * @return
	 */
	public static Object initObjectFromJSON(Object obj, String str) throws Exception {
		if (obj instanceof IJsonable) {
			// Unlike the other helpers, exceptions thrown by fromJSON are not caught here but
			// reach the caller.
			return ((IJsonable) obj).fromJSON(str);
		}
		return null;
	}

	/**
	 * 将一个正确格式的数组字符串,转化为jsonArray对象
	 * 
	 * @param str
	 * @return
	 */
	public static JSONArray getJSONArray(String str) {
		JSONArray oJsonArray = null;

		try {
			oJsonArray = new JSONArray(str);
		} catch (JSONException e) {
			LOG.error(e);
		}

		return oJsonArray;
	}

	/**
	 * 得到json对象中相应的long类型的值的方法
	 * 
	 * @param oJson
	 * @param key
	 * @return
	 */
	public static long getLong(JSONObject oJson, String key) {
		try {
			return oJson.getLong(key);
		} catch (JSONException e) {
			LOG.error(e);
			return 0;
		}
	}

	/**
	 * 添加json数据的put方法
	 * 
	 * @param key
	 * @param value
	 */
	public static void put(JSONObject oJson, String key, long value) {
		try {
			oJson.put(key, value);
		} catch (JSONException e) {
			LOG.error(e);
		}
	}

	/**
	 * 在json数组对象中提取json对象
	 * 
	 * @param oJArray
	 * @param index
	 * @return
	 */
	public static JSONObject getJSONObject(final JSONArray oJArray, int index) {
		JSONObject jSONObject = null;
		try {
			jSONObject = oJArray.getJSONObject(index);
		}
		catch (JSONException e) {
			LOG.error(e);
			return null;
		}
		return jSONObject;
	}

	/**
	 * 得到json对象中相应的boolean类型值的方法
	 * 
	 * @param oJson
	 * @param key
	 * @return
	 */
	public static boolean getBoolean(JSONObject oJson, String key) {
		try {
			return oJson.getBoolean(key);
		} catch (JSONException e) {
			LOG.error(e);
			return false;
		}
	}

	/**
	 * 添加json数据的put方法
	 * 
	 * @param key
	 * @param value
	 */
	public static void put(JSONObject oJson, String key, boolean value) {
		try {
			oJson.put(key, value);
		} catch (JSONException e) {
			LOG.error(e);
		}
	}

}
