/*
 * Serves the console screens for filter word groups. list shows paged groups together with any
 * errMsg carried in the request. delete removes a single group only after checking it with the
 * service's canDelete, and deleteGroups removes every checked group in one service call. All
 * changes go through the filter word service, under the current user, and then render the success
 * view.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.mam.bo.FilterWordGroup;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * @description 敏感词组管理类MultiAction
 */
public class FilterWordGroupAction extends MultiActionBase
 {

	/**
	 * 显示敏感词组列表
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView list(HttpServletRequest request,
			HttpServletResponse response)
	{
		PagedList<FilterWordGroup> pl = this.getFilterWordService()
				.pagedFilterWordGroups(this.getSearchFilter(request));
		
		// A message passed in the errMsg request parameter is shown on the list page.
		String msg = request.getParameter("errMsg");
		
		return ModelAndViewUtil.MODEL(request, getListView(), pl).addMessage(msg).getModelAndView();
	}

	/**
	 * 删除敏感词组
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView delete(HttpServletRequest request,
			HttpServletResponse response)
	{
		FilterWordGroup fwg = getFilterWordService().getFilterWordGroup(getId(request));
		// The handler stops here if no group exists for the requested id, before any message is
		// built.
		AssertUtil.notNull(fwg,"fwg is null!");
		
		StringBuffer sb = new StringBuffer();
		// The message opens with the group name, and the bracket is closed by whichever outcome
		// text is appended below.
		sb.append("删除敏感词组[").append(fwg.getName());
		// When canDelete returns true, the group is left in place and the message tells the user
		// the group still contains words. Only the other branch calls deleteFilterWordGroup.
		if (getFilterWordService().canDelete(fwg))
		{
			sb.append("]失败，该敏感词组中含有敏感词，不能删除！");
			return ModelAndViewUtil.MODEL(request, getSuccessView()).addMessage(sb.toString()).getModelAndView();
		}
		else
		{
			getFilterWordService().deleteFilterWordGroup(fwg,this.getCurrentUser(request));
		}
		sb.append("]成功!");

		return ModelAndViewUtil.MODEL(request, getSuccessView())
				.addMessage(sb.toString()).getModelAndView();
	}

	/**
	 * 批量删除敏感词组
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView deleteGroups(HttpServletRequest request,
			HttpServletResponse response)
	{
		// The ids come from the checked values of the checkbox parameter. The deletion goes to the
		// service as one batch under the current user.
		int ids[]=RequestUtil.getCheckBoxValuesAsInt(request, "checkbox");
		getFilterWordService().deleteFilterWordGroups(ids,getCurrentUser(request));
		return ModelAndViewUtil.MODEL(request, getSuccessView()).getModelAndView();
	}

}
