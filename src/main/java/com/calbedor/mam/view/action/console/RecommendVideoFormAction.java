/*
 * Builds and submits the recommended-video form. formBackingObject looks up the published video
 * for each recommendation, puts them on the request as videos, and then wraps a new or stored
 * RecommendVideo in the command. onSubmit ignores the bound command and adds recommendations from
 * the video ids posted as videosInBill.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.RecommendVideo;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.RequestTranslator;

import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

/**
 * 推荐视频
 */

public class RecommendVideoFormAction extends FormControllerBase {
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		RequestContext requestContext = getRequestContext(request);
		// Every posted videosInBill value is parsed as an int, and the whole array is passed in
		// one call.
		int[] videoIds = RequestUtil.getParameterValuesAsInt(request, "videosInBill");
		getVideoService().addNewRecommendVideo(requestContext, videoIds);
		return ModelAndViewUtil.MODEL(request, getSuccessView()).getModelAndView();
	}
	
	@Override
	protected Object formBackingObject(HttpServletRequest request) throws Exception {
		// 准备视频数据
		IVideoService videoService = getVideoService();
		List<RecommendVideo> rvs = videoService.listRecommendVideos(5);
		List<PublishedVideo> videos = new LinkedList<PublishedVideo>();
		// Each published video is fetched by the recommend video's id, keeping the order that
		// listRecommendVideos returned.
		for(RecommendVideo s : rvs){
			PublishedVideo v = videoService.getPublishedVideo(s.getId());
			videos.add(v);
		}
		
		// It is set on the request rather than on the command, so it is available for display on
		// both the new and the edit form.
		request.setAttribute("videos", videos);
		int id = RequestTranslator.getId(request);
		if (id == 0) {
			RecommendVideo recommendVideo = new RecommendVideo();
			return new GenericForm<RecommendVideo>(recommendVideo, true);
		}
		RecommendVideo recommendVideo = videoService.getRecommendVideo(id);
		return new GenericForm<RecommendVideo>(recommendVideo, false);
	}
	
	
}
