/*
 * MAMException for invalid metadata, built from a message with or without a cause.
 */
package com.calbedor.mam.exception;

public class MetadataInvalidException extends MAMException
{
	public MetadataInvalidException(String msg, Throwable cause)
	{
		super(msg, cause);
	}

	public MetadataInvalidException(String msg)
	{
		super(msg);
	}
	
}
