/*
 * Renders the video search results page: a paged list of published videos selected by the
 * request's search filter, together with the echoed sWord parameter and the service locator for
 * use in the view.
 */
package com.calbedor.mam.view.action.front;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class SearchVideoAction extends MultiActionBase {
	
	private String videoListView;
	
	public ModelAndView search(HttpServletRequest request, HttpServletResponse response){
		// Defaults to an empty string and is added to the model as sWord; the query itself uses
		// only the filter built by getSearchFilter.
		String sWord = RequestUtil.getParameter(request, "sWord", "");
		
		ModelAndViewUtil util = ModelAndViewUtil.MODEL(request, this.getVideoListView());
		SearchFilter searchFilter = getSearchFilter(request);
		PagedList<PublishedVideo> videoList = this.getVideoService().pagedPublishedVideos(searchFilter);
		util.add("list", videoList);
		util.add("sWord", sWord);
		util.add("serviceLocator", super.getServiceLocator());
		return util.getModelAndView();
	}

	public String getVideoListView() {
		return videoListView;
	}

	public void setVideoListView(String videoListView) {
		this.videoListView = videoListView;
	}
}
