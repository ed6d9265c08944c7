/*
 * Setup-required signal that extends WebSetupException and passes a message, a cause or both
 * through unchanged.
 */
package com.calbedor.mam.exception;

import com.calbedor.dev4.jdk16.model.setup.WebSetupException;

public class NeedSetupException extends WebSetupException
{

	public NeedSetupException(String msg, Throwable cause)
	{
		super(msg, cause);
	}

	public NeedSetupException(String msg)
	{
		super(msg);
	}

	public NeedSetupException(Throwable cause)
	{
		super(cause);
	}

}
