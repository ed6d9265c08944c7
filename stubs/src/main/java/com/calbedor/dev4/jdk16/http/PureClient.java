/* Stand-in for the maker's dev4 library class PureClient: plain HTTP GET and form POST, written from its callers. */
package com.calbedor.dev4.jdk16.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Speaks HTTP through HttpURLConnection. It never throws for a failed exchange: the Response then
 * has status -1 and tells the exception (isFail(), getExceptionInfo()).
 */
public class PureClient {
	private static final Logger LOG = Logger.getLogger(PureClient.class);
	private static final int CONNECT_TIMEOUT_MS = 15000;
	private static final int READ_TIMEOUT_MS = 60000;
	private static final String UTF8 = "UTF-8";

	private PureClient() {
	}

	public static Response get(String url) {
		return execute("GET", url, null, null, null);
	}

	/**
	 * POSTs the parameters as an application/x-www-form-urlencoded body.
	 *
	 * @param charset the charset of the parameters (UTF-8 when null)
	 * @param headers request headers, may be null
	 * @param params form parameters, may be null
	 */
	public static Response post(String url, String charset, Map<String, String> headers, Map<String, String> params) {
		return execute("POST", url, charset, headers, params);
	}

	private static Response execute(String method, String url, String charset, Map<String, String> headers,
			Map<String, String> params) {
		String cs = charset == null ? UTF8 : charset;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
			conn.setReadTimeout(READ_TIMEOUT_MS);
			conn.setInstanceFollowRedirects(true);
			if (headers != null) {
				for (Map.Entry<String, String> h : headers.entrySet()) {
					conn.setRequestProperty(h.getKey(), h.getValue());
				}
			}
			if ("POST".equals(method)) {
				byte[] form = encodeForm(params, cs).getBytes(cs);
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + cs);
				conn.setFixedLengthStreamingMode(form.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(form);
				} finally {
					out.close();
				}
			}
			int status = conn.getResponseCode();
			Map<String, String> responseHeaders = new LinkedHashMap<String, String>();
			for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
				if (h.getKey() != null) {
					responseHeaders.put(h.getKey().toLowerCase(), StringUtils.join(h.getValue(), ", "));
				}
			}
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String body = "";
			if (in != null) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try {
					IOUtils.copy(in, bytes);
				} finally {
					in.close();
				}
				try {
					body = bytes.toString(bodyCharset(conn.getContentType()));
				} catch (java.io.UnsupportedEncodingException unknownCharset) {
					body = bytes.toString(UTF8);
				}
			}
			return new Response(url, status, conn.getHeaderField(0), responseHeaders, body, null);
		} catch (IOException e) {
			LOG.warn(method + " " + url + " failed: " + e);
			return new Response(url, -1, null, null, null, e);
		} catch (RuntimeException e) {
			LOG.warn(method + " " + url + " failed: " + e);
			return new Response(url, -1, null, null, null, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String encodeForm(Map<String, String> params, String charset) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> p : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p.getKey(), charset)).append('=')
						.append(URLEncoder.encode(StringUtils.defaultString(p.getValue()), charset));
			}
		}
		return sb.toString();
	}

	private static String bodyCharset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8).replace("\"", "").trim();
				}
			}
		}
		return UTF8;
	}
}
