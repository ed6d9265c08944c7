/*
 * Renders the page header configured as the success view, exposing the injected ServiceLocator
 * under "serviceLocator". Both the getter and the setter are overridden to use this class's own
 * field, so any inherited code that calls getServiceLocator sees the same instance.
 */
package com.calbedor.mam.view.action.front;

import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.action.ServiceLocator;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class FrontHeadAction extends MultiActionBase {

	private ServiceLocator serviceLocator;

	/**
	 * Returns this class's field, which the overriding setter fills.
	 */
	@Override
	public ServiceLocator getServiceLocator() {
		return serviceLocator;
	}

	@Override
	public void setServiceLocator(ServiceLocator serviceLocator) {
		this.serviceLocator = serviceLocator;
	}

	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndViewUtil util = ModelAndViewUtil.MODEL(request, this.getSuccessView());
		util.add("serviceLocator", serviceLocator);
		return util.getModelAndView();
	}
}
