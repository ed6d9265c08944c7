/*
 * Console actions for tags: a paged list of tags, deletion of one tag, and a paged list of the
 * videos that carry a tag. The tag to delete is chosen by the request id, while the video list
 * selects its tag by the title parameter.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.Tag;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class TagAction extends MultiActionBase {
	private String listVideosView;
	
	@SuppressWarnings("unchecked")
	public ModelAndView list(HttpServletRequest request, HttpServletResponse response) {
		PagedList<Tag> tags = getVideoService().pagedTags(getSearchFilter(request));
		return ModelAndViewUtil.MODEL(request, getListView()).add(tags).getModelAndView();
	}

	/**
	 * Removes the tag's links from videos and from published videos before deleting the tag
	 * itself, all under the same request context.
	 */
	public ModelAndView delete(HttpServletRequest request,HttpServletResponse response) {
		getSessionService().getRequestContext(request);
		RequestContext re = getSessionService().getRequestContext(request);
		Tag tag = getVideoService().getTag(getId(request));
		getTagService().deleteVideoTag(tag,re);
		getTagService().deletePublishedVideoTag(tag,re);
		getVideoService().deleteTag(re, tag);
		return ModelAndViewUtil.MODEL(request, getSuccessView()).getModelAndView();
	}
	
	@SuppressWarnings("unchecked")
	public ModelAndView listVideos(HttpServletRequest request,HttpServletResponse response) {
		// The title is used twice: getTag resolves the tag for display, and pagedVideosByTag
		// queries by the same title string rather than by the tag's id.
		String title = request.getParameter("title");
		Tag tag = getTagService().getTag(title);
		SearchFilter searchFilter = getSearchFilter(request);
		PagedList<MASVideo> videosInTag = getVideoService().pagedVideosByTag(title, searchFilter);
		return ModelAndViewUtil.MODEL(request, getListVideosView(),videosInTag) 
							.add("tag", tag)
							.getModelAndView();
	}

	public String getListVideosView() {
		return listVideosView;
	}

	public void setListVideosView(String listVideosView) {
		this.listVideosView = listVideosView;
	}
	
}
