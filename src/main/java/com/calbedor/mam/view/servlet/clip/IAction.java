package com.calbedor.mam.view.servlet.clip;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 所有Action的基接口类
 */
public interface IAction {
	/**
	 * 处理HTTP请求
	 * 
	 * @param req {@link HttpServletRequest}
	 * @param resp {@link HttpServletResponse}
	 * @throws Exception
	 */
	public void process(HttpServletRequest req, HttpServletResponse resp) throws Exception;
	
	/**
	 * 返回响应名字
	 * 
	 * @return {@link String}
	 */
	public String getName();
}
