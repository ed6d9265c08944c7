/* Stand-in for the maker's cis4 library class StringUtil: emptiness tests the project calls, handed on to commons-lang. */
package com.calbedor.cis4.util;

import org.apache.commons.lang.StringUtils;

public final class StringUtil {

	private StringUtil() {
	}

	public static boolean isEmpty(String s) {
		return StringUtils.isEmpty(s);
	}

	public static boolean isNotEmpty(String s) {
		return StringUtils.isNotEmpty(s);
	}
}
