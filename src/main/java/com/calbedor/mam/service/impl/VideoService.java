package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.cms.TagAware;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.dev4.jdk16.model.IConfigurationManager;
import com.calbedor.dev4.jdk16.schedule.SchedulablesMgr;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.dev4.jdk16.utils.CollectionUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.ConsumerApp;
import com.calbedor.mam.bo.ImportJob;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.bo.Tag;
import com.calbedor.mam.bo.ThirdAppAsset;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.bo.VideoTag;
import com.calbedor.mam.bo.ext.OperationType;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.exception.MetadataInvalidException;
import com.calbedor.mam.exception.NotUniqueException;
import com.calbedor.mam.manager.IAuthorIdentifierBuilder;
import com.calbedor.mam.manager.IBillManager;
import com.calbedor.mam.manager.ICategoryManager;
import com.calbedor.mam.manager.ICommentManager;
import com.calbedor.mam.manager.IConsumerAppManager;
import com.calbedor.mam.manager.IFrameManager;
import com.calbedor.mam.manager.ILiveManager;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IPlayHistoryManager;
import com.calbedor.mam.manager.IProcessManager;
import com.calbedor.mam.manager.IRecordPlanManager;
import com.calbedor.mam.manager.IRejectReasonManager;
import com.calbedor.mam.manager.IRepositoryManager;
import com.calbedor.mam.manager.ISampleManager;
import com.calbedor.mam.manager.ISampleVideoManager;
import com.calbedor.mam.manager.ISegmentGroupManager;
import com.calbedor.mam.manager.ISegmentManager;
import com.calbedor.mam.manager.ISourceVideoManager;
import com.calbedor.mam.manager.IStatDynamicManager;
import com.calbedor.mam.manager.ISubjectManager;
import com.calbedor.mam.manager.ITVLiveManager;
import com.calbedor.mam.manager.ITagManager;
import com.calbedor.mam.manager.IUserManager;
import com.calbedor.mam.manager.IVideoPushManager;
import com.calbedor.mam.manager.IVideoServerManager;
import com.calbedor.mam.manager.IVideoStatisticsManager;
import com.calbedor.mam.manager.IVideoTagManager;
import com.calbedor.mam.model.IUpdatable;
import com.calbedor.mam.model.ext.EventContext;
import com.calbedor.mam.model.ext.ExtensionCtrl;
import com.calbedor.mam.model.process.IAssetFileAccessor;
import com.calbedor.mam.recommend.RecommendCategory;
import com.calbedor.mam.service.EnhancedMatchResult;
import com.calbedor.mam.service.IFilterWordService;
import com.calbedor.mam.service.ISampleService;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.service.dashboard.IDashboardService;
import com.calbedor.mam.view.util.UrlHelper;
import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * Service layer for source and MAS videos. It coordinates the managers for each upload step,
 * writes action-log entries, and keeps tags and filter words in step with each video.
 */
