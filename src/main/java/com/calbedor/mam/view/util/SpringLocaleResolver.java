/*
 * Lets Spring MVC read and change the request locale by delegating both operations to an injected
 * ISessionService.
 */
package com.calbedor.mam.view.util;

import com.calbedor.mam.service.session.ISessionService;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.LocaleResolver;

public class SpringLocaleResolver implements LocaleResolver {

	/**
	 * Injected through setSessionService, which must run before either resolver method is called.
	 */
	private ISessionService sessionService;

	public Locale resolveLocale(HttpServletRequest request) {
		return sessionService.resolveLocale(request);
	}

	public void setLocale(HttpServletRequest request, HttpServletResponse response, Locale locale) {
		sessionService.changeLocale(request, response, locale);
	}

	public void setSessionService(ISessionService sessionService) {
		this.sessionService = sessionService;
	}
}
