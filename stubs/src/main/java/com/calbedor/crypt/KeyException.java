/* Stand-in for the maker's crypt library class KeyException: what the key API throws for any key or host it cannot verify. */
package com.calbedor.crypt;

public class KeyException extends Exception {

	private static final long serialVersionUID = 1L;

	public KeyException(String message) {
		super(message);
	}
}
