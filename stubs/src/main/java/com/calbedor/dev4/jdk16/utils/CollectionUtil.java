/* Stand-in for the maker's dev4 library class CollectionUtil: collection helpers the project calls, written from its callers. */
package com.calbedor.dev4.jdk16.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CollectionUtil {

	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	public static boolean isEmpty(Map<?, ?> m) {
		return m == null || m.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> c) {
		return !isEmpty(c);
	}

	public static boolean isNotEmpty(Map<?, ?> m) {
		return !isEmpty(m);
	}

	/** "null", or the size followed by the elements, e.g. "2: [a, b]". */
	public static String toString(Collection<?> c) {
		return c == null ? "null" : c.size() + ": " + c;
	}

	/** "null", or the size followed by the entries, e.g. "1: {k=v}". */
	public static String toString(Map<?, ?> m) {
		return m == null ? "null" : m.size() + ": " + m;
	}

	/**
	 * Removes from lines the first block that starts with a line equal to beginMark and ends with a
	 * line equal to endMark (both trimmed), and returns the lines between the marks. Without a
	 * begin mark the result is empty and lines is unchanged; without an end mark the block runs to
	 * the end of lines.
	 */
	public static List<String> popFirstSubList(List<String> lines, String beginMark, String endMark) {
		List<String> result = new ArrayList<String>();
		if (lines == null) {
			return result;
		}
		boolean inBlock = false;
		for (Iterator<String> it = lines.iterator(); it.hasNext();) {
			String line = it.next();
			String trimmed = line == null ? null : line.trim();
			if (!inBlock) {
				if (beginMark.equals(trimmed)) {
					inBlock = true;
					it.remove();
				}
				continue;
			}
			it.remove();
			if (endMark.equals(trimmed)) {
				break;
			}
			result.add(line);
		}
		return result;
	}

	/** Pops every block between beginMark and endMark, in order (see popFirstSubList). */
	public static List<List<String>> popAllSubList(List<String> lines, String beginMark, String endMark) {
		List<List<String>> result = new ArrayList<List<String>>();
		while (lines != null && containsTrimmed(lines, beginMark)) {
			result.add(popFirstSubList(lines, beginMark, endMark));
		}
		return result;
	}

	private static boolean containsTrimmed(List<String> lines, String mark) {
		for (String line : lines) {
			if (line != null && mark.equals(line.trim())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Query rows to ints: a row that is a Number gives its int value, a row that is an Object[]
	 * gives the int value of its first column.
	 */
	public static int[] toIntArrayFromObjectArrayList(List<Object> rows) {
		if (rows == null) {
			return new int[0];
		}
		int[] result = new int[rows.size()];
		for (int i = 0; i < result.length; i++) {
			Object row = rows.get(i);
			if (row instanceof Object[]) {
				row = ((Object[]) row)[0];
			}
			result[i] = row instanceof Number ? ((Number) row).intValue() : Integer.parseInt(String.valueOf(row).trim());
		}
		return result;
	}
}
