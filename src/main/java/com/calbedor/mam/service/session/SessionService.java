/*
 * Keeps login state in the HTTP session, with the logged-in User under currentUser and the chosen
 * Locale under MAS.Locale. Password login checks the name for XSS characters, authenticates
 * through IUserManager, refuses console access to users who may not use it and can write an
 * auto-login cookie. It then calls loginInternal, which swaps in a fresh session, stores the user
 * and saves login statistics. IDS login skips the password but shares loginInternal. Logins,
 * failures and logouts are logged through ILogManager with a RequestContext built before the
 * session changes.
 */
package com.calbedor.mam.service.session;

import com.calbedor.dev4.jdk16.servlet24.CookieHelper;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.Base64Util;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.UrlUtil;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.bo.ext.OperationType;
import com.calbedor.mam.exception.LoginException;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.exception.NotAllowedException;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IStatDynamicManager;
import com.calbedor.mam.manager.IUserManager;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.web.util.WebUtils;

/**
 * 会话服务
 */
public class SessionService implements ISessionService
{
	/** Cookie: 自动登录 */
	public static final String COOKIE_AUTOLOGIN = "masUser";
	
	/** 当前用户 */
	public static final String ATTRIBUTE_ADMIN_USER = "currentUser";
	
	/** 当前语言 */
	public static final String ATTRIBUTE_LOCALE = "MAS.Locale";
	
	private IUserManager userManager;
	private ILogManager actionlogManager;
	private IStatDynamicManager statDynamicManager;
			
	@Override
	public User getCurrentUser(HttpServletRequest request)
	{											
		// request.getSession() creates a session if none exists, so even an anonymous check such
		// as isLogined leaves a session behind.
		return (User) request.getSession().getAttribute(ATTRIBUTE_ADMIN_USER);
	}

	@Override
	public boolean isLogined(HttpServletRequest request)
	{
		if (getCurrentUser(request) != null)
		{
			return true;
		}
		return false;
	}

	@Override
	public RequestContext getRequestContext(HttpServletRequest request)
	{
		RequestContext requestContext = RequestContext
				.getWebRequestContext(request);
		User loginedUser = getCurrentUser(request);
		if(loginedUser != null)
		{
			// Only a logged-in user's name and id are copied; otherwise the context is returned as
			// RequestContext built it.
			requestContext.setUserName(loginedUser.getName());
			requestContext.setUserId(loginedUser.getId());
		}
		return requestContext;
	}

	@Override
	public void login(HttpServletRequest request, HttpServletResponse response,
			String userName, String password,boolean addCookie,boolean consoleLogin)
			throws MAMException
	{
		User currUser = null;
		// The context is built from the typed user name before any check, so the failure log
		// written during authentication names the account that was tried.
		RequestContext reqCtx = getRequestContext(request, userName);
		//用户名中是否含有非法字符
		if(RegexUtil.hasXssChar(userName))
		{
			throw new NotAllowedException("输入的用户名不能含有特殊字符。");
		}
		// Authentication failures are logged and rethrown as LoginException; the XSS rejection
		// above throws before anything is logged.
		currUser = validateUserNameAndPassword(userName, password, currUser, reqCtx);
		
		validateConsoleLogin(consoleLogin, currUser);
		
		recordLoginCookie(request, response, userName, password,addCookie);
		
			long loginedTimes = loginInternal(request, currUser);
			actionlogManager.recordLogin(reqCtx, loginedTimes, "登录成功");
			
			//加入当前用户
			statDynamicManager.record(reqCtx, OperationType.LOGINUSER, currUser);
		
	}
	private void recordLoginCookie(
			HttpServletRequest request,HttpServletResponse response,
			String userName,String password,boolean addCookie) {
		if(addCookie)
		{
			CookieHelper cookieHelper = new CookieHelper(request, response);
			int cookieAge = 7*24*60*60;//7天
			//日后考虑安全因素，设计一个token,然后存在数据库中
			String masUserInfo = UrlUtil.encode(Base64Util.encode(userName)+"_"+Base64Util.encode(password));
			// The cookie value is the Base64 user name and Base64 password joined by an
			// underscore, then URL-encoded, and it lives 7*24*60*60 = 604800 seconds.
			cookieHelper.addCookie(COOKIE_AUTOLOGIN, masUserInfo, cookieAge);
		}
	}

	private void validateConsoleLogin(boolean adminLogin, User currUser) {
		if(adminLogin&&!currUser.canLoginConsole()){
			throw new NotAllowedException("普通用户不能登录管理台，请使用个人中心进行所需操作，谢谢！");
		}
	}

	private User validateUserNameAndPassword(String userName, String password,
			User currUser, RequestContext reqCtx) {
		try{
			currUser = userManager.authenticate(userName, password);
			return currUser;
		}catch(MAMException ex){
			actionlogManager.recordLoginFailure(reqCtx, ex.getMessage(), ex);
			throw new LoginException("用户名或者密码错误，请确认输入无误后重试",ex);
		}
	}

	@Override
	public void loginViaIDS(HttpServletRequest request,
			HttpServletResponse response, String userName) {
		RequestContext reqCtx = getRequestContext(request, userName);
		User currUser = userManager.get(userName);
		if (currUser == null) {
			MAMException ex = new MAMException("该用户不存在: [" + userName + "]");
			actionlogManager.recordLoginFailure(reqCtx, "登录失败(通过IDS)", ex);
			throw ex;
		}else{
			long loginTimes = loginInternal(request, currUser);
			actionlogManager.recordLogin(reqCtx, loginTimes, "登录成功(通过IDS)");
		} 
	}

