/* Stand-in for the maker's dev4 library class CipherUtil: reversible encryption of stored passwords
 * (AES/CBC with a random IV, Base64 text), written from its callers.
 */
package com.calbedor.dev4.jdk16.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;

public class CipherUtil {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;
	private static final SecretKeySpec KEY = new SecretKeySpec(
			DigestUtils.md5("mas-stored-password-key"), "AES");
	private static final SecureRandom RANDOM = new SecureRandom();

	/** Encrypts the text; the result is Base64 of IV + cipher text. null stays null. */
	public String doEnCode(String plain) {
		if (plain == null) {
			return null;
		}
		try {
			byte[] iv = new byte[IV_LENGTH];
			RANDOM.nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, KEY, new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
			byte[] all = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
			System.arraycopy(encrypted, 0, all, IV_LENGTH, encrypted.length);
			return Base64.encodeBase64String(all);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("fail to encode", e);
		}
	}

	/** Reverses doEnCode. Text that doEnCode did not produce throws IllegalArgumentException. null stays null. */
	public String doDeCode(String encoded) {
		if (encoded == null) {
			return null;
		}
		String plain = decrypt(encoded);
		if (plain == null) {
			throw new IllegalArgumentException("not an encoded text");
		}
		return plain;
	}

	/** True when the text decrypts, i.e. doEnCode produced it. */
	public boolean isEnCoded(String text) {
		return text != null && decrypt(text) != null;
	}

	private String decrypt(String encoded) {
		if (!Base64.isBase64(encoded)) {
			return null;
		}
		byte[] all = Base64.decodeBase64(encoded);
		if (all.length < IV_LENGTH * 2 || all.length % IV_LENGTH != 0) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, KEY, new IvParameterSpec(all, 0, IV_LENGTH));
			byte[] plain = cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH);
			return new String(plain, StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			return null;
		}
	}
}
