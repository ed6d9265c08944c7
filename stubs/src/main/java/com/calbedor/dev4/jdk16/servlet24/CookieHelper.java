/* Stand-in for the maker's dev4 library class CookieHelper: reading, adding and removing cookies, written from its callers. */
package com.calbedor.dev4.jdk16.servlet24;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CookieHelper {
	private final HttpServletRequest request;
	private final HttpServletResponse response;

	public CookieHelper(HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
		this.response = response;
	}

	/** The value of the named cookie, or null. */
	public String getValue(String name) {
		Cookie[] cookies = request.getCookies();
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				if (name.equals(cookie.getName())) {
					return cookie.getValue();
				}
			}
		}
		return null;
	}

	/** Adds a cookie valid for the web application that expires after maxAgeSeconds (negative: at browser exit). */
	public void addCookie(String name, String value, int maxAgeSeconds) {
		Cookie cookie = new Cookie(name, value);
		cookie.setPath(getPath());
		cookie.setMaxAge(maxAgeSeconds);
		response.addCookie(cookie);
	}

	public void removeCookie(String name) {
		addCookie(name, "", 0);
	}

	private String getPath() {
		String contextPath = request.getContextPath();
		return contextPath == null || contextPath.length() == 0 ? "/" : contextPath;
	}
}
