/*
 * Serves the open API that outside consumer apps call. It answers JSON queries about videos and
 * lives and returns thumbnails, as image bytes or as a redirect. It also renders picker, edit,
 * thumbnail and cut pages, keeps the links between a document id (docId) and the selected assets,
 * and starts and stops lives that outside devices drive. Each public handler reads its request
 * parameters, calls the services inherited from the base class, and then either fills a
 * ModelAndView or writes JSON, bytes or a redirect to the response itself and returns null. The
 * only instance state is the set of view-name strings. exSelect and exUnSelect share one unlink
 * routine that keeps the usedByThirdApp flag on each MASVideo in step with its remaining
 * VideoThirdParty rows.
 */
package com.calbedor.mam.view.action.front;

import com.calbedor.cis4.util.StringUtil;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.MultipartFile;
import com.calbedor.dev4.jdk16.servlet24.MultipartHelper;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.servlet24.ResponseUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.JSONBuilder;
import com.calbedor.dev4.jdk16.utils.JSONUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.dev4.jdk16.utils.UrlUtil;
import com.calbedor.mam.IMediaAssetServer;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.Frame;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.bo.LiveCatureInfo;
import com.calbedor.mam.bo.LiveVideo;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PlayHistory;
import com.calbedor.mam.bo.PublishedLive;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.RecordPlan;
import com.calbedor.mam.bo.ThirdAppAssetPK;
import com.calbedor.mam.bo.Thumb;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.bo.VideoClip;
import com.calbedor.mam.bo.VideoStream;
import com.calbedor.mam.bo.VideoThirdParty;
import com.calbedor.mam.constant.LiveConst;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.helper.StreamUrl;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.util.FileFormatUtil;
import com.calbedor.mam.util.ServletUtil;
import com.calbedor.mam.util.SpringUtil;
import com.calbedor.mam.util.TimeCounter;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.RequestTranslator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;

public class OpenAPIAction extends MultiActionBase {
	
	private static final Logger LOG = Logger.getLogger(OpenAPIAction.class);
	
	/**
	 * Values of the "type" request parameter. Most handlers compare them ignoring case, but
	 * exThumb uses equals, so there only lower-case "vod" and "live" match.
	 */
	public static final String VOD = "vod"; 
	public static final String LIVE = "live"; 
	
	/**
	 * Size limit handed to MultipartHelper when uploadThumb parses the multipart request.
	 */
	private static final int THUMB_SIZE = 10000000;
	    
	/**
	 * 供MCMS选择的列表
	 */
	private String assetsView;
	
	/**
	 * 供消费端选择视频的列表
	 */
	private String videoListView;
	
	/**
	 * View name used by listVideos.
	 */
	private String videosView;
	
	/**
	 * View name used by listLives.
	 */
	private String livesView;
	
	/**
	 * Default edit view for videos; edit passes it through getView, which may return a different
	 * name for the request.
	 */
	private String editView;
	
	/**
	 * View name for editing a live; it is also used without a model object when the live is not
	 * found.
	 */
	private String editLiveView;
	
	/**
	 * Default view for makeThumb, also resolved through getView.
	 */
	private String makeThumbView;
	
	/**
	 * View name used by cut.
	 */
	private String cutAndConcatView;
	
	/**
	 * View names are held only in these properties, so the handlers pick up whatever values were
	 * set before requests arrive.
	 */
	public String getMakeThumbView() {
		return makeThumbView;
	}

	public void setMakeThumbView(String makeThumbView) {
		this.makeThumbView = makeThumbView;
	}

	public String getEditLiveView() {
		return editLiveView;
	}

	public void setEditLiveView(String editLiveView) {
		this.editLiveView = editLiveView;
	}

	public String getEditView() {
		return editView;
	}

	public void setEditView(String editView) {
		this.editView = editView;
	}

	public String getLivesView() {
		return livesView;
	}

	public void setLivesView(String livesView) {
		this.livesView = livesView;
	}

	public String getVideosView() {
		return videosView;
	}

	public void setVideosView(String videosView) {
		this.videosView = videosView;
	}

	public String getVideoListView() {
		return videoListView;
	}

	public void setVideoListView(String videoListView) {
		this.videoListView = videoListView;
	}
	
	public String getAssetsView() {
		return assetsView;
	}

	public void setAssetsView(String assetsView) {
		this.assetsView = assetsView;
	}

	public String getCutAndConcatView() {
		return cutAndConcatView;
	}

	public void setCutAndConcatView(String cutAndConcatView) {
		this.cutAndConcatView = cutAndConcatView;
	}

	/**
	 * 资产列表->当前登录用户可访问的所有审过的视频
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView assets(HttpServletRequest request,
			HttpServletResponse response) {
		// The parameter is spelled "cosumerUrl". Its value must be non-empty, or the handler
		// throws after the query has already run.
		String url=request.getParameter("cosumerUrl");
		String searchString = RequestTranslator.getSearchString(request);
		// When the raw "searchString" parameter is present, it replaces the translated search
		// string, both in the filter and in the model.
		Object checkPassSearchString =request.getParameter("searchString");
		SearchFilter sf = getSearchFilter(request);
		// Only rows whose referenced column is null are listed, newest modification first.
		sf.addIsNullCondition("referenced");
		sf.setOrderBy("lastModifiedTime desc");
		if(checkPassSearchString!=null){
			searchString=(String) checkPassSearchString;
			// Exactly three &-separated key=value pairs are required, and only their values are
			// used. The second pair gives the first argument of addCondition, the first pair the
			// second, and the third pair the third. For example, "f=title&op=like&v=news" gives
			// addCondition("like", "title", "news"). Any other count adds no condition.
			String[] args=searchString.split("&");
			if(args.length==3)
			sf.addCondition(args[1].split("=")[1], args[0].split("=")[1], args[2].split("=")[1]);
		}
		PagedList<MASVideo> videos = getVideoService().pagedCheckPassedVideos(sf);
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request,
				getAssetsView(), videos);
		if (searchString != null) {
			mvBuilder.add("searchString", searchString);
		}
		// The URL check runs after the paged query, so an empty URL still costs one query before
		// the MAMException.
		if(url!=null&&!"".equals(url))
		mvBuilder.add("consumerUrl", url);
		else throw new MAMException("the url is null");
		return mvBuilder.getModelAndView();
	}
	/**
	 * 上传页面
	 * */
	public ModelAndView upload(HttpServletRequest request,
			HttpServletResponse response)throws IOException {
		// No view name is passed; the model holds only the service locator.
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.modelAsCoC(request).add(
				"serviceLocator", getServiceLocator());
		return mvBuilder.getModelAndView();
	}
	
