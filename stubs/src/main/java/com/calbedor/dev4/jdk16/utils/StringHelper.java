/* Stand-in for the maker's dev4 library class StringHelper: string helpers the project calls, written from its callers. */
package com.calbedor.dev4.jdk16.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class StringHelper {

	private static final Pattern HTTP_URL = Pattern.compile("^https?://[^\\s/?#]+\\S*$", Pattern.CASE_INSENSITIVE);
	private static final Pattern RTMP_URL = Pattern.compile("^rtmp[a-z]{0,2}://[^\\s/?#]+\\S*$", Pattern.CASE_INSENSITIVE);
	/** Fixed line, e.g. 010-12345678, 0571 1234567, 12345678, with an optional extension. */
	private static final Pattern TELPHONE = Pattern.compile("^(\\(?0\\d{2,3}\\)?[- ]?)?[1-9]\\d{6,7}([- ]\\d{1,6})?$");
	/** Mainland mobile number: 11 digits starting with 1, optionally prefixed by +86 or 86. */
	private static final Pattern MOBILE = Pattern.compile("^(\\+?86[- ]?)?1[3-9]\\d{9}$");

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/** null becomes "". */
	public static String avoidNull(String s) {
		return s == null ? "" : s;
	}

	/** The default when s is null or empty, otherwise s. */
	public static String avoidEmpty(String s, String defaultValue) {
		return isEmpty(s) ? defaultValue : s;
	}

	/** Cuts s to at most maxLength characters; null stays null. */
	public static String adjustLength(String s, int maxLength) {
		return truncate(s, maxLength);
	}

	/** Cuts s to at most maxLength characters; null stays null. */
	public static String truncate(String s, int maxLength) {
		if (s == null || s.length() <= maxLength) {
			return s;
		}
		return s.substring(0, Math.max(0, maxLength));
	}

	/** Wraps s in double quotes unless it already is; used to keep paths with spaces as one argument. */
	public static String addQuote(String s) {
		if (s == null) {
			return "\"\"";
		}
		if (s.length() > 1 && s.startsWith("\"") && s.endsWith("\"")) {
			return s;
		}
		return "\"" + s + "\"";
	}

	/** Trims s and strips one pair of surrounding double or single quotes. */
	public static String trimQuote(String s) {
		if (s == null) {
			return null;
		}
		String t = s.trim();
		if (t.length() > 1 && (t.startsWith("\"") && t.endsWith("\"") || t.startsWith("'") && t.endsWith("'"))) {
			t = t.substring(1, t.length() - 1).trim();
		}
		return t;
	}

	/** Trims s and throws IllegalArgumentException when the result is empty. */
	public static String assertNotEmptyAndTrim(String s) {
		String t = trim(s);
		if (isEmpty(t)) {
			throw new IllegalArgumentException("the string is empty!");
		}
		return t;
	}

	public static String capitalize(String s) {
		return StringUtils.capitalize(s);
	}

	/** True when s holds any whitespace character (full-width space included). */
	public static boolean containsWhitespace(String s) {
		if (s == null) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isWhitespace(c) || Character.isSpaceChar(c)) {
				return true;
			}
		}
		return false;
	}

	/** Compares ignoring case and all whitespace; false when either side is null. */
	public static boolean equalIngoreCaseAndSpace(String s1, String s2) {
		if (s1 == null || s2 == null) {
			return false;
		}
		return trimAllSpace(s1).equalsIgnoreCase(trimAllSpace(s2));
	}

	public static String int2String(int i) {
		return String.valueOf(i);
	}

	public static boolean isHttpUrl(String s) {
		return s != null && HTTP_URL.matcher(s.trim()).matches();
	}

	public static boolean isRtmpUrl(String s) {
		return s != null && RTMP_URL.matcher(s.trim()).matches();
	}

	public static boolean isTelphone(String s) {
		return s != null && TELPHONE.matcher(s.trim()).matches();
	}

	public static boolean isMobile(String s) {
		return s != null && MOBILE.matcher(s.trim()).matches();
	}

	/** True when s is non-empty and made only of the digits 0-9. */
	public static boolean isNumeric(String s) {
		return isNotEmpty(s) && StringUtils.isNumeric(s);
	}

	/** True when the trimmed length of s lies within [min, max]; null gives false. */
	public static boolean limitedLength(String s, int min, int max) {
		if (s == null) {
			return false;
		}
		int len = trimAllEdges(s).length();
		return len >= min && len <= max;
	}

	/** The trimmed text as an int, or 0 when it is not an integer. */
	public static int parseInt(String s) {
		if (s == null) {
			return 0;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** True when regex finds a match anywhere in s; null s gives false. */
	public static boolean regexFind(String s, String regex) {
		return s != null && Pattern.compile(regex).matcher(s).find();
	}

	/** The first match of regex in s, or "" when there is none. */
	public static String regexGet(String s, String regex) {
		if (s == null) {
			return "";
		}
		Matcher m = Pattern.compile(regex).matcher(s);
		return m.find() ? m.group() : "";
	}

	public static String regexReplace(String s, String regex, String replacement) {
		return s == null ? null : s.replaceAll(regex, replacement);
	}

	/** Removes prefix from the start of s when s starts with it. */
	public static String removeBeginPart(String s, String prefix) {
		if (s == null || isEmpty(prefix) || !s.startsWith(prefix)) {
			return s;
		}
		return s.substring(prefix.length());
	}

	/** Removes trailing '/' characters. */
	public static String removeLastSlashChar(String s) {
		if (s == null) {
			return null;
		}
		String r = s;
		while (r.endsWith("/")) {
			r = r.substring(0, r.length() - 1);
		}
		return r;
	}

	/** Appends '/' to a non-empty s that does not end with '/' or '\'. */
	public static String smartAppendSlashToEnd(String s) {
		if (isEmpty(s) || s.endsWith("/") || s.endsWith("\\")) {
			return s;
		}
		return s + "/";
	}

	/** Replaces every literal occurrence of target with replacement. */
	public static String replaceAll(String s, String target, String replacement) {
		return StringUtils.replace(s, target, replacement);
	}

	/**
	 * Splits s on the literal separator. Empty pieces are dropped, so runs of separators count as
	 * one. null gives null, "" gives an empty array.
	 */
	public static String[] split(String s, String separator) {
		if (s == null) {
			return null;
		}
		return StringUtils.splitByWholeSeparator(s, separator);
	}

	/** Like split, with every piece trimmed and blank pieces dropped. null gives an empty array. */
	public static String[] splitAndTrim(String s, String separator) {
		if (s == null) {
			return new String[0];
		}
		List<String> result = new ArrayList<String>();
		for (String part : split(s, separator)) {
			String t = part.trim();
			if (t.length() > 0) {
				result.add(t);
			}
		}
		return result.toArray(new String[result.size()]);
	}

	/**
	 * Reads the integers of a list such as "1,2,3" or "[1, 2, 3]" (commas, semicolons or spaces
	 * separate them). Pieces that are not integers are skipped; null gives an empty array.
	 */
	public static int[] split2IntArray(String s) {
		if (s == null) {
			return new int[0];
		}
		String[] parts = s.split("[\\s,;\\[\\]]+");
		int[] values = new int[parts.length];
		int n = 0;
		for (String part : parts) {
			try {
				if (part.length() > 0) {
					values[n] = Integer.parseInt(part);
					n++;
				}
			} catch (NumberFormatException e) {
				// skipped
			}
		}
		int[] result = new int[n];
		System.arraycopy(values, 0, result, 0, n);
		return result;
	}

	/** The text after the first occurrence of begin; s itself when begin does not occur. */
	public static String substring(String s, String begin) {
		if (s == null || isEmpty(begin)) {
			return s;
		}
		int pos = s.indexOf(begin);
		return pos < 0 ? s : s.substring(pos + begin.length());
	}

	/**
	 * The text between the first begin and the next end after it. A null begin starts at the
	 * start, and a missing end runs to the end. null when begin is given but does not occur.
	 */
	public static String substring(String s, String begin, String end) {
		if (s == null) {
			return null;
		}
		int from = 0;
		if (isNotEmpty(begin)) {
			int pos = s.indexOf(begin);
			if (pos < 0) {
				return null;
			}
			from = pos + begin.length();
		}
		int to = isEmpty(end) ? -1 : s.indexOf(end, from);
		return to < 0 ? s.substring(from) : s.substring(from, to);
	}

	/** Hides a secret for logs: "******" for any non-empty value. */
	public static String toSecurityMaskForm(String s) {
		if (s == null) {
			return null;
		}
		return s.length() == 0 ? "" : "******";
	}

	/** Null-safe trim that also strips full-width spaces at both ends. */
	public static String trim(String s) {
		return s == null ? null : trimAllEdges(s);
	}

	/** Removes every whitespace character, full-width spaces included. */
	public static String trimAllSpace(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!Character.isWhitespace(c) && !Character.isSpaceChar(c)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String trimAllEdges(String s) {
		int b = 0;
		int e = s.length();
		while (b < e && (Character.isWhitespace(s.charAt(b)) || Character.isSpaceChar(s.charAt(b)))) {
			b++;
		}
		while (e > b && (Character.isWhitespace(s.charAt(e - 1)) || Character.isSpaceChar(s.charAt(e - 1)))) {
			e--;
		}
		return s.substring(b, e);
	}
}
