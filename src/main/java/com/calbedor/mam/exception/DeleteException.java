/*
 * MAMException raised for a delete, built from a message only.
 */
package com.calbedor.mam.exception;

public class DeleteException extends MAMException
{

	private static final long serialVersionUID = 1L;

	public DeleteException(String msg)
	{
		super(msg);
	}


}
