/* Stand-in for the maker's dev4 library class AntiXSSRequest: a request whose parameters come out HTML-escaped, written from its callers. */
package com.calbedor.dev4.jdk16.xss;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * getParameter, getParameterValues and getParameterMap escape &lt; and &gt; so that a value
 * cannot open markup; quotes arrive as sent (JSON, conditions); getParameterAsDefaultVal gives the value as sent.
 */
public class AntiXSSRequest extends HttpServletRequestWrapper {

	public AntiXSSRequest(HttpServletRequest request) {
		super(request);
	}

	/** The parameter as the client sent it, not escaped. */
	public String getParameterAsDefaultVal(String name) {
		return super.getParameter(name);
	}

	@Override
	public String getParameter(String name) {
		return escape(super.getParameter(name));
	}

	@Override
	public String[] getParameterValues(String name) {
		return escape(super.getParameterValues(name));
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Map getParameterMap() {
		Map<String, String[]> escaped = new HashMap<String, String[]>();
		for (Object o : super.getParameterMap().entrySet()) {
			Map.Entry<String, String[]> e = (Map.Entry<String, String[]>) o;
			escaped.put(e.getKey(), escape(e.getValue()));
		}
		return escaped;
	}

	static String escape(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = null;
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			String rep = c == '<' ? "&lt;" : c == '>' ? "&gt;" : null;
			if (rep != null && sb == null) {
				sb = new StringBuilder(value.length() + 16).append(value, 0, i);
			}
			if (sb != null) {
				if (rep != null) {
					sb.append(rep);
				} else {
					sb.append(c);
				}
			}
		}
		return sb == null ? value : sb.toString();
	}

	private static String[] escape(String[] values) {
		if (values == null) {
			return null;
		}
		String[] result = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = escape(values[i]);
		}
		return result;
	}
}
