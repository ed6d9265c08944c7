/* Stand-in for the maker's dev4 library class ReflectUtil: field access by reflection, written from its callers. */
package com.calbedor.dev4.jdk16.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class ReflectUtil {

	/** Names of the non-static fields of clazz and its superclasses, subclass fields first. */
	public static String[] getAllFieldName(Class<?> clazz) {
		List<String> names = new ArrayList<String>();
		for (Field f : getAllFields(clazz)) {
			if (!names.contains(f.getName())) {
				names.add(f.getName());
			}
		}
		return names.toArray(new String[names.size()]);
	}

	/** The field declared by clazz or a superclass; a missing one throws IllegalArgumentException. */
	public static Field getField(Class<?> clazz, String fieldName) {
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				return c.getDeclaredField(fieldName);
			} catch (NoSuchFieldException e) {
				// try the superclass
			}
		}
		throw new IllegalArgumentException("no field [" + fieldName + "] in " + clazz);
	}

	/** Reads the named field of obj, private ones included. */
	public static Object getFieldValue(Object obj, String fieldName) {
		Field f = getField(obj.getClass(), fieldName);
		try {
			f.setAccessible(true);
			return f.get(obj);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("fail to read " + fieldName + " of " + obj.getClass(), e);
		}
	}

	/** Writes the named field of obj, private ones included. */
	public static void setFieldValue(Object obj, String fieldName, Object value) {
		Field f = getField(obj.getClass(), fieldName);
		try {
			f.setAccessible(true);
			f.set(obj, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("fail to write " + fieldName + " of " + obj.getClass(), e);
		}
	}

	/** The distinct non-null values of obj's fields (superclasses included) that are instances of type. */
	public static <T> List<T> getAllFieldsWithImplementedInterface(Object obj, Class<T> type) {
		List<T> result = new ArrayList<T>();
		Map<Object, Boolean> seen = new IdentityHashMap<Object, Boolean>();
		for (Field f : getAllFields(obj.getClass())) {
			try {
				f.setAccessible(true);
				Object value = f.get(obj);
				if (type.isInstance(value) && seen.put(value, Boolean.TRUE) == null) {
					result.add(type.cast(value));
				}
			} catch (Exception e) {
				// an unreadable field is skipped
			}
		}
		return result;
	}

	private static List<Field> getAllFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
					fields.add(f);
				}
			}
		}
		return fields;
	}
}
