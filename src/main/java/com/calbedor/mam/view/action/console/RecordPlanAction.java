/*
 * Serves the console pages for record plans, the videos they record and the backup copies of those
 * videos. Each public method reads ints or enums from request parameters and calls the live, video
 * or record-app services inherited from MultiActionBase. Read actions build a ModelAndView through
 * ModelAndViewUtil. Most write actions send a redirect back to a listing and return null, while
 * enable, disable and delete render the success view instead. The only state kept across requests
 * is the logger and two view names set through setters, which listTodayPlan and listBakVideos use.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.servlet24.ResponseUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.bo.BackupRecordVideo;
import com.calbedor.mam.bo.FinishedRecording;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.RecordApp;
import com.calbedor.mam.bo.RecordPlan;
import com.calbedor.mam.bo.RecordVideo;
import com.calbedor.mam.constant.LiveConst;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.RequestTranslator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;

public class RecordPlanAction extends MultiActionBase {

	/**
	 * View name used by listTodayPlan; it is set only through setTodayPlanView, so it stays null
	 * until configured.
	 */
	private String todayPlanView;
	/**
	 * View name used by listBakVideos, set through setListBakVideosView.
	 */
	private String listBakVideosView;

	private static final Logger LOG = Logger.getLogger(RecordPlanAction.class);

	/**
	 * Pages record plans. When liveId is positive, only that live's plans are kept, ordered by
	 * start time; otherwise all plans are ordered by live and then by start time. The model also
	 * gets every live, unpaged, plus the live and record-app service objects themselves, so the
	 * view can call them while it renders.
	 */
	public ModelAndView list(HttpServletRequest request,
			HttpServletResponse response) {
		SearchFilter sf = this.getSearchFilter(request);
		int liveId = RequestUtil.getParameterAsInt(request, "liveId");
		if (liveId > 0) {
			sf.addEqCondition("liveId", liveId);
			sf.setOrderBy("startTime asc");
		} else {
			sf.setOrderBy("liveId asc, startTime asc");
		}

		// Unlike liveId, the frequency condition is added with no check on the parameter, so what
		// an absent value does is left to SearchFilter.
		sf.addEqCondition("frequency", RequestUtil.getParameterAsEnum(request,
				"frequency", LiveConst.FrequencyEnum.class));
		PagedList<RecordPlan> pl = this.getLiveService()
				.pagedRecordPlans(sf);

		ModelAndViewUtil mvBuilder = ModelAndViewUtil.modelAsCoC(request).add(
				pl);
		List<Live> allLives = this.getLiveService().listLives(SearchFilter.getNoPagedFilter());

		mvBuilder.add("allLives", allLives);
		mvBuilder.add("liveService", this.getLiveService());
		mvBuilder.add("recordAppService", this.getRecordAppService());
		return mvBuilder.getModelAndView();
	}

	/**
	 * Shows the videos recorded for planId as MASVideo items. It loads one page of RecordVideo
	 * rows and copies their video ids, in page order, into an array. It then loads the matching
	 * MASVideos and wraps them in a new PagedList that takes its page number and size from the
	 * request and its total from the RecordVideo page. For example, with 25 recorded rows, page
	 * size 10 and page 3, five ids are looked up and the pager still reports 25 items.
	 */
	public ModelAndView listRecorded(HttpServletRequest request,
			HttpServletResponse response) {
		SearchFilter sf = this.getSearchFilter(request);
		int planId = RequestUtil.getParameterAsInt(request, "planId");
		sf.addEqCondition("recordPlanId", planId);
		PagedList<RecordVideo> recordedVideos = this.getLiveService().pagedRecordedVideos(sf);
		int size = recordedVideos.size();
		int[] videoIds = new int[size];
		for (int i = 0; i < size; i++) {
			videoIds[i] = recordedVideos.get(i).getVideoId();
		}
		List<MASVideo> lstVideos = this.getVideoService().listMASVideos(videoIds);
		
		// 这个页面其实是MASVideo的列表，手工构造一个分页就好了。
		PagedList<MASVideo> videos = new PagedList<MASVideo>(lstVideos,
				RequestTranslator.getPageNo(request),
				RequestTranslator.getPageSize(request),
				recordedVideos.getTotalItemCount());

		ModelAndViewUtil mvBuilder = ModelAndViewUtil.modelAsCoC(request);
		mvBuilder.add(videos);

		return mvBuilder.getModelAndView();
	}

	/**
	 * Swaps a backup video with its master and then redirects to listRecorded for the same planId.
	 * It returns null because the redirect is the whole response.
	 */
	public ModelAndView exchangeVideo(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		int masterId = RequestUtil.getParameterAsInt(request, "id", 0);
		int backupId = RequestUtil.getParameterAsInt(request, "backupId", 0);
		int planId = RequestUtil.getParameterAsInt(request, "planId", 0);
		// When no master id is sent, the master is found from the backup itself, so only backupId
		// is required.
		if(masterId == 0)
		{
			masterId = this.getVideoService().getMasterVideo(backupId).getId();
		}
		this.getVideoService().exchangeRecordVideo(backupId,masterId);
		ResponseUtil.redirect(response,
				new StringBuilder("./main.do?")
				.append("method=listRecorded")
				.append("&planId=").append(planId).toString());
		return null;
	}

	/**
	 * Lists backup videos that have no master, rendered by the convention-named view.
	 */
	public ModelAndView listNoMasters(HttpServletRequest request,
			HttpServletResponse response) {
		PagedList<BackupRecordVideo> backupVideos = this
				.getVideoService().listNoMasterVideos();
		return ModelAndViewUtil.modelAsCoC(request).add(backupVideos)
				.getModelAndView();
	}

	/**
	 * Promotes backup video id to master under the caller's request context, then redirects to the
	 * orphan-backup list that setToMaster is reached from.
	 */
	public ModelAndView setToMaster(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		RequestContext requestContext = getRequestContext(request);
		int backupId = RequestUtil.getParameterAsInt(request, "id", 0);
		this.getVideoService().setToMaster(backupId, requestContext);
		ResponseUtil.redirect(response, "./main.do?method=listNoMasters");
		return null;
	}

	/**
	 * Lists the backups of master id in the configured view. planId and masterId are put into the
	 * model because deleteBakVideo needs both to return to this page.
	 */
	public ModelAndView listBakVideos(HttpServletRequest request,
			HttpServletResponse response) {
		int masterId = RequestUtil.getParameterAsInt(request, "id", 0);
		int planId = RequestUtil.getParameterAsInt(request, "planId", 0);
		List<BackupRecordVideo> videos = this.getVideoService()
				.getBackupVideos(masterId);
		return ModelAndViewUtil.MODEL(request, this.getListBakVideosView(),
				videos).add("planId", planId).add("masterId", masterId)
				.getModelAndView();
	}

	/**
	 * Deletes one backup video in two steps with the same context: deleteMASVideo on the loaded
	 * object, then clearRecycle by its id. The redirect depends on the ids that were passed:
	 * masterId=7 with planId=3 goes to listBakVideos&id=7&planId=3, but if either is 0 it goes to
	 * listNoMasters.
	 */
	public ModelAndView deleteBakVideo(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		IVideoService videoService = this.getVideoService();
		int bakVideoId = this.getId(request);
		int planId = RequestUtil.getParameterAsInt(request, "planId", 0);
		int masterId = RequestUtil.getParameterAsInt(request, "masterId", 0);
		RequestContext requestContext = getRequestContext(request);
		BackupRecordVideo video = videoService.getBackupVideo(bakVideoId);
		videoService.deleteMASVideo(requestContext, video);
		videoService.clearRecycle(requestContext, bakVideoId);
		if (masterId != 0 && planId != 0) {
			response.sendRedirect(new StringBuilder(
					"../recordPlan/main.do?method=listBakVideos&id=").append(
					masterId).append("&planId=").append(planId).toString());
		} else {
			response.sendRedirect("../recordPlan/main.do?method=listNoMasters");
		}
		return null;
	}

	/**
	 * Applies the same delete-then-clearRecycle pair to every id in the masid parameter, then
	 * redirects to listAllBaks. An empty array deletes nothing but still redirects.
	 */
	public ModelAndView deleteBakVideos(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		RequestContext requestContext = getRequestContext(request);
		IVideoService videoService = this.getVideoService();
		int[] ids = RequestUtil.getParameterAsIntArray(request, "masid");
		for (int i = 0; i < ids.length; i++) {
			int bakVideoId = ids[i];
			BackupRecordVideo video = videoService.getBackupVideo(bakVideoId);
			videoService.deleteMASVideo(requestContext, video);
			videoService.clearRecycle(requestContext, bakVideoId);
		}

		response.sendRedirect("../recordPlan/main.do?method=listAllBaks");
		return null;
	}

	/**
	 * Builds a colour per live for today's plans. Distinct live ids are collected in first-seen
	 * order, and the i-th id gets the i-th palette entry. For lives 5, 9, 5, 2 the list is [5, 9,
	 * 2], so 5, 9 and 2 get the first, second and third colours.
	 */
	public ModelAndView listTodayPlan(HttpServletRequest request, HttpServletResponse response) {
		List<RecordPlan> plans = this.getLiveService().listTodayRecordPlans();
		ArrayList<Integer> liveNum = new ArrayList<Integer>();
		for (int i = 0; i < plans.size(); i++) {
			RecordPlan plan = plans.get(i);
			if (!liveNum.contains(plan.getLiveId())) {
				liveNum.add(plan.getLiveId());
			}
		}
		Map<Integer, String> colors = new HashMap<Integer, String>();
		String[] colorNum = {"#CCFF99", "#0099CC", "#CCFFFF", "#CCCCFF", "#333399",
				"#FF6666", "#99CC33", "#FFCC99", "#FFFFCC", "#CC3399",
				"#006699", "#CCCCCC", "#CCFFCC", "#99CCCC", "#FFCCCC",
				"#99CC99", "#FFFF99", "#66CC99", "#FF99CC", "#66CCCC",
				"#0099CC", "#009999", "#0066CC", "#FF0033", "#76EEC6",
				"#006666", "#006600", "#CCCC99", "#999966", "#CCFF66"};
		// Caps assignments at the palette length, so lives past the last palette entry get no map
		// entry rather than an index error.
		int num = liveNum.size() < colorNum.length ? liveNum.size() : colorNum.length;
		for (int i = 0; i < num; i++) {
			colors.put(liveNum.get(i), colorNum[i]);
		}
		// The guard avoids building the map's string form when debug logging is off.
		if (LOG.isDebugEnabled()) {
			LOG.debug(new StringBuilder("liveId map color:").append(colors).toString());
		}
		return ModelAndViewUtil.MODEL(request, this.getTodayPlanView(), plans).add("colors", colors).getModelAndView();
	}
	
	/**
	 * Shows one plan. With inCache=true it reads the cached read-only copy and flags the model, so
	 * the view can tell which source it got; otherwise it loads the plan through getRecordPlan.
	 */
	public ModelAndView detail(HttpServletRequest request,
			HttpServletResponse response) {
		int id = RequestTranslator.getId(request);
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.modelAsCoC(request);
		RecordPlan recordPlan = null;
		if(RequestUtil.getParameterAsBool(request, "inCache")) {
			recordPlan = getLiveService().getRecordPlanFromCacheForReadOnly(id);
			mvBuilder.add("inCache", true);
		}else {
			recordPlan = getLiveService().getRecordPlan(id);
		}
		mvBuilder.add(recordPlan);
		return mvBuilder.getModelAndView();
	}

	/**
	 * Deletes the plan by id, then deletes the record app bound to that plan id, if one exists,
	 * under the same request context.
	 */
	public ModelAndView delete(HttpServletRequest request,
			HttpServletResponse response) {
		RequestContext reqCtx = getRequestContext(request);
		int id = getId(request);
		RecordPlan plan = this.getLiveService().getRecordPlan(id);
		this.getLiveService().deleteRecordPlan(plan,reqCtx);
		// 删除对应的录制应用
		RecordApp app = getRecordAppService().getRecordAppByPlan(id);
		if (app != null) {
			getRecordAppService().deleteRecordApp(app, reqCtx);
		}
		return ModelAndViewUtil.MODEL(request, this.getSuccessView())
				.getModelAndView();
	}
	
	/**
	 * The model carries only the live service; the view fetches the current recordings through it.
	 */
	public ModelAndView listRecording(HttpServletRequest request,
			HttpServletResponse response) {
		// 不需要分页
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.modelAsCoC(request);
		mvBuilder.add("liveService", this.getLiveService());
		return mvBuilder.getModelAndView();
	}

	/**
	 * Pages finished recordings. The planId and liveId conditions are each added only when
	 * positive, so either, both or neither may apply. All lives are added for the view as well.
	 */
	public ModelAndView listFinished(HttpServletRequest request,
			HttpServletResponse response) {
		SearchFilter sf = this.getSearchFilter(request);
		int planId = RequestUtil.getParameterAsInt(request, "planId");
		if(planId > 0) {
			sf.addEqCondition("recordPlanId", planId);
		}
		
		// 按直播过滤录制列表
		int liveId = RequestUtil.getParameterAsInt(request, "liveId");
		if(liveId > 0) {
			sf.addEqCondition("liveId", liveId);
		}
		PagedList<FinishedRecording> pl = this.getLiveService()
				.pagedFinishedRecordings(sf);

		ModelAndViewUtil mvBuilder = ModelAndViewUtil.modelAsCoC(request).add(
				pl);
		List<Live> allLives = this.getLiveService().listLives(SearchFilter.getNoPagedFilter());
		mvBuilder.add("allLives", allLives);
		return mvBuilder.getModelAndView();
	}

	/**
	 * Pages all backup videos, with a mediaType condition taken from the request enum.
	 */
	public ModelAndView listAllBaks(HttpServletRequest request,
			HttpServletResponse response) {
		SearchFilter sf = this.getSearchFilter(request);
		sf.addEqCondition("mediaType", RequestUtil.getParameterAsEnum(request,
				"mediaType", VideoConst.MediaTypeEnum.class));
		PagedList<BackupRecordVideo> pl = this.getVideoService()
				.pagedBackupVideos(sf);

		ModelAndViewUtil mvBuilder = ModelAndViewUtil.modelAsCoC(request).add(pl);
		return mvBuilder.getModelAndView();
	}
	
	/**
	 * cancelRecording runs inside the request. stopRecording runs on a new thread under the system
	 * request context, so the redirect to listRecording does not wait for it. recordPlan is final
	 * so the anonymous thread can capture it. For planId 12 the thread is named
	 * RecordStopper-Plan12.
	 */
	public ModelAndView stop(HttpServletRequest request,
			HttpServletResponse response) {
		int planId = RequestUtil.getParameterAsInt(request, "id");
		final RecordPlan recordPlan = getLiveService().getRecordPlan(planId);
		getLiveService().cancelRecording(recordPlan);

		// 在后台线程中结束录制
		Thread tmpThread = new Thread(){
			@Override
			public void run() {
				RequestContext reqCtx = MASContextUtil.getSystemRequestContext();
				getLiveService().stopRecording(recordPlan, reqCtx);
			}
		};
		tmpThread.setName(new StringBuilder("RecordStopper-Plan").append(planId).toString());
		tmpThread.start();
		try {
			response.sendRedirect("./main.do?method=listRecording");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 启用录制计划
	 * 
	 */
	public ModelAndView enable(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		// Loads the plan by id and enables it under the caller's context, then shows the success
		// view.
		RequestContext reqCtx = getRequestContext(request);
		int id = getId(request);
		RecordPlan recordPlan = this.getLiveService().getRecordPlan(id);
		this.getLiveService().enableRecordPlan(recordPlan,reqCtx);

		return ModelAndViewUtil.MODEL(request, this.getSuccessView())
				.getModelAndView();
	}

	/**
	 * 停用录制计划
	 * 
	 */
	public ModelAndView disable(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		RequestContext reqCtx = getRequestContext(request);
		int id = getId(request);
		RecordPlan recordPlan = this.getLiveService().getRecordPlan(id);
		// A plan whose status is RECORDING is left enabled. The success view is still returned,
		// but with a message asking the user to end the current recording first.
		if (LiveConst.recordStatusEnum.RECORDING != recordPlan.getStatus()) {
			this.getLiveService().disableRecordPlan(recordPlan,reqCtx);
			return ModelAndViewUtil.MODEL(request, this.getSuccessView())
					.getModelAndView();
		} else {
			return ModelAndViewUtil.MODEL(request, this.getSuccessView())
					.addMessage("该录播正在录制，若要停用请先结束当前的录制").getModelAndView();
		}
	}

	public String getTodayPlanView() {
		return todayPlanView;
	}

	public void setTodayPlanView(String todayPlanView) {
		this.todayPlanView = todayPlanView;
	}

	public String getListBakVideosView() {
		return listBakVideosView;
	}

	public void setListBakVideosView(String listBakVideosView) {
		this.listBakVideosView = listBakVideosView;
	}
}
