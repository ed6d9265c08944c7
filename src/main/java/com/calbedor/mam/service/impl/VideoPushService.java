/*
 * Manages push targets (external systems that receive videos) and the push tasks queued for them,
 * and runs two scheduled jobs. start registers this object with a period of 60 and, on the master
 * node only, a play-count notifier with a period of 3600. Each pushVideo pass reads the waiting
 * tasks and disables any whose target or video is gone. For the rest it builds an attribute map in
 * the format the target's pusher selects and hands it to the push manager. The notifier reads each
 * interested target's ThirdAppAsset rows in batches of up to 100, posts their incremental play
 * counts, then resets those counters and deletes the rows.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.dao.HQLBuilder;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.http.PureClient;
import com.calbedor.dev4.jdk16.http.Response;
import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.dev4.jdk16.schedule.SchedulablesMgr;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.CollectionUtil;
import com.calbedor.dev4.jdk16.utils.JSONBuilder;
import com.calbedor.dev4.jdk16.utils.JSONUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.IMediaAssetServer;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.MASInfrastructure;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PushTarget;
import com.calbedor.mam.bo.PushTask;
import com.calbedor.mam.bo.RecordApp;
import com.calbedor.mam.bo.ThirdAppAsset;
import com.calbedor.mam.bo.ThirdAppAssetPK;
import com.calbedor.mam.bo.Thumb;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IRecordAppManager;
import com.calbedor.mam.manager.ISourceVideoManager;
import com.calbedor.mam.manager.IVideoPushManager;
import com.calbedor.mam.manager.IVideoServerManager;
import com.calbedor.mam.manager.helper.StreamUrl;
import com.calbedor.mam.service.IVideoPushService;
import com.calbedor.mam.util.TimeCounter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.log4j.Logger;

public class VideoPushService implements IVideoPushService, ISchedulable {

	private static final Logger LOG = Logger.getLogger(VideoPushService.class);

	/**
	 * Class-level maps shared by every instance and backed by ConcurrentHashMap; stop() empties
	 * both.
	 */
	public static final Map<String, String> tokenUrlMap = new ConcurrentHashMap<String, String>();
	public static final Map<String, Integer> tokenIdMap = new ConcurrentHashMap<String, Integer>();

	private IMASVideoMgr videoMgr;
	private IVideoServerManager videoServerManager;
	private SchedulablesMgr scheduleInfraMgr;
	private IVideoPushManager videoPushManager;
	private ILogManager actionlogManager;
	private IMediaAssetServer mediaAssetServer;
	private ISourceVideoManager sourceVideoManager;
	private IRecordAppManager recordAppManager;
	/**
	 * Semicolon list given to every new target as its paramFields. buildAttributesForV96 tests
	 * each field name with a substring check, so dropping a name from a target's list drops that
	 * key from the pushed video JSON.
	 */
	public static final String DEFAULTPARAMS = "videoId;videoTitle;playUrl;thumbUrl";

	public ISourceVideoManager getSourceVideoManager() {
		return sourceVideoManager;
	}


	public void setSourceVideoManager(ISourceVideoManager sourceVideoManager) {
		this.sourceVideoManager = sourceVideoManager;
	}


	public IMASVideoMgr getVideoMgr() {
		return videoMgr;
	}


	public void setVideoMgr(IMASVideoMgr videoMgr) {
		this.videoMgr = videoMgr;
	}


	public IVideoServerManager getVideoServerManager() {
		return videoServerManager;
	}


	public void setVideoServerManager(IVideoServerManager videoServerManager) {
		this.videoServerManager = videoServerManager;
	}


	public IVideoPushManager getVideoPushManager() {
		return videoPushManager;
	}

	public ILogManager getActionlogManager() {
		return actionlogManager;
	}

	public SchedulablesMgr getScheduleInfraMgr() {
		return scheduleInfraMgr;
	}


	public void setScheduleInfraMgr(SchedulablesMgr scheduleInfraMgr) {
		this.scheduleInfraMgr = scheduleInfraMgr;
	}


	/**
	 * Called by the scheduler that start() registers with a period of 60; one call performs one
	 * full pass over the waiting tasks.
	 */
	public void runOnce() {
		pushVideo();
	}

	public String getDisplayName() {
		return "视频推送";
	}

	@Override
	public PushTarget get(int targetId) {
		return videoPushManager.get(targetId);
	}

	@Override
	public PushTask getTask(int id) {
		return videoPushManager.getTask(id);
	}

	@Override
	public PushTarget addNewPublishTarget(RequestContext reqCtx, PushTarget publishTarget) throws MAMException {	
		String ip = parseUrl(publishTarget.getUrl());
		if (ip != null)
			publishTarget.setClientIp(ip);
		try {		
			publishTarget.setParamFields(DEFAULTPARAMS);
			publishTarget.setCreatedUser(reqCtx.getUserName());
			publishTarget.setUrl(StringHelper.removeLastSlashChar(publishTarget.getUrl()));
			publishTarget.setLastModifiedUser(reqCtx.getUserName());
			publishTarget.setCreatedTime(System.currentTimeMillis());
			publishTarget.setLastModifiedTime(System.currentTimeMillis());
			int pushTargetId = videoPushManager.addNew(publishTarget);
			// For type 5 the generated id is only known after the insert, so a second update is
			// needed. For example, name "cms" with new id 12 gives name and appKey "cms12".
			if(publishTarget.getType()==5){
				publishTarget.setAppKey(publishTarget.getName() + pushTargetId);
				publishTarget.setName(publishTarget.getName() + pushTargetId);
				this.videoPushManager.update(publishTarget);
			}
		} catch (Exception ex) {
			actionlogManager.recordExceptionAndThrow(reqCtx, publishTarget, "添加第三方系统[" + publishTarget.getUrl() + "]失败", publishTarget.getUrl(), ex);
		}
		// The success entry is written only when the request context carries a user name; the same
		// check guards update().
		if (StringHelper.isNotEmpty(reqCtx.getUserName()))
			actionlogManager.recordSuccess(reqCtx, publishTarget, "添加第三方系统[" 
					+ publishTarget.getName() + "]", publishTarget.toString());
		return publishTarget;
	}

	@Override
	public PagedList<PushTarget> pagedPublishTargets(SearchFilter searchFilter) {		
		return videoPushManager.pagedObjects(searchFilter);
	}

	@Override
	public void deletePublishTarget(RequestContext reqCtx, int publishTargetId) {
		// The target is loaded before deletion so its name is still available for the action log
		// entry.
		PushTarget target = videoPushManager.get(publishTargetId);
		videoPushManager.delete(target);
		actionlogManager.recordSuccess(reqCtx, target,"删除推送目标" + target.getName(), 
					null);

	}

	@Override
	public void update(RequestContext reqCtx, PushTarget t) {
		// Stamps the modifying user and time, saves, logs only for a named user, then copies the
		// new name and record-receive URL onto the linked RecordApp rows.
		t.setLastModifiedUser(reqCtx.getUserName());
		t.setLastModifiedTime(System.currentTimeMillis());
		videoPushManager.update(t);
		if (StringHelper.isNotEmpty(reqCtx.getUserName()))
			actionlogManager.recordSuccess(reqCtx, t, "修改第三方系统[" 
					+ t.getName() + "]", null);
		updateRecordApp(t);
	}


	//修改pushTarget时联动更新接收点播记录recordApp的通知地址和appname
	private void updateRecordApp(PushTarget t) {
		// Null entries in the returned list are skipped; every other linked RecordApp is saved
		// with the target's current values.
		List<RecordApp> apps = recordAppManager.getRecordAppByApp(t);
		String recordUrl = t.getRecordReceiveUrl();
		String appName = t.getName();
		for(int i=0; i<apps.size(); i++){
			RecordApp app = apps.get(i);
			if(app != null){
				app.setNotifyUrl(recordUrl);
				app.setAppName(appName);
				recordAppManager.update(app);
			}
		}
	}


	@Override
	public List<PushTarget> listTargets() {
		return videoPushManager.listAllObjects();
	}
	@Override
	public List<PushTarget> listTargets(SearchFilter sf){
		return videoPushManager.listAllObjects(sf);
	}

	@Override
	public PagedList<PushTask> pagedFinishedTasks(SearchFilter filter) {
		// The status condition is added to the caller's filter object itself, so reusing that
		// filter afterwards keeps it narrowed to status 300; pagedFailedTasks does the same with
		// 260.
		filter.addEqCondition("status", 300);
		return videoPushManager.pagedTasks(filter);
	}

	@Override
	public PagedList<PushTask> pagedFailedTasks(SearchFilter filter) {
		filter.addEqCondition("status", 260);
		return videoPushManager.pagedTasks(filter);
	}

	@Override
	public PagedList<PushTask> pagedTasks(SearchFilter filter) {
		return videoPushManager.pagedTasks(filter);
	}

	@Override
	public boolean exist(PushTask task) {
		return videoPushManager.exist(task);
	}

	@Override
	public int pushedTimes(PushTask task) {
		return videoPushManager.pushedTimes(task);
	}

	/**
	 * Returns the host of a URL without its port by taking the third "/"-separated segment. A URL
	 * whose host part is "host:8080" splits into "http:", "", "host:8080", …, so it returns
	 * "host". Null or empty input returns null, and input with fewer than three segments, such as
	 * "host:8080", throws MAMException.
	 */
	String parseUrl(String url){
		if (StringHelper.isEmpty(url))
			return null;
		String ip = null; 
		String[] str = url.split("/");
		if ("".equals(str))
			throw new MAMException("解析URL出錯，url是[" + url + "],请输入正确的url");
		if (str.length > 2){
			ip = str[2];
			String[] n = ip.split(":");
			return n[0];
		}
		throw new MAMException("解析URL出錯，url是[" + url + "],请输入正确的url");
	}


	@Override
	public PushTarget findByAppIp(String appIp) {
		return videoPushManager.findByAppIp(appIp);
	}

	public void setVideoPushManager(IVideoPushManager videoPushManager) {
		this.videoPushManager = videoPushManager;
	}

	public void setActionlogManager(ILogManager actionlogManager) {
		this.actionlogManager = actionlogManager;
	}


	@Override
	public PushTarget findByAppKey(String appKey) {
		return videoPushManager.findByAppkey(appKey);
	}

	public IMediaAssetServer getMediaAssetServer() {
		return mediaAssetServer;
	}

	public void setMediaAssetServer(IMediaAssetServer mediaAssetServer) {
		this.mediaAssetServer = mediaAssetServer;
	}


	@Override
	public void addNewTask(RequestContext reqCtx, MASVideo video, int targetId) {
		// A negative targetId is rejected. Zero adds no id condition, so the task is queued for
		// every target the default filter lists; a positive id queues it for that target only.
		if (targetId < 0)
			throw new MAMException("videoName is:"  +  video.getName() + 
					",targetId is:"  +  targetId);
		SearchFilter filter = SearchFilter.getDefault();
		if ( targetId > 0)
			filter.addEqCondition("id", targetId);
		
		List<PushTarget> targets = videoPushManager.listAllObjects(filter);
		videoPushManager.addNewTask(reqCtx,  video,  targets);
		actionlogManager.recordSuccess(reqCtx, video, "添加推送队列成功",null);
	}
	
	private void pushVideo() {
		// Each task is handled in its own try block, so a failure is logged and recorded as a
		// system error and the loop moves on to the next task.
		List<PushTask> tasks = this.videoPushManager.listWaitingPushTask();

		if (LOG.isDebugEnabled())
			LOG.debug("tasks: " + CollectionUtil.toString(tasks) );

		for (PushTask task : tasks) {
			try {			
				PushTarget target = this.videoPushManager.get(task.getTargetId());
				// A task is disabled once its target no longer exists or its failCount reaches 3;
				// for example, a failCount of 3 disables it, while 2 lets it be pushed again.
				if (target == null || task.getFailCount() >= 3) {
					task.setPushState(PushTask.PushState.DISABLED);
					task.setReceivedInfo("推送任务已禁用");
					this.videoPushManager.updateTask(task);
					continue;
				}

				MASVideo video = this.videoMgr.get(task.getVideoId());
				// A task whose video is gone is also disabled, but unlike the case above its
				// receivedInfo is left unchanged.
				if (video == null) {
					task.setPushState(PushTask.PushState.DISABLED);
					this.videoPushManager.updateTask(task);
					continue;
				}

				// The stream URL is resolved for every task before the pusher check, although only
				// the V1 branch reads it.
				StreamUrl streamUrl = this.videoServerManager.getAssetUrl(video, null);
				Map<String, String> attrs = null;
				// If the pusher equals neither constant, attrs stays null and doPush is called
				// with null attributes.
				if(PushTarget.V2_PUSHER.equals(target.getPusher())){
					attrs = buildAttributesForV96(video, target, PushTask.PushEvent.CREATE);
				}
				if (PushTarget.V1_PUSHER.equals(target.getPusher())){
					attrs = buildAttributesForV95(video, streamUrl);
				}
				this.videoPushManager.doPush(task, video, attrs, this.videoMgr.getFile(video));
			} catch (Exception e) {
				LOG.error("fail to push task(" + task + ")", e);
				//记录系统日志到前台
				actionlogManager.recordSystemError("向"+task.getName()+"推送视频"+task.getObjTitle()+"失败", task.toString(), e);
			}
		}
	}


	private Map<String, String> buildAttributesForV96(MASVideo video, PushTarget pushTarget, PushTask.PushEvent event) {
		// Builds the map for V2 pushers. The "video" entry is a JSON object holding only the
		// fields named in the target's paramFields. Root URLs come from the preferred RTMP and
		// HTTP servers, and the "event" entry is the event's toString().
		Map<String, String> attrs = new HashMap<String, String>();


		String paramField = pushTarget.getParamFields();
		JSONBuilder json = new JSONBuilder();
		if(paramField.contains("videoId")){
			json.add("videoId", video.getId());
		}
		if(paramField.contains("playUrl")){
			json.add("playUrl", getPlayUrl(video));
		}
		if(paramField.contains("thumbUrl")){
			json.add("thumbUrl", videoServerManager.getThumbUrl(video));
		}
		if(paramField.contains("videoTitle")){
			json.add("videoTitle", video.getTitle());
		}

		attrs.put("video", json.toJSONObjString());
		attrs.put("event", event.toString());
		attrs.put("videoRootUrl", videoServerManager.getPreferRtmpServer().getInternetStreamingURL()+ "/masvod/public"+ "/");
		// Sub path and file name are concatenated directly, so any separator between them must
		// already end getSubPath().
		attrs.put("videoSubPath","public/" +  video.getSubPath() +  video.getFileName());
		attrs.put("thumbRootUrl",videoServerManager.getPreferHttpServer().getInternetURL() + "/masvod");
		String thumbName = video.getThumbName();
		String thumbSubpath = thumbName;
		// With a thumb name of "t.jpg" whose Thumb sub path is "a/b/", thumbSubPath becomes
		// "public/a/b/t.jpg". A null or empty name ends up as "".
		if (StringHelper.isEmpty(thumbSubpath) == false) {
			Thumb thumb = this.videoMgr.getThumbByName(thumbName);
			thumbSubpath = "public/" + thumb.getSubPath() + thumbName;
		}

		if (StringHelper.isEmpty(thumbSubpath))
			thumbSubpath = "";

		attrs.put("thumbSubPath", thumbSubpath);
		attrs.put("sorVideoName", video.getTitle());
		return attrs;
	}

	private String getPlayUrl(MASVideo video) {
		// Appends the front-end play path and the video id to the asset server's context path URL;
		// this is the playUrl field of the V2 JSON.
		String url = mediaAssetServer.getContextPathURL();
		url += "/front/video/main.do?method=exPlay&id=" + video.getId();
		return url;
	}

	@Override
	public void start(MASInfrastructure masInfra) {	
		// Every node runs the push job, but the play-count notifier is registered only on the
		// master node, so counts are synchronised from one node.
		this.scheduleInfraMgr.start(this, 60);
		
		if (masInfra.getNode().isMaster()) {
			this.scheduleInfraMgr.start(new ThirdAppNotifyProcessor(), 3600);
		}
	}

	@Override
	public void stop() {
		// Only the two static token maps are cleared here; this method does not touch the
		// schedulers started in start().
		tokenUrlMap.clear();
		tokenIdMap.clear();
	}


	@Override
	public void inject(IMediaAssetServer assetServer) {
		this.mediaAssetServer = assetServer;
	}

	private Map<String, String> buildAttributesForV95(MASVideo video,StreamUrl streamUrl) {
		// Builds the map for V1 pushers from the video's StreamUrl. The thumb path comes from the
		// thumb's own asset URL: HTTP app name, status type, the Thumb sub path, then the thumb
		// name. An empty thumb name becomes "".
		Map<String, String> attrs = new HashMap<String, String>();

		attrs.put("videoRootUrl", streamUrl.getStreamingBaseUrl());
		attrs.put("videoSubPath", streamUrl.getStreamName());
		attrs.put("thumbRootUrl", streamUrl.getHttpBaseUrl());
		String thumbName = video.getThumbName();
		String 	thumbSubpath = thumbName;

		if (StringHelper.isEmpty(thumbSubpath) == false) {
			Thumb thumb = this.videoMgr.getThumbByName(thumbName);
			StreamUrl tsu = this.videoServerManager.getAssetUrl(thumb, null);
			thumbSubpath = tsu.getHttpAppName() + "/" + tsu.getStatusType() + "/" + thumb.getSubPath() + thumbName;
		}

		if (StringHelper.isEmpty(thumbSubpath))
			thumbSubpath = "";

		attrs.put("thumbSubPath", thumbSubpath);
		attrs.put("sorVideoName", video.getTitle());
		return attrs;			
	}

	@Override
	public void openPublishTarget(RequestContext requestContext, int publishTargetId) {
		// The target is loaded only to name it in the log; the status change itself is a
		// single-field update by id.
		PushTarget target = videoPushManager.get(publishTargetId);
		videoPushManager.update(publishTargetId, "status", PushTarget.PushTargetStatus.OPEN);
		actionlogManager.recordSuccess(requestContext, target, "开通第三方系统" + target.getName(), null);
	}

	@Override
	public void disablePublishTarget(RequestContext requestContext, int publishTargetId) {
		PushTarget target = videoPushManager.get(publishTargetId);
		videoPushManager.update(publishTargetId, "status", PushTarget.PushTargetStatus.CLOSED);
		actionlogManager.recordSuccess(requestContext, target, "禁用第三方系统" + target.getName(), null);
	}

	@Override
	public PushTarget findByToken(String token) {
		return (PushTarget) videoPushManager.findUnique("token", token);
	}

	@Override
	public void updatePushTarget(RequestContext requestContext, PushTarget target) {
		videoPushManager.update(target);
		updateRecordApp(target);
	}

	@Override
	public PushTarget findAnEnabledConsumerApp() {
		// Returns the open target with the lowest id, found by ordering on id ascending and taking
		// the first match.
		SearchFilter sf = SearchFilter.getDefault();
		sf.setOrderBy("id asc");
		sf.addEqCondition("status", PushTarget.PushTargetStatus.OPEN);
		return (PushTarget) videoPushManager.findFirst(sf);
	}

	public void setRecordAppManager(IRecordAppManager recordAppManager) {
		this.recordAppManager = recordAppManager;
	}

	public IRecordAppManager getRecordAppManager() {
		return recordAppManager;
	}


	/**
	 * Scheduled with a period of 3600 and only on the master node; each run synchronises play
	 * counts for all targets.
	 */
	private class ThirdAppNotifyProcessor implements ISchedulable {

		public void runOnce() {
			notifyPlayCount();
		}

		public String getDisplayName() {
			return "第三方系统同步通知";
		}

	}



	private void notifyPlayCount() {		
		// Only targets whose isNeedReceivePlaycount() is true are notified; each is handled by
		// notifyPlayCountToThirdApp in turn.
		List<PushTarget> pushTargets = videoPushManager.listAllObjects();
		for(PushTarget target:pushTargets){
			if(target.isNeedReceivePlaycount()){
				notifyPlayCountToThirdApp(target);
			}
		}
	}



	@Override
	public void notifyPlayCountToThirdApp(PushTarget target) {
		// Reads at most 100 rows per query with the same filter each time. The loop moves forward
		// only because each processed batch is deleted, so the next query returns the following
		// rows. For example, 250 valid rows give three posts (100, 100, 50) and a count of 250.
		RequestContext reqCtx  = MASContextUtil.getSystemRequestContext();
		TimeCounter tc = new TimeCounter();
		tc.startCounting();
		SearchFilter sf = SearchFilter.getSearchFilter(0, 100);
		sf.addEqCondition("appId", target.getId());
		List<ThirdAppAsset> appAssets = videoPushManager.listThirdAppVideos(sf);
		int count = 0; 
		int httpPostCount = 0 ;
		// The loop ends when a query returns no rows or a post fails.
		while(appAssets.size()>0){
			List<Integer> videoIds = new ArrayList<Integer>();
			List<Object> appAssetList = new ArrayList<Object>();//存放json串的list 
			buildNotifyParamsToApp(appAssets, videoIds, appAssetList);
			String receivePlayCountUrl = target.getPlayCountReceiveUrl();
			Map<String, String> params = new HashMap<String, String>();
			// The JSON objects built for the batch are serialised as one array and sent under the
			// form parameter "jsonArray".
			String jsonParam = JSONUtil.toJSONArray(appAssetList);
			params.put("jsonArray", jsonParam);
			// If every fetched row was skipped, nothing is posted or reset; the rows are deleted.
			if(appAssetList.size()>0){
				httpPostCount++;
				try{
					postIncPlayCountToThirdApp(target,
							receivePlayCountUrl, params, jsonParam);
				}catch(MAMException e){
					// On a failed post the loop stops for this target. The current batch and all
					// later rows stay in the table for the next scheduled run and are not added to
					// count.
					break;
				}
				// Reset and delete come after the post call. That call records failures and
				// throws, so both steps run only after a successful post.
				resetIncPlayCount(videoIds);
				videoPushManager.deleteThirdAppVideos(appAssets);
				count += appAssetList.size();//总数
			}else{
				videoPushManager.deleteThirdAppVideos(appAssets);
			}
			appAssets = videoPushManager.listThirdAppVideos(sf);
		}
		tc.stopCounting();
		LOG.info("total notify  [" + count +"] items,send " + httpPostCount + " http request.");
		// A count of zero, including when every row was skipped or the first post failed, produces
		// the "no change" log entry instead of the summary with request count and timing.
		if(count>0){
			actionlogManager.recordSuccess(reqCtx, target, "成功同步" + count +"条播放次数到第三方系统["+target.getName()+"]", "共发送"+httpPostCount+"次同步请求，耗时"+tc.getTotalSeconds()+"秒("+tc.getTotalTimeUsed()+"毫秒)");
		}else{
			actionlogManager.recordSuccess(reqCtx, target,"播放次数没有变化，所以不发送同步通知到["+ target.getName() + "]",null);
		}
	}

	/**
	 * 重置動態播放次數字段incPlayCount為0
	 * @param videoIds
	 */
	private void resetIncPlayCount(List<Integer> videoIds) {
		// One HQL update sets incPlayCount to 0 for every id in the batch and is applied through
		// both batchUpdate and batchUpdatePublished. Exceptions are only logged, so the caller
		// still deletes the batch's rows when the reset fails.
		try{
			HQLBuilder hqlBuilder = HQLBuilder.UPDATE(MASVideo.class);
			hqlBuilder.setNewValue("incPlayCount", 0L);
			hqlBuilder.addInCondition("id", videoIds.toArray(new Integer[videoIds.size()]));
			if(LOG.isDebugEnabled()){
				LOG.info("batch update sql: " + hqlBuilder.getPreparedHQL());
			}
			videoMgr.batchUpdate(hqlBuilder);
			videoMgr.batchUpdatePublished(hqlBuilder);
		}catch (Exception e) {
			LOG.error("excute update MASVIDEO incPlayCount column error.",e);
		}
	}

	/**
	 * 同步增量次数
	 * 
	 * @param target
	 * @param receivePlayCountUrl
	 * @param params
	 * @param jsonParam
	 */
	private void postIncPlayCountToThirdApp(PushTarget target,
			String receivePlayCountUrl, Map<String, String> params,
			String jsonParam) {
		// The product name is compared case-insensitively. The matching branch posts an XML
		// envelope through postWCMWithPlaycount; every other target gets a plain form post. Both
		// branches end in MAMException on failure, which is the signal notifyPlayCountToThirdApp
		// uses to stop.
		if("TRSWCM".equalsIgnoreCase(target.getAppProductName())){
			try{
				// This branch reads the URL from the target again instead of using
				// receivePlayCountUrl, which the caller also took from getPlayCountReceiveUrl().
				postWCMWithPlaycount(jsonParam,target.getPlayCountReceiveUrl());
			} catch(Exception e){
				LOG.error("notify WCM play count error",e);
				// Any exception, including I/O errors and a non-200 status, is recorded as a
				// system error naming the URL and then rethrown as MAMException.
				actionlogManager.recordSystemError("同步播放次数到第三方系统["+target.getName()+"]失败",(e.getMessage())+"，请检查连接["+receivePlayCountUrl+"]", e);
				throw new MAMException(e.getMessage());
			}
		}else{
			// A non-200 status is recorded as a system error and then thrown.
			Response response = PureClient.post(receivePlayCountUrl, null, null, params);
			if(response.getStatusCode() != 200){
				actionlogManager.recordSystemError("同步播放次数到第三方系统["+target.getName()+"]失败", "发送同步请求返回相应码："+response.getStatusCode() + "，请检查连接["+receivePlayCountUrl+"]", new MAMException(""));
				throw new MAMException("response code: " + response.getStatusCode());
			}
		}
	}

	private void buildNotifyParamsToApp(List<ThirdAppAsset> appAssets,
			List<Integer> videoIds, List<Object> appAssetList) {
		for(int i=0;i<appAssets.size();i++){
			ThirdAppAsset appAsset = appAssets.get(i);
			JSONBuilder json = new JSONBuilder();
			int masId = appAsset.getAppAssetPK().getMasId();
			ThirdAppAssetPK.MASTypeEnum type = appAsset.getAppAssetPK().getType();
			if(type==ThirdAppAssetPK.MASTypeEnum.VOD){
				MASVideo video = this.videoMgr.get(masId);
				if(video==null){
					LOG.warn("video is null,so don't push play count to third application.video ID is["+masId+"]");
					continue;
				}
				json.add("appObjectId", appAsset.getAppAssetPK().getAppObjectId());
				json.add("masId", masId);
				json.add("type",type);
				// The value sent is the video's current incPlayCount, which resetIncPlayCount sets
				// back to 0 after a successful post.
				json.add("incPlayCount", video.getIncPlayCount());
				videoIds.add(masId);
				appAssetList.add(json.toJSONObjString());
			}
		}
	}

	/**
	 * 刷新播放次数到WCM
	 * 
	 * @param jsonParam
	 * @param url
	 * @throws HttpException
	 * @throws IOException
	 */
	private void postWCMWithPlaycount(String jsonParam, String url)
			throws HttpException, IOException {
		// Sends the JSON array inside the XML envelope built by makePostDataForWCM. The body is
		// sent as UTF-8 bytes with chunked transfer. A 200 status returns normally and any other
		// status throws MAMException. The connection is released in the finally block whether the
		// call succeeds or throws.
		String sServiceId = "wcm61_mas";
		String sMethodName = "updateMetaViewDataPV";
		HttpClient client = new HttpClient();
		PostMethod postMethod = new PostMethod(url);
		client.getParams()
		.setParameter("http.protocol.content-charset", "utf-8");
		postMethod.setRequestHeader("Content-Type",
		"application/x-www-form-urlencoded");
		Map<String, Object> mapParams = new HashMap<String, Object>();
		mapParams.put("jsonArray", jsonParam);
		if(LOG.isDebugEnabled()){
			LOG.debug("push play count to WCM,jsonParam is: "+jsonParam);
		}
		String sXmlPostData = makePostDataForWCM(sServiceId, sMethodName,
				mapParams);
		if(LOG.isDebugEnabled()){
			LOG.debug("push play count to WCM,sXmlPostData is: "+sXmlPostData);
		}
		ByteArrayRequestEntity entity = null;
		entity = new ByteArrayRequestEntity(sXmlPostData.getBytes("utf-8"));
		postMethod.setContentChunked(true);
		postMethod.setRequestEntity(entity);
		try{
		int code = client.executeMethod(postMethod);
		if(LOG.isDebugEnabled()){
			// The response body is read only when debug logging is on; otherwise the status code
			// is all that is checked.
			LOG.debug("push play count to WCM,respons is: "+postMethod.getResponseBodyAsString());
		}
		if(code==200){
			return;
		}else{
			throw new MAMException("WCM返回的响应码: "+code);
		}
		}finally{
			postMethod.releaseConnection();
		}
	}

	
	public static String makePostDataForWCM(String _sServiceId,
			String _sMethodName, Map<String, Object> _mapParams) {
		StringBuffer sb = new StringBuffer();
		sb.append("<post-data>");
		sb.append(
				"<method type=\"" + _sMethodName + "\">" + _sServiceId
						+ "</method>").toString();
		if (_mapParams != null && _mapParams.size() > 0) {
			sb.append("<parameters>");
			Set<?> sParamNames = _mapParams.keySet();
			Iterator<?> iterParamNames = sParamNames.iterator();
			String paramName = null;
			while (iterParamNames.hasNext()) {
				paramName = (String) iterParamNames.next();
				if (paramName == null) {
					continue;
				}
				sb.append("<" + paramName + ">").toString();
				sb.append("<![CDATA[" + _mapParams.get(paramName) + "]]>");
				sb.append("</" + paramName + ">").toString();
			}
			sb.append("</parameters>");
		}
		sb.append("</post-data>");
		String strData = sb.toString();
		sb.setLength(0);
		sb = null;
		return strData;
	}

	@Override
	public PushTarget findByAppKeyFromCache(String appKey) {
		return videoPushManager.findByAppKeyFromCache(appKey);
	}
}
