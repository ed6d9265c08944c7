/*
 * Stand-in for the maker's dev4 library class RequestContext: who asks and from where, handed from the web
 * layer (or a local job) to services and managers, written from the project's callers. A web context wraps
 * its HttpServletRequest and is kept in a request attribute, so one request shares one context; the login
 * code sets the user on it.
 */
package com.calbedor.dev4.jdk16.session;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.math.NumberUtils;

public class RequestContext {
	private static final String ATTR = RequestContext.class.getName();

	private HttpServletRequest request;
	private String userName;
	private int userId;
	private String clientIP;
	private String proxyIPs;
	private String userAgent;

	/** A local context (no request) without a user. */
	public RequestContext() {
		this.clientIP = "127.0.0.1";
	}

	/** A local context acting as the given user. */
	public RequestContext(String userName) {
		this();
		this.userName = userName;
	}

	/** A context of the web request (not shared; see getWebRequestContext). */
	public RequestContext(HttpServletRequest request) {
		this.request = request;
		this.clientIP = request.getRemoteAddr();
		this.proxyIPs = request.getHeader("X-Forwarded-For");
		this.userAgent = request.getHeader("User-Agent");
	}

	public static RequestContext getLocalRequestContext() {
		return new RequestContext();
	}

	public static RequestContext getLocalRequestContext(String userName) {
		return new RequestContext(userName);
	}

	/** The context of this request, made on first use. */
	public static RequestContext getWebRequestContext(HttpServletRequest request) {
		Object ctx = request.getAttribute(ATTR);
		if (ctx instanceof RequestContext) {
			return (RequestContext) ctx;
		}
		RequestContext rc = new RequestContext(request);
		request.setAttribute(ATTR, rc);
		return rc;
	}

	public boolean isWebRequest() {
		return request != null;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	/** The address the request came from (the connecting peer). */
	public String getClientIP() {
		return clientIP;
	}

	public void setClientIP(String clientIP) {
		this.clientIP = clientIP;
	}

	/** The X-Forwarded-For chain, if any. */
	public String getProxyIPs() {
		return proxyIPs;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public String getHttpMethod() {
		return request == null ? null : request.getMethod();
	}

	/** e.g. "/front/news.do" for "/mas/front/news.do". */
	public String getUriAfterContextPath() {
		return request == null ? null : request.getRequestURI().substring(request.getContextPath().length());
	}

	/** The id of the server's session, or null if there is none (yet). */
	public String getServerSessionId() {
		HttpSession session = request == null ? null : request.getSession(false);
		return session == null ? null : session.getId();
	}

	/** The session id the client sent (cookie or URL), or null. */
	public String getClientSessionId() {
		return request == null ? null : request.getRequestedSessionId();
	}

	/** The client sent no session id: a first visit. */
	public boolean isNewSessionAsFresh() {
		return request != null && request.getRequestedSessionId() == null;
	}

	/** The client sent a session id the server no longer has. */
	public boolean isNewSessionAsOutofDate() {
		return request != null && request.getRequestedSessionId() != null && !request.isRequestedSessionIdValid();
	}

	/** The request parameter, or null (also for a local context). */
	public String getParameter(String name) {
		return request == null ? null : request.getParameter(name);
	}

	/** The trimmed parameter cut to maxLength; defaultValue when it is missing or blank. */
	public String getParameterAndTrim(String name, String defaultValue, int maxLength) {
		String v = getParameter(name);
		v = v == null ? "" : v.trim();
		if (v.length() == 0) {
			return defaultValue;
		}
		return maxLength > 0 && v.length() > maxLength ? v.substring(0, maxLength) : v;
	}

	public int getParameterAsInt(String name, int defaultValue) {
		String v = getParameter(name);
		return NumberUtils.toInt(v == null ? null : v.trim(), defaultValue);
	}

	/** All values of the parameter (repeated or comma-separated) as ints; unparsable ones become defaultValue. */
	public int[] getParameterAsInArray(String name, int defaultValue) {
		String[] values = request == null ? null : request.getParameterValues(name);
		StringBuilder all = new StringBuilder();
		for (String v : values == null ? new String[0] : values) {
			all.append(all.length() == 0 ? "" : ",").append(v);
		}
		if (all.toString().trim().length() == 0) {
			return new int[0];
		}
		String[] parts = all.toString().split(",");
		int[] result = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			result[i] = NumberUtils.toInt(parts[i].trim(), defaultValue);
		}
		return result;
	}

	@Override
	public String toString() {
		return "RequestContext[" + userName + "(" + userId + ")@" + clientIP + (request == null ? ", local" : ", "
				+ getHttpMethod() + " " + getUriAfterContextPath()) + "]";
	}
}
