package com.calbedor.mam.exception;

/**
 * 登录失败. Unchecked like MAMException: SessionService throws it without declaring it.
 */
public class LoginException extends MAMException
{
	private static final long serialVersionUID = 1L;

	public LoginException(String msg, Throwable cause)
	{
		super(msg, cause);
	}

	/**
	 * The message is the cause's, as in MAMException(Throwable).
	 */
	public LoginException(Throwable cause)
	{
		super(cause);
	}
}
