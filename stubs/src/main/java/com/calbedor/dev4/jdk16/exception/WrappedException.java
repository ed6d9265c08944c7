/* Stand-in for the maker's dev4 library class WrappedException: unchecked, tells that a checked failure wrapped so it can travel unchecked; written from its callers. */
package com.calbedor.dev4.jdk16.exception;

public class WrappedException extends RootException {
	private static final long serialVersionUID = 1L;

	public WrappedException(String message) {
		super(message);
	}

	public WrappedException(String message, Throwable cause) {
		super(message, cause);
	}
}
