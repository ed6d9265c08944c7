/*
 * Front-end request handlers for bills (节目单). Each handler reads ids and options from request
 * parameters, calls the bill, video, player-config and advertise services reached through the base
 * class, and returns a ModelAndView for a view name set through the setters or for a fixed path.
 * The player handlers share one pattern. They load the bill, list its videos and pick the current
 * video: the first in the list, or the one named by a non-negative currentId. They then put the
 * player, thumbnail and advertise data into request attributes. A missing bill either throws
 * MAMException or ends in the front/close view with a message, depending on the handler. billList
 * writes the service's string straight to the response and returns null.
 */
package com.calbedor.mam.view.action.front;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.servlet24.ResponseUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Bill;
import com.calbedor.mam.bo.PublishedBill;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.constant.BillConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.service.IBillService;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * <pre>
 * 节目单Action类
 * </pre>
 * 
 */
public class BillAction extends MultiActionBase {

    /**
     * View name rendered by listVideos; it is injected through its setter.
     */
    private String videoListView;

    /**
     * View name shared by playBill, playAll and userPlayAll.
     */
    private String playBillView;

    public String getPlayBillView() {
        return playBillView;
    }

    public void setPlayBillView(String playBillView) {
        this.playBillView = playBillView;
    }

    public String getVideoListView() {
        return videoListView;
    }

    public void setVideoListView(String videoListView) {
        this.videoListView = videoListView;
    }

    /**
     * 节目单列表
     * 
     * @param request
     * @param response
     * @return
     */
    public ModelAndView list(HttpServletRequest request,
            HttpServletResponse response) {
        // 取得节目单列表
        PagedList<PublishedBill> list = this.getBillService().pagedPublishedBills(
                getSearchFilter(request));
        // The paged bills become the main model object of the list view configured on the base
        // class; paging and search come from the request's filter.
        return ModelAndViewUtil.MODEL(request, this.getListView(), list).getModelAndView();
    }

    /**
     * Deletes the bill whose id comes from the request, passing the request context to the
     * service, then renders the success view.
     */
    public ModelAndView delete(HttpServletRequest request, HttpServletResponse response) {
        int itemId = getId(request);
        RequestContext requestContext = getRequestContext(request);
        IBillService levelService = this.getBillService();

        levelService.deleteBill(requestContext, itemId);

        return ModelAndViewUtil.MODEL(request, getSuccessView()).getModelAndView();
    }

    /**
     * 
     * <br>方法说明：列出视频，带id参数
     * <br>输入参数：@param request
     *           @param response
     *           @return
     * <br>返回类型：ModelAndView
     */
    @SuppressWarnings("unchecked")
    public ModelAndView listVideos(HttpServletRequest request, HttpServletResponse response) {
        // The same id keys both lookups: the published bill itself and one page of its videos,
        // paged by the request's search filter.
        int itemId = getId(request);
        PublishedBill publishedBill = getBillService().getPublishedBill(itemId);

        SearchFilter searchFilter = getSearchFilter(request);
        List<PublishedVideo> list = getVideoService().pagedVideoByPublishedBill(itemId,
                searchFilter);
        // The bill goes in under "publishedBill" next to the video list, so the view can show
        // both.
        return ModelAndViewUtil.MODEL(request, getVideoListView()).add(list).add(
                "publishedBill", publishedBill).getModelAndView();
    }

    /**
     * 
     * <br>方法说明：播放节目单
     * <br>输入参数：@param request
     * 			  @param response
     * 			  @return
     * <br>返回类型：ModelAndView
     */
    public ModelAndView playBill(HttpServletRequest request, HttpServletResponse response) {
        // Plays one published video (the request id) in the context of a Bill given by the billId
        // parameter; the video is the model object and the bill data go into request attributes.
        PublishedVideo playVideo = null;

        int itemId = getId(request);
        playVideo = getVideoService().getPublishedVideo(itemId);

        int billId = RequestUtil.getParameterAsInt(request, "billId");
        Bill bill = getBillService().getBill(billId);
        List<PublishedVideo> videosInBill = getBillService().listVideosByBill(bill);
        if (bill.getStatus() != BillConst.BillEnum.CHECK_PASS) {
            videosInBill = getBillService().listVideosByBill(bill);
        }
        // Set in request scope rather than in the model, so the view reads them as request
        // attributes.
        request.setAttribute("videosInBill", videosInBill);
        request.setAttribute("bill", bill);
        return ModelAndViewUtil.MODEL(request, getPlayBillView(), playVideo).getModelAndView();
    }

