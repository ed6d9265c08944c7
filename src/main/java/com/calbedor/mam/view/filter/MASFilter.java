/*
 * Acts as the gatekeeper for every request. It wraps the request for XSS filtering, clears cache
 * headers, then runs a fixed series of checks in order: debug bypass, database configuration,
 * startup error, server and session service presence, setup completion, license validity,
 * plugin-only mode, and running or starting state. Last come the login and permission checks,
 * chosen by path prefix. Each check either passes the request down the chain, forwards to an
 * internal page, or redirects the browser, and then returns, so the first check that matches
 * decides the outcome. The only state kept across requests is the servlet context captured in
 * init, which holds the server and session service. Before the login checks, a stored "masUser"
 * cookie is used to log the user in.
 */
package com.calbedor.mam.view.filter;

import com.calbedor.dev4.exception.LicenseException;
import com.calbedor.dev4.jdk16.servlet24.CookieHelper;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.servlet24.ResponseUtil;
import com.calbedor.dev4.jdk16.utils.Base64Util;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.dev4.jdk16.utils.UrlUtil;
import com.calbedor.dev4.jdk16.xss.AntiXSSRequest;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.MediaAssetServer;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.service.session.ISessionService;
import com.calbedor.mam.sys.license.MASLicense;
import com.calbedor.mam.view.listener.MASStartupListener;
import com.calbedor.mam.view.util.UrlHelper;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/** <p>Filter implements class ，输出mas.Version到http应答头“X-MAS-Server”
 */
public class MASFilter implements Filter {
	private final static Logger LOG = Logger.getLogger(MASFilter.class);

	/**
	 * loginURI is matched by suffix further down, while the other public paths are matched exactly
	 * or by prefix.
	 */
	private String loginURI = "/console/login.do", setupURIPrefix = "/console/setup/";
	private String setupURI = setupURIPrefix + "setup.do";
	private String licenseURI = "/console/version.jsp";
	private String indexURI = "/index.jsp";
	private String debugURI = "/sysinfo/";
	private String springErrorURI ="/springError.jsp";
	private String startingURI = "/WEB-INF/jsps/starting.jsp";
	private String errorURI = "/WEB-INF/jsps/exception.jsp";
	private String rejectURI = "/WEB-INF/jsps/rejectUserOperate.jsp";
	private String remindForWCMOnlyURI = "/WEB-INF/jsps/limitation/onlyForWCMPlugin.html";
	/**
	 * Public and static, unlike the other targets; it is the forward target whenever the database
	 * is not configured.
	 */
	public static String setupDBURI = "/WEB-INF/jsps/console/setup/setupDB.jsp";
	/**
	 * Set in init and cleared in destroy; every lookup of the server, the session service and the
	 * URL helper goes through this context.
	 */
	private ServletContext application;
	
	private static final String HEADER_MAS_SERVER = "X-MAS-Server";
	/** <p>For visit config source url 
	 */
	public static final String ORIGINURL_PARAM = "originUrl";
	
