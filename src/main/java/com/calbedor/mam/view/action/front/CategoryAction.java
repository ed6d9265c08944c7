/*
 * Front-end handlers for categories (栏目) and their videos: root category pages, per-category and
 * per-type video lists, a category tree as a view or as JSON, a ranking list filtered by language
 * and year, and a JSON video list. Category data comes from the category service and video data
 * from the video service. Each view-returning handler renders a view name set through the setters
 * or inherited from the base class. The two JSON handlers write the response themselves and return
 * null.
 */
package com.calbedor.mam.view.action.front;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.servlet24.ResponseUtil;
import com.calbedor.dev4.jdk16.utils.JSONUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.VideoCategory;
import com.calbedor.mam.constant.CategoryConst;
import com.calbedor.mam.util.TreeWrapper;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/** 
* <pre>前端栏目管理Action类</pre>     
*/
public class CategoryAction extends MultiActionBase{
	/**
	 * View used both by listVideos when isIndex is not "yes" and by treeView.
	 */
	private String videoListView;
	private String videoListByTypeView;
	private String indexListView; // 首页视频列表
	private String videoRankingListView;//视频排行列表
	//没有选择时，设定的字符串
	private final static String NOSELECT = "noSelect";
	/*
	 * <p>Description: 用于列出一级栏目</p> 
	 * @param request
	 * @param response
	 * @return 
	 */
	public ModelAndView list(HttpServletRequest request, HttpServletResponse response) {
		SearchFilter searchFilter=getSearchFilter(request); 
		//按已发布视频个数（不小于零）过滤一级栏目
		searchFilter.addGreaterThanEquals("pubVideoCount", new Long(0));
		// Root categories are paged with the request's filter plus the added pubVideoCount
		// condition.
		PagedList<Category> pl=this.getCategoryService().pagedRoot(searchFilter);
		return ModelAndViewUtil.MODEL(request, getListView(),pl).getModelAndView();
	}

	/**
	 * 列出所有上的视频
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView listVideos(HttpServletRequest request,HttpServletResponse response){
		//栏目id
		int categoryId = getId(request);
		//判断是否是首页
		String indexPage = request.getParameter("isIndex");
		 //列出所有上栏目的视频
		SearchFilter searchFilter = getSearchFilter(request);
		// Both branches put the same list in twice, as the main model object and under "list",
		// together with categoryId and serviceLocator.
		PagedList<PublishedVideo> list = this.getVideoService().pagedPublishedVideosByCategoryForFront(categoryId, searchFilter);
		// Only the exact value "yes" selects the index view; null or any other value uses the
		// normal video list view.
		if(null!=indexPage&&indexPage.equals("yes"))
			return ModelAndViewUtil.MODEL(request,getIndexListView(),list).add("serviceLocator",this.getServiceLocator()).add("categoryId", categoryId)
										.add("list", list).getModelAndView();
		else
			return ModelAndViewUtil.MODEL(request,getVideoListView(),list).add("serviceLocator",this.getServiceLocator()).add("categoryId", categoryId)
										.add("list", list).getModelAndView();	
	}
	
	/**
	 * 树形显示
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView treeView(HttpServletRequest request,HttpServletResponse response){
		RequestUtil.getParameter(request, "appKey", "");
		List<Category> categories = getCategoryService().listAllCategories();
		// All categories are passed to TreeWrapper, and the view receives the result under
		// "treeNode".
		TreeWrapper<Category> treeNode = TreeWrapper.build(Category.class).setElements(categories);
		return ModelAndViewUtil.MODEL(request, this.getVideoListView())
									.add("treeNode", treeNode).getModelAndView();
	
	}
	
	public ModelAndView videoListByType(HttpServletRequest request,HttpServletResponse response){
		// typeId is only handed back to the view under "typeId"; the listed types belong to the
		// parentId category, whose Category object is added as "catName".
		int typeId = getId(request);
		SearchFilter searchFilter = getSearchFilter(request);
		int parentId = RequestUtil.getParameterAsInt(request, "parentId");
		//获取栏目名
		Category cate = this.getCategoryService().getCategory(parentId);
		//获取栏目下分类
		PagedList<Category> types = this.getCategoryService().pagedTypesByCategory(parentId, searchFilter);		
		return ModelAndViewUtil.MODEL(request, getVideoListByTypeView(),types).add("catName",cate)
									.add("typeId", typeId).add("serviceLocator", this.getServiceLocator()).getModelAndView();
	}
	
	
	
	public ModelAndView jsonTree(HttpServletRequest request,
			HttpServletResponse response) {
		List<Category> categories = getCategoryService().listAllCategories();
		// The tree is built from every category; the mediaType parameter below only adds disabled
		// elements.
		TreeWrapper<Category> treeWrapper = TreeWrapper.build(Category.class).setElements(categories);
		
		/**
		 * 如果是点播则查出点播栏目，否则不操作
		 */
		CategoryConst.mediaTypeEnum mediaTypeEnum1 = (CategoryConst.mediaTypeEnum) RequestUtil.getParameterAsEnum(request, "mediaType", CategoryConst.mediaTypeEnum.class);
		// Only mediaType=RECORD marks the VOD categories as disabled; any other or missing value
		// adds no disabled elements.
		if(CategoryConst.mediaTypeEnum.RECORD == mediaTypeEnum1) {
			List<Category> categoryList = getCategoryService().listVODCategories();
			treeWrapper.setDisableElements(categoryList);
		} 		
		
