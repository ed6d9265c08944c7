/* Stand-in for the maker's dev4 library class WebSetupException: unchecked, tells that the web application still needs setup; written from its callers. */
package com.calbedor.dev4.jdk16.model.setup;

import com.calbedor.dev4.jdk16.exception.RootException;

public class WebSetupException extends RootException {
	private static final long serialVersionUID = 1L;

	public WebSetupException(String message) {
		super(message);
	}

	public WebSetupException(Throwable cause) {
		super(cause == null ? null : cause.toString(), cause);
	}

	public WebSetupException(String message, Throwable cause) {
		super(message, cause);
	}
}
