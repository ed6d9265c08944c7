/*
 * Serves the console pages that link published videos to a subject. updateVideosEntry shows every
 * published video next to the subject and the videos it already holds, listVideos pages published
 * videos alone, and updateVideoList saves the chosen video ids against the subject.
 * updateVideosEntry exposes the subject's videos as the request attribute videosInSubject, and
 * updateVideoList reads its ids from a parameter of that same name.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.Subject;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class SubjectVideoAction extends MultiActionBase
{
	
	/**
	 * View name for listVideos, injected through setVideoListView and kept apart from the
	 * inherited list view that updateVideosEntry renders.
	 */
	private String videoListView;
	
	public ModelAndView updateVideosEntry(HttpServletRequest request,
			HttpServletResponse response)
	{
		// One request id selects the subject both for loading it and for paging its videos.
		int subjectId = this.getId(request);
		SearchFilter searchFilter = this.getSearchFilter(request);
		PagedList<PublishedVideo> list = this.getVideoService()
				.pagedPublishedVideos(searchFilter);
		Subject subject = this.getSubjectService().getSubject(subjectId);
		// A second filter is built from the same request, so the subject's videos are paged with
		// the same request parameters as the full list.
		List<PublishedVideo> videosInSubject = this.getVideoService()
				.pagedPublishedVideoBySubject(subjectId, this.getSearchFilter(
						request));
		request.setAttribute("subject", subject);
		request.setAttribute("videosInSubject", videosInSubject);
		return ModelAndViewUtil.MODEL(request, getListView(), list).getModelAndView();
	}
	
	public ModelAndView listVideos(HttpServletRequest request,
			HttpServletResponse response)
	{
		PagedList<PublishedVideo> videos = this.getVideoService()
				.pagedPublishedVideos(getSearchFilter(request));
		return ModelAndViewUtil.MODEL(request, getVideoListView(), videos).getModelAndView();
	}
	
	public ModelAndView updateVideoList(HttpServletRequest request,
			HttpServletResponse response)
	{
		RequestContext requestContext = this.getRequestContext(request);
		int subjectId = this.getId(request);
		// Each submitted videosInSubject value becomes one int, and the whole array goes to
		// updateSubjectVideo with the request context and subject id.
		int[] videoIds = RequestUtil.getParameterValuesAsInt(request,
				"videosInSubject");
		this.getSubjectService().updateSubjectVideo(requestContext, subjectId,
				videoIds);
		return ModelAndViewUtil.MODEL(request, this.getSuccessView()).getModelAndView();
	}

	public String getVideoListView()
	{
		return videoListView;
	}

	public void setVideoListView(String videoListView)
	{
		this.videoListView = videoListView;
	}
}
