/* Stand-in for the maker's dev4 library class RequestUtil: request parameter and URL helpers the project calls, written from its callers. */
package com.calbedor.dev4.jdk16.servlet24;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletRequestWrapper;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

import com.calbedor.dev4.jdk16.xss.AntiXSSRequest;

public class RequestUtil {

	private RequestUtil() {
	}

	/** The raw value, or the default when the parameter is absent. */
	public static String getParameter(HttpServletRequest request, String name, String defaultValue) {
		String value = request.getParameter(name);
		return value == null ? defaultValue : value;
	}

	/** The trimmed value, or "" when the parameter is absent (callers compare it at once, e.g. editCheck.do's checkResult). */
	public static String getParameterAndTrim(HttpServletRequest request, String name) {
		return StringUtils.trimToEmpty(request.getParameter(name));
	}

	/** The trimmed value cut to maxLength characters, or the default when absent or blank. */
	public static String getParameterAndTrim(HttpServletRequest request, String name, String defaultValue, int maxLength) {
		String value = StringUtils.trimToNull(request.getParameter(name));
		if (value == null) {
			return defaultValue;
		}
		return maxLength > 0 && value.length() > maxLength ? value.substring(0, maxLength) : value;
	}

	/** The trimmed value, or the default when absent or blank. */
	public static String getParameterAsTrimed(HttpServletRequest request, String name, String defaultValue) {
		String value = StringUtils.trimToNull(request.getParameter(name));
		return value == null ? defaultValue : value;
	}

	public static String getParameterAvoidNull(HttpServletRequest request, String name) {
		return getParameter(request, name, "");
	}

	public static int getParameterAsInt(HttpServletRequest request, String name) {
		return getParameterAsInt(request, name, 0);
	}

	/** The value as an int; the default when absent or not a number. */
	public static int getParameterAsInt(HttpServletRequest request, String name, int defaultValue) {
		return toInt(request.getParameter(name), defaultValue);
	}

	public static int getId(HttpServletRequest request) {
		return getParameterAsInt(request, "id", 0);
	}

	public static double getParameterAsDouble(HttpServletRequest request, String name) {
		return getParameterAsDouble(request, name, 0);
	}