    /**
     * 
     * <br>方法说明：播放节目单
     * <br>输入参数：@param request
     * 			  @param response
     * 			  @return
     * <br>返回类型：ModelAndView
     */
    public ModelAndView playAll(HttpServletRequest request, HttpServletResponse response) {
        // playVideo stays null on this path, so the view only gets what is set below as request
        // attributes.
        PublishedVideo playVideo = null;
        int billId = RequestUtil.getParameterAsInt(request, "billId");
        PublishedBill bill = getBillService().getPublishedBill(billId);
        // An unknown or deleted bill closes the page with a message instead of throwing.
        if (bill == null) {
            return ModelAndViewUtil.MODEL(request, "front/close").addMessage("此节目单已删除").getModelAndView();
        } else {
            // Only an existing bill reaches this branch, so each request for an existing bill
            // raises its play count once, after the attributes are set.
            request.setAttribute("bill", bill);
            request.setAttribute("serviceLocator", getServiceLocator());
            // 增加播放次数
            getBillService().increaseBillPlayCount(this.getRequestContext(request), bill);
        }
        return ModelAndViewUtil.MODEL(request, getPlayBillView(), playVideo).getModelAndView();
    }

    /**
     * 
     * <br>方法说明：播放节目单播放器
     * <br>输入参数：@param request
     * 			  @param response
     * 			  @return
     * <br>返回类型：ModelAndView
     */
    public ModelAndView billPlayer(HttpServletRequest request, HttpServletResponse response) {
        // Player page for a Bill loaded by getBill. Unlike publishedbillPlayer, it throws
        // MAMException when the bill or the current video cannot be found.
        PublishedVideo currentVideo = null;
        int billId = RequestUtil.getParameterAsInt(request, "billId");
        Bill bill = getBillService().getBill(billId);
        if (bill == null) {
            throw new MAMException("不存在的节目单");
        }
        List<PublishedVideo> billVideos = getBillService().listVideosByBill(bill);
        // A currentId of -1 (the default) means "start at the first video of the bill".
        int currentId = RequestUtil.getParameterAsInt(request, "currentId", -1);
        // Example: with no currentId, the value is -1 and the first video in billVideos plays;
        // currentId=42 loads published video 42, which is not checked against billVideos. With an
        // empty list, currentVideo stays null even when currentId is given.
        if (billVideos.size() != 0) {
            if (currentId < 0) {
                currentVideo = billVideos.get(0);
            } else {
                currentVideo = getVideoService().getPublishedVideo(currentId);
            }
        }
        // Catches both an empty bill and a currentId for which the video service returns null.
        if (currentVideo == null) {
            throw new MAMException("不存在的当前视频");
        }
        // The view reads the player config, video list, bill, current video, thumbnail and
        // advertise as request attributes.
        request.setAttribute("player", getPlayerConfigService().getDefaultPlayer());
        request.setAttribute("videosInBill", billVideos);
        request.setAttribute("bill", bill);
        request.setAttribute("playVideo", currentVideo);
        request.setAttribute("serviceLocator", getServiceLocator());
        request.setAttribute("thumb", getVideoService().getThumbByVideo(currentVideo));
        request.setAttribute("advertise", getAdvertiseService().getAdvertiseByTime());

        // The view path is fixed here rather than injected.
        return ModelAndViewUtil.MODEL(request, "front/bill/billPlayer", currentVideo)
                .getModelAndView();
    }