public class VideoService implements IVideoService, IConfigurable,
		TagAware<PublishedVideo>, IAuthorIdentifierBuilder,
		IUpdatable {

	private static final String COOKIE_SPLIT = ",";
	private static final String USER_DELETED = "用户已被删除";

	/**
	 * Negative ids mark creators that are not regular user records. Each one is distinct: -1
	 * deleted user, -2 system recording, -3 initial import, -4 legacy video.
	 */
	private static final int USER_DELETED_ID = -1;
	public static final String USER_NULL = "往期视频";

	public static final int USER_NULL_ID = -4;

	private static final String USER_SYSTEM = "系统自动录制";
	private static final int USER_SYSTEM_ID = -2;
	public static final String USER_IMPORT = "初始化导入";
	public static final int USER_IMPORT_ID = -3;

	private static final Logger LOG = Logger.getLogger(VideoService.class);
	private IConfigurationManager configurationManager;
	private ILogManager actionlogManager;
	private ISourceVideoManager sourceVideoManager;
	private IMASVideoMgr videoMgr;
	private IRejectReasonManager rejectReasonMgr;
	private IProcessManager processManager;
	private ICategoryManager categoryManager;
	private ITagManager tagManager;
	private IVideoTagManager videoTagManager;
	private IFrameManager frameManager;
	private ISegmentManager segmentManager;
	private IRecordPlanManager recordPlanManager;
	private ISegmentGroupManager segmentGroupManager;
	private IConsumerAppManager consumerAppManager;
	private IUserManager userManager;
	private IVideoPushManager videoPushManager;
	private IBillManager billManager;
	private ISubjectManager subjectManager;
	private IVideoServerManager videoServerManager;
	private SchedulablesMgr scheduleInfraMgr;
	private IRepositoryManager repositoryManager;
	private ISampleVideoManager sampleVideoManager;
	private ISampleManager sampleManager;
	private ITVLiveManager tvliveManager;
	private ILiveManager liveManager;
	private IVideoStatisticsManager videoStatisticsManager;
	private IAssetFileAccessor assetFileAccessor;
	private IFilterWordService filterWordService;
	private ISampleService sampleService;
	private IPlayHistoryManager playHistoryManager;
	private UrlHelper urlHelper;
	private IStatDynamicManager statDynamicManager;
	private ICommentManager commentManager;
	private IDashboardService dashboardService;
	private ExtensionCtrl extensionCtrl;
	public static final String CFK_CUT_VIDEO = "cutVideo";
	private Map<Integer, RecommendCategory> recommendCategoryCache = new HashMap<>();
	private CopyOnWriteArrayList<ThirdAppAsset> thirdAppAssetList = new CopyOnWriteArrayList<>();


	public void setRecordPlanManager(IRecordPlanManager recordPlanManager) {
		this.recordPlanManager = recordPlanManager;
	}

	public void setCommentManager(ICommentManager commentManager) {
		this.commentManager = commentManager;
	}

	public IFilterWordService getFilterWordService() {
		return filterWordService;
	}

	public void setFilterWordService(IFilterWordService filterWordService) {
		this.filterWordService = filterWordService;
	}


	@Override
	public SourceVideo addSourceVideo(RequestContext reqCtx, File f,
			String originalFileName, ConsumerApp consumerApp, VideoConst.CreatedManner createdmanner) {
		// Starts as an empty object so the log calls in the catch blocks get a non-null target
		// when addNew throws before assigning.
		SourceVideo sourceVideo = new SourceVideo();

		try {
			sourceVideo = sourceVideoManager.addNew(f, originalFileName);

		} catch (MetadataInvalidException e) {
			actionlogManager.recordError(reqCtx, sourceVideo,
					"上传被拒绝(文件不合规)", "元数据不全或不准：" + originalFileName, e);
			throw new MetadataInvalidException("元数据不全或不准", e);

		} catch (NotUniqueException e) {
			actionlogManager.recordWarning(reqCtx, sourceVideo,
					"上传被拒绝(文件重复)", "系统已采集过此文件：" + originalFileName, e);
			throw e;

		} catch (MAMException e) {
			actionlogManager.recordError(reqCtx, sourceVideo, "上传视频失败!",
					"上传视频失败：" + originalFileName, e);
			throw new MAMException("视频上传失败!", e);
		}
		if (consumerApp != null)
			sourceVideo.setConsumerApp(consumerApp.getName());

		// An explicit manner wins; otherwise web requests count as UPLOAD and all others as
		// IMPORT.
		if(createdmanner != null)
			sourceVideo.setCreatedManner(createdmanner);
		else
			if (reqCtx.isWebRequest()) {
			sourceVideo.setCreatedManner(VideoConst.CreatedManner.UPLOAD);
			} else {
				sourceVideo.setCreatedManner(VideoConst.CreatedManner.IMPORT);
			}

		// Creator fields have to be set before the update below, or they would not be saved with
		// the record.
		addVideoInfoByUser(sourceVideo, reqCtx);
		sourceVideoManager.update(sourceVideo);
		actionlogManager.recordSuccess(
				reqCtx,
				sourceVideo,
				"视频已采集(" + sourceVideo.getCreatedManner() + "方式)："
						+ sourceVideo.getOriginName(), null);
		return sourceVideo;
	}

	@Override
	public SourceVideo addVideoInfoByUser(SourceVideo sourceVideo,
			RequestContext reqCtx) {
		int userId = reqCtx.getUserId();
		User user = (User) userManager.get(userId);
		// Recorded videos get the fixed system nickname and id instead of the user's. Other videos
		// need the looked-up user to be non-null, since its nickname and id are read.
		if (sourceVideo.isRecordVideo() || sourceVideo.isBackupRecordVideo()) {
			sourceVideo.setCreatedUser(reqCtx.getUserName());
			sourceVideo.setCreatedUserNickname(USER_SYSTEM);
			sourceVideo.setCreatedUserId(USER_SYSTEM_ID);

		} else {
			sourceVideo.setCreatedUser(reqCtx.getUserName());
			sourceVideo.setCreatedUserNickname(user.getNickName());
			sourceVideo.setCreatedUserId(user.getId());
		}
		sourceVideo.setLastModifiedUser(reqCtx.getUserName());
		sourceVideo.setCreatedIP(reqCtx.getClientIP());
		return sourceVideo;
	}

	@Override
	public void addVideoInfoByJob(SourceVideo video, ImportJob job) {
		video.setCreatedUser(job.getCreatedUser());
		video.setCreatedUserNickname(job.getCreatedUserNickname());
		video.setCreatedUserId(job.getCreatedUserId());
	}

	@Override
	public MASVideo addNewMASVideo(RequestContext reqCtx,
			SourceVideo sourceVideo, int[] typeIds) {
		EventContext eventCtx = new EventContext(reqCtx);
		try {

			// The category name is looked up only when it is missing. A deleted category fails the
			// assertion and ends up in the catch below.
			if (sourceVideo.getCategoryNameOnCreated() == null) {
				Category category = (Category) categoryManager.get(sourceVideo
						.getCategoryIdOnCreated());

				AssertUtil.notNull(category, "分类已删除? categoryId="
						+ sourceVideo.getCategoryIdOnCreated());
				sourceVideo.setCategoryNameOnCreated(category.getName());
			}
			User user = userManager.get(reqCtx.getUserName());
			// Without a matching user nothing is counted. Console requests bump the plain counter,
			// and other requests bump the front counter and also record a NEWVIDEOS stat entry.
			if (user != null) {
				if (urlHelper.isConsoleRequest(reqCtx)) {
					userManager.increaseUserVideoCount(user);
				} else {
					userManager.increaseUserVideoCountByFront(user);
					statDynamicManager.record(reqCtx, OperationType.NEWVIDEOS,
							sourceVideo);
				}
			}

			// The source video is accepted before the "videoUpload" before-event is dispatched and
			// before the MAS video is created from it.
			sourceVideoManager.accept(sourceVideo);

			extensionCtrl.dispatchBefore("videoUpload", eventCtx);

			List<Category> types = this.getTypesByIds(typeIds);
			MASVideo video = videoMgr.addNew(sourceVideo, types);

			// recorded videos are not sent to processing
			if (!sourceVideo.isRecordVideo() && !sourceVideo.isBackupRecordVideo()) {
				// Only non-recorded videos get a processing job.
				processManager.addNewJobByMASVideo(video);
			}

			LOG.info("add ok: " + video + ", reqCtx: " + reqCtx);
			actionlogManager.recordSuccess(reqCtx, video, "视频已受理: "
					+ video.getOriginFileName(), null);

			// Tag links use video.getId(), so this must run after videoMgr.addNew. Filter words
			// and the sample id are set on the object here and stored by the update that follows.
			this.addTagAfterAddVideo(reqCtx, video);
			setFilterWords(video);

			video.setSampleId(sourceVideo.getSampleId());

			videoMgr.update(video);

			// Replaces any earlier value with this single id.
			sourceVideo.setDerivedVideoIds(String.valueOf(video.getId()));
			sourceVideoManager.update(sourceVideo);

			extensionCtrl.dispatchFinish("videoUpload", eventCtx);

			return video;

		} catch (Exception e) {
			LOG.error("sourceVideo: " + sourceVideo + ", reqCtx: " + reqCtx, e);
			actionlogManager.recordExceptionAndThrow(reqCtx, sourceVideo,
					"视频受理失败", null, e);

			// Runs only if recordExceptionAndThrow returns normally, and the null return is
			// reached only in that case too.
			extensionCtrl.dispatchException("videoUpload", eventCtx, e);

			return null;

		}

	}

	void setFilterWords(MASVideo masVideo) {
		String name = masVideo.getTitle();
		String tags = masVideo.getTags();
		String intro = masVideo.getIntro();
		String people = masVideo.getPeople();

		// The four fields are checked one by one under their own labels, and the summary combines
		// all four results.
		EnhancedMatchResult rtName = filterWordService.filter(name, "名称");
		EnhancedMatchResult rtTags = filterWordService.filter(tags, "标签");
		EnhancedMatchResult rtPeople = filterWordService.filter(people, "人物");
		EnhancedMatchResult rtIntro = filterWordService.filter(intro, "简介");
		String filterWords = filterWordService.generateFilterWordSummary(rtName,
				rtTags, rtPeople, rtIntro);

		masVideo.setFilterWords(filterWords);

	}

	private void addTagAfterAddVideo(RequestContext requestContext,
			MASVideo video) {
		String tags = video.getTags();
		String[] tagsArray = getTagsBySeparator(tags);

		if (tagsArray == null)
			return;

		// Duplicates are removed first so one video counts each tag once: "news news sport" gives
		// {news, sport}. The order of the result is not kept.
		tagsArray = toDiffArray(tagsArray);
		int tagsLen = tagsArray.length;
		for (int i = 0; i < tagsLen; i++) {
			// An existing tag has its usage count raised on every call, while a new tag starts at
			// 1 in addNewTag. The video-tag link is still added at most once per title.
			if (tagManager.isExist(tagsArray[i])) {
				Tag tag = (Tag) tagManager.findUnique("title", tagsArray[i]);
				tagManager.increaseUsedCount(tag);
			} else {
				addNewTag(requestContext, tagsArray[i]);
			}

			addNewVideoTag(requestContext, video, tagsArray[i]);
		}
	}

	private void addTagAfterUpdateVideo(RequestContext requestContext,
			MASVideo video) {
		String tags = video.getTags();
		String[] tagsArray = getTagsBySeparator(tags);

		if (tagsArray == null)
			return;

		tagsArray = toDiffArray(tagsArray);
		int tagsLen = tagsArray.length;
		for (int i = 0; i < tagsLen; i++) {
			// Same steps as addTagAfterAddVideo, so every tag listed on the video is counted again
			// each time this runs.
			if (tagManager.isExist(tagsArray[i])) {
				Tag tag = (Tag) tagManager.findUnique("title", tagsArray[i]);
				tagManager.increaseUsedCount(tag);
			} else {
				addNewTag(requestContext, tagsArray[i]);
			}

			addNewVideoTag(requestContext, video, tagsArray[i]);
		}
	}

	// removes duplicate entries
	private String[] toDiffArray(String[] s) {
		Set<String> set = new HashSet<String>();
		String[] ss;
		int j = (ss = s).length;
		for (int i = 0; i < j; i++)
			set.add(ss[i]);

		return (String[]) set.toArray(new String[0]);
	}

	private String[] getTagsBySeparator(String tags) {
		// Tags are separated by spaces. An empty value gives an empty array, so callers loop zero
		// times.
		if (StringHelper.isEmpty(tags)) {
			return new String[] {};
		}
		return StringHelper.splitAndTrim(tags, " ");
	}

	private Tag addNewTag(RequestContext requestContext, String tag) {
		Tag newTag = new Tag();
		newTag.setCreatedTime(System.currentTimeMillis());
		newTag.setCreatedUser(requestContext.getUserName());
		newTag.setTitle(tag);
		// Creating the tag counts as its first use.
		newTag.setUsedCount(1L);
		tagManager.addNew(newTag);
		return newTag;
	}

	private void addNewVideoTag(RequestContext requestContext, MASVideo video,
			String tag) {
		SearchFilter searchFilter = SearchFilter.getDefault();
		searchFilter.addEqCondition("videoId", video.getId());
		searchFilter.addEqCondition("title", tag);
		List<VideoTag> videoTags = videoMgr.listVideoTags(searchFilter);
		// A link is added and logged only when none exists yet for this video and title, so
		// repeated calls are idempotent.
		if (CollectionUtil.isEmpty(videoTags)) {
			VideoTag videoTag = new VideoTag();
			videoTag.setCreatedTime(System.currentTimeMillis());
			videoTag.setCreatedUser(requestContext.getUserName());
			videoTag.setTitle(tag);
			videoTag.setVideoId(video.getId());
			
			videoMgr.addNewVideoTag(videoTag);
			actionlogManager.recordSuccess(requestContext, videoTag, "给视频添加了标签[" + tag
					+ "]", null);
		}
	}

	@Override
	public void deleteSourceVideo(RequestContext reqCtx, User currUser,
			SourceVideo video) {
		sourceVideoManager.delete(video);
		actionlogManager.recordSuccess(reqCtx, video, "删除源视频："
				+ video.getOriginName(), null);
	}

	@Override
	public PagedList<SourceVideo> pagedSourceVideos(SearchFilter searchFilter)
			throws MAMException {
		return sourceVideoManager.pagedObjects(searchFilter);
	}

	@Override
	public PagedList<MASVideo> pagedVideos(SearchFilter sf) throws MAMException {
		return videoMgr.paged(sf);
	}

	@Override
	public PagedList<MASVideo> pagedWaitingCheckVideos(SearchFilter sf) {
		return videoMgr.pagedWaitingCheckVideos(sf);
	}

	@Override
	public PagedList<MASVideo> pagedAll() {
		return videoMgr.pagedAll();
	}

	@Override
	public PagedList<MASVideo> pagedCheckPassedVideos(SearchFilter sf) {
		return videoMgr.pagedCheckPassedVideos(sf);
	}

	@Override
	public int totalMASVideoCount() {
		return videoMgr.total();
	}

	@Override
	public int totalSourceVideoCount() {
		return sourceVideoManager.total();
	}

	public void setSourceVideoManager(ISourceVideoManager sourceVideoManager) {
		this.sourceVideoManager = sourceVideoManager;
	}

	public void setVideoMgr(IMASVideoMgr videoManager) {
		this.videoMgr = videoManager;
	}

	public void setActionlogManager(ILogManager actionlogManager) {
		this.actionlogManager = actionlogManager;
	}

	public void setSampleVideoManager(ISampleVideoManager sampleVideoManager) {
		this.sampleVideoManager = sampleVideoManager;
	}

	public void setSampleManager(ISampleManager sampleManager) {
		this.sampleManager = sampleManager;
	}

	public void setSampleService(ISampleService sampleService) {
		this.sampleService = sampleService;
	}

	public void setAssetFileAccessor(IAssetFileAccessor assetFileAccessor) {
		this.assetFileAccessor = assetFileAccessor;
	}

	// a non-positive limit means no limit
	@Override
	public int getMaxVideoSize() {
		// The cast keeps only the low 32 bits of the long, so 3,000,000,000 becomes -1,294,967,296
		// and falls into the no-limit branch, the same as 0 or any negative value.
		long maxSizeAsLong = this.sourceVideoManager.getMaxVideoSize();
		int maxSizeAsInt = (int) maxSizeAsLong;
		return maxSizeAsInt <= 0 ? Integer.MAX_VALUE : maxSizeAsInt;
	}

	@Override
	public int getFrontMaxVideoSize() {
		// Same rule as getMaxVideoSize: a non-positive value after the int cast is returned as
		// Integer.MAX_VALUE.
		long maxSizeAsLong = this.sourceVideoManager.getFrontMaxVideoSize();
		int maxSizeAsInt = (int) maxSizeAsLong;
		return maxSizeAsInt <= 0 ? Integer.MAX_VALUE : maxSizeAsInt;
	}

	@Override
	public void uploadHandle(RequestContext requestContext, MASVideo video){
        videoMgr.update(video, requestContext);
	}
	
	@Override
	public Boolean clearClipReference(RequestContext requestContext, int videoId){
		// Returns a non-null Boolean: TRUE only when deleteVideoClips reports success, FALSE
		// otherwise.
		Boolean suc = Boolean.FALSE;
		if( deleteVideoClips(requestContext, videoId)){
			suc = Boolean.TRUE;
		}
		return suc;
	}

}
