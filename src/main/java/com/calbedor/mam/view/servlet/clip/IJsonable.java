package com.calbedor.mam.view.servlet.clip;

/**
 * 可JSON化的对象
 */
public interface IJsonable {
	
	/**
	 * 返回JSON字符串
	 * 
	 * @return {@link String}
	 */
	public String toJSON();
	
	/**
	 * 解析JSON字符串到自身对象
	 * 
	 * @param strJSON
	 * @return {@link Object}
	 * @throws Exception
	 */
	public Object fromJSON(String strJSON) throws Exception;
}
