package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.cms.TagAware;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.dev4.jdk16.schedule.SchedulablesMgr;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.MASInfrastructure;
import com.calbedor.mam.bo.Bill;
import com.calbedor.mam.bo.BillVideo;
import com.calbedor.mam.bo.Frame;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PublishedBill;
import com.calbedor.mam.bo.PublishedBillVideo;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.PublishedVideoTag;
import com.calbedor.mam.bo.PushTarget;
import com.calbedor.mam.bo.RecommendVideo;
import com.calbedor.mam.bo.Recycle;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.bo.Subject;
import com.calbedor.mam.bo.SubjectVideo;
import com.calbedor.mam.bo.Tag;
import com.calbedor.mam.bo.Thumb;
import com.calbedor.mam.bo.TranscodeLog;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.bo.VideoStream;
import com.calbedor.mam.bo.ext.OperationType;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IAuthorIdentifierBuilder;
import com.calbedor.mam.manager.IBillManager;
import com.calbedor.mam.manager.ICategoryManager;
import com.calbedor.mam.manager.IFrameManager;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IRepositoryManager;
import com.calbedor.mam.manager.IStatDynamicManager;
import com.calbedor.mam.manager.ISubjectManager;
import com.calbedor.mam.manager.ITVLiveManager;
import com.calbedor.mam.manager.ITagManager;
import com.calbedor.mam.manager.IVideoPushManager;
import com.calbedor.mam.manager.IVideoServerManager;
import com.calbedor.mam.manager.impl.CategoryShowProcessor;
import com.calbedor.mam.manager.impl.CutVideoProcessor;
import com.calbedor.mam.manager.impl.RecommandVideosProcessor;
import com.calbedor.mam.model.IUpdatable;
import com.calbedor.mam.model.ext.EventContext;
import com.calbedor.mam.model.ext.ExtensionCtrl;
import com.calbedor.mam.push.IFileDeployer;
import com.calbedor.mam.push.impl.LocalDeployer;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.service.dashboard.IDashboardService;
import com.calbedor.mam.service.dashboard.Snapshot;
import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class VideoService implements IVideoService, IConfigurable, TagAware<PublishedVideo>,
		IAuthorIdentifierBuilder, IUpdatable{

	private static final Logger LOG = Logger.getLogger(VideoService.class);


	private ILogManager actionlogManager;
	private IMASVideoMgr videoMgr;
	private ICategoryManager categoryManager;
	private ITagManager tagManager;
	private IFrameManager frameManager;
	private IVideoPushManager videoPushManager;
	private IBillManager billManager;
	private ISubjectManager subjectManager;
	private IVideoServerManager videoServerManager;
	private SchedulablesMgr scheduleInfraMgr; 
	private IRepositoryManager repositoryManager;
	private ITVLiveManager tvliveManager;
	private IStatDynamicManager statDynamicManager;
	private IDashboardService dashboardService;
	private ExtensionCtrl extensionCtrl;
	
	/**
	 * Started from start() with interval 60; each run reloads third-party association data through
	 * updateThirdAppAssetFromCache.
	 */
	private class ThirdAppUpdateProcessor implements ISchedulable{

		@Override
		public void runOnce() {
			VideoService.this.updateThirdAppAssetFromCache();
		}

		@Override
		public String getDisplayName() {
			return "加载第三方系统关联表到数据库";
		}
	}

	@Override
	public List<PublishedVideo> listLatestPublishedVideos(int amount) {
		// Front pages read from the dashboard snapshot instead of querying the database.
		Snapshot snapshot = dashboardService.retriveSnapshotForFront();
		return subList(snapshot.getLastPublishedVideos(), amount);
	}

	@Override
	public PagedList<PublishedVideo> pagedPublishedVideos(SearchFilter sf) {
		// Adds conditions to the caller's filter in place; reusing one filter across calls piles
		// up these conditions. Videos from hidden consumer apps are dropped, and only rows with a
		// null referenced value are kept.
		sf.addNotInCondition("consumerAppId", videoPushManager.listAllNeedHidden());
		sf.addIsNullCondition("referenced");
		return videoMgr.pagedPublishedVideo(sf);
	}

	@Override
	public PagedList<PublishedVideo> pagedPublishedVideosByTag(String title, SearchFilter searchFilter) {
		searchFilter.addEqCondition("title", title);
		return videoMgr.pagedPublishedVideosByTag(searchFilter);
	}

	@Override
	public PagedList<TranscodeLog> pagedTranscodeLogsByTargetId(int id, SearchFilter sf) {
		return null;
	}

	@Override
	public PagedList consoleSearch(SearchFilter searchFilter) {
		return videoMgr.search(searchFilter);
	}

	@Override
	public PagedList privateSearch(User user, SearchFilter searchFilter) {
		searchFilter.addNotInCondition("consumerAppId", videoPushManager.listAllNeedHidden());
		// Unlike pagedPublishedVideos, rows with any referenced value other than "advertise" still
		// match here.
		searchFilter.addNotEqCondition("referenced", "advertise");
		return videoMgr.search(searchFilter);
	}

	@Override
	public PagedList publishedSearch(SearchFilter searchFilter) {
		String videoEnum = VideoConst.VideoStatusEnum.PUBLISHED.name();
		searchFilter.addEqCondition("STATUS", videoEnum);
		return videoMgr.search(searchFilter);
	}

	@Override
	public PagedList<MASVideo> pagedPassedMASVideos(SearchFilter searchFilter) {
		searchFilter.addEqCondition("status", VideoConst.VideoStatusEnum.CHECK_PASS);
		return videoMgr.paged(searchFilter);
	}

	@Override
	public List<PublishedVideo> pagedPublishedVideoByBill(int billId, SearchFilter searchFilter) {
		searchFilter.addEqCondition("billId", billId);
		return videoMgr.pagedPublishedVideoByBill(searchFilter);
	}

	@Override
	public List<PublishedVideo> pagedVideoByPublishedBill(int publishedBillId, SearchFilter searchFilter) {
		// A published bill id is matched against the "billId" column.
		searchFilter.addEqCondition("billId", publishedBillId);
		return videoMgr.pagedVideoByPublishedBill(searchFilter);
	}

	@Override
	public void start(MASInfrastructure masInfra ) {
		if(masInfra.getNode().isMaster()){
			//仅Master做视频分类显示出现率的计算
			CategoryShowProcessor categoryShowProcessor = new CategoryShowProcessor(videoMgr, categoryManager);
			scheduleInfraMgr.start(categoryShowProcessor, 600);
		}
		RecommandVideosProcessor recommandVideosProcessor  =
				new RecommandVideosProcessor(this);
		scheduleInfraMgr.start( recommandVideosProcessor , 600 );
		CutVideoProcessor cmd = new CutVideoProcessor(this);
		scheduleInfraMgr.start(cmd, 30);
		//加载第三方系统的任务
		scheduleInfraMgr.start(new ThirdAppUpdateProcessor(), 60);
	}

	@Override
	public void stop() {
	}

	/**
	 * Does nothing when the id matches no video. The before-hook runs first, so a MAMException
	 * thrown by a hook takes the same path as a publish failure: an error log, dispatchException,
	 * then a wrapped rethrow. Only MAMException is caught; other exceptions skip both the error
	 * log and dispatchException.
	 */
	@Override
	public void publish(RequestContext reqCtx, int masVideoId) throws MAMException{
		MASVideo masVideo = videoMgr.get(masVideoId);
		EventContext eventCtx = new EventContext(reqCtx);
		if (masVideo != null){
			try {
				this.extensionCtrl.dispatchBefore("videoPublish", eventCtx);

				// This success entry is written before videoMgr.publish, so a failed publish
				// leaves both this entry and the error entry.
				actionlogManager.recordSuccess(reqCtx, masVideo,
						"用户["+reqCtx.getUserName()+"]审核通过视频："+masVideo.getTitle(), "");
				videoMgr.publish(masVideo);
				//记录动态
				statDynamicManager.record(reqCtx,OperationType.CHECKVIDEO,masVideo);
				// The second success entry is written only while debug logging is enabled for this
				// class.
				if(LOG.isDebugEnabled()){
					actionlogManager.recordSuccess(reqCtx, masVideo,
							"视频发布成功："+masVideo.getTitle(), "");
				}
				this.extensionCtrl.dispatchFinish("videoPublish", eventCtx);
			} catch (MAMException ex) {
				actionlogManager.recordError(reqCtx, masVideo,
						"发布失败："+masVideo.getTitle(), ex.getMessage(), ex);
				this.extensionCtrl.dispatchException("videoPublish", eventCtx, ex);
				throw new MAMException("视频"+masVideo.getName()+"发布失败："+ex.getMessage(), ex);
			}
		}
	}

	@Override
	public void unpublish(RequestContext reqCtx, int masVideoId) throws MAMException {
		MASVideo masVideo = videoMgr.get(masVideoId);
		try {
			videoMgr.unpublish(masVideo);
		} catch (MAMException ex) {
			actionlogManager.recordError(reqCtx, masVideo,
					"撤回失败", null, ex);
			// The original exception goes only to the error log; the rethrown one carries just the
			// message.
			throw new MAMException("视频"+masVideo.getName()+"撤回失败");
		}
	}

	@Override
	public void deployIfPublishTargetExist(RequestContext reqCtx, MASVideo masVideo){//为指定类型的分发器
		// Targets are deployed in list order, and each success is logged per target.
		List<PushTarget> publishTargets = videoPushManager.listAllObjects();//发布目的地
		for(int i=0;i<publishTargets.size();i++){
			IFileDeployer fileDeployer = null;
			try {
				fileDeployer = getFileDeployer(publishTargets.get(i));//分发器
			} catch (MAMException ex) {
				actionlogManager.recordExceptionAndThrow(reqCtx, publishTargets.get(i),
						"分发失败", null, ex);
			}
			fileDeployer.deploy(videoMgr.getFile(masVideo));
			actionlogManager.recordSuccess(reqCtx, publishTargets.get(i), "分发完成", null);
		}
	}

	/**
	 * Only type 1 gets a deployer (LocalDeployer); every other type throws. Since this method
	 * declares no throws clause, MAMException must be unchecked.
	 */
	private IFileDeployer getFileDeployer(PushTarget publishTarget){//必须有指定类型，类型1为本地分发
		if(1==publishTarget.getType()){
			return new LocalDeployer(publishTarget);
		}
		throw new MAMException("无法构造分发器，可能此分发器不存在！");
	}

	@Override
	public File findFile(VideoStream stream, MASVideo video){
		return videoMgr.findFile(stream, video);
	}

	@Override
	public File getFile(SourceVideo video){
		return videoMgr.getFile(video);
	}

	@Override
	public String generateNewStreamFileName(SourceVideo sourceVideo, int streamId, String bitrate, String format){
		File sourceFile = getFile(sourceVideo);
		// With a source base name of news, stream 3, bitrate 800k and format mp4, the result is
		// news_s3_800k.mp4.
		String fileName = FileUtil.getFileNameWithoutExt(sourceFile)+"_s"+streamId+"_"+bitrate+"."+format;
		return fileName;
	}

	@Override
	public MASVideo getNextUnchecked(long lastModifiedTime) {
		return videoMgr.getNextUnchecked(lastModifiedTime);
	}

	@Override
	public MASVideo getNextUnchecked(long lastModifiedTime, RequestContext rc) {
		// No extra filter is passed, only the modification time and the request context.
		return videoMgr.getNextUnchecked(lastModifiedTime,null,rc);
	}

	@Override
	public MASVideo getNextUnchecked(long lastModifiedTime, SearchFilter sf, RequestContext rc) {
		return videoMgr.getNextUnchecked(lastModifiedTime,sf,rc);
	}

	@Override
	public void passVideo(RequestContext requestContext, MASVideo video) {
		videoMgr.onPassed(requestContext, video);
		actionlogManager.recordSuccess(requestContext, video,
				"审核视频通过:"+video.getTitle(),
				"等待发布");
	}

	@Override
	@Deprecated
	public void unpassVideo(RequestContext requestContext, MASVideo video, int unpassType, String unpassReason) {
		// Read once, before the video is deleted, so the cache refresh after deletion still
		// follows the state the video had when the call began.
		boolean videoIsPublished = video.isPublished();

		if(videoIsPublished){
			PublishedVideo publishedVideo = videoMgr.getPublishedVideo(video.getId());
			AssertUtil.notNull(publishedVideo, "此已发布视频不存在!");
			// Associations are cleared while the published row still exists, before
			// videoMgr.delete removes the video.
			deleteVideoInBill(publishedVideo);
			deleteVideoInPublishedTag(publishedVideo);
			deleteVideoInSubject(publishedVideo);
			deleteVideoInSide(publishedVideo);
			deleteVideoInRecommendVideo(publishedVideo);
		}

		videoMgr.delete(video, requestContext);
		if(videoIsPublished){
			// The recommended-video cache is refreshed only when a published video was removed.
			cachedRecommandVideos();
		}
		actionlogManager.recordSuccess(requestContext, video,
				"删除视频:"+video.getTitle(),
				"如果删除已发视频，同时删除视频相关的标签和分类统计等；如果发生在审核时，则直接删除视频进入回收站");
	}

	@Override
	public void reCheck(RequestContext requestContext, MASVideo video) {
	}

	/**
	 * Same association cleanup as unpassVideo, but the video is removed through its recycle copy
	 * and no action log is written.
	 */
	@Override
	public void unpassVideoClear(RequestContext requestContext, MASVideo video, int unpassType, String unpassReason) {
		boolean videoIsPublished = video.isPublished();

		if(videoIsPublished){
			PublishedVideo publishedVideo = videoMgr.getPublishedVideo(video.getId());
			AssertUtil.notNull(publishedVideo, "此已发布视频不存在!");
			deleteVideoInBill(publishedVideo);
			deleteVideoInPublishedTag(publishedVideo);
			deleteVideoInSubject(publishedVideo);
			deleteVideoInSide(publishedVideo);
			deleteVideoInRecommendVideo(publishedVideo);
		}
		Recycle reVideo = video.copyToRecycle();
		videoMgr.clearRecycles(reVideo);
		if(videoIsPublished){
			cachedRecommandVideos();
		}
	}

	/**
	 * Both association lists are read before any row is deleted; deleting first would leave
	 * nothing to count. Each association row decrements its bill once, so a video listed twice in
	 * one bill lowers that count by two.
	 */
	private void deleteVideoInBill(PublishedVideo video){
		SearchFilter searchFilter = getSearchFilterByPublishedVideoId(video);

		List<PublishedBillVideo> publishedBillVideos = billManager.listPublishedBillVideos(searchFilter);
		List<BillVideo> billVideos = billManager.listBillVideos(searchFilter);
		//发布的专辑减1
		for(int i =0;i< publishedBillVideos.size();i++){
			PublishedBill publishedBill = billManager.getPublishedBill(publishedBillVideos.get(i).getBillId());
			billManager.decreaseVideoCountInPublishedBill(publishedBill);
		}
		//删除专辑视频
		billManager.deleteBillVideoByVideoId(video.getId());
		//专辑减1
		for(int i =0;i<billVideos.size();i++){
			Bill bill = billManager.get(billVideos.get(i).getBillId());
			billManager.decreaseVideoCountInBill(bill);
		}
		//删除发布专辑视频
		billManager.deletePublishedBillVideoByVideoId(video.getId());
	}

	/**
	 * The subject list is read before the rows are deleted, for the same reason as in
	 * deleteVideoInBill.
	 */
	private void deleteVideoInSubject(PublishedVideo video){
		SearchFilter searchFilter = getSearchFilterByPublishedVideoId(video);
		//subjectVideo(专题减1)
		List<SubjectVideo> subejctVideos = subjectManager.listSubjectVideos(searchFilter);
		for(int i =0;i<subejctVideos.size();i++){
			Subject subject = subjectManager.get(subejctVideos.get(i).getSubjectId());
			subjectManager.decreaseVideoCountInSubject(subject);
		}
		//删除专题中的视频
		subjectManager.deleteSubjectVideoByVideo(video.getId());
	}

	private SearchFilter getSearchFilterByPublishedVideoId(PublishedVideo video){
		SearchFilter searchFilter = SearchFilter.getDefault();
		searchFilter.addEqCondition("videoId", video.getId());
		return searchFilter;
	}

	private void deleteVideoInPublishedTag(PublishedVideo video){
		SearchFilter searchFilter = getSearchFilterByPublishedVideoId(video);
		List<PublishedVideoTag> publishedVideoTags = tagManager.listPublishedVideoTags(searchFilter);
		for(int i =0;i<publishedVideoTags.size();i++){
			Tag tag = tagManager.findUnique("title", publishedVideoTags.get(i).getTitle());
		}
		//删除发布标签中的视频
		tagManager.deletePublishedVideoTag(video.getId());
	}

	private void deleteVideoInSide(PublishedVideo video){
		videoMgr.deleteVideoInSide(video);
	}

	/**
	*删除将该id的视频从推荐列表移除
	*/
	private void deleteVideoInRecommendVideo(PublishedVideo video){
		// A video that is not in the recommendation list is left as is.
		RecommendVideo recommendVideo = videoMgr.getRecommendVideo(video.getId());
		if(recommendVideo!=null){
			videoMgr.deleteRecommendVideo(recommendVideo);
		}
	}

	public void setVideoPushManager(IVideoPushManager videoPushManager) {
		this.videoPushManager = videoPushManager;
	}

	public void setTvliveManager(ITVLiveManager tvliveManager) {
		this.tvliveManager = tvliveManager;
	}

	public void setVideoServerManager(IVideoServerManager videoServerManager) {
		this.videoServerManager = videoServerManager;
	}

	@Override
	public PagedList<VideoStream> pagedStreams(MASVideo video, SearchFilter sf) {
		return videoMgr.pagedStreams(video, sf, -1);
	}
	@Override
	public VideoStream getVideoStream(int streamId){
		return (VideoStream)videoMgr.getStream(streamId);
	}

	@Override
	public PagedList<VideoStream> pagedPublishedStreams(MASVideo video, SearchFilter sf) {
		return videoMgr.pagedStreams(video, sf, 1);
	}

	@Override
	public void uploadVideoThumb(RequestContext reqCtx,
			int videoId, File thumbFile) {
		MASVideo video = getMASVideo(videoId);
		videoMgr.createThumb(thumbFile, video, reqCtx);
		// An auto-pass video is published as soon as its new thumb exists, before the action log
		// entry is written.
		if(videoMgr.isAutoPass(video))
			videoMgr.publish(video);
		actionlogManager.recordSuccess(reqCtx, video, "上传缩略图:"+video.getTitle(), null);
	}

	@Override
	public void cropVideoThumb(RequestContext reqCtx, int videoId,
							   File thumbFile) {
		MASVideo video = getMASVideo(videoId);
		videoMgr.createThumb(thumbFile, video, reqCtx);
		if(videoMgr.isAutoPass(video))
			videoMgr.publish(video);
		actionlogManager.recordSuccess(reqCtx, video, "裁剪缩略图:"+video.getTitle(), null);
	}

	@Override
	public void changeThumbByFrame(RequestContext reqCtx, int videoId,
			int frameId) {
		Frame frame = frameManager.get(frameId);
		MASVideo video = videoMgr.get(videoId);
		File thumbFile = repositoryManager.getFile(frame, video);
		videoMgr.createThumb(thumbFile, video, reqCtx);
		if(videoMgr.isAutoPass(video))
			videoMgr.publish(video);

		actionlogManager.recordSuccess(reqCtx, video, "更换缩略图:"+video.getTitle(), null);
	}

	@Override
	public Thumb getThumbByVideo(MASVideo video){
		String thumbName = video.getThumbName();
		if(StringHelper.isEmpty(thumbName))
			return new Thumb();
		Thumb thumb = videoMgr.getThumbByName(thumbName);
		return thumb;
	}

	@Override
	public Thumb getThumbByRecycle(int videoId) {
		Recycle recycle = videoMgr.getRecycle(videoId);
		String thumbName = recycle.getThumbName();
		if(StringHelper.isEmpty(thumbName))
			return new Thumb();
		Thumb thumb = videoMgr.getThumbByName(thumbName);
		return thumb;
	}

	@Override
	public List<PublishedVideo> pagedPublishedVideoBySubject(int subjectId,
															 SearchFilter searchFilter) {
		searchFilter.addEqCondition("subjectId", subjectId);
		return videoMgr.pagedPublishedVideoBySubject(searchFilter);
	}

	@Override
	public PagedList<PublishedVideo> pagedPublishedVideosByCategory(int categoryId, SearchFilter searchFilter) {
		searchFilter.addEqCondition("categoryId", categoryId);
		// Goes through pagedPublishedVideos, so the hidden-app and referenced conditions also
		// apply to category pages.
		return pagedPublishedVideos(searchFilter);
	}

	@Override
	public PagedList<PublishedVideo> pagedPublishedVideosByCategoryForFront(int categoryId, SearchFilter searchFilter) {
		Snapshot snapshot = dashboardService.retriveSnapshotForFront();
		
		Map<String, List<PublishedVideo>> publishedVideoMap = snapshot.getHotCategoryPublishedVideos();
		List<PublishedVideo> publishedVideos =  publishedVideoMap.get(categoryId);
		// When the front snapshot has no list for this category, falls back to a query with the
		// caller's filter.
		if(publishedVideos == null){
			publishedVideos = pagedPublishedVideosByCategory(categoryId, searchFilter).getPageItems();
		}
		return new PagedList<>(publishedVideos);
	}

	@Override
	public PagedList<MASVideo> pagedProcessingTimeTooLongVideo(SearchFilter searchFilter) {
		// Matches videos in either of the two processing statuses.
		searchFilter.addInCondition("processStatus", new Object[]{VideoConst.VideoStatusEnum.ST_PROCESSING
				, VideoConst.VideoStatusEnum.PROCESS_PEPILINEB});
		return videoMgr.pagedObjects(searchFilter);
	}
}
