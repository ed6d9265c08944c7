/*
 * Shows the logged-in user's activity log. list pages that user's log entries, newest first, and
 * detail shows one entry only when it was recorded for the user making the request, otherwise
 * answering with a forbidden status. Both views' names are bean properties set through setters.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Actionlog;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.util.FormatUtil;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.OutlinePageHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 用户动态
 */
public class UserDynamicAction extends MultiActionBase {
	private String userDynamicListView;
	private String userDynamicDetailView;

	public ModelAndView list(HttpServletRequest request,
			HttpServletResponse response) {
		// 获取当前用户
		RequestContext requestContext = getRequestContext(request);
		// The user is resolved from the request context's name, so the log shown is always the
		// caller's own.
		User user = getUserService().get(requestContext.getUserName());
		// 取出当前用户的操作日志，按时间以倒序的方式排列
		SearchFilter searchFilter = getSearchFilter(request);
		// Overrides any ordering the request supplied, so entries always run from newest to
		// oldest.
		searchFilter.setOrderBy("createdTime desc");
		PagedList<Actionlog> list = getLogService().pagedActionlogByUser(
				searchFilter, user);
		ModelAndViewUtil util = ModelAndViewUtil.MODEL(request, getUserDynamicListView());
		// The helper object is not kept, so only what its constructor does with the request
		// matters.
		new OutlinePageHelper(request);
		util.add("list", list);
		util.add("user", user);
		return util.getModelAndView();
	}

	public ModelAndView detail(HttpServletRequest request,
			HttpServletResponse response) {
		int id = getId(request);
		Actionlog actionlog = getLogService().getActionlog(id);
		RequestContext requestContext = getRequestContext(request);
		// Entries recorded for another user name get 403; returning a null ModelAndView renders no
		// view.
		if (!requestContext.getUserName().equals(actionlog.getUserName())) {
			response.setStatus(HttpServletResponse.SC_FORBIDDEN);
			return null;
		}
		ModelAndViewUtil util = ModelAndViewUtil.MODEL(request, getUserDynamicDetailView());
		// The text fields are passed through FormatUtil.replaceNull before going into the model,
		// and the raw entry is added as well.
		util.add("actionlogName", FormatUtil.replaceNull(actionlog
				.getUserName()));
		util.add("actionlogUserAgent", FormatUtil.replaceNull(actionlog
				.getUserAgent()));
		util.add("actionlogDetail", FormatUtil.replaceNull(actionlog
				.getDetail()));
		util.add("actionlogObjectKey", FormatUtil.replaceNull(actionlog
				.getObjectKey()));
		util.add("actionlog", actionlog);
		return util.getModelAndView();
	}

	public String getUserDynamicListView() {
		return userDynamicListView;
	}

	public void setUserDynamicListView(String userDynamicListView) {
		this.userDynamicListView = userDynamicListView;
	}

	public String getUserDynamicDetailView() {
		return userDynamicDetailView;
	}

	public void setUserDynamicDetailView(String userDynamicDetailView) {
		this.userDynamicDetailView = userDynamicDetailView;
	}

}