	/**
	 * Writes the thumbnail bytes straight to the response and returns null. If the video has no
	 * thumb, the default PNG under the web root is sent instead. An unknown video id writes
	 * nothing at all.
	 */
	public ModelAndView exThumbV2(HttpServletRequest request, HttpServletResponse response) {
		ServletContext sc = this.getServletContext();
		
		int videoId = this.getId(request);
		MASVideo video = this.getVideoService().getMASVideo(videoId);
		if (video != null) {//get image
			Thumb thumb = this.getVideoService().getThumbByVideo(video);
			//not exist? default
			if (thumb == null) {
				String path = sc.getRealPath("/") + "image/status/defaultVideoThumb.png";						
				File image = new File(path);
				try {
					this.outputImage(request, response, image);
				} catch (IOException e) {
					LOG.error("output image error" + image, e);
				}
				// The response has already been written, so no view is returned.
				return null;
			}
			
			// The thumb record is turned into a file path by the video service and streamed with
			// the same helper.
			String path = this.getVideoService().getThumbPhypath(thumb);
			File image = new File(path);
			try {
				this.outputImage(request, response, image);
			} catch (IOException e) {
				LOG.error("output image error" + image, e);
			}			
		}
		return null;
	}
	
	private void outputImage(HttpServletRequest request, HttpServletResponse response, File imageFile) throws IOException {
		ServletContext sc = this.getServletContext();
		
		// The content type comes from the servlet container's MIME mapping of the file name, for
		// example image/png for a .png file.
		response.setContentType(sc.getMimeType(imageFile.getName())); 
		// The length is set before any bytes are written, because headers cannot change after the
		// body starts.
		response.setContentLength((int)imageFile.length());

		FileInputStream in = new FileInputStream(imageFile.getAbsolutePath()); 
		try {
			OutputStream out = response.getOutputStream(); 
  
			byte[] buf = new byte[1024]; 
			int count = 0; 
			// Copies in 1 KB chunks until read returns -1 at end of file.
			while ((count = in.read(buf)) >= 0) { 
				out.write(buf, 0, count); 
			} 
			// The output stream is closed only after a full copy. The input stream is closed in
			// the finally block even when writing fails.
			out.close();
		} finally {
			in.close(); 
		}
	}
	
	/**
	 * exQuery 输入参数：
     * appKey：  应用方的密钥，必选。配置项					
     * id：  视频的id或直播的id，必选。如果有多个，如"11,12,3,44"			
     * type：类型，可选。默认为vod
     * docId：文档的id			
     * @return 各视频或直播信息组成的json数组；出错时为含 masId 和 err 的json
	 */
	public ModelAndView exQuery(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		
		// Times the whole request so that slow calls can be logged together with their reply.
		TimeCounter tc = new TimeCounter();
		tc.startCounting();		
		String json = null;		
		try {
			json = this.jsonMediaInfo(request);			
		} catch (Throwable e) {
			LOG.error("fail for " + RequestUtil.getQueryString(request), e);
			json = this.jsonError(e); 
		}		
		// JSON is written on success and on failure alike, and the handler returns null because
		// the body is complete.
		ResponseUtil.json(response, json);
		tc.stopCounting();
		// A call counts as slow once getTotalSeconds is positive; slow calls are logged at warn
		// level with the query string and the full reply, others only at debug level.
		if (tc.getTotalSeconds() > 0) {
			LOG.warn("exQuery use " + tc.getTotalTimeUsed() + " ms for " + RequestUtil.getQueryString(request) + ", return: " + json);
		} else {
			if (LOG.isDebugEnabled()) {
				LOG.debug("exQuery use " + tc.getTotalTimeUsed() + " ms for " + RequestUtil.getQueryString(request) + ", return: " + json);
			}
		}
		
		return null;
	}
	
	/**
	 * Builds {"masId":"-1","err":...}. When the message is empty, the exception class name is
	 * used, so a NullPointerException with no message gives err "java.lang.NullPointerException".
	 */
	private String jsonError(Throwable e) {
		JSONBuilder jb = new JSONBuilder();
		jb.add("masId", "-1");
		String errMessage = e.getMessage();
		jb.add("err", StringHelper.isEmpty(errMessage) ? e.getClass().getName() : errMessage);
		return jb.toJSONObjString();
	}
	
	private String jsonMediaInfo(HttpServletRequest request) {
		
		RequestContext reqCtx = RequestContext.getWebRequestContext(request);
		
		// type defaults to vod when absent.
		String type = RequestUtil.getParameter(request, "type", VOD);	
		
		ServletContext application = request.getSession().getServletContext();
		IMediaAssetServer mamServer = MASContextUtil.getMediaAssetServer(application);	
		
		//support [xxx, yyy, ...]
		String vids = request.getParameter("id");
		// A missing id throws, and exQuery turns that into the error JSON.
		if (StringHelper.isEmpty(vids)) {
			throw new MAMException("missing id parameter");
		}
		List<String> jsonInfo = new ArrayList<String>();
		// "11,12,3,44" becomes [11,12,3,44], and the JSON array keeps that order.
		int[] ids = StringHelper.split2IntArray(vids);
		// docId is only copied into the video play URLs; live entries ignore it.
		int docId = RequestUtil.getParameterAsInt(reqCtx.getRequest(), "docId");
		String appKey = reqCtx.getParameter("appKey");
		// For vod, every id yields an object even when the video is missing, with an "err" field
		// inside. For live, an unknown or unpublished id throws and ends the whole query.
		if (VOD.equalsIgnoreCase(type)) {
			for(int id : ids) {
				String json = this.toVideoJSON(id, docId, appKey, mamServer, reqCtx);
				jsonInfo.add(json);
			}
		} else if (LIVE.equalsIgnoreCase(type)) {
			for(int id : ids) {
				PublishedLive live = this.checkAndGetPublishedLive(id);
				String jsonResult = this.buildLiveJson(live, application, mamServer, reqCtx);
				jsonInfo.add(jsonResult);
			}
		} else {
			throw new MAMException("not support type (" + type + ")");
		}
		
		return JSONUtil.toJSONArray(jsonInfo);		
		
	}
	
