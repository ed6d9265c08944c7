/* Stand-in for the maker's crypt library class KeyAPI, the native licence key verifier. That verifier cannot be had, so this
 * stand-in always refuses: every method throws KeyException. It never accepts a key nor makes one. */
package com.calbedor.crypt;

public final class KeyAPI {

	private static final String REFUSAL = "licence key verifier not available";

	private KeyAPI() {
	}

	public static KeyAPI getInstance() throws KeyException {
		return new KeyAPI();
	}

	public KeyInfo validateCode(String productSign, String key) throws KeyException {
		throw new KeyException(REFUSAL);
	}

	public String identifyHost() throws KeyException {
		throw new KeyException(REFUSAL);
	}

	public String generateDemo(String productSign, String productId, String version, String days, String custom)
			throws KeyException {
		throw new KeyException(REFUSAL);
	}
}