	public static double getParameterAsDouble(HttpServletRequest request, String name, double defaultValue) {
		String value = StringUtils.trimToNull(request.getParameter(name));
		if (value == null) {
			return defaultValue;
		}
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static boolean getParameterAsBool(HttpServletRequest request, String name) {
		return getParameterAsBool(request, name, false);
	}

	/** "true", "1", "on", "yes" and "y" (any case) are true; the default applies when absent or blank. */
	public static boolean getParameterAsBool(HttpServletRequest request, String name, boolean defaultValue) {
		String value = StringUtils.trimToNull(request.getParameter(name));
		if (value == null) {
			return defaultValue;
		}
		value = value.toLowerCase();
		return "true".equals(value) || "1".equals(value) || "on".equals(value) || "yes".equals(value) || "y".equals(value);
	}

	/** The enum constant named by the parameter (exact, then ignoring case), or null. */
	public static <E extends Enum<E>> E getParameterAsEnum(HttpServletRequest request, String name, Class<E> enumClass) {
		String value = StringUtils.trimToNull(request.getParameter(name));
		if (value == null) {
			return null;
		}
		for (E e : enumClass.getEnumConstants()) {
			if (e.name().equals(value)) {
				return e;
			}
		}
		for (E e : enumClass.getEnumConstants()) {
			if (e.name().equalsIgnoreCase(value)) {
				return e;
			}
		}
		return null;
	}

	/** All values of a repeated parameter, each of which may also be a comma separated list; non-numbers are skipped. */
	public static int[] getParameterAsIntArray(HttpServletRequest request, String name) {
		String[] values = request.getParameterValues(name);
		List<Integer> ints = new ArrayList<Integer>();
		if (values != null) {
			for (String value : values) {
				if (value == null) {
					continue;
				}
				for (String part : value.split(",")) {
					part = part.trim();
					try {
						ints.add(Integer.valueOf(part));
					} catch (NumberFormatException e) {
						// skipped
					}
				}
			}
		}
		int[] result = new int[ints.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ints.get(i);
		}
		return result;
	}

	public static int[] getParameterValuesAsInt(HttpServletRequest request, String name) {
		return getParameterAsIntArray(request, name);
	}

	public static int[] getCheckBoxValuesAsInt(HttpServletRequest request, String name) {
		return getParameterAsIntArray(request, name);
	}

	/** A request attribute read as an int (a Number or a numeric text); the default otherwise. */
	public static int getAttributeAsInt(HttpServletRequest request, String name, int defaultValue) {
		Object value = request.getAttribute(name);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		return value == null ? defaultValue : toInt(value.toString(), defaultValue);
	}

	/** The parameter as the client sent it, before the anti-XSS escaping of MASFilter. */
	public static String getParameterWithoutAntiXss(HttpServletRequest request, String name) {
		ServletRequest r = request;
		while (r != null) {
			if (r instanceof AntiXSSRequest) {
				return ((AntiXSSRequest) r).getParameterAsDefaultVal(name);
			}
			r = r instanceof ServletRequestWrapper ? ((ServletRequestWrapper) r).getRequest() : null;
		}
		return request.getParameter(name);
	}

	public static String getRequestWithoutAntiXss(HttpServletRequest request, String name) {
		return getParameterWithoutAntiXss(request, name);
	}

	public static void forward(HttpServletRequest request, HttpServletResponse response, String path)
			throws ServletException, IOException {
		request.getRequestDispatcher(path).forward(request, response);
	}

	/**
	 * The file behind a web application path, or null when the container cannot map it to a file or, outside /WEB-INF/
	 * (where the application writes its own files, such as trsmas.xml), no file is there.
	 */
	public static File getRealFile(ServletContext application, String path) {
		String realPath = application.getRealPath(path);
		if (realPath == null || !path.startsWith("/WEB-INF/") && !new File(realPath).exists()) {
			return null;
		}
		return new File(realPath);
	}

	/** The first address of X-Forwarded-For, else X-Real-IP, else the remote address. */
	public static String getClientIP(HttpServletRequest request) {
		String forwarded = request.getHeader("X-Forwarded-For");
		if (StringUtils.isNotBlank(forwarded) && !"unknown".equalsIgnoreCase(forwarded.trim())) {
			return forwarded.split(",")[0].trim();
		}
		String realIp = request.getHeader("X-Real-IP");
		if (StringUtils.isNotBlank(realIp) && !"unknown".equalsIgnoreCase(realIp.trim())) {
			return realIp.trim();
		}
		return request.getRemoteAddr();
	}

	public static String getUserAgent(HttpServletRequest request) {
		return request.getHeader("User-Agent");
	}

	public static String getReferUrl(HttpServletRequest request) {
		return request.getHeader("Referer");
	}

	public static boolean isAjaxRequest(HttpServletRequest request) {
		return "XMLHttpRequest".equalsIgnoreCase(request.getHeader("X-Requested-With"));
	}

	/** The query string the client sent (the original one when the request was forwarded), or null. */
	public static String getQueryString(HttpServletRequest request) {
		Object forwarded = request.getAttribute("javax.servlet.forward.query_string");
		if (forwarded != null) {
			return forwarded.toString();
		}
		return request.getQueryString();
	}

	/** The URL the client asked for, with its query string. */
	public static String getClientRequestURL(HttpServletRequest request) {
		StringBuilder url = new StringBuilder(getServerUrl(request));
		Object forwardedUri = request.getAttribute("javax.servlet.forward.request_uri");
		url.append(forwardedUri != null ? forwardedUri.toString() : request.getRequestURI());
		String query = getQueryString(request);
		if (StringUtils.isNotEmpty(query)) {
			url.append('?').append(query);
		}
		return url.toString();
	}

	/** Like getClientRequestURL(request), with characters outside ASCII percent-encoded in the given charset. */
	public static String getClientRequestURL(HttpServletRequest request, String encoding) {
		String url = getClientRequestURL(request);
		StringBuilder sb = new StringBuilder(url.length());
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c < 128 && c > ' ') {
				sb.append(c);
				continue;
			}
			try {
				sb.append(java.net.URLEncoder.encode(String.valueOf(c), encoding));
			} catch (java.io.UnsupportedEncodingException e) {
				throw new IllegalArgumentException("unsupported encoding: " + encoding, e);
			}
		}
		return sb.toString();
	}

	/** scheme://host[:port]/contextPath/ */
	public static String getContextUrl(HttpServletRequest request) {
		return getServerUrl(request) + getContextPathWithSlash(request);
	}

	public static String getContextUrlWithSlash(HttpServletRequest request) {
		return getContextUrl(request);
	}

	/** The context path ending with "/", e.g. "/mas/" or "/". */
	public static String getContextPathWithSlash(HttpServletRequest request) {
		String contextPath = request.getContextPath();
		return contextPath == null || contextPath.endsWith("/") ? StringUtils.defaultString(contextPath, "/") : contextPath + "/";
	}

	/** The path of the request inside the web application, starting with "/", e.g. "/WEB-INF/jsps/console/x.jsp". */
	public static String getRelativePath(HttpServletRequest request) {
		Object includePath = request.getAttribute("javax.servlet.include.servlet_path");
		if (includePath != null) {
			return includePath.toString();
		}
		String uri = request.getRequestURI();
		String contextPath = StringUtils.defaultString(request.getContextPath());
		return uri.startsWith(contextPath) ? uri.substring(contextPath.length()) : uri;
	}

	/** Parameters as a query string, "?a=1&b=2", or "" when there are none. */
	@SuppressWarnings("unchecked")
	public static String getParamString(HttpServletRequest request) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String[]> e : ((Map<String, String[]>) request.getParameterMap()).entrySet()) {
			for (String v : e.getValue()) {
				sb.append(sb.length() == 0 ? '?' : '&').append(e.getKey()).append('=').append(v);
			}
		}
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	public static String dumpParameters(HttpServletRequest request) {
		StringBuilder sb = new StringBuilder("parameters: {");
		for (Map.Entry<String, String[]> e : ((Map<String, String[]>) request.getParameterMap()).entrySet()) {
			sb.append(e.getKey()).append('=').append(StringUtils.join(e.getValue(), ',')).append("; ");
		}
		return sb.append('}').toString();
	}

	public static String getRequestBrief(HttpServletRequest request) {
		return request.getMethod() + " " + request.getRequestURI() + " from " + getClientIP(request);
	}

	public static String getRequestInfo(HttpServletRequest request) {
		return "request: [" + request.getMethod() + " " + getClientRequestURL(request) + ", servletPath=" + request.getServletPath()
				+ ", client=" + getClientIP(request) + ", userAgent=" + getUserAgent(request) + "]";
	}

	@SuppressWarnings("unchecked")
	public static String getAllHeadersStr(HttpServletRequest request) {
		StringBuilder sb = new StringBuilder();
		for (Enumeration<String> names = request.getHeaderNames(); names != null && names.hasMoreElements();) {
			String name = names.nextElement();
			for (Enumeration<String> values = request.getHeaders(name); values.hasMoreElements();) {
				sb.append(name).append(": ").append(values.nextElement()).append("; ");
			}
		}
		return sb.toString();
	}

	private static String getServerUrl(HttpServletRequest request) {
		String scheme = request.getScheme();
		int port = request.getServerPort();
		StringBuilder sb = new StringBuilder(scheme).append("://").append(request.getServerName());
		if (port > 0 && !("http".equals(scheme) && port == 80) && !("https".equals(scheme) && port == 443)) {
			sb.append(':').append(port);
		}
		return sb.toString();
	}

	private static int toInt(String value, int defaultValue) {
		value = StringUtils.trimToNull(value);
		if (value == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
