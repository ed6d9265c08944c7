/*
 * Gives JSTL pages access to business services and the logged-in user. The constructor finds a
 * ServiceLocator once per request; every getter then delegates to that locator. getCurrentUser
 * asks the session service for the user bound to this request.
 */
package com.calbedor.mam.view.util;

import com.calbedor.mam.bo.User;
import com.calbedor.mam.service.IImageService;
import com.calbedor.mam.service.ILiveService;
import com.calbedor.mam.service.IRepositoryService;
import com.calbedor.mam.service.IVideoServerService;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.service.session.ISessionService;
import com.calbedor.mam.util.SpringUtil;
import com.calbedor.mam.view.action.ServiceLocator;

import javax.servlet.http.HttpServletRequest;

import org.springframework.context.ApplicationContext;

/**
 * PageHelper封装了一部分提供给JSTL的函数，使JSTL更加强大 1).令在JSTL页面中能够调用相关业务代码，可以做的更复杂
 * 
 */
public class PageHelper {

	private HttpServletRequest request;
	private ServiceLocator serviceLocator;

	public PageHelper(HttpServletRequest request) {
		this.request = request;
		this.serviceLocator = lookupServiceLocator();
	}

	/**
	 * @deprecated 尽量避免使用PageHelper里的 Service
	 * @see IVideoService
	 */
	@Deprecated
	public IVideoService getVideoService() {
		return serviceLocator.getVideoService();
	}

	public ISessionService getSessionService() {
		return serviceLocator.getSessionService();
	}
	
	public IImageService getImageService(){
		return serviceLocator.getImageService();
	}

	/**
	 * @see IRepositoryService
	 * @deprecated 尽量避免使用PageHelper里的 Service
	 */
	@Deprecated
	public IRepositoryService getRepositoryService() {
		return serviceLocator.getRepositoryService();
	}

	/**
	 * @deprecated 请勿直接引用Service<br>
	 *             尽量避免使用PageHelper里的 Service <br>
	 * @see ILiveService
	 */
	@Deprecated
	public ILiveService getLiveService() {
		return serviceLocator.getLiveService();
	}

	/**
	 * @see IVideoServerService
	 * @deprecated 尽量避免使用PageHelper里的 Service
	 */
	@Deprecated
	public IVideoServerService getVideoServerService() {
		return serviceLocator.getVideoServerService();
	}

	public User getCurrentUser() {
		//从session中获取用户
		return serviceLocator.getSessionService().getCurrentUser(request);
	}
	
	private ServiceLocator lookupServiceLocator(){
		// A locator stored on the request is preferred. instanceof is false both for null and for
		// any other type, so either case falls through to the Spring lookup.
		Object obj = request.getAttribute("serviceLocator");
		if (obj instanceof ServiceLocator) {
			return (ServiceLocator) obj;
		}
		ApplicationContext ctx = SpringUtil.getApplicationContext(request);
		// Uses the "serviceLocator" bean from the application context found for this request. A
		// bean of another type would fail at this cast.
		return (ServiceLocator) ctx.getBean("serviceLocator");
	}
}
