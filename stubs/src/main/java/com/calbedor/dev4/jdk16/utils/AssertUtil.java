/* Stand-in for the maker's dev4 library class AssertUtil: argument checks the project calls, written from its callers. */
package com.calbedor.dev4.jdk16.utils;

public class AssertUtil {

	/** Throws IllegalArgumentException with the message when obj is null. */
	public static void notNull(Object obj, String message) {
		if (obj == null) {
			throw new IllegalArgumentException(message);
		}
	}

	/** Throws IllegalArgumentException with the message when str is null or empty. */
	public static void notNullOrEmpty(String str, String message) {
		if (str == null || str.length() == 0) {
			throw new IllegalArgumentException(message);
		}
	}
}