    /**
     * 
     * <br>方法说明：播放节目单播放器
     * <br>输入参数：@param request
     * 			  @param response
     * 			  @return
     * <br>返回类型：ModelAndView
     */
    public ModelAndView publishedbillPlayer(HttpServletRequest request,
            HttpServletResponse response) {
        // Same flow as billPlayer, but for a PublishedBill; both failure cases return the
        // front/close view with a message instead of throwing.
        PublishedVideo currentVideo = null;
        int billId = RequestUtil.getParameterAsInt(request, "billId");
        PublishedBill bill = getBillService().getPublishedBill(billId);
        if (bill == null) {
            return ModelAndViewUtil.MODEL(request, "front/close").addMessage("此节目单已删除").getModelAndView();
        }
        List<PublishedVideo> billVideos = getBillService().listVideosByBill(bill);
        int currentId = RequestUtil.getParameterAsInt(request, "currentId", -1);
        if (billVideos.size() != 0) {
            if (currentId < 0) {
                currentVideo = billVideos.get(0);
            } else {
                currentVideo = getVideoService().getPublishedVideo(currentId);
            }
        }
        // Covers an empty video list as well as a currentId that resolves to no video.
        if (currentVideo == null) {
            return ModelAndViewUtil.MODEL(request, "front/close").addMessage("此视频已删除").getModelAndView();
        }
        request.setAttribute("player", getPlayerConfigService().getDefaultPlayer());
        request.setAttribute("videosInBill", billVideos);
        request.setAttribute("bill", bill);
        request.setAttribute("playVideo", currentVideo);
        request.setAttribute("serviceLocator", getServiceLocator());
        request.setAttribute("thumb", getVideoService().getThumbByVideo(currentVideo));
        request.setAttribute("advertise", getAdvertiseService().getAdvertiseByTime());

        return ModelAndViewUtil.MODEL(request, "front/bill/billPlayer", currentVideo)
                .getModelAndView();
    }

    /**
     * 
     * <br>方法说明：播放节目单
     * <br>输入参数：@param request
     * 			  @param response
     * 			  @return
     * <br>返回类型：ModelAndView
     */
    public ModelAndView userPlayAll(HttpServletRequest request, HttpServletResponse response) {
        // 节目单中第一个video
        int billId = RequestUtil.getParameterAsInt(request, "billId");
        // A missing published bill closes the window with a message.
        PublishedBill bill = getBillService().getPublishedBill(billId);
        if (bill == null) {
            return ModelAndViewUtil.MODEL(request, "front/close").addMessage("此节目单已删除").getModelAndView();
        }
        // A bill whose status is CHECK_PASS uses listPublishedVideosByBill; any other status
        // replaces that list with listUserPublishedVideosByBill.
        List<PublishedVideo> videosInBill = getBillService().listPublishedVideosByBill(bill);
        if (bill.getStatus() != BillConst.BillEnum.CHECK_PASS) {
            videosInBill = getBillService().listUserPublishedVideosByBill(bill);
        }
        // An empty list gives a null playVideo instead of letting get(0) throw
        // IndexOutOfBoundsException.
        PublishedVideo playVideo = videosInBill.isEmpty() ? null : videosInBill.get(0);
        // Unlike playBill, the list and the bill go into the model rather than into request
        // attributes.
        return ModelAndViewUtil.MODEL(request, getPlayBillView(), playVideo).add(
                "videosInBill", videosInBill).add("bill", bill).getModelAndView();
    }

    /**
     * 
     * <br>方法说明：列出节目单内视频列表
     * <br>输入参数：@param request
     * 			  @param response
     * 			  @return
     * 			  @throws IOException
     * <br>返回类型：ModelAndView
     */
    public ModelAndView billList(HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        // Defaults are shuffle=false and size=1000. For example, id=5&size=20&shuffle=true passes
        // (5, 20, true) to buildJSonArrStr.
        int itemId = getId(request);
        boolean shuffle = RequestUtil.getParameterAsBool(request, "shuffle", false);
        int size = RequestUtil.getParameterAsInt(request, "size", 1000);

        // The service's string is trimmed and then written directly as the response body.
        ResponseUtil.response(response, this.getBillService().buildJSonArrStr(itemId, size,
                shuffle).trim());
        // A null ModelAndView tells the framework that the response is already written, so no view
        // is rendered.
        return null;
    }
}
