/* Stand-in for the maker's dev4 library class SortedProperties: Properties listed in key order, written from its callers. */
package com.calbedor.dev4.jdk16.utils;

import java.util.Properties;
import java.util.TreeMap;

public class SortedProperties extends Properties {

	private static final long serialVersionUID = 1L;

	/** A copy of props that prints in key order. */
	public SortedProperties(Properties props) {
		if (props != null) {
			putAll(props);
		}
	}

	@Override
	public synchronized String toString() {
		return sortedCopy().toString();
	}

	private TreeMap<String, Object> sortedCopy() {
		TreeMap<String, Object> sorted = new TreeMap<String, Object>();
		for (java.util.Map.Entry<Object, Object> e : entrySet()) {
			sorted.put(String.valueOf(e.getKey()), e.getValue());
		}
		return sorted;
	}
}
