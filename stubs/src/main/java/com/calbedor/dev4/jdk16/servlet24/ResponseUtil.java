/* Stand-in for the maker's dev4 library class ResponseUtil: writing text, JSON, downloads and redirects to the response, written from its callers. */
package com.calbedor.dev4.jdk16.servlet24;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;

public class ResponseUtil {
	private static final String UTF8 = "UTF-8";

	private ResponseUtil() {
	}

	/** Marks the response as not cacheable. */
	public static void clearCache(HttpServletResponse response) {
		response.setHeader("Cache-Control", "no-cache, no-store, must-revalidate");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);
	}

	/** Writes a JSON text as UTF-8. */
	public static void json(HttpServletResponse response, String json) throws IOException {
		response(response, json, UTF8, "application/json;charset=" + UTF8);
	}

	/** Writes a text as UTF-8 HTML. */
	public static void response(HttpServletResponse response, String content) throws IOException {
		response(response, content, null, null);
	}

	/** Writes a text in the given encoding (UTF-8 when null) with the given content type (text/html when null). */
	public static void response(HttpServletResponse response, String content, String encoding, String contentType)
			throws IOException {
		String charset = encoding == null ? UTF8 : encoding;
		clearCache(response);
		response.setContentType(contentType == null ? "text/html;charset=" + charset : contentType);
		byte[] bytes = (content == null ? "" : content).getBytes(charset);
		response.setContentLength(bytes.length);
		OutputStream out = response.getOutputStream();
		out.write(bytes);
		out.flush();
	}

	/** Sends a file as an attachment named fileName, as the caller gives it (encoded, and quoted where it needs it). */
	public static void download(HttpServletResponse response, String fileName, File file) throws IOException {
		startDownload(response, fileName, file.length());
		OutputStream out = response.getOutputStream();
		FileUtils.copyFile(file, out);
		out.flush();
	}

	/** Sends a text, as UTF-8, as an attachment named fileName. */
	public static void download(HttpServletResponse response, String fileName, String content) throws IOException {
		byte[] bytes = (content == null ? "" : content).getBytes(UTF8);
		startDownload(response, fileName, bytes.length);
		OutputStream out = response.getOutputStream();
		out.write(bytes);
		out.flush();
	}

	public static void redirect(HttpServletResponse response, String url) throws IOException {
		response.sendRedirect(url);
	}

	private static void startDownload(HttpServletResponse response, String fileName, long length) {
		response.setContentType("application/octet-stream");
		response.setHeader("Content-Disposition", "attachment; filename=" + fileName);
		if (length <= Integer.MAX_VALUE) {
			response.setContentLength((int) length);
		}
	}
}
