/* Stand-in for the maker's dev4 library class Base64Util: Base64 of UTF-8 text, written from its callers. */
package com.calbedor.dev4.jdk16.utils;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;

public class Base64Util {

	public static String encode(String text) {
		if (text == null) {
			return null;
		}
		return Base64.encodeBase64String(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String decode(String base64) {
		if (base64 == null) {
			return null;
		}
		return new String(Base64.decodeBase64(base64), StandardCharsets.UTF_8);
	}
}
