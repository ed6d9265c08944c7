/*
 * Serves ranking pages and home-page ranking fragments for published videos and categories.
 * videoRankingsList lists root categories for the ranking index, while rankingList filters
 * published videos by category, sorts them by the ranking parameter and picks one of four injected
 * views from that same parameter. The home methods render fixed include views with ten items,
 * choosing a category-specific or global query from categoryId, or a time window from region.
 */
package com.calbedor.mam.view.action.front;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class RankingAction extends MultiActionBase {
	private String videoRankingsListView;
	private String newView;
	private String hotView;
	private String rankView;
	private String commentView;
	
	public String getNewView() {
		return newView;
	}

	public void setNewView(String newView) {
		this.newView = newView;
	}

	public String getHotView() {
		return hotView;
	}

	public void setHotView(String hotView) {
		this.hotView = hotView;
	}

	public String getRankView() {
		return rankView;
	}

	public void setRankView(String rankView) {
		this.rankView = rankView;
	}

	public String getVideoRankingsListView() {
		return videoRankingsListView;
	}

	public void setVideoRankingsListView(String videoRankingsListView) {
		this.videoRankingsListView = videoRankingsListView;
	}

	public ModelAndView videoRankingsList(HttpServletRequest request,HttpServletResponse response){
		SearchFilter searchFilter = getSearchFilter(request);
		// Defaults to an empty string and is only forwarded to the view here, not applied to the
		// category query.
		String ranking =  RequestUtil.getParameter(request, "ranking", "");
		PagedList<Category> plCat = getCategoryService().pagedRoot(searchFilter);
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request, getVideoRankingsListView(),plCat);
		return mvBuilder.add("serviceLocator", getServiceLocator()).add("ranking", ranking).getModelAndView();
	}
	
	public ModelAndView rankingList(HttpServletRequest request,HttpServletResponse response){
		SearchFilter searchFilter = getSearchFilter(request);
		// A catId of 0 leaves the video list unfiltered by category; the sort field and the view
		// both come from ranking, so ranking=rank sorts by rank desc and renders rankView.
		int catId = RequestUtil.getParameterAsInt(request, "catId");
		String ranking = RequestUtil.getParameter(request, "ranking", "");
		buildSearchFilter(searchFilter, catId, ranking);
		List<PublishedVideo> videos = getVideoService().listPublishedVideos(searchFilter);
		return ModelAndViewUtil.MODEL(request, buildView(ranking),videos).add("catId", catId).getModelAndView();
	}
	
	public ModelAndView homeHotVideos(HttpServletRequest request,
			HttpServletResponse response){
		
		// A missing parameter gives -1, so only a positive id takes the per-category branch; 0 and
		// negatives fall back to the global top ten by recent play count.
		int categoryId = RequestUtil.getParameterAsInt(request, "categoryId",-1);
		
		List<PublishedVideo> publishedVideos = new ArrayList<PublishedVideo>();
		if(categoryId > 0){
			
			publishedVideos =this.getServiceLocator().getVideoService().listCategoryVodCount(10, categoryId).getPageItems();
			
		}else{
			publishedVideos = this.getServiceLocator().getVideoService().listLastPlayCount(10).getPageItems();
		}
		
		return ModelAndViewUtil.MODEL(request, "include/index/rankingList-hotVideos").add("publishedVideos", publishedVideos).getModelAndView();
	}
	
	public ModelAndView homeRankVideos(HttpServletRequest request,
			HttpServletResponse response){
		
		// Same switch as homeHotVideos, but on rank values: a positive categoryId ranks within
		// that category, and anything else ranks across all videos.
		int categoryId = RequestUtil.getParameterAsInt(request, "categoryId",-1);
		
		List<PublishedVideo> publishedVideos = new ArrayList<PublishedVideo>();
		
		if(categoryId > 0){
			
			publishedVideos = this.getServiceLocator().getVideoService().listCategoryVodRank(10, categoryId).getPageItems();
			
		}else{
			publishedVideos = this.getServiceLocator().getVideoService().listLastRankValue(10).getPageItems();
		}
		
		return ModelAndViewUtil.MODEL(request, "include/index/rankingList-rankVideos").add("publishedVideos", publishedVideos).getModelAndView();
	}
	
	
	public ModelAndView homeHotCategorys(HttpServletRequest request , HttpServletResponse response){
		
		// Region names compare case-insensitively; any other value, including the default
		// totalCategory, selects the overall top ten, which the service returns as a plain list
		// rather than a paged one.
		String region = RequestUtil.getParameter(request, "region", "totalCategory");
	
		List<Category> categories = new ArrayList<Category>();
		
		if(region.equalsIgnoreCase("yestodayCategory")){
			
			categories = this.getServiceLocator().getCategoryService().listLastDayCount(10).getPageItems();
		}else if(region.equalsIgnoreCase("lastWeekCategory")){
			
			categories = this.getServiceLocator().getCategoryService().listLastweekCount(10).getPageItems();
		} else if(region.equalsIgnoreCase("lastMonthCategory")){

			categories = this.getServiceLocator().getCategoryService().listLastMonthCount(10).getPageItems();

		}else{
			categories = this.getServiceLocator().getCategoryService().listTopHotCategory(10);
		}
		
		return ModelAndViewUtil.MODEL(request, "include/index/rankingList-hotCategories").add("categories", categories).getModelAndView();
	}
	
	
	/**
	 * Mutates the caller's filter by adding the category condition, capping results at 50 and
	 * setting the sort. For ranking=createdTime the order becomes createdTime desc; an empty
	 * ranking or one containing spaces or symbols leaves any existing order untouched.
	 */
	private void buildSearchFilter(SearchFilter searchFilter,int catId, String ranking){
		if (catId != 0) {
			searchFilter.addEqCondition("categoryId", catId);
		}
		searchFilter.setMaxResults(50);
		// only plain field names may reach the order clause
		if (ranking.matches("[A-Za-z0-9_.]+")) {
			searchFilter.setOrderBy(ranking + " desc");
		}
	}
	
	/**
	 * Matching is exact and case-sensitive; every other value, including the empty default and
	 * fields like playCount that buildSearchFilter still sorts on, renders hotView.
	 */
	private String buildView(String ranking){
		if (ranking.equals("createdTime")) {
			return this.getNewView();
		} else if (ranking.equals("rank")) {
			return this.getRankView();
		} else if(ranking.equals("commentCount")){
			return this.getCommentView();
		} else {
			return this.getHotView();
		}
	}

	public String getCommentView() {
		return commentView;
	}

	public void setCommentView(String commentView) {
		this.commentView = commentView;
	}
}