	/**
	 * checkAndUpdateVideo 输入参数：			
	 * id：  视频的id或直播的id，必选。如果有多个，如"11,12,3,44"			
	 * type：类型，可选。默认为vod			
	 * docId：文档的id，必选				
	 * @return 所有数据存入中转json中，含最外一层。				
	 *           成功格式： suc			
	 *           失败格式： err 	
	 * */
	private String checkAndUpdateVideo(HttpServletRequest request) {
		// Runs the unlink step and then links the given ids to docId. The reply is {"suc":...} on
		// success or {"err":...}.
		LOG.info("RECEIVE WCM REQUEST,"+"QUERY STRING IS :"+RequestUtil.getQueryString(request));
		MASVideo masvideo=null;
		RequestContext reqCtx = RequestContext.getWebRequestContext(request);
		String type = RequestUtil.getParameter(request, "type", VOD);	
		String vids = request.getParameter("id");
		String appKey = reqCtx.getParameter("appKey");
		int docId = RequestUtil.getParameterAsInt(reqCtx.getRequest(), "docId");
		JSONBuilder jb = new JSONBuilder();
		// docId 0 is rejected before any link is touched.
		if(docId==0){
			jb.add("err", "docId error");
			LOG.error("docid is 0");
			return jb.toJSONObjString();	
		}
		/*删除docId相同的记录*/
		SearchFilter searchFilter=SearchFilter.getNoPagedFilter();
		searchFilter.addEqCondition("docid", docId);
		List<VideoThirdParty> list = getVideoService().listVideothirdpartyList(searchFilter);
		if(list!=null){
			for(int i=0;i<list.size();i++){
				int videoId=list.get(i).getVideoId();
				getVideoService().deleteVideoThirdParty(list.get(i));
				SearchFilter sf=SearchFilter.getNoPagedFilter();
				sf.addEqCondition("videoId", videoId);
				List<VideoThirdParty> videoThirdApps=getVideoService().listVideothirdpartyList(sf);
				if(videoThirdApps==null){
					updateVideo(videoId);
				}else{
					if(videoThirdApps.size()==0){
						updateVideo(videoId);
					}
				}
			}
		}
		/*ids不为空时，为选中的视频重新建立关联*/
		if (!StringHelper.isEmpty(vids)) {			
			int[] ids = StringHelper.split2IntArray(vids);			
			if (VOD.equalsIgnoreCase(type)) {
				// Each vod id must exist. A missing id returns an error, and nothing in this
				// method reverts the deletions or links made earlier in the same call.
				for(int id : ids) {
					masvideo=getVideoService().getMASVideo(id);
					if (masvideo == null) {
						jb.add("err", "not exist (id=" + id + ")");
						return jb.toJSONObjString();
					}
					VideoThirdParty thirdParty= new VideoThirdParty();
					thirdParty.setDocId(docId);
					thirdParty.setType(ThirdAppAssetPK.MASTypeEnum.VOD);
					thirdParty.setVideoId(id);
					thirdParty.setAppKey(appKey);
					thirdParty.setLastModifiedTime(System.currentTimeMillis());
					getVideoService().addNewVideoThidApp(thirdParty);
					// For vod the video is flagged as used by a third app as soon as its link is
					// stored.
					masvideo.setUsedByThirdApp(true);
					getVideoService().update(masvideo);
					LOG.info("isUsedByThirdApp success,"+"type is vod,"+"video is update ,"+"video is:"+masvideo);
				}
			} else if (LIVE.equalsIgnoreCase(type)) {
				// Live ids get link rows without an existence check and without any flag change.
				for(int id : ids) {
					VideoThirdParty thirdParty= new VideoThirdParty();
					thirdParty.setDocId(docId);
					thirdParty.setType(ThirdAppAssetPK.MASTypeEnum.LIVE);
					thirdParty.setVideoId(id);
					thirdParty.setAppKey(appKey);
					thirdParty.setLastModifiedTime(System.currentTimeMillis());
					getVideoService().addNewVideoThidApp(thirdParty);
					LOG.info("isUsedByThirdApp success,"+"type is live .live id is:"+id);
				}
			} else {				
				jb.add("err", "not support type (" + type + ")");	
				LOG.info("error,"+"nit support type :"+type);
				return jb.toJSONObjString();
			}
		}
		jb.add("suc", "masVideoByThirdParty is success");	
		LOG.info("masVideoByThirdParty is success");
		return jb.toJSONObjString();		
		
	}
	
	/**
	 * Uses two lookups to tell "not exist" from "not publish", and throws MAMException with the
	 * matching message in both cases, so callers never get null.
	 */
	private PublishedLive checkAndGetPublishedLive(int id) {
		PublishedLive publishedLive = this.getLiveService().getPublishedById(id);
		if (publishedLive != null) {
			return publishedLive;
		}
		
		Live live = this.getLiveService().get(id);
		if (live == null) {
			throw new MAMException("not exist (id=" + id + ")");
		}
		throw new MAMException("not publish (id=" + id + ")");
	}
	
	private String buildLiveJson(PublishedLive live, ServletContext application, 
			IMediaAssetServer mamServer, RequestContext reqCtx) {
		JSONBuilder jb = new JSONBuilder();		  
		  StreamUrl streamUrl = this.getVideoServerService().getLiveUrl(live, reqCtx);
		  
		  // Lives have no own thumbnail, so pic, picS, picRS and thumbPicURL all point to the
		  // fixed live.png under the server context URL.
		  String thumbPicURL = mamServer.getContextPathURL() + "/image/live.png";			
		  String appKey = reqCtx.getParameter("appKey");
		  // The web play URL calls exPlay back with type live. appKey is copied from the request
		  // without URL encoding.
		  String webPlayURL = mamServer.getContextPathURL() + "/openapi/pages.do?method=exPlay"
		    						+ "&appKey=" + appKey 
		    						+ "&type=" + LIVE
		    						+ "&id=" + live.getId();		  
		  String iOSAppPlayURL = streamUrl.getHLSm3u8Url(live);
		  // Android and iOS both get the HLS m3u8 URL of the live.
		  String androidAppPlayURL = iOSAppPlayURL; //目前统一的		
		  
			jb.add("masId", live.getId());	//名称不同，不好定义了
			jb.add("webPlayURL", webPlayURL);
			jb.add("pic",  thumbPicURL);
			jb.add("picS", thumbPicURL);
			jb.add("picRS", thumbPicURL);
			//mediaType：A表示音频直播，V表示视频直播.
			VideoConst.MediaTypeEnum mediaType = live.isAudioOnly() ? VideoConst.MediaTypeEnum.A : VideoConst.MediaTypeEnum.V;
			jb.add("mediaType", mediaType.name());
			jb.add("thumbPicURL", thumbPicURL);
			jb.add("iOSAppPlayURL", iOSAppPlayURL);
			jb.add("androidAppPlayURL", androidAppPlayURL);
			return jb.toJSONObjString();		
	}

