package com.calbedor.mam.util;

import com.calbedor.mam.exception.NotUniqueException;

/**
 *  
 * 异常处理工具类
 */
public class ExceptionUtil {

	/**
	 * 当名称重复的时候会抛出此异常提示
	 * @param property 属性名称，如name, description 等等
	 * @param value 属性值
	 * @param defaultMess 错误信息，或者能够显示到前端的信息
	 * @return NotUniqueException
	 */
	public static NotUniqueException getPropertyException(String property,String value,String defaultMess){
		throw new NotUniqueException(property + ": " + value + ", " + defaultMess);
	}
	
}
