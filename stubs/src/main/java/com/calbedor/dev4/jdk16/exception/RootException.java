/* Stand-in for the maker's dev4 library class RootException: unchecked root of the library's and the project's exceptions, written from its callers. */
package com.calbedor.dev4.jdk16.exception;

public class RootException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public RootException(String message) {
		super(message);
	}

	public RootException(String message, Throwable cause) {
		super(message, cause);
	}
}
