/*
 * Serves the console's web requests for live streams: paged lists, detail pages, approval,
 * deletion, pause and resume, logo and FMLE profile uploads, and linking edge lives to origin
 * lives. Each public handler reads ids from the request and hands the work to ILiveService, and
 * sometimes IVideoService. It then either returns a ModelAndView, whose view name comes from a
 * setter-filled field, or writes a redirect, plain text or JSON itself and returns null so that no
 * view is rendered. The live-changing flows run in a set order. For example, delete runs its
 * association checks before it stops streaming and removes records, and addToEdgeLive compares the
 * origin id before and after the batch link to decide whether forwarding starts or stops.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.exception.WrappedException;
import com.calbedor.dev4.jdk16.servlet24.MultipartFile;
import com.calbedor.dev4.jdk16.servlet24.MultipartHelper;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.servlet24.ResponseUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.JSONBuilder;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.dev4.jdk16.utils.XmlReader;
import com.calbedor.mam.bo.Actionlog;
import com.calbedor.mam.bo.EdgeOriginLive;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.bo.LiveCatureInfo;
import com.calbedor.mam.bo.LiveVideo;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PublishedLive;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.helper.StreamUrl;
import com.calbedor.mam.service.ILiveService;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.util.FileFormatUtil;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;

/**
 * Multi-action controller: each public method that takes a request and response is one console
 * action, and several of them redirect back to main.do with method=detail or
 * method=edgeLiveManager so the user lands on the refreshed page.
 */
public class LiveAction extends MultiActionBase {

	
	/**
	 * The String fields in this block hold view names. Each stays null until its setter is called,
	 * and the handlers pass it on unchanged as the target view.
	 */
	private String publishedListView;
	
	private String publishByFlexView;

	private String publishTimeOverView;
	
	private String liveAppsView;
	
	private String detailIndexView;
	
	private String detailView;
	
	private String selDeleteView;
	
	private String liveDetailView;

	private String toUploadView;
	
	private String videoListView;
	
	private String selectOriginLiveView;
	
	private String edgeLiveManagerView;
	/**
	 * 播放直播（调试用）
	 */
	private String exPlayView;
	
	/**
	 *上传logo文件的最大容量为10M
	 */
	private static final int LOGO_SIZE=10000000;
	
	
	public String getVideoListView() {
		return videoListView;
	}

	public void setVideoListView(String videoListView) {
		this.videoListView = videoListView;
	}

	public String getToUploadView() {
		return toUploadView;
	}

	public void setToUploadView(String toUploadView) {
		this.toUploadView = toUploadView;
	}

	/**
	 * Shared by deleteLiveVideo, uploadLiveLogo and changeOriginLive for their log output.
	 */
	private static final Logger LOG = Logger.getLogger(LiveAction.class);
	/**
	 * Lists published lives, first through the base search filter and then narrowed to a single
	 * day when dateLong is present.
	 */
	public ModelAndView listPublished(HttpServletRequest request,
			HttpServletResponse response) {
		
		SearchFilter searchFilter = getSearchFilter(request);
		searchFilter = getSearchFilter(request,searchFilter);
		PagedList<PublishedLive> pl = getLiveService().pagedPublishedLives(
				searchFilter);
		// Only a null check is done here, so an empty errMsg parameter still adds an (empty)
		// message, unlike in list, which uses isNotEmpty.
		Object masMsg = request.getParameter("errMsg");
		if (masMsg!= null) {
			return ModelAndViewUtil.MODEL(request, getPublishedListView(), pl)
					.addMessage(masMsg.toString()).getModelAndView();
		}
		
		
		return ModelAndViewUtil.MODEL(request, getPublishedListView(), pl)
				.getModelAndView();
	}
	
	/**
	 * Pages all lives and puts both services into the model, so the view can query video and live
	 * data for each row while rendering.
	 */
	public ModelAndView list(HttpServletRequest request,
			HttpServletResponse response){
		SearchFilter searchFilter = getSearchFilter(request);
		PagedList<Live> pl = getLiveService().pagedLives(searchFilter);
		IVideoService service = getVideoService();
		 ModelAndViewUtil mvBuilder = ModelAndViewUtil.modelAsCoC(request);
		 mvBuilder.add(pl);
		 mvBuilder.add("masVideoSer",service)
				 .add("liveService",getLiveService());
		    String errMsg=request.getParameter("errMsg");
			if(StringHelper.isNotEmpty(errMsg)){
				mvBuilder.addMessage(errMsg);
			}
		return mvBuilder.getModelAndView();
	}
	
