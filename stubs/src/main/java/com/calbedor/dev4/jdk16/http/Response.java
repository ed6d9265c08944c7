/* Stand-in for the maker's dev4 library class Response: status, headers and body of one HTTP exchange (or why it failed), written from its callers. */
package com.calbedor.dev4.jdk16.http;

import java.util.Collections;
import java.util.Map;

public class Response {
	private final String requestURL;
	private final int statusCode;
	private final String statusLine;
	private final Map<String, String> headers;
	private final String body;
	private final Throwable exception;

	Response(String requestURL, int statusCode, String statusLine, Map<String, String> headers, String body, Throwable exception) {
		this.requestURL = requestURL;
		this.statusCode = statusCode;
		this.statusLine = statusLine;
		this.headers = headers == null ? Collections.<String, String> emptyMap() : Collections.unmodifiableMap(headers);
		this.body = body;
		this.exception = exception;
	}

	public String getRequestURL() {
		return requestURL;
	}

	/** The HTTP status code, or -1 when no answer came. */
	public int getStatusCode() {
		return statusCode;
	}

	/** e.g. "HTTP/1.1 200 OK"; null when no answer came. */
	public String getStatusLine() {
		return statusLine;
	}

	/** Response headers by lower-case name; several values of one header are joined by ", ". */
	public Map<String, String> getResponseHeaders() {
		return headers;
	}

	/** The named header (any case), or null. */
	public String getResponseHeader(String name) {
		return name == null ? null : headers.get(name.toLowerCase());
	}

	public String getResponseBodyAsTrimStr() {
		return body == null ? null : body.trim();
	}

	/** The main content of the answer: its trimmed body. */
	public String getMainInfo() {
		return getResponseBodyAsTrimStr();
	}

	/** True when the request failed (no answer) or the status is not 2xx or 3xx. */
	public boolean isFail() {
		return exception != null || !statusCodeIsFine();
	}

	public boolean statusCodeIs2XX() {
		return statusCode >= 200 && statusCode < 300;
	}

	/** 2xx or 3xx. */
	public boolean statusCodeIsFine() {
		return statusCode >= 200 && statusCode < 400;
	}

	/** Why the request failed, or null when an answer came. */
	public String getExceptionInfo() {
		return exception == null ? null : exception.toString();
	}

	@Override
	public String toString() {
		String brief = body == null ? null : body.length() > 500 ? body.substring(0, 500) + "..." : body;
		return "Response [url=" + requestURL + ", status=" + statusLine + (exception == null ? "" : ", exception=" + exception)
				+ ", body=" + brief + "]";
	}
}
