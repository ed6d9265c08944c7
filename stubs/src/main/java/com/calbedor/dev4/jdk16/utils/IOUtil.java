/* Stand-in for the maker's dev4 library class IOUtil: stream copying the project calls, written from its callers. */
package com.calbedor.dev4.jdk16.utils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;

public class IOUtil {

	/** Writes the whole file to the stream; the stream is left open. */
	public static void copy(File file, OutputStream out) throws IOException {
		FileUtils.copyFile(file, out);
	}
}
