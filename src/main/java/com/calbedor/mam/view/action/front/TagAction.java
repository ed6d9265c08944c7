/*
 * Front-end tag pages: a paged list of tags in use by published videos, the same tags as XML, and
 * the published videos carrying one tag, looked up by its title.
 */
package com.calbedor.mam.view.action.front;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.Tag;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;

@SuppressWarnings("deprecation")
public class TagAction extends MultiActionBase {
	
	private String listVideosView;

	public ModelAndView list(HttpServletRequest request,HttpServletResponse response){
		SearchFilter sf = getSearchFilter(request);
		// Tags not used by any published video are left out of both the page list and the XML.
		sf.addGreaterThan("publishedUsedCount", new Long(0));
		PagedList<Tag> tags = this.getTagService().pagedTags(sf);
		return ModelAndViewUtil.MODEL(request, getListView(), tags).getModelAndView();
	}
	
	public ModelAndView listXML(HttpServletRequest request, HttpServletResponse response){
		SearchFilter sf = getSearchFilter(request);
		sf.addGreaterThan("publishedUsedCount", new Long(0));
		
		// The XML covers at most 20 tags from listMaxUser under the same filter; it is written
		// directly and null is returned, so no view renders.
		String xml = this.getTagService().getTagXMLStr(this.getTagService().listMaxUser(sf,20));
		
		try {
			response.getWriter().print(xml);
		} catch (Exception e) {
			LOG.error("slide xml product error! ",e);
		}
		
		return null;
	}
	
	private static final Logger LOG = Logger.getLogger(TagAction.class);
	
	public ModelAndView listVideos(HttpServletRequest request, HttpServletResponse response){
		String title = request.getParameter("title");
		Tag tag = this.getTagService().getTag(title);
		
		// An unknown title renders the same view with no tag or videos.
		if(tag == null){
			return ModelAndViewUtil.MODEL(request, this.getListVideosView()).getModelAndView();
		}
		SearchFilter searchFilter = getSearchFilter(request);
		PagedList<PublishedVideo> publishedVideosInTag = getVideoService().pagedPublishedVideosByTag(title, searchFilter);
		// The same paged list is added under videosInTag, under list and once without a key, so
		// templates may read it by any of these.
		return ModelAndViewUtil.MODEL(request, this.getListVideosView(),tag).add("videosInTag", publishedVideosInTag).add("list", publishedVideosInTag).add(publishedVideosInTag).add("serviceLocator", this.getServiceLocator()).getModelAndView();
	}

	public String getListVideosView() {
		return listVideosView;
	}

	public void setListVideosView(String listVideosView) {
		this.listVideosView = listVideosView;
	}
}
