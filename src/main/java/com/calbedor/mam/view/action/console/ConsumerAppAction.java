/*
 * Lists, deletes and displays consumer applications for the console. list pages them through the
 * request's SearchFilter. delete and detail both fetch the application by the request id. delete
 * then removes it on behalf of the current user and returns the success view, while detail hands
 * it to the detail view.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.mam.bo.ConsumerApp;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.service.IConsumerAppService;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 消费应用管理Action
 * 
 */
public class ConsumerAppAction extends MultiActionBase {
	public ModelAndView list(HttpServletRequest request, HttpServletResponse response) {
		SearchFilter sf = this.getSearchFilter(request);
		ModelAndViewUtil mvUtil = ModelAndViewUtil.MODEL(request, this.getListView(), this.getConsumerAppService()
			.pagedConsumerApps(sf));
		return mvUtil.getModelAndView();
	}
	
	public ModelAndView delete(HttpServletRequest request, HttpServletResponse response) {
		User currUser = this.getCurrentUser(request);
		IConsumerAppService consumerAppService = this.getConsumerAppService();
		// The entity is loaded first, and that object rather than the id is what delete receives,
		// together with the user.
		ConsumerApp consumerApp = consumerAppService.get(this.getId(request));
		consumerAppService.delete(currUser, consumerApp);
		
		return ModelAndViewUtil.MODEL(request, this.getSuccessView()).getModelAndView();
	}
	
	public ModelAndView detail(HttpServletRequest request, HttpServletResponse response) {
		ConsumerApp consumerApp = this.getConsumerAppService().get(this.getId(request));
		ModelAndViewUtil mvUtil = ModelAndViewUtil.MODEL(request, this.getDetailView(), consumerApp);
		return mvUtil.getModelAndView();
	}
}
