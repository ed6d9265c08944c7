/* Stand-in for the maker's dev4 library interface IFile: a file that may be local or on an FTP server, written from its callers. */
package com.calbedor.dev4.jdk16.file;

public interface IFile {
	/** The file name without directory. */
	String getName();

	/** The full path (on its server for a remote file). */
	String getAbsolutePath();

	/** The size in bytes. */
	long length();
}
