/* Stand-in for the maker's dev4 library class UrlUtil: URL encoding and URL part helpers, written from its callers. */
package com.calbedor.dev4.jdk16.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtil {

	private static final String UTF8 = "UTF-8";
	/** scheme://[user@]host[:port][rest] */
	private static final Pattern URL = Pattern.compile("^([a-zA-Z][a-zA-Z0-9+.-]*://)([^/?#@]*@)?(\\[[^\\]]*\\]|[^/?#:]*)(:\\d*)?(.*)$");

	/** The text URL-encoded as UTF-8; null gives "". */
	public static String encode(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, UTF8);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The text URL-decoded as UTF-8; null stays null. */
	public static String decode(String s) {
		if (s == null) {
			return null;
		}
		try {
			return URLDecoder.decode(s, UTF8);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sets the query parameter name to value: replaces its value when present, appends it otherwise. */
	public static String addOrReplaceParam(String url, String name, Object value) {
		String base = url == null ? "" : url;
		String fragment = "";
		int hash = base.indexOf('#');
		if (hash >= 0) {
			fragment = base.substring(hash);
			base = base.substring(0, hash);
		}
		String pair = name + "=" + encode(value == null ? "" : String.valueOf(value));
		int q = base.indexOf('?');
		if (q < 0) {
			return base + "?" + pair + fragment;
		}
		StringBuilder sb = new StringBuilder(base.substring(0, q + 1));
		boolean replaced = false;
		boolean first = true;
		for (String param : base.substring(q + 1).split("&")) {
			if (param.length() == 0) {
				continue;
			}
			String key = param.indexOf('=') < 0 ? param : param.substring(0, param.indexOf('='));
			String piece = param;
			if (key.equals(name)) {
				if (replaced) {
					continue;
				}
				piece = pair;
				replaced = true;
			}
			sb.append(first ? "" : "&").append(piece);
			first = false;
		}
		if (!replaced) {
			sb.append(first ? "" : "&").append(pair);
		}
		return sb.append(fragment).toString();
	}

	/** The port of an rtmp URL, 1935 when none is given; -1 for text that is not a URL. */
	public static int parseRtmpUrlPort(String url) {
		return parsePort(url, 1935);
	}

	/** The port of an http(s) URL, 80 (443 for https) when none is given; -1 for text that is not a URL. */
	public static int parseHttpUrlPort(String url) {
		boolean https = url != null && url.trim().toLowerCase().startsWith("https:");
		return parsePort(url, https ? 443 : 80);
	}

	/** The URL with its host replaced by newHost; scheme, port and path are kept. */
	public static String replaceHostInUrl(String url, String newHost) {
		Matcher m = url == null ? null : URL.matcher(url.trim());
		if (m == null || !m.matches()) {
			return url;
		}
		return m.group(1) + (m.group(2) == null ? "" : m.group(2)) + newHost
				+ (m.group(4) == null ? "" : m.group(4)) + m.group(5);
	}

	private static int parsePort(String url, int defaultPort) {
		Matcher m = url == null ? null : URL.matcher(url.trim());
		if (m == null || !m.matches()) {
			return -1;
		}
		String port = m.group(4);
		if (port == null || port.length() < 2) {
			return defaultPort;
		}
		return Integer.parseInt(port.substring(1));
	}
}
