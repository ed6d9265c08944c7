/*
 * Console pages for video push records: paged lists of failed and succeeded pushes, re-pushing a
 * video, and deleting a failed record. Both list views receive the video service under
 * "videoService" alongside the paged list. push and delete redirect back to the failed list
 * afterwards.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.cis4.util.RequestUtil;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.FailPushRecordVideo;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.SucPushRecordVideo;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 视频推送记录
 */
public class PushRecordVideoAction extends MultiActionBase{
	
	/**
	 * View name for the succeeded list, set through setListSucPushVideoView. The failed list uses
	 * the base class's getListView.
	 */
	String listSucPushVideoView;

	public ModelAndView list (HttpServletRequest request, HttpServletResponse response) {
		SearchFilter sf = getSearchFilter(request);
		PagedList<FailPushRecordVideo> pl = getRecordAppService().pagedFailPushVideos(sf);

		// This list holds failed push records only.
		return ModelAndViewUtil.MODEL(request, getListView(), pl).add("videoService", getVideoService()).getModelAndView();
	}
	
	public ModelAndView listSucPushVideo (HttpServletRequest request, HttpServletResponse response) {
		SearchFilter sf = getSearchFilter(request);
		PagedList<SucPushRecordVideo> pl = getRecordAppService().pagedSucPushVideos(sf);

		return ModelAndViewUtil.MODEL(request, getListSucPushVideoView(), pl).add("videoService", getVideoService()).getModelAndView();
	}

	/**
	 * 推送
	 */
	public ModelAndView push (HttpServletRequest request, HttpServletResponse response) {
		// This RequestUtil is the cis4 class, not the dev4 one used by the other console actions.
		int videoId = RequestUtil.getParameterAsInt(request, "videoId");
		MASVideo video = getVideoService().getMASVideo(videoId);
		RequestContext requestContext = getRequestContext(request);
		getRecordAppService().push(video, requestContext);
		try {
			// A redirect failure is only printed. The method still returns null, so no view is
			// rendered.
			response.sendRedirect(new StringBuilder("./main.do?method=list").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 删除推送失败记录
	 */
	public ModelAndView delete (HttpServletRequest request, HttpServletResponse response) {
		int id = RequestUtil.getParameterAsInt(request, "id");
		// The id is looked up among failed-push records only, and the record found there is passed
		// to delete.
		FailPushRecordVideo pushRecordVideo = getRecordAppService().getFailPushRecordVideo(id);
		getRecordAppService().delete(pushRecordVideo);
		try {
			response.sendRedirect(new StringBuilder("./main.do?method=list").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getListSucPushVideoView() {
		return listSucPushVideoView;
	}

	public void setListSucPushVideoView(String listSucPushVideoView) {
		this.listSucPushVideoView = listSucPushVideoView;
	}
}
