/* Stand-in for the maker's dev4 library class JSONBuilder: builds one JSON object key by key, written from its callers. */
package com.calbedor.dev4.jdk16.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class JSONBuilder {

	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	/**
	 * Sets key to value (a later add of the same key replaces it). Texts, numbers and booleans are
	 * written as such, enums by name, org.json objects and arrays as they are, collections, arrays
	 * and maps as JSON arrays and objects, other objects by their bean properties; null gives null.
	 */
	public JSONBuilder add(String key, Object value) {
		values.put(key, JSONUtil.convertValue(value));
		return this;
	}

	/** Sets key to a JSON array of the items' objects, each holding only the named properties ("*": all). */
	public JSONBuilder addArray(String key, Object items, String... fields) {
		values.put(key, JSONUtil.toArray(items, fields));
		return this;
	}

	/** The JSON object text, keys in the order they were first added. */
	public String toJSONObjString() {
		return JSONUtil.render(values);
	}
}
