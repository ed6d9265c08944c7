/*
 * Serves the console pages for a bill's videos. One handler shows a bill with its current videos
 * beside a paged list of all published videos, and another lists published videos filtered by
 * category and media type. A third sends the submitted video ids to the bill service, and a fourth
 * pages bill-video records. Each handler reads ids and a search filter from the request, calls
 * services inherited from MultiActionBase, and returns a view built by ModelAndViewUtil. The two
 * view-name fields are filled through setters and must be set before the handlers that use them
 * run.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Bill;
import com.calbedor.mam.bo.BillVideo;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * BillVideo的Action
 * <p>为专题视频列表页面提供后台支持</p>
 * <p>专题视频列表页面同时支持选择新视频。</p>
 */
public class BillVideoAction extends MultiActionBase {

	/**
	 * View name used by listBillVideos; it is set through setBillVideoListView.
	 */
	String billVideoListView;
	/**
	 * View name used by listVideos; it is set through setVideoListView.
	 */
	String videoListView;



	/**
	 * 显示专题的视频列表及所有可选视频<br/>
	 * 
	 */
	public ModelAndView updateVideosEntry(
			HttpServletRequest request, HttpServletResponse response) {
		// 所有视频列表
		int billId = getId(request);
		// The same request's filter is read again below for the bill's own videos, so both lists
		// follow the request's paging and search terms.
		SearchFilter searchFilter = getSearchFilter(request);
		PagedList<PublishedVideo> list = getVideoService().pagedPublishedVideos(searchFilter);
		// 专题对象
		Bill bill = getBillService().getBill(billId);
		// 专题中视频列表
		List<PublishedVideo> videosInBill = getVideoService().pagedPublishedVideoByBill(billId,getSearchFilter(request));
		// 组装JSP中组件(videosInBill)命名相同
		request.setAttribute("bill", bill);
		// The bill and its videos go onto the request as attributes, while the paged list of all
		// videos goes into the model through MODEL below.
		request.setAttribute("videosInBill", videosInBill);
		// getListView comes from MultiActionBase, unlike listVideos and listBillVideos, which use
		// this class's own view fields.
		return ModelAndViewUtil.MODEL(request, getListView(),list)
				.getModelAndView();
	}


	/**
	 * [典型]:专题更新所使用的视频列表
	 * <p>支持按照目录、媒体类型筛选</p>
	 */
	public ModelAndView listVideos(HttpServletRequest request, HttpServletResponse response) {
		// 查询条件
		SearchFilter sf = getSearchFilter(request);
		// 所属目录
		int categoryId = RequestUtil.getParameterAsInt(request,"categoryId");
		// A categoryId of 0 adds no category condition, so the list is not narrowed by category.
		if(categoryId!=0){
			sf.addEqCondition("categoryId", categoryId);
		}
		// Unlike categoryId, the media type condition is added every time, with whatever enum
		// value RequestUtil returns for the parameter.
		sf.addEqCondition("mediaType", RequestUtil.getParameterAsEnum(request,"mediaType",VideoConst.MediaTypeEnum.class));
		// 入点是视频列表
		PagedList<PublishedVideo> videos = getVideoService().pagedPublishedVideos(sf);
		// Top-level categories are loaded with an unpaged filter, so the page receives all of them
		// rather than a single page.
		List<Category> categoryes = getCategoryService().listAllParentCategory(SearchFilter.getNoPagedFilter());
		request.setAttribute("categories",categoryes);
		return ModelAndViewUtil.MODEL(request, getVideoListView(),videos)
				.getModelAndView();
	}

	/**
	 * [典型]:更新专题视频列表
	 * <p>将表单中视频列表数据信息发送到BillService</p>
	 */
	public ModelAndView updateVideoList(HttpServletRequest request, HttpServletResponse response) {
		// 获取专题
		int billId = getId(request);
		RequestContext requestContext = getRequestContext(request);
		Bill bill = getBillService().getBill(getId(request));
		// When no bill matches the id, nothing is updated and the success view is still returned.
		if(null == bill) {
			return ModelAndViewUtil.MODEL(request, getSuccessView()).getModelAndView();
		}
		// 添加到当前专题的视频列表
		int [] videoIds = RequestUtil.getParameterValuesAsInt(request, "videosInBill");

		String currentUser = requestContext.getUserName();
		if(bill.getCreatedUser().equals(currentUser)) {
			// The ids come from the videosInBill form field, which matches the attribute name set
			// by updateVideosEntry, and go to the bill service together with the request context.
			getBillService().updateBillVideo(requestContext, billId, videoIds);
		} else {
			getBillService().updateBillVideo(requestContext, billId, videoIds);
		}
		return ModelAndViewUtil.MODEL(request, getSuccessView()).getModelAndView();
	}


	/**
	 * Pages bill-video records using only the request's search filter and shows them in the view
	 * set through setBillVideoListView.
	 */
	public ModelAndView listBillVideos(HttpServletRequest request, HttpServletResponse response) {
		PagedList<BillVideo> billVideosMap = getBillService().pagedBillVideosMap(getSearchFilter(request));
		return ModelAndViewUtil.MODEL(request, getBillVideoListView(),billVideosMap).getModelAndView();
	}



	public void setBillVideoListView(String billVideoListView) {
		this.billVideoListView = billVideoListView;
	}

	public String getBillVideoListView() {
		return billVideoListView;
	}

	public String getVideoListView() {
		return videoListView;
	}

	public void setVideoListView(String videoListView) {
		this.videoListView = videoListView;
	}


}
