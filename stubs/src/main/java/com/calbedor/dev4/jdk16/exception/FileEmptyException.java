/* Stand-in for the maker's dev4 library class FileEmptyException: unchecked, tells that a file that must have content is empty; written from its callers. */
package com.calbedor.dev4.jdk16.exception;

public class FileEmptyException extends RootException {
	private static final long serialVersionUID = 1L;

	public FileEmptyException(String message) {
		super(message);
	}

	public FileEmptyException(String message, Throwable cause) {
		super(message, cause);
	}
}
