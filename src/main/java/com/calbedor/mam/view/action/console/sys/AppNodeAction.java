/*
 * Lists distribution nodes for the console: the request is turned into a search filter, the node
 * manager returns one page of matches, and the view path is held in a settable field.
 */
package com.calbedor.mam.view.action.console.sys;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.mam.distributed.IAppNodeManager;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.RequestTranslator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * AppNode（分发节点）的相关动作服务类  
 * 
 *
 */
public class AppNodeAction extends MultiActionBase {
	/**
	 * 业务访问对象 分发节点的服务
	 */
	private IAppNodeManager appNodeManager;

	/**
	 * 列出分发节点列表
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView list(HttpServletRequest request, HttpServletResponse response) {
		SearchFilter sf = RequestTranslator.getSearchFilter(request);
		// Unlike the MODEL builders used elsewhere, no view name is passed here; the builder is
		// created from the request alone.
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.modelAsCoC(request);
		mvBuilder.add(appNodeManager.pagedObjects(sf));
		return mvBuilder.getModelAndView();
	}
	//---------------------setter和getter
	/**
	 * 分发节点管理类
	 * @param appNodeManager
	 */
	public void setAppNodeManager(IAppNodeManager appNodeManager) {
		// Must be injected before list is called, since list uses it for paging.
		this.appNodeManager = appNodeManager;
	}
	
	/**
	 * 跳转页面
	 */
	private String successView;
	
	/**
	 * 获取跳转页面
	 */
	@Override
	public String getSuccessView() {
		return successView;
	}
	/**
	 * 设置跳转页面
	 */
	@Override
	public void setSuccessView(String successView) {
		this.successView = successView;
	}
}
