/* Stand-in for the maker's dev4 library class DigestUtil: MD5 hex digests, written from its callers. */
package com.calbedor.dev4.jdk16.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.apache.commons.codec.digest.DigestUtils;

public class DigestUtil {

	/** MD5 of the UTF-8 bytes of the text, as 32 lowercase hex digits. */
	public static String md5Hex(String text) {
		return DigestUtils.md5Hex(text);
	}

	/** MD5 of the file's content; a read failure is rethrown unchecked. */
	public static String md5Hex(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			return DigestUtils.md5Hex(in);
		} catch (IOException e) {
			throw new UncheckedIOException("fail to digest file " + file, e);
		} finally {
			CloseUtil.close(in);
		}
	}
}
