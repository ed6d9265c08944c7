/*
 * An object to be content-checked, exposed as name-to-text properties.
 */
package com.calbedor.mam.check;

import java.util.Map;

public interface ICheckable {

	/**
	 * 获取审核对象的一些属性（唯一标识）
	 */
	Map<String, String> getCheckableProperties();

}
