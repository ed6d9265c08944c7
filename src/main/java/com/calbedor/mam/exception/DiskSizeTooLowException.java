/*
 * Setup error for too little disk space; it extends WebSetupException and passes a message, a
 * cause or both straight through.
 */
package com.calbedor.mam.exception;

import com.calbedor.dev4.jdk16.model.setup.WebSetupException;

public class DiskSizeTooLowException extends WebSetupException
{

	private static final long serialVersionUID = 1L;

	public DiskSizeTooLowException(String msg, Throwable cause)
	{
		super(msg, cause);
	}

	public DiskSizeTooLowException(String msg)
	{
		super(msg);
	}

	public DiskSizeTooLowException(Throwable cause)
	{
		super(cause);
	}

}