	/**
	 * Loads the live named by the "live" parameter for the delete-selection view; a missing or
	 * non-numeric value makes parseInt throw NumberFormatException.
	 */
	public ModelAndView selecteDelete(HttpServletRequest request,
			HttpServletResponse response) {
		String id = request.getParameter("live");
		Live live = getLiveService().get(Integer.parseInt(id));

		return ModelAndViewUtil.MODEL(request, getSelDeleteView(), live).getModelAndView();
	}
	
	/**
	 * Adds a one-day startTime range when dateLong is given and otherwise returns the filter
	 * untouched. The literal "today" is first replaced by DateUtil.getDate(0) formatted as
	 * yyyy-MM-dd.
	 */
	private SearchFilter getSearchFilter(HttpServletRequest request,
			SearchFilter searchFilter) {
		String dateStr = request.getParameter("dateLong");
		if (dateStr != null) {
			if (dateStr.equals("today")) {
				dateStr = DateUtil.date2String(DateUtil.getDate(0), "yyyy-MM-dd");
			}
			long dayStart = DateUtil.formatDate2Millis(dateStr);
			// 24 * 3600 * 1000 = 86,400,000 ms, which fits in int. If the parsed day start is D,
			// the range is D to D + 86,400,000.
			long dayEnd = dayStart + 24 * 3600 * 1000;
			searchFilter.addBetweenCondition("startTime", dayStart, dayEnd);
		}
		return searchFilter;
	}
	
	/**
	 * Shows a live with its action log. The log is matched by objectKey, built as the live's
	 * simple class name, a dash and its id, for example "Live-42" for id 42. A missing live makes
	 * live.getClass() throw, so the id must exist.
	 */
	public ModelAndView detailIndex(HttpServletRequest request,HttpServletResponse response){
		int liveId = getId(request);

		String isTest = request.getParameter("isTest");
		Live live = getLiveService().get(liveId);
		
		SearchFilter searchFilter = getSearchFilter(request);
		
		searchFilter.addEqCondition("objectKey",
				new StringBuilder(live.getClass().getSimpleName()).append("-")
						.append(live.getId()).toString());

		List<Actionlog> logs = getLogService().
				listLogs(searchFilter);
		return ModelAndViewUtil.MODEL(request, getDetailView(), live).
				add("isTest", isTest).add(logs).getModelAndView();
		
	}
	/**
	 * Builds the detail model. When the live is not found, only the null live is added and none of
	 * the lists or URLs are loaded.
	 */
	public ModelAndView detail(HttpServletRequest request,
			HttpServletResponse response) {
		RequestContext reqCtx = RequestContext.getWebRequestContext(request);
		int liveId = getId(request);
		// 临时添加用来判断是否是在视频测试
		String isTest = request.getParameter("isTest");
		Live live = getLiveService().get(liveId);

		ModelAndViewUtil mvBuilder = ModelAndViewUtil.modelAsCoC(request).
				add(live);
		if (live != null) {
			SearchFilter searchFilter = getSearchFilter(request);
			
			searchFilter.addEqCondition("objectKey",
					new StringBuilder(live.getClass().getSimpleName()).append("-")
							.append(live.getId()).toString());
			String isPublish = request.getParameter("isPublish");
			IVideoService service = getVideoService();
			List<LiveCatureInfo> captureInfos = getLiveService().getLiveCaptureInfos(
					live);
			List<LiveVideo> liveVideos = getLiveService().getLiveVideos(
					live);
			// Stream URLs are fetched ordered from low to high, so the view can list them in that
			// order.
			List<StreamUrl> liveUrls = getLiveService().getLiveUrlsFromLowToHigh(live,reqCtx);
			// The empty isLive argument sends getTime down its not-live branch, so timeLong is the
			// time left until start for an unplayed live and 0 otherwise.
			mvBuilder.add("isTest", isTest).add("isPublish",isPublish).
					add("masService", service).
					add("liveVideos", liveVideos).
					add("captureInfos", captureInfos).
					add("timeLong", DateUtil.timeToString(getTime(live, "")));
			mvBuilder.add("liveStreamUrls", liveUrls);
		}
		return mvBuilder.getModelAndView();
	}
	
	
	/**
	 * Returns remaining milliseconds, or 0 when the state does not match. With isLive "yes" and
	 * the live playing, the result is endTime minus now. With any other isLive and the live
	 * unplayed, it is startTime minus now; for example, a start 90,000 ms ahead gives 90,000.
	 */
	private long getTime(Live live, String isLive) {
		long timeLong = 0;
		if ("yes".equals(isLive)) {
			if (live.isLiving()) {
				timeLong = live.getEndTime() - DateUtil.getCurrentTimeMillis();
			}
		} else {
			if (live.isUnplay()) {
				timeLong = live.getStartTime() - DateUtil.getCurrentTimeMillis();
			}
		}
		return timeLong;
	}
	
