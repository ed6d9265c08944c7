/*
 * Renders the portal page configured as the success view and exposes the injected ServiceLocator
 * to it under "serviceLocator", so the page template can call services itself. The locator arrives
 * through the overridden setter, which stores it in this class's own field.
 */
package com.calbedor.mam.view.action.front;

import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.action.ServiceLocator;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 门户首页
 */
public class FrontAction extends MultiActionBase {

	private ServiceLocator serviceLocator;

	/**
	 * Reads no request parameters; the model holds only the locator.
	 */
	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndViewUtil util = ModelAndViewUtil.MODEL(request, this.getSuccessView());
		util.add("serviceLocator", serviceLocator);
		return util.getModelAndView();
	}

	@Override
	public void setServiceLocator(ServiceLocator serviceLocator) {
		this.serviceLocator = serviceLocator;
	}
}
