/*
 * MAMException for a failed operation, always built with a message and a cause.
 */
package com.calbedor.mam.exception;

public class FailedException extends MAMException
{
	public FailedException(String msg, Throwable cause)
	{
		super(msg,cause);
	}
}