	@Override
	public void logout(HttpServletRequest request, HttpServletResponse response)
			throws MAMException
	{
		HttpSession session = request.getSession(false);
		
		CookieHelper cookieHelper = new CookieHelper(request, response);
		// The auto-login cookie is removed before the session check, so it is cleared even when no
		// session exists.
		cookieHelper.removeCookie(COOKIE_AUTOLOGIN);
		
		if (session == null)
		{
			return;
		}
		// The context must be read before invalidate, because it takes the user name and id from
		// the session.
		RequestContext reqCtx = getRequestContext(request);
		session.invalidate();
		
		//确保可以直接修改国际化资源语言
		this.changeLocale(request, null ,null);
		
		actionlogManager.recordLogout(reqCtx, "退出登录");
	}
	
	/**
	 * 获取请求上下文
	 * @param request HTTP请求
	 * @param userName 登录用户名
	 * @return 请求上下文
	 */
	RequestContext getRequestContext(HttpServletRequest request,String userName)
	{
		// The context is filled from the session first, and then its user name is overwritten with
		// the given one; a user id from a session user, if any, is kept.
		RequestContext requestContext = getRequestContext(request);
		requestContext.setUserName(userName);
		return requestContext;
	}

	/**
	 * 登录系统
	 * @param request HTTP请求
	 * @param currUser 当前用户
	 */
	private long loginInternal(HttpServletRequest request, User currUser)
	{
		HttpSession oldSession = request.getSession(false);
		Map<String, Object> oldAttrs = new HashMap<String, Object>();
		// Attributes are copied out before invalidate discards them, then put into the new
		// session, so the session changes at login while its values survive.
		if (oldSession != null)
		{
			Enumeration<?> names = oldSession.getAttributeNames();
			while (names.hasMoreElements())
			{
				String name = (String) names.nextElement();
				oldAttrs.put(name, oldSession.getAttribute(name));
			}
			oldSession.invalidate();
		}
		HttpSession session = request.getSession(true);
		for (Map.Entry<String, Object> entry : oldAttrs.entrySet())
		{
			session.setAttribute(entry.getKey(), entry.getValue());
		}
		session.setAttribute(ATTRIBUTE_ADMIN_USER, currUser);
		
		// A locale the user saved earlier overrides any locale carried over from the old session.
		if(currUser.hasChoosedLocale())
		{
			changeLocale(request,null,currUser.buildUserChoosedLocale());
		}
		
		//保存当前登录用户的登录时间及登录IP
		currUser.setPrevLoginIP(currUser.getCurrLoginIP());
		// The current values move into the previous fields before they are overwritten below, so
		// the record holds both this login and the last one.
		currUser.setPrevLoginTime(currUser.getCurrLoginTime());
		currUser.setCurrLoginIP(RequestUtil.getClientIP(request));
		currUser.setCurrLoginTime(System.currentTimeMillis());
		// updateLoginTimes gives the new count, which is returned after the user is saved and is
		// used in the login log.
		long loginTimes = currUser.updateLoginTimes();
		
		userManager.update(currUser);
		return loginTimes;
	}

	public void setUserManager(IUserManager userManager)
	{
		this.userManager = userManager;
	}
	
	public ILogManager getActionlogManager() {
		return actionlogManager;
	}

	public void setActionlogManager(ILogManager actionlogManager) {
		this.actionlogManager = actionlogManager;
	}

	@Override
	public boolean isAdmin(HttpServletRequest request) {
		User user = getCurrentUser(request);
		return userManager.isAdminUser(user);
	}
	/** 
	* 验证AD域用户名以及密码
	* @param request
	* @param adUserName
	* @param password
	*/
	@Override
	public void loginAdUser(HttpServletRequest request,String adUserName,
			String password) {
		try{
			// Only authenticates; unlike login, it puts nothing in the session and writes no login
			// record.
			userManager.authenticateAD(adUserName,password);
			
		}catch(MAMException ex){
			throw new LoginException(ex);
		}
		
		
	} 

	@Override
	public Locale resolveLocale(HttpServletRequest request) {
		// WebUtils.getSessionAttribute does not create a session; a stored locale wins over the
		// user's saved locale and the request's locale.
		Locale locale = (Locale) WebUtils.getSessionAttribute(request, ATTRIBUTE_LOCALE);
		if (locale == null) {
			locale = determineDefaultLocale(request);
		}
		return locale;
	}
	
	/**
	 * Determine the default locale for the given request,
	 * called if no locale session attribute has been found.
	 * <p>Returns the locale chosen by the current user if there is one,
	 * otherwise the HTTP request's locale.
	 * @param request current HTTP request
	 * @return the default locale
	 * @see javax.servlet.http.HttpServletRequest#getLocale()
	 */
	protected Locale determineDefaultLocale(HttpServletRequest request) {
		User user = getCurrentUser(request);
		if(user!=null)
		{
			Locale userChoosedLocale = user.buildUserChoosedLocale();
			if(userChoosedLocale != null)
			{
				return userChoosedLocale;
			}
		}
		// request.getLocale comes from the Accept-Language header, or from the server default when
		// that header is absent.
		return request.getLocale();
	}

	@Override
	public void changeLocale(HttpServletRequest request, HttpServletResponse response,
			Locale locale) {
		// A null locale, as logout passes, makes WebUtils remove the attribute instead of setting
		// it; response is not used.
		WebUtils.setSessionAttribute(request, ATTRIBUTE_LOCALE, locale);
	}
	
	public void setStatDynamicManager(IStatDynamicManager statDynamicManager) {
		this.statDynamicManager = statDynamicManager;
	}
}
