/* Stand-in for the maker's dev4 library class RandomUtil: random strings the project calls for, written from its callers. */
package com.calbedor.dev4.jdk16.utils;

import java.security.SecureRandom;

public class RandomUtil {

	private static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	/** A string of length letters and digits (look-alike characters left out). */
	public static String generateRandomString(int length) {
		StringBuilder sb = new StringBuilder(Math.max(0, length));
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
