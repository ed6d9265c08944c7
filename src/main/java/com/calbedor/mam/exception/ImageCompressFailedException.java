/*
 * MAMException for a failed image compression, carrying a message only.
 */
package com.calbedor.mam.exception;

public class ImageCompressFailedException extends MAMException
{
	private static final long serialVersionUID = 1L;

	public ImageCompressFailedException(String msg)
	{
		super(msg);
	}
	
}
