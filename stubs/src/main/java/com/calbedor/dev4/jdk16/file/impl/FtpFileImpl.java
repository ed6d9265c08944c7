/* Stand-in for the maker's dev4 library class FtpFileImpl: an IFile listed on an FTP server (commons-net FTPFile), written from its callers. */
package com.calbedor.dev4.jdk16.file.impl;

import org.apache.commons.net.ftp.FTPFile;

import com.calbedor.dev4.jdk16.file.IFile;

public class FtpFileImpl implements IFile {
	private final String directory;
	private final String name;
	private final long size;

	/** An entry of a listing of directory (its path on the server). */
	public FtpFileImpl(String directory, FTPFile ftpFile) {
		this.directory = directory == null ? "" : directory;
		this.name = ftpFile.getName();
		this.size = ftpFile.getSize();
	}

	public String getName() {
		return name;
	}

	/** The path on the server: directory + "/" + name. */
	public String getAbsolutePath() {
		return directory.endsWith("/") ? directory + name : directory + "/" + name;
	}

	public long length() {
		return size;
	}
}
