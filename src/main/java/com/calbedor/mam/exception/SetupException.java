/*
 * MAMException built only from a message, without a cause.
 */
package com.calbedor.mam.exception;

/**
 * 读取初始化文件失败
 *
 */
public class SetupException extends MAMException
{
	public  SetupException(String msg)
	{
		super(msg);
	}
}
