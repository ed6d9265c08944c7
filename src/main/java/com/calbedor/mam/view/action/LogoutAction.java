/*
 * Logs out the current session if one is logged in, then always returns the configured success
 * view. The session service and the view name are injected through setters.
 */
package com.calbedor.mam.view.action;

import com.calbedor.mam.service.session.ISessionService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

/**
 * description: 退出
 */
public class LogoutAction implements Controller {

	private ISessionService sessionService;
	private String successView;
	
	@Override
	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		// Checking first means a second logout, or one after the session has expired, just shows
		// the view.
		if(sessionService.isLogined(request)) {
			sessionService.logout(request, response);
		}
		// The view name is whatever setSuccessView stored, or null if nothing was configured.
		return new ModelAndView(getSuccessView());
	}

	public ISessionService getSessionService() {
		return sessionService;
	}

	public void setSessionService(ISessionService sessionService) {
		this.sessionService = sessionService;
	}

	public String getSuccessView() {
		return successView;
	}

	public void setSuccessView(String successView) {
		this.successView = successView;
	}

}
