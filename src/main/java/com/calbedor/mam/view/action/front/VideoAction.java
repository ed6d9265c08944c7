/*
 * Spring multi-action controller for the front-end video pages and their JSON and plain-text
 * endpoints. Each handler reads request parameters and calls the services provided by
 * MultiActionBase. It then either returns a ModelAndView for a view name injected through the
 * setters below, or writes straight to the response and returns null so that no view is rendered.
 * The four detail handlers all go through getStreamUrl, which finds a published video by fileName
 * or id, builds the player model and turns any exception into an errorMsg on the same view. The
 * voting handlers keep a seven-day cookie of video ids, and the service counter changes only when
 * the id was not already in that cookie.
 */
package com.calbedor.mam.view.action.front;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.CookieHelper;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.servlet24.ResponseUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.JSONBuilder;
import com.calbedor.dev4.jdk16.utils.JSONUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PlayHistory;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.PushTarget;
import com.calbedor.mam.bo.RecommendVideo;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.util.TimeCounter;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.RequestTranslator;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;

public class VideoAction extends MultiActionBase {

	/**
	 * Pages published videos using the request's search filter. When fromiPad equals "true" (case
	 * ignored), the paged list is printed as JSON and null is returned, so no view renders;
	 * otherwise listPublishedVideoView is used.
	 */
	public ModelAndView list(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		SearchFilter sf = getSearchFilter(request);
		String fromIpad = request.getParameter("fromiPad");
		
		IVideoService service = getVideoService();
		PagedList<PublishedVideo> pvs = service.pagedPublishedVideos(sf);
		
		if("true".equalsIgnoreCase(fromIpad)){
			response.getWriter().print(JSONUtil.toJSONObj(pvs, null));
			return null;
		}else{
			return ModelAndViewUtil.MODEL(request, getListPublishedVideoView(),
					pvs).getModelAndView();
		}
	}
	/**
	 * Used for the prePlay timing messages and for write and status errors.
	 */
	private static final Logger LOG = Logger.getLogger(VideoAction.class);
	private String listRelatedVideoView;
	private String assetsView;
	
