/*
 * Renders pages for choosing which videos belong to a sample. listVideosInSample combines a
 * filtered page of all videos with the sample and its current members. updateVideosInSample passes
 * the chosen ids to the video service. listVideos shows only videos in five given statuses.
 * videoListView is set through its setter, and the other view names come from the base class.
 */
package com.calbedor.mam.view.servlet.clip;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.Sample;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class SampleVideoAction extends MultiActionBase {
	/**
	 * Name of the view rendered by listVideos, supplied through setVideoListView.
	 */
	private String videoListView;

	public String getVideoListView() {
		return videoListView;
	}

	public void setVideoListView(String videoListView) {
		this.videoListView = videoListView;
	}

	public ModelAndView listVideosInSample(HttpServletRequest request,
			HttpServletResponse response) {
		int sampleId = getId(request);
		SearchFilter searchFilter = getSearchFilter(request);
		PagedList<MASVideo> list = getVideoService().pagedVideos(searchFilter);
		Sample sample = getSampleService().getSample(sampleId);
		List<MASVideo> videosInSample = getVideoService().listMASVideoBySample(
				sampleId);

		// The sample and its current videos travel as request attributes, while the paged list of
		// all videos matching the filter goes into the model.
		request.setAttribute("sample", sample);
		request.setAttribute("videosInSample", videosInSample);
		return ModelAndViewUtil.MODEL(request, getListView(), list)
				.getModelAndView();
	}

	public ModelAndView updateVideosInSample(HttpServletRequest request,
			HttpServletResponse response) {
		RequestContext requestContext = getRequestContext(request);
		int sampleId = getId(request);
		// Every value submitted under videosInSample is read as an int and passed with the sample
		// id to the video service.
		int[] videoIds = RequestUtil.getParameterAsIntArray(request,
				"videosInSample");
		getVideoService()
				.updateVideosInSample(requestContext, sampleId, videoIds);
		return ModelAndViewUtil.MODEL(request, getSuccessView())
				.getModelAndView();
	}
	
	public ModelAndView listVideos(HttpServletRequest request,
			HttpServletResponse response) {
		SearchFilter sf = getSearchFilter(request);
		// Only videos in these five statuses are listed, ordered by id, and the model also gets
		// type set to sample.
		sf.addInCondition("status",
				new Object[] {
						VideoConst.VideoStatusEnum.SUC_DONE,
						VideoConst.VideoStatusEnum.PUBLISHFAILED,
						VideoConst.VideoStatusEnum.CHECK_PASS,
						VideoConst.VideoStatusEnum.PUBLISHING,
						VideoConst.VideoStatusEnum.PUBLISHED });
		sf.setOrderBy("id");
		PagedList<MASVideo> videos = getVideoService().pagedVideos(sf);
		return ModelAndViewUtil.MODEL(request, getVideoListView(), videos)
				.add("type", "sample").getModelAndView();
	}
}
