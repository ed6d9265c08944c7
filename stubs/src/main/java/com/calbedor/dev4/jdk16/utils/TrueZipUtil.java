/* Stand-in for the maker's dev4 library class TrueZipUtil: file copies into and out of archives through TrueZIP 6, written from its callers. */
package com.calbedor.dev4.jdk16.utils;

import java.io.IOException;
import java.io.UncheckedIOException;

import de.schlichtherle.io.ArchiveDetector;
import de.schlichtherle.io.File;

public class TrueZipUtil {

	/**
	 * Copies src to dest, either of which may lie inside an archive (e.g. "x.war/WEB-INF/a.txt"),
	 * and writes pending archive changes to disk before returning.
	 */
	public static void copy(String src, String dest) {
		File srcFile = new File(src, ArchiveDetector.DEFAULT);
		File destFile = new File(dest, ArchiveDetector.DEFAULT);
		try {
			File.cp(srcFile, destFile);
			File.umount();
		} catch (IOException e) {
			throw new UncheckedIOException("fail to copy " + src + " to " + dest, e);
		}
	}
}
