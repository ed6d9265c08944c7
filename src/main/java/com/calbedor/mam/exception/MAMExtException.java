/*
 * MAMException subtype that passes a message, a cause or both unchanged to its parent.
 */
package com.calbedor.mam.exception;

public class MAMExtException extends MAMException
{
	public MAMExtException(String msg)
	{
		super(msg);
	}
	public MAMExtException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
	public MAMExtException(Throwable cause)
	{
		super(cause);
	}
}
