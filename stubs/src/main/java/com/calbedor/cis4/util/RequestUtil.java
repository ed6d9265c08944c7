/* Stand-in for the maker's cis4 library class RequestUtil: request-parameter reading the project calls, written from its callers. */
package com.calbedor.cis4.util;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.math.NumberUtils;

public final class RequestUtil {

	private RequestUtil() {
	}

	/** The parameter as sent, or null when absent. */
	public static String getParameter(HttpServletRequest request, String name) {
		return request.getParameter(name);
	}

	/** The trimmed parameter as an int; 0 when absent or not a number. */
	public static int getParameterAsInt(HttpServletRequest request, String name) {
		String value = request.getParameter(name);
		return value == null ? 0 : NumberUtils.toInt(value.trim(), 0);
	}
}
