/*
 * Root of this package's MAMException types, built on RootException from a message, a cause or
 * both.
 */
package com.calbedor.mam.exception;

import com.calbedor.dev4.jdk16.exception.RootException;
import com.calbedor.dev4.jdk16.utils.StringHelper;

public class MAMException extends RootException
{
	public MAMException(String msg)
	{
		super(msg);
	}
	public MAMException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
	public MAMException(Throwable cause)
	{
		// The cause must be non-null, since its localized message and toString are read for
		// StringHelper.avoidEmpty.
		super(StringHelper.avoidEmpty(cause.getLocalizedMessage(), cause.toString()), cause);
	}
}
