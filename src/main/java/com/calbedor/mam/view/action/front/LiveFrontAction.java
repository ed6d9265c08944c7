/*
 * Serves live-broadcast requests for the front end. detail, list and exLive render views, while
 * testAjax, getLiveStatus, getTVLiveStatus and getLiveUrl write text or JSON straight to the
 * response and return null so that no view is rendered. For polling, the page sends back the state
 * it last saw (isLive, isBreak). getLiveStatus then answers with a transition token such as
 * "livebreak" or "resumelive", or with the remaining time as text.
 */
package com.calbedor.mam.view.action.front;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.servlet24.ResponseUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.bo.PublishedLive;
import com.calbedor.mam.bo.TVLive;
import com.calbedor.mam.constant.LiveConst;
import com.calbedor.mam.manager.helper.StreamUrl;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class LiveFrontAction extends MultiActionBase {
	// exLive 使用的播放页面
	private String exPlayView;

	public String getExPlayView() {
		return exPlayView;
	}

	public void setExPlayView(String exPlayView) {
		this.exPlayView = exPlayView;
	}

	/**
	 * The published live is passed both as the main model object and under the key
	 * "publishedLive".
	 */
	public ModelAndView detail(HttpServletRequest request,
			HttpServletResponse response) {
		int publishedLiveId = getId(request);
		PublishedLive publishedLive = getLiveService().getPublishedById(publishedLiveId);
		return ModelAndViewUtil.MODEL(request, getDetailView(), publishedLive)
				.add("publishedLive", publishedLive).getModelAndView();
	}

	/**
	 * Writes the time left until the live starts, formatted by DateUtil.timeToString. For example,
	 * a start 90000 ms ahead gives timeLong 90000 and its formatted text, while a missing or
	 * already started live writes "0".
	 */
	public ModelAndView testAjax(HttpServletRequest request,
			HttpServletResponse response) {
		int id = getId(request);
		Live live = getLiveService().get(id);
		long timeLong = live == null ? 0 : live.getStartTime() - DateUtil.getCurrentTimeMillis();
		String timeStr = "0";
		if (timeLong > 0) {
			timeStr = DateUtil.timeToString(timeLong);
		}
		try {
			response.getWriter().print(timeStr);
		} catch (Exception e) {
		}
		// The body is already written, so no view is returned.
		return null;
	}

	/**
	 * Renders a page of published lives, optionally starting from the day given in dateLong. The
	 * selected live's related-video flag is looked up only when that live exists, and stays false
	 * otherwise.
	 */
	public ModelAndView list(HttpServletRequest request,
			HttpServletResponse response) {
		int publishedLiveId = getId(request);
		boolean hasRelatedVideo = false;
		PublishedLive publishedLive = getLiveService().getPublishedById(publishedLiveId);
		if (publishedLive != null) {
			hasRelatedVideo = getLiveService().hasLiveVideoOnLive(publishedLiveId);
		}
		SearchFilter searchFilter = getSearchFilter(request);
		searchFilter = getSearchFilter(request, searchFilter);
		PagedList<PublishedLive> pl = getLiveService().pagedPublishedLives(searchFilter);
		return ModelAndViewUtil.MODEL(request, getListView(), pl)
				.add("publishedLive", publishedLive)
				.add("hasRelatedVideo", Boolean.valueOf(hasRelatedVideo)).getModelAndView();
	}

	private SearchFilter getSearchFilter(HttpServletRequest request,
			SearchFilter searchFilter) {

		// Without dateLong the filter is returned unchanged; with it, only lives whose startTime
		// is at or after the parsed day are kept.
		String dateStr = request.getParameter("dateLong");
		if (dateStr != null) {
			long dayStart = DateUtil.formatDate2Millis(dateStr);
			searchFilter.addGreaterThanEquals("startTime", dayStart);
		}
		return searchFilter;
	}

	/**
	 * 普通直播：页面根据直播状态定时发起获取直播状态的请求，判断是否需要重新加载
	 */
	public ModelAndView getLiveStatus(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		int id = getId(request);

		boolean isWebRequest = RequestUtil.isAjaxRequest(request);
		// 上次返回的状态是否为直播
		boolean isLive = RequestUtil.getParameterAsBool(request, "isLive", false);
		// 上次的状态是否为插播
		boolean isBreak = RequestUtil.getParameterAsBool(request, "isBreak", false);
		// 剩余时间
		long timeLong = 0;

		Live live = getLiveService().getCachedLiveById(id);
		if (live == null || 150 == live.getStatus()) {
			// 直播不存在或状态为 150
			ResponseUtil.response(response, "unpublish");
			return null;
		} else {
			// The ended check comes before the type-specific branches, so an ended live always
			// gets "liveend" whatever its type.
			if (live.isLiveEnd()) {
				// 已经结束，直播为离线状态
				ResponseUtil.response(response, "liveend");
				return null;
			} else if (LiveConst.liveTypeEnum.NORMAL.equals(live.getLiveType())) {
				if ((live.isUnplay() || live.isLiveBreak()) && !getLiveService().hasLiveVideoOnLive(id) && !isWebRequest) {
					// 未开始或插播中，且没有插播视频，并且不是 Ajax 请求
					ResponseUtil.response(response, "liveVideoEnd");
					return null;
				}
				if (isLive && live.isLiveBreak()) {
					// 从上次直播状态到现在是插播状态
					ResponseUtil.response(response, "livebreak");
					return null;
				}
				// While the previous state was a break and the live is not yet living again, the
				// response body stays empty.
				if (isBreak) {
					// 状态为上次插播
					if (live.isLiving()) {
						// 从上次插播到现在是直播状态
						ResponseUtil.response(response, "resumelive");
						return null;
					}
					// 仍未恢复直播
					return null;
				}
				// No transition applied, so the reply is the remaining time, or "0" when getTime
				// gives zero or less.
				timeLong = getTime(live, isLive);
				String timeStr = "0";
				if (timeLong > 0) {
					timeStr = DateUtil.timeToString(timeLong);
				}
				// 返回给前端剩余时间
				ResponseUtil.response(response, timeStr);
			}
			// TIMING lives are answered with status names; one in neither state, and a live of any
			// other type, gets an empty body.
			if (LiveConst.liveTypeEnum.TIMING.equals(live.getLiveType())) {
				if (live.isUnlive()) {
					ResponseUtil.response(response,
							LiveConst.liveStatusEnum.UNLIVE.toString());
				}
				if (live.isLiving()) {
					ResponseUtil.response(response,
							LiveConst.liveStatusEnum.LIVING.toString());
				}
			}
			return null;
		}
	}

	/**
	 * TV直播：对正在运行的，定时请求状态
	 */
	public ModelAndView getTVLiveStatus(HttpServletRequest request,
			HttpServletResponse response) throws IOException {

		int id = getId(request);
		// Writes "liveend" when the TV live is not live, or is in a break without a related video
		// playing; otherwise nothing is written.
		TVLive live = getLiveService().getTVLive(id);
		if (live == null) {
			ResponseUtil.response(response, "unpublish");
			return null;
		}
		if (live.isUnlive()|| (live.isLiveBreak() && (!getLiveService().isPlayingRelatedVideo(live)))) {
			ResponseUtil.response(response, "liveend");
			return null;
		}
		return null;
	}

	/**
	 * While living, returns the milliseconds until endTime; while not yet playing, the
	 * milliseconds until startTime; in any other state, 0. The result can be negative once that
	 * time has passed, and callers treat anything at or below 0 as "0".
	 */
	private long getTime(Live live, boolean isLive) {
		long timeLong = 0;
		if (isLive) {
			// 正在直播
			if (live.isLiving()) {
				// 直播时间距离结束时间
				timeLong = live.getEndTime() - DateUtil.getCurrentTimeMillis();
			}
		} else {
			if (live.isUnplay()) {
				// 距离开始时间
				timeLong = live.getStartTime() - DateUtil.getCurrentTimeMillis();
			}
		}
		return timeLong;
	}

	/**
	 * 返回带流地址的直播播放页面
	 */
	public ModelAndView exLive(HttpServletRequest request,
			HttpServletResponse response) {
		int liveId = getId(request);
		Live live = getLiveService().get(liveId);
		// A missing live still renders the play view, with an error message that includes the
		// requested id.
		if (live == null) {
			return ModelAndViewUtil.MODEL(request, getExPlayView(), live)
					.add("errorMsg", "直播不存在或者直播已经被删除（id=" + liveId + "）")
					.getModelAndView();
		}
		boolean hasRelatedVideo = getLiveService().hasLiveVideoOnLive(liveId);

		RequestContext reqCtx = RequestContext.getWebRequestContext(request);
		// The stream URL is worked out from the live together with the request context.
		StreamUrl streamUrl = getVideoServerService().getLiveUrl(live, reqCtx);

		return ModelAndViewUtil.MODEL(request, getExPlayView())
				.add("streamUrl", streamUrl)
				.add("hasRelatedVideo", Boolean.valueOf(hasRelatedVideo))
				.add("live", live).getModelAndView();
	}

	/**
	 * 获取流url 集合
	 */
	public ModelAndView getLiveUrl(HttpServletRequest request, HttpServletResponse response) throws IOException {
		
		int liveId = getId(request);
		// Writes the live's streams as a JSON array built by the live service.
		ResponseUtil.json( response, getLiveService().calcLiveStreamsAsJSONArray(RequestContext.getWebRequestContext(request), liveId) );
	   
	    return null;
	}
}
