/*
 * Renders the portal home page configured as the success view. The model holds the injected
 * ServiceLocator under "serviceLocator" and the five latest front messages under "messages". The
 * message service is reached through that same locator, which the overridden setter stores in this
 * class's own field.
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
public class HomeAction extends MultiActionBase {

	private ServiceLocator serviceLocator;

	public ModelAndView handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndViewUtil util = ModelAndViewUtil.MODEL(request, this.getSuccessView());
        util.add("serviceLocator", serviceLocator);
        // The count of 5 passed here sets how many messages the page shows.
        util.add("messages", serviceLocator.getMessageService().listLatestfrontMessage(5));
        return util.getModelAndView();
    }

	@Override
	public void setServiceLocator(ServiceLocator serviceLocator) {
		this.serviceLocator = serviceLocator;
	}
}
