/* Stand-in for the maker's dev4 library class ObjectUtil: the null-safe equality the project calls, written from its callers. */
package com.calbedor.dev4.jdk16.utils;

public class ObjectUtil {

	/** True when both are null or o1.equals(o2). */
	public static boolean equals(Object o1, Object o2) {
		return o1 == null ? o2 == null : o1.equals(o2);
	}
}
