/* Stand-in for the maker's dev4 library class CloseUtil: quiet closing of streams and files, written from its callers. */
package com.calbedor.dev4.jdk16.utils;

import java.io.Closeable;
import java.io.Reader;

import org.apache.commons.io.IOUtils;

public class CloseUtil {

	/** Closes a stream or RandomAccessFile; null and close errors are ignored. */
	public static void close(Closeable closeable) {
		IOUtils.closeQuietly(closeable);
	}

	public static void closeReader(Reader reader) {
		IOUtils.closeQuietly(reader);
	}
}
