/* Stand-in for the maker's dev4 library class MultipartHelper: saves the files of a multipart request into a directory, written from its callers. */
package com.calbedor.dev4.jdk16.servlet24;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletRequestWrapper;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FilenameUtils;
import org.springframework.web.multipart.MultipartHttpServletRequest;

import com.oreilly.servlet.MultipartRequest;
import com.oreilly.servlet.multipart.FileRenamePolicy;

/**
 * Parses the request body with cos' MultipartRequest. When Spring's multipart resolver has already
 * parsed the body, the files are taken from that request instead and saved the same way.
 */
public class MultipartHelper {
	private static final String ENCODING = "UTF-8";

	private final String directory;
	private final int maxPostSize;
	private final FileRenamePolicy renamePolicy;
	private final MultipartRequest multipartRequest;
	private final MultipartHttpServletRequest springRequest;

	public MultipartHelper(HttpServletRequest request, String directory, int maxPostSize) throws IOException {
		this(request, directory, maxPostSize, null);
	}

	public MultipartHelper(HttpServletRequest request, String directory, int maxPostSize, FileRenamePolicy renamePolicy)
			throws IOException {
		this.directory = directory;
		this.maxPostSize = maxPostSize;
		this.renamePolicy = renamePolicy;
		new File(directory).mkdirs();
		this.springRequest = findSpringRequest(request);
		if (springRequest == null) {
			multipartRequest = renamePolicy == null
					? new MultipartRequest(request, directory, maxPostSize, ENCODING)
					: new MultipartRequest(request, directory, maxPostSize, ENCODING, renamePolicy);
		} else {
			multipartRequest = null;
		}
	}

	/** The file sent in the named field; its getFile() is null when the field held no file. */
	public MultipartFile getMultipartFile(String name) throws IOException {
		if (multipartRequest != null) {
			return new MultipartFile(multipartRequest.getFile(name), multipartRequest.getOriginalFileName(name));
		}
		org.springframework.web.multipart.MultipartFile part = springRequest.getFile(name);
		if (part == null || part.isEmpty()) {
			return new MultipartFile(null, part == null ? null : part.getOriginalFilename());
		}
		if (part.getSize() > maxPostSize) {
			throw new IOException("Posted content length of " + part.getSize() + " exceeds limit of " + maxPostSize);
		}
		String originalName = FilenameUtils.getName(part.getOriginalFilename());
		File dest = new File(directory, originalName);
		if (renamePolicy != null) {
			dest = renamePolicy.rename(dest);
		}
		part.transferTo(dest);
		return new MultipartFile(dest, originalName);
	}

	private static MultipartHttpServletRequest findSpringRequest(ServletRequest request) {
		while (request != null) {
			if (request instanceof MultipartHttpServletRequest) {
				return (MultipartHttpServletRequest) request;
			}
			request = request instanceof ServletRequestWrapper ? ((ServletRequestWrapper) request).getRequest() : null;
		}
		return null;
	}
}