	/**
	 * exQuery 对于视频类型的处理
	 * @param masId
	 * @param mamServer
	 * @param reqCtx
	 * @return
	 */
	String toVideoJSON(int masId, int docId, String appKey, IMediaAssetServer mamServer, RequestContext reqCtx) {
		// masId is always the first field, even in error replies.
		JSONBuilder jb = new JSONBuilder();
		jb.add("masId", masId);
		
		// Stream, download and picture URLs are filled only for a published video. Otherwise they
		// stay empty strings.
		PublishedVideo video = this.getVideoService().getPublishedVideo(masId);
		
		String iOSAppPlayURL = ""; //未处理完毕，消费端收到null?
		String downloadURL = ""; //未处理完毕，消费端收到null?
		MASVideo masVideo = null;
		if (video != null) {
			iOSAppPlayURL = this.getVideoServerService().getHttpStreamUrl(video, video.getMP4StreamFileName());
			downloadURL = 	this.getVideoServerService().getDownloadUrl(video);
			
			jb.add("picS", this.getVideoService().getThumbUrlForList(video, reqCtx));
			jb.add("picRS", this.getVideoService().getThumbUrlForHDList(video));
		} else {
			masVideo = this.getVideoService().getMASVideo(masId);
			// A video that is neither published nor found returns only masId and err.
			if (masVideo == null) {
				jb.add("err", "not exist or deleted(id=" + masId + ")");
				return jb.toJSONObjString();
			}
			// An unpublished video that still exists gets an err note but keeps going, so the
			// consumer still receives mediaType, duration, playCount and URLs.
			jb.add("err", "waiting process?(id=" + masId + ")");
			
			jb.add("picS", "");
			jb.add("picRS", "");
		}
		// Called even when video is null, so the service must handle the unpublished case and
		// choose a picture URL for it.
		String thumbPicURL = this.getVideoService().getThumbUrlForCosumerApp(video); //对于审核不通过，或未传播的用repoDefault!!!
		
		jb.add("pic", thumbPicURL);
		
		if (video != null) {
			// PublishedVideo is passed where MASVideo is expected, so it is a MASVideo subtype;
			// the info comes from the published record when there is one.
			this.addVideoInfoToJSON(jb, video);
		} else {
			this.addVideoInfoToJSON(jb, masVideo);
		}
		
		// The play URL carries docId as well as appKey, type and id, so exPlay can tell which
		// document it is played from.
		String webPlayURL = mamServer.getContextPathURL() 
				+ "/openapi/pages.do?method=exPlay"
				+ "&appKey=" + appKey
				+ "&type=" + VOD
				+ "&id=" + masId
				+ "&docId=" + docId;
		jb.add("webPlayURL", webPlayURL);		
		jb.add("dURL", downloadURL);
		jb.add("thumbPicURL",  thumbPicURL);
		jb.add("iOSAppPlayURL", iOSAppPlayURL);
		jb.add("androidAppPlayURL", iOSAppPlayURL); //安卓与iOS用同一地址
		return jb.toJSONObjString();		
	}
	
	/**
	 * 视频信息（mediaType, duration, playCount）等
	 * @param jb
	 * @param video
	 */
	void addVideoInfoToJSON(JSONBuilder jb, MASVideo video) {
		//mediaType 未设置时默认用 MediaTypeEnum.V
		VideoConst.MediaTypeEnum mediaType = video.getMediaType();
		// A video with no media type is reported as V.
		if (mediaType == null) {
			mediaType = VideoConst.MediaTypeEnum.V;  //default
		}
		jb.add("mediaType", mediaType.name());
		
		// duration and playCount are copied as the video holds them, with no conversion.
		jb.add("duration", video.getDuration());
		
		//播放次数 playCount
		jb.add("playCount", video.getPlayCount());
		
	}
	
	/**
	 * 咳，为了省商定前面的参数类型，做了一个重定向...
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ModelAndView exThumb(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		
		// Answers with a redirect to a thumbnail URL instead of image bytes.
		RequestContext reqCtx = RequestContext.getWebRequestContext(request);
		
		String type = RequestUtil.getParameter(request, "type", VOD);							
		if (VOD.equals(type)) {
		
			// size defaults to L. S selects the list thumbnail, RS the HD list thumbnail, and any
			// other value the full thumbnail, all compared ignoring case.
			String size = RequestUtil.getParameter(request, "size", "L");
			int videoId = this.getId(request);
			MASVideo video = this.getVideoService().getMASVideo(videoId);
			
			String thumbUrl = null;
			// A deleted or unknown video id still redirects, to the service's placeholder URL for
			// deleted videos.
			if (video == null) {
				thumbUrl = this.getVideoService().getThumbUrlForDeletedVideo();
			} else if ("S".equalsIgnoreCase(size)) {
				thumbUrl = this.getVideoService().getThumbUrlForList(video, reqCtx);
			} else if ("RS".equalsIgnoreCase(size)) {
				thumbUrl = this.getVideoService().getThumbUrlForHDList(video);
			} else {
				thumbUrl = this.getVideoService().getThumbUrl(video, reqCtx);
			}
			ResponseUtil.redirect(response, thumbUrl);
			
			return null;
			
		} else if (LIVE.equals(type)) {			

			ServletContext application = request.getSession().getServletContext();
			IMediaAssetServer mamServer = MASContextUtil.getMediaAssetServer(application);			
			// Every live gets the same fixed live.png.
			String thumbUrl = mamServer.getContextPathURL() + "/image/live.png";  //live缩略图
			ResponseUtil.redirect(response, thumbUrl);
			
			return null;
			
		} else {
			// An unknown type writes no response at all.
			return null; //unsupport, unknonwn response
		}
		
	}
	
	
	/**
	 * 按类型交给点播或直播的前台Action处理
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ModelAndView exPlay(HttpServletRequest request,
			HttpServletResponse response)  throws IOException{
		// Hands the request to the front controllers for video or live, looked up as Spring MVC
		// beans by their mapped paths. Their ModelAndView is returned unchanged, and an unknown
		// type gives null.
		String type = RequestUtil.getParameter(request, "type", VOD);
		if(VOD.equalsIgnoreCase(type)){
			VideoAction action = (VideoAction) SpringUtil.getSpringMVCActionBean(
							getServletContext(), "/front/video/main.do");
			return action.exPlay(request, response);
		} else if (LIVE.equalsIgnoreCase(type)) {
			LiveFrontAction action = (LiveFrontAction) SpringUtil.getSpringMVCActionBean(
					getServletContext(), "/front/live/main.do");
			return action.exLive(request, response);
		} else {
			return null;
		}
	}
	
	public ModelAndView list(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		// appKey is used as the key in the user lookup. When a user matches, the request context
		// is given that user's id before the selected items are loaded.
		String appKey = request.getParameter("appKey");
		User user=getUserService().get(appKey);
		RequestContext rct = getRequestContext(request);
		if(user!=null)
		rct.setUserId(user.getId());
		// Shows the items already picked, read from the selectVODIds and selectLiveIds parameters.
		List<MASVideo> videos=getPubVideosFromRequest(request);
		List<PublishedLive> lives=getPubLivesFromRequest(request);
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request, getVideoListView());
		return mvBuilder
				.add("appKey", appKey)
				.add("videos", videos)
				.add("lives", lives)
				.add("serviceLocator", getServiceLocator())
				.getModelAndView(); 
	}
	
	
	/**
	 * 取选中的视频
	 * @param request
	 * @return
	 */
	private List<MASVideo> getPubVideosFromRequest(HttpServletRequest request) {
		// A missing parameter gives an empty list. Ids with no video add null entries, so the view
		// must handle nulls.
		String selectVODIds = request.getParameter("selectVODIds");
		List<MASVideo> videos = new ArrayList<MASVideo>();
		if (selectVODIds != null) {
			int[] ids = StringHelper.split2IntArray(selectVODIds);
			for (int id : ids) {
				MASVideo video = getVideoService().getMASVideo(id);
				videos.add(video);
			}			
			return videos;
		} else {
			return videos;			
		}
	}
	
