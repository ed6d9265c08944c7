/*
 * MAMException built from a message alone, with no cause constructor.
 */
package com.calbedor.mam.exception;

/**
 * 应用未找到相应文件
 */
public class NoSuchFileException extends MAMException
{
    public NoSuchFileException(String msg)
    {
        super(msg);
    }
}
