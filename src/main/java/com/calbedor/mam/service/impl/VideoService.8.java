package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.cms.TagAware;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.dev4.jdk16.utils.JSONBuilder;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.Language;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.PushTarget;
import com.calbedor.mam.bo.Region;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.bo.StatDynamic.Player;
import com.calbedor.mam.bo.ThirdAppAsset;
import com.calbedor.mam.bo.ThirdAppAssetPK;
import com.calbedor.mam.bo.Thumb;
import com.calbedor.mam.bo.VideoClip;
import com.calbedor.mam.bo.VideoStatistics;
import com.calbedor.mam.bo.VideoStream;
import com.calbedor.mam.bo.VideoStream.StreamBitrateType;
import com.calbedor.mam.bo.ext.OperationType;
import com.calbedor.mam.constant.VideoConst.VideoStatusEnum;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IAuthorIdentifierBuilder;
import com.calbedor.mam.manager.ICategoryManager;
import com.calbedor.mam.manager.ILiveManager;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IProcessManager;
import com.calbedor.mam.manager.IRepositoryManager;
import com.calbedor.mam.manager.ISourceVideoManager;
import com.calbedor.mam.manager.IStatDynamicManager;
import com.calbedor.mam.manager.IVideoPushManager;
import com.calbedor.mam.manager.IVideoServerManager;
import com.calbedor.mam.manager.IVideoStatisticsManager;
import com.calbedor.mam.manager.helper.StreamUrl;
import com.calbedor.mam.model.IUpdatable;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.service.dashboard.IDashboardService;
import com.calbedor.mam.statistics.IStatDynamicRecordable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoService implements IVideoService, IConfigurable, TagAware<PublishedVideo>, IAuthorIdentifierBuilder, IUpdatable{
	private static final Logger LOG = Logger.getLogger(VideoService.class);
	/** 日志管理 Service */
	private ILogManager actionlogManager;
	/** 源视频 Manager */
	private ISourceVideoManager sourceVideoManager;
	/** 视频对象管理器 */
	private IMASVideoMgr videoMgr;
	/** 流程管理Manager */
	private IProcessManager processManager;
	/** 分类管理Manager */
	private ICategoryManager categoryManager;
	/** 三方 APP 管理Manager service */
	private IVideoPushManager videoPushManager;
	/** 视频服务器管理 */
	private IVideoServerManager videoServerManager;
	/** 存储库管理器 */
	private IRepositoryManager repositoryManager;
	/** 直播管理器 */
	private ILiveManager liveManager;
	/** 视频统计管理器 */
	private IVideoStatisticsManager videoStatisticsManager;
	/** 动态统计对象管理器 */
	private IStatDynamicManager statDynamicManager;
	private IDashboardService dashboardService;
	@Override
	public VideoStatistics getVideoStatistics(int id) {
		return videoStatisticsManager.get(id);
	}
	
	public ILiveManager getLiveManager() {
		return liveManager;
	}

	public void setLiveManager(ILiveManager liveManager) {
		this.liveManager = liveManager;
	}

	public void setVideoStatisticsManager(IVideoStatisticsManager videoStatisticsManager) {
		this.videoStatisticsManager = videoStatisticsManager;
	}

	@Override
	public void clearVideos(int [] ids , RequestContext reqCtx) {
		// Ids are handled one at a time without a surrounding transaction. A failure stops the
		// loop and leaves the earlier ids already cleared.
		for(int recycleId : ids) {
			this.clearRecycle(reqCtx, recycleId);
		}
	}
	@Override
	public void restoreVideos(int [] ids , RequestContext reqCtx) {
		// As with clearVideos, a failure part way leaves the earlier ids already restored.
		for (int recycleId : ids) {
			this.restoreMASVideo(reqCtx, recycleId);
		}
	}
	
	@Override
	public String getThumbUrl(MASVideo video , RequestContext reqCtx ){
		return this.videoServerManager.getThumbUrl( video );
	}
	
	@Override
	public String getThumbPhypath(Thumb thumb){
		// No separators are inserted, so the repository path and the sub path must both end with
		// '/'. For example "/data/repo/" + "public/" + "a/b/" + "x.jpg" gives
		// "/data/repo/public/a/b/x.jpg". A null repository path becomes the text "null".
		String path = new StringBuilder(String.valueOf(this.repositoryManager.getCurrentRepoPath())).append("public/").append(thumb.getSubPath()).append(thumb.getFileName()).toString();
		return path;
	}
	
	
	@Override
	public void updatePublishedVideo(int id, Map<String, Object> updatedFields) {
		videoMgr.updatePublishedVideo(id, updatedFields);
	}



	@Override
	public boolean isCanFrontUpload( SourceVideo sourceVideo ) {
		return this.sourceVideoManager.isCanFrontUpload( sourceVideo );
	}

	

	/**
	 * 新增一个素材接口.
	 * @param videoClip 新增的素材对象
	 * @param reqCtx 请求上下文对象
	 * @return 返回添加成功后的素材ID
	 */
	@Override
	public int addNew( VideoClip videoClip , RequestContext reqCtx ) {
		String userName = reqCtx.getUserName();
		videoClip.setCreatedUser(userName);
		// The two timestamps come from separate calls and may differ by a few milliseconds.
		videoClip.setCreatedTime(DateUtil.getCurrentTimeMillis());
		videoClip.setLastModifiedTime(DateUtil.getCurrentTimeMillis());
		int clipId = this.videoMgr.addNewVideoClip(videoClip );
		return clipId;
	}
	
	public int total(SearchFilter sf) {
		return this.videoMgr.totalPublished(sf);
	}
	
	public void setStatDynamicManager(IStatDynamicManager statDynamicManager) {
		this.statDynamicManager = statDynamicManager;
	}

	public int objectCachedTime() {
		return 10;
	}
	
	public void setDashboardService(IDashboardService dashboardService) {
		this.dashboardService = dashboardService;
	}
	

	@Override
	public PublishedVideo getPublishedvideoByFileNameInWCM( String fileNameInWCM ) {
		// The name must contain a '/': with none, lastIndexOf returns -1 and substring(0, -1)
		// throws. For "a/b/c.mp4" the prefix becomes "a/b/".
		String beginName = StringHelper.smartAppendSlashToEnd( fileNameInWCM.substring( 0, fileNameInWCM.lastIndexOf( "/" ) ) );
		String fileName = StringHelper.substring( fileNameInWCM, beginName );
		return videoMgr.getPublishedVideoByFileName(fileName);
	}

	@Override
	public String getThumbUrlForList(MASVideo video , RequestContext reqCtx) {
		return this.videoServerManager.getThumbUrlForList(video);
	}
	
	@Override
	public String getThumbUrlForHDList(MASVideo video) {
		return this.videoServerManager.getThumbUrlForHDList(video);
	}
	
	@Override
	public String countAndRetrievePlayerInfo(RequestContext requestContext , String jsonParams, boolean fromFront) {
		try{
			ClientPlayerInfo clientPlayerInfo = ClientPlayerInfo.buildClientPlayerInfo(jsonParams);
			String resultJson = this.responsePlayerInfo(requestContext, clientPlayerInfo, fromFront);
			return resultJson;
		}catch (Exception e){
			LOG.error("prePlay service error, inputJSON="+jsonParams, e);
			return this.buildErrorJson(e);
		}
	}
	
	private String buildErrorJson(Exception e) {
		JSONBuilder responseJson = new JSONBuilder();
		responseJson.add("err", e.getMessage());
		responseJson.add("clipPoints", new JSONArray());
		responseJson.add("streams", new JSONArray());
		responseJson.add("streamsMap", new JSONObject(new HashMap<String,String>()));
		return responseJson.toJSONObjString();
	}

	
	/**
	 * 在播放信息参数的情况下记录播放情况并且返回播放资源的信息。
	 * @param reqCtx
	 * @param clientPlayerInfo
	 * @param fromFront
	 * @return
	 * @throws JSONException 
	 */
	private String responsePlayerInfo(RequestContext reqCtx, ClientPlayerInfo clientPlayerInfo , boolean fromFront) throws JSONException {
		String responseJson = "";
		if( LOG.isTraceEnabled() ){
			LOG.trace( "clientPlayerInfo=" + clientPlayerInfo + ", fromFront=" + fromFront );
		}
		switch ( clientPlayerInfo.getAssetType() ) {
		case VIDEO:
			MASVideo video = this.retrieveVideoPlayerObject( fromFront , clientPlayerInfo);// 由前台传入的视频查询已经提取到正式发布库(我们更关心正式库中的信息)
			// The play is recorded before the response is built, so it counts even if building the
			// stream JSON then fails.
			this.recordPlayerStatDynimic(reqCtx,  clientPlayerInfo, video , OperationType.PLAYVIDEO);
			this.recordThirdPartAppAsset(clientPlayerInfo, video, reqCtx);
			responseJson = jsonVideoStreamsAndVideoClips(video, clientPlayerInfo.getPlayer(), reqCtx);
			break;
		case LIVE:
			Live live = this.retrieveLivePlayerObject(fromFront, clientPlayerInfo);
			this.recordPlayerStatDynimic( reqCtx , clientPlayerInfo, live , OperationType.PLAYLIVE);
			responseJson = jsonLiveStreams(live, clientPlayerInfo.getPlayer(), reqCtx);
			break;
		}
		return responseJson;
	}
	
	
	/**
	 * 提取视频对象，一个视频对象可能部分处于视频库，部分处于回收站，也有可能部分处于发布库。
	 * @param fromFront
	 * @param clientPlayerInfo
	 * @return
	 */
	private MASVideo retrieveVideoPlayerObject(boolean fromFront, ClientPlayerInfo clientPlayerInfo) {
		int requestVideoId = clientPlayerInfo.getVideoId();
		MASVideo video = null;
		// The front end may only play published videos. The console also falls back to the recycle
		// bin so deleted videos can still be previewed.
		if(fromFront){// 从前台提取的视频只能是已经发布到正式库中，或者正式发布库中已经存在的。
			video = this.getPublishedVideo(requestVideoId);
		}else{
			video =  this.getMASVideo(requestVideoId);
			if( video == null ){// 后媒体库中的视频可能不存在，但是已经处于回收站的视频有可能进行播放，这一部分要支持
				video = this.getRecycle(requestVideoId);
			}
		}
		if( video == null ){// 在所有的地方都找不到他的视频，不存在
			throw new MAMException("video not exist(id="+requestVideoId+", " + (fromFront?"front(in PublishedVideo)":"console(in MASVideo and Recycle)") + ")");
		}
		return video;
	}
	
	/**
	 * 提取直播对象
	 * @param fromFront
	 * @param clientPlayerInfo
	 * @return
	 */
	private Live retrieveLivePlayerObject(boolean fromFront, ClientPlayerInfo clientPlayerInfo) {
		int liveId = clientPlayerInfo.getVideoId();
		Live live = fromFront ? this.liveManager.getPublishedById( liveId ) : this.liveManager.get( liveId );
		if( live == null ){
			throw new MAMException("live not exist or published(id=" + liveId + ")");
		}
		return live;
	}
	
	/**
	 * 在播放信息参数的情况下记录播放情况。
	 * @param requestContext
	 * @param clientPlayerInfo
	 * @param statDynamicRecordableObject
	 * @param operationType
	 */
	private void recordPlayerStatDynimic(RequestContext requestContext, ClientPlayerInfo clientPlayerInfo,IStatDynamicRecordable statDynamicRecordableObject , OperationType operationType ) {
		// 客户端给过来的信息描述的播放器信息，比如flash/h5/android/iphone。
		this.statDynamicManager.record( requestContext , operationType , statDynamicRecordableObject , 0D, clientPlayerInfo.getPlayer(), clientPlayerInfo.getScreen());
	}
	
	private String jsonLiveStreams(Live live , Player player , RequestContext rqCtx) throws JSONException {
		JSONBuilder jsonBuilder = new JSONBuilder();
		List<StreamUrl> liveUrls = videoServerManager.getLiveUrlsFromLowToHigh(live, rqCtx);
		JSONObject jsonStreamsMap = new JSONObject();
		for(StreamUrl liveStream : liveUrls){
			StreamBitrateType streamBitrate = liveStream.getStreamBitrateType();
			// Only Android is filtered for live. iPhone and iPad still receive every bitrate.
			if( player == Player.ANDROID && ( streamBitrate == StreamBitrateType.HIGH || streamBitrate == StreamBitrateType.ORIGINAL )){
				// 如果客户端是安卓手机，那么不予提供高码率和原画码流。
				continue;
			}
			JSONObject json = this.buildLiveStreamJSON(live, player, liveStream, streamBitrate);
			jsonStreamsMap.put(streamBitrate.getKey(), json);
		}
		jsonBuilder.add("streamsMap", jsonStreamsMap);
		return jsonBuilder.toJSONObjString();
	}
	
	/**
	 * 根据播放协议来构造拼装的地址。
	 * @param live
	 * @param player
	 * @param streamUrl
	 * @param streamBitrate
	 * @return
	 * @throws JSONException
	 */
	JSONObject buildLiveStreamJSON(Live live, Player player,StreamUrl streamUrl, StreamBitrateType streamBitrate) throws JSONException {
		JSONObject json = new JSONObject();
		// A player not listed here gets an object with no fields.
		switch ( player ) {
		case FLASH:
			json.put("label", streamBitrate.getDefaultName());
			json.put("rtmpNCURL", streamUrl.getStreamingBaseUrl());
			json.put("streamName", streamUrl.getStreamName());
			break;
		case H5:
			json.put("label", streamBitrate.getDefaultName());
			json.put("aURL", streamUrl.getHLSm3u8Url(live));
			break;
		case ANDROID:
		case IPAD:
		case IPHONE:
			json.put("label", streamBitrate.getDefaultName());
			json.put("iURL", streamUrl.getHLSm3u8Url(live));
			break;
		}
		return json;
	}
	
	
	/**
	 * 构建流的地址
	 * @param video
	 * @param player
	 * @param streams
	 * @param rqCtx
	 * @return
	 * @throws JSONException
	 */
	private JSONObject buildStreamsMapJSonString(MASVideo video,
			Player player , List<VideoStream> streams , RequestContext rqCtx) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		// A virtual cut has no stream files of its own, so URLs are computed against its parent,
		// looked up first in the video library and then in the recycle bin. The stream list itself
		// was fetched for the clip.
		if( video.isVitualCutVideo() ){// 如果是虚拟切片，那么采用源视频来提取视频文件的相关信息。
			int parentVideoId = video.getParentVideoId();
			video = this.videoMgr.get( parentVideoId);
			if( video == null ){
				video = this.getRecycle( parentVideoId );
			}
		}
		for (VideoStream stream : streams) {
			StreamBitrateType streamBitrate = stream.getStreamBitrateType();
			// For on-demand video both Android and iPhone lose the HIGH and ORIGINAL streams. For
			// live only Android does (see jsonLiveStreams).
			if( (player == Player.ANDROID || player == Player.IPHONE ) && ( streamBitrate == StreamBitrateType.HIGH || streamBitrate == StreamBitrateType.ORIGINAL ) ){
				//.. 如果客户端是安卓手机和IPhone，那么不予提供高码率和原画码流。
			}else{
				StreamUrl streamUrl = this.videoServerManager.calcStreamUrl(video, stream, rqCtx);
				JSONObject streamJson = jsonVideoStream(video, player, stream, streamUrl);
				// Streams are keyed by bitrate type, so a later stream of the same type replaces
				// an earlier one.
				jsonObject.put(streamBitrate.getKey(), streamJson);
			}
		}
		return jsonObject;
	}
	
	
	String jsonVideoStreamsAndVideoClips(MASVideo video, Player player, RequestContext rqCtx) throws JSONException {
		List<VideoStream> streams = this.videoMgr.listVideoStreamsForPlayer(video);
		List<VideoClip> videoClip = this.videoMgr.searchVideoClipByVideoId( video.getId() );
		JSONBuilder json = new JSONBuilder();
		json.add("clipPoints", buildClipsJSon(videoClip));
		json.add("streamsMap", buildStreamsMapJSonString(video, player, streams , rqCtx) );
		// && binds tighter than ||, so a virtual cut is always flagged as virtual, while a
		// physical cut is flagged only while it has not been processed. Flagged clips get start
		// and end times so the player can seek into the parent video's streams.
		if (video.isVitualCutVideo() || video.isPhysicalCutVideo() && !video.hasProcessed()) {// 虚拟切片或者物理切片没有进行处理，那么这类切片是没有流的概念的。
			json.add("isVirtualVideo", true);
			json.add("startTime", video.getStartTime());
			json.add("endTime", video.getEndTime());
		} else {// 物理素材（上载视频、录制视频等都属于物理素材） 物理切片处理完了的都是一致，所以这里统一的处理掉
			json.add("isVirtualVideo", false);
		}
		return json.toJSONObjString();
	}
	
	private JSONArray buildClipsJSon(List<VideoClip> videoClip) throws JSONException {
		JSONArray jAry = new JSONArray();
		for (VideoClip clip : videoClip) {
			JSONObject json = new JSONObject();
			json.put("title", clip.getName());
			json.put("startTime", clip.getStartTime());
			json.put("pic", "");
			jAry.put(json);
		}
		return jAry;
	}
	
	private JSONObject jsonVideoStream(MASVideo video,
			Player player, VideoStream stream, StreamUrl streamUrl) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("label", stream.getBitrateName());
		// H5 puts the same HTTP URL in aURL and dURL, Android and iPad put it in iURL and dURL,
		// and iPhone gets it only as httpURL. Flash alone gets RTMP fields.
		switch ( player ) {
		case FLASH:
			json.put("httpURL", streamUrl.getHttpUrl());
			json.put("rtmpNCURL", streamUrl.getStreamingBaseUrl());
			json.put("streamName", streamUrl.getStreamName());
			break;
		case H5:
			json.put("aURL", videoServerManager.getHttpStreamUrl(video, stream.getFileName()));
			json.put("dURL", videoServerManager.getHttpStreamUrl(video, stream.getFileName()));
			break;
		case ANDROID:
		case IPAD:
			json.put("iURL", videoServerManager.getHttpStreamUrl(video, stream.getFileName()));
			json.put("dURL", videoServerManager.getHttpStreamUrl(video, stream.getFileName()));
			break;
		case IPHONE:
			json.put("httpURL", videoServerManager.getHttpStreamUrl(video, stream.getFileName()));
			break;
		}
		return json;
	}
	
	String friendlyShow(VideoStream stream) {
		if (stream == null) return null;
        String text = "";
        // Original files have no bitrate in their name, so they get a fixed label. Other files get
        // a label derived from the bitrate parsed out of their file name.
        if (stream.isOriginFile()) {
        	text = "原画";
        } else{
        	text = this.videoMgr.getDisplayNameForBitrate(stream.extractBitrateFromFileName());
        }
        return text;
	}

	/** 待批量写入的三方 APP 播放记录缓存 */
	private CopyOnWriteArrayList<ThirdAppAsset> thirdAppAssetList = new CopyOnWriteArrayList<ThirdAppAsset>();
	private void recordThirdPartAppAsset(ClientPlayerInfo clientPlayerInfo,
			MASVideo video, RequestContext requestContext) {
		//在点播时，将处理该视频的APP标识和开播时间记录到表THIRDAPP_ASSET中去。
		String appKey = requestContext.getParameter("appKey");
		int docId = clientPlayerInfo.getDocId(); 
		// Only plays that carry both a positive docId and a non-empty appKey request parameter are
		// recorded; other plays leave the queue untouched.
		if(docId >0 && StringHelper.isNotEmpty(appKey)){
			// A pair already stored is skipped first, and a pair already waiting in the queue is
			// skipped below, so each doc, video and asset type is queued at most once per flush.
			if(this.videoPushManager.existsThirdAsset(docId, video.getId(), clientPlayerInfo.getAssetType())) return ;
			// The queue is flushed only here, just before adding, once it holds more than 1000
			// entries (so at 1001). Entries below that count stay in memory until a later play
			// pushes the size over the limit.
			if(thirdAppAssetList.size() > 1000){
				this.updateThirdAppAssetFromCache();
			}
			PushTarget target = this.videoPushManager.findByAppkey(appKey);
			ThirdAppAsset thirdAppVideo = new ThirdAppAsset();
			thirdAppVideo.setAppvideoPK(new ThirdAppAssetPK(docId,video.getId(),clientPlayerInfo.getAssetType()));
			thirdAppVideo.setAppId(target.getId());
			thirdAppVideo.setCreatedTime(System.currentTimeMillis());
			if(thirdAppAssetList.contains(thirdAppVideo)) return ;
			thirdAppAssetList.add(thirdAppVideo);
			return;
		}
	}
	private void updateThirdAppAssetFromCache(){
		this.videoPushManager.batchAddThirdAppAsset(thirdAppAssetList);
		this.thirdAppAssetList.clear();
	}

	@Override
	public void addNewRegion(RequestContext requestContext, Region region) {
		this.videoMgr.addNewRegion( requestContext, region );
	}

	@Override
	public Region getRegion(int regionId) {
		return this.videoMgr.getRegion( regionId );
	}

	@Override
	public void addNewLanguage(RequestContext requestContext, Language language) {
		this.videoMgr.addNewLanguage( requestContext, language );
	}

	@Override
	public Language getLanguage(int languageId) {
		return this.videoMgr.getLanguage( languageId );
	}

	@Override
	public PagedList<Region> pagedRegions(SearchFilter sf) {
		return this.videoMgr.pagedRegions( sf );
	}

	@Override
	public PagedList<Language> pagedLanguages(SearchFilter sf) {
		return this.videoMgr.pagedLanguage( sf );
	}
	
	@Override
	public List<Language> listAllInUseLanguage() {
		return videoMgr.listAllInUseLanguage();
	}

	@Override
	public List<Region> listAllInUseRegion() {
		return videoMgr.listAllInUseRegion();
	}

	@Override
	public int[] getVideoIdsByType(int typeId) {
		return this.videoMgr.getVideoIdsByTypeId( typeId );
	}

	@Override
	public void openOrCloseLanguage(int id , String open) {
		this.videoMgr.openOrCloseLanguage(id , open);
	}
	
	@Override
	public void openOrCloseRegion(int id , String open) {
		this.videoMgr.openOrCloseRegion( id , open );
	}

	@Override
	public int changeType(RequestContext requestContext , int[] ids, Category category) {
		// The root category is checked before any video is touched, so a missing root throws with
		// nothing changed.
		Category rootCategory = categoryManager.get(category.getRootId());
		if (rootCategory != null) {
			int movedVideoCount = 0;
			for (int id : ids) {
				MASVideo masVideo = videoMgr.get(id);
				// Videos already in the target DN are skipped and not counted. The log records the
				// count even when it is zero.
				if (!category.getCateoryDn().equals(masVideo.getCategoryDN())) {
					// The id and name come from the root category while the DN comes from the
					// target category itself. The published copy receives the same three values.
					masVideo.setCategoryId(category.getRootId());
					masVideo.setCategoryDN(category.getDn());
					masVideo.setCategoryName(rootCategory.getName());
					videoMgr.update(masVideo);
					if(masVideo.isPublished()) {
						PublishedVideo publishedVideo = videoMgr.getPublishedVideo(masVideo.getId());
						publishedVideo.setCategoryId(category.getRootId());
						publishedVideo.setCategoryDN(category.getDn());
						publishedVideo.setCategoryName(rootCategory.getName());
						videoMgr.update(publishedVideo);
					}
					// Existing category links are removed before the new one is added, leaving the
					// video linked to exactly this category.
					videoMgr.deleteVideoCategorys(masVideo.getId());
					videoMgr.addVideoCategory(category, masVideo.getId());
					++ movedVideoCount;
				}
			}
			// 记录日志
			actionlogManager.recordSuccess(requestContext, category, 
					"视频移动成功：" + movedVideoCount + "个视频被移动到分类[" + category.getName() +"]中",
					"视频移动成功：" + movedVideoCount + "个视频被移动到分类[" + category.getName() +"]中");
			return movedVideoCount;
		} 
		throw new MAMException("目标分类不存在根分类");
	}

	@Override
	public void addRetranscodeJob(RequestContext requestContext, MASVideo video) {
		
		// A video that already has a published copy is marked RETRANSCODE, and any other video is
		// marked AVAILABLE. In both cases the process status becomes ACCEPT.
		if(videoMgr.publishedVideoExist(video)){
			video.setStatus(VideoStatusEnum.RETRANSCODE);
		}else{
			video.setStatus(VideoStatusEnum.AVAILABLE);
		}
		video.setProcessStatus(VideoStatusEnum.ACCEPT);
		// The status is saved before the job is queued. Missing source metadata is filled in first
		// so the job sees complete values.
		videoMgr.update(video);
		SourceVideo srcVideo = this.getSourceVideo(video.getSourceVideoId());
		this.supplyNullMetadata(srcVideo); // 补全为空的元数据
		processManager.addNewRetranscodeJob(video);
		
	}
	
	@Override
	public String getThumbUrlForCosumerApp(PublishedVideo video ) {
		return this.videoServerManager.getThumbUrlForCosumerApp( video );
	}
}