	private List<PublishedLive> getPubLivesFromRequest(HttpServletRequest request) {
		String selectLiveIds = request.getParameter("selectLiveIds");
		List<PublishedLive> lives = new ArrayList<PublishedLive>();
		// Unlike videos, an unpublished or unknown live id throws from checkAndGetPublishedLive
		// and the page is not rendered.
		if (selectLiveIds != null) {			
			int[] ids = StringHelper.split2IntArray(selectLiveIds);
			for (int id : ids) {
				PublishedLive live = this.checkAndGetPublishedLive(id);
				lives.add(live);
			}			
			return lives;
		} else {			
			return lives;			
		}
	}
		
	/**
	 * 列出消费端可以挑选的视频列表
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView listVideos(HttpServletRequest request,
			HttpServletResponse response) {
		
		String appKey = request.getParameter("appKey");
		String type = request.getParameter("type");
		SearchFilter sf = getSearchFilter(request);
		// Videos created in the RECBAK manner are never offered to consumers.
		sf.addNotEqCondition("createdManner",VideoConst.CreatedManner.RECBAK);
		// categoryId defaults to 0. When a category is found, results are limited to its DN and
		// the DNs of all its children.
		int categoryId = RequestUtil.getParameterAsInt(request, "categoryId", 0);
		Category category = this.getCategoryService().getCategory(categoryId);
		if (category != null) {
			sf.addCondition("in", "categoryDN", this.getCategoryService()
					.getCategoryDnsWithChildren(category));
		}
		sf.addEqCondition("mediaType", RequestUtil.getParameterAsEnum(
				request, "mediaType", VideoConst.MediaTypeEnum.class));
		sf.addEqCondition("createdManner", RequestUtil.getParameterAsEnum(
				request, "createdManner", VideoConst.CreatedManner.class));
		String lang = request.getParameter("lang");
		// The language filter is added only for a non-empty lang.
		if(StringHelper.isNotEmpty(lang)){
			sf.addEqCondition("lang", lang);
		}
		
		PagedList<MASVideo> videos = getVideoService().pagedVideos(sf);
		return ModelAndViewUtil.MODEL(request, getVideosView(), videos)
				.add("appKey", appKey)
				.add("category",category)
				.add("languages",this.getVideoService().listAllInUseLanguage())
				.add("type",type)
				.getModelAndView();
	}
	
	/**
	 * 列出消费端可以挑选的直播列表
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView listLives(HttpServletRequest request,
			HttpServletResponse response) {
		String appKey = request.getParameter("appKey");
		SearchFilter sf = getSearchFilter(request);
		// Only published lives are paged; the live service itself goes into the model for the view
		// to use.
		PagedList<PublishedLive> lives = getLiveService().pagedPublishedLives(sf);
		return ModelAndViewUtil.MODEL(request, getLivesView(), lives)
		                        .add("appKey", appKey)
		                        .add("liveService",this.getLiveService())
		                        .getModelAndView();
	}
	
	/**
	 * 借用一下 VideoAction.prePlay
	 * @param request
	 * @param response
	 * @return
	 * @throws IOException
	 */
	public ModelAndView prePlay(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		// Reuses the prePlay of the video front controller, fetched as a Spring MVC bean.
		VideoAction action = (VideoAction)SpringUtil.getSpringMVCActionBean(getServletContext(), "/front/video/main.do");		
		return action.prePlay(request, response);
	}
	
	public ModelAndView edit(HttpServletRequest request,
			HttpServletResponse response) {
		// type is trimmed before the case-insensitive match. Any value other than vod or live
		// returns null.
		String type =RequestUtil.getParameterAndTrim(request, "type");
		if(VOD.equalsIgnoreCase(type)){
			int videoId = this.getId(request);
			String view = this.getView(request, this.getEditView());
			return this.processcCountAndBuildView(request, videoId, view);
		}else if (LIVE.equalsIgnoreCase(type)) {
			
			int liveId = this.getId(request);
			String isTest = request.getParameter("isTest"); 
			
			Live live = this.getLiveService().get(liveId);			
			if (live != null) {
				SearchFilter searchFilter = getSearchFilter(request);
		        searchFilter.addEqCondition("objectKey", live.getClass().getSimpleName() + "-" + live.getId());
		        String isPublish =  request.getParameter("isPublish");
				IVideoService service = this.getVideoService();
				List<LiveCatureInfo> captureInfos = this.getLiveService().getLiveCaptureInfos(live);
				List<LiveVideo> liveVideos = this.getLiveService().getLiveVideos(live);
				return ModelAndViewUtil.MODEL(request, getEditLiveView(), live)
						                .add("isTest", isTest)
						                .add("isPublish", isPublish)
										.add("masService", service)
										.add("liveVideos", liveVideos)
										.add("captureInfos", captureInfos)
										.add("timeLong", DateUtil.timeToString(this.getTime(live, "")))
										.getModelAndView();
			} else {
				// An unknown live id still renders the edit page, with no live in the model.
				return ModelAndViewUtil.MODEL(request, getEditLiveView()).getModelAndView();
			}
		}else {
			return null; //unsupport, unknonwn response
		}
	}
	
