/*
 * Turns uploaded files into library videos and carries them through editing, publishing, clipping,
 * deletion and playback, with nearly every step forwarded to an injected manager. Intake runs in
 * two steps: addSourceVideo stores the file and stamps its creator, then addNewMASVideo creates
 * the library video, links its space-separated tags, computes its filter-word summary and, unless
 * the video is a recording, queues a processing job. The delete and unpass paths first strip a
 * published copy from bills, published tags, subjects, the side list and recommendations before
 * the published row or the video itself goes. Two pieces of state live in the instance: a
 * per-category cache of recent published videos, and a queue of third-party play records that a
 * scheduled task and request threads both flush through one synchronized method. The recurring
 * background tasks, including the clip cutter that reads each clip's cutting user, are scheduled
 * by start.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.cms.TagAware;
import com.calbedor.dev4.jdk16.cms.bo.PublishObject;
import com.calbedor.dev4.jdk16.cms.bo.RequestWrapper;
import com.calbedor.dev4.jdk16.cms.bo.TagContext;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.exception.ExceptionUtil;
import com.calbedor.dev4.jdk16.model.Configuration;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.dev4.jdk16.model.IConfigurationManager;
import com.calbedor.dev4.jdk16.model.IEntity;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.dev4.jdk16.schedule.SchedulablesMgr;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.ArrayUtil;
import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.dev4.jdk16.utils.CollectionUtil;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.JSONBuilder;
import com.calbedor.dev4.jdk16.utils.JSONUtil;
import com.calbedor.dev4.jdk16.utils.NumberUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.dev4.jdk16.utils.UrlUtil;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.MASInfrastructure;
import com.calbedor.mam.bo.BackupRecordVideo;
import com.calbedor.mam.bo.Bill;
import com.calbedor.mam.bo.BillVideo;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.ConsumerApp;
import com.calbedor.mam.bo.FileChunk;
import com.calbedor.mam.bo.Frame;
import com.calbedor.mam.bo.ImportJob;
import com.calbedor.mam.bo.Language;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PlayHistory;
import com.calbedor.mam.bo.ProcessJob;
import com.calbedor.mam.bo.PublishedBill;
import com.calbedor.mam.bo.PublishedBillVideo;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.PublishedVideoTag;
import com.calbedor.mam.bo.PushTarget;
import com.calbedor.mam.bo.PushTask;
import com.calbedor.mam.bo.RecommendVideo;
import com.calbedor.mam.bo.RecordPlan;
import com.calbedor.mam.bo.RecordVideo;
import com.calbedor.mam.bo.Recycle;
import com.calbedor.mam.bo.Region;
import com.calbedor.mam.bo.RejectReason;
import com.calbedor.mam.bo.Repository;
import com.calbedor.mam.bo.Sample;
import com.calbedor.mam.bo.SampleVideo;
import com.calbedor.mam.bo.Segment;
import com.calbedor.mam.bo.SegmentGroup;
import com.calbedor.mam.bo.Slide;
import com.calbedor.mam.bo.SlideRule;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.bo.StatDynamic;
import com.calbedor.mam.bo.StatDynamic.Player;
import com.calbedor.mam.bo.Subject;
import com.calbedor.mam.bo.SubjectVideo;
import com.calbedor.mam.bo.SubtitleFile;
import com.calbedor.mam.bo.TVLiveCalendar;
import com.calbedor.mam.bo.Tag;
import com.calbedor.mam.bo.ThirdAppAsset;
import com.calbedor.mam.bo.ThirdAppAssetPK;
import com.calbedor.mam.bo.Thumb;
import com.calbedor.mam.bo.TranscodeParameter;
import com.calbedor.mam.bo.TranscodeLog;
import com.calbedor.mam.bo.Uploading;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.bo.VideoCategory;
import com.calbedor.mam.bo.VideoClip;
import com.calbedor.mam.bo.VideoSearchRecord;
import com.calbedor.mam.bo.VideoStatistics;
import com.calbedor.mam.bo.VideoStream;
import com.calbedor.mam.bo.VideoStream.StreamBitrateType;
import com.calbedor.mam.bo.VideoTag;
import com.calbedor.mam.bo.VideoThirdParty;
import com.calbedor.mam.bo.ext.OperationType;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.constant.VideoConst.VideoStatusEnum;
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
import com.calbedor.mam.manager.helper.StreamUrl;
import com.calbedor.mam.manager.impl.CategoryShowProcessor;
import com.calbedor.mam.manager.impl.CutVideoProcessor;
import com.calbedor.mam.manager.impl.RecommandVideosProcessor;
import com.calbedor.mam.model.IUpdatable;
import com.calbedor.mam.model.ext.EventContext;
import com.calbedor.mam.model.ext.ExtensionCtrl;
import com.calbedor.mam.model.process.AllThumbCorrector;
import com.calbedor.mam.model.process.IAssetFileAccessor;
import com.calbedor.mam.model.process.MASRepoFileNameGenerator;
import com.calbedor.mam.model.process.Retranscoder;
import com.calbedor.mam.push.IFileDeployer;
import com.calbedor.mam.push.impl.LocalDeployer;
import com.calbedor.mam.recommend.RecommendCategory;
import com.calbedor.mam.service.EnhancedMatchResult;
import com.calbedor.mam.service.IFilterWordService;
import com.calbedor.mam.service.ISampleService;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.service.dashboard.IDashboardService;
import com.calbedor.mam.service.dashboard.Snapshot;
import com.calbedor.mam.statistics.IStatDynamicRecordable;
import com.calbedor.mam.sys.Version;
import com.calbedor.mam.transcode.VideoMetadata;
import com.calbedor.mam.transcode.impl.AutoClipProcessor;
import com.calbedor.mam.transcode.impl.VideoProcessResult;
import com.calbedor.mam.transcode.impl.ffmpeg.FFMpegTool;
import com.calbedor.mam.transcode.impl.ffmpeg.FFProbe;
import com.calbedor.mam.util.JSONSerializer;
import com.calbedor.mam.util.TimeCounter;
import com.calbedor.mam.view.form.ThirdClipVideoForm;
import com.calbedor.mam.view.util.UrlHelper;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service layer for source and MAS videos. It coordinates the managers for each upload step,
 * writes action-log entries, and keeps tags and filter words in step with each video.
 * <p>
 * This service combines the video, source, push, sample and repository managers behind
 * IVideoService. Each method delegates to them and records outcomes in the action log.
 * <p>
 * Video operations for the SOAP and web layers. It also serves PublishedVideo tag attributes,
 * builds category-based author identifiers, and fills empty creator and category fields on version
 * update.
 */
