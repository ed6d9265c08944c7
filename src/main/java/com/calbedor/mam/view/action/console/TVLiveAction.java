/*
 * Console and front-page handlers for TV live channels. Lists and details load lives and their
 * scheduled video calendars from the live service, choosing a front or console view. Several
 * handlers change state (delete, enable, disable, relink videos, remove one scheduled video), and
 * some answer directly with JSON, plain text or a redirect. Every handler except
 * updateRelatedVideos reads the target live's id through the inherited getId; updateRelatedVideos
 * reads it from the liveId parameter, as deleteLiveVideo does for its redirect.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.servlet24.ResponseUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.JSONBuilder;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.TVLive;
import com.calbedor.mam.bo.TVLiveCalendar;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.RequestTranslator;
import com.calbedor.mam.view.util.UrlHelper;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;

public class TVLiveAction extends MultiActionBase {
	/**
	 * View for the public live list, used when the request is a front request.
	 */
	private String frontListTVLiveView;
	/**
	 * View for the public day schedule rendered by listTodayTVLiveCalendar.
	 */
	private String frontListTVLiveCalendarView;
	
	private static final Logger LOG = Logger.getLogger(TVLiveAction.class);
	
	public ModelAndView list(HttpServletRequest request,
			HttpServletResponse response) {
		SearchFilter searchFilter = this.getSearchFilter(request);		
		// 查询到需要列表上显示的所有直播列表
		PagedList<TVLive> pl = this.getLiveService().pagedTVLives(searchFilter);
		
		
		// Front and console requests get different views, but both receive the same paged list and
		// the live service for use inside the page.
		if (UrlHelper.isFrontRequest(request)) {
			return ModelAndViewUtil.MODEL(request, getFrontListTVLiveView(),pl).add(
					"liveService",getLiveService()).getModelAndView();
		}
		return ModelAndViewUtil.MODEL(request, getListView(), pl).add(
				"liveService", getLiveService()).getModelAndView();
	}

	public ModelAndView delete(HttpServletRequest request,
			HttpServletResponse response) {
		RequestContext reqCtx = this.getRequestContext(request);

		int id = this.getId(request);
		TVLive tvlive = this.getLiveService().getTVLive(id);
		// An enabled live is never deleted; the user is sent back to the success view with a
		// message telling them the live is enabled and must not be deleted.
		if (tvlive.isEnable()) {
			/*
			 * 删除提示信息
			 */
			return ModelAndViewUtil.MODEL(request, this.getSuccessView()).addMessage(
					"该直播已启用，请不要删除！").getModelAndView();
		}

		this.getLiveService().delete(tvlive, reqCtx);
		return ModelAndViewUtil.MODEL(request, this.getSuccessView()).getModelAndView();
	}

	public ModelAndView detail(HttpServletRequest request,
			HttpServletResponse response) {

		TVLive tvlive = this.getLiveService().getTVLive(
				RequestTranslator.getId(request));
		// The detail page gets the live's related calendars plus the video service so the page can
		// resolve each entry's video.
		List<TVLiveCalendar> relatedVideoCalendars = this.getLiveService()
				.getTVLiveRelatedVideos(tvlive);

		return ModelAndViewUtil.MODEL(request, this.getDetailView(), tvlive)
				.add("videos", relatedVideoCalendars).add("masService",
						this.getVideoService()).getModelAndView();
	}

	/**
	 * 前台页面显示：查找当天的所有直播日程表
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView listTodayTVLiveCalendar(HttpServletRequest request,
			HttpServletResponse response) {
		int tvliveId = this.getId(request);
		
		TVLive tvlive = this.getLiveService().getTVLive(tvliveId);
		
		// No paging, so every matching calendar row for the live is returned.
		SearchFilter sf = SearchFilter.getNoPagedFilter();

		// 查询这一时间段内的所有直播视频表
		sf.addEqCondition("liveId", tvliveId);
		// Keeps entries that overlap the live's window: with the live from 10:00 to 12:00, an
		// entry from 09:30 to 10:15 passes both bounds, while one from 12:30 to 13:00 fails the
		// start-time bound.
		sf.addGreaterThanEquals("EndTime", tvlive.getStartTimeMillis());
		sf.addLesserThanEquals("startTime", tvlive.getEndTimeMillis());
		// Sorted by start time so the schedule reads in order.
		sf.setOrderBy("startTime asc");
		List<TVLiveCalendar> tvliveCalendars = this.getLiveService()
				.listTVLiveCalendar(sf);
		
		return ModelAndViewUtil.MODEL(request, this.getFrontListTVLiveCalendarView(),
				tvliveCalendars).add("tvlive", tvlive).getModelAndView();
	}
	
	/**
	 * 直播重载，返回直播enable状态
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ModelAndView reloadTVlive(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		int tvliveId = this.getId(request);

		TVLive tvlive = this.getLiveService().getTVLive(tvliveId);
		// Answers polling requests with two keys, isEnable and liveStatus, written straight to the
		// response, so no view is rendered.
		JSONBuilder json = new JSONBuilder();
		json.add("isEnable", tvlive.isEnable());
		json.add("liveStatus",tvlive.getLiveStatus());
		ResponseUtil.response(response, json.toJSONObjString());
		return null;
	}
	
	public ModelAndView updateRelatedVideos(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		int liveId = RequestUtil.getParameterAsInt(request, "liveId");
		String videoIds_str = request.getParameter("videoIds");
		// The videoIds parameter is turned into an int array by split2IntArray and passed with the
		// live to updateRelatedVideos.
		int[] valuesInt = StringHelper.split2IntArray(videoIds_str);
		RequestContext requestContext = this.getRequestContext(request);
		TVLive live = this.getLiveService().getTVLive(liveId);
		// When no live is found, nothing is updated and no body is written.
		if(live != null){
			this.getLiveService().updateRelatedVideos(live,valuesInt,
					requestContext);
			ResponseUtil.response(response,"success");
		}		
		return null;
	}
	
	/**
	 * 删除某一直播中的某一视频
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ModelAndView deleteLiveVideo(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		RequestContext reqCtx = this.getRequestContext(request);
		//视频直播表id
		int liveVideoId = this.getId(request);
		//直播id
		int liveId = RequestUtil.getParameterAsInt(request,"liveId");
		// A failed removal is only logged, so the user still lands on the live's detail page.
		try {
			this.getLiveService().deleteRelatedVideoCalendar(liveVideoId,liveId, reqCtx);
		}catch (Exception e) {
			LOG.error("delete TVLive RelatedVideo Calendar error", e);
		}
		
		// The redirect uses the liveId parameter, not the calendar row id, to return to the owning
		// live's detail page.
		response.sendRedirect("./main.do?method=detail&id="+liveId);
		return null;
	}
	
	
	
	/**
	 * 启用直播，直播开始
	 * 
	 * @param req
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ModelAndView enable(HttpServletRequest req,
			HttpServletResponse response) throws IOException {
		RequestContext reqCtx = this.getRequestContext(req);		
		int tvliveId = this.getId(req);
		TVLive tvlive = this.getLiveService().getTVLive(tvliveId);
		// Enabling starts the live and disabling below ends it; both return to the same success
		// view.
		this.getLiveService().enableTVLive(tvlive,reqCtx);		
		return ModelAndViewUtil.MODEL(req, this.getSuccessView()).getModelAndView();
	}

	/**
	 * 停用直播,直播结束
	 * 
	 * @param req
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ModelAndView disable(HttpServletRequest req,
			HttpServletResponse response) throws IOException {
		RequestContext reqCtx = this.getRequestContext(req);
		int tvliveId = this.getId(req);
		TVLive tvlive = this.getLiveService().getTVLive(tvliveId);
		// Same flow as enable, passing the loaded live and request context to disableTVLive.
		this.getLiveService().disableTVLive(tvlive,reqCtx);
		return ModelAndViewUtil.MODEL(req, this.getSuccessView()).getModelAndView();
	}

	public String getFrontListTVLiveView() {
		return frontListTVLiveView;
	}

	public void setFrontListTVLiveView(String frontListTVLiveView) {
		this.frontListTVLiveView = frontListTVLiveView;
	}

	public String getFrontListTVLiveCalendarView() {
		return frontListTVLiveCalendarView;
	}

	public void setFrontListTVLiveCalendarView(
			String frontListTVLiveCalendarView) {
		this.frontListTVLiveCalendarView = frontListTVLiveCalendarView;
	}
}
