/* Stand-in for the maker's full-text client library class TRSException: an error of the search server, with a code and a text. */
package com.calbedor.client;

public class TRSException extends Exception {

	private static final long serialVersionUID = 1L;

	/** The server cannot be reached or refuses the sign-in. */
	public static final int ERR_CONNECT = -1;
	/** The call needs an open connection. */
	public static final int ERR_NOT_CONNECTED = -2;
	/** A database cannot be created. */
	public static final int ERR_DATABASE = -3;

	private final int errorCode;

	public TRSException(int errorCode, String errorString) {
		super(errorString);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorString() {
		return getMessage();
	}
}
