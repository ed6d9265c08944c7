/*
 * Console actions for video thumbnails: a paged list filtered by video, deletion of a single
 * thumbnail, and republishing a video's thumbnails. list and rePublishThumb both render
 * thumbListView, while delete renders the success view with a confirmation message.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.Thumb;
import com.calbedor.mam.service.IThumbService;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.RequestTranslator;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class ThumbAction extends MultiActionBase {

	// view
	private String thumbListView;
	
	public String getThumbListView() {
		return thumbListView;
	}

	public void setThumbListView(String thumbListView) {
		this.thumbListView = thumbListView;
	}

	public ModelAndView list(HttpServletRequest request, HttpServletResponse response) {
		SearchFilter sf = getSearchFilter(request,"videoId");
		 
		PagedList<Thumb> pagedThumbs = getThumbService().pagedThumbs(sf );
		return ModelAndViewUtil.MODEL(request, getThumbListView())
							.add(pagedThumbs)
							.getModelAndView();
												
	}
	
	public ModelAndView delete(HttpServletRequest request, HttpServletResponse response) {

		int thumbId = getId(request);
		IThumbService thumbService = getThumbService();
		// Loaded before deleteThumb runs, so its file name is still available for the confirmation
		// message.
		Thumb thumb = thumbService.getThumb(RequestTranslator.getId(request));
		RequestContext requestContext = getRequestContext(request);
		thumbService.deleteThumb(requestContext, thumbId );
		return ModelAndViewUtil.MODEL(request, getSuccessView())
				.addMessage("成功删除缩略图：["+ thumb.getFileName() + "]")
				.getModelAndView();
	}
	
	public ModelAndView rePublishThumb(HttpServletRequest request, HttpServletResponse response) throws IOException {
		RequestContext reqCtx = getRequestContext(request);
		int videoId = getId(request);
		MASVideo video = getVideoService().getMASVideo(videoId);
		// Republishing runs before the query below, so the list shown reflects its result.
		getVideoService().rePublishThumb(video,reqCtx);
		SearchFilter sf = getSearchFilter(request);
		// Limits the list to thumbs of the same video id that was just republished.
		sf.addCondition("=", "videoId", videoId);
		PagedList<Thumb> pagedThumbs = getThumbService().pagedThumbs(sf);
		return ModelAndViewUtil.MODEL(request, getThumbListView())
				.add(pagedThumbs)
				.getModelAndView();
	}
}
