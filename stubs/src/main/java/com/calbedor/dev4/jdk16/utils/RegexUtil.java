/* Stand-in for the maker's dev4 library class RegexUtil: pattern and character checks the project calls, written from its callers. */
package com.calbedor.dev4.jdk16.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {

	/** The characters the project's forms refuse as XSS risks (see the "xxs.disAllowChar" messages). */
	private static final String XSS_CHARS = "\"'\\<>#$%^&*+";
	private static final Pattern IPV4 = Pattern.compile(
			"^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
	private static final Pattern TIME = Pattern.compile(
			"^\\d{4}-(0?[1-9]|1[0-2])-(0?[1-9]|[12]\\d|3[01])( ([01]?\\d|2[0-3]):[0-5]?\\d(:[0-5]?\\d)?)?$");

	/** True when str contains any of the characters of chars; null gives false. */
	public static boolean hasCharOfStr2(String str, String chars) {
		if (str == null || chars == null) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (chars.indexOf(str.charAt(i)) >= 0) {
				return true;
			}
		}
		return false;
	}

	/** True when str contains one of " ' \ < > # $ % ^ & * +. */
	public static boolean hasXssChar(String str) {
		return hasCharOfStr2(str, XSS_CHARS);
	}

	/** True for a dotted IPv4 address such as 192.168.0.1. */
	public static boolean isIPStyle(String str) {
		return str != null && IPV4.matcher(str.trim()).matches();
	}

	/** True for "yyyy-MM-dd", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd HH:mm:ss". */
	public static boolean isTimeStyle(String str) {
		return str != null && TIME.matcher(str.trim()).matches();
	}

	/** Every match of regex in content, in order. */
	public static List<String> getMatchRegStrs(String content, String regex) {
		List<String> result = new ArrayList<String>();
		if (content == null) {
			return result;
		}
		Matcher m = Pattern.compile(regex).matcher(content);
		while (m.find()) {
			result.add(m.group());
		}
		return result;
	}
}