	public ModelAndView detail4Video(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		MASVideo video = this.getVideoService().getMASVideo(this.getId(request));		
		
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.modelAsCoC(request).add(
				"serviceLocator", getServiceLocator());	
		
		// The not-found check runs after the model builder is created; getId is read again only to
		// build the message.
		if (video == null) {
			throw new MAMException("not exist (id=" + this.getId(request) + ")");
		}
		Thumb thumb = this.getVideoService().getThumbByVideo(video);
		
		mvBuilder.add("json", this.getVideoService().buildJSonArrStr(video.getId(), request));
		mvBuilder.add("thumb", thumb);
		mvBuilder.add("video", video);
		return mvBuilder.getModelAndView();
	}
	
	public ModelAndView makeThumb(HttpServletRequest request,
			HttpServletResponse response) {
		String type = RequestUtil.getParameterAndTrim(request, "type");
		// Only vod is handled; any other type returns null.
		if(VOD.equalsIgnoreCase(type)){
		int videoId = this.getId(request);
		SearchFilter sf = getSearchFilter(request);
		sf.addEqCondition("videoId", videoId);
		// Lists only the frames whose extractTool is null for this video.
		sf.addIsNullCondition("extractTool");		
		PagedList<Frame> pagedFrames = getVideoService().pagedFrames(sf);
		String view = this.getView(request, this.getMakeThumbView());
		MASVideo video = this.getVideoService().getMASVideo(videoId);
		ModelAndViewUtil mvBuilder=ModelAndViewUtil.MODEL(request, view,video);
		Thumb thumb = this.getVideoService().getThumbByVideo(video);
		mvBuilder.add("json", this.getVideoService().buildJSonArrStr(videoId, request));
		mvBuilder.add("thumb", thumb);
		mvBuilder.add(pagedFrames);
		return mvBuilder.getModelAndView();
	     }else 
		return null;
	}
	
	public ModelAndView processcCountAndBuildView(HttpServletRequest request,
			int videoId, String view) {
		
		MASVideo video = this.getVideoService().getMASVideo(videoId);
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.MODEL(request, view, video);
			Thumb thumb = this.getVideoService().getThumbByVideo(video);
			mvBuilder.add("json", this.getVideoService().buildJSonArrStr(videoId, request));
			mvBuilder.add("thumb", thumb);
			
			//处理播放记录中的观看起始时间
			String playHistoryRecord = request.getParameter("recordId");			
			if(playHistoryRecord!=null){
				int playHistoryId = Integer.parseInt(request.getParameter("recordId"));
				PlayHistory ph = this.getPlayHistoryService().getPlayHistory(playHistoryId);
				if (ph != null) {
					mvBuilder.add("startTime", ph.getPlayTime());
				}
			}
		return mvBuilder.getModelAndView();
	}
	