	/**
	 * Polled endpoint that writes only the formatted remaining time as the response body. It
	 * writes "0" whenever getTime gives zero or less, for example once the start time has passed.
	 */
	public ModelAndView getLiveStatus(HttpServletRequest request,
			HttpServletResponse response) {
		int id = getId(request);
		String isLive = request.getParameter("isLive");
		long timeLong = 0;
		Live live = getLiveService().get(id);
		timeLong = getTime(live, isLive);
		String timeStr = "0";
		// timeToString is only called for positive values, so the literal "0" stands in for past
		// or unmatched times.
		if (timeLong > 0) {
			timeStr = DateUtil.timeToString(timeLong);
		}
		try {
			response.getWriter().print(timeStr);;
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * 审批通过直播计划，若该直播计划已关联视频，则先发布视频，
	 * 待视频审批通过后再放行该直播计划
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ModelAndView pass(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		int id = getId(request);
		String clear = request.getParameter("clear");
		Live live = getLiveService().get(id);
		RequestContext reqCtx = getRequestContext(request);
		User currentUser = getCurrentUser(request);
		ModelAndViewUtil mv =ModelAndViewUtil.MODEL(request,getSuccessView());
		// A recordVideoId of 0 means no recorded video is linked, so the live is passed directly.
		if(live.getRecordVideoId()!=0){
			MASVideo recordVideo = getVideoService().getMASVideo(live.getRecordVideoId());
			// An already published video goes straight to passLive. A SUC_DONE video is published
			// first. Any other status redirects to the detail page with video=record and leaves
			// the live unapproved.
			if(recordVideo.getStatus()!=VideoConst.VideoStatusEnum.PUBLISHED){
				if(recordVideo.getStatus()==VideoConst.VideoStatusEnum.SUC_DONE){
					getVideoService().publish(reqCtx,live.getRecordVideoId());
				}else{
					response.sendRedirect(new StringBuilder("./main.do?method=detail&id=")
					.append(live.getId()).append("&video=record").toString());
					return null;
				}
			}
		}
		// A passLive failure comes back as a redirect model carrying the exception as an error
		// message; on success the redirect is sent directly.
		try{
			getLiveService().passLive(live,reqCtx);
		}catch(Exception ex){
			return ModelAndViewUtil.MODEL(request, new StringBuilder("redirect:./main.do?method=detail&id=")
					.append(id).toString()).addErrorMessage(ex).getModelAndView();
		}
		response.sendRedirect(new StringBuilder("./main.do?method=detail&id=")
		.append(id).toString());
		return null;

	}

	
	/**
	 * 不通过直播
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ModelAndView unPass(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		// Rejects the live through the service and returns to its detail page.
		int id = getId(request);
		Live live = getLiveService().get(id);
		RequestContext requestContext = getRequestContext(request);
		getLiveService().unpassLive(live,requestContext);
		response.sendRedirect(new StringBuilder("./main.do?method=detail&id=")
				.append(id).toString());
		return null;
	}
	/**
	 * 执行删除操作
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ModelAndView delete(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		// Removes a live only after three guards pass, and each guard returns the success view
		// with a message before anything is changed. The guards are: no linked record plan, an
		// origin live with no edge lives, and an edge live with no origin lives.
		int id = getId(request);
		RequestContext reqCtx = getRequestContext(request);
		//是否需要删除该视频
		String all = request.getParameter("all");
		Live live = getLiveService().get(id);
		
		ILiveService liveService = getLiveService();
		RequestContext reqcx = getRequestContext(request);
		if(liveService.isRelatedRecordPlan(live)){
			StringBuffer sb= new StringBuffer();
			sb.append("删除直播[").append(live.getName());
			sb.append("]失败，该直播已关联录播计划！请先删除录播计划");
			return ModelAndViewUtil.MODEL(request, getSuccessView())
					.addMessage(sb.toString()).getModelAndView();
		}
		if(live.isOriginLive()){
			List<EdgeOriginLive> edgeOriginLives = liveService.getEdgeOriginLivesByOrigin(live.getId());
			if(edgeOriginLives.size()>0){
				StringBuffer sb= new StringBuffer();
				sb.append("删除直播[").append(live.getName());
				sb.append("]失败，该原始直播已被某些边缘直播关联！请先解除关联");
				return ModelAndViewUtil.MODEL(request, getSuccessView())
						.addMessage(sb.toString()).getModelAndView();
			}
		}
		if(live.isEdgeLive()){
			List<Live> originLives = liveService.getRelatedOriginLive(live.getId());
			if(originLives.size()>0){
				StringBuffer sb= new StringBuffer();
				sb.append("删除直播[").append(live.getName());
				sb.append("]失败，该边缘直播已关联某些原始直播！请先解除关联");
				return ModelAndViewUtil.MODEL(request, getSuccessView())
						.addMessage(sb.toString()).getModelAndView();
			}
		}
		
		// Lives that are not STD streams are first stopped from pushing to RTMP, before their
		// records are removed.
		if(!live.isSTDStream()){
			liveService.stopToRtmp(live, reqCtx);
		}
		// deletePublished reads the same id parameter and its returned view is discarded. It runs
		// first, so the published entry is gone before the live it refers to.
		deletePublished(request, response);
		liveService.delete(live,reqcx);
		return ModelAndViewUtil.MODEL(request, getSuccessView()).getModelAndView();
	}
	
	/**
	 * Looks up the published entry by the live's id and deletes it only when one exists, then
	 * redirects to the published list either way.
	 */
	public ModelAndView deletePublished(HttpServletRequest request,
			HttpServletResponse response) {
		int id = getId(request);
		Live live = getLiveService().get(id);
		RequestContext requestContext = getRequestContext(request);
		User currUser = getCurrentUser(request);
		
		PublishedLive publishedLive = getLiveService().getPublishedById(id);
		if(publishedLive!=null){
			getLiveService().deletePublished(publishedLive, currUser);
		}
		return ModelAndViewUtil.MODEL(request, "redirect:./main.do?method=listPublished").getModelAndView();
		
	}
	
	/**
	 * 删除直播里关联的视频。
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ModelAndView deleteLiveVideo(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		// The request's id is the LiveVideo row, while liveId and vid name the live and the video;
		// all three go to the service together.
		RequestContext reqCtx = getRequestContext(request);
		int liveVideoId = getId(request);
		int liveId = RequestUtil.getParameterAsInt(request, "liveId");
		int videoId = RequestUtil.getParameterAsInt(request, "vid");
		try{
			getLiveService().deleteLiveVideoById(liveVideoId,liveId,videoId,reqCtx);
		}catch(Exception e){
			// Failures are logged and turned into a redirect to the live's detail page that
			// carries the error message.
			LOG.warn("delete Live video error", e);
			return ModelAndViewUtil.MODEL(request, 
					new StringBuilder("redirect:./main.do?method=detail&id=")
						.append(liveId).toString()).addErrorMessage(e).getModelAndView();
		}
		response.sendRedirect(new StringBuilder("./main.do?method=detail&id=")
				.append(liveId).toString());
		return null;
	}
	

	/**
	 * 直播发布视频
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView publishByFlex(HttpServletRequest request, HttpServletResponse response) {
		// Opens the publish page for a published live. Once its endTime is before the current
		// time, the time-over view is shown instead with the title and end time, so an ended live
		// cannot be published again. A missing published entry makes getEndTime throw.
		int liveId = getId(request);
		
		PublishedLive live = getLiveService().getPublishedById(liveId);
		if(live.getEndTime() <System.currentTimeMillis()){
			String msg =  new StringBuilder("直播（").append(live.getTitle())
					.append("）已结束于").append(live.getEndTimeStr()).toString();
			return ModelAndViewUtil.MODEL(request, getPublishTimeOverView())
					.addMessage(msg).getModelAndView();
		}
		
		return ModelAndViewUtil.MODEL(request, getPublishByFlexView(), live).getModelAndView();
	}
	
	
	/**
	 * Pages published videos using only the base search filter.
	 */
	public ModelAndView listVideos(HttpServletRequest request,
			HttpServletResponse response){
		  SearchFilter searchFilter = getSearchFilter(request);
		  PagedList<PublishedVideo> list = getVideoService().pagedPublishedVideos(searchFilter);
		return ModelAndViewUtil.MODEL(request, getVideoListView(), list).getModelAndView();
	}
	
	/**
	 * 删除视频关联
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView deleteRelatedVideo(HttpServletRequest request, HttpServletResponse response){
		// Uses the "id" parameter as the live id whose video link is removed.
		RequestContext requestContext=getRequestContext(request);
		int liveId=RequestUtil.getParameterAsInt(request, "id");
		getLiveService().delRelated(liveId, requestContext);
		return ModelAndViewUtil.MODEL(request, getSuccessView()).getModelAndView();
	} 
	/**
	 * 删除直播信息
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ModelAndView deleteLiveInfo(HttpServletRequest request, HttpServletResponse response)
			throws IOException{
		// Deletes one info row belonging to a live. A MAMException message is URL-encoded as UTF-8
		// into infoDelErr on the detail redirect, and String.valueOf turns a null message into
		// "null".
		RequestContext requestContext=getRequestContext(request);
		int infoId=RequestUtil.getParameterAsInt(request, "id");
		int liveId=RequestUtil.getParameterAsInt(request, "liveId");
		
		try{
			getLiveService().deleteLiveInfo(infoId,liveId,requestContext);
		}catch(MAMException e){
			response.sendRedirect(
					new StringBuilder("./main.do?method=detail&id=")
							.append(liveId).append("&infoDelErr=")
							.append(URLEncoder.encode(String.valueOf(e.getMessage()), "UTF-8")).toString());
			return null;
		}
		response.sendRedirect(
				new StringBuilder("./main.do?method=detail&id=").append(liveId)
						.toString());
		return null;
	
	}
	/**
	 * 录播测试成功保存
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView recordTestSuccessResult(HttpServletRequest request, HttpServletResponse response){
		// Records a successful recording test for the live, then shows the success view.
		RequestContext requestContext=getRequestContext(request);
		int liveId=getId(request);
		getLiveService().recordTestSuccessResult(liveId, requestContext);
		return ModelAndViewUtil.MODEL(request, getSuccessView()).getModelAndView();
	}
	@Deprecated
	/**
	 * 为还行不通的播放器准备的跳转播放地址
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView getLiveUrl(HttpServletRequest request,HttpServletResponse response){
		// Gets the stream URL from the video server service rather than the live service and
		// renders it in exPlayView together with the live.
		int liveId = this.getId(request);
		Live live = getLiveService().get(liveId);
		RequestContext reqCtx = RequestContext.getWebRequestContext(request);
		StreamUrl streamUrl = getVideoServerService().getLiveUrl(live,reqCtx);
		return ModelAndViewUtil.MODEL(request,this.getExPlayView())
				.add("streamUrl", streamUrl).add("live",live).getModelAndView();
	}
	
	/*
	 * 暂不支持刻录
	 */
	public ModelAndView recordLiveFile(HttpServletRequest request, HttpServletResponse response) throws IOException {
		return null;
		
	}
	
	
	/*
	 * 暂不支持刻录
	 */

	public ModelAndView stopRecordLiveFile(HttpServletRequest request, HttpServletResponse response) throws IOException {
		return null;
	}
	
	/**
	 * Reads the live from the liveId parameter, not from id, for the upload form.
	 */
	public ModelAndView toUploadLogo(HttpServletRequest request, HttpServletResponse response){
		int id = RequestUtil.getParameterAsInt(request, "liveId");
		Live live = getLiveService().get(id);		
		return ModelAndViewUtil.MODEL(request, toUploadView,live).getModelAndView();
	}
	/**
	 * 上传logo
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView uploadLiveLogo(HttpServletRequest request,HttpServletResponse response){
		// The upload is parsed into the repository's temp directory, with the same LOGO_SIZE cap
		// used for the size limit.
		int id =getId(request);
		Live live = getLiveService().get(id);
		String directory = getRepositoryService().getCurrentFileNameGenerator()
				.getRepository().getTempDirPath();
		try {
			MultipartHelper multipartHelper = new MultipartHelper(request
					,directory,LOGO_SIZE);
			MultipartFile mf = multipartHelper.getMultipartFile("liveLogo");
			// An empty upload fails here, before the image check and the service call.
			FileUtil.assertFileNotEmpty(mf.getFile());

			//判断该文件是否是图片格式

			FileFormatUtil.isIMGFile(mf.getFile());

			RequestContext reqCtx = getRequestContext(request);
			getLiveService().uploadLiveLogo(mf.getFile(), live, reqCtx);
			response.sendRedirect("./main.do?method=list");
		} catch (IOException e) {
			LOG.error("upload liveLogo fail," + live , e);
			return ModelAndViewUtil.MODEL(request, toUploadView, live)
					.addErrorMessage(e).getModelAndView();
		}
		return null;

	}
	
	/**
	 * 暂停直播
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ModelAndView pause(HttpServletRequest request, HttpServletResponse response) throws IOException{			
		// Pauses the live through the service and returns to its detail page.
		int liveId =getId(request);
		RequestContext requestContext=getRequestContext(request);
		Live live=getLiveService().get(liveId);
		getLiveService().pauseLive(live, requestContext);
		response.sendRedirect(
				new StringBuilder("./main.do?method=detail&id=").append(liveId)
						.toString());
		return null;
	}

	/**
	 * 恢复直播
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ModelAndView resume(HttpServletRequest request, HttpServletResponse response) throws IOException{
		// Resumes the live through the service and returns to its detail page.
		int liveId =getId(request);
		RequestContext requestContext=getRequestContext(request);
		Live live=getLiveService().get(liveId);
		getLiveService().resumeLive(live, requestContext);
		response.sendRedirect(
				new StringBuilder("./main.do?method=detail&id=").append(liveId)
						.toString());
		return null;
	}
	/**
	 * 编辑相关视频
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException 
	 */
	public ModelAndView updateRelatedVideos(HttpServletRequest request, HttpServletResponse response) throws IOException{
		int liveId = RequestUtil.getParameterAsInt(request,"liveId");
		// videoIds is split into ints and replaces the live's related video set. The text
		// "success" is written only when the live exists; otherwise the response is left empty.
		int[] valuesInt = StringHelper.split2IntArray(request.getParameter("videoIds"));
		RequestContext requestContext = getRequestContext(request);
		//同步发布上视频关联
		Live live = getLiveService().get(liveId);
		if(live!=null){
			getLiveService().updateRelatedVideos(live,valuesInt, requestContext);
			ResponseUtil.response(response,"success");
		}
		return null;
	}
	
	/**
	 * 上传fmle配置文件
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ModelAndView uploadFmleProfile(HttpServletRequest request, HttpServletResponse response)
			throws IOException{
		RequestContext reqCtx = getRequestContext(request);
		int liveId = getId(request);
		//获取配置文件
		String directory = getRepositoryService().getCurrentFileNameGenerator()
				.getRepository().getTempDirPath();
		MultipartHelper multipartHelper = new MultipartHelper(request
				,directory,LOGO_SIZE);
		MultipartFile mf = multipartHelper.getMultipartFile("xml");
		// Runs before the try block, so its failure is not handled by the WrappedException catch
		// below.
		FileUtil.assertFileNotEmpty(mf.getFile());
		
		
		JSONBuilder json = new JSONBuilder();
		try{
			XmlReader reader = new XmlReader(mf.getFile());
			//判断该文件是否是fmle的文件	
				
			String streamNameInXML=reader.
						getStringByXPath("/flashmedialiveencoder_profile/output/rtmp/stream");	
			if(StringHelper.isEmpty(streamNameInXML)){
					json.add("error","上传的文件不是标准的FMLE配置文件，请重新上传");
					ResponseUtil.json(response,json.toJSONObjString());
					return null;
				}
			// With a positive liveId, the stream name in the XML must equal the live's name
			// exactly. With liveId 0 or less, the profile is accepted for a live that is not yet
			// linked.
			if(liveId>0){
				String stringName=getLiveService().get(liveId).getName();
				if(!streamNameInXML.equals(stringName)){
					json.add("error", "上传配置文件中的流名称需要和此直播流名称相同");
					ResponseUtil.json(response,json.toJSONObjString());
					return null;
				}
			}
			//上传profile
			int captureId = getLiveService().addNewLiveCatureInfoByprofile(mf.getFile(),reqCtx);
			if(liveId>0){
				getLiveService().updateCaptureLiveId(captureId, liveId);
			}
			json.add("id", captureId);
			json.add("streamName", reader
					.getStringByXPath("/flashmedialiveencoder_profile/output/rtmp/stream"));
			ResponseUtil.json(response,json.toJSONObjString());
			return null;
		}catch(WrappedException e){
			json.add("error","上传的文件不是标准的FMLE配置文件，请重新上传");
			ResponseUtil.json(response,json.toJSONObjString());
			return null;
		}
	}
	/**
	 * 刷新直播的时候是否编辑成功
	 * @return
	 */
	public ModelAndView  refetchMetaData(HttpServletRequest request,HttpServletResponse response){

		// Refetches metadata before the live is loaded, so the model shows the refreshed values
		// plus an isRefetchMetaDataSuccess flag, and otherwise matches detail.
		RequestContext reqCtx = getRequestContext(request);
		int liveId = getId(request);
		boolean isRefetchMetaDataSuccess=getLiveService().refetchMetaData(reqCtx,liveId);

		String isTest = request.getParameter("isTest");
		Live live = getLiveService().get(liveId);

		ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request, getDetailView(), live).add(live);
		if (live != null) {
			SearchFilter searchFilter = getSearchFilter(request);

			searchFilter.addEqCondition("objectKey",
					new StringBuilder(live.getClass().getSimpleName()).append("-")
							.append(live.getId()).toString());
			String isPublish = request.getParameter("isPublish");
			IVideoService service = getVideoService();
			List<LiveCatureInfo> captureInfos = getLiveService().getLiveCaptureInfos(
					live);
			List<LiveVideo> liveVideos = getLiveService().getLiveVideos(
					live);
			List<StreamUrl> liveUrls = getLiveService().getLiveUrlsFromLowToHigh(live,reqCtx);
			mvBuilder.add("isTest", isTest).add("isPublish",isPublish).
					add("masService", service).
					add("liveVideos", liveVideos).
					add("captureInfos", captureInfos).
					add("timeLong", DateUtil.timeToString(getTime(live, "")))
					.add("isRefetchMetaDataSuccess", isRefetchMetaDataSuccess);
			mvBuilder.add("liveStreamUrls", liveUrls);


		}
		return mvBuilder.getModelAndView();

	}

	/**
	 * 边缘直播关联原始直播
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView selectOriginLive(HttpServletRequest request,HttpServletResponse response){
		// Lists all origin lives and builds a comma-prefixed string of the already linked ones.
		// For linked ids 3 and 7 it gives ",3,7", and it stays "" when none are linked.
		PagedList<Live> originLives = getLiveService().listOriginLive();
		int liveId = getId(request);
		List<Live> relateLives = getLiveService().getRelatedOriginLive(liveId);
		String ids = "";
		for(int i=0;i<relateLives.size();i++){
			Live live = relateLives.get(i);
			ids+=","+live.getId();
		}
		return ModelAndViewUtil.MODEL(request,getSelectOriginLiveView(),originLives).add("ids", ids).getModelAndView();
	}
	
	public ModelAndView addToEdgeLive(HttpServletRequest request,HttpServletResponse response) throws Exception{
		RequestContext reqCtx = getRequestContext(request);
		int[] liveIds = RequestUtil.getParameterAsIntArray(request,"liveId");
		int edgeLiveId = getId(request);
		ILiveService liveService = getLiveService();
		Live live = liveService.get(edgeLiveId);
		// The origin id is read before the batch link and again after setDefaultOriginLive,
		// because the start/stop choice below depends on both values.
		int beforOriginId = live.getOriginLiveId();
		liveService.batchAddToEdgeLive(edgeLiveId,liveIds,reqCtx);
		//设置默认原始直播
		liveService.setDefaultOriginLive(edgeLiveId);
		live = liveService.get(edgeLiveId);
		int afterOriginId = live.getOriginLiveId();
		// Example: before 0, after 5, edge live playing, so forwarding starts. Before 5, after 8,
		// so it stops. Before 5, after 5, so nothing changes. After 0, so it stops.
		if(afterOriginId!=0) {
		//1.之前不存在原始直播，后来存在。并且边缘直播正在播放
		if(beforOriginId==0&&live.isEdgeLive()&&live.isLiving()){
			liveService.startOriginToEdgeLive(live, reqCtx);
		}
		//如果编辑关联是存在原始直播，并且更换原始直播.则关闭代理线程
		
		if(beforOriginId!=0&&beforOriginId!=afterOriginId){
			liveService.stopOriginToEdgeLive(live, reqCtx);
		}
		}
		else{
			liveService.stopOriginToEdgeLive(live, reqCtx);
		}
		response.sendRedirect(
				new StringBuilder("./main.do?method=edgeLiveManager&id=").append(edgeLiveId)
						.toString());
		return null;
	}
	/**
	 * 边缘直播管理
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView edgeLiveManager(HttpServletRequest request,HttpServletResponse response){
		// Shows the edge live together with the origin lives linked to it.
		int edgeLiveId = getId(request);
		Live live = getLiveService().get(edgeLiveId);
		List<Live> originLives = getLiveService().getRelatedOriginLive(edgeLiveId);
		return ModelAndViewUtil.MODEL(request,getEdgeLiveManagerView(),originLives)
				.add(live).getModelAndView(); 
	}
	/**
	 * 用来更换默认原始直播
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ModelAndView changeOriginLive(HttpServletRequest request,HttpServletResponse response) throws IOException{
		RequestContext reqCtx = getRequestContext(request);
		int edgeLiveId = getId(request);
		// A missing originId defaults to 0, which clears the edge live's default origin.
		int originLiveId = RequestUtil.getParameterAsInt(request,"originId",0);
		ILiveService liveService = getLiveService();
		Live edgeLive = liveService.get(edgeLiveId);
		edgeLive.setOriginLiveId(originLiveId);
		liveService.update(edgeLive, reqCtx);
		// Reloads after update, then stops forwarding, so the old origin's stream no longer feeds
		// this edge live.
		edgeLive = liveService.get(edgeLiveId);
		LOG.error("edgeLiveId="+edgeLiveId+",originLiveId="+originLiveId);
		liveService.stopOriginToEdgeLive(edgeLive, reqCtx);
		response.sendRedirect(
				new StringBuilder("./main.do?method=edgeLiveManager&id=").append(edgeLiveId)
						.toString());
		return null;
	}

	public String getPublishedListView() {
		return publishedListView;
	}

	public void setPublishedListView(String publishedListView) {
		this.publishedListView = publishedListView;
	}

	public String getPublishByFlexView() {
		return publishByFlexView;
	}

	public void setPublishByFlexView(String publishByFlexView) {
		this.publishByFlexView = publishByFlexView;
	}

	public String getPublishTimeOverView() {
		return publishTimeOverView;
	}

	public void setPublishTimeOverView(String publishTimeOverView) {
		this.publishTimeOverView = publishTimeOverView;
	}

	public String getLiveAppsView() {
		return liveAppsView;
	}

	public void setLiveAppsView(String liveAppsView) {
		this.liveAppsView = liveAppsView;
	}

	public void setDetailIndexView(String detailIndexView) {
		this.detailIndexView = detailIndexView;
	}

	public String getDetailIndexView() {
		return detailIndexView;
	}

	public void setSelDeleteView(String selDeleteView) {
		this.selDeleteView = selDeleteView;
	}

	public String getSelDeleteView() {
		return selDeleteView;
	}
	public void setLiveDetailView(String liveDetailView) {
		this.liveDetailView = liveDetailView;
	}

	public String getLiveDetailView() {
		return liveDetailView;
	}

	public String getExPlayView() {
		return exPlayView;
	}

	public void setExPlayView(String exPlayView) {
		this.exPlayView = exPlayView;
	}

	/**
	 * Overrides the supertype accessor, so code in the base that calls getDetailView gets this
	 * class's field.
	 */
	@Override
	public String getDetailView() {
		return detailView;
	}

	@Override
	public void setDetailView(String detailView) {
		this.detailView = detailView;
	}
	
	/**
	 * 采集信息详情
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView detailCatureInfo(HttpServletRequest request,HttpServletResponse response){
		// Loads one capture info by the request id and renders it under the convention-based view.
		ModelAndViewUtil mvBuilder= ModelAndViewUtil.modelAsCoC(request);
		int captureId = getId(request);
		LiveCatureInfo info =getLiveService().getCaptureInfoById(captureId);
		mvBuilder.add(info);
		return mvBuilder.getModelAndView();
	}

	public String getSelectOriginLiveView() {
		return selectOriginLiveView;
	}

	public void setSelectOriginLiveView(String selectOriginLiveView) {
		this.selectOriginLiveView = selectOriginLiveView;
	}

	public String getEdgeLiveManagerView() {
		return edgeLiveManagerView;
	}

	public void setEdgeLiveManagerView(String edgeLiveManagerView) {
		this.edgeLiveManagerView = edgeLiveManagerView;
	}
}
