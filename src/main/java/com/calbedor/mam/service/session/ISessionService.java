package com.calbedor.mam.service.session;

import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.exception.MAMException;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ISessionService {

	/**
	 * 从会话中获取当前用户
	 * @param request - HTTP请求
	 * @return 当前登录的用户，null - 未登录
	 */
	User getCurrentUser(HttpServletRequest request);

	/**
	 * 判断会话中是否存在“已登录用户”
	 * @param request - HTTP请求
	 * @return true - 已登录，false - 未登录
	 */
	boolean isLogined(HttpServletRequest request);
	
	/**
	 * 根据HTTP请求获取请求上下文
	 * @param request - HTTP请求
	 * @return 请求上下文
	 */
	RequestContext getRequestContext(HttpServletRequest request);
	
	/**
	 * 根据用户名和密码进行登录
	 * @param request - HTTP请求
	 * @param response - HTTP响应
	 * @param userName 用户名
	 * @param password 密码
	 * @param addCookie 是否添加Cookie信息
	 */
	void login(HttpServletRequest request, HttpServletResponse response, String userName, String password,boolean addCookie,boolean adminLogin)
	throws MAMException;

	/**
	 * 通过用户名直接进行登录
	 * @param request - HTTP请求
	 * @param response - HTTP响应
	 * @param userName 用户名
	 */
	void loginViaIDS(HttpServletRequest request, HttpServletResponse response,
			String userName);
	
	/**
	 * 退出登录，抹除当前会话，
	 * @param request - HTTP请求
	 * @param response - HTTP响应
	 */
	void logout(HttpServletRequest request, HttpServletResponse response)
			throws MAMException;
	
	/**
	 * 当前登录用户是否是管理员账户
	 */
	boolean isAdmin(HttpServletRequest request);

	/**登录AD域中的用户
	 * 
	 * @param request
	 * @param adUserName
	 * @param password
	 */
	void loginAdUser(HttpServletRequest request, String adUserName,
			String password);
	
	
	Locale resolveLocale(HttpServletRequest request);
	
	/**
	 * 修改会话中的国际化资源语言
	 * @param request
	 * @param response
	 */
	void changeLocale(HttpServletRequest request, HttpServletResponse response, Locale locale); 
}
