/* Stand-in for the maker's dev4 library class LicenseException: the unchecked error of the licence check, written from its callers. */
package com.calbedor.dev4.exception;

public class LicenseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public LicenseException(String message) {
		super(message);
	}

	public LicenseException(Throwable cause) {
		super(cause);
	}
}
