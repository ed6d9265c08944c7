/* Stand-in for the maker's dev4 library class LocalFile: an IFile on the local disk, written from its callers. */
package com.calbedor.dev4.jdk16.file.impl;

import java.io.File;

import com.calbedor.dev4.jdk16.file.IFile;

public class LocalFile implements IFile {
	private final File file;

	public LocalFile(File file) {
		this.file = file;
	}

	/** The java.io.File this stands for. */
	public File getEnclosingFile() {
		return file;
	}

	public String getName() {
		return file.getName();
	}

	public String getAbsolutePath() {
		return file.getAbsolutePath();
	}

	public long length() {
		return file.length();
	}
}
