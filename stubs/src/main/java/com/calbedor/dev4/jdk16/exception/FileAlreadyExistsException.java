/* Stand-in for the maker's dev4 library class FileAlreadyExistsException: unchecked, tells that a file operation found its target already there; written from its callers. */
package com.calbedor.dev4.jdk16.exception;

public class FileAlreadyExistsException extends RootException {
	private static final long serialVersionUID = 1L;

	public FileAlreadyExistsException(String message) {
		super(message);
	}

	public FileAlreadyExistsException(String message, Throwable cause) {
		super(message, cause);
	}
}
