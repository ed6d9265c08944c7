/*
 * Console pages for events and their listener configurations, all backed by the injected
 * IMASEventManager. list shows paged events with the newest first. listListener shows the
 * listeners of one event in descending order number and passes the eventKey back to the view.
 * deleteListener removes a listener and then redirects to listListener for the same event, so the
 * user returns to that event's list.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.cis4.util.RequestUtil;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.ext.ListenerConfig;
import com.calbedor.mam.bo.ext.MASEvent;
import com.calbedor.mam.model.ext.IMASEventManager;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 事件管理的Controller
 */
public class MASEventAction extends MultiActionBase
{
	/**
	 * Injected through setEventManager; every handler calls it, so it must be set before any
	 * request is served.
	 */
	private IMASEventManager eventManager;
	private String listListenerView;
	/**
	 * 查询事件
	 */
	public ModelAndView list(HttpServletRequest request,
			HttpServletResponse response)
	{
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request,
				getListView());
		SearchFilter sf = getSearchFilter(request);
		// Any ordering taken from the request is replaced, so events are always sorted newest
		// first by creation time.
		sf.setOrderBy("createdTime desc");
		PagedList<MASEvent> events = eventManager.pagedObjects(sf);
		mvBuilder.add(events);
		return mvBuilder.getModelAndView();
	}

	/**
	 * 查看某事件对应的监听器
	 */
	public ModelAndView listListener(HttpServletRequest request,
			HttpServletResponse response)
	{
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request,
				getListListenerView());
		String eventKey = RequestUtil.getParameter(request, "eventKey");
		// The filter carries paging from the request together with the event-key condition added
		// next.
		SearchFilter sf = getSearchFilter(request);
		sf.addEqCondition("eventKey", eventKey);//查询给定事件的监听器
		sf.setOrderBy("order desc");//依序号降序
		PagedList<ListenerConfig> listeners = eventManager.pagedListenerConfigs(sf);
		mvBuilder.add(listeners);
		mvBuilder.add("eventKey", eventKey);//回传eventKey，添加监听器时需要
		return mvBuilder.getModelAndView();
	}

	/**
	 * 删除给定的监听器 
	 */
	public ModelAndView deleteListener(HttpServletRequest request,
			HttpServletResponse response)
		throws IOException
	{
		// The request context and the current user are both passed to the manager along with the
		// listener to delete.
		RequestContext requestContext = getRequestContext(request);
		int id = getId(request);
		ListenerConfig listener = eventManager.getListenerConfig(id);
		// eventKey is read before deletion because the redirect still needs it.
		String eventKey = listener.getEventKey();
		eventManager.deleteListener(requestContext, listener,getCurrentUser(request));
		// Sends the client back to the listener list of the same event. The response is complete
		// after the redirect, so no view is rendered.
		response.sendRedirect("../MASEvent/main.do?method=listListener&eventKey="+eventKey);
		return null;
	}

	public IMASEventManager getEventManager()
	{
		return eventManager;
	}

	public void setEventManager(IMASEventManager eventManager)
	{
		this.eventManager = eventManager;
	}
	
	public String getListListenerView()
	{
		return listListenerView;
	}

	public void setListListenerView(String listListenerView)
	{
		this.listListenerView = listListenerView;
	}
}
