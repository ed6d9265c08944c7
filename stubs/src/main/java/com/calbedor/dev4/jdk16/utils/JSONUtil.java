/* Stand-in for the maker's dev4 library class JSONUtil: JSON reading and writing (beans through their getters) on top of org.json, written from its callers. */
package com.calbedor.dev4.jdk16.utils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

	private static final Logger LOG = Logger.getLogger(JSONUtil.class);
	static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/** Nesting limit for beans when every property is written; a chosen field list allows more. */
	private static final int MAX_DEPTH_ALL = 3;
	private static final int MAX_DEPTH_SELECTED = 12;
	/** Marks a value that is left out (too deep, or already being written higher up). */
	private static final Object SKIP = new Object();

	// ---------------------------------------------------------------- writing

	/**
	 * The object as a JSON object text. A Map gives its entries, an exception gives
	 * {"err": message, "exception": class name}, and any other object gives its bean properties
	 * (public getters), nested beans and collections included.
	 */
	public static String toJSON(Object obj) {
		if (obj instanceof Throwable) {
			Throwable e = (Throwable) obj;
			Map<String, Object> err = new LinkedHashMap<String, Object>();
			err.put("err", e.getMessage() == null ? e.toString() : e.getMessage());
			err.put("exception", e.getClass().getName());
			return render(err);
		}
		return render(toObject(obj, null, null, null));
	}

	/** The bean (or Map) as a JSON object holding only the named properties (all when null). */
	public static String toJSONObj(Object obj, String[] fields) {
		return render(toObject(obj, fields, null, null));
	}

	/**
	 * The bean as a JSON object without the excluded properties; the named timestamp properties
	 * (milliseconds) are written as "yyyy-MM-dd HH:mm:ss" text.
	 */
	public static String toJSONWithTimestampAndExclude(Object obj, String[] timestampFields, String[] excludeFields) {
		return render(toObject(obj, null, timestampFields, excludeFields));
	}

	/**
	 * The elements as a JSON array. Beans give objects with all their properties; a String that
	 * already holds a JSON object or array (e.g. built by JSONBuilder) is embedded as such, any other
	 * String stays a string.
	 */
	public static String toJSONArray(List<?> list) {
		List<Object> result = new ArrayList<Object>();
		if (list != null) {
			for (Object item : list) {
				Object parsed = item instanceof String ? parseIfJSON((String) item) : null;
				result.add(parsed != null ? parsed : convert(item, null, 0, newPath(), MAX_DEPTH_ALL));
			}
		}
		return render(result);
	}

	/**
	 * The items (any Iterable, such as a List or a PagedList, or an array) as a JSON array of
	 * objects holding only the named properties, at every nesting level; all properties when fields
	 * is null, empty or "*".
	 */
	public static String toJSONArray(Object items, String[] fields) {
		return render(toArray(items, fields));
	}

	/** Throws IllegalArgumentException unless text is a JSON object or array. */
	public static void assertValidJSON(String text) {
		if (text == null || parseIfJSON(text) == null) {
			throw new IllegalArgumentException("not a valid JSON text: " + text);
		}
	}

	// ---------------------------------------------------------------- reading

	/** The value of key in the JSON object text, as text; null when absent, null or not a JSON object. */
	public static String getValue(String json, String key) {
		if (json == null) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			Object value = obj.opt(key);
			return value == null || JSONObject.NULL.equals(value) ? null : value.toString();
		} catch (JSONException e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("not a JSON object: " + json + "; " + e);
			}
			return null;
		}
	}

	/**
	 * Reads a JSON array of objects into new instances of type (no-argument constructor), setting
	 * each property that has a setter of a simple type (text, number, boolean, enum, date).
	 */
	public static List<Object> fromJSONArray(String json, Class<?> type) throws IOException {
		List<Object> result = new ArrayList<Object>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				result.add(item == null ? null : fromJSONObject(item, type));
			}
		} catch (JSONException e) {
			throw new IOException("invalid JSON array: " + e.getMessage(), e);
		} catch (ReflectiveOperationException e) {
			throw new IOException("fail to build " + type.getName() + " from JSON: " + e, e);
		}
		return result;
	}

	private static Object fromJSONObject(JSONObject item, Class<?> type) throws ReflectiveOperationException {
		Object bean = type.newInstance();
		for (Method m : type.getMethods()) {
			String name = m.getName();
			if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 1 || name.length() < 4
					|| !name.startsWith("set")) {
				continue;
			}
			String prop = decapitalize(name.substring(3));
			if (!item.has(prop)) {
				continue;
			}
			Object value = toJavaValue(item.opt(prop), m.getParameterTypes()[0]);
			if (value != SKIP) {
				m.invoke(bean, value);
			}
		}
		return bean;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object toJavaValue(Object v, Class<?> t) {
		boolean isNull = v == null || JSONObject.NULL.equals(v);
		if (isNull) {
			return t.isPrimitive() ? SKIP : null;
		}
		String s = v.toString();
		try {
			if (t == String.class) {
				return s;
			} else if (t == int.class || t == Integer.class) {
				return Integer.valueOf(new BigDecimal(s).intValue());
			} else if (t == long.class || t == Long.class) {
				return Long.valueOf(new BigDecimal(s).longValue());
			} else if (t == double.class || t == Double.class) {
				return Double.valueOf(s);
			} else if (t == boolean.class || t == Boolean.class) {
				return Boolean.valueOf(s);
			} else if (t.isEnum()) {
				return Enum.valueOf((Class<Enum>) t, s);
			} else if (t == Date.class) {
				return v instanceof Number ? new Date(((Number) v).longValue()) : new SimpleDateFormat(DATE_FORMAT).parse(s);
			}
		} catch (Exception e) {
			LOG.warn("can not read [" + s + "] as " + t.getName() + ": " + e);
		}
		return SKIP;
	}

	// ---------------------------------------------------------------- conversion to plain structures

	private static Object toObject(Object obj, String[] fields, String[] timestampFields, String[] excludeFields) {
		if (obj == null) {
			return JSONObject.NULL;
		}
		Map<Object, Boolean> path = newPath();
		int maxDepth = selected(fields) == null ? MAX_DEPTH_ALL : MAX_DEPTH_SELECTED;
		if (obj instanceof Map || isPlain(obj)) {
			return convert(obj, fields, 0, path, maxDepth);
		}
		List<String> stamps = timestampFields == null ? Collections.<String>emptyList() : Arrays.asList(timestampFields);
		List<String> excluded = excludeFields == null ? Collections.<String>emptyList() : Arrays.asList(excludeFields);
		path.put(obj, Boolean.TRUE);
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Method> p : getters(obj.getClass(), selected(fields)).entrySet()) {
			if (excluded.contains(p.getKey())) {
				continue;
			}
			Object value = read(obj, p.getValue());
			if (value == SKIP) {
				continue;
			}
			if (stamps.contains(p.getKey()) && value instanceof Number) {
				long millis = ((Number) value).longValue();
				result.put(p.getKey(), millis <= 0 ? "" : new SimpleDateFormat(DATE_FORMAT).format(new Date(millis)));
				continue;
			}
			Object converted = safeConvert(value, fields, 1, path, maxDepth);
			if (converted != SKIP) {
				result.put(p.getKey(), converted);
			}
		}
		return result;
	}

	static List<Object> toArray(Object items, String[] fields) {
		List<Object> result = new ArrayList<Object>();
		int maxDepth = selected(fields) == null ? MAX_DEPTH_ALL : MAX_DEPTH_SELECTED;
		for (Object item : elements(items)) {
			result.add(convert(item, fields, 0, newPath(), maxDepth));
		}
		return result;
	}

	static Object convertValue(Object value) {
		Object converted = convert(value, null, 0, newPath(), MAX_DEPTH_ALL);
		return converted == SKIP ? JSONObject.NULL : converted;
	}

	/**
	 * value as a plain structure: JSONObject.NULL, String, Number, Boolean, JSONObject, JSONArray,
	 * Map<String, Object> (an object) or List<Object> (an array); SKIP when it is left out.
	 */
	private static Object convert(Object value, String[] fields, int depth, Map<Object, Boolean> path, int maxDepth) {
		if (value == null) {
			return JSONObject.NULL;
		}
		if (value instanceof String || value instanceof Boolean || value instanceof JSONObject
				|| value instanceof JSONArray || JSONObject.NULL.equals(value)) {
			return value;
		}
		if (value instanceof Number) {
			if (value instanceof Double && (((Double) value).isNaN() || ((Double) value).isInfinite())
					|| value instanceof Float && (((Float) value).isNaN() || ((Float) value).isInfinite())) {
				return JSONObject.NULL;
			}
			return value;
		}
		if (value instanceof Character || value instanceof Class || value instanceof File) {
			return value instanceof Class ? ((Class<?>) value).getName() : value.toString();
		}
		if (value instanceof Enum) {
			return ((Enum<?>) value).name();
		}
		if (value instanceof Date) {
			return new SimpleDateFormat(DATE_FORMAT).format((Date) value);
		}
		if (value instanceof Calendar) {
			return new SimpleDateFormat(DATE_FORMAT).format(((Calendar) value).getTime());
		}
		boolean container = value instanceof Map || value instanceof Iterable || value.getClass().isArray();
		String className = value.getClass().getName();
		if (!container && (className.startsWith("java.") || className.startsWith("javax."))) {
			return value.toString();
		}
		if (depth >= maxDepth || path.containsKey(value)) {
			return SKIP;
		}
		path.put(value, Boolean.TRUE);
		try {
			if (value instanceof Map) {
				Map<String, Object> result = new LinkedHashMap<String, Object>();
				for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
					Object v = convert(e.getValue(), fields, depth + 1, path, maxDepth);
					if (v != SKIP) {
						result.put(String.valueOf(e.getKey()), v);
					}
				}
				return result;
			}
			if (container) {
				List<Object> result = new ArrayList<Object>();
				for (Object item : elements(value)) {
					Object v = convert(item, fields, depth, path, maxDepth);
					result.add(v == SKIP ? JSONObject.NULL : v);
				}
				return result;
			}
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, Method> p : getters(value.getClass(), selected(fields)).entrySet()) {
				Object v = read(value, p.getValue());
				if (v != SKIP) {
					v = safeConvert(v, fields, depth + 1, path, maxDepth);
				}
				if (v != SKIP) {
					result.put(p.getKey(), v);
				}
			}
			return result;
		} finally {
			path.remove(value);
		}
	}

	/** convert, leaving out a value that fails to be read (e.g. a lazy collection outside its session). */
	private static Object safeConvert(Object value, String[] fields, int depth, Map<Object, Boolean> path, int maxDepth) {
		try {
			return convert(value, fields, depth, path, maxDepth);
		} catch (RuntimeException e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("skip a value of " + value.getClass().getName() + ": " + e);
			}
			return SKIP;
		}
	}

	private static boolean isPlain(Object value) {
		return value instanceof CharSequence || value instanceof Number || value instanceof Boolean
				|| value instanceof Enum || value instanceof Date || value instanceof JSONObject || value instanceof JSONArray;
	}

	private static List<Object> elements(Object source) {
		List<Object> list = new ArrayList<Object>();
		if (source instanceof Iterable) {
			for (Iterator<?> it = ((Iterable<?>) source).iterator(); it.hasNext();) {
				list.add(it.next());
			}
		} else if (source != null && source.getClass().isArray()) {
			for (int i = 0; i < Array.getLength(source); i++) {
				list.add(Array.get(source, i));
			}
		}
		return list;
	}

	/** The field list, or null when every property is wanted. */
	private static List<String> selected(String[] fields) {
		if (fields == null || fields.length == 0 || fields.length == 1 && "*".equals(fields[0])) {
			return null;
		}
		return Arrays.asList(fields);
	}

	/** Public no-argument getters by property name, sorted by name (or in the order of fields). */
	private static Map<String, Method> getters(Class<?> type, List<String> fields) {
		Map<String, Method> all = new TreeMap<String, Method>();
		for (Method m : type.getMethods()) {
			String name = m.getName();
			if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
					|| m.getReturnType() == void.class || "getClass".equals(name)) {
				continue;
			}
			String prop = null;
			if (name.startsWith("get") && name.length() > 3) {
				prop = decapitalize(name.substring(3));
			} else if (name.startsWith("is") && name.length() > 2
					&& (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
				prop = decapitalize(name.substring(2));
			}
			if (prop != null && !"hibernateLazyInitializer".equals(prop) && !all.containsKey(prop)) {
				all.put(prop, m);
			}
		}
		if (fields == null) {
			return all;
		}
		Map<String, Method> chosen = new LinkedHashMap<String, Method>();
		for (String f : fields) {
			if (all.containsKey(f)) {
				chosen.put(f, all.get(f));
			}
		}
		return chosen;
	}

	private static Object read(Object bean, Method getter) {
		try {
			getter.setAccessible(true);
			return getter.invoke(bean);
		} catch (Throwable e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("skip property " + getter.getName() + " of " + bean.getClass().getName() + ": " + e);
			}
			return SKIP;
		}
	}

	private static String decapitalize(String s) {
		if (s.length() > 1 && Character.isUpperCase(s.charAt(0)) && Character.isUpperCase(s.charAt(1))) {
			return s;
		}
		return Character.toLowerCase(s.charAt(0)) + s.substring(1);
	}

	private static Map<Object, Boolean> newPath() {
		return new IdentityHashMap<Object, Boolean>();
	}

	/** A JSONObject or JSONArray when text is one, otherwise null. */
	private static Object parseIfJSON(String text) {
		String t = text.trim();
		try {
			if (t.startsWith("{")) {
				return new JSONObject(t);
			}
			if (t.startsWith("[")) {
				return new JSONArray(t);
			}
		} catch (JSONException e) {
			// not JSON
		}
		return null;
	}

	// ---------------------------------------------------------------- rendering

	/** JSON text of a structure made by convert. */
	static String render(Object value) {
		StringBuilder sb = new StringBuilder();
		render(value, sb);
		return sb.toString();
	}

	private static void render(Object value, StringBuilder sb) {
		if (value == null || JSONObject.NULL.equals(value)) {
			sb.append("null");
		} else if (value instanceof String) {
			sb.append(JSONObject.quote((String) value));
		} else if (value instanceof Number) {
			try {
				sb.append(JSONObject.numberToString((Number) value));
			} catch (JSONException e) {
				sb.append("null");
			}
		} else if (value instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				sb.append(first ? "" : ",").append(JSONObject.quote(String.valueOf(e.getKey()))).append(':');
				render(e.getValue(), sb);
				first = false;
			}
			sb.append('}');
		} else if (value instanceof List) {
			sb.append('[');
			boolean first = true;
			for (Object item : (List<?>) value) {
				sb.append(first ? "" : ",");
				render(item, sb);
				first = false;
			}
			sb.append(']');
		} else {
			sb.append(value.toString());
		}
	}
}
