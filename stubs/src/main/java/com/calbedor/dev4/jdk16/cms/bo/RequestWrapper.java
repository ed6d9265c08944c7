/* Stand-in for the maker's dev4 CMS class RequestWrapper: the web request a page is generated for; written from its callers. */
package com.calbedor.dev4.jdk16.cms.bo;

import javax.servlet.http.HttpServletRequest;

public class RequestWrapper {
	private final HttpServletRequest request;

	public RequestWrapper(HttpServletRequest request) {
		this.request = request;
	}

	public static RequestWrapper getWebRequestContext(HttpServletRequest request) {
		return new RequestWrapper(request);
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public String getParameter(String name) {
		return request.getParameter(name);
	}

	/** True for requests from iPhone, iPad or iPod browsers. */
	public boolean fromIOS() {
		String agent = request.getHeader("User-Agent");
		return agent != null && (agent.contains("iPhone") || agent.contains("iPad") || agent.contains("iPod"));
	}

	/** Absolute URL of the web application, ending with "/", e.g. "http://host:8080/mas/". */
	public String getContextUrl() {
		StringBuilder sb = new StringBuilder(request.getScheme()).append("://").append(request.getServerName());
		int port = request.getServerPort();
		if (port > 0 && !(port == 80 && "http".equals(request.getScheme())) && !(port == 443 && "https".equals(request.getScheme())))
			sb.append(':').append(port);
		return sb.append(request.getContextPath()).append('/').toString();
	}

	/** Request URI without the context path, e.g. "/front/index.do" for "/mas/front/index.do". */
	public String getUriAfterContextPath() {
		String uri = request.getRequestURI();
		String ctx = request.getContextPath();
		return ctx != null && uri.startsWith(ctx) ? uri.substring(ctx.length()) : uri;
	}
}
