/* Stand-in for the maker's dev4 library class MultipartFile: one uploaded file as saved on disk, written from its callers. */
package com.calbedor.dev4.jdk16.servlet24;

import java.io.File;

public class MultipartFile {
	private final File file;
	private final String originalFileName;

	public MultipartFile(File file, String originalFileName) {
		this.file = file;
		this.originalFileName = originalFileName;
	}

	/** The saved file, or null when the field held no file. */
	public File getFile() {
		return file;
	}

	/** The file name the client sent. */
	public String getOriginalFileName() {
		return originalFileName;
	}
}