	// 直播计算剩余时间。
	private long getTime(Live live, String flag) {
		long timeLong = 0;
		if ("yes".equals(flag)) {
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
	
	public ModelAndView cut(HttpServletRequest request,
			HttpServletResponse response) {
		int videoId = this.getId(request);
		SearchFilter sf = getSearchFilter(request);
		sf.addEqCondition("videoId",videoId);
		// The clips of one video, paged, go to the cut view together with its streams as JSON.
		PagedList<VideoClip> videoClips = getVideoService().pagedVideoClips(sf);
		return ModelAndViewUtil.MODEL(request, getCutAndConcatView(),
				videoClips).add("json",getVideoService().calcStreamsAsJSONArray(getRequestContext(request),videoId))
				.getModelAndView();
	}
	
	public ModelAndView download(HttpServletRequest request, HttpServletResponse response) {
		IVideoService service = this.getVideoService();
		
		int videoId = getId(request);
        MASVideo video = service.getMASVideo(videoId);
		if (video == null) {
			throw new MAMException("该音视频不存在(id=" + videoId + ")");
		}

        // Offers the highest quality stream. Missing video, stream or file each throw MAMException
        // with its own message.
        VideoStream stream = service.getHighestQualityStream(video);
		if (stream == null) {
			throw new MAMException("该音视频的码流文件还没有加工出来(id=" + videoId + ")");
		}
		
		File videoFile = service.findFile(stream, video);
		if (videoFile == null) {
			throw new MAMException("码流文件未找到(" + stream.getFileName() + "), videoId=" + videoId);
		} 
		
		String userAgent = RequestUtil.getUserAgent(request);
		// The file name is title plus the stream's extension, for example "News.mp4", encoded by
		// ServletUtil for the caller's user agent.
		String fileNameForDownload = ServletUtil.getDownloadFileName(video.getTitle() + "." + stream.getFileExt(), userAgent);
		try {
			ResponseUtil.download(response, fileNameForDownload, videoFile);
		} catch (IOException e) {
			// The IOException is wrapped so the failure carries the file name and video id.
			throw new MAMException("下载码流文件失败(" + videoFile.getName() + "), videoId=" + videoId + ")", e);
		}
		return null;		
	}
	
	public ModelAndView changeThumbByFrame(HttpServletRequest request,
			HttpServletResponse response) throws IOException{
		int videoId=this.getId(request);
		// frameId is required; if it is missing or not numeric, parseInt throws before the thumb
		// changes.
		int frameId=Integer.parseInt(request.getParameter("frameId"));
		String appKey = request.getParameter("appKey"); 
		String  selectVODIds= request.getParameter("selectVODIds"); 
		boolean isFromMAS = RequestUtil.getParameterAsBool(request, "isFromMAS", false);
		String queryString = RequestUtil.getParameter(request, "queryString", "");
		RequestContext requestContext = getRequestContext(request);
		this.getVideoService().changeThumbByFrame(requestContext, videoId,frameId);				
		// Redirects back to makeThumb with appKey, selectVODIds and isFromMAS so the page keeps
		// its state. Only queryString is URL-encoded.
		ResponseUtil.redirect(response, "../openapi/pages.do?method=makeThumb&appKey=" + appKey + "&id=" + videoId + 
				"&type=vod&msg=success" + "&isFromMAS=" + isFromMAS + 
				"&selectVODIds=" + selectVODIds +
				"&queryString=" + UrlUtil.encode(queryString));
		return null;
	}

	public ModelAndView uploadThumb(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		RequestContext requestContext = getRequestContext(request);
		// The upload is stored in the temp directory of the repository currently in use.
		String directory = this.getRepositoryService().getCurrentFileNameGenerator().getRepository().getTempDirPath();
		String appKey = request.getParameter("appKey"); 
		String  selectVODIds= request.getParameter("selectVODIds"); 
		boolean isFromMAS = RequestUtil.getParameterAsBool(request, "isFromMAS", false); 
		String queryString = RequestUtil.getParameter(request, "queryString", "");
		int videoId = this.getId(request);
		this.getVideoService().getMASVideo(videoId);
		try {
			// Any exception from parsing, the empty-file check, the image check or storing the
			// thumb sends the user to makeThumb with errMsg instead of msg=success.
			MultipartHelper multipartHelper = new MultipartHelper(request, directory, THUMB_SIZE);			
			MultipartFile mf = multipartHelper.getMultipartFile("thumb");			
			FileUtil.assertFileNotEmpty(mf.getFile());
			FileFormatUtil.isIMGFile(mf.getFile());
			
			this.getVideoService().uploadVideoThumb(requestContext, videoId, mf.getFile());
		} catch (Exception e) {			
			LOG.error("failed on upload! " + requestContext, e);
			ResponseUtil.redirect(response, "../openapi/pages.do?method=makeThumb&appKey=" + appKey +  "&id=" + videoId + 
					"&type=vod&errMsg=" + "上传视频缩略图失败!" + "&isFromMAS=" + isFromMAS +
					"&selectVODIds=" + selectVODIds + "&queryString=" + UrlUtil.encode(queryString));			
			return null;
		}				
		ResponseUtil.redirect(response, "../openapi/pages.do?method=makeThumb&appKey=" + appKey + "&id=" + videoId + 
				"&type=vod&msg=success" +  "&isFromMAS=" + isFromMAS +
				"&selectVODIds=" + selectVODIds + "&queryString=" + UrlUtil.encode(queryString));

		return null;
	}
	
	public ModelAndView exSelect(HttpServletRequest request,
			HttpServletResponse response) throws IOException{
		// Writes the JSON from checkAndUpdateVideo; errors are reported in the body, not by
		// throwing.
		String json=this.checkAndUpdateVideo(request);
		ResponseUtil.json(response, json);
		return null;
	}
	
	public ModelAndView exUnSelect(HttpServletRequest request,
			HttpServletResponse response) throws IOException{
		//返回{"suc":"delete masVideoByThirdParty success"}或{"err":"docId error"} 
		RequestContext reqCtx = RequestContext.getWebRequestContext(request);
		int docId = RequestUtil.getParameterAsInt(reqCtx.getRequest(), "docId");
		JSONBuilder jb = new JSONBuilder();
		// docId 0 is rejected before any link is removed.
		if(docId==0){
			jb.add("err", "docId error");
			ResponseUtil.json(response, jb.toJSONObjString());	
			return null;
		}
		/*从VideoThirdPartyService中获取到对应docId的videoId,修改video,
		 * 然后删除videoThird*/
		SearchFilter searchFilter=SearchFilter.getNoPagedFilter();
		// Same unlink steps as in checkAndUpdateVideo: each link of the docId is deleted, and a
		// video left with no links has usedByThirdApp cleared.
		searchFilter.addEqCondition("docid", docId);
		List<VideoThirdParty> list = getVideoService().listVideothirdpartyList(searchFilter);
		if(list!=null){
			for(int i=0;i<list.size();i++){
				int videoId=list.get(i).getVideoId();
				getVideoService().deleteVideoThirdParty(list.get(i));
				SearchFilter sf=SearchFilter.getNoPagedFilter();
				sf.addEqCondition("videoId", videoId);
				List<VideoThirdParty> videoThirdApps=getVideoService().listVideothirdpartyList(sf);
				if(videoThirdApps==null){
					updateVideo(videoId);
				}else{
					if(videoThirdApps.size()==0){
						updateVideo(videoId);
					}
				}
			}
		}
		jb.add("suc", "delete masVideoByThirdParty success");
		ResponseUtil.json(response, jb.toJSONObjString());	
		return null;
	}
	
	/**
	 * Clears the third-app flag; an unknown video id is ignored.
	 */
	private void updateVideo(int videoId){
		MASVideo video = this.getVideoService().getMASVideo(videoId);
		if (video != null) {
			video.setUsedByThirdApp(false);
			this.getVideoService().update(video);
		}
	}
	
	public ModelAndView startExternLive(HttpServletRequest request,
			HttpServletResponse response) throws IOException{		
		String device = "";
		boolean needRecord = false;
		// The whole json parameter is read without anti-XSS filtering and then lower-cased, so
		// name and device values compared here are lower case. The helpers reread the raw
		// parameter and see the original case.
		String json = RequestUtil.getParameterWithoutAntiXss(request, "json");
		Live live = null;
		RequestContext requestContext = getRequestContext(request);
		boolean isNewLive = false;
		if (StringUtil.isNotEmpty(json)) {
			json = json.toLowerCase();
			device = JSONUtil.getValue(json, "device");
			needRecord = Boolean.valueOf(JSONUtil.getValue(json, "needrecord"));
			String name = JSONUtil.getValue(json, "name");
			// A live whose name already exists with a positive id is reused; its end time and
			// title are updated at once, before the checks below. Any other name builds a new Live
			// that is not yet saved.
			Live oldLive = this.getLiveService().getLiveByName(name);
			if (oldLive != null && oldLive.getId() > 0) {
				live = this.setOldLive(request, oldLive);
				isNewLive = false;
			} else {
				live = this.setUpLiveFromRequest(request);
				isNewLive = true;
			}
		}
		JSONBuilder jsonBuilder = new JSONBuilder();
		// live is null only when the json parameter is empty, which gives ERROR_NOPARAMETER with
		// empty liveId, name and url.
		if (live == null) {			
			jsonBuilder.add("liveId", "");
			jsonBuilder.add("name", "");
			jsonBuilder.add("url", "");			
			jsonBuilder.add("errorCode", LiveConst.LiveStarterErrorCode.ERROR_NOPARAMETER);
			jsonBuilder.add("msg", LiveConst.LiveStarterErrorCode.ERROR_NOPARAMETER.getErrorMessage());
			ResponseUtil.response(response, jsonBuilder.toJSONObjString());
		} else {
			// A new live whose title is already in use is refused. A reused live skips this check.
			if (isNewLive && this.getLiveService().getLiveByTitle(live.getTitle()) != null) {
				jsonBuilder.add("liveId", "");
				jsonBuilder.add("name", "");
				jsonBuilder.add("url", "");			
				jsonBuilder.add("errorCode", LiveConst.LiveStarterErrorCode.ERROR_REPEATLIVETITLE);
				jsonBuilder.add("msg", LiveConst.LiveStarterErrorCode.ERROR_REPEATLIVETITLE.getErrorMessage());
			} else if (StringUtil.isEmpty(live.getTitle()) || StringUtil.isEmpty(device)) {
				jsonBuilder.add("liveId", "");
				jsonBuilder.add("name", "");
				jsonBuilder.add("url", "");			
				jsonBuilder.add("errorCode", LiveConst.LiveStarterErrorCode.ERROR_PARAMETER);
				jsonBuilder.add("msg", LiveConst.LiveStarterErrorCode.ERROR_PARAMETER.getErrorMessage());
			} else {
				if (device.equals("phone")) {
					
				} else if (device.equals("pad")) {
					
				}
				
				// Only a new live is inserted; both new and reused lives are then passed.
				if (isNewLive) {
					this.getLiveService().addNew(live, requestContext);
				}
				this.getLiveService().passLive(live, requestContext);			
				// Boolean.valueOf gives true only for "true", ignoring case; any other value or a
				// missing key skips the record plan.
				if (needRecord) {						
					RecordPlan recordPlan = new RecordPlan();
					this.getLiveService().addNewOpenAPIRecordPlan(recordPlan, requestContext);
				}
				jsonBuilder.add("errorCode", LiveConst.LiveStarterErrorCode.ERROR_OK);
				jsonBuilder.add("liveId", live.getId());
				jsonBuilder.add("name", live.getName());
				// The push URL is the streaming base URL followed by the live name, for example
				// base ".../live/" plus name "cam1".
				String url = this.getVideoServerService().getLiveUrl(live, requestContext).getStreamingBaseUrl();
				jsonBuilder.add("url", url + live.getName());
				jsonBuilder.add("msg", LiveConst.LiveStarterErrorCode.ERROR_OK.getErrorMessage());			
			}	
		   ResponseUtil.response(response, jsonBuilder.toJSONObjString());
		}
		
		return null;
	}
	
	/**
	 * 更新一下结束时间，就可以初始化。
	 * @param request
	 * @param oldLive
	 * @return
	 */
	private Live setOldLive(HttpServletRequest request, Live oldLive) {
		String json = RequestUtil.getParameterWithoutAntiXss(request, "json");
		// Moves the end time to one year from now. Locale.CHINA only affects how the calendar is
		// built, not the computed instant.
		Calendar startTimeCalendar = Calendar.getInstance(TimeZone.getDefault(), Locale.CHINA);
		startTimeCalendar.add(Calendar.YEAR,1);
		oldLive.setEndTime(startTimeCalendar.getTimeInMillis());
		String title = JSONUtil.getValue(json, "title");
		// The title changes only when the json has one.
		if (title != null) {
			oldLive.setTitle(title);
		}
		this.getLiveService().update(oldLive, this.getRequestContext(request));
		
		return oldLive;
	}

	/**
	 * 从请求的 json 参数中把直播信息读出来放到新建的 live 中
	 * @param request -- 请求
	 */
	private Live setUpLiveFromRequest(HttpServletRequest request) {
		String json = RequestUtil.getParameterWithoutAntiXss(request, "json");
		//普通直播						
		Live live = new Live();	
		live.setSrcType(LiveConst.LiveSrcTypeEnum.STD);
		live.setTitle(JSONUtil.getValue(json, "title"));
		String name = JSONUtil.getValue(json, "name");		
		// With no name, a timestamp such as "yyyyMMddHHmmssSSSS" of the current time becomes the
		// stream name.
		if (StringUtil.isEmpty(name)) {
			name = DateUtil.formatMillis(DateUtil.getCurrentTimeMillis(), "yyyyMMddHHmmssSSSS");
		}		
		live.setName(name);
		live.setLiveType(LiveConst.liveTypeEnum.NORMAL);
		String device = JSONUtil.getValue(json, "device");
		// Device strings are matched exactly, and any value not listed maps to LIVEDEVICE_ELSE, as
		// "else" does.
		if (device.equals("iphone")) {			
			live.setLiveDevice(LiveConst.LiveDevice.LIVEDEVICE_IPHONE);
		} else if (device.equals("ipad")) {
			live.setLiveDevice(LiveConst.LiveDevice.LIVEDEVICE_IPAD);
		} else if (device.equals("phone")) {
			live.setLiveDevice(LiveConst.LiveDevice.LIVEDEVICE_PHONE);
		}  else if (device.equals("pad")) {
			live.setLiveDevice(LiveConst.LiveDevice.LIVEDEVICE_PAD);
		}  else if (device.equals("androidphone")) {
			live.setLiveDevice(LiveConst.LiveDevice.LIVEDEVICE_ANDROIDPHONE);
		}  else if (device.equals("androidpad")) {
			live.setLiveDevice(LiveConst.LiveDevice.LIVEDEVICE_ANDROIDPAD);
		} else if (device.equals("fmle")) {
			live.setLiveDevice(LiveConst.LiveDevice.LIVEDEVICE_FMLE);
		} else if (device.equals("else")) {
			live.setLiveDevice(LiveConst.LiveDevice.LIVEDEVICE_ELSE);
		} else {
			live.setLiveDevice(LiveConst.LiveDevice.LIVEDEVICE_ELSE);
		}
		
		live.setSupportIOSDevice(false);		
		live.setStreamCount(1);
		String startTimeFromRequest = JSONUtil.getValue(json, "starttime");	
		long startTime = 0;
		if (StringUtil.isEmpty(startTimeFromRequest)) {
			startTime = DateUtil.getCurrentTimeMillis();
		} else {
			// starttime must be epoch milliseconds; a non-numeric value makes Long.valueOf throw.
			// When absent, the start is now.
			startTime = Long.valueOf(startTimeFromRequest).longValue();
		}		
		//结束时间为一年以后
		Calendar startTimeCalendar = Calendar.getInstance(TimeZone.getDefault(), Locale.CHINA);
		// The end is one year after the current time, not after starttime.
		startTimeCalendar.add(Calendar.YEAR,1);
		live.setStartTime(startTime);
		live.setEndTime(startTimeCalendar.getTimeInMillis());		
		// The prediction text is the same json title.
		live.setPrediction(JSONUtil.getValue(json, "title"));
		live.setLiveRoleType(LiveConst.liveRoleEnum.DIRECTLIVE);
		
		return live;
	}
	
	
	public ModelAndView stopExternLive(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		
		String json = RequestUtil.getParameterWithoutAntiXss(request, "json");
		Live live = null;
		if (StringUtil.isNotEmpty(json)) {
			json = json.toLowerCase();
			// liveid is read from the lower-cased json and parsed with Integer.valueOf; a missing
			// or non-numeric value throws.
			live = this.getLiveService().get(Integer.valueOf(JSONUtil.getValue(json, "liveid")));
		}
		// No json or an unknown live ends the call with nothing written.
		if (live == null) {
			return null;
		}
		RequestContext requestContext = getRequestContext(request);
		// Stopping only sets the end time to now and saves the live.
		live.setEndTime(DateUtil.getCurrentTimeMillis());
		this.getLiveService().update(live, requestContext);
		return null;
	}

}
