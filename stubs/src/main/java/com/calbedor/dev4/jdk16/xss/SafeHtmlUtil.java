/* Stand-in for the maker's dev4 library class SafeHtmlUtil: makes a user text safe to show in HTML, written from its callers. */
package com.calbedor.dev4.jdk16.xss;

import java.util.regex.Pattern;

public class SafeHtmlUtil {
	private static final Pattern SCRIPT = Pattern.compile("<\\s*(script|style)[^>]*>.*?<\\s*/\\s*\\1\\s*>",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern TAG = Pattern.compile("<[^>]*>");

	private SafeHtmlUtil() {
	}

	/** Drops script/style blocks and every other tag, then escapes what could still start markup. */
	public static String getSafeHtml(String html) {
		if (html == null) {
			return null;
		}
		String text = SCRIPT.matcher(html).replaceAll("");
		text = TAG.matcher(text).replaceAll("");
		return AntiXSSRequest.escape(text);
	}
}
