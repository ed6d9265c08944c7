/* Stand-in for the maker's dev4 library class BussinessException: unchecked, tells that a business rule was broken; written from its callers. */
package com.calbedor.dev4.jdk16.exception;

public class BussinessException extends RootException {
	private static final long serialVersionUID = 1L;

	public BussinessException(String message) {
		super(message);
	}

	public BussinessException(String message, Throwable cause) {
		super(message, cause);
	}
}
