/* Stand-in for the maker's gateway client library class GWException: an error of the gateway (table-to-search-database copier). */
package com.calbedor.gateway.client;

public class GWException extends Exception {

	private static final long serialVersionUID = 1L;

	public GWException(String message) {
		super(message);
	}

	public GWException(String message, Throwable cause) {
		super(message, cause);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