	public void doFilter(ServletRequest servletRequest,
			ServletResponse servletResponse, FilterChain chain)	throws IOException, ServletException {
		HttpServletResponse response = (HttpServletResponse)servletResponse;
		// Cache headers are cleared before any branch, so forwarded error pages and redirects also
		// carry them.
		ResponseUtil.clearCache(response);
		
		HttpServletRequest request = (HttpServletRequest)servletRequest;
		//xss filtering
		request = new AntiXSSRequest(request);
		
		String servletPath = request.getServletPath();
		// Skips every later check, including the database and login checks, but only for paths
		// under debugURI.
		if(ignore(servletPath, request.getParameter("mas.isDebug"))) {
			chain.doFilter(request, servletResponse);
			return;
		}
		
		// Checked before the startup error attribute, so an unconfigured database always leads to
		// the database setup page.
		if(MASStartupListener.databaseNotConfiged(application)) {
			RequestUtil.forward(request, response, setupDBURI);
			return;
		}
		
		// A LicenseException still lets front requests through, while other requests see the
		// version page; any other startup error goes to the Spring error page.
		Throwable startupError = (Throwable)application.getAttribute("startupError");
		if(startupError != null) {
			request.setAttribute("startupError", startupError);
			if(startupError instanceof LicenseException) {
				if(UrlHelper.isFrontRequest(request)) {
					chain.doFilter(request, servletResponse);
				} else {
					RequestUtil.forward(request, response, this.licenseURI);
				}
			} else {
				RequestUtil.forward(request, response, this.springErrorURI);
			}
			return;
		}
		
		MediaAssetServer mamServer = (MediaAssetServer)MASContextUtil.getMediaAssetServer(application);
		ISessionService sessionService = MASContextUtil.getSessionService(application);
		if(mamServer == null || sessionService == null) {
			RequestUtil.forward(request, response, this.springErrorURI);
			return;
		}

		// Until setup completes, only the exact setup URI passes; everything else gets a browser
		// redirect to it, so the address bar changes.
		if(!mamServer.setupCompleted()) {
			if(setupURI.equals(servletPath)) {
				chain.doFilter(request, servletResponse);
				return;
			}
			//redirect to setup page first
			LOG.info("not setup yet and access page is not setupPage, so redirect; servletPath=[" + servletPath + "]");
			redirect(response, request, setupURI);
			return;
		}
		
		//setup completed ...
		MASLicense masLicense = mamServer.getLicenseInfo();
		//if license is invalid...
		if(!masLicense.isValid()) {
			// With an invalid license, front pages stay reachable while every other path is sent
			// to the version page by internal forward.
			if(UrlHelper.isFrontRequest(request)) {
				chain.doFilter(request, servletResponse);
			} else {
				RequestUtil.forward(request, response, licenseURI);
			}
			return;
		}
		// Plugin-only mode blocks only front requests; other requests continue to the checks
		// below.
		if(mamServer.isJustForWCMPluginOnly()) {
			if(UrlHelper.isFrontRequest(request)) {
				RequestUtil.forward(request, response, remindForWCMOnlyURI);
				return;
			}
		}
		
		//header for monitor...
		String masServerInfo = String.valueOf(mamServer.getVersion());
		// If the version renders as V and the node key as N, the header reads "V; N"; other
		// editions send just "V".
		if(masLicense.isEnterpriseEdition()) {
			masServerInfo += "; "+mamServer.getNodeKey();
		}
		// Set only once setup and license checks have passed, so responses from the earlier
		// branches lack this header.
		response.setHeader(HEADER_MAS_SERVER, masServerInfo);
		
		// The startup error is placed under the standard servlet error attribute, where the
		// exception page can read it.
		if(!mamServer.isRunning()) {
			//server start failed...
			request.setAttribute("javax.servlet.error.exception", mamServer.getStartupError());
			RequestUtil.forward(request, response, this.errorURI);
			return;
		}
		
		if(LOG.isTraceEnabled()) {
			LOG.trace("mamServer status: "+mamServer.getStatus() + "; " + RequestUtil.getRequestInfo(request)+"; All Headers: "+RequestUtil.getAllHeadersStr(request));
		}

		// Tested after isRunning, so this branch is reached only when the server reports itself as
		// both running and starting.
		if(mamServer.isStarting()) {
			RequestUtil.forward(request, response, this.startingURI);
			return;
		}
		
		//start the server succeed
		loginIfHadCookie(response, request, sessionService);
		if(MASContextUtil.inDebugMode()) {
			response.setHeader("MAS.locale", String.valueOf(sessionService.resolveLocale(request)));
		}
		
		//以下地址无需登录即可访问
		if(indexURI.equals(servletPath)		//登录
				|| servletPath.startsWith(UrlHelper.prefixOfFrontURI)
				|| servletPath.endsWith(loginURI)		//登录
				|| servletPath.startsWith(UrlHelper.servicesOfURI)
				|| servletPath.startsWith(UrlHelper.prefixOfSysApiURI)
				|| servletPath.startsWith(UrlHelper.prefixOfOpenApiURI)
			) {
			// Public paths: the index page exactly, any path ending in loginURI, and the front,
			// services, system API and open API prefixes.
			chain.doFilter(request, servletResponse);
			return;
		}
		
		// "My" pages need any logged-in user; anonymous visitors are redirected to the index page.
		if(servletPath.startsWith(UrlHelper.prefixOfMyURI)) {
			if(sessionService.isLogined(request)) {
				chain.doFilter(request, servletResponse);
			} else {
				//redirect to login first ...
				redirect(response, request, indexURI);
			}
			return;
		}
		
		// May be null for anonymous requests; the console check and hasSystemAdminPermission both
		// receive it as is.
		User user = sessionService.getCurrentUser(request);
		UrlHelper urlHelper = MASContextUtil.getUrlHelper(application);
		
		// A console user must be able to log in to the console, and must also pass
		// assertUserOperate for this request, or the reject page is forwarded.
		if(servletPath.startsWith(UrlHelper.prefixOfConsoleURI)){
			//对于控制台，只有可登录控制台的用户可以访问，其他用户重定向到控制台登录页。
			if(user ==null || !user.canLoginConsole()){
				redirect(response, request, loginURI);
			}else{
				//检查用户是否有当前操作的权限
				if(urlHelper.assertUserOperate(request)){
					chain.doFilter(request, servletResponse);
				}else{
					RequestUtil.forward(request, response, rejectURI);
				}
			}
			return;
		}
		
		//其余地址只有系统管理员可以访问
		if(urlHelper.hasSystemAdminPermission(user)) {
			chain.doFilter(request, servletResponse);
		} else {
			//not system admin, so redirect to index page
			redirect(response, request, indexURI);
		}
	}

