/* Stand-in for the maker's dev4 library class ArrayUtil: array helpers the project calls, written from its callers. */
package com.calbedor.dev4.jdk16.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrayUtil {

	/** True when the array holds an element equal to value (exact, case-sensitive; null matches null). */
	public static boolean contain(String[] array, String value) {
		if (array == null) {
			return false;
		}
		for (String s : array) {
			if (s == null ? value == null : s.equals(value)) {
				return true;
			}
		}
		return false;
	}

	/** The values of source that are not in other, in source order. */
	public static int[] getArrayValuesExceeded(int[] source, int[] other) {
		if (source == null) {
			return new int[0];
		}
		List<Integer> result = new ArrayList<Integer>();
		for (int v : source) {
			if (!contains(other, v)) {
				result.add(v);
			}
		}
		return toIntArray(result);
	}

	private static boolean contains(int[] array, int v) {
		if (array != null) {
			for (int a : array) {
				if (a == v) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isEmpty(String[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isEmpty(int[] array) {
		return array == null || array.length == 0;
	}

	public static int[] toIntArray(List<Integer> list) {
		if (list == null) {
			return new int[0];
		}
		int[] result = new int[list.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = list.get(i);
		}
		return result;
	}

	/** Parses each trimmed element as an int; a non-numeric element throws NumberFormatException. */
	public static int[] toIntArray(String[] array) {
		if (array == null) {
			return new int[0];
		}
		int[] result = new int[array.length];
		for (int i = 0; i < array.length; i++) {
			result[i] = Integer.parseInt(array[i].trim());
		}
		return result;
	}

	public static String toString(String[] array) {
		return Arrays.toString(array);
	}
}
