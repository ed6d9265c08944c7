/*
 * Serves published videos to viewers through three handler methods. play loads a MASVideo,
 * increments its play count and shows the detail view. newList and list read a SearchFilter from
 * the request. A full-text search returns VideoSearchRecord pages in the search template, and any
 * other query returns PublishedVideo pages. list also adds a thumbnail URL map, the total count
 * and the search word to the model.
 */
package com.calbedor.mam.view.action.front;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.VideoSearchRecord;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.RequestTranslator;
import com.calbedor.mam.view.util.UrlHelper;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 点播视频Action
 *
 *
 */
public class VODAction extends MultiActionBase {

  /**
   * 查询结构列表模板
   */
  private String listVideoSearchView;

  /** 查询结构列表模板
   */
  public String getListVideoSearchView() {
    return listVideoSearchView;
  }

  /** 查询结构列表模板
   */
  public void setListVideoSearchView(String listVideoSearchView) {
    this.listVideoSearchView = listVideoSearchView;
  }

  private String todayVideoView;



  /**
   * 视频点播
   */
  public ModelAndView play(HttpServletRequest request,
      HttpServletResponse response) {
    // The play count is increased on each request before the detail view renders, with the video
    // as its model.
    MASVideo video = this.getVideoService().getMASVideo(getId(request));
    getCountService().videoPlayCountIncrease(video.getId());
    return ModelAndViewUtil.MODEL(request, this.getDetailView(), video).getModelAndView();
  }

  public ModelAndView newList(HttpServletRequest request,
      HttpServletResponse response) {
    SearchFilter searchFilter = this.getSearchFilter(request);
    // The status parameter is parsed as a VideoStatusEnum and added as an equality condition
    // before the search kind is decided.
    searchFilter.addEqCondition("status", RequestUtil.getParameterAsEnum(request,
        "status", VideoConst.VideoStatusEnum.class));
    ModelAndViewUtil.MODEL(request, this.getListVideoSearchView());
    // The filter decides the result type: full-text queries give VideoSearchRecord pages in
    // listVideoSearchView, others give PublishedVideo pages in the list view, and each model also
    // receives the service locator.
    if (getVideoService().isFullTextSearch(searchFilter)) {
      PagedList<VideoSearchRecord> videos = this.getVideoService().publishedSearch(searchFilter);
      //util的模型是业务对象集合
      return ModelAndViewUtil.MODEL(request, this.getListVideoSearchView(), videos)
          .add("serviceLocator", this.getServiceLocator()).getModelAndView();
    } else {
      PagedList<PublishedVideo> list =
          this.getVideoService().pagedPublishedVideos(searchFilter);
      return ModelAndViewUtil.MODEL(request, this.getListView(), list)
          .add("serviceLocator", this.getServiceLocator()).getModelAndView();
    }

  }

  /**
   * 浏览视频列表
   */
  public ModelAndView list(HttpServletRequest request,
      HttpServletResponse response) {
    ModelAndViewUtil util = ModelAndViewUtil.MODEL(request, this.getSuccessView());
    SearchFilter searchFilter = this.getSearchFilter(request);
    ServletContext application = request.getSession().getServletContext();
    // The URL helper comes from the servlet context and turns each video into a thumbnail URL for
    // the map below.
    UrlHelper urlHelper = MASContextUtil.getUrlHelper(application);
    Map<String,String> map = new HashMap<String,String>();
    if (getVideoService().isFullTextSearch(searchFilter)) {
      util = ModelAndViewUtil.MODEL(request, this.getListVideoSearchView());
      PagedList<VideoSearchRecord> list =
          this.getVideoService().publishedSearch(searchFilter);
      // Search records carry only a MASVideo id, so each item on the page loads its MASVideo to
      // build the thumbnail URL; the map is keyed by thumbnail name, and a repeated name keeps the
      // last URL.
      for(VideoSearchRecord videoSearchRecord:list.getPageItems()){
        MASVideo video =  this.getVideoService().getMASVideo(videoSearchRecord.getMasVideoId());
        map.put(videoSearchRecord.getThumbName(), urlHelper.getThumbUrl(video,null));
      }
      util.add("list", list);
      util.add("videosCount", list.getTotalItemCount());
    } else {
      // Other queries use newListView, and the PublishedVideo itself builds its thumbnail URL
      // without another lookup.
      util = ModelAndViewUtil.MODEL(request, this.getNewListView());
      PagedList<PublishedVideo> list =
          this.getVideoService().pagedPublishedVideos(searchFilter);
      for(PublishedVideo video :list.getPageItems()){
        map.put(video.getThumbName(), urlHelper.getThumbUrl(video,null));
      }
      util.add("videosCount", list.getTotalItemCount());
      util.add("list", list);
    }
    //搜索词传回页面
    util.add("videosUrl", map);
    // The search word read from the request goes back to the page as sWord.
    String sWord = RequestTranslator.getSearchWord(request);
    util.add("sWord", sWord);
    return util.getModelAndView();
  }

  /**
   * 视频点播列表模板
   */
  private String newListView;

  /** 视频点播列表模板
   */
  public String getNewListView() {
    return this.newListView;
  }

  /** 视频点播列表模板
   */
  public void setNewListView(String newListView) {
    this.newListView = newListView;
  }

  /**
   * 今日看文章模板
   */
  public void setTodayVideoView(String todayVideoView) {
    this.todayVideoView = todayVideoView;
  }

  /** 今日看文章模板
   */
  public String getTodayVideoView() {
    return todayVideoView;
  }

}
