/*
 * Manages which published videos belong to a bill. list shows a page of all published videos next
 * to the bill and its current videos. listVideos returns only that page. updateVideoList hands the
 * video ids posted under videosInBill to the bill service. The bill id comes from getId, and the
 * views come from the base class or the setter.
 */
package com.calbedor.mam.view.action.front;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Bill;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 
 * <br>标题：节目单与视频管理
 */

public class BillVideoAction extends MultiActionBase {

    /**
     * View name for listVideos. It is package-private but is also exposed through the getter and
     * setter.
     */
    String videoListView;

    /**
     * 
     * <br>方法说明：添加视频到节目单
     * <br>输入参数：@param request
     *           @param response
     *           @return
     * <br>返回类型：ModelAndView
     */
    public ModelAndView list(HttpServletRequest request, HttpServletResponse response) {
        int itemId = getId(request);//节目单id
        SearchFilter searchFilter = getSearchFilter(request);
        PagedList<PublishedVideo> videos = this.getVideoService().pagedPublishedVideos(
                searchFilter);//列出视频
        Bill bill = this.getBillService().getBill(itemId);//通过节目单id取得节目单
        // Uses a second filter built from the same request, so both lists follow the same paging
        // parameters.
        List<PublishedVideo> videosInBill = getVideoService().pagedPublishedVideoByBill(itemId,
                this.getSearchFilter(request));//查找在bill下的视频
        request.setAttribute("bill", bill);//request传递
        request.setAttribute("videosInBill", videosInBill);//request传递
        // The catalogue page is the main model object, and the bill and its videos are read from
        // request scope.
        return ModelAndViewUtil.MODEL(request, getListView(), videos).getModelAndView();
    }

    public ModelAndView listVideos(HttpServletRequest request, HttpServletResponse response) {
        PagedList<PublishedVideo> videos = this.getVideoService().pagedPublishedVideos(
                this.getSearchFilter(request));
        return ModelAndViewUtil.MODEL(request, this.getVideoListView(), videos).getModelAndView();
    }

    /**
     * 
     * <br>方法说明：重新确定节目单内的视频顺序
     * <br>输入参数：@param request
     *           @param response
     *           @return
     * <br>返回类型：ModelAndView
     */
    public ModelAndView updateVideoList(HttpServletRequest request, HttpServletResponse response) {
        // A missing bill is not treated as an error: the success view is shown and nothing is
        // saved.
        RequestContext requestContext = getRequestContext(request);
        Bill bill = this.getBillService().getBill(this.getId(request));
        if (bill == null) {
            return ModelAndViewUtil.MODEL(request, this.getSuccessView()).getModelAndView();
        }
        // The ids are the values of the repeated videosInBill parameter converted to ints. For
        // example, videosInBill=9&videosInBill=3 gives [9, 3], which is passed to updateBillVideo
        // with the bill's id.
        int videoIds[] = RequestUtil.getParameterValuesAsInt(request, "videosInBill");
        getBillService().updateBillVideo(requestContext, bill.getId(), videoIds);
        return ModelAndViewUtil.MODEL(request, this.getSuccessView()).getModelAndView();
    }

    public String getVideoListView() {
        return videoListView;
    }

    public void setVideoListView(String videoListView) {
        this.videoListView = videoListView;
    }
}
