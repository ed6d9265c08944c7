/*
 * MAMException that carries a message alone, with no cause.
 */
package com.calbedor.mam.exception;

/**
 * 数据不被允许
 */
public class NotAllowedException extends MAMException
{

    public NotAllowedException(String msg)
    {
        super(msg);
    }
}
