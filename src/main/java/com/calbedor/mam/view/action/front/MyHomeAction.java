/*
 * Builds the personal home page of the signed-in user: the user is looked up by the name held in
 * the request context, and the page model carries that user, the raw toUrl parameter and a paged
 * list of the user's action log entries, newest first.
 */
package com.calbedor.mam.view.action.front;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Actionlog;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 
 * <功能概述>公共门户 个人中心
 * 
 */
public class MyHomeAction extends MultiActionBase{
	
	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Passed to the view unchanged, and null when the parameter is absent.
		String toUrl = request.getParameter("toUrl");
		RequestContext requestContext = this.getRequestContext(request);
		User user = this.getUserService().get(requestContext.getUserName());
		ModelAndViewUtil util = ModelAndViewUtil.MODEL(request, this.getSuccessView());
		util.add("user",user);
		util.add("toUrl",toUrl);
		SearchFilter searchFilter = SearchFilter.getDefault();
		searchFilter.setOrderBy("createdTime desc");
		PagedList<Actionlog> list = this.getLogService().pagedActionlogByUser(searchFilter,user);
		util.add("list",list);
		return util.getModelAndView();
	}
}
