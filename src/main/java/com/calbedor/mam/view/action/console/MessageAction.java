/*
 * Console listing and deletion of messages through the message service. list pages messages using
 * the request's search filter. delete looks up a message by its request id and removes it with the
 * request context.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Message;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class MessageAction extends MultiActionBase
{

	public ModelAndView list(HttpServletRequest request,
			HttpServletResponse response)
	{
		// The filter comes entirely from the request, so paging and conditions are whatever the
		// base class builds.
		PagedList<Message> messages = getMessageService().pagedMessages(
				getSearchFilter(request));
		return ModelAndViewUtil.MODEL(request, getListView()).add(messages).
				getModelAndView();
	}

	/**
	 * 删除单个信息
	 */
	public ModelAndView delete(HttpServletRequest request,
			HttpServletResponse response)
	{
		RequestContext requestContext = getRequestContext(request);
		int id = getId(request);
		Message message = getMessageService().getMessage(id);
		// An unknown id deletes nothing but still returns the success view, so repeating a delete
		// does not fail.
		if (message != null)
		{
			getMessageService().deleteMessage(message, requestContext);
		}
		return ModelAndViewUtil.MODEL(request, getSuccessView())
				.getModelAndView();
	}

}