	/**
	 * Returns true only when the parameter is exactly "true", debug mode is on and the path starts
	 * with debugURI.
	 */
	private boolean ignore(String servletPath, String debugValue) {
		if (!"true".equals(debugValue) || !MASContextUtil.inDebugMode()) {
			return false;
		}
		return servletPath.startsWith(this.debugURI);
	}

	/**cookie中保存的用户名、密码解析、登录
	 * @param request
	 */
	private void loginIfHadCookie(HttpServletResponse response, HttpServletRequest request,ISessionService sessionService) {
		CookieHelper cookieHelper = new CookieHelper(request, response);
		String cookieValue = cookieHelper.getValue("masUser");
		String user = null,pwd = null;
		// Nothing to do when a session already exists or no cookie is present.
		if(sessionService.isLogined(request) || cookieValue == null) {
			return;
		}
		try {
			// The cookie is URL-decoded and split on "_"; part 0 and part 1 are each
			// Base64-decoded into user and password. A value with no "_" throws on index 1, which
			// the catch below handles.
			user = Base64Util.decode(UrlUtil.decode(cookieValue).split("_")[0]);
			pwd = Base64Util.decode(UrlUtil.decode(cookieValue).split("_")[1]);
		} catch (Exception e) {
			LOG.info("cookie保存的账号信息解析出错", e);
			cookieHelper.removeCookie("masUser");
			return;
		}
		try {
			sessionService.login(request, response, user, pwd, true, false);
		} catch (MAMException e) {
			LOG.info("cookie保存的账号信息已无效", e);
			// A failed login removes the cookie, so later requests do not retry the same stale
			// login.
			cookieHelper.removeCookie("masUser");
		}
	}
	
	public void init(FilterConfig config) throws ServletException {
		LOG.info("the filter ["+config.getFilterName()+"] initing...");

		this.application = config.getServletContext();
		LOG.info("the filter ["+config.getFilterName()+"] inited.");
	}
	
	public void destroy() {
		this.application = null;
		LOG.info("the filter destroyed.");
	}
	
	private void redirect(HttpServletResponse response, HttpServletRequest request, String uri) throws IOException {
		// The leading "/" of uri is stripped before it is appended to the context URL, e.g.
		// "/console/login.do" becomes the context URL followed by "console/login.do".
		response.sendRedirect(RequestUtil.getContextUrl(request) + StringHelper.removeBeginPart(uri, "/"));
	}
	
	/**
	 * Builds uri plus "?originUrl-param=" plus the current request URL. With a query string, URL
	 * and query are encoded together; without one, the plain URL is appended. A trailing slash on
	 * the context URL is dropped when uri starts with "/".
	 */
	void redirectWithOriginUrlMark(HttpServletResponse response, HttpServletRequest request, String uri, String originUrlParam) throws IOException {
		String qryStr = RequestUtil.getQueryString(request);
		String uriWithOriginUrl = null;
		if(uri.startsWith("/")) {
			uriWithOriginUrl = StringHelper.removeLastSlashChar(RequestUtil.getContextUrl(request)) + uri;
		}  else {
			uriWithOriginUrl = RequestUtil.getContextUrl(request) + uri;
		}
		uriWithOriginUrl += "?" + originUrlParam + "=";
		if(qryStr != null){
			uriWithOriginUrl += UrlUtil.encode(request.getRequestURL().toString()+"?"+qryStr);
		} else{
			uriWithOriginUrl += request.getRequestURL();
		}
		response.sendRedirect(uriWithOriginUrl);
	}
	
}
