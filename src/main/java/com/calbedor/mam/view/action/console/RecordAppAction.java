/*
 * Lists and deletes record-push apps through the record app service. listRecordApp builds a filter
 * from the request, fetches one page and passes it to the view along with the live service; delete
 * loads the app by request id and removes it under the current user's context.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.RecordApp;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class RecordAppAction extends MultiActionBase {
	
	/**
	 * 回推APP列表
	 */
	public ModelAndView listRecordApp(HttpServletRequest request, HttpServletResponse response) {
		SearchFilter sf = getSearchFilter(request);
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.modelAsCoC(request);
		PagedList<RecordApp> pl = getRecordAppService().pagedRecordApp(sf);
		
		mvBuilder.add(pl);
		mvBuilder.add("liveService", getLiveService());
		return mvBuilder.getModelAndView();
	}
	/**
	 * 删除回推APP
	 */
	public ModelAndView delete(HttpServletRequest request,
			HttpServletResponse response) {
		// 当前登录用户
		RequestContext reqCtx = getRequestContext(request);
				
		// 取得回推APP
		int id = getId(request);
		RecordApp app = getRecordAppService().getRecordApp(id);
		// The app is loaded first because deleteRecordApp takes the object together with the
		// request context, not the id.
		getRecordAppService().deleteRecordApp(app, reqCtx);
		return ModelAndViewUtil.MODEL(request, getSuccessView()).getModelAndView();
	}
	
}
