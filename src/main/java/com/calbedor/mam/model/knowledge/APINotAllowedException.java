/*
 * Signals that the administration API refused a call: the client throws it when no admin password
 * is set, or when the server answers Admin.API.MethodNotAllowed.
 */
package com.calbedor.mam.model.knowledge;

import com.calbedor.mam.exception.MAMException;

public class APINotAllowedException extends MAMException{

	public APINotAllowedException(String msg) {
		super(msg);
	}

	public APINotAllowedException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public APINotAllowedException(Throwable cause) {
		super(cause);
	}

}
