/*
 * A BussinessException for uploaded site packages whose content does not have the expected layout;
 * it carries only a message.
 */
package com.calbedor.mam.view.cms;

import com.calbedor.dev4.jdk16.exception.BussinessException;

public class FormatNotSupportException extends BussinessException{

	private static final long serialVersionUID = 1L;

	public FormatNotSupportException(String msg) {
		super(msg);
	}

}
