/* Stand-in for the maker's dev4 library class DAOException: unchecked, tells that a data access failure (wraps Hibernate/Spring errors, or 'not unique'); written from its callers. */
package com.calbedor.dev4.jdk16.exception;

public class DAOException extends RootException {
	private static final long serialVersionUID = 1L;

	public DAOException(String message) {
		super(message);
	}

	public DAOException(String message, Throwable cause) {
		super(message, cause);
	}
}