		// An IOException while writing is only printed, and the handler still returns null, so no
		// view is rendered.
		try {
			ResponseUtil.json(response, treeWrapper.display(TreeWrapper.DisplayPolicy.JSONVIEW));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;			
	}
	
	/**
	 * 列出类型下的视频列表
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView videoRankingList(HttpServletRequest request,HttpServletResponse response){
		
		// A typeId of 0 means no type was chosen. For example, id=0&parentId=3 lists the
		// video-category entries for 3, while id=5 loads category 5 and uses its id.
		int typeId = RequestUtil.getParameterAsInt(request, "id");
		int parentId = RequestUtil.getParameterAsInt(request, "parentId");
		// A default filter that is not read from the request, so this first query ignores the
		// request's paging parameters.
		SearchFilter searchFilter = SearchFilter.getDefault();
		//通过id 列出类型
		PagedList<VideoCategory> videos ;
		if(typeId == 0){
			videos = this.getVideoService().pagedVideoCategoriesByType(parentId, searchFilter);
		}else{
			Category type = this.getCategoryService().getCategory(typeId);
			videos = this.getVideoService().pagedVideoCategoriesByType(type.getId(), searchFilter);
		}
		// A second filter for the videos themselves: optional equality conditions on lang and year
		// plus a sort order.
		SearchFilter sfVideo = SearchFilter.getDefault();
		String lang = RequestUtil.getParameter(request, "lang", null);
		String year = RequestUtil.getParameter(request, "year", null);
		String ranking = RequestUtil.getParameter(request, "ranking", null);
		if (StringHelper.isNotEmpty(lang)) {
			sfVideo.addEqCondition("lang", lang);
		}
		if (StringHelper.isNotEmpty(year)) {
			sfVideo.addEqCondition("year", year);
		}
		// ranking=new sorts by createdTime and ranking=rank by rank; anything else, including no
		// value, sorts by playCount. Every order is descending.
		if("new".equals(ranking)){
			sfVideo.setOrderBy("createdTime desc");
		}else if("rank".equals(ranking)){
			sfVideo.setOrderBy("rank desc");
		}else{
			sfVideo.setOrderBy("playCount desc");
		}
		
		// The videos are drawn from the video-category entries found above and then filtered and
		// sorted by sfVideo.
		PagedList<PublishedVideo> masvideos = this.getVideoService().pagedPublishedVideosByType(videos, sfVideo);
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request, getVideoRankingListView(), masvideos);
		// lang and year are echoed back so the view can keep the chosen filters; ranking is not
		// echoed.
		return mvBuilder.add("serviceLocator", this.getServiceLocator()).add("id", typeId)
												.add("lang", lang).add("year", year).getModelAndView();		
	}	
	
	

	/**
	 * 列出所有上的视频，返回json
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException 
	 */
	public ModelAndView listVideos4JSON(HttpServletRequest request,HttpServletResponse response) throws IOException{
		//栏目id
		int categoryId = getId(request);
		// The encoding must be set before getWriter is called, or the writer would not use UTF-8.
		response.setCharacterEncoding("UTF-8");
		  //列出所有上栏目的视频
		  SearchFilter searchFilter = getSearchFilter(request);
		  // Uses pagedPublishedVideosByCategory, not the ForFront variant that listVideos uses.
		  PagedList<PublishedVideo> list = this.getVideoService().pagedPublishedVideosByCategory(categoryId, searchFilter);
		  // The page is serialized with JSONUtil and printed directly; returning null skips view
		  // rendering.
		  String str = JSONUtil.toJSONArray(list, null);
		  response.getWriter().print(str);
		  return null;
	}
	
	/**
	 * 获取视频排行视图
	 * @return
	 */
	public String getVideoRankingListView() {
		return videoRankingListView;
	}
	
	/**
	 * 设置首页视频列表视图名
	 * @param indexListView
	 */
	public void setIndexListView(String indexListView) {
		this.indexListView = indexListView;
	}
	
	/**
	 * 得到首页视频列表视图名
	 * @return
	 */
	public String getIndexListView() {
		return indexListView;
	}
	/**
	 * 得到根据栏目取类型下视频的视图
	 * @return
	 */
	public String getVideoListByTypeView() {
		return videoListByTypeView;
	}
	
	/**
	 * 设置根据栏目取类型下视频的视图
	 * @param videoListByTypeView
	 */
	public void setVideoListByTypeView(String videoListByTypeView) {
		this.videoListByTypeView = videoListByTypeView;
	}
	/**
	 * 得到视频列表视图
	 * @return
	 */
	public String getVideoListView() {
		return videoListView;
	}
	/**
	 * 设置视频列表视图
	 * @param videoListView
	 */
	public void setVideoListView(String videoListView) {
		this.videoListView = videoListView;
	}
	
	
	/**
	 * 设置视频排行视图
	 * @param videoRankingListView
	 */
	public void setVideoRankingListView(String videoRankingListView) {
		// Injected view name, read only by videoRankingList.
		this.videoRankingListView = videoRankingListView;
	}
}