public class VideoService implements IVideoService, IConfigurable,
		TagAware<PublishedVideo>, IAuthorIdentifierBuilder,
		IUpdatable {

	private static final String COOKIE_SPLIT = ",";
	/**
	 * Placeholder creator nickname and id pairs, each chosen by one case in
	 * updateUserMessageByVideo: -1 for a creator no longer in the user table, -4 for an empty
	 * creator name, -3 for imported and -2 for recorded videos created by MAS.SYSTEM.
	 * addVideoInfoByUser also stamps the -2 pair on recorded and backup-recorded uploads.
	 */
	private static final String USER_DELETED = "用户已被删除";

	private static final int USER_DELETED_ID = -1;
	public static final String USER_NULL = "往期视频";

	public static final int USER_NULL_ID = -4;

	private static final String USER_SYSTEM = "系统自动录制";
	private static final int USER_SYSTEM_ID = -2;
	public static final String USER_IMPORT = "初始化导入";
	public static final int USER_IMPORT_ID = -3;

	private static final Logger LOG = Logger.getLogger(VideoService.class);
	private IConfigurationManager configurationManager;
	/** 日志管理 Service */
	private ILogManager actionlogManager;
	/** 源视频 Manager */
	private ISourceVideoManager sourceVideoManager;
	/** 视频对象管理器 */
	private IMASVideoMgr videoMgr;
	private IRejectReasonManager rejectReasonMgr;
	/** 流程管理Manager */
	private IProcessManager processManager;
	/** 分类管理Manager */
	private ICategoryManager categoryManager;
	private ITagManager tagManager;
	private IVideoTagManager videoTagManager;
	private IFrameManager frameManager;
	private ISegmentManager segmentManager;
	private IRecordPlanManager recordPlanManager;
	private ISegmentGroupManager segmentGroupManager;
	private IConsumerAppManager consumerAppManager;
	private IUserManager userManager;
	/** 三方 APP 管理Manager service */
	private IVideoPushManager videoPushManager;
	private IBillManager billManager;
	private ISubjectManager subjectManager;
	/** 视频服务器管理 */
	private IVideoServerManager videoServerManager;
	private SchedulablesMgr scheduleInfraMgr;
	/** 存储库管理器 */
	private IRepositoryManager repositoryManager;
	private ISampleVideoManager sampleVideoManager;
	private ISampleManager sampleManager;
	private ITVLiveManager tvliveManager;
	/** 直播管理器 */
	private ILiveManager liveManager;
	/** 视频统计管理器 */
	private IVideoStatisticsManager videoStatisticsManager;
	private IAssetFileAccessor assetFileAccessor;
	private IFilterWordService filterWordService;
	private ISampleService sampleService;
	private IPlayHistoryManager playHistoryManager;
	private UrlHelper urlHelper;
	/** 动态统计对象管理器 */
	private IStatDynamicManager statDynamicManager;
	private ICommentManager commentManager;
	private IDashboardService dashboardService;
	private ExtensionCtrl extensionCtrl;
	public static final String CFK_CUT_VIDEO = "cutVideo";
	/**
	 * Maps a category id to its list of recent published videos. cachedRecommandVideos puts one
	 * entry per category and getRecommendCategory reads it, returning null for a category not yet
	 * cached. Entries are replaced but never removed, and the concurrent map lets a rebuild run
	 * while other threads read.
	 */
	private Map<Integer, RecommendCategory> recommendCategoryCache = new ConcurrentHashMap<>();
	/** 待批量写入的三方 APP 播放记录缓存 */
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


	/**
	 * Stores the uploaded file as a source video, then stamps how and by whom it was created and
	 * saves it. Each storage failure is logged under its own title before it propagates, and
	 * nothing after the try block runs in that case.
	 */
	@Override
	public SourceVideo addSourceVideo(RequestContext reqCtx, File f,
			String originalFileName, ConsumerApp consumerApp, VideoConst.CreatedManner createdmanner) {
		// Only the log calls in the catch blocks ever see this empty object, because sourceVideo
		// is reassigned only when addNew returns.
		SourceVideo sourceVideo = new SourceVideo();

		try {
			sourceVideo = sourceVideoManager.addNew(f, originalFileName);

		} catch (MetadataInvalidException e) {
			actionlogManager.recordError(reqCtx, sourceVideo,
					"上传被拒绝(文件不合规)", "元数据不全或不准：" + originalFileName, e);
			// Rethrown as a fresh MetadataInvalidException with a fixed message and the original
			// as cause, so callers keep the specific type.
			throw new MetadataInvalidException("元数据不全或不准", e);

		} catch (NotUniqueException e) {
			actionlogManager.recordWarning(reqCtx, sourceVideo,
					"上传被拒绝(文件重复)", "系统已采集过此文件：" + originalFileName, e);
			// A repeated upload is logged as a warning instead of an error and rethrown unchanged.
			throw e;

		} catch (MAMException e) {
			actionlogManager.recordError(reqCtx, sourceVideo, "上传视频失败!",
					"上传视频失败：" + originalFileName, e);
			// Any other manager failure becomes a generic MAMException carrying the original as
			// cause.
			throw new MAMException("视频上传失败!", e);
		}
		// The source records the app's name, not its id; a null app leaves the field untouched.
		if (consumerApp != null)
			sourceVideo.setConsumerApp(consumerApp.getName());

		// An explicit manner wins. Without one, web requests count as UPLOAD and every other
		// request as IMPORT.
		if(createdmanner != null)
			sourceVideo.setCreatedManner(createdmanner);
		else
			if (reqCtx.isWebRequest()) {
			sourceVideo.setCreatedManner(VideoConst.CreatedManner.UPLOAD);
			} else {
				sourceVideo.setCreatedManner(VideoConst.CreatedManner.IMPORT);
			}

		// Creator fields are filled before the update, so they reach storage in the same save as
		// the manner and the app name.
		addVideoInfoByUser(sourceVideo, reqCtx);
		sourceVideoManager.update(sourceVideo);
		actionlogManager.recordSuccess(
				reqCtx,
				sourceVideo,
				"视频已采集(" + sourceVideo.getCreatedManner() + "方式)："
						+ sourceVideo.getOriginName(), null);
		return sourceVideo;
	}

	/**
	 * Stamps creator, last modifier and client IP from the request without saving; the caller must
	 * update the source video. Recorded and backup-recorded videos keep the request's user name
	 * but take the system nickname and id -2. All others take nickname and id from the user found
	 * by the request's user id, which is dereferenced there and so must exist.
	 */
	@Override
	public SourceVideo addVideoInfoByUser(SourceVideo sourceVideo,
			RequestContext reqCtx) {
		int userId = reqCtx.getUserId();
		User user = userManager.get(userId);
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

	/**
	 * Copies the import job's three creator fields onto the source video without saving it. The
	 * last-modified user and the IP are left as they are.
	 */
	@Override
	public void addVideoInfoByJob(SourceVideo video, ImportJob job) {
		video.setCreatedUser(job.getCreatedUser());
		video.setCreatedUserNickname(job.getCreatedUserNickname());
		video.setCreatedUserId(job.getCreatedUserId());
	}

	/**
	 * Promotes an accepted source video to a library video, in a fixed order. The category name is
	 * filled first, then the user's video counter is bumped and the source is accepted. Next the
	 * library video is created with its extra categories, a processing job is queued and tags and
	 * filter words are derived. Only then are the sample id and the back-link from source to video
	 * saved. Extension listeners get before, finish or exception events around the whole sequence.
	 */
	@Override
	public MASVideo addNewMASVideo(RequestContext reqCtx,
			SourceVideo sourceVideo, int[] typeIds) {
		EventContext eventCtx = new EventContext(reqCtx);
		try {

			// A source without a stored category name gets it from the creation-time category id.
			// A deleted category fails the assertion, which the catch below logs.
			if (sourceVideo.getCategoryNameOnCreated() == null) {
				Category category = categoryManager.get(sourceVideo
						.getCategoryIdOnCreated());

				AssertUtil.notNull(category, "分类已删除? categoryId="
						+ sourceVideo.getCategoryIdOnCreated());
				sourceVideo.setCategoryNameOnCreated(category.getName());
			}
			// Counters are bumped only when the request's user name resolves to a user. Console
			// requests use the plain counter. Any other request uses the front-end counter and
			// also records a NEWVIDEOS dynamic entry.
			User user = userManager.get(reqCtx.getUserName());
			if (user != null) {
				if (urlHelper.isConsoleRequest(reqCtx)) {
					userManager.increaseUserVideoCount(user);
				} else {
					userManager.increaseUserVideoCountByFront(user);
					statDynamicManager.record(reqCtx, OperationType.NEWVIDEOS,
							sourceVideo);
				}
			}

			sourceVideoManager.accept(sourceVideo);

			// The before event fires ahead of the library video's creation, so listeners get the
			// request context but no video id yet.
			extensionCtrl.dispatchBefore("videoUpload", eventCtx);

			List<Category> types = this.getTypesByIds(typeIds);
			// getTypesByIds drops null, empty and unknown type ids, so the new video may get no
			// extra categories at all.
			MASVideo video = videoMgr.addNew(sourceVideo, types);

			// recorded videos are not sent to processing
			if (!sourceVideo.isRecordVideo() && !sourceVideo.isBackupRecordVideo()) {
				processManager.addNewJobByMASVideo(video);
			}

			LOG.info("add ok: " + video + ", reqCtx: " + reqCtx);
			actionlogManager.recordSuccess(reqCtx, video, "视频已受理: "
					+ video.getOriginFileName(), null);

			// Tag links need the new video's id, so they are made after addNew. setFilterWords
			// only changes the in-memory object, which the update below saves.
			this.addTagAfterAddVideo(reqCtx, video);
			setFilterWords(video);

			// The sample id is copied from the source only now, so it is stored by the same update
			// as the filter words.
			video.setSampleId(sourceVideo.getSampleId());

			videoMgr.update(video);

			// The source keeps the derived video id as a string, e.g. "42" for video 42. This
			// overwrites any earlier value rather than appending to it.
			sourceVideo.setDerivedVideoIds(String.valueOf(video.getId()));
			sourceVideoManager.update(sourceVideo);

			extensionCtrl.dispatchFinish("videoUpload", eventCtx);

			return video;

		} catch (Exception e) {
			LOG.error("sourceVideo: " + sourceVideo + ", reqCtx: " + reqCtx, e);
			// The log call receives the exception. The null return below is reached only if that
			// call returns instead of throwing, and callers must then expect null.
			actionlogManager.recordExceptionAndThrow(reqCtx, sourceVideo,
					"视频受理失败", null, e);

			extensionCtrl.dispatchException("videoUpload", eventCtx, e);

			return null;

		}

	}

	/**
	 * Runs the title, tags, people and intro through the filter-word service, each with its own
	 * field label, and stores the combined summary on the video. Nothing is saved here; both
	 * callers run an update right after.
	 */
	void setFilterWords(MASVideo masVideo) {
		String name = masVideo.getTitle();
		String tags = masVideo.getTags();
		String intro = masVideo.getIntro();
		String people = masVideo.getPeople();

		EnhancedMatchResult rtName = filterWordService.filter(name, "名称");
		EnhancedMatchResult rtTags = filterWordService.filter(tags, "标签");
		EnhancedMatchResult rtPeople = filterWordService.filter(people, "人物");
		EnhancedMatchResult rtIntro = filterWordService.filter(intro, "简介");
		String filterWords = filterWordService.generateFilterWordSummary(rtName,
				rtTags, rtPeople, rtIntro);

		masVideo.setFilterWords(filterWords);

	}

	/**
	 * Links every distinct tag in the video's space-separated tag string. An existing tag has its
	 * used count raised, and a missing one is created with a count of one. addNewVideoTag then
	 * makes the video link unless it already exists.
	 */
	private void addTagAfterAddVideo(RequestContext requestContext,
			MASVideo video) {
		String tags = video.getTags();
		String[] tagsArray = getTagsBySeparator(tags);

		if (tagsArray == null)
			return;

		// Duplicates are removed first, so a tag written twice, as in "news sport news", is
		// counted once. The HashSet in toDiffArray also loses the order, so the tags are handled
		// in no fixed order.
		tagsArray = toDiffArray(tagsArray);
		int tagsLen = tagsArray.length;
		for (int i = 0; i < tagsLen; i++) {
			if (tagManager.isExist(tagsArray[i])) {
				Tag tag = (Tag) tagManager.findUnique("title", tagsArray[i]);
				tagManager.increaseUsedCount(tag);
			} else {
				addNewTag(requestContext, tagsArray[i]);
			}

			addNewVideoTag(requestContext, video, tagsArray[i]);
		}
	}

	/**
	 * Used after edits, and it only adds: tags dropped from the string keep their links and
	 * counts.
	 */
	private void addTagAfterUpdateVideo(RequestContext requestContext,
			MASVideo video) {
		String tags = video.getTags();
		String[] tagsArray = getTagsBySeparator(tags);

		if (tagsArray == null)
			return;

		tagsArray = toDiffArray(tagsArray);
		int tagsLen = tagsArray.length;
		for (int i = 0; i < tagsLen; i++) {
			// Same steps as addTagAfterAddVideo, except that a tag already linked to the video is
			// skipped, so only newly listed tags are counted.
			SearchFilter linkFilter = SearchFilter.getDefault();
			linkFilter.addEqCondition("videoId", video.getId());
			linkFilter.addEqCondition("title", tagsArray[i]);
			if (!CollectionUtil.isEmpty(videoMgr.listVideoTags(linkFilter)))
				continue;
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
		// The result has one entry per distinct string, in hash order rather than input order.
		Set<String> set = new HashSet<String>();
		String[] ss;
		int j = (ss = s).length;
		for (int i = 0; i < j; i++)
			set.add(ss[i]);

		return (String[]) set.toArray(new String[0]);
	}

	/**
	 * Returns an empty array for a null or empty string. Otherwise the string is split on single
	 * spaces and the pieces are trimmed by StringHelper.
	 */
	private String[] getTagsBySeparator(String tags) {
		if (StringHelper.isEmpty(tags)) {
			return new String[] {};
		}
		return StringHelper.splitAndTrim(tags, " ");
	}

	/**
	 * Creates and stores a tag that is already counted once, because it is made for the video
	 * being linked. The creation time is the current epoch millis.
	 */
	private Tag addNewTag(RequestContext requestContext, String tag) {
		Tag newTag = new Tag();
		newTag.setCreatedTime(System.currentTimeMillis());
		newTag.setCreatedUser(requestContext.getUserName());
		newTag.setTitle(tag);
		newTag.setUsedCount(1L);
		tagManager.addNew(newTag);
		return newTag;
	}

	/**
	 * Looks up an existing link by video id and tag title and creates one only when none exists.
	 * Repeated calls for the same pair therefore add and log nothing.
	 */
	private void addNewVideoTag(RequestContext requestContext, MASVideo video,
			String tag) {
		SearchFilter searchFilter = SearchFilter.getDefault();
		searchFilter.addEqCondition("videoId", video.getId());
		searchFilter.addEqCondition("title", tag);
		List<VideoTag> videoTags = videoMgr.listVideoTags(searchFilter);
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

	/**
	 * Deletes the source record through its manager, then logs the record's original file name.
	 */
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
		// Values above Integer.MAX_VALUE are capped at it; 0 or any negative value falls into the
		// no-limit branch.
		long maxSizeAsLong = this.sourceVideoManager.getMaxVideoSize();
		int maxSizeAsInt = (int) Math.min(maxSizeAsLong, Integer.MAX_VALUE);
		// For example, a stored 0 or -1 gives 2147483647, and 524288000 is returned as is.
		return maxSizeAsInt <= 0 ? Integer.MAX_VALUE : maxSizeAsInt;
	}

	@Override
	public int getFrontMaxVideoSize() {
		// Same rule as getMaxVideoSize: values above Integer.MAX_VALUE are capped at it, and a
		// non-positive value is returned as Integer.MAX_VALUE.
		long maxSizeAsLong = this.sourceVideoManager.getFrontMaxVideoSize();
		int maxSizeAsInt = (int) Math.min(maxSizeAsLong, Integer.MAX_VALUE);
		return maxSizeAsInt <= 0 ? Integer.MAX_VALUE : maxSizeAsInt;
	}

	/**
	 * Saves the video with the request context and does nothing else. deleteMASVideo uses it to
	 * persist a cleared live reference.
	 */
	@Override
	public void uploadHandle(RequestContext requestContext, MASVideo video){
        videoMgr.update(video, requestContext);
	}
	
	/**
	 * TRUE only when the video had clips, each of which was then passed to deleteVideoClip; FALSE
	 * when it had none. A failure on an individual clip does not change the result.
	 */
	@Override
	public Boolean clearClipReference(RequestContext requestContext, int videoId){
		Boolean suc = Boolean.FALSE;
		if( deleteVideoClips(requestContext, videoId)){
			suc = Boolean.TRUE;
		}
		return suc;
	}
    

    /**
     * Permanently removes a recycle-bin entry. The clip that produced the entry is reset to state
     * -1 with its cutting user cleared, and the entry's comments are cleared. Any third-party
     * reference rows are deleted and logged one by one before the entry itself, so the final log
     * line can report how many references went.
     */
    @Override
    public void clearRecycle(RequestContext requestContext, int recycleId) {
        Recycle recycle = videoMgr.getRecycle(recycleId);
        VideoClip videoClip = videoMgr.getVideoClipFormCutVideo(recycleId);
        if (videoClip != null) {
            videoClip.setState(-1);
            String userName = requestContext.getUserName();
            videoClip.setCreatedUser(userName);
            videoClip.setLastModifiedUser(userName);
            videoClip.setCutedUser(null);
            videoMgr.updateVideoClip(videoClip, userName);
        }

        // 清除相关的评论！
        commentManager.clearVideoComments(recycle);

        // An entry without third-party use skips the reference clean-up and returns after a single
        // log entry.
        boolean usedByThirdApp = recycle.isUsedByThirdApp();
        if (!usedByThirdApp) {
            // 直接清除
            videoMgr.clearRecycles(recycle);
            actionlogManager.recordSuccess(requestContext, recycle, "彻底删除视频(ID=" + recycle.getId() + ")", "该视频标题：" + recycle.getTitle());
            return ;
        }
        // 先解除引用记录（VideoThirdParty）
        List<VideoThirdParty> videoThirdParties = videoMgr.listAllVideoThirdParty(recycle);
        for (VideoThirdParty videoThirdParty: videoThirdParties) {
            videoMgr.deleteVideoThirdParty(videoThirdParty);

            actionlogManager.recordSuccess(requestContext, recycle, "清除视频的外部引用(ID=" + recycle.getId() + "，第三方应用标识为" +
                    videoThirdParty.getAppKey() + ", 稿件ID为" + videoThirdParty.getDocId() + ")", "该视频标题：" + recycle.getTitle());
        }

        // 清除自身recycle
        videoMgr.clearRecycles(recycle);
        actionlogManager.recordSuccess(requestContext, recycle, "彻底删除视频(ID=" + recycle.getId() + "；有" + videoThirdParties.size() + "条外部引用，已全被清除)", "该视频标题：" + recycle.getTitle());
    }

    /**
     * Brings a recycle-bin entry back into the library. A video whose parent is still in the bin
     * is refused with a logged error. Otherwise the copy is added and the bin entry restored. A
     * pipeline job is submitted when the process status is PROCESS_AVAILABLE, and
     * batchUpdatePlayHistory runs for the restored video.
     */
    @Override
    public MASVideo restoreMASVideo(RequestContext requestContext, int recycleId) {
        Recycle recycle = videoMgr.getRecycle(recycleId);
        // The copy is made before the parent check but is saved only if the check passes.
        MASVideo video = recycle.copyToMASVideo();

        if (LOG.isDebugEnabled()) {
            LOG.debug("Restore masvideo(" + video.getId() + ") from recycle(" + recycle.getId() + ").");
        }
        if (videoMgr.isParentVideoInRecycle(recycle)) {
			actionlogManager.recordError(requestContext, recycle, "恢复视频[ " + recycle.getTitle() + "]失败",
					"该视频的父视频未从回收站恢复,请先将其对应的父视频恢复。", null);
			// On refusal the Recycle itself is returned, with nothing added or moved. A Recycle is
			// a MASVideo, as this return shows.
			return recycle;
		}
        try {
    		// The add and the restore both sit inside the try, so a failure in either is logged
    		// and wrapped as MAMException, and the steps after it do not run.
    		videoMgr.addNew(video);
    		videoMgr.restoreRecycle(recycle);
			actionlogManager.recordSuccess(requestContext, recycle, "从回收站恢复视频:" + recycle.getTitle(), null);
    	} catch (Exception e) {
    		LOG.error("fail to clearFromRecycle " + recycle, e);
    		throw new MAMException("恢复失败!", e);
    	}
        if(video.getProcessStatus() == VideoConst.VideoStatusEnum.PROCESS_AVAILABLE){
            //提交Pipeline Job
            processManager.addNewPepilineBJob(video);
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("Restore masvideo(" + video.getId() + ") from recycle(" + recycle.getId() + ").");
        }
		// 更新播放记录
		videoMgr.batchUpdatePlayHistory(video);
        return video;
    }

    @Override
    public PagedList<Recycle> pagedRecycles(SearchFilter searchFilter) {
        return videoMgr.pagedRecycles(searchFilter);
    }


	/**
	 * Looks up the current user once by name, then fetches and deletes each source id in turn.
	 * Each deletion is logged separately, and a failure stops the remaining ids.
	 */
	@Override
	public void deleteSrcVideos(RequestContext requestContext, int[] videoIds) {
		User currUser = userManager.get(requestContext.getUserName());
		for (int videoId : videoIds) {
			SourceVideo video = getSourceVideo(videoId);
			deleteSourceVideo(requestContext, currUser, video);
		}
	}

    @Override
    public MASVideo getMASVideo(int videoId) {
        return videoMgr.get(videoId);
    }

    @Override
    public RejectReason getRejectReason(int rejectReasonId) {
        return rejectReasonMgr.get(rejectReasonId);
    }

    @Override
	public MASVideo getForEdit(int videoId, RequestContext requestContext) throws MAMException{
		return videoMgr.getForEdit(videoId,requestContext);
	}

	public ICategoryManager getCategoryManager() {
		return categoryManager;
	}

	public void setCategoryManager(ICategoryManager categoryManager) {
		this.categoryManager = categoryManager;
	}


    @Override
    public SourceVideo getSourceVideo(int sourceVideoId) {
        return (SourceVideo) sourceVideoManager.get(sourceVideoId);
    }

    @Override
    public List<SourceVideo> listSourceVideos(int[] ids) {
        return sourceVideoManager.listObjects(ids);
    }

    @Override
    public List<MASVideo> listMASVideos(int[] videoIds) {
        return videoMgr.listObjects(videoIds);
    }

    @Override
    public List<MASVideo> getMASVideo() {
        return videoMgr.getMASVideo();
    }

    @Override
	public Tag getTag(int tagId) {
		return (Tag) tagManager.get(tagId);
	}

	public void setTagManager(ITagManager tagManager) {
		this.tagManager = tagManager;
	}

	public void setVideoTagManager(IVideoTagManager videoTagManager) {
		this.videoTagManager = videoTagManager;
	}

    @Override
    public List<Frame> listFrames(int videoId) {
        SearchFilter searchFilter = SearchFilter.getDefault();
        searchFilter.setMaxResults(-1);
        searchFilter.addEqCondition("videoId", new Integer(videoId));
        PagedList<Frame> frames = frameManager.pagedObjects(searchFilter);
        return frames.getPageItems();
	}

    public IFrameManager getFrameManager() {
        return frameManager;
    }

    public void setFrameManager(IFrameManager frameManager) {
        this.frameManager = frameManager;
    }

    @Override
    public PagedList<VideoTag> pagedVideoTags(SearchFilter searchFilter) {
        return videoTagManager.pagedObjects(searchFilter);
    }

    @Override
    public PagedList<MASVideo> pagedVideosByCategory(int categoryId, SearchFilter searchFilter) {
        searchFilter.addEqCondition("categoryId", categoryId);
        return videoMgr.paged(searchFilter);
    }

    /**
     * Adds four conditions to the caller's filter: the creator's name, PUBLISHED status, no
     * consumer app on the hidden list, and an empty referenced field. The filter is changed in
     * place, so reusing it for another query carries these conditions along.
     */
    @Override
    public PagedList<MASVideo> pagedVideosByUser(String userName, SearchFilter searchFilter) {
        searchFilter.addEqCondition("createdUser", userName);
        searchFilter.addEqCondition("status", VideoConst.VideoStatusEnum.PUBLISHED);
        searchFilter.addNotInCondition("consumerAppId", videoPushManager.listAllNeedHidden());
        searchFilter.addIsNullCondition("referenced");
        return videoMgr.paged(searchFilter);
    }

    @Override
    public PagedList<MASVideo> pagedVideosByStatus(int status, SearchFilter searchFilter) {
        searchFilter.addEqCondition("status", status);
        return videoMgr.paged(searchFilter);
    }

    @Override
    public PagedList<MASVideo> pagedVideosByStatusGreaterThan(int status, SearchFilter searchFilter) {
        searchFilter.addGreaterThanEquals("status", status);
        return videoMgr.paged(searchFilter);
    }

    @Override
    public PagedList<MASVideo> pagedVideosById(int videoId, SearchFilter searchFilter) {
        searchFilter.addEqCondition("id", videoId);
        return videoMgr.paged(searchFilter);
    }

    @Override
	public PagedList<VideoClip> pagedVideoClipsByVideoId(int id,SearchFilter sf) {
		sf.addEqCondition("videoid", id);
		return videoMgr.searchVideoClip(sf);
	}

    /**
     * Sorting by usedCount descending replaces any order the caller had set.
     */
    @Override
	public PagedList<Tag> pagedTags(SearchFilter searchFilter) {
		searchFilter.setOrderBy("usedCount desc");
		return tagManager.pagedObjects(searchFilter);
	}

	@Override
	public void deleteTag(RequestContext re,Tag tag) {
		tagManager.delete(tag);
		actionlogManager.recordSuccess(re, tag, "删除了标签["+tag.getTitle()+"]", null);
	}

	@Override
	public long oneTagUsed(int tagId) {
		return tagManager.oneTagUsed(tagId);
	}
	@Override
	public long totalTag() {
		return tagManager.total();
	}

    @Override
    public PagedList<Frame> pagedFrames(SearchFilter sf) {
        return frameManager.pagedObjects(sf);
    }

    @Override
	public PagedList<VideoClip> pagedVideoClips(SearchFilter sf) {
		return videoMgr.searchVideoClip(sf);
	}

    @Override
    public Frame getFrame(int id) {
        return (Frame) frameManager.get(id);
    }

    @Override
    public void deleteFrame(User currUser, Frame frame) {
        getFrameManager().delete(frame);
    }

    @Override
    public void passVideos(RequestContext currUser, List<MASVideo> videos) {
        for (MASVideo video : videos) {
            passVideo(currUser, video);
        }
    }

    /**
     * Delegates to the four-argument form with unpass type 0 and an empty reason.
     */
    @Override
    @Deprecated
    public void unpassVideo(RequestContext currUser, MASVideo video) {
        this.unpassVideo(currUser, video, 0, "");
    }

    @Override
    public void unpassVideos(RequestContext currUser, List<MASVideo> videos) {
        for (MASVideo video : videos) {
            unpassVideo(currUser,video);
        }
    }

    public void setSegmentManager(ISegmentManager segmentManager) {
        this.segmentManager = segmentManager;
    }

    public void setSegmentGroupManager(ISegmentGroupManager segmentGroupManager) {
        this.segmentGroupManager = segmentGroupManager;
    }

    @Override
    public List<SegmentGroup> getSegmentGroups(User currUser, MASVideo video) {
        SearchFilter searchFilter = SearchFilter.getDefault();
        searchFilter.setMaxResults(-1);
        searchFilter.addEqCondition("parentVideoId", new Integer(video.getId()));
        PagedList<SegmentGroup> groups = segmentGroupManager.pagedObjects(searchFilter);
        return groups.getPageItems();
    }

    @Override
    public SegmentGroup getSegmentGroup(int id) {
        return (SegmentGroup) segmentGroupManager.get(id);
    }

    @Override
    public List<Segment> getGroupSegments(User currUser, SegmentGroup group) {
        SearchFilter searchFilter = SearchFilter.getDefault();
        searchFilter.setMaxResults(-1);
        searchFilter.addEqCondition("groupId", new Integer(group.getId()));
        PagedList<Segment> segments = segmentManager.pagedObjects(searchFilter);
        return segments.getPageItems();
    }

    @Override
	public List<Category> listLatestCategories() {
		return listLatestCategories(5);
	}

    @Override
	public List<Category> listLatestCategories(int amount) {
		return categoryManager.listLatest(amount);
	}

    @Override
	public List<MASVideo> listLatestVideos() {
		return listLatestVideos(5);
	}

    @Override
	public List<Tag> listLatestTags() {
		return listLatestTags(10);
	}

    @Override
	public List<Tag> listLatestTags(int amount) {
		return tagManager.listLatest(amount);
	}

    @Override
    public void deleteSegment(User currUser, Segment segment) {
        segmentManager.delete(segment);
    }

    @Override
    public Segment getSegment(int id) {
        return (Segment) segmentManager.get(id);
    }

    /**
     * Returns false both for a null segment and when the manager rejects the save.
     */
    @Override
    public boolean saveSegment(User currUser, Segment segment) {
        if (segment == null) return false;
        if (!segmentManager.saveSegment(currUser, segment)) return false;
        return true;
    }
    @Override
    public void addNewSegmentGroup(User currUser, SegmentGroup group) {
        segmentGroupManager.addNew(currUser,group);
    }

    @Override
    public void updateSegmentGroup(User currUser, SegmentGroup group) {
        segmentGroupManager.update(group);
    }

    @Override
    public PagedList<? extends IEntity> pagedSegments(SearchFilter sf) {
        sf.setOrderBy("parentVideoId,groupId");
        return segmentManager.pagedObjects(sf);
    }

    @Override
    public void updateSegment(User currUser, Segment segment) {
        segmentManager.updateSegment(segment);
    }


    @Override
    public List<PublishedVideo> listLatestPublishedVideos() {
        return listLatestPublishedVideos(5);
    }


	
	public void setConsumerAppManager(IConsumerAppManager consumerAppManager) {
		this.consumerAppManager = consumerAppManager;
	}

	public void setUserManager(IUserManager userManager) {
		this.userManager = userManager;
	}

    @Override
    public SourceVideo getSourceVideoByFileName(String fileName) {
        return (SourceVideo) sourceVideoManager.findUnique("filename", fileName);
    }

    @Override
	public String buildJSonArrStr(int videoId, HttpServletRequest request){
		// Wraps the servlet request in a web request context first, so calcStreamsAsJSONArray
		// makes its front-or-console choice from this request.
		return calcStreamsAsJSONArray(RequestContext.getWebRequestContext(request), videoId);
	}

    /**
     * Front-end requests get stream JSON built from the published copy, and other requests get it
     * from the library video. A missing video gives an empty string. A new PlayHelper is built on
     * each call from the server and video managers.
     */
    @Override
    public String calcStreamsAsJSONArray(RequestContext reqCtx,int videoId){
        HttpServletRequest request = reqCtx.getRequest();
        if(UrlHelper.isFrontRequest(request)){
            PublishedVideo pubedVideo = getPublishedVideo(videoId);
            if(pubedVideo == null){
                return "";
            }else{
                return new PlayHelper(videoServerManager,videoMgr).buildVideoStreamsJson(reqCtx,pubedVideo);
            }
        }else{
            MASVideo video = getMASVideo(videoId);
            if(video == null){
                return "";
            }else{
                return new PlayHelper(videoServerManager,videoMgr).buildVideoStreamsJson(reqCtx,video);
            }
        }
    }

    @Override
    public MASVideo getMASVideoByFileName(String fileName) {
        return videoMgr.getMASVideoByFileName(fileName);
    }

    @Override
    public List<VideoClip> getVideoClipByVideoId(int videoId) {
        return videoMgr.getVideoClipByVideoId(videoId);
    }

    @Override
    public MASVideo getNext4Audit(){
        return null;
    }

    @Override
    public List<MASVideo> listLatestVideos(int amount) {
        return videoMgr.listLatestVideos(amount);
    }

    @Override
    public PagedList<MASVideo> pagedVideosByTag(String title,SearchFilter searchFilter) {
        searchFilter.addEqCondition("title",title);
        return videoMgr.pagedVideosByTag(searchFilter);
    }

	/**
	 * Saves an edited library video. A video being published or in ST_PROCESSING is refused before
	 * any event fires. An auto-pass video is marked PUBLISHED and, after the save, either
	 * refreshes its existing published copy or is published anew. Any other video goes to
	 * REAVAILABLE through the manager. New tags are linked after the save.
	 */
	@Override
	public void updateMASVideo(RequestContext requestContext, MASVideo video, int[] typeIds) {
		checkVideoPublisheding(video);
		if (video.getStatus() == VideoConst.VideoStatusEnum.ST_PROCESSING) {
			throw new MAMException("正在处理中的视频[" + video.getTitle() + "]不允许进行修改操作，请等待转码结束!");
		}
		EventContext eventCtx = new EventContext(requestContext);
		try {
			extensionCtrl.dispatchBefore("videoEdit", eventCtx);
			if (videoMgr.isAutoPass(video)) {
				video.setStatus(VideoConst.VideoStatusEnum.PUBLISHED);
			} else {
				videoMgr.changeStatusAsReModified(video, VideoConst.VideoStatusEnum.REAVAILABLE);
			}
			// The category name and filter words are refreshed before the update, so they are part
			// of the saved row.
			categoryModifiedBuilder(video);
			setFilterWords(video);
        	videoMgr.update(video, requestContext);
			
			addTagAfterUpdateVideo(requestContext, video);
	        if (videoMgr.isAutoPass(video)) {
	        	if(videoMgr.publishedVideoExist(video)){
	        		videoMgr.publishedVideo(video);
	        	}else{
	        		videoMgr.publish(video);
	        	}
	        }
			actionlogManager.recordSuccess(requestContext, video, "修改视频: " + video.getTitle(), null);
			extensionCtrl.dispatchFinish("videoEdit", eventCtx);
		} catch (Exception e) {
			actionlogManager.recordExceptionAndThrow(requestContext, video, "修改视频: " + video.getTitle(), null, e);
			extensionCtrl.dispatchException("videoEdit", eventCtx, e);
		}
	}

	/**
	 * Resolves each id to a category and silently drops ids that do not resolve. Null or empty
	 * input gives an empty list, never null.
	 */
	private List<Category> getTypesByIds(int[] typeIds) {
		List<Category> categories = new ArrayList<Category>();
		if (!ArrayUtil.isEmpty(typeIds)) {
			for (int typeId : typeIds) {
				Category category = categoryManager.get(typeId);
				if (category != null) {
					categories.add(category);
				}
			}
			return categories;
		}
		return categories;
	}

	private void checkVideoPublisheding(MASVideo video)
	{
		if (video.inPublishing())
		{
			throw new MAMException("发布中的视频[" + video.getTitle() + "]不允许进行任何操作，请等待发布结束!");
		}
	}

    /**
     * Copies the name of the video's current category onto it. The category must exist, since its
     * name is read without a check.
     */
    private void categoryModifiedBuilder(MASVideo video) {
        int newCateId = video.getCategoryId();
        Category category = categoryManager.get(newCateId);
        video.setCategoryName(category.getName());
    }

    @Override
    public PublishedVideo getPublishedVideo(int id) {
        return videoMgr.getPublishedVideo(id);
    }

    @Override
    public BackupRecordVideo getBackupVideo(int videoId) {
        return videoMgr.getBackupRecordVideo(videoId);
    }
	
	/**
	 * InnerClass; 从缓存加载第三方系统关联表到数据库
	 * Started from start() with interval 60; each run reloads third-party association data through
	 * updateThirdAppAssetFromCache.
	 */
	private class ThirdAppUpdateProcessor implements ISchedulable{

		/**
		 * Runs on the scheduler's thread and goes through the same synchronized flush that request
		 * threads reach once the queue passes 1000 records.
		 */
		@Override
		public void runOnce() {
			VideoService.this.updateThirdAppAssetFromCache();
		}

		@Override
		public String getDisplayName() {
			return "加载第三方系统关联表到数据库";
		}
	}

	/**
	 * Serves from the dashboard's front snapshot instead of the database, trimmed to amount by
	 * subList.
	 */
	@Override
	public List<PublishedVideo> listLatestPublishedVideos(int amount) {
		Snapshot snapshot = dashboardService.retriveSnapshotForFront();
		return subList(snapshot.getLastPublishedVideos(), amount);
	}

	/**
	 * Excludes hidden consumer apps and referenced videos by adding conditions to the caller's
	 * filter, which is changed in place. The other published listings of this class pass through
	 * here.
	 */
	@Override
	public PagedList<PublishedVideo> pagedPublishedVideos(SearchFilter sf) {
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

	/**
	 * Unlike pagedPublishedVideos, this excludes only the referenced value advertise, so videos
	 * with any other referenced value still appear.
	 */
	@Override
	public PagedList privateSearch(User user, SearchFilter searchFilter) {
		searchFilter.addNotInCondition("consumerAppId", videoPushManager.listAllNeedHidden());
		searchFilter.addNotEqCondition("referenced", "advertise");
		return videoMgr.search(searchFilter);
	}

	/**
	 * Matches the STATUS key against the enum's name string, "PUBLISHED", instead of the enum
	 * value that the paged queries pass.
	 */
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
		searchFilter.addEqCondition("billId", publishedBillId);
		return videoMgr.pagedVideoByPublishedBill(searchFilter);
	}

	/**
	 * Schedules this service's recurring work. The category show-rate task runs on the master node
	 * only. Every node runs the recommendation, clip-cutting, automatic-clip and third-party flush
	 * tasks, with intervals 600, 600, 30, 30 and 60 in the scheduler's unit.
	 */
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
		// 自动标引: frames of new sample videos, then the split of videos bound to a sample
		scheduleInfraMgr.start(new AutoClipProcessor(sampleVideoManager, sampleManager, videoMgr), 30);
		//加载第三方系统的任务
		scheduleInfraMgr.start(new ThirdAppUpdateProcessor(), 60);
	}

	/**
	 * Does nothing; the tasks scheduled in start are not stopped here.
	 */
	@Override
	public void stop() {
	}

	/**
	 * Publishes a library video by id; an unknown id does nothing. The approval is logged before
	 * the publish call, and a CHECKVIDEO dynamic is recorded after it. Only a MAMException is
	 * logged, reported to listeners and rethrown with the video name. Any other exception
	 * propagates without the exception event.
	 */
	@Override
	public void publish(RequestContext reqCtx, int masVideoId) throws MAMException{
		MASVideo masVideo = videoMgr.get(masVideoId);
		EventContext eventCtx = new EventContext(reqCtx);
		if (masVideo != null){
			try {
				this.extensionCtrl.dispatchBefore("videoPublish", eventCtx);

				actionlogManager.recordSuccess(reqCtx, masVideo,
						"用户["+reqCtx.getUserName()+"]审核通过视频："+masVideo.getTitle(), "");
				videoMgr.publish(masVideo);
				//记录动态
				statDynamicManager.record(reqCtx,OperationType.CHECKVIDEO,masVideo);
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

	/**
	 * The manager is called even when the id is unknown. A MAMException is logged and replaced by
	 * one whose message holds only the video name.
	 */
	@Override
	public void unpublish(RequestContext reqCtx, int masVideoId) throws MAMException {
		MASVideo masVideo = videoMgr.get(masVideoId);
		try {
			videoMgr.unpublish(masVideo);
		} catch (MAMException ex) {
			actionlogManager.recordError(reqCtx, masVideo,
					"撤回失败", null, ex);
			throw new MAMException("视频"+masVideo.getName()+"撤回失败");
		}
	}

	/**
	 * For each push target, builds a deployer, deploys the video's file and logs the deployment.
	 * Only type 1 targets get a deployer; for any other type getFileDeployer throws, and the
	 * failure goes to recordExceptionAndThrow.
	 */
	@Override
	public void deployIfPublishTargetExist(RequestContext reqCtx, MASVideo masVideo){//为指定类型的分发器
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
	 * Type 1 maps to LocalDeployer, and every other type throws MAMException.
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
		// news_s3_800k.mp4; an H264 stream is an MP4 file, as the transcoder names its own streams.
		String ext = TranscodeParameter.FORMAT_H264.equals(format) ? "mp4" : format;
		String fileName = FileUtil.getFileNameWithoutExt(sourceFile)+"_s"+streamId+"_"+bitrate+"."+ext;
		return fileName;
	}

	@Override
	public MASVideo getNextUnchecked(long lastModifiedTime) {
		return videoMgr.getNextUnchecked(lastModifiedTime);
	}

	@Override
	public MASVideo getNextUnchecked(long lastModifiedTime, RequestContext rc) {
		// Same as the three-argument form, with no extra filter.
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

	/**
	 * Removes a video from the library. For a published video the published copy must exist, and
	 * it is first stripped from bills, published tags, subjects, the side list and
	 * recommendations. After the delete, the recommendation cache is rebuilt for every category.
	 */
	@Override
	@Deprecated
	public void unpassVideo(RequestContext requestContext, MASVideo video, int unpassType, String unpassReason) {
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

		videoMgr.delete(video, requestContext);
		if(videoIsPublished){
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
	 * Works like unpassVideo, except that the video is turned into a Recycle copy and cleared from
	 * the bin directly instead of being deleted through the manager. No action-log entry is
	 * written.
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
	 * Both link lists are read before anything is deleted, because each published link lowers its
	 * published bill's count and each plain link lowers its bill's count; read after the deletes
	 * they would be empty. For example, a video in two bills and one published bill lowers three
	 * counters by one each.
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
	 * Same pattern as deleteVideoInBill: every subject holding the video loses one from its count
	 * before the subject links are deleted.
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

	/**
	 * Filters on videoId equal to the published video's id. That is also the library video's id,
	 * as the getPublishedVideo(video.getId()) lookups elsewhere show.
	 */
	private SearchFilter getSearchFilterByPublishedVideoId(PublishedVideo video){
		SearchFilter searchFilter = SearchFilter.getDefault();
		searchFilter.addEqCondition("videoId", video.getId());
		return searchFilter;
	}

	/**
	 * Removes all published-tag links of the video in one call keyed by its id.
	 */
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
		// The recommendation row is looked up by the video's id; when none is found there is
		// nothing to remove.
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

	/**
	 * Differs from pagedPublishedStreams only in the last argument passed to the manager, -1 here
	 * and 1 there.
	 */
	@Override
	public PagedList<VideoStream> pagedStreams(MASVideo video, SearchFilter sf) {
		return videoMgr.pagedStreams(video, sf, -1);
	}
	@Override
	public VideoStream getVideoStream(int streamId){
		return videoMgr.getStream(streamId);
	}

	@Override
	public PagedList<VideoStream> pagedPublishedStreams(MASVideo video, SearchFilter sf) {
		return videoMgr.pagedStreams(video, sf, 1);
	}

	/**
	 * Creates the thumbnail from the uploaded file, publishes at once when the video auto-passes,
	 * then logs. cropVideoThumb below does the same under another log title.
	 */
	@Override
	public void uploadVideoThumb(RequestContext reqCtx,
			int videoId, File thumbFile) {
		MASVideo video = getMASVideo(videoId);
		videoMgr.createThumb(thumbFile, video, reqCtx);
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

	/**
	 * The frame's image file, as the repository locates it for this video, becomes the new
	 * thumbnail. Publishing and logging follow as in uploadVideoThumb.
	 */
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

	/**
	 * A video without a thumbnail name gets a new empty Thumb, not null. With a name, the
	 * manager's lookup result is returned as is.
	 */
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
		return pagedPublishedVideos(searchFilter);
	}

	/**
	 * Looks in the front snapshot's hot-category map first. When that has no list for the
	 * category, the first page of pagedPublishedVideosByCategory is used instead. Either way the
	 * list is wrapped in a new PagedList.
	 */
	@Override
	public PagedList<PublishedVideo> pagedPublishedVideosByCategoryForFront(int categoryId, SearchFilter searchFilter) {
		Snapshot snapshot = dashboardService.retriveSnapshotForFront();
		
		Map<String, List<PublishedVideo>> publishedVideoMap = snapshot.getHotCategoryPublishedVideos();
		List<PublishedVideo> publishedVideos =  publishedVideoMap.get(categoryId);
		if(publishedVideos == null){
			publishedVideos = pagedPublishedVideosByCategory(categoryId, searchFilter).getPageItems();
		}
		return new PagedList<>(publishedVideos);
	}

	/**
	 * Matches videos whose process status is ST_PROCESSING or PROCESS_PEPILINEB; the caller's
	 * filter is changed in place.
	 */
	@Override
	public PagedList<MASVideo> pagedProcessingTimeTooLongVideo(SearchFilter searchFilter) {
		searchFilter.addInCondition("processStatus", new Object[]{VideoConst.VideoStatusEnum.ST_PROCESSING
				, VideoConst.VideoStatusEnum.PROCESS_PEPILINEB});
		return videoMgr.pagedObjects(searchFilter);
	}
		
	@Override
	public List<MASVideo> listProcessingTimeTooLongVideo(SearchFilter searchFilter) {
		return this.videoMgr.getProcessingTimeOutVideo();
	}
	
	@Override
	public File getSubFile(SubtitleFile file, MASVideo video) {
		return this.videoMgr.getSubFile(file, video);
	}
	
	@Override
	public SubtitleFile getSubtitle(int id) {
		return this.videoMgr.getSubtitle(id);
	}
	
	@Override
	public PagedList<SubtitleFile> pagedFrontSubtitles(MASVideo video) {
		return this.videoMgr.pagedSubtitles(video, 200);
	}

	@Override
	public PagedList<SubtitleFile> pagedSubtitles(MASVideo video) {
		return this.videoMgr.pagedSubtitles(video, -1);
	}
	
	@Override
	public PagedList<MASVideo> pagedVideosBySubItem(SearchFilter sf) {
		return this.videoMgr.pagedVideosBySubItem(sf);
	}

	@Override
	public void updateSubtitle(RequestContext requestContext,
			SubtitleFile subtitle, File subFile) {
		subtitle.setLastModifiedUser(requestContext.getUserName());
		this.videoMgr.updateSubtiltle(subtitle, subFile);
	}
	
	@Override
	public void uploadSubtitle(RequestContext requestContext, 
			MASVideo video, File subFile, String language){
		this.videoMgr.addNewSubtitle(requestContext, video, subFile, language);
	}

	@Override
	public PagedList<PublishedVideo> listLastRankValue(int count) {
		Snapshot snapshot = dashboardService.retriveSnapshotForFront();
		return new PagedList<PublishedVideo>(subList(snapshot.getRankPublishedVideos(), count));
	}

	@Override
	public PagedList<PublishedVideo> listLastPlayCount(int count) {
		Snapshot snapshot = dashboardService.retriveSnapshotForFront();
		return new PagedList<PublishedVideo>(subList(snapshot.getHotPublishedVideos(), count));
	}
	
	/**
	 * Returns the first count items, or all of them when the list is shorter. A null list, or a
	 * count of zero or less, returns the input unchanged. For 12 items, count 5 gives items 0 to
	 * 4, while count 20 or 0 gives all 12. The result is a view backed by the snapshot's list, not
	 * a copy.
	 */
	private List<PublishedVideo> subList(List<PublishedVideo> origin, int count){
		if(origin != null && count > 0){
			if(origin.size() < count){
				count = origin.size();
			}
			return origin.subList(0, count);
		}
		return origin;
	}
	
	@Override
	public int[] listIdsByLastDayCount(int count) {
		return this.videoMgr.listFrontVodIdsByPlayCount(count, "lastDayCount");
	}
	
	/**
	 * Category id 0 means all categories and is served from the snapshot's hot list. Any other id
	 * runs a query ordered by playCount descending and limited to count. listCategoryVodRank and
	 * listCategoryVodNew below split the same way, ordering by rank and by id.
	 */
	@Override
	public PagedList<PublishedVideo> listCategoryVodCount(int count, int categoryId) {
		if (categoryId == 0) {
			return listLastPlayCount(count);
		}else{
			SearchFilter sf = SearchFilter.getDefault();
			sf.addEqCondition("categoryId", categoryId);
			sf.setOrderBy("playCount desc");
			sf.setMaxResults(count);
			return pagedPublishedVideos(sf);
		}
	}
	
	@Override
	public PagedList<PublishedVideo> listCategoryVodRank(int count, int categoryId) {
		if (categoryId == 0) {
			return listLastRankValue(count);
		}else{
			SearchFilter sf = SearchFilter.getDefault();
			sf.addEqCondition("categoryId", categoryId);
			sf.setOrderBy("rank desc");
			sf.setMaxResults(count);
			return pagedPublishedVideos(sf);
		}
	}
	
	@Override
	public PagedList<PublishedVideo> listCategoryVodNew(int count, int categoryId) {
		if (categoryId == 0) {
			return this.videoMgr.pagedListLatestPublishedVideos(count);
		}else{
			SearchFilter sf = SearchFilter.getDefault();
			sf.addEqCondition("categoryId", categoryId);
			sf.setOrderBy("id desc");
			sf.setMaxResults(count);
			return pagedPublishedVideos(sf);
		}
	}
	
	@Override
	public SubtitleFile getSubtitle(MASVideo video, String language) {
		return this.videoMgr.getSubtitle(video, language);
	}
	
	@Override
	public Map<String, String> getSearchVideoFragmentParamter(
			VideoSearchRecord video) throws MAMException {
		return this.videoMgr.getSearchVideoFragmentParamter(video);
	}
		
	public void setProcessManager(IProcessManager processManager) {
		this.processManager = processManager;
	}

	/**
	 * Sends a video back to the start of processing. Status and process status both become ACCEPT,
	 * missing source metadata is filled from a probe, the video is saved and a new processing job
	 * is queued, in that order, before the log entry.
	 */
	@Override
	public void resetStatus(RequestContext reqCtx, MASVideo video) {
		video.setStatus(VideoConst.VideoStatusEnum.ACCEPT);
		video.setProcessStatus(VideoConst.VideoStatusEnum.ACCEPT);
		SourceVideo srcVideo = this.getSourceVideo(video.getSourceVideoId());
		this.supplyNullMetadata(srcVideo);
		this.videoMgr.update(video);
		this.processManager.addNewJobByMASVideo(video);
		actionlogManager.recordSuccess(reqCtx, video, "重置视频状态:"+video.getTitle(),null);
	}
	
	/**
	 * Rebuilds the recommendation cache for every category, one query per category. Each entry
	 * holds the first five published videos by descending id, given the (0, 5) filter, after the
	 * hidden-app and referenced exclusions of pagedPublishedVideos.
	 */
	@Override
	public void cachedRecommandVideos() {
		List<Category> categories = categoryManager
				.listAllObjects();
		for (Category cg : categories) {
			int cateId = cg.getId();
			RecommendCategory rc = new RecommendCategory();
			rc.setCategoryId(cateId);
			rc.setCategoryName(cg.getName());
			SearchFilter sf = SearchFilter.getSearchFilter(0, 5);
			sf.setOrderBy("id desc");
			sf.addEqCondition("categoryId", cateId);
			PagedList<PublishedVideo> pl = this.pagedPublishedVideos(sf);
			List<PublishedVideo> videos = pl.getPageItems();
			rc.setVideos(videos);
			// Replaces the category's entry. Categories no longer listed keep whatever entry they
			// had.
			recommendCategoryCache.put(cateId, rc);
		}
	}

	/**
	 * Cuts each clip the manager returns. Each cut runs under a local request context built for
	 * the clip's stored cutting user, which setVideoClipStatce and setVideoClipCutedUser record.
	 */
	@Override
	public void cutVideoProcessor() {
		List<VideoClip> vcList = videoMgr.searchVideoClipList();
		if (LOG.isTraceEnabled()) {
			LOG.trace(vcList.size() + " VideoClip(s) fetched.");
		}
		for (VideoClip vc : vcList) {
			String cutedUser = vc.getCutedUser();
			RequestContext reqCtx = MASContextUtil.getLocalRequestContext(cutedUser);
			this.cutVideo(reqCtx, vc);
		}
	}

	@Override
	public RecommendCategory getRecommendCategory(int cateId) {
		return this.recommendCategoryCache.get(cateId);
	}
	

	@Override
	public String getSlideXMLStr() {
		return this.videoMgr.getSlideXMLStr();
	}
	
	/**
	 * createSlide returns null in the case logged below, and then nothing is added. Otherwise the
	 * slide gets the request's user as creator and is stored.
	 */
	@Override
	public void addNewSlide(RequestContext requestContext, MASVideo video) {
		Slide s =this.videoMgr.createSlide(video);
		if(s == null){
			LOG.error("slide exist!Video id :"  +video.getId()  +" has no slide!");
			return;
		}
		s.setCreatedUser(requestContext.getUserName());		
		this.videoMgr.addNew(s);
	}

	/**
	 * A null array fails the assertion. Each id is resolved to its published copy, which is passed
	 * on as a MASVideo.
	 */
	@Override
	public void addNewSlide(RequestContext requestContext, int[] videoIds) {
		AssertUtil.notNull(videoIds, "videoIds is null!");
		for(Integer videoId: videoIds){
			PublishedVideo video = this.videoMgr.getPublishedVideo(videoId);
			addNewSlide(requestContext, video);
		}
	}

	@Override
	public PagedList<Slide> pagedSlide(SearchFilter sf) {
		return this.videoMgr.pagedSlides(sf);
	}

	@Override
	public List<Slide> listSlides() {
		return this.videoMgr.listSlides();
	}

	@Override
	public void delete(RequestContext requestContext, Slide slide) {
		this.videoMgr.delete(slide);
	}

	@Override
	public boolean slideExist(MASVideo video) {		
		// Class.toString() gives "class com.calbedor.mam.bo.MASVideo", and this full string is passed
		// as the type key.
		return this.videoMgr.slideExist(video.getId(),MASVideo.class.toString());
	}

	@Override
	public Slide getSlide(int id) {
		return this.videoMgr.getSlide(id);
	}
	@Override
	public SlideRule getSlideRule(int id) {		
		return this.videoMgr.getSlideRule(id);
	}
	@Override
	public PagedList<SlideRule> pagedRules(SearchFilter sf) {
		return this.videoMgr.pagedRules(sf);
	}
	@Override
	public void update(RequestContext requestContext, SlideRule rule) {		
		this.doUpdateSlideRule(requestContext, rule);
	}
	
	private void doUpdateSlideRule(RequestContext requestContext, SlideRule rule) {
		rule.setLastModifiedUser(requestContext.getUserName());
		this.videoMgr.update(rule);
	}
	
	@Override
	public void addNew(RequestContext requestContext, SlideRule rule) {
		rule.setCreatedUser(requestContext.getUserName());		
		this.videoMgr.addNew(rule);
	}
	
	
	@Override
	public SlideRule getDefauleSlideRule() {		
		return videoMgr.getDefauleSlideRule();
	}

	@Override
	public PagedList<MASVideo> pagedVideosByTags(MASVideo video) {
		return this.videoMgr.pagedVideosByTags(video);
	}

	@Override
	public List<MASVideo> listVideosByTags(MASVideo video, int size) {
		return this.videoMgr.listVideosByTags(video, size);
	}

	@Override
	public PagedList<MASVideo> pagedPublishedVideosByTag(MASVideo video) {
		PublishedVideo pv = this.videoMgr.getPublishedVideo(video.getId());
		return this.videoMgr.pagedVideosByTags(pv);
	}

	@Override
	public List<MASVideo> listPublishedVideosByTags(MASVideo video, int size) {
		PublishedVideo pv = this.videoMgr.getPublishedVideo(video.getId());
		return this.videoMgr.listVideosByTags(pv, size);
	}
	
	@Override
	public List<PublishedVideo> listPublishedVideos(SearchFilter searchFilter) {
		searchFilter.addNotInCondition("consumerAppId", this.videoPushManager.listAllNeedHidden());
		searchFilter.addIsNullCondition("referenced");
		return this.videoMgr.listPublishedVideo(searchFilter);
	}
	
	@Override
	public String relatedPVideos2JSONArr(MASVideo video, int size) {
		PublishedVideo pv = this.videoMgr.getPublishedVideo(video.getId());
		return this.videoMgr.relatedVideos2JSONArr(pv,size);
	}
	
	@Override
	public String toJSONSerializer(PagedList<MASVideo> videos,
 HttpServletRequest request) {
		JSONSerializer jsonSerz = new JSONSerializer();
		String result = jsonSerz.toJSON(videos, videoServerManager, request);
		return result;
	}

	@Override
	public String toJSONSerializerWithVideoClip(PagedList<VideoClip> vc) {

		JSONSerializer jsonSerz = new JSONSerializer();
		String result = jsonSerz.videoClipToJSON(vc);
		return result;
	}

	public String videoClipToJSONSerializer(PagedList<VideoClip> vc) {
		JSONSerializer jsonSerz = new JSONSerializer();
		String result = jsonSerz.videoClipToJSON(vc);
		return result;
	}

	/**
	 * Does nothing when either the new video or the parent it was cut from is missing, and the
	 * clip is left as it is.
	 */
	void cutVideo(RequestContext reqCtx, VideoClip videoClip) {
		MASVideo newMASVideo = getMASVideo(videoClip.getNewVideoId());
		MASVideo parentVideo = getMASVideo(videoClip.getVideoId());
		if (newMASVideo != null && parentVideo != null) {
			cutVideoAndGenerateStream(videoClip, newMASVideo, parentVideo, reqCtx);
		}
	}

	/**
	 * Older single-clip cut path. The clip, read from the posted JSON when none is given, is set
	 * to state -3 and saved. ffmpeg cuts the parent's file on the video server into a new file,
	 * which becomes a new source video named after the clip with .flv added. addNewMASVideo
	 * promotes it in the parent's category, and the clip records the new video id. A failure is
	 * logged, and an empty string is returned either way.
	 */
	@Override@Deprecated
	public String cutVideo(RequestContext reqCtx, String json, VideoClip vc) {
		String userName = reqCtx.getUserName();
		JSONSerializer jsons = new JSONSerializer();
		List<MASVideo> videos = new ArrayList<MASVideo>();
		List<VideoClip> clips = new ArrayList<VideoClip>();
		FFMpegTool ffmpegTool = assetFileAccessor.getGeneralFFMpeg();
		MASVideo mv = new MASVideo();
		if (vc == null) {
			// the clip the editor posts (JSON of a paged list of clips)
			vc = getVideoClip(jsons.pagedList4JSON(json).get(0).getId());
		}
		{
			vc.setState(-3);
			vc.setBeginProcessingTime(System.currentTimeMillis());
			videoMgr.updateVideoClip(vc, userName);
		}
		try {
			clips.add(vc);
			for (VideoClip c : clips) {
				videos.add(videoMgr.get(c.getVideoId()));
			}
			for (int i = 0; i < videos.size(); i++) {
				// The two lists pair up by index; clips holds exactly one entry, so videos holds
				// one too.
				String path = videoServerManager.getServerPath(videos.get(i)).toString();
				// With a null extension the new path ends in .flv; see cutNewVideoPath.
				String newPath = cutNewVideoPath(clips.get(i), path, null);
				ffmpegTool.cutVideo(clips.get(i), path, newPath, null, 0.0,false);
				File file = new File(newPath);
				SourceVideo sv = sourceVideoManager
						.addNew(file, clips.get(i).getName() + ".flv");
				sv.setCategoryIdOnCreated(videos.get(i).getCategoryId());
				// Null type ids give the new video no extra categories.
				mv = addNewMASVideo(reqCtx, sv, null);
				mv.setLastModifiedUser(userName);
				mv.setCreatedUser(userName);
				videoMgr.update(mv);
				clips.get(i).setNewVideoId(mv.getId());
				clips.get(i).setState(-3);
				videoMgr.updateVideoClip(clips.get(i), userName);
				actionlogManager
						.recordSuccess(reqCtx, mv, "视频已切割: " + mv.getOriginFileName(), null);
			}
			return "";
		} catch (Exception e) {
			LOG.error("解析JSON并调用切割模块出错! json: " + json, e);
			actionlogManager.recordExceptionAndThrow(reqCtx, mv, "视频切割失败: ", null, e);
		}
		return "";
	}

	/**
	 * Only the first clip in the posted JSON is saved. The returned JSON is that clip's page as
	 * the manager reloads it by its new id, and "false" means the JSON held no clip.
	 */
	@Override
	public String saveVideoClip(RequestContext reqCtx, String json) {
		JSONSerializer jsons = new JSONSerializer();
		VideoClip temp = new VideoClip();
		LOG.info("json: " + json);
		{
			try {
				List<VideoClip> clips = jsons.pagedList4JSON(json);
				Iterator<VideoClip> iterator = clips.iterator();
				if (iterator.hasNext()) {
					VideoClip c = iterator.next();
					temp = c;
					String userName = reqCtx.getUserName();
					c.setCreatedUser(userName);
					c.setCreatedTime(System.currentTimeMillis());
					c.setLastModifiedTime(System.currentTimeMillis());
					c.setLastModifiedUser(userName);
					int id = videoMgr.addNewVideoClip(c);
					PagedList<VideoClip> vc = videoMgr.videoClipLastPL(id);
					actionlogManager.recordSuccess(reqCtx, c, "(flash)标引视频成功: " + c.getName(), null);
					return videoClipToJSONSerializer(vc);
				}
			} catch (Exception e) {
				LOG.error("解析json并保存视频标引出错! json: " + json, e);
				actionlogManager.recordExceptionAndThrow(reqCtx, temp, "(flash)标引视频失败: " + (temp == null ? "" : temp.getName()),
						null, e);
			}
		}
		return "false";
	}

	@Override
	public PagedList<VideoClip> listAllVideoClip() {
		return this.videoMgr.videoClipPagedAll();
	}

	@Override
	public PagedList<VideoClip> listAllVideoClip(SearchFilter sf) {
		return this.videoMgr.searchVideoClip(sf);
	}

	/**
	 * Deletes the first clip in the JSON and returns "true". It returns "false" when the list is
	 * empty or a step failed. A failure reaches the action log only when the clip's name had been
	 * read.
	 */
	@Override
	public String delVideoClip(RequestContext reqCtx, String json) {
		JSONSerializer jsons = new JSONSerializer();
		List<VideoClip> clips = new ArrayList<VideoClip>();
		VideoClip temp = new VideoClip();
		{
			try {
				List<VideoClip> clip = jsons.pagedList4JSON(json);
				Iterator<VideoClip> iterator = clip.iterator();
				if (iterator.hasNext()) {
					VideoClip c = iterator.next();
					temp = c;
					String userName = reqCtx.getUserName();
					c.setLastModifiedUser(userName);
					videoMgr.delVideoClip(c);
					actionlogManager.recordSuccess(reqCtx, c, "(flash)标引删除成功: " + c.getName(), null);
					return "true";
				}
			} catch (Exception e) {
				LOG.error("解析json并删除视频标引: " + e);
				if (temp.getName() != null) {
					actionlogManager.recordExceptionAndThrow(reqCtx, temp, "(flash)标引删除失败: " + temp.getName(), null, e);
				}
			}
		}
		return "false";
	}

	/**
	 * Returns "true" after deleting the clip with the given id. Any failure, including an unknown
	 * id, ends in "false", and an action-log entry is written only when the clip was found with a
	 * name.
	 */
	@Override
	public String deleteVideoClip(RequestContext reqCtx, int id) {
		VideoClip temp = new VideoClip();
		MASVideo video = new MASVideo();
		try {
			VideoClip clip = videoMgr.searchVideoClipById(id);
			temp = clip;
			String userName = reqCtx.getUserName();
			clip.setLastModifiedUser(userName);
			videoMgr.delVideoClip(clip);
			actionlogManager.recordSuccess(reqCtx, clip, "(web)标引删除成功: " + clip.getName(), null);
			return "true";
		} catch (Exception e) {
			LOG.error("页面删除视频标引: " + e);
			if (temp != null && temp.getName() != null) {
				actionlogManager.recordExceptionAndThrow(reqCtx, temp, "(web)标引删除失败: " + temp.getName(), null, e);
			}
			if (video.getTitle() != null) {
				actionlogManager.recordExceptionAndThrow(reqCtx, video, "标引相关视频删除失败: " + video.getTitle(), null, e);
			}
		}
		return "false";
	}
	
	/**
	 * Returns false when the video has no clips. Otherwise it returns true after each clip went
	 * through deleteVideoClip, whose own result is not checked.
	 */
	private Boolean deleteVideoClips(RequestContext reqCtx, int videoId){
		List<VideoClip> clips = this.videoMgr.searchVideoClipByVideoId(videoId);
		if(CollectionUtil.isEmpty(clips)){
			return false;
		}else{
			for(VideoClip c : clips){
				this.deleteVideoClip(reqCtx, c.getId());
			}
			return true;
		}
	}

	@Override
	public void updateVideoClipName(VideoClip videoClip) throws MAMException {
		if(videoClip == null){
			throw new MAMException("标引不能为null！");
		}
		videoClip.setName(videoClip.getName());
		this.videoMgr.update(videoClip);
	}
	
	@Override
	public VideoClip getVideoClip(int id) {
		VideoClip clip = videoMgr.searchVideoClipById(id);
		return clip;
	}

	/**
	 * Returns after the first clip in the JSON, so later clips are not updated. Each update stamps
	 * the request user as both creator and last modifier.
	 */
	public String updateVideoClip(RequestContext reqCtx, String json) {
		JSONSerializer jsons = new JSONSerializer();
		List<VideoClip> newClips = new ArrayList<VideoClip>();
		VideoClip temp = new VideoClip();
		try {
			List<VideoClip> clips = jsons.pagedList4JSON(json);
			String userName = reqCtx.getUserName();
			for (VideoClip c : clips) {
				c.setLastModifiedUser(userName);
				c.setCreatedUser(userName);
				videoMgr.updateVideoClip(c, userName);
				int id = c.getId();
				PagedList<VideoClip> vc = videoMgr.videoClipLastPL(id);
				actionlogManager.recordSuccess(reqCtx, c,
						new StringBuilder().append("(flash)标引更新成功: ").append(c.getName()).toString(), null);
				return videoClipToJSONSerializer(vc);
			}
		} catch (Exception e) {
			LOG.error(new StringBuilder().append("解析json并更新视频标引失败, json: ").append(json).toString(), e);
			actionlogManager.recordExceptionAndThrow(reqCtx, temp,
					new StringBuilder().append("(flash)标引更新失败: ").append(temp.getName()).toString(), null, e);
		}
		return "false";
	}

	public Boolean setVideoClipCutedUser(RequestContext reqCtx, VideoClip vc){
		String userName = reqCtx.getUserName();
		vc.setCutedUser(userName);
		videoMgr.updateVideoClip(vc, userName);
		return true;
	}

	/**
	 * Marks the clip with state -2, records the request user as its cutter and saves it.
	 * cutVideoProcessor later reads that user to build the context it cuts under.
	 */
	public Boolean setVideoClipStatce(RequestContext reqCtx, VideoClip vc) {
		String userName = reqCtx.getUserName();
		vc.setState(-2);
		vc.setCutedUser(userName);
		videoMgr.updateVideoClip(vc, userName);
		return true;
	}

	/**
	 * Builds the cut file's path from the source path. The last four characters are taken as the
	 * extension and the clip times go in before it; the extension argument, .flv when null, goes
	 * after. For example, /v/a.mp4 with a clip from 10 to 20 gives /v/a_c10_20.mp4.flv, with the
	 * times printed as the clip's getters return them.
	 */
	private String cutNewVideoPath(VideoClip clip, String path, String extWithDot) {
		String newPath = new StringBuilder().append(path.substring(0, path.length() - 4))
				.append("_c").append(clip.getStartTime()).append("_").append(clip.getEndTime())
				.append(path.substring(path.length() - 4, path.length())).toString();
		newPath = new StringBuilder().append(newPath)
				.append(extWithDot == null ? ".flv" : extWithDot).toString();

		return newPath;
	}

	public void addNewRecommendVideo(RequestContext requestContext, PublishedVideo pv) {
		videoMgr.addNewRecommendVideo(requestContext, pv);
	}

	public void delete(RequestContext requestContext, RecommendVideo rv) {
		videoMgr.deleteRecommendVideo(rv);
	}

	public List<RecommendVideo> listRecommendVideos(int size) {
		return videoMgr.listRecommendVideos(size);
	}

	/**
	 * A recommendation shares the video's id, so that id fetches the published copy. A video that
	 * is no longer published may add null to the list.
	 */
	public List<PublishedVideo> listRecommends(int size) {
		List<RecommendVideo> rvs = listRecommendVideos(size);
		List<PublishedVideo> pvs = new LinkedList<PublishedVideo>();
		for (RecommendVideo rv : rvs) {
			PublishedVideo v = getPublishedVideo(rv.getId());
			pvs.add(v);
		}
		return pvs;
	}

	public PagedList<RecommendVideo> pagedRecommend(SearchFilter sf) {
		return this.videoMgr.pagedRecommend(sf);
	}

	public RecommendVideo getRecommendVideo(int id) {
		return this.videoMgr.getRecommendVideo(id);
	}

	/**
	 * Rejects a null array, then recommends the published copy of each id in order.
	 */
	public void addNewRecommendVideo(RequestContext requestContext, int[] ids) {
		AssertUtil.notNull(ids, "videoIds is null!");
		int[] idArr = ids;
		int length = ids.length;
		for (int i = 0; i < length; i++) {
			Integer videoId = Integer.valueOf(idArr[i]);
			PublishedVideo video = this.videoMgr.getPublishedVideo(videoId);
			addNewRecommendVideo(requestContext, video);
		}
	}

	public String getVideoXMLStr(PagedList<MASVideo> tg) {
		return this.videoMgr.getVideoXMLStr(tg);
	}

	public void setConfigurationManager(IConfigurationManager configurationManager) {
		this.configurationManager = configurationManager;
	}

	/**
	 * The configuration key prefix this service reports.
	 */
	public String getPrefix() {
		return "transcodeManager";
	}

	public void refreshConfigs() {
	}

	public ValidationErrors validateConfigs(Map<String, Configuration> configs) {
		return null;
	}

	public void setBillManager(IBillManager billManager) {
		this.billManager = billManager;
	}

	public void setSubjectManager(ISubjectManager subjectManager) {
		this.subjectManager = subjectManager;
	}

	public void setRepositoryManager(IRepositoryManager repositoryManager) {
		this.repositoryManager = repositoryManager;
	}

	public void setRejectReasonMgr(IRejectReasonManager rejectReasonMgr) {
		this.rejectReasonMgr = rejectReasonMgr;
	}

	public MASVideo getMASVideoBySourceVideoId(int sourceVideoId){
		return videoMgr.getVideoBySourceId(sourceVideoId);
	}

	/**
	 * True only for a filter with exactly one condition, on the subtitle field. A second condition
	 * of any kind makes it false.
	 */
	public boolean isFullTextSearch(SearchFilter sf) {
		if ((sf.getTotalConditions() == 1) && (sf.getCondition(0).getField().equals("subtitle")))
			return true;
		return false;
	}

	/**
	 * Deletes a library video at the request of an external system identified by its client IP. A
	 * missing video is only logged as a warning. Otherwise the IP must map to a push target, and
	 * that target must be the video's consumer app. The request's user id is then switched to the
	 * target's default user, if that user exists, and deleteMASVideo runs. A target that does not
	 * own the video leads to no deletion and no error.
	 */
	public void deleteByFilenameAndSupportTRSVideo(RequestContext reqCtx, String fileName) {
		String wcmIP = reqCtx.getClientIP();
		PushTarget push = null;
		if (StringHelper.isNotEmpty(wcmIP)){
			push = this.videoPushManager.findByAppIp(wcmIP);
		}

		MASVideo  video= this.getMASVideoByFileName(fileName);
		if (video == null)
			this.actionlogManager.recordWarning(reqCtx, null, "第三方请求删除的视频已不存在", fileName, null);
		else
		try {
			// A null target is thrown inside the try, so it surfaces wrapped with the file name
			// like every other MAMException here.
			if (push == null)
				throw new MAMException(new StringBuilder().append("delete fail,your ip is wrong,your pushtarget is:").append(push).toString());
			if(!video.isFromConsumer()){
			}

			if (push.getId() == video.getConsumerAppId()) {
				User user = this.userManager.get(push.getDefaultUserName());
				if (user != null)
					reqCtx.setUserId(user.getId());
				this.deleteMASVideo(reqCtx, video);
			}
		} catch (MAMException e) {
			throw new MAMException(new StringBuilder().append("删除视频失败，视频为：").append(fileName).toString(), e);
		}
	}

	public void setScheduleInfraMgr(SchedulablesMgr scheduleInfraMgr) {
		this.scheduleInfraMgr = scheduleInfraMgr;
	}

	public Recycle getRecycle(int videoId) {
		return this.videoMgr.getRecycle(videoId);
	}

	public void updateSrcVideo(SourceVideo video) {
		sourceVideoManager.update(video);
	}

	public void unlock(MASVideo video, RequestContext requestContext) {
		videoMgr.unlock(video, requestContext);
	}

	@Override
	public void deleteSubtitle(MASVideo video) {
		this.videoMgr.deleteSubtitle(video);
	}

	@Override
	public void increaseDingTimes(RequestContext rc, PublishedVideo video) {
		// The dynamic entry is recorded before the counter changes; increaseCaiTimes below keeps
		// the same order.
		statDynamicManager.record(rc, OperationType.INCREASEDING, video);
		videoMgr.increaseDingTimes(video);
	}

	@Override
	public void increaseCaiTimes(RequestContext requestContext, PublishedVideo video) {
		statDynamicManager.record(requestContext, OperationType.INCREASECAI, video);
		videoMgr.increaseCaiTimes(video);
	}

	@Override
	public void grade4Video(RequestContext requestContext, PublishedVideo video, String score) {
		// Double.valueOf throws NumberFormatException for a non-numeric score, before anything is
		// recorded or changed.
		statDynamicManager.record(requestContext, OperationType.GRADEVIDEO, video, Double.valueOf(score));
		this.videoMgr.grade4Video(video, score);
	}

	/**
	 * Keeps ids in a comma-wrapped list. For example, null gives ",7,"; ",3," with 7 gives
	 * ",3,7,"; and ",3,7," with 7 is returned unchanged. Searching for ",7," keeps 7 from matching
	 * 17.
	 */
	@Override
	public String appendVideoId(String oldValue, int id) {
		if (StringHelper.isEmpty(oldValue)) {
			return new StringBuilder().append(",").append(id).append(",").toString();
		}else {
			if (oldValue.indexOf(new StringBuilder().append(",").append(id).append(",").toString()) != -1) {
				return oldValue;
			}
			else {
				return new StringBuilder().append(oldValue).append(id).append(",").toString();
			}
		}
	}

	/**
	 *  newValue格式如下：
	 *  ","," 或者","1," ...
	 */
	@Override
	public boolean containsVideo(int videoId, String newValue) {
		// Splits on commas and compares each piece as a number, so ",3,7," contains 3 and 7 but
		// not 37.
		if (StringHelper.isEmpty(newValue)) {
			return false;
		}
		String[] videoIds = StringHelper.split(newValue, ",");
		for (int i = 0; i < videoIds.length; i++) {
			if (NumberUtil.parseInt(videoIds[i]) == videoId) {
				return true;
			}
		}
		return false;
	}

	@Override
	public MASVideo findNext(int videoId) {
		return videoMgr.findNext(videoId);
	}

	@Override
	public MASVideo findPrev(int videoId) {
		return videoMgr.findPrev(videoId);
	}

	@Override
	public boolean isFirst(int videoId) {
		return videoMgr.isFirst(videoId);
	}

	@Override
	public boolean isLast(int videoId) {
		return videoMgr.isLast(videoId);
	}

	/**
	 * Deletes a library video outright; a null video does nothing. The published copy is looked up
	 * before the publishing check, then stripped and removed. After that the video's clips are
	 * deleted and a live video's reference is cleared through updateMASVideo. The clip that
	 * produced the video is reset, and clearDelete does the final removal before the log entry.
	 */
	@Override
	public void completeDelete(RequestContext requestContext, MASVideo video) {
		if( video == null )
			return;
		PublishedVideo publishedVideo = videoMgr.getPublishedVideo(video.getId());
		// The check throws for a video being published, so nothing after it runs in that case.
		checkVideoPublisheding(video);
		if( publishedVideo != null )
			deletePublishedVideo(requestContext, video, publishedVideo);
		deleteVideoClips(requestContext, video.getId());
		// Clearing the reference goes through updateMASVideo, so that method's checks and events
		// also apply, including its refusal of a video in ST_PROCESSING.
		if(video.isFromLive()) {
            video.setReferenced(null);
			updateMASVideo(requestContext, video, null);
        }
		// A video cut from a clip has that clip reset to state -1, with its cutting user cleared
		// and the request user as creator and modifier.
		VideoClip vc = videoMgr.getVideoClipFormCutVideo(video.getId());
		if(vc!=null) {
			vc.setState(-1);
			String userName = requestContext.getUserName();
			vc.setCreatedUser(userName);
			vc.setLastModifiedUser(userName);
			vc.setCutedUser(null);
			videoMgr.updateVideoClip(vc, userName);
		}
		videoMgr.clearDelete(video, requestContext);
		this.actionlogManager.recordSuccess(requestContext, video,
				new StringBuilder().append("彻底删除视频: ").append(video.getTitle()).toString(), null);
	}

	/**
	 * 删除已发布视频，并将它从筐、标签、专题、侧栏和推荐中删除
	 * @param publishedVideo
	 */
	private void deletePublishedVideo( RequestContext requestContext, MASVideo video,PublishedVideo publishedVideo ) {
		// A video from a consumer system may be removed only when the caller's IP matches a push
		// target. The LIKE condition looks for the IP followed by a semicolon in the stored
		// CLIENTIP value. Only a null result refuses; an empty list lets the deletion go on.
		if(video.isFromConsumer()){
			SearchFilter sf = SearchFilter.getDefault();
			sf.addCondition("like", "CLIENTIP", new StringBuilder().append(requestContext.getClientIP()).append(";").toString());
			List<PushTarget> list = videoPushManager.findTargetByIp(sf);
			if(list == null){
				LOG.warn("illegal IP ["+requestContext.getClientIP()+"] because the video isFrom " + video);
				throw new MAMException("来自客户系统的视频[" + video.getTitle() + "]不允许进行删除操作，请从客户系统删除!");
			}
		}
		// The published copy is stripped from bills, tags, subjects, the side list and
		// recommendations before its own row is deleted.
		deleteVideoInBill(publishedVideo);
		deleteVideoInPublishedTag(publishedVideo);
		deleteVideoInSubject(publishedVideo);
		deleteVideoInSide(publishedVideo);
		deleteVideoInRecommendVideo(publishedVideo);
		videoMgr.deletePublishedVideo(publishedVideo);

	}

    /**
     * Deletes a library video with safeguards. A pushed video first sends a DELETE event to each
     * push target, and a missing target or a failed push aborts with MAMException. A video with
     * virtual clip children is refused. A consumer video loses only its link when its source still
     * exists; otherwise its source file and records are removed. Then any published copy is
     * stripped and a live reference cleared, and for a non-consumer video the manager delete runs
     * inside the videoDelete events.
     */
    @Override
    public void deleteMASVideo(RequestContext requestContext, MASVideo video) {
        if (video == null) {
            return;
        }
        //已推送过的视频，需向推送目标发送删除事件
        if (video.getPushCount() > 0L) {
            //查找视频的推送任务列表
            List<PushTask> pushTasks = this.videoPushManager.findPushTasksByVideoId(video.getId());
            // Each task is handled in order. A target missing from the push manager aborts the
            // whole deletion after an error entry.
            for (int i = 0; i < pushTasks.size(); i++) {
                PushTask pushTask = pushTasks.get(i);
                //获取推送目标的信息
                PushTarget target = this.videoPushManager.get(pushTask.getTargetId());
                if (null == target) {
                    LOG.error(new StringBuilder("this video can't be deleted due to target is null :").append(pushTask.getTargetId()).toString());
                    this.actionlogManager.recordError(requestContext, video, new StringBuilder("删除视频[ ").append(video.getTitle()).append("]失败").toString(),
                            new StringBuilder("视频已推送到的WCM不存在，推送目标名称： ").append(pushTask.getName()).append(" 推送目标ID : ").append(pushTask.getTargetId()).toString(), null);
                    throw new MAMException(new StringBuilder("无法删除该视频！此视频的推送目标已被删除！推送目标ID ").append(pushTask.getTargetId()).toString());
                }
                //推送目标为WCM时结束检查
                if ("wcm".equals(target.getPusher())) {
                    // A target whose pusher is wcm ends the loop, so the tasks after it get no
                    // delete event.
                    break;
                }
                //将视频删除的信息转换成Map
                Map<String, String> attrs = buildAttributes(video,
                        PushTask.PushEvent.DELETE);
                // The push sends the video's file along with the two attributes from
                // buildAttributes.
                try {
                    //向推送目标发送删除事件
                    String result = this.videoPushManager.doPush(pushTask, video, attrs, this.videoMgr.getFile(video));
                    //推送的结果是失败
                    if ("fail".equals(result)) {
                        LOG.error(new StringBuilder("this video can't be deleted due to pushed, pushTarget ID is").append(pushTask.getTargetId()).toString());
                        // A failed push marks the task SUCCESSFUL and saves it before throwing.
                        // The catch below catches that throw, so the caller sees the connection
                        // message.
                        pushTask.setPushState(PushTask.PushState.SUCCESSFUL);
                        this.videoPushManager.updateTask(pushTask);
                        throw new MAMException(new StringBuilder("已推送的视频无法删除！检查连接 ").append(target.getUrl()).toString());
                    }
                } catch (Exception e) {
                    this.actionlogManager.recordError(requestContext, video, new StringBuilder("删除视频[ ").append(video.getTitle()).append("]失败").toString(),
                    		new StringBuilder("视频已推送到的WCM连接异常，推送目标名称： ").append(pushTask.getName()).append(" WCM地址是 : ").append(target.getUrl()).toString(), e);
                    LOG.error(new StringBuilder("this video can't be deleted due to pushed, pushTarget ID is").append(pushTask.getTargetId()).append("WCM url is : ").append(target.getUrl()).toString(), e);
                    throw new MAMException(new StringBuilder("删除失败，该视频已推送到WCM,请检查WCM连接 ").append(target.getUrl()).toString());
                }
            }
        }
        //存在关联的虚拟剪辑视频时不允许删除
        if (this.videoMgr.listVitualChildVideo(video).size() > 0) {
            // The child list is fetched again for the size and once per id to build the message,
            // which reads e.g. "[12, 15]" from Arrays.toString for two children.
            int videoSize = this.videoMgr.listVitualChildVideo(video).size();
            int[] ids = new int[videoSize];
            for (int i = 0; i < videoSize; i++) {
                ids[i] = this.videoMgr.listVitualChildVideo(video).get(i).getId();
            }
            this.actionlogManager.recordError(requestContext, video, new StringBuilder("删除视频[ ").append(video.getTitle()).append("]失败").toString(),
                    new StringBuilder("该视频有关联的虚拟剪辑视频,虚拟视频ID为").append(Arrays.toString(ids)).toString(), null);
            throw new MAMException(new StringBuilder("删除失败，该视频有关联的虚拟剪辑视频，请先删除对应的虚拟剪辑视频，虚拟视频ID=").append(Arrays.toString(ids)).toString());
        }
        //是否存在发布
        PublishedVideo publishedVideo = this.videoMgr.getPublishedVideo(video.getId());
        // The published copy was fetched above, before any consumer clean-up runs.
        if (video.isFromConsumer()) {
            SourceVideo srcVideo = this.sourceVideoManager.get(video.getSourceVideoId());
            int userId = requestContext.getUserId();
            User user = null;
            // A user id of 0 skips the user lookup.
            if (userId != 0) {
                user = this.userManager.get(userId);
            }
            //如果源视频不为空
            if (srcVideo != null) {
                //清除关联关系
                videoMgr.clearDeleteFromConsumer(video, requestContext);
            } else {
                //源视频不存在时删除源文件及视频记录
                String path = new StringBuilder(String.valueOf(this.repositoryManager.getCurrentRepository().getSourceDirPath())).append(video.getSubPath()).append(video.getName()).toString();
                // The source file path joins the current repository's source directory, the
                // video's sub path and its name, with no separator added.
                File file = new File(path);
                if (file.exists()) {
                    FileUtil.deleteFile(file);
                    LOG.debug("delete srcVideo success.");
                } else {
                    LOG.debug(new StringBuilder("delete srcVideo fail,srcVideo is null.srcVideo id is ").append(video.getSourceVideoId()).toString());
                }
                // The last-modified stamp is saved before the rows are deleted.
                video.setLastModifiedTime(System.currentTimeMillis());
                video.setLastModifiedUser(requestContext.getUserName());
                update(video);
                this.videoMgr.delete(video);
                this.videoMgr.deleteVideoCateWhenDelVideo(video);
                this.sourceVideoManager.delete(srcVideo);
                this.assetFileAccessor.deleteFile(srcVideo, video);
                this.assetFileAccessor.deleteVideoFiles(video, true);
            }
        }
        //如果发布视频存在,则需要先删除发布的信息
        if (publishedVideo != null) {
            deletePublishedVideo(requestContext, video, publishedVideo);
        }
        checkVideoPublisheding(video);
        //直播视频需解除引用
        if (video.isFromLive()) {
            video.setReferenced(null);
            uploadHandle(requestContext, video);
        }
        // For a consumer video no delete happens between these two events; its removal took place
        // earlier.
        EventContext eventCtx = new EventContext(requestContext);
        this.extensionCtrl.dispatchBefore("videoDelete", eventCtx);
        if (!video.isFromConsumer()) {
            videoMgr.delete(video, requestContext);
            this.actionlogManager.recordSuccess(requestContext, video,
                    new StringBuilder("删除视频: ").append(video.getTitle()).toString(),
                    null);
        }
        this.extensionCtrl.dispatchFinish("videoDelete", eventCtx);
    }

    /**
     * A two-entry map holding the video id as a decimal string and the event's toString, e.g.
     * videoId 42 with the DELETE event.
     */
    private Map<String, String> buildAttributes(MASVideo video,
                                                PushTask.PushEvent event) {
        Map<String, String> attrs = new HashMap<String, String>();
        attrs.put("videoId", String.valueOf(video.getId()));
        attrs.put("event", event.toString());
        return attrs;
    }

    // for 上传
    @Override
    public String getExtUpload() {
        return this.sourceVideoManager.getExtUpload();
    }

    @Override
    public boolean serverNotTranscoded() {
        return this.sourceVideoManager.serverNotTranscoded();
    }

    /**
     * 剪切方法
     */
    @Override
    public void cut(String srcImageFile, String destImageFile, Rectangle rect) {

        try {
            // The image is redrawn at its own size into an RGB buffer before cropping, so any
            // alpha channel is dropped. An IOException is logged and swallowed, and the caller is
            // not told.
            Image image = ImageIO.read(new File(srcImageFile));
            BufferedImage bImage = makeThumbnail(image, image.getWidth(null), image.getHeight(null));
            saveSubImage(bImage, rect, new File(destImageFile));
        } catch (IOException e) {
            LOG.error("write json array error:", e);
            e.printStackTrace();
        }

    }

    /**
     * 构建缩略图
     */
    private static BufferedImage makeThumbnail(Image img, int width, int height) throws IOException {
        // Scales with SCALE_SMOOTH into a new TYPE_INT_RGB image of the given size. At the
        // source's own size this amounts to an RGB copy.
        BufferedImage tag = new BufferedImage((int) width, (int) height, BufferedImage.TYPE_INT_RGB);
        Graphics g = tag.getGraphics();
        g.drawImage(img.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null);
        g.dispose();
        return tag;
    }

    /**
     * 将生成图片保存到指定的地址
     */
    private static void saveSubImage(BufferedImage image, Rectangle subImageBounds, File destImageFile) throws IOException {
        // The output format comes from the text after the file name's last dot, e.g. png for
        // thumb.png. getSubimage throws RasterFormatException when the rectangle reaches outside
        // the image.
        String fileName = destImageFile.getName();
        String formatName = fileName.substring(fileName.lastIndexOf('.') + 1);
        BufferedImage subImage = new BufferedImage(subImageBounds.width, subImageBounds.height, BufferedImage.TYPE_INT_RGB);
        Graphics g = subImage.getGraphics();
        g.drawImage(image.getSubimage(subImageBounds.x, subImageBounds.y, subImageBounds.width, subImageBounds.height), 0, 0, null);
        g.dispose();
        ImageIO.write(subImage, formatName, destImageFile);
    }

    @Override
    public PagedList<VideoCategory> pagedVideoCategoriesByType(int id, SearchFilter searchFilter) {
        searchFilter.addEqCondition("categoryId", id);
        return this.videoMgr.pagedVideoCategories(searchFilter);
    }

    /**
     * 得到视频所属的非顶级分类ID
     */
    @Override
    public List<Integer> getVideoTypeIds(MASVideo video) {
        SearchFilter sf = SearchFilter.getDefault();
        sf.addEqCondition("videoId", video.getId());
        List<VideoCategory> videoCates = this.videoMgr.getVideoCates(video.getId());
        List<Integer> videoIds = new ArrayList<Integer>();
        // Keeps only the ids of categories that still exist and have a non-zero parent id, so
        // links to top-level or deleted categories are dropped. For example, links to category 3
        // (parent 0) and category 8 (parent 3) give [8].
        for (VideoCategory videoCate : videoCates) {
            int categoryId = videoCate.getCategoryId();
            Category cat = this.categoryManager.get(categoryId);
            if (cat != null) {
                int parentId = cat.getParentId();
                if (parentId != 0) {
                    videoIds.add(categoryId);
                }
            }
        }
        return videoIds;
    }

    @Override
    public Thumb createFrameByTimePoint(RequestContext requestContext, MASVideo video, double timepoint) {
        return this.videoMgr.createFrameByTimePoint(video, timepoint);
    }

    @Override
    public void update(MASVideo masVideo) {
        this.videoMgr.update(masVideo);
    }

    @Override
    public void update(VideoClip videoClip) {
        this.videoMgr.update(videoClip);
    }

    @Override
    public void update(VideoStream stream) {
        this.videoMgr.update(stream);
    }

    @Override
    public PagedList<PublishedVideo> pagedPublishedVideosByType(PagedList<VideoCategory> videos, SearchFilter sfVideo) {
        // Collects video ids from the current page of category links only, then fetches their
        // published copies through the manager.
        List<VideoCategory> vcs = videos.getPageItems();
        List<Integer> videoIds = new ArrayList<Integer>();
        for (VideoCategory videoCategory : vcs) {
            videoIds.add(videoCategory.getVideoId());
        }
        PagedList<PublishedVideo> masVideos = videoMgr.PagedListPublistedVideosByType(ArrayUtil.toIntArray(videoIds), sfVideo);
        return masVideos;
    }

    /**
     * Null when the video's category no longer exists; otherwise the category's name in the given
     * locale.
     */
    @Override
    public String getCateName(MASVideo video, String locale) {
        int id = video.getCategoryId();
        String name = null;
        Category category = categoryManager.get(id);
        if (category != null) {
            name = category.getCateName(locale);
        }
        return name;
    }

    @Override
    public boolean isMASVideoCanDelete(MASVideo video) {
        if (video == null) {
            return false;
        }
        // Only SUC_DONE, PUBLISHED and FAIL_CONVERT videos can be deleted. Every other status, and
        // a null video, gives false.
        if (video.getStatus() != VideoConst.VideoStatusEnum.SUC_DONE
                && video.getStatus() != VideoConst.VideoStatusEnum.PUBLISHED
                && video.getStatus() != VideoConst.VideoStatusEnum.FAIL_CONVERT) {
            return false;
        }
        return true;
    }

    /**
     * Batch update of all MP4 files. The count of updated files goes to the action log, and a
     * failure is logged rather than thrown.
     */
    @Override
    public void updateMP4ToSupportHP(RequestContext req) {
        try {
            int i = videoMgr.updateMP4ToSupportHTTPProgress();
            this.actionlogManager.recordSuccess(req, null, "完成历史数据处理：为MP4文件增加渐进式播放支持", new StringBuilder(
                    "成功更新了MP4文件，共更新了[ ").append(i).append(" ]个文件").toString());
        } catch (Exception e) {
            this.actionlogManager
                    .recordError(req, null, "历史数据处理失败：为MP4文件增加渐进式播放支持", "更新MP4文件失败", e);
        }
    }

    @Override
    public PagedList<VideoStream> pagedListAllUnsupportHPStreams(SearchFilter sf) {
        return videoMgr.pagedListAllUnsupportHPStreams(sf);
    }

    @Override
    public PagedList<VideoStream> pagedStreams(SearchFilter sf) {
        return videoMgr.pagedStreams(sf);
    }

    @Override
    public int totalStreams(SearchFilter sf) {
        return videoMgr.totalStreams(sf);
    }


    @Override
    public File extractSubtitle(String inputFile) {
        return this.assetFileAccessor.getGeneralFFMpeg().extractSubtitle(inputFile);
    }

    @Override
    public File extractSubtitle(SourceVideo video) {
        return extractSubtitle(this.videoMgr.getSourceVideoPath(video));
    }

    @Override
    public File createSubTitleFile(MASVideo video, String content) {

        // The temporary file sits next to the video's files, named from the video path plus
        // _temp_subtitle.srt.
        String outputFilePath = new StringBuilder(String.valueOf(this.videoMgr.getVideoPath(video))).append("_temp_subtitle.srt").toString();

        File outputFile = new File(outputFilePath);
        FileUtil.createNewFile(outputFile);

        String line;
        // Each content line is written back ending in CRLF, in UTF-8, whatever ending it had;
        // readLine accepts LF, CR or CRLF. A two-line text with LF endings becomes the same two
        // lines, each ended by CRLF. An IOException is printed and the file is returned anyway.
        BufferedReader br = new BufferedReader(new StringReader(content));
        try {
            OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(outputFile), "UTF-8");
            while ((line = br.readLine()) != null) {
                out.write(new StringBuilder(line).append("\r\n").toString());
                out.flush();
            }
            out.close();
        } catch (IOException e) {

            e.printStackTrace();
        }

        return outputFile;
    }

    @Override
    public String validateSubtitleFile(File file) {
        return this.videoMgr.validateSubtitleFile(file);
    }

    /**
     * Stores the stream, adds it to the in-memory video and saves the video, so the video's stream
     * list stays in step. cutVideoAndGenerateStream calls it once per cut stream.
     */
    @Override
    public void addNewVideoStream(RequestContext reqCtx, MASVideo video, VideoStream videoStream) {
        this.videoMgr.addNewVideoStream(video, videoStream, null);
        video.addVideoStream(videoStream);
        update(video);

    }

    @Override
    public List<VideoStream> listMultiStream(SearchFilter sf) {
        return this.videoMgr.listMultiStream(sf);
    }

    /**
     * Any Throwable, not just an Exception, is logged with the stream's details.
     */
    @Override
    public void deleteVideoStream(RequestContext reqCtx, VideoStream videoStream) {
        try {
            this.videoMgr.deleteVideoStream(videoStream);

            this.actionlogManager.recordSuccess(reqCtx, videoStream, "删除码流成功", new StringBuilder("码流详细信息：").append(videoStream).toString());
        } catch (Throwable e) {
            this.actionlogManager.recordExceptionAndThrow(reqCtx, videoStream, "删除码流失败", new StringBuilder("码流详细信息：").append(videoStream).toString(), e);
        }
    }

    @Override
    public List<MASVideo> listMASVideoBySample(int sampleId) {
        return videoMgr.listMASVideoBySample(sampleId);
    }

    /**
     * updateVideosInSample:(更新样本库中的样本视频). <br/>
     *
     * @param requestContext
     * @param sampleId
     * @param videoIds
     */
    @Override
    public void updateVideosInSample(RequestContext requestContext,
                                     int sampleId, int[] videoIds) {
        // Both arrays are computed from the sample's stored videos before anything changes.
        // ArrayUtil.getArrayValuesExceeded is applied to the requested and stored ids in opposite
        // argument order.
        int[] addVideosInSample = getAddVideosInSample(sampleId, videoIds);
        int[] delVideosInSample = getDelVideosInSample(sampleId, videoIds);
        // updateSampleVideo runs the deletions before the additions.
        updateSampleVideo(sampleId, delVideosInSample, addVideosInSample);

        // The sample must exist, since its title is read for the log without a check.
        Sample sample = this.sampleManager.find(sampleId);//根据id得到Sample
        LOG.info(new StringBuilder("there are ").append(addVideosInSample.length).append(" videos add to sample and ").append(delVideosInSample.length).append(" videos delete from sample, the sample's title is ").append(sample.getTitle()).toString());
        this.actionlogManager.recordSuccess(requestContext,sample , new StringBuilder("更新样本库[").append(sample.getTitle()).append("]的样本视频").toString(),null);

    }

    /**
     * updateSampleVideo:(刷新样本视频表). <br/>
     *
     * @param sampleId
     * @param delVideosInSample
     * @param addVideosInSample
     */
    private void updateSampleVideo(int sampleId, int[] delVideosInSample,
                                   int[] addVideosInSample) {
        deleteSampleVideo(sampleId, delVideosInSample);
        addNewSampleVideo(addVideosInSample, sampleId);
    }

    /**
     * addNewSampleVideo:(添加新的样本视频). <br/>
     *
     * @param addVideosInSample
     * @param sampleId
     */
    private void addNewSampleVideo(int[] addVideosInSample, int sampleId) {
        // The sample is fetched again for every added video, and the sample service does the
        // linking.
        if (!(addVideosInSample.length == 0)) {
            for (int i = 0; i < addVideosInSample.length; i++) {
                MASVideo video = getMASVideo(addVideosInSample[i]);
                Sample sample = this.sampleManager.get(sampleId);
                this.sampleService.addSampleVideo(video, sample);
            }
        }
    }

    /**
     * deleteSampleVideo:(删除样本视频). <br/>
     *
     * @param sampleId
     * @param delVideosInSample
     */
    private void deleteSampleVideo(int sampleId, int[] delVideosInSample) {
        if (!(delVideosInSample.length == 0)) {
            for (int i = 0; i < delVideosInSample.length; i++) {
                // Each removal finds the single link row for the sample and video pair and hands
                // it to the sample service.
                SearchFilter sf = SearchFilter.getDefault();
                sf.addEqCondition("sampleId", sampleId);
                sf.addEqCondition("videoId", delVideosInSample[i]);
                SampleVideo sampleVideo = this.sampleVideoManager
                        .findUnique(sf);
                this.sampleService.deleteSampleVideo(sampleVideo);
            }
        }
    }

    /**
     * getDelVideosInSample:(得到样本库中要删除的视频). <br/>
     *
     * @param sampleId
     * @param videoIds
     * @return
     */
    private int[] getDelVideosInSample(int sampleId, int[] videoIds) {
        int[] oldVideosInSample = getOldVideosInSample(sampleId);
        int[] delVideosInSample = ArrayUtil.getArrayValuesExceeded(
                oldVideosInSample, videoIds);
        return delVideosInSample;
    }

    /**
     * getAddVideosInSample: 得到样本库中要增加的视频. <br/>
     *
     * @param sampleId
     * @param videoIds
     * @return
     */
    private int[] getAddVideosInSample(int sampleId, int[] videoIds) {
        int[] oldVideosInSample = getOldVideosInSample(sampleId);
        int[] addVideosInSample = ArrayUtil.getArrayValuesExceeded(videoIds,
                oldVideosInSample);
        return addVideosInSample;
    }

    /**
     * getOldVideosInSample:(选中样本已关联的视频数组). <br/>
     *
     * @param sampleId
     * @return
     */
    private int[] getOldVideosInSample(int sampleId) {
        // Maps the sample's link rows to their video ids, keeping the order the manager returns.
        SampleVideo[] oldSampleVideos = this.sampleVideoManager
                .getSampleVideos(sampleId);//根据sampleId得到此样本的全部视频

        int[] oldVideosInSample = new int[oldSampleVideos.length];
        for (int i = 0; i < oldVideosInSample.length; i++) {
            oldVideosInSample[i] = oldSampleVideos[i].getVideoId();
        }
        return oldVideosInSample;
    }

    @Override
    public boolean isVideoSplitUsable() {
        return this.assetFileAccessor.isVideoSplitUsable();
    }

    @Override
    public String getSourceVideoDir(SourceVideo sourceVideo) {
        return this.repositoryManager.getSourceDir(sourceVideo);
    }

	public void setPlayHistoryManager(IPlayHistoryManager playHistoryManager) {
		this.playHistoryManager = playHistoryManager;
	}

	public void setUrlHelper(UrlHelper urlHelper) {
		this.urlHelper = urlHelper;
	}

	public void setExtensionCtrl(ExtensionCtrl extensionCtrl) {
		this.extensionCtrl = extensionCtrl;
	}

	public String getSourceVideoDestDir(SourceVideo sourceVideo) {
		return this.repositoryManager.getDestDir(sourceVideo);
	}

	public int insertVideoStream(VideoStream videoStream) {
		return this.videoMgr.insertVideoStream(videoStream);
	}

	/**
	 * Answers template attributes for a PublishedVideo; any other mapped object, and any unknown
	 * key, gives null. durationFormat, thumbUrl, calculatedRank, httpStreamUrl and subtitle are
	 * answered from the video alone. Every other key first builds a web request context and the
	 * video's stream URL, then is matched against the URL, play-history, JSON and player-mode
	 * keys.
	 */
	@SuppressWarnings("rawtypes")
	public Object getExtraProperty(
			PublishObject publishable, String key,
			TagContext tagContext) {
		Object obj = publishable.getMappedObject();
		if (obj instanceof PublishedVideo) {
			final PublishedVideo masVideo = (PublishedVideo) obj;
			if (key.equalsIgnoreCase("durationFormat")) {
				int duration = masVideo.getDuration();
				// Seconds are split into hours, minutes and seconds. Hours appear only when
				// non-zero and are not padded: 3725 gives 1:02:05, 3605 gives 1:00:05 and 65 gives
				// 01:05.
				int hour = duration / 3600;
				int min = (duration % 3600) / 60;
				int second = duration % 60;
				StringBuilder sb = new StringBuilder();
				if (hour > 0) {
					sb.append(hour).append(":");
				}
				if (min > 0) {
					sb.append(new DecimalFormat("00").format(min)).append(":");
				} else {
					sb.append("00").append(":");
				}
				sb.append(new DecimalFormat("00").format(second));
				return sb.toString();

			} else if (key.equalsIgnoreCase("thumbUrl")) {
				return this.urlHelper.getThumbUrl(masVideo, null);
			} else if (key.equalsIgnoreCase("calculatedRank")) {
				return masVideo.calculateRank();
			} else if (key.equalsIgnoreCase("httpStreamUrl")) {
				return this.videoServerManager.getHttpStreamUrl(masVideo,
						masVideo.getAdobeHttpDynamicStreamFileName());
			} else if (key.equalsIgnoreCase("subtitle")) {
				return getSubtitle(masVideo, null);
			} else {
				// Reached for any other key, so an unknown key still costs the stream URL
				// computation before null is returned.
				RequestWrapper requestWrapper = tagContext
						.getGeneratorSession()
						.getRequestWrapper();

				RequestContext requestContext = RequestContext
						.getWebRequestContext(requestWrapper.getRequest());
				StreamUrl streamUrl = videoServerManager
						.getAssetUrl(masVideo,
								requestContext);
				if (key.equalsIgnoreCase("httpUrl") || key.equalsIgnoreCase("playstreamUrl.httpUrl")) {
					return streamUrl.getHttpUrl();
				} else if (key.equalsIgnoreCase("streamingBaseUrl") || key.equalsIgnoreCase("playstreamUrl.streamingBaseUrl")) {
					return streamUrl.getStreamingBaseUrl();
				} else if (key.equalsIgnoreCase("streamName") || key.equalsIgnoreCase("playstreamUrl.streamName")) {
					return streamUrl.getStreamName();
				} else if (key.equalsIgnoreCase("playHistory.startTime")) {
					PlayHistory playHistory = playHistoryManager
							.getByUserIdAndVideoId(
									requestContext.getUserName(),
									masVideo.getId());
					// A user with no play history for this video gets an empty string.
					if (playHistory == null) {
						return "";
					} else {
						return playHistory.getPlayTime();
					}
				} else if (key.equalsIgnoreCase("json")) {

					return buildJSonArrStr(masVideo.getId(),
							requestContext.getRequest());
				} else if (key.equalsIgnoreCase("urlHelper.isRTMPPlay")) {
					return urlHelper.isRTMPPlay();
				} else if (key.equalsIgnoreCase("urlHelper.isHDSMode")) {
					return urlHelper.isHDSMode(masVideo);
				}

			}
		}
		return null;
	}

	/**
	 * Lists the twelve keys that getExtraProperty serves. getExtraProperty also accepts the short
	 * forms httpUrl, streamingBaseUrl and streamName.
	 */
	public String[] specialTagAttribute() {
		return new String[]{"httpStreamUrl", "thumbUrl", "calculatedRank",
				"subtitle", "urlHelper.isHDSMode", "urlHelper.isRTMPPlay",
				"json", "playHistory.startTime", "playstreamUrl.streamName",
				"playstreamUrl.httpUrl", "playstreamUrl.streamingBaseUrl",
				"durationFormat"};
	}

	public PublishedVideo getPublishObjectById(int id) {
		return this.videoMgr.getPublishedVideo(id);
	}

	public Class<PublishedVideo> getTagClass() {
		return PublishedVideo.class;
	}

	public void publishVideoStream(VideoStream videoStream,
			MASVideo video) {
		this.videoMgr.publishVideoStream(videoStream, video);
	}

	/**
	 * The path must contain a slash; with none, lastIndexOf gives -1 and substring(0, -1) throws
	 * StringIndexOutOfBoundsException. The part after the last slash is then looked up as a
	 * library file name.
	 */
	public MASVideo getVideoByFileNameInWCM(String fileNameInWCM) {
		// 去掉目录部分，只保留文件名
		String beginName = StringHelper.smartAppendSlashToEnd(fileNameInWCM
				.substring(0, fileNameInWCM.lastIndexOf("/")));
		String fileName = StringHelper.substring(fileNameInWCM, beginName);
		return getMASVideoByFileName(fileName);
	}

	/**
	 * Creates a video from raw upload bytes. The bytes are written to the next source file name in
	 * the current repository. A source video is registered with the user name as both creator and
	 * consumer app, placed in the first category from listFirstThousandLevelOneCategory(false),
	 * and turned into a library video by the manager, and a processing job is queued. Unlike
	 * addNewMASVideo, this handles no tags, filter words or user counters. Returns JSON describing
	 * the new video.
	 */
	public String createByUpload(String userName,
			byte[] fileByte, String fileName, String title, String content,
			String type, String jsonOrXml) {
		Repository repository = this.repositoryManager
				.getCurrentRepository();
		MASRepoFileNameGenerator fileNameGenerator = new MASRepoFileNameGenerator(
				repository);
		File fileDst = fileNameGenerator.generateNextSourceName(fileName);
		// A failed write is logged as a system error, and the method goes on to register the file
		// anyway.
		try {
			FileUtil.writeFile(fileDst, fileByte);
		} catch (Exception e) {
			LOG.error("fail to write file " + fileName + ", userName: ["
					+ userName + "]", e);
			actionlogManager.recordSystemError(
					"写文件失败", "文件名：" + fileName + "，用户名：" + userName, e);
		}

		SourceVideo srcVideo = this.sourceVideoManager
				.addNew(fileDst, fileName);
		srcVideo.setCreatedUser(userName);
		srcVideo.setConsumerApp(userName);
		// The category list must not be empty, since its first element is read.
		final List<Category> categories = this.categoryManager
				.listFirstThousandLevelOneCategory(false);
		srcVideo.setCategoryIdOnCreated(categories.get(0).getId());
		if (content != null) {
			srcVideo.setIntro(content);
		}

		srcVideo.setOriginName(fileName);
		srcVideo.setTitle(title);
		MASVideo video = videoMgr.addNew(srcVideo);
		// The source keeps the new video's id as its derived id before the job is queued.
		srcVideo.setDerivedVideoIds(String.valueOf(video.getId()));
		this.sourceVideoManager.update(srcVideo);
		processManager.addNewJobByMASVideo(video);

		actionlogManager.recordSystemEvent(
				"通过soap接口上传视频成功", "视频：" + video);

		// The response carries masId, the URL-encoded title and DocContent, assetType VIDEO, and
		// textContent only when the video has a subtitle. A JSON error keeps the keys added so
		// far.
		JSONObject json = new JSONObject();
		try {
			json.put("masId", video.getId());
			json.put("title", UrlUtil.encode(video.getTitle()));
			json.put("assetType", "VIDEO");
			json.put("DocContent", UrlUtil.encode(video.getIntro()));
			if (video.hasSubtitle()) {
				json.put("textContent", video.getSubtitle());
			}
		} catch (JSONException e) {
			LOG.error("创建json失败，视频是：" + video);
		}
		return json.toString();
	}

	/**
	 * Records which live channel and record plan produced a video. planCreateTime joins today's
	 * date as yyyy-MM-dd, a space and the plan's start time. getOtherRecordVideos uses that value
	 * as the key for videos of the same plan run.
	 */
	public RecordVideo addNewRecordVideo(MASVideo video, Live live,
			RecordPlan recordPlan) {
		RecordVideo recordVideo = new RecordVideo();
		recordVideo.setVideoId(video.getId());
		recordVideo.setVideoTitle(video.getTitle());
		recordVideo.setLiveId(live.getId());
		recordVideo.setLiveName(live.getName());
		recordVideo.setRecordPlanId(recordPlan.getId());
		recordVideo.setPlanCreateTime(DateUtil.formatMillis(System
				.currentTimeMillis(), "yyyy-MM-dd")
				+ " "
				+ recordPlan
				.getStartTime());
		this.videoMgr.insertRecordVideo(recordVideo);
		return recordVideo;
	}

	/**
	 * Deletes a video for the SOAP layer and reports the outcome as JSON with result OK or fail.
	 * It follows completeDelete's steps, but strips the published copy without the consumer IP
	 * check and finishes with clearDeleteFromSoap. Every failure is swallowed, so the caller gets
	 * a JSON string in all cases.
	 */
	public String completeDeleteByVideoId(
	        RequestContext requestContext, int videoId) {
		JSONObject result = new JSONObject();
		try {
			try {
				MASVideo video = videoMgr.get(videoId);
				if (video != null) {
					// 先删除 publishedVideo
					PublishedVideo publishedVideo = videoMgr
							.getPublishedVideo(video.getId());
					if (publishedVideo != null) {
						deletePublishedVideoForSoap(requestContext,
								video, publishedVideo);
					}
					// 再删除video
					checkVideoPublisheding(video);
					deleteVideoClips(requestContext, video.getId());

					if (video.isFromLive()) {
						video.setReferenced(null);
						updateMASVideo(requestContext, video, null);
					}
					VideoClip vc = videoMgr.getVideoClipFormCutVideo(video
							.getId());
					if (vc != null) {
						vc.setState(-1);
						String userName = requestContext.getUserName();
						vc.setCreatedUser(userName);
						vc.setLastModifiedUser(userName);
						vc.setCutedUser(null);
						videoMgr.updateVideoClip(vc, userName);
					}
					videoMgr.clearDeleteFromSoap(video, requestContext);

					actionlogManager.recordSuccess(
							requestContext, video, "彻底删除视频: "
									+ video.getTitle(), null);
					result.put("result", "OK");
				} else {
					result.put("result", "fail");
				}

			} catch (Exception e) {
				result.put("result", "fail");
			}
		} catch (Throwable t) {
		}
		return result.toString();
	}

	/**
	 * Same stripping as deletePublishedVideo, without the consumer IP check.
	 */
	public void deletePublishedVideoForSoap(
	        RequestContext requestContext, MASVideo video, PublishedVideo pubVideo) {
		deleteVideoInBill(pubVideo);
		deleteVideoInPublishedTag(pubVideo);
		deleteVideoInSubject(pubVideo);
		deleteVideoInSide(pubVideo);
		deleteVideoInRecommendVideo(pubVideo);
		videoMgr.deletePublishedVideo(pubVideo);
	}

	/**
	 * The video must exist; its metadata object is serialized to JSON as is.
	 */
	public String getMetadata(RequestContext requestContext,
			int videoId) {
		MASVideo video = videoMgr.get(videoId);
		VideoMetadata metadata = video.getMetadata();
		return JSONUtil.toJSON(metadata);
	}

	/**
	 * Only the title is taken from the JSON. It is written to both the library video and its
	 * published copy, which must exist. A video being published or in ST_PROCESSING is refused.
	 * The response JSON holds the keys id, duraton, width and height, spelled exactly so.
	 */
	public String updateMASVideoForSoap(
			RequestContext requestContext, int id,
			String json) {
		MASVideo video = videoMgr.get(id);
		checkVideoPublisheding(video);
		if (video.getStatus() == VideoConst.VideoStatusEnum.ST_PROCESSING) {
			throw new MAMException("正在处理中的视频[" + video.getTitle()
					+ "]不允许进行修改操作，请等待转码结束!");
		}
		String title = JSONUtil.getValue(json, "title");

		// A published consumer video keeps PUBLISHED status; any other video's status is left
		// unchanged.
		if (video.isPublished() && video.isFromConsumer()) {
			video.setStatus(VideoConst.VideoStatusEnum.PUBLISHED);
		}
		video.setTitle(title);
		PublishedVideo pVideo = videoMgr.getPublishedVideo(id);
		pVideo.setTitle(title);
		try {
			videoMgr.update(video,
					requestContext);
			videoMgr.update(pVideo);
			actionlogManager.recordSuccess(
					requestContext, video, "修改视频: " + video.getTitle(), null);
		} catch (Exception e) {
			actionlogManager.recordExceptionAndThrow(
					requestContext, video, "修改视频: " + video.getTitle(), null, e);
		}
		JSONObject responseJson = new JSONObject();
		try {
			responseJson.put("id", video.getId());
			responseJson.put("duraton", video.getDuration());
			responseJson.put("width", video.getWidth());
			responseJson.put("height", video.getHeight());
		} catch (JSONException e) {
			LOG.error("拼接json出错" + e);
		}

		return responseJson.toString();
	}

	// 返回转码进度：1 成功，-1 失败，0 转码中
	public int queryScheduleByVideoId(RequestContext requestContext,
			int id) {
		MASVideo video = videoMgr.get(id);
		// hasTranscoded is checked before the status, so a transcoded video returns 1 even when
		// its status is FAIL_CONVERT. Any other video that has not failed counts as in progress
		// and returns 0.
		if (video.hasTranscoded()) {
			//转码成功
			return 1;
		} else if (video.getStatus() == VideoConst.VideoStatusEnum.FAIL_CONVERT) {
			//转码失败
			return -1;
		} else {
			//转码中
			return 0;
		}
	}

	public RecordVideo getRecordVideo(int recordVideoId) {
		return this.videoMgr.getRecordVideo(recordVideoId);
	}

	/**
	 * A video in category 12 gives category_12; an unknown video id gives *.
	 */
	@Override
	public String buildIdentifier(int id) {
		MASVideo video = videoMgr.get(id);
		if (video == null) {
			return "*";
		}
		return "category_" + video.getCategoryId();
	}

	@Override
	public String buildIdentifierByParentId(int id) {
		return "category_" + id;
	}

	/**
	 * True when any TV live calendar entry refers to the video.
	 */
	public boolean isRelatedTVLive(int videoId) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("videoId", videoId);
		List<TVLiveCalendar> calendars = tvliveManager.listTVLiveCalendar(sf);
		if (calendars.size() > 0) {
			return true;
		}
		return false;
	}

	public void oldVideoStatus(RequestContext reqCtx) {
		this.videoMgr.oldVideoStatus(reqCtx);
	}

	@Override
	public void doUpdate(Version oldVersion, Version currVersion)
			throws RuntimeException {
		// Upgrade step: empty category names are filled first, then missing creator data.
		updateEmptyCategoryName();
		updateEmptyUserMessage();
	}

	/**
	 * Repairs videos whose createdUserId is 0 in the library, published and recycle tables, 100 at
	 * a time. The filter is never advanced; each pass refetches the first page, and progress
	 * relies on each processed row getting a createdUserId other than 0 so that it leaves the
	 * result. The same filter object serves all three loops.
	 */
	private void updateEmptyUserMessage() {
		SearchFilter sf = SearchFilter.getSearchFilter(0, 100);
		sf.addEqCondition("createdUserId", 0);
		PagedList<MASVideo> videos = videoMgr.paged(sf);
		while (videos.size() > 0) {
			for (int i = 0; i < videos.size(); i++) {
				MASVideo video = videos.get(i);
				updateUserMessageByVideo(video);
			}
			LOG.info("update video message about createUser,totally update "
					+ "videos :" + videos.getPageSize());
			videos = videoMgr.paged(sf);
		}

		PagedList<PublishedVideo> publishedVideos = videoMgr
				.pagedPublishedVideo(sf);
		while (publishedVideos.size() > 0) {
			for (int i = 0; i < publishedVideos.size(); i++) {
				PublishedVideo video = publishedVideos.get(i);
				updateUserMessageByVideo(video);
			}
			LOG.info("update publishedVideo message about createUser,totally "
					+ "update publishedVideos :" + publishedVideos.getPageSize());
			publishedVideos = videoMgr.pagedPublishedVideo(sf);
		}

		PagedList<Recycle> recycles = videoMgr.pagedRecycles(sf);
		while (recycles.size() > 0) {
			for (int i = 0; i < recycles.size(); i++) {
				Recycle video = recycles.get(i);
				updateUserMessageByVideo(video);
			}
			LOG.info("update recycle message about createUser,totally "
					+ "update recycles :" + recycles.getPageSize());
			recycles = videoMgr.pagedRecycles(sf);
		}
	}

	/**
	 * Picks creator nickname and id by case, and the first match wins. IMPORT by MAS.SYSTEM gets
	 * the import placeholder, and RECORD by MAS.SYSTEM the system placeholder. An empty creator
	 * name gets the USER_NULL triple, name included, and a name with no matching user gets the
	 * deleted placeholder. Otherwise the user's own nickname and id are used. The video is saved
	 * in every case.
	 */
	private void updateUserMessageByVideo(MASVideo video) {
		String createdUserName = video.getCreatedUser();
		User user = userManager.get(createdUserName);
		if (VideoConst.CreatedManner.IMPORT.equals(video.getCreatedManner())
				&& "MAS.SYSTEM".equals(createdUserName)) {
			video.setCreatedUserNickname(USER_IMPORT);
			video.setCreatedUserId(USER_IMPORT_ID);
		} else if (VideoConst.CreatedManner.RECORD.equals(
				video.getCreatedManner())
				&& "MAS.SYSTEM".equals(createdUserName)) {
			video.setCreatedUserNickname(USER_SYSTEM);
			video.setCreatedUserId(USER_SYSTEM_ID);
		} else if (StringHelper.isEmpty(createdUserName)) {
			video.setCreatedUser(USER_NULL);
			video.setCreatedUserNickname(USER_NULL);
			video.setCreatedUserId(USER_NULL_ID);
		} else if (user == null) {
			video.setCreatedUserNickname(USER_DELETED);
			video.setCreatedUserId(USER_DELETED_ID);
		} else {
			video.setCreatedUserNickname(user.getNickName());
			video.setCreatedUserId(user.getId());
		}
		videoMgr.update(video);
	}

	/**
	 * Fills categoryName for every video where it is null, with one field update per video.
	 * Category ids of 0 or less are skipped, and any other id must still resolve to a category.
	 */
	private void updateEmptyCategoryName() {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addIsNullCondition("categoryName");
		@SuppressWarnings("unchecked")
		List<MASVideo> videoList = videoMgr.listAllObjects(sf);
		for (MASVideo video : videoList) {
			int cateId = video.getCategoryId();
			if (cateId <= 0) {
				// categoryId 不大于 0 时不作处理
				continue;
			}
			String cateName = categoryManager.get(cateId).getName();
			videoMgr.update(video.getId(), "categoryName", cateName);
			LOG.info("update empty categoryName Video: " + video);
		}
	}

	public PublishedVideo getPublishObject(SearchFilter sf) {
		return videoMgr.findFirstPublished(sf);
	}

	public PagedList<PublishedVideo> pagePublishObjects(SearchFilter sf) {

		return pagedPublishedVideos(sf);
	}

	public MASVideo getNext4Search(SearchFilter sf, int videoId) {
		return videoMgr.getNext4Search(sf, videoId);
	}

	public MASVideo getNextVideo(int videoId) {
		return videoMgr.getNextVideo(videoId);
	}

	/**
	 * True only when the video itself allows removal, no TV live calendar entry or live refers to
	 * it, and its referenced field is empty.
	 */
	public boolean canRemove(MASVideo video) {
		/**判断是否是正在转码中,是否被关联.
		 *关联节目单，直播，被转码产生剪辑描述
		 **/

		final boolean canRemove = video.canRemove();
		final int videoId = video.getId();
		final boolean isRelatedTV = isRelatedTVLive(videoId);
		int[] liveIds = liveManager.getRelatedLiveByVideoId(videoId);
		final boolean isRelatedLive = (liveIds.length > 0);
		if (canRemove && !isRelatedTV && !isRelatedLive
				&& StringHelper.isEmpty(video.getReferenced())) {
			return true;
		}
		return false;
	}

	/**
	 * Checks only the video's own canRemove, not the live and calendar checks of this class's
	 * canRemove. A failing deletion is logged and the loop moves on to the next id.
	 */
	public void deleteVideos(int[] ids,
			final RequestContext requestContext) {
		for (int videoId : ids) {
			final MASVideo masVideo = videoMgr.get(videoId);
			if (masVideo.canRemove()) {
				try {
					deleteMASVideo(requestContext, masVideo);
				} catch (final Exception e) {
					actionlogManager.recordError(
							requestContext, masVideo, "删除视频失败",
							"视频Id：" + masVideo.getId() + "，原因："
									+ ExceptionUtil.friendlyShow(e),
							e);
				}
			}
		}

	}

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
		for(int recycleId : ids) {
			this.clearRecycle(reqCtx, recycleId);
		}
	}
	@Override
	public void restoreVideos(int [] ids , RequestContext reqCtx) {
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
		// For example, repository path /data/repo/, sub path 2/ and file a.jpg give
		// /data/repo/public/2/a.jpg. No separators are added, so each part must carry its own
		// slashes.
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
		// Same file-name extraction as getVideoByFileNameInWCM, including its need for a slash,
		// but resolved to a published copy.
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
	
	/**
	 * Parses the player's JSON, records the play and returns stream JSON. Any exception is logged
	 * and turned into the error JSON below, so the caller gets JSON rather than an exception.
	 */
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
	
	/**
	 * err holds the exception message, and clipPoints, streams and streamsMap are present but
	 * empty.
	 */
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
		// A VOD play records a PLAYVIDEO dynamic and the third-party asset before the stream and
		// clip JSON is built. A LIVE play records PLAYLIVE and returns only the live streams map.
		switch ( clientPlayerInfo.getAssetType() ) {
		case VOD:
			MASVideo video = this.retrieveVideoPlayerObject( fromFront , clientPlayerInfo);// 由前台传入的视频查询已经提取到正式发布库(我们更关心正式库中的信息)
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
		// Front requests may play only published copies. Console requests fall back from the
		// library to the recycle bin, so deleted videos can still be played there.
		int requestVideoId = clientPlayerInfo.getVideoId();
		MASVideo video = null;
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
		// The front sees only published lives, the console any live.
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
	
	/**
	 * Builds a streamsMap keyed by each stream's bitrate key; Android players are not given HIGH
	 * or ORIGINAL streams. Streams sharing a bitrate key overwrite each other, so the last one in
	 * the low-to-high list wins.
	 */
	private String jsonLiveStreams(Live live , Player player , RequestContext rqCtx) throws JSONException {
		JSONBuilder jsonBuilder = new JSONBuilder();
		List<StreamUrl> liveUrls = videoServerManager.getLiveUrlsFromLowToHigh(live, rqCtx);
		JSONObject jsonStreamsMap = new JSONObject();
		for(StreamUrl liveStream : liveUrls){
			StreamBitrateType streamBitrate = liveStream.getStreamBitrateType();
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
		// Flash gets the RTMP base URL and stream name. HTML5 gets an HLS playlist under aURL, and
		// Android, iPad and iPhone get the same playlist under iURL. Any other player gets an
		// empty object.
		switch ( player ) {
		case FLASH:
			json.put("label", streamBitrate.getDefaultName());
			json.put("rtmpNCURL", streamUrl.getStreamingBaseUrl());
			json.put("streamName", streamUrl.getStreamName());
			break;
		case HTML5:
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
		if( video.isVitualCutVideo() ){// 如果是虚拟切片，那么采用源视频来提取视频文件的相关信息。
			int parentVideoId = video.getParentVideoId();
			video = this.videoMgr.get( parentVideoId);
			if( video == null ){
				video = this.getRecycle( parentVideoId );
			}
		}
		// The streams iterated are the ones passed in; only the video used for URL calculation may
		// have been swapped for the parent. Streams sharing a bitrate key overwrite each other.
		for (VideoStream stream : streams) {
			StreamBitrateType streamBitrate = stream.getStreamBitrateType();
			if( (player == Player.ANDROID || player == Player.IPHONE ) && ( streamBitrate == StreamBitrateType.HIGH || streamBitrate == StreamBitrateType.ORIGINAL ) ){
				//.. 如果客户端是安卓手机和IPhone，那么不予提供高码率和原画码流。
			}else{
				StreamUrl streamUrl = this.videoServerManager.calcStreamUrl(video, stream, rqCtx);
				JSONObject streamJson = jsonVideoStream(video, player, stream, streamUrl);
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
		// && binds tighter than ||, so the video is marked virtual when it is a virtual cut, or a
		// physical cut not yet processed. In that case its start and end times are sent as well.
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
			// Each clip point carries only its name and start time, with an empty picture.
			json.put("pic", "");
			jAry.put(json);
		}
		return jAry;
	}
	
	/**
	 * Flash gets the HTTP URL, RTMP base and stream name from the computed StreamUrl. HTML5,
	 * Android, iPad and iPhone get plain HTTP URLs built from the stream's file name, with aURL
	 * and dURL, or iURL and dURL, holding the same URL.
	 */
	private JSONObject jsonVideoStream(MASVideo video,
			Player player, VideoStream stream, StreamUrl streamUrl) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("label", stream.getBitrateName());
		switch ( player ) {
		case FLASH:
			json.put("httpURL", streamUrl.getHttpUrl());
			json.put("rtmpNCURL", streamUrl.getStreamingBaseUrl());
			json.put("streamName", streamUrl.getStreamName());
			break;
		case HTML5:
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
	
	/**
	 * Null for a null stream. The origin file gets a fixed label; any other stream gets the
	 * display name of the bitrate parsed from its file name.
	 */
	String friendlyShow(VideoStream stream) {
		if (stream == null) return null;
        String text = "";
        if (stream.isOriginFile()) {
        	text = "原画";
        } else{
        	text = this.videoMgr.getDisplayNameForBitrate(stream.extractBitrateFromFileName());
        }
        return text;
	}
	/**
	 * Queues a record of which third-party app played the video. It needs an appKey request
	 * parameter and a positive docId, and skips pairs that are already stored or already queued. A
	 * queue of more than 1000 entries is flushed before the new record is added, and an unknown
	 * app key adds nothing.
	 */
	private void recordThirdPartAppAsset(ClientPlayerInfo clientPlayerInfo,
			MASVideo video, RequestContext requestContext) {
		//在点播时，将处理该视频的APP标识和开播时间记录到表THIRDAPP_ASSET中去。
		String appKey = requestContext.getParameter("appKey");
		int docId = clientPlayerInfo.getDocId(); 
		if(docId >0 && StringHelper.isNotEmpty(appKey)){
			if(this.videoPushManager.existsThirdAsset(docId, video.getId(), clientPlayerInfo.getAssetType())) return ;
			// The flush happens on the call that finds 1001 or more records queued, before the
			// app-key lookup.
			if(thirdAppAssetList.size() > 1000){
				this.updateThirdAppAssetFromCache();
			}
			PushTarget target = this.videoPushManager.findByAppkey(appKey);
			if (target == null) return ;
			ThirdAppAsset thirdAppVideo = new ThirdAppAsset();
			thirdAppVideo.setAppvideoPK(new ThirdAppAssetPK(docId,video.getId(),clientPlayerInfo.getAssetType()));
			thirdAppVideo.setAppId(target.getId());
			thirdAppVideo.setCreatedTime(System.currentTimeMillis());
			// Duplicates within the queue are caught by the list's contains, which depends on
			// ThirdAppAsset's equals.
			if(thirdAppAssetList.contains(thirdAppVideo)) return ;
			thirdAppAssetList.add(thirdAppVideo);
			return;
		}
	}
	/**
	 * Synchronized, so the scheduled task and request threads never flush at the same time. The
	 * queue is copied first, the copy is inserted in one batch and then removed from the queue, so
	 * records added during the insert stay for the next flush.
	 */
	private synchronized void updateThirdAppAssetFromCache(){
		CopyOnWriteArrayList<ThirdAppAsset> batch = new CopyOnWriteArrayList<>(thirdAppAssetList);
		this.videoPushManager.batchAddThirdAppAsset(batch);
		this.thirdAppAssetList.removeAll(batch);
	}

	@Override
	public void addNewRegion(RequestContext requestContext, Region region) {
		this.videoMgr.addNewRegion( requestContext, region );
	}

	@Override
	public void updateRegion(RequestContext requestContext, Region region) {
		this.videoMgr.updateRegion( requestContext, region );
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
	public void updateLanguage(RequestContext requestContext, Language language) {
		this.videoMgr.updateLanguage( requestContext, language );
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

	/**
	 * Moves videos into a category whose root must exist, otherwise MAMException is thrown. Videos
	 * that already carry the target DN are skipped. Each moved video, and its published copy if
	 * published, gets the root's id and name with the target's DN, and its category links are
	 * replaced by one link to the target. For example, three ids with one already there return 2.
	 */
	@Override
	public int changeType(RequestContext requestContext , int[] ids, Category category) {
		Category rootCategory = categoryManager.get(category.getRootId());
		if (rootCategory != null) {
			int movedVideoCount = 0;
			for (int id : ids) {
				MASVideo masVideo = videoMgr.get(id);
				// The comparison reads the target's getCateoryDn, while the value written below
				// comes from getDn.
				if (!category.getCateoryDn().equals(masVideo.getCategoryDN())) {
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

	/**
	 * Queues a retranscode. Status becomes RETRANSCODE when a published copy exists and AVAILABLE
	 * otherwise, and process status goes to ACCEPT. The video is saved and missing source metadata
	 * is probed before the job is added.
	 */
	@Override
	public void addRetranscodeJob(RequestContext requestContext, MASVideo video) {
		
		if(videoMgr.publishedVideoExist(video)){
			video.setStatus(VideoStatusEnum.RETRANSCODE);
		}else{
			video.setStatus(VideoStatusEnum.AVAILABLE);
		}
		video.setProcessStatus(VideoStatusEnum.ACCEPT);
		videoMgr.update(video);
		SourceVideo srcVideo = this.getSourceVideo(video.getSourceVideoId());
		this.supplyNullMetadata(srcVideo); // 补全为空的元数据
		processManager.addNewRetranscodeJob(video);
		
	}
	
	@Override
	public String getThumbUrlForCosumerApp(PublishedVideo video ) {
		return this.videoServerManager.getThumbUrlForCosumerApp( video );
	}

    /**
     * Creates a clip of a parent video from the form, plus a virtual cut video for it. The new
     * video's tags are linked and its thumbnail made, and a CUT form also marks it for physical
     * cutting. Returns -1 when the clip could not be stored, otherwise the new video's id, even
     * when the thumbnail step fails. That failure sets the clip to -13 and the video to
     * FAIL_CONVERT and PROCESS_FAILED.
     */
    @Override
    public int addNewVideoClipsFromForm(ThirdClipVideoForm form, int parentVideoId, RequestContext reqCtx) {
        VideoClip videoClip = new VideoClip();
        videoClip.setStartTime(form.getStartTime());
        videoClip.setEndTime(form.getEndTime());
        videoClip.setName(form.getTitle());
        videoClip.setCreatedUser(reqCtx.getUserName());
        videoClip.setCreatedTime(DateUtil.getCurrentTimeMillis());
        videoClip.setLastModifiedTime(DateUtil.getCurrentTimeMillis());
        videoClip.setVideoId(parentVideoId);
        videoClip.setState(-1);
        int clipId = this.videoMgr.addNewVideoClip(videoClip);
        if (clipId <= 0) {
            return -1;
        }
        int newMASVideoId = this.videoMgr.addNewViturlCutVideo(form, videoClip);

        MASVideo newMASVideo = this.videoMgr.get(newMASVideoId);
        MASVideo parentVideo = this.videoMgr.get(parentVideoId);

        addTagAfterAddVideo(reqCtx, newMASVideo);


        // The clip is linked to the new video only once that video exists, and is saved before the
        // thumbnail step can fail.
        videoClip.setNewVideoId(newMASVideoId);
        this.videoMgr.update(videoClip);
        try {
            //CREAT THUMB
            createVideoClipThumb(form, newMASVideo, parentVideo, reqCtx);

            LOG.info("after creat thumb, newMASVideo:" + newMASVideo);

            if (form.getCreateType().equals(VideoConst.CreatedManner.CUT)) {
                addNewCutProcessJob(videoClip, newMASVideo, reqCtx);
            }

            this.actionlogManager.recordSuccess(reqCtx, newMASVideo, new StringBuilder("创建剪辑视频[").append(newMASVideo.getTitle()).append("]").toString(), new StringBuilder("剪辑视频:").append(newMASVideo.toString()).append(",标引段:").append(videoClip).toString());
        } catch (Exception e) {
            videoClip.setState(-13);
            newMASVideo.setProcessStatus(VideoConst.VideoStatusEnum.FAIL_CONVERT);
            newMASVideo.setStatus(VideoConst.VideoStatusEnum.PROCESS_FAILED);
            this.videoMgr.update(videoClip);
            update(newMASVideo);
            this.actionlogManager.recordError(reqCtx, videoClip, new StringBuilder("创建剪辑视频[").append(newMASVideo.getTitle()).append("]抽帧失败").toString(), newMASVideo.toString(), e);
            LOG.error(new StringBuilder("extract frame for cut video error,video is: ").append(newMASVideo).toString(), e);
        }

        return newMASVideoId;
    }

    /**
     * Marks the clip for cutting through setVideoClipStatce. The video becomes REAVAILABLE if it
     * was published before and AVAILABLE otherwise, with process status ACCEPT, and is saved. No
     * cut happens here.
     */
    private void addNewCutProcessJob(VideoClip videoClip, MASVideo newMASVideo, RequestContext reqCtx) {
        setVideoClipStatce(reqCtx, videoClip);


        if (newMASVideo.alreadyPublish()) {
            newMASVideo.setStatus(VideoConst.VideoStatusEnum.REAVAILABLE);
        } else {
            newMASVideo.setStatus(VideoConst.VideoStatusEnum.AVAILABLE);
        }


        newMASVideo.setProcessStatus(VideoConst.VideoStatusEnum.ACCEPT);

        update(newMASVideo);
    }

    /**
     * A video gets a frame grabbed at the clip's start time. Other media reuse the parent's
     * thumbnail file; the new video is set AVAILABLE and saved before its thumbnail is made, and
     * is published straight away when the parent is published.
     */
    private void createVideoClipThumb(ThirdClipVideoForm form, MASVideo newMASVideo, MASVideo parentVideo, RequestContext reqCtx) {
        if (newMASVideo.getMediaType() == VideoConst.MediaTypeEnum.V){
            this.videoMgr.createFrameByTimePoint(newMASVideo, form.getStartTime());
        }else {//音频创建剪辑的时候 图片设为父亲的
            Thumb parentThumb = getThumbByVideo(parentVideo);
            Repository repo = this.repositoryManager.getCurrentRepository();
            File thumbFile = repo.getFile(parentThumb, parentVideo);
            newMASVideo.setStatus(VideoConst.VideoStatusEnum.AVAILABLE);
            update(newMASVideo);
            this.videoMgr.createThumb(thumbFile,newMASVideo,reqCtx);
            if (parentVideo.isPublished()){
                this.videoMgr.publish(newMASVideo);
            }
        }
    }

    /**
     * Physically cuts every stream of the parent into new files for the clip's video. Clip and
     * video are first marked, with clip state -3 and ST_PROCESSING, and the video is reloaded.
     * Each stream is cut under a new file base and registered as a stream of the new video, and
     * the video is saved whether or not that stream succeeded. Afterwards, no success means
     * FAIL_SPLIT and PROCESS_FAILED with clip state -10. All successes mean SUC_DONE and, when a
     * published copy exists, an update of that copy and PUBLISHED status. Clip and video are saved
     * last.
     */
    private void cutVideoAndGenerateStream(VideoClip vc, MASVideo video, MASVideo parentVideo, RequestContext reqCtx) {
        LOG.info(new StringBuilder("cutVideoAndGenerateStream VIDEO STATUS ::::").append(video).toString());
        String userName = reqCtx.getUserName();

        FFMpegTool ffmpegTool = this.assetFileAccessor.getGeneralFFMpeg();

        video.setCreatedManner(VideoConst.CreatedManner.CUT);

        vc.setState(-3);
        vc.setBeginProcessingTime(System.currentTimeMillis());
        this.videoMgr.updateVideoClip(vc, userName);
        video.setProcessStatus(VideoConst.VideoStatusEnum.ST_PROCESSING);
        LOG.info(new StringBuilder("ST_PROCESSING VIDEO STATUS ::::").append(video).toString());

        update(video);
        // Reloaded after the save, so the later changes start from the stored row.
        video = getMASVideo(video.getId());

        LOG.info(new StringBuilder("VIDEO STATUS ::::").append(video).toString());
        TimeCounter videoTc = new TimeCounter();
        String cmd = null;
        int successStreamCoumnt = 0;
        StringBuilder errorStackTace = new StringBuilder();

        List<VideoStream> parentVideoStreams = this.videoMgr.listVideoStreams(parentVideo);
        // For example, parent base news with start 10 and end 20 gives news_10_20_c followed by
        // the current epoch millis in hex, which keeps repeated cuts of one range apart.
        String newFileNameBase = new StringBuilder(String.valueOf(parentVideo.getFileNameBase())).append("_").append(video.getStartTime()).append("_").append(video.getEndTime()).append("_c").append(Long.toHexString(System.currentTimeMillis())).toString();
        video.setStreams(parentVideo.getStreams());
        video.setFileNameBase(newFileNameBase);
        videoTc.startCounting();

        //实际调用ffmeg编/解码
        SourceVideo srcVideo = this.videoMgr.getSourceVideo(parentVideo);
        String srcVideoPath = this.repositoryManager.getFile(srcVideo, parentVideo).getPath();
        FFProbe ffprobe = this.assetFileAccessor.getGeneralFFProbe();
        // The frame rate comes from one probe of the parent's source file. It is passed to every
        // stream cut together with whether the source is audio only.
        VideoMetadata metadata = ffprobe.getVideoMetaData(srcVideoPath);
        double frameRate = metadata.getFrameRate();

        boolean isSrcAudio = srcVideo.isAudioOnly();

        for (VideoStream stream : parentVideoStreams) {
            String inputFilePath = this.repositoryManager.getFile(stream, parentVideo).getPath();

            // The output path is the input path with the parent's file base replaced by the new
            // one.
            String outPath = calNewVideoPath(parentVideo, inputFilePath, newFileNameBase);
            LOG.info(new StringBuilder("output path:").append(outPath).toString());

            TimeCounter tc = new TimeCounter();
            tc.startCounting();
            try {
                VideoProcessResult vpr = ffmpegTool.cutVideo(vc, inputFilePath, outPath, this.assetFileAccessor.getCutTranscodeCmd(), frameRate, isSrcAudio);
                LOG.info(new StringBuilder("cut result: ").append(vpr).toString());
                // State 3 is set on each successful stream, so any success leaves the clip at 3,
                // and only zero successes changes it to -10 below.
                vc.setState(3);

                cmd = vpr.getCmdResult().getCommand();

                VideoStream newStream = this.assetFileAccessor.createVideoStreamFromCutedFile(video, outPath);
                tc.stopCounting();
                newStream.setElapsedSeconds(tc.getTotalSeconds());

                newStream.setCreatedTime(System.currentTimeMillis());
                newStream.setLastModifiedTime(System.currentTimeMillis());

                newStream.setTranscodeCmd(cmd);
                if (vc.isRetranscodeType()) {
                    newStream.setReTranscode(true);
                }

                newStream.setProgressiveStatus(VideoConst.ProgressiveSupportStatus.YES);
                // The video's file name ends up as that of the last stream cut successfully.
                video.setFileName(newStream.getFileName());
                addNewVideoStream(reqCtx, video, newStream);
                video.setProcessStatus(VideoConst.VideoStatusEnum.PROCESS_PEPILINEB);
                successStreamCoumnt++;
            } catch (Exception e) {
                // A failed stream is logged and the loop goes on; its error text is kept for the
                // summary below.
                video.setProcessStatus(VideoConst.VideoStatusEnum.WARNING_CONVERT);
                this.actionlogManager.recordError(reqCtx, video, new StringBuilder("视频[").append(video.getTitle()).append("]进行物理剪辑生成码流错误").toString(), new StringBuilder("切割命令：").append(cmd).toString(), e);
                errorStackTace.append(e);
                LOG.error(new StringBuilder("cut video error,video is: ").append(video).append(",cmd is:").append(cmd).toString(), e);
            } finally {
                // Saved after every stream, success or failure.
                this.videoMgr.update(video);
                LOG.info(new StringBuilder("finally Video status :").append(video).toString());
            }
        }

        // A re-cut removes the earlier cut's streams and files only after all new streams have
        // been attempted.
        if (vc.isRetranscodeType()) {
            this.videoMgr.deleteOldCutVideoStreamAndFile(video);
        }

        if (successStreamCoumnt == 0) {
            vc.setState(-10);
            video.setProcessStatus(VideoConst.VideoStatusEnum.FAIL_SPLIT);
            video.setStatus(VideoConst.VideoStatusEnum.PROCESS_FAILED);
            this.actionlogManager.recordError(reqCtx, vc, new StringBuilder("视频[").append(video.getTitle()).append("]进行物理剪辑失败").toString(), null, new Throwable(errorStackTace.toString()));
            LOG.error(new StringBuilder("cut video error,video is:").append(video).toString(), new Throwable(errorStackTace.toString()));
        }

        if (successStreamCoumnt > 0) {
            if (vc.isRetranscodeType()) {
                this.actionlogManager.recordSuccess(reqCtx, video, new StringBuilder("视频[").append(video.getTitle()).append("]已重新进行物理剪辑").toString(), new StringBuilder("切割命令：").append(cmd).append(";父视频:").append(parentVideo).toString());
            } else {
                this.actionlogManager.recordSuccess(reqCtx, video, new StringBuilder("视频[").append(video.getTitle()).append("]已进行物理剪辑").toString(), new StringBuilder("切割命令：").append(cmd).append(";父视频:").append(parentVideo).toString());
            }

            // When only some streams were cut, the process status stays as the last stream left
            // it: PROCESS_PEPILINEB or WARNING_CONVERT.
            if (successStreamCoumnt == parentVideoStreams.size()) {
                video.setProcessStatus(VideoConst.VideoStatusEnum.SUC_DONE);
                if (this.videoMgr.publishedVideoExist(video)) {
                    LOG.info(new StringBuilder("publishedVideoExist Video status :").append(video.toString()).toString());
                    PublishedVideo publisedVideo = this.videoMgr.getPublishedVideo(video.getId());
                    publisedVideo.setCreatedManner(VideoConst.CreatedManner.CUT);
                    publisedVideo.setStreams(parentVideo.getStreams());
                    publisedVideo.setFileNameBase(newFileNameBase);
                    video.setStatus(VideoConst.VideoStatusEnum.PUBLISHED);
                    this.videoMgr.update(publisedVideo);
                    LOG.info(new StringBuilder("publishedVideoExist Video status :").append(video.toString()).toString());
                }
            }
        }

        videoTc.stopCounting();
        video.setElapsedSeconds(videoTc.getTotalSeconds());

        this.videoMgr.updateVideoClip(vc, userName);

        this.videoMgr.update(video);
        LOG.info(new StringBuilder("VIDEO STATUS ::::").append(video.getStatus()).toString());
    }


    private String calNewVideoPath(MASVideo video, String oldPath, String newFileNameBase) {
        String fileNameBase = video.getFileNameBase();
        // String.replace swaps every occurrence, so a base that also appears in a directory name
        // is replaced there too. For example, /r/news_800k.mp4 with base news and new base
        // news_10_20_cab gives /r/news_10_20_cab_800k.mp4.
        String newPath = oldPath.replace(fileNameBase, newFileNameBase);
        return newPath;
    }

    /**
     * Looks the category up by the video's DN and throws when it no longer exists, so it never
     * returns null.
     */
    @Override
    public Category getType(MASVideo video) {
        String categoryDn = video.getCategoryDN();
        Category category = this.categoryManager.getByDn(categoryDn);

        if (category == null) {
            throw new MAMException("视频相应的分类不存在");
        }

        return category;
    }

    /**
     * Applies the form's title, times, tags, people and intro to an existing clip video and to its
     * clip, which must exist. Tags are relinked, the thumbnail remade and, for a CUT form, the
     * video marked for cutting. A failure in those last steps is logged and marks clip and video
     * as failed, as on creation.
     */
    @Override
    public void updateVideoClipFromForm(ThirdClipVideoForm form, MASVideo video, int parentVideoId, RequestContext rcx) {
        video.setTitle(form.getTitle());
        video.setStartTime(form.getStartTime());
        video.setEndTime(form.getEndTime());
        video.setTags(form.getTag());
        video.setPeople(form.getPeople());
        video.setIntro(form.getIntro());
        // The (int) cast drops any fraction of the difference, e.g. a difference of 9.5 gives a
        // duration of 9.
        video.setDuration((int) (form.getEndTime() - form.getStartTime()));
        this.videoMgr.update(video);

        VideoClip videoClip = this.videoMgr.getvideoClipByNewVId(video.getId());

        videoClip.setStartTime(form.getStartTime());
        videoClip.setEndTime(form.getEndTime());
        videoClip.setName(form.getTitle());


        videoClip.setLastModifiedTime(DateUtil.getCurrentTimeMillis());
        videoClip.setLastModifiedUser(rcx.getUserName());
        this.videoMgr.update(videoClip);
        MASVideo parentVideo = this.videoMgr.get(parentVideoId);
        addTagAfterUpdateVideo(rcx, video);
        try {
            createVideoClipThumb(form, video, parentVideo, rcx);
            if (form.getCreateType().equals(VideoConst.CreatedManner.CUT)) {
                addNewCutProcessJob(videoClip, video, rcx);
            }
            this.actionlogManager.recordSuccess(rcx, video, new StringBuilder("更新剪辑视频[").append(video.getTitle()).append("]").toString(), new StringBuilder("剪辑视频:").append(video.toString()).append(",标引段:").append(videoClip).toString());
        } catch (Exception e) {
            videoClip.setState(-13);
            video.setProcessStatus(VideoConst.VideoStatusEnum.FAIL_CONVERT);
            video.setStatus(VideoConst.VideoStatusEnum.PROCESS_FAILED);

            this.videoMgr.update(videoClip);
            update(video);
            this.actionlogManager.recordError(rcx, video, new StringBuilder("更新剪辑视频[").append(video.getTitle()).append("]抽帧失败").toString(), video.toString(), e);
            LOG.error(new StringBuilder("extract frame for cut video error,video is: ").append(video).toString(), e);
        }
    }


    /**
     * Returns the last stream in the manager's player list, so the result depends on that list's
     * order. No streams throws MAMException.
     */
    @Override
    public VideoStream getHighestQualityStream(MASVideo video) {
        List<VideoStream> streams = this.videoMgr.listVideoStreamsForPlayer(video);
        int size = streams.size();
        if (size == 0) {
            throw new MAMException(new StringBuilder("未找到该音视频的码流文件：").append(video).toString());
        }

        return streams.get(size - 1);
    }

    /**
     * Queues retranscoding for all IMPORT videos, then asks the scheduler to stop a Retranscoder
     * built for this service.
     */
    public void retranscodeAllNeed() {
        retranscode(VideoConst.CreatedManner.IMPORT);
        this.scheduleInfraMgr.stop(new Retranscoder(this));
    }

    /**
     * Walks the matching videos in rounds, moving the start position by 1000 per round until a
     * round comes back empty. Only videos that have been processed get a retranscode job, and the
     * count and elapsed seconds are logged at the end. addRetranscodeJob changes status fields but
     * not createdManner, so the filter keeps matching the same set.
     */
    void retranscode(VideoConst.CreatedManner createdManner) {
        int actualTotal;
        int endVideoId;
        RequestContext reqCtx = MASContextUtil.getSystemRequestContext();

        SearchFilter sf = SearchFilter.getNoPagedFilter();
        sf.addEqCondition("createdManner", createdManner);

        this.actionlogManager.recordSystemEvent(new StringBuilder("准备对所有").append(createdManner).append("的音视频重新转码").toString(), null);

        TimeCounter tc = new TimeCounter();
        tc.startCounting();

        endVideoId = actualTotal = 0;

        for (int i = 0; ; i++) {
            sf.setStartPos(i * 1000);
            PagedList<MASVideo> videos = pagedVideos(sf);

            if (videos.size() <= 0) {
                break;
            }

            for (int j = 0; j < videos.size(); j++) {
                MASVideo video = (MASVideo) videos.get(j);

                if (!video.hasProcessed()) {
                    LOG.info(new StringBuilder("skip retranscode because not yet transcode: ").append(video).toString());
                } else {
                    addRetranscodeJob(reqCtx, video);
                    endVideoId = video.getId();
                    actualTotal++;
                }
            }
            LOG.info(new StringBuilder("retranscoding...(videoId=").append(endVideoId).append(" already retranscoded)").toString());
        }

        tc.stopCounting();
        this.actionlogManager.recordSystemEvent(new StringBuilder("重新转码任务添加成功(共").append(actualTotal).append("个").append(createdManner).append(")").toString(), new StringBuilder("耗时：").append(tc.getTotalSeconds()).append("秒").toString());
    }

    /**
     * Remakes small thumbnails for every video-type entry, in rounds whose start positions are
     * 1000 apart, as in retranscode. Entries without a thumbnail name are skipped. A failure on
     * one video is logged and still counted. At the end it asks the scheduler to stop an
     * AllThumbCorrector.
     */
    public void correctAllThumbs() {
        RequestContext reqCtx = MASContextUtil.getSystemRequestContext();

        SearchFilter sf = SearchFilter.getNoPagedFilter();
        sf.addEqCondition("mediaType", VideoConst.MediaTypeEnum.V);

        int planTotal = this.videoMgr.total(sf);
        this.actionlogManager.recordSystemEvent(new StringBuilder("准备给所有视频重新生成缩略图小图(预计共").append(planTotal).append("个视频)").toString(), null);


        TimeCounter tc = new TimeCounter();
        tc.startCounting();

        int endVideoId = 0;
        int actualTotal = 0;

        for (int i = 0; ; i++) {
            sf.setStartPos(i * 1000);
            PagedList<MASVideo> videos = pagedVideos(sf);

            if (videos.size() <= 0) {
                break;
            }

            for (int j = 0; j < videos.size(); j++) {
                MASVideo video = (MASVideo) videos.get(j);

                if (StringHelper.isEmpty(video.getThumbName())) {
                    LOG.info(new StringBuilder("skip make small thumb because thumbName is empty: ").append(video).toString());
                } else {
                    try {
                        this.videoMgr.makeSmallThumbs(video, reqCtx, true);
                    } catch (Exception e) {
                        LOG.error(new StringBuilder("makeSmallThumbs failed! video:").append(video).toString(), e);
                    }

                    endVideoId = video.getId();
                    actualTotal++;
                }
            }
            LOG.info(new StringBuilder("remaking small thumbs...(videoId=").append(endVideoId).append(" already remaked)").toString());
        }

        tc.stopCounting();
        this.actionlogManager.recordSystemEvent(new StringBuilder("重新生成缩略图小图完毕(共").append(actualTotal).append("个视频)").toString(), new StringBuilder("耗时：").append(tc.getTotalSeconds()).append("秒").toString());

        this.scheduleInfraMgr.stop(new AllThumbCorrector(this));
    }

    /**
     * Finds the other recorded videos of the same record plan run: same plan id and same
     * planCreateTime, excluding this video's own record, which must exist.
     */
    private List<RecordVideo> getOtherRecordVideos(int videoId) {
        RecordVideo recordVideo = this.videoMgr.getRecordVideoByMASVideo(videoId);
        SearchFilter sf = SearchFilter.getNoPagedFilter();
        sf.addEqCondition("recordPlanId", recordVideo.getRecordPlanId());
        sf.addEqCondition("planCreateTime", recordVideo.getPlanCreateTime());
        sf.addNotEqCondition("id", recordVideo.getId());
        List<RecordVideo> recVideos = this.videoMgr.listRecordVideos(sf);
        return recVideos;
    }
	
	@Override
	public List<BackupRecordVideo> getBackupVideos(int masterId) {
		List<RecordVideo> recVideos = getOtherRecordVideos(masterId);
		List<BackupRecordVideo> bakVideos = new ArrayList<BackupRecordVideo>();
		for (int i = 0; i < recVideos.size(); i++) {
			RecordVideo recVideo = recVideos.get(i);
			// Each other record of the run is looked up as a backup video, in the order the
			// records were listed.
			BackupRecordVideo bakVideo = videoMgr.getBackupRecordVideo(recVideo.getVideoId());
			bakVideos.add(bakVideo);
		}
		return bakVideos;
	}
	
	/**
	 * Returns the first other video of the same run that is in the library, or null.
	 */
	@Override
	public MASVideo getMasterVideo(int backupId) {
		List<RecordVideo> recVideos = getOtherRecordVideos(backupId);
		for (int i = 0; i < recVideos.size(); i++) {
			RecordVideo recVideo = recVideos.get(i);
			MASVideo video = videoMgr.get(recVideo.getVideoId());
			if (video != null) {
				return video;
			}
		}
		return null;
	}
	
	/**
	 * Swaps a master recording with its backup. Every object, stream list and thumbnail name is
	 * read first, because the following steps move the rows between the library and backup tables.
	 * The backup's content is re-added as a library video and the master's as a backup. Derived
	 * ids and streams are swapped, the old published copy removed, the new backup made AVAILABLE
	 * and the new master published.
	 */
	@Override
	public void exchangeRecordVideo(int backupId, int masterId) {
		MASVideo masterVideo = videoMgr.get(masterId);
		BackupRecordVideo backupVideo = videoMgr.getBackupRecordVideo(backupId);
		SourceVideo masterSrcVideo = videoMgr.getSourceVideo(masterVideo);
		SourceVideo backupSrcVideo = videoMgr.getSourceVideo(backupVideo);
		PublishedVideo masterPubVideo = videoMgr.getPublishedVideo(masterId);
		List<VideoStream> masterStreams = videoMgr.listVideoStreams(masterVideo);
		List<VideoStream> backupStreams = videoMgr.listVideoStreams(backupVideo);
		String masterThumbName = masterVideo.getThumbName();
		String backupThumbName = backupVideo.getThumbName();
		
		videoMgr.addNew(backupVideo.copyToMASVideo());
		videoMgr.deleteMASVideoRecordOnly(backupVideo);
		videoMgr.addNew(masterVideo.copyToBackupRecordVideo());
		videoMgr.deleteMASVideoRecordOnly(masterVideo);
		
		Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("id", masterId);
		fields.put("createdManner", VideoConst.CreatedManner.RECORD);
		fields.put("thumbName", masterThumbName);
		// Sets id masterId, RECORD and the master's thumbnail name on the row stored under
		// backupId. The next update sets id backupId, RECBAK, masterId and the backup's thumbnail
		// name on the row under masterId, so the two ids trade places.
		videoMgr.update(backupId, fields);
		
		fields = new HashMap<String, Object>();
		fields.put("id", backupId);
		fields.put("createdManner", VideoConst.CreatedManner.RECBAK);
		fields.put("masterId", masterId);
		fields.put("thumbName", backupThumbName);
		videoMgr.updateBackupVideo(masterId, fields);
		
		masterSrcVideo.setDerivedVideoIds(String.valueOf(backupId));
		sourceVideoManager.update(masterSrcVideo);
		backupSrcVideo.setDerivedVideoIds(String.valueOf(masterId));
		sourceVideoManager.update(backupSrcVideo);
		
		for (int i = 0; i < masterStreams.size(); i++) {
			VideoStream stream = masterStreams.get(i);
			stream.setVideoId(backupId);
			videoMgr.update(stream);
		}
		for (int i = 0; i < backupStreams.size(); i++) {
			VideoStream stream = backupStreams.get(i);
			stream.setVideoId(masterId);
			videoMgr.update(stream);
		}
		if (masterPubVideo != null) {
			videoMgr.deletePublishedVideo(masterPubVideo);
		}
		BackupRecordVideo newBakVideo = videoMgr.getBackupRecordVideo(backupId);
		newBakVideo.setStatus(VideoConst.VideoStatusEnum.AVAILABLE);
		videoMgr.update(newBakVideo);
		MASVideo newMstVideo = videoMgr.get(masterId);
		// The library row is read back by master id after all updates, so what gets published is
		// the swapped row.
		videoMgr.publish(newMstVideo);
	}

	/**
	 * Promotes a backup recording to a library video with RECORD manner, reloads it by id, deletes
	 * the backup row and publishes it. Failures are logged, not thrown.
	 */
	@Override
	public void setToMaster(int backupId, RequestContext requestContext) {
		BackupRecordVideo backupVideo = videoMgr.getBackupRecordVideo(backupId);
		MASVideo video = backupVideo.copyToMASVideo();
		try {
			video.setCreatedManner(VideoConst.CreatedManner.RECORD);
			videoMgr.addNew(video);
			// update id
			video = videoMgr.get(video.getId());
			videoMgr.deleteMASVideoRecordOnly(backupVideo);
			videoMgr.publish(video);
			
			LOG.info("set BackupRecordVideo to MASVideo successful! video:" + video);
			actionlogManager.recordSuccess(
					requestContext, 
					video, 
					"视频[" + video.getTitle() + "]从备份设为主录制成功", 
					null); 
		} catch (Exception e) {
			LOG.error("set BackupRecordVideo to MASVideo failed! video:" + video, e);
			actionlogManager.recordError(
					requestContext, 
					video, 
					"视频[" + video.getTitle() + "]从备份设为主录制失败", 
					null, 
					e); 
		}
	}

	@Override
	public List<BackupRecordVideo> listNoMasterIdVideos() {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("masterId", 0);
		return videoMgr.listBackupRecordVideos(sf);
	}

	@Override
	public PagedList<BackupRecordVideo> listNoMasterVideos() {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("masterId", 0);
		// Also requires the backup to be older than 60000 ms, which is one minute, so backups
		// created within the last minute are left out.
		sf.addLesserThan("createdTime", System.currentTimeMillis() - 60000L);
		return videoMgr.pagedBackupVideos(sf);
	}
	
	@Override
	public PagedList<BackupRecordVideo> pagedBackupVideos(SearchFilter sf) {
		return videoMgr.pagedBackupVideos(sf);
	}

	/**
	 * Schedules the thumbnail corrector with interval 3; correctAllThumbs later asks the scheduler
	 * to stop it.
	 */
	@Override
	public void startThumbCorrector() {
		scheduleInfraMgr.start(new AllThumbCorrector(this), 3);
	}
	
	@Override
	public void startRetranscoder() {
		scheduleInfraMgr.start(new Retranscoder(this), 3);
	}
	
	@Override
	public void addNewVideoThidApp(VideoThirdParty thirdParty){
		videoMgr.addNewVideoThidApp(thirdParty);
	}

	@Override
	public List<VideoThirdParty> listVideothirdpartyList(SearchFilter searchFilter) {
		return videoMgr.listVideothirdpartyList(searchFilter);
	}

	@Override
	public void deleteVideoThirdParty(VideoThirdParty videoThirdParty) {
		videoMgr.deleteVideoThirdParty(videoThirdParty);
	}
	
	@Override
	public List<MASVideo> getAllMASVideosBySourceVideoId(int sourceVideoId) {
		return videoMgr.getAllMASVideoBySourceId(sourceVideoId);
	}
	
	@Override
	public boolean isParentVideo(MASVideo masVideo) {
		return videoMgr.isParentVideo(masVideo);
	}
	
	@Override
	public boolean isParentRecycle(Recycle recycle) {
		return videoMgr.isParentRecycle(recycle);
	}

	/**
	 * A null recycle gives false without asking the manager.
	 */
	@Override
	public boolean isParentVideoInRecycle(Recycle recycle) {
		if(recycle == null){
			return false;
		}
		
		return videoMgr.isParentVideoInRecycle(recycle);
	}
	
	@Override
	public void deleteAllPublishedVideoFiles(RequestContext requestContext) {
		int videoCount = videoMgr.deleteAllPrivateFilesByStatus();
		actionlogManager.recordSuccess(requestContext, null, 
				"删除所有已发视频的成品库文件", 
				"共删除" + videoCount + "个视频的相关文件");
	}

	@Override
	public boolean isParentVideoPublished(MASVideo video) {
		return videoMgr.isParentVideoPublished(video);
	}
	
	/**
	 * Marks a cut video for re-cutting. The clip it came from gets job type RE and state -2, with
	 * the request user as cutter. The video goes to RETRANSCODE or AVAILABLE depending on whether
	 * a published copy exists, with process status ACCEPT. A video without such a clip is left
	 * alone.
	 */
	@Override
	public void addReCutVideoJob(MASVideo video, RequestContext requestContex){
		VideoClip videoClip = videoMgr.getvideoClipByNewVId(video.getId());
		if(videoClip == null){
			return;
		}
		videoClip.setType(ProcessJob.JobType.RE);
		setVideoClipStatce(requestContex, videoClip);
		if (videoMgr.publishedVideoExist(video)) {
			video.setStatus(VideoConst.VideoStatusEnum.RETRANSCODE);
		} else {
			video.setStatus(VideoConst.VideoStatusEnum.AVAILABLE);
		}
		video.setProcessStatus(VideoConst.VideoStatusEnum.ACCEPT);
		update(video);
	}
	
	@Override
	public void batchRetranscode(int[] ids, RequestContext reqCtx) {
		for (int id : ids) {
			MASVideo video = getMASVideo(id);
			// Cut videos, recorded videos and videos in the re-available state are skipped; every
			// other id gets a retranscode job. An unknown id is dereferenced here and throws.
			if (video.isCuttedVideo() || video.isRecordVideo() || video.isReAvailable()) {
				if (LOG.isDebugEnabled()) {
					LOG.debug("skip retranscode because video is cutted or recordVideo or isReAvailable: "+video);
				}
				continue;
			}
			addRetranscodeJob(reqCtx, video);
			if (LOG.isDebugEnabled()) {
				LOG.debug("retranscoding...(videoId="+id+" already retranscoded)");
			}
		}
	}

	@Override
	public String getThumbUrlForDeletedVideo(){
	  	return videoServerManager.getThumbUrlForDeletedVideo();
	}
	
	@Override
	public PagedList<MASVideo> pagedReAvailabledVideos(SearchFilter sf) {
		return videoMgr.pagedReAvailabledVideos(sf);
	}
	
	@Override
	public void rePublishThumb(MASVideo video, RequestContext reqCtx) {
		videoMgr.rePublishThumb(video, reqCtx);
		actionlogManager.recordSuccess(reqCtx, video, "视频重新发布缩略图", "视频["+video.getTitle()+"]重新发布缩略图成功");
	}
	
	/**
	 * 用源文件的探测结果补全为空的帧率和像素格式
	 */
	private void supplyNullMetadata(SourceVideo srcVideo) {
		// Probes the source file every time, even when both fields are already set. Only a frame
		// rate of exactly 0.0 and a null pixel format are replaced, and the source is saved either
		// way. A null source does nothing.
		if(srcVideo == null) {
			return;
		}
		
		File sourceFile = repositoryManager.getFile(srcVideo, null);
		FFProbe ffprobe = assetFileAccessor.getGeneralFFProbe();
		VideoMetadata metadate = ffprobe.getVideoMetaData(sourceFile.getAbsolutePath());
		if(srcVideo.getFrameRate() == 0.0) {
			srcVideo.setFrameRate(metadate.getFrameRate());
		}
		if(srcVideo.getPixelFormat() == null) {
			srcVideo.setPixelFormat(metadate.getPixelFormat());
		}
		
		sourceVideoManager.update(srcVideo);
	}
	
	/**
	 * Returns -1 when duplicate checking is off; otherwise returns whatever the manager's search
	 * returns.
	 */
	@Override
	public int findDuplicate(String fileName, String fileType, long fileSize, long lastModifyTime) {
		if (sourceVideoManager.needCheckDuplicate()) {
			return sourceVideoManager.findDuplicate(fileName, fileType, fileSize, lastModifyTime);
		}
		return -1;
	}
	@Override
	public int addNewUploaded(
			RequestContext reqCtx, String fileName, String fileType, long fileSize, long lastModifyTime) {
		return videoMgr.addNewUploaded(reqCtx, fileName, fileType, fileSize, lastModifyTime);
	}
	@Override
	public int getConfigUploadChunkSize() {
		return sourceVideoManager.getConfigUploadChunkSize();
	}
	@Override
	public Uploading findUploaded(int userId, String fileName, long fileSize) {
		return videoMgr.findUploaded(userId, fileName, fileSize);
	}
	@Override
	public Uploading getUploading(int uploadingId) {
		return videoMgr.getUploading(uploadingId);
	}
	@Override
	public void updateUploading(Uploading uploading) {
		videoMgr.updateUploading(uploading);
	}
	@Override
	public void deleteUploading(int uploadingId) {
		videoMgr.deleteUploading(uploadingId);
	}
	@Override
	public void addNewFileChunk(FileChunk chunk) {
		videoMgr.addNewFileChunk(chunk);
	}
	@Override
	public List<FileChunk> listFileChunkByUploading(int uploadingId) {
		return videoMgr.listFileChunkByUpload(uploadingId);
	}
	@Override
	public PagedList<Uploading> pagedAllUploadings() {
		return videoMgr.pagedAllUploadings();
	}

	/**
	 * InnerClass; 客户端原样传回的参数解析bean
	 */
	private static class ClientPlayerInfo {
		private int videoId; // video_id;
		private String screen; // 直播大小屏同时播放时，判定大小屏
		private int docId; // 文档ID
		/**
		 * The client's player kind. It picks the JSON keys for each stream and decides whether
		 * high and original bitrates are withheld.
		 */
		private StatDynamic.Player player;
		private boolean isLive; // 是否为直播; true/false

		/**
		 * 从客户端传回的JSON中解析player、masId、screen、docId、isLive
		 * 
		 * @param jsons
		 */
		public static ClientPlayerInfo buildClientPlayerInfo(String jsons) {
			ClientPlayerInfo clientPlayerInfo = new ClientPlayerInfo();
			// masId must be a number, because Integer.parseInt throws otherwise, and any parse
			// failure becomes MAMException. docId falls back to 0, and isLive is false unless the
			// value is true in any letter case, per Boolean.parseBoolean. screen may stay null.
			try {
				clientPlayerInfo.player = StatDynamic.Player.getPlayer(JSONUtil.getValue(
						jsons, "player"));
				clientPlayerInfo.videoId = Integer.parseInt(JSONUtil.getValue(
						jsons, "masId"));
				clientPlayerInfo.screen = JSONUtil.getValue(jsons, "screen");
				clientPlayerInfo.docId = NumberUtil.parseInt(
						JSONUtil.getValue(jsons, "docId"), 0);
				clientPlayerInfo.isLive = Boolean.parseBoolean(JSONUtil
						.getValue(jsons, "isLive"));

				return clientPlayerInfo;
			} catch (Exception e) {
				throw new MAMException("非法输入", e);
			}
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("[ClientPlayerInfo: player=").append(this.player);
			sb.append("; masId=").append(this.videoId);
			sb.append("; isLive=").append(this.isLive);
			sb.append("; docId=").append(this.docId).append("]");

			return sb.toString();
		}

		public int getVideoId() {
			return videoId;
		}

		public String getScreen() {
			return screen;
		}

		public int getDocId() {
			return docId;
		}

		public StatDynamic.Player getPlayer() {
			return player;
		}

		public boolean isLive() {
			return isLive;
		}

		/**
		 * isLive decides the branch responsePlayerInfo takes and the asset type stored in
		 * third-party records.
		 */
		public ThirdAppAssetPK.MASTypeEnum getAssetType() {
			return this.isLive() ? ThirdAppAssetPK.MASTypeEnum.LIVE
					: ThirdAppAssetPK.MASTypeEnum.VOD;
		}

	}
}
