/*
 * Adds a fixed duplicate notice in front of the given message before passing it up.
 */
package com.calbedor.mam.exception;

/**
 * 字段出现了重复
 *
 */
public class NotUniqueException extends MAMException
{

    public NotUniqueException(String msg)
    {
        super("出现了重复："+msg);
    }

}