	/**
	 * Lists check-passed videos whose referenced field is null, newest modification first, for a
	 * consumer picker page. The parameter name "cosumerUrl" is read as it stands, and its value is
	 * exposed to the view as consumerUrl.
	 */
	public ModelAndView assets(HttpServletRequest request, HttpServletResponse response) {
		String url=request.getParameter("cosumerUrl");
		String searchString = RequestTranslator.getSearchString(request);
		Object checkPassSearchString=request.getParameter("searchString");
		SearchFilter sf = getSearchFilter(request);
		sf.addIsNullCondition("referenced");
		sf.setOrderBy("lastModifiedTime desc");
		// A raw searchString parameter replaces the translated one and is split on "&". When there
		// are exactly three parts, the text after the first "=" of each is used, in the order
		// second, first, third: "a=x&b=y&c=z" becomes addCondition("y","x","z"). Each of the three
		// parts must contain "=".
		if(checkPassSearchString!=null){
			searchString=(String)checkPassSearchString;
			String [] args=searchString.split("&");
			if(args.length==3){
				sf.addCondition(args[1].split("=", -1)[1], args[0].split("=", -1)[1], args[2].split("=", -1)[1]);
			}
		}
		PagedList<MASVideo> videos = getVideoService().pagedCheckPassedVideos(sf);		
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request, getAssetsView(), videos);
		if(searchString != null)
			mvBuilder.add("searchString", searchString);
		// The consumer URL is required. A missing or empty value throws MAMException, and this
		// happens only after the paged query has already run.
		if(url!=null && !"".equals(url)){
			mvBuilder.add("consumerUrl", url);
		}else{
			throw new MAMException("the url is null");
		}
		return mvBuilder.getModelAndView();
	}

	public ModelAndView videoJson(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		// A missing or non-numeric id becomes -1, and the service's stream array for that id is
		// written as JSON.
		int id = RequestUtil.getParameterAsInt(request, "id", -1);
		IVideoService service = getVideoService();
		ResponseUtil
				.json(response, service.calcStreamsAsJSONArray(
						RequestContext.getWebRequestContext(request), id));
		return null;
	}
	
	 /**
	    * 视频上传控件
	    */
	   public ModelAndView upload(HttpServletRequest request,HttpServletResponse response)throws IOException{
		   // Each rejected case writes a JSON object with a single "err" key and returns null.
		   // Only a known appKey whose push target is not CLOSED reaches the view.
		   String appKey = request.getParameter("appKey");
		   if(appKey==null){
			   String json = new JSONBuilder().add("err","APPKEY is null").toJSONObjString();
			   ResponseUtil.json(response,json);
			   return null;
		   }
		   PushTarget push = getVideoPushService().findByAppKey(appKey);
		   if(push==null){
			   String json = new JSONBuilder().add("err","pushTarget is Invalid, APPKEY is： "+appKey).toJSONObjString();
               ResponseUtil.json(response,json);
			   return null;
		   }
		   if(push.getStatus()==PushTarget.PushTargetStatus.CLOSED){
			   String json = new JSONBuilder().add("err","该第三方系统并没有开通，请联系管理员，第三方系统为: "+push.getName()).toJSONObjString();
               ResponseUtil.json(response,json);
			   return null;
		   }
		// The view name is left to modelAsCoC, and serviceLocator is the only model entry added
		// here.
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.modelAsCoC(request).add(
				"serviceLocator", getServiceLocator());
		   return mvBuilder.getModelAndView();
	   }

	public ModelAndView prePlay(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		// Times the whole request so that slow calls can be logged with their request details and
		// response.
		TimeCounter tc = new TimeCounter();
		tc.startCounting();

		RequestContext requestContext = getRequestContext(request);
		// The json parameter is read without anti-XSS filtering and passed unchanged to the
		// service, together with the true flag.
		String jsonParams = RequestUtil.getParameterWithoutAntiXss(request,
				"json");
		String resultJson = getVideoService().countAndRetrievePlayerInfo(
				requestContext, jsonParams, true);

	    ResponseUtil.response(response, resultJson);

        tc.stopCounting();
        
        // When the timer's seconds count is above zero, the call is logged at warn level. Faster
        // calls are logged only when debug is enabled.
        if(tc.getTotalSeconds() > 0) {
            LOG.warn("prePlay use " + tc.getTotalTimeUsed() + " ms; " + RequestUtil.getRequestInfo(request) + "; response: " + resultJson);
        } else if(LOG.isDebugEnabled()) {
            LOG.debug("prePlay use " + tc.getTotalTimeUsed() + " ms; " + RequestUtil.getRequestInfo(request) + "; response: " + resultJson);            
        }
		return null;
	}
	
	private String exPlayView;
	
	
	/** 列出所有已发布的视频 **/
	private String listPublishedVideoView;

	/**
	 * The detail handlers below differ only in the view name they pass to getStreamUrl.
	 */
	public ModelAndView detail4FrontSubject(HttpServletRequest request,
			HttpServletResponse response){
	       return getStreamUrl(getDetail4FrontSubjectView(),request);
	}
	public ModelAndView detail4FrontTag(HttpServletRequest request,
			HttpServletResponse response){ 
		return getStreamUrl(getDetail4FrontTagView(),request);
	}
	public ModelAndView detail4Front(HttpServletRequest request,
			HttpServletResponse response) {
		return getStreamUrl(getDetail4FrontView(),request);
	}
    public ModelAndView exPlay(HttpServletRequest request,
              HttpServletResponse response){
         return getStreamUrl(getExPlayView(), request);
	}
	/**
	 * get has published video according to the id
	 * @param id publishVideo Id
	 */
	private PublishedVideo getPublishedVideo(int id) {
		// Tells a missing video apart from one still being prepared. If no published record exists
		// but the MAS video does, the "processing" message is thrown; if neither exists, the "not
		// found or deleted" message is thrown.
		PublishedVideo publishedVideo = getVideoService()
				.getPublishedVideo(id);
		if (publishedVideo == null) {
			MASVideo masVideo = getVideoService().getMASVideo(id);
			if(masVideo == null) {
				throw new MAMException("视频不存在或者已被删除" + "(id=" + id + ")");
			} else {
				throw new MAMException("视频正在处理中" + "(id=" + id + ")");
			}
		}
		return publishedVideo;
	}
	
	/**
	 * Any exception thrown by the lookup or by building the model is caught. The same view is then
	 * rendered with the video (null when the lookup itself failed) and errorMsg set to the
	 * exception message, so these handlers do not propagate errors.
	 */
	private ModelAndView getStreamUrl(String view, HttpServletRequest request){
		Map<String, Object> model = new HashMap<String,Object>();
		PublishedVideo publishVideo = null;
		try{
			publishVideo = checkAndGetPublishedVideo(request);
			model = prepareModel( request,  publishVideo);
		}catch(Exception e){
			return ModelAndViewUtil.MODEL(request, view, publishVideo).add("errorMsg", e.getMessage()).getModelAndView();
	    }
		
		return new ModelAndView(view, model);
	}
	
	private PublishedVideo checkAndGetPublishedVideo(HttpServletRequest request){
		// A non-empty fileName parameter takes precedence. The empty default makes a missing
		// fileName fall back to the numeric id from getId.
		String fileNameInWCM = RequestUtil.getParameter(request, "fileName","");
		PublishedVideo publishVideo = null;
		if (StringHelper.isNotEmpty(fileNameInWCM)) {
			publishVideo = getPublishedVideo(fileNameInWCM);
		} else {
			publishVideo = getPublishedVideo(getId(request));
		}
		return publishVideo ;
	}
	/**
	 * Builds the player page model: the 20 latest published videos, the service locator, the main
	 * stream URL for this request, the time-based advert, the default player with its skin and
	 * logo URLs, and the video itself.
	 */
	private Map<String,Object> prepareModel(HttpServletRequest request,PublishedVideo publishVideo){
		  Map<String, Object> model = new HashMap<String,Object>();
	      model.put("publishVideoList",new PagedList<PublishedVideo>(getVideoService()
				.listLatestPublishedVideos(20)));
		  model.put("serviceLocator",this.getServiceLocator());
		  model.put("streamUrl",getVideoServerService().getMainStreamUrl(publishVideo, request));
		  model.put("advertise", getAdvertiseService().getAdvertiseByTime());
		  model.put("player", getPlayerConfigService().getDefaultPlayerFromCache());
		  model.put("playSkinUrl",getPlayerConfigService().getDeafaultPlayerSkinUrl());
		  model.put("playerLogoUrl",getPlayerConfigService().getDefaultPlayerLogoUrl());
		  model.put("videoObject", publishVideo);
		  // Only seek=yes adds a startTime, taken from the current user's play history for this
		  // video; any other value is ignored. A null play history ends in an exception, which
		  // getStreamUrl reports as errorMsg.
		  String seek = request.getParameter("seek");
		    if (seek != null) {
		       if( "yes".equals(seek) ){
		    	   RequestContext rc = getRequestContext(request);
		    	   PlayHistory ph = getPlayHistoryService().getPlayHistoryByUse(rc, publishVideo.getId());
		    	   model.put("startTime", ph.getPlayTime());
		       }
		    }
		    return model;
	}
	
	/**
	 * Looks the video up by its WCM file name. When it is not published, the MAS video's status
	 * picks the message, checked in this order: transcoded but unpublished, transcode failed,
	 * transcoding. Any other status is logged as an error and reported as unknown.
	 */
	private PublishedVideo getPublishedVideo(String fileNameInWCM) {
		PublishedVideo publishVideo = getVideoService()
				.getPublishedvideoByFileNameInWCM(fileNameInWCM);
		if (publishVideo == null) {
			MASVideo masVideo = getVideoService().getVideoByFileNameInWCM(
					fileNameInWCM);
			if (masVideo == null) {
				throw new MAMException("视频不存在或者视频已经被删除" + "(fileNameInWCM="
						+ fileNameInWCM + ")");
			}
			if (masVideo.isTranscoded()) {
				throw new MAMException("视频并未发布" + " (fileNameInWCM=" + fileNameInWCM
						+ ")");
			} else if (masVideo.isTranscodeFailed()) {
				throw new MAMException("视频转码失败" + "(fileNameInWCM=" + fileNameInWCM
						+ ")");
			} else if (masVideo.inTranscoding()) {
				throw new MAMException("视频转码中" + "(fileNameInWCM=" + fileNameInWCM
						+ ")");
			} else {
				LOG.error("video status wrong: " + masVideo);
				throw new MAMException("未知错误" + "(fileNameInWCM=" + fileNameInWCM
						+ ")");
			}
		}
		return publishVideo;
	}

	public ModelAndView collectCount(HttpServletRequest request,
			HttpServletResponse response) {
		// The raw JSON parameter is stored through the sample service under the "frontvod" key. No
		// response body is written.
		String jsons = RequestUtil.getParameterWithoutAntiXss(request, "JSON");
		RequestContext rc = RequestContext.getWebRequestContext(request);

		getVideoSampleService().parseAndSaveCount("frontvod", rc, jsons);

		return null;
	}

	
	public ModelAndView pagedPVideoByTags(HttpServletRequest request,
			HttpServletResponse response) {
		int videoId = getId(request);
		
		IVideoService service = getVideoService();
		// Uses the service lookup directly rather than the checking helper, so an unknown id
		// raises no MAMException here and pv is passed on as returned.
		PublishedVideo pv = service.getPublishedVideo(videoId);
		
		PagedList<MASVideo> videos = service.pagedPublishedVideosByTag(pv);
		return ModelAndViewUtil.MODEL(request, getListRelatedVideoView(),
				videos).getModelAndView();
	}

	public ModelAndView pagedRelatedPVideo(HttpServletRequest request,
			HttpServletResponse response) {
		int videoId = getId(request);
		// size defaults to -1 when absent. A failure to write the JSON array is only logged, and
		// the handler still returns null.
		int size = RequestUtil.getParameterAsInt(request, "size", -1);
		String result = null;
		IVideoService service = getVideoService();
		PublishedVideo pv = service.getPublishedVideo(videoId);

		result = service.relatedPVideos2JSONArr(	pv, size);
		try {
			response.getWriter().print(result);
		} catch (IOException e) {
			LOG.error("write json array error: [" + result + "]", e);
		}
		return null;
	}
	
	/** 列出所有推荐的视频 **/
	private String recommendVideoView;
	
	/**
	 * Pages recommended videos using the request's search filter and renders recommendVideoView.
	 */
	public ModelAndView listRecommendVideos(HttpServletRequest request,
			HttpServletResponse response) {
		SearchFilter sf = getSearchFilter(request);
		IVideoService service = getVideoService();
		PagedList<RecommendVideo> pvs = service.pagedRecommend(sf);
		return ModelAndViewUtil.MODEL(request, getRecommendVideoView(),pvs).getModelAndView();
	}
	
	/**
	 * An unknown or unpublished id throws from getPublishedVideo before any cookie is touched.
	 * Otherwise the id is appended to the "ding" cookie, which is rewritten with a lifetime of
	 * 7×24×3600 = 604800 seconds on every call. The count rises only when the id was absent from
	 * the old cookie value, and the body is the video's current ding count.
	 */
	public void increaseDingTimes(HttpServletRequest request,
			HttpServletResponse response) throws IOException{
		int videoId = getId(request);
		IVideoService service = getVideoService();
		PublishedVideo video = getPublishedVideo(videoId);
		
		//添加cookie防投票
		CookieHelper cookieHelper = new CookieHelper(request,response);
		String cookieName = "ding";
		int cookieAge = 60 * 60 * 24 * 7;//单位秒，7天时间
		String oldValue = cookieHelper.getValue(cookieName);
		String newValue = service.appendVideoId(oldValue,video.getId());
		cookieHelper.addCookie(cookieName,newValue,cookieAge);
		
		if (!service.containsVideo(videoId, oldValue))
			service.increaseDingTimes(getRequestContext(request), video);

		String ding = String.valueOf(video.getDingTimes());
		ResponseUtil.response(response, ding);
	}
	
	/**
	 * Writes the same "ding" cookie as increaseDingTimes. As a result, a browser that has already
	 * voted a video up cannot vote it down within the cookie lifetime, and the reverse also holds.
	 */
	public void increaseCaiTimes(HttpServletRequest request,
			HttpServletResponse response) throws IOException{
		int videoId = getId(request);
		IVideoService service = getVideoService();
		PublishedVideo video = getPublishedVideo(videoId);
		
		//添加cookie防投票
		CookieHelper cookieHelper = new CookieHelper(request,response);
		String cookieName = "ding";
		int cookieAge = 60 * 60 * 24 * 7;//单位秒，7天时间
		String oldValue = cookieHelper.getValue(cookieName);
		String newValue = service.appendVideoId(oldValue,video.getId());
		cookieHelper.addCookie(cookieName,newValue,cookieAge);
		
		if (!service.containsVideo(videoId, oldValue))
			service.increaseCaiTimes(getRequestContext(request), video);

		String cai = String.valueOf(video.getCaiTimes());
		ResponseUtil.response(response, cai);
	}
	
	/**
	 * score is passed on as a string, and an empty string when absent. The "grade" cookie limits
	 * each browser to one grade per video, and the body is the rank from calculateRank.
	 */
	public void grade4Video(HttpServletRequest request,
			HttpServletResponse response) throws IOException{
		String score = RequestUtil.getParameter(request, "score", "");
		int videoId = getId(request);
		IVideoService service = getVideoService();
		PublishedVideo video = getPublishedVideo(videoId);
		
		//添加cookie防投票
		CookieHelper cookieHelper = new CookieHelper(request,response);
		String cookieName = "grade";
		int cookieAge = 60 * 60 * 24 * 7;//单位秒，7天时间
		String oldValue = cookieHelper.getValue(cookieName);
		String newValue = service.appendVideoId(oldValue,video.getId());
		cookieHelper.addCookie(cookieName,newValue,cookieAge);
		
		if (!service.containsVideo(videoId, oldValue))
		service.grade4Video(getRequestContext(request), video, score);
		
		String rank = String.valueOf(video.calculateRank());
		ResponseUtil.response(response, rank);
	}
	
	/**
	 * View names are injected through these setters and stay null until set. Each handler passes
	 * its own view name on unchanged.
	 */
	public String getListPublishedVideoView() {
		return listPublishedVideoView;
	}

	public void setListPublishedVideoView(String listPublishedVideoView) {
		this.listPublishedVideoView = listPublishedVideoView;
	}

	public String getListRelatedVideoView() {
		return listRelatedVideoView;
	}

	public void setListRelatedVideoView(String listRelatedVideoView) {
		this.listRelatedVideoView = listRelatedVideoView;
	}

	public String getDetail4FrontSubjectView() {
		return detail4FrontSubjectView;
	}

	public void setDetail4FrontSubjectView(String detail4FrontSubjectView) {
		this.detail4FrontSubjectView = detail4FrontSubjectView;
	}

	public String getDetail4FrontTagView() {
		return detail4FrontTagView;
	}

	public void setDetail4FrontTagView(String detail4FrontTagView) {
		this.detail4FrontTagView = detail4FrontTagView;
	}

	public String getDetail4FrontView() {
		return detail4FrontView;
	}

	public void setDetail4FrontView(String detail4FrontView) {
		this.detail4FrontView = detail4FrontView;
	}

	public String getRecommendVideoView() {
		return recommendVideoView;
	}

	public void setRecommendVideoView(String recommendVideoView) {
		this.recommendVideoView = recommendVideoView;
	}

	/**
	 * Used by detail4FrontSubject, detail4FrontTag and detail4Front through getStreamUrl.
	 */
	private String detail4FrontSubjectView;

	private String detail4FrontTagView;

	private String detail4FrontView;
	
	private String listPlayHistoryView;

	private String detail4SearchView;
	
	/**
	 * No setter for this field appears in the class, so this getter returns the field's current
	 * value, null unless it is assigned elsewhere.
	 */
	public String getDetail4SearchView() {
		return detail4SearchView;
	}

	public String getExPlayView() {
		return exPlayView;
	}

	public void setExPlayView(String exPlayView) {
		this.exPlayView = exPlayView;
	}
	public void setListPlayHistoryView(String listPlayHistoryView) {
		this.listPlayHistoryView = listPlayHistoryView;
	}
	public String getListPlayHistoryView() {
		return listPlayHistoryView;
	}

	public String getAssetsView() {
		return assetsView;
	}

	public void setAssetsView(String assetsView) {
		this.assetsView = assetsView;
	}
}
