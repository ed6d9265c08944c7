package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.cms.TagAware;
import com.calbedor.dev4.jdk16.dao.HQLBuilder;
import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.IConfigurationManager;
import com.calbedor.dev4.jdk16.schedule.SchedulablesMgr;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.dev4.jdk16.utils.CollectionUtil;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.dev4.searcher.ISearcherProvider;
import com.calbedor.mam.bo.BackupRecordVideo;
import com.calbedor.mam.bo.BillVideo;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.FileChunk;
import com.calbedor.mam.bo.Frame;
import com.calbedor.mam.bo.GWTask;
import com.calbedor.mam.bo.Language;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.PlayHistory;
import com.calbedor.mam.bo.ProcessJob;
import com.calbedor.mam.bo.PublishedBillVideo;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.PublishedVideoTag;
import com.calbedor.mam.bo.PushTarget;
import com.calbedor.mam.bo.RecommendVideo;
import com.calbedor.mam.bo.RecordVideo;
import com.calbedor.mam.bo.Recycle;
import com.calbedor.mam.bo.Region;
import com.calbedor.mam.bo.Slide;
import com.calbedor.mam.bo.SlideRule;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.bo.SubjectVideo;
import com.calbedor.mam.bo.SubtitleFile;
import com.calbedor.mam.bo.SubtitleItem;
import com.calbedor.mam.bo.Thumb;
import com.calbedor.mam.bo.Uploading;
import com.calbedor.mam.bo.VideoCategory;
import com.calbedor.mam.bo.VideoClip;
import com.calbedor.mam.bo.VideoSearchRecord;
import com.calbedor.mam.bo.VideoStatistics;
import com.calbedor.mam.bo.VideoStream;
import com.calbedor.mam.bo.VideoTag;
import com.calbedor.mam.bo.VideoThirdParty;
import com.calbedor.mam.cache.EntityCache;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.ILockManager;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IPushRecordVideoManager;
import com.calbedor.mam.manager.IRecordAppManager;
import com.calbedor.mam.manager.IRecordPlanManager;
import com.calbedor.mam.manager.IRepositoryManager;
import com.calbedor.mam.manager.ISampleManager;
import com.calbedor.mam.manager.ISampleVideoManager;
import com.calbedor.mam.manager.ISearchManager;
import com.calbedor.mam.manager.ISourceVideoManager;
import com.calbedor.mam.manager.ISubtitleFileParser;
import com.calbedor.mam.manager.ITagManager;
import com.calbedor.mam.manager.IVideoPushManager;
import com.calbedor.mam.manager.IVideoSampleManager;
import com.calbedor.mam.manager.IVideoServerManager;
import com.calbedor.mam.manager.asset.IAssetIdMan;
import com.calbedor.mam.model.IUpdatable;
import com.calbedor.mam.model.process.IAssetFileAccessor;
import com.calbedor.mam.model.process.StreamLabel;
import com.calbedor.mam.util.TimeCounter;
import com.calbedor.mam.view.util.UrlHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Manager for MASVideo records, their streams, category links, recycle records and stored files;
 * other entity types are read or written through the injected accessors.
 */
public class MASVideoMgr extends BaseManager<MASVideo> implements IMASVideoMgr, ISearcherProvider, IUpdatable,
		TagAware<MASVideo> {

	/** 视频截图缩略图宽度 */
	public static final int THUMB_WIDTH = 72;
	/** 视频截图缩略图高度 */
	public static final int THUMB_HEIGHT = 54;
	private IAccessor<VideoStream> streamDAO;
	private IAccessor<MASVideo> videoDAO;
	private IAssetIdMan assetIdMan;
	private IAccessor<Recycle> recycleDAO;
	private IAccessor<PublishedVideo> publishedVideoDAO;
	private IAccessor<BackupRecordVideo> backupRecordVideoDAO;
	private IAccessor<RecommendVideo> recommendVideoDAO;
	private IAccessor<Thumb> thumbDAO;
	private IAccessor<VideoTag> videoTagDAO;
	private IAccessor<SubtitleFile> subtitleDAO;
	private IAccessor<SubtitleItem> subItemDAO;
	private IAccessor<PublishedVideoTag> publishedVideoTagDAO;
	private IAccessor<PublishedBillVideo> publishedBillVideoDAO;
	private IAssetFileAccessor assetFileAccessor;
	private IAccessor<SubjectVideo> subjectVideoDAO;
	private IAccessor<BillVideo> billVideoDAO;
	private IAccessor<VideoThirdParty> thirdAppDAO;
	private IAccessor<GWTask> gwTaskDAO;
	private IAccessor<PlayHistory> playHistoryDAO;
	private IAccessor<Slide> slideDAO;
	private IAccessor<SlideRule> slideRuleDAO;
	private IAccessor<VideoSearchRecord> videoSearchRecordDAO;
	private IAccessor<VideoClip> videoClipDAO;
	private IAccessor<VideoCategory> videoCategoryDAO;
	private IAccessor<RecordVideo> recordVideoDAO;
	private IAccessor<Frame> frameDAO;
	private IAccessor<Region> regionDAO;
	private IAccessor<Language> languageDAO;
	private IAccessor<Uploading> uploadingDAO;
	private IAccessor<FileChunk> fileChunkDAO;
	private IRepositoryManager repositoryManager;
	private IVideoServerManager videoServerManager;
	private EntityCache<Slide> sliderCache;
	private EntityCache<SlideRule> slideRuleCache;
	private SchedulablesMgr scheduleInfraMgr;
	@SuppressWarnings("unused")
	private String videoXMLStr = "videoxml";
	private ILockManager lockManager;
	private ISearchManager searchManager;
	private ITagManager tagManager;
	private ISourceVideoManager sourceVideoManager;
	private UrlHelper urlHelper;
	private IAccessor<VideoStatistics> videoStatisticsDAO;
	private IRecordPlanManager recordPlanManager;
	private IRecordAppManager recordAppManager;
	private IPushRecordVideoManager pushRecordVideoManager;
	private IVideoPushManager videoPushManager;
	private ILogManager actionlogManager;
	private IVideoSampleManager videoSampleManager;
	private ISampleManager sampleMgr;
	private ISampleVideoManager sampleVideoMgr;
	private String slideXMLStr = "";
	private static final String COOKIE_SPLIT = ",";
	public static final char GLOBAL_PATH_SEPERATOR = '/';
	public static final String CFK_TRANS_STREAMS = "transcodeStreams";
	private Map<String, ISubtitleFileParser> parsers = new HashMap<>();
	private static final Logger LOG = Logger.getLogger(MASVideoMgr.class);
	private String searcherDatabase;
	private static final String PASS_OR_CHECK = "passOrCheck";
	private static final String SPEARATOR_OF_THUMB = ";";
	private IConfigurationManager configurationManager;

	public IVideoPushManager getVideoPushManager() {
		return videoPushManager;
	}

	public void setVideoPushManager(IVideoPushManager videoPushManager) {
		this.videoPushManager = videoPushManager;
	}

	public void setVideoSampleManager(IVideoSampleManager videoSampleManager) {
		this.videoSampleManager = videoSampleManager;
	}

	public void setSourceVideoManager(ISourceVideoManager sourceVideoManager) {
		this.sourceVideoManager = sourceVideoManager;
	}

	@Override
	public MASVideo addNew(int id, SourceVideo sourceVideo) {
		MASVideo video = new MASVideo(sourceVideo);
		video.setId(id);
		this.addNew(video);
		return video;
	}

	@Override
	public MASVideo addNew(int id, SourceVideo sourceVideo, List<Category> types) {
		MASVideo video = new MASVideo(sourceVideo);
		video.setId(id);
		this.addNew(video);
		// The video is inserted first so it has its id; the type data is applied afterwards and
		// saved with the update below.
		this.supplementTypeAttribute(video, types);
		this.addTypeAfterUpdateVideo(video, types);
		this.update(video);
		return video;
	}

	public IAccessor<VideoThirdParty> getThirdAppDAO() {
		return thirdAppDAO;
	}

	public void setThirdAppDAO(IAccessor<VideoThirdParty> thirdAppDAO) {
		this.thirdAppDAO = thirdAppDAO;
	}

	/**
	 * 补充视频类型属性
	 * @param masvVideo
	 * @param types
	 */
	private void supplementTypeAttribute(MASVideo masvVideo, List<Category> types) {
		// A null list throws here. Names are joined with a trailing comma and cut to 255
		// characters, and the DN is taken from the first category only.
		if (!types.isEmpty()) {
			StringBuilder typeNameBuiders = new StringBuilder();
			for (Category category : types) {
				typeNameBuiders.append(category.getName()).append(",");
			}
			masvVideo.setTypeNames(StringHelper.truncate(typeNameBuiders.toString(), 255));
			masvVideo.setCategoryDN(types.get(0).getDn());
		} else {
			// With no categories, the DN is the video's own categoryId in decimal.
			masvVideo.setCategoryDN(String.valueOf(masvVideo.getCategoryId()));
		}
	}

	@Override
	public MASVideo addNew(SourceVideo sourceVideo) {
		return this.addNew(0, sourceVideo);
	}

	@Override
	public MASVideo addNew(SourceVideo sourceVideo, List<Category> types) {
		return this.addNew(0, sourceVideo, types);
	}

	@Override
	public int addNew(MASVideo masObj) {
		return super.addNew(masObj);
	}

	@Override
	public void update(MASVideo video) {
		// A null argument is logged and ignored; no exception reaches the caller. The three
		// overloads below do the same.
		if (video == null) {
			LOG.error("unable update null MASVideo object!");
			return;
		}
		super.update(video);
	}

	@Override
	public void update(VideoClip videoClip) {
		if (videoClip == null) {
			LOG.error("unable update null VideoClip object!");
			return;
		}
		this.videoClipDAO.update(videoClip);
	}

	@Override
	public void update(VideoStream videoStream) {
		if (videoStream == null) {
			LOG.error("unable update null VideoStream object!");
			return;
		}
		this.streamDAO.update(videoStream);
	}

	@Override
	public void update(RecordVideo rvideo) {
		if (rvideo == null) {
			LOG.error("unable update null RecordVideo object!");
			return;
		}
		this.recordVideoDAO.update(rvideo);
	}

	@Override
	protected void onValidationPass(MASVideo video, Mode mode) {
		// An id is assigned only on insert and only when none was given. addNew(SourceVideo)
		// passes 0, so the id then comes from assetIdMan.
		if (mode == Mode.INSERT && video.getId() <= 0) {
			video.setId(this.assetIdMan.calcNextId(this));
		}
	}

	@Override
	public void transcode(MASVideo video, SourceVideo sourceVideo) {
		AssertUtil.notNull(video, "video is null");
		TimeCounter tc = new TimeCounter();
		tc.startCounting();
		try {
			Collection<VideoStream> videoStreams = this.assetFileAccessor.createVideoStreams(sourceVideo);
			if (LOG.isDebugEnabled()) {
				LOG.debug("sourceVideo: " + sourceVideo + "; videoStreams: " + CollectionUtil.toString(videoStreams));
			}
			for (VideoStream videoStream : videoStreams) {
				this.addNewVideoStream(video, videoStream, null);
			}
		} catch (RuntimeException e) {
			throw e;
		} finally {
			tc.stopCounting();
			video.setElapsedSeconds(tc.getTotalSeconds());
			this.update(video);
			// Finishing with no streams is logged as an error but not thrown.
			if (StringHelper.isEmpty(video.getStreams())) {
				LOG.error("transcode finish but streams empty: " + video);
			} else {
				LOG.info("transcode finish: " + video);
			}
		}
	}

	@Override
	public void addNewVideoStream(MASVideo video, VideoStream videoStream, ProcessJob nextJob) {
		video.addVideoStream(videoStream);
		// The video must already hold its id, because the stream is keyed to it before the stream
		// is inserted or updated.
		videoStream.setVideoId(video.getId());
		if (nextJob != null && nextJob.isRetranscodeType()) {
			videoStream.setReTranscode(true);
		}
		if (videoStream.isNew()) {
			this.streamDAO.insert(videoStream);
		} else {
			this.update(videoStream);
		}
	}

	@Override
	public int insertVideoStream(VideoStream videoStream) {
		int streamId = ((Number) this.streamDAO.insert(videoStream)).intValue();
		return streamId;
	}

	@Override
	@Deprecated
	public void afterSuccessDone(MASVideo video) {
		if (this.isAutoPass(video) || video.isFromConsumer() || this.isRecordVideo(video)) {// 自动审核、用户上传和录制的视频直接置为发布中
			video = this.updateStatus(video, VideoConst.VideoStatusEnum.PUBLISHING);
		}

		VideoClip vc = getVideoClipFormCutVideo(video.getId());
		if (vc != null) {
			vc.setState(video.getId());
			this.updateVideoClip(vc, "");
		}

		if (video.isAdvertiseVideo()) {
			assetFileAccessor.publish(video);
		}

	}

	/**
	 * 根据视频所属推送应用中的配置来判定是否审核通过了
	 * 
	 * @param video
	 * @return 是否自动审核
	 */
	@Override
	public boolean isAutoPass(MASVideo video) {
		// Checks run in order. Consumer uploads and record videos always pass, even if they are
		// also backup record videos; backup record videos never pass.
		if (video.isFromConsumer() || video.isRecordVideo()) {
			return true;
		} else if (video.isBackupRecordVideo()) {
			return false;
		} else {
			// A video created by an app follows that push target's manual-check flag. An app id
			// with no cached target passes.
			if (video.getCreatedAppId() != 0) {
				PushTarget target = this.videoPushManager.findByAppIdFromCache(video.getCreatedAppId());
				if (target != null) {
					if (target.isManualCheck()) {
						return false;
					} else {
						return true;
					}
				} else {
					return true;
				}
			} else {
				// Without an app, the video passes only when passOrCheck is exactly "false"; a
				// missing value or any other value means manual check.
				return "false".equals(this.configurationManager.getConfiguration(this, "passOrCheck")) ? true : false;
			}
		}
	}

	@Override
	@Deprecated
	public void delete(MASVideo video) {
		if (!video.canRemove()) {
			LOG.info("can not delete video because it's status: " + video);
			throw new MAMException("can not delete video because it's status: " + video.getStatus());
		}
		// A recycle copy is written before the row is deleted, so the video can still be cleared
		// later through clearRecycles.
		recycleDAO.insert(video.copyToRecycle());
		this.getAccessor().delete(video);
	}
	
	@Override
	public void deleteMASVideoRecordOnly(MASVideo video) {
		this.getAccessor().delete(video);
	}

	@Override
	public void clearRecycles(Recycle recycle) {
		// Only the recycle row, category links, thumbs and, for relative cuts, the clip row are
		// removed before the cut-type checks below.
		this.recycleDAO.delete(recycle);

		// 删除该视频所属的栏目记录
		deleteVideoCateWhenDelVideo(recycle);

		// 如果是相对剪切的视频
		if (recycle.isCuttedVideo()) {
			deleteVideoClipWhenDelVideo(recycle);
		}
		int id = recycle.getId();
		/** 删除视频截图 */
		List<Thumb> thumbs = this.thumbDAO.listObjects("videoId", id);
		for (Thumb thumb : thumbs) {
			this.thumbDAO.delete(thumb);
		}

		// A virtual cut stops after its thumbs: its streams, frames and files are not touched
		// here.
		if (recycle.isVitualCutVideo()) {
			return; // 如果为虚拟剪切,则直接返回了
		}

		/** 删除视频流 */
		List<VideoStream> videoStreams = this.streamDAO.listObjects("videoId", id);
		for (VideoStream videoStream : videoStreams) {
			this.streamDAO.delete(videoStream);
		}
		// A physical cut loses its own streams but keeps source data, frames and video files.
		if (!recycle.isPhysicalCutVideo()) {
			if (this.getSourceVideo(recycle) != null) {
				/** 删除源数据 源文件 源关键帧 */
				this.sourceVideoManager.delete(this.getSourceVideo(recycle), recycle);
				List<Frame> frames = this.frameDAO.listObjects("videoId", id);
				for (Frame frame : frames) {
					this.frameDAO.delete(frame);
				}
			} else {
				// With no source video record, the source file is found as repository source dir +
				// sub path + name and deleted if present.
				String path = this.repositoryManager.getCurrentRepository().getSourceDirPath() + recycle.getSubPath()
						+ recycle.getName();
				File file = new File(path);
				if (file.exists()) {
					FileUtil.deleteFile(file);
					LOG.debug("delete srcVideo success.");
				}
				List<Frame> frames = this.frameDAO.listObjects("videoId", id);
				for (Frame frame : frames) {
					this.frameDAO.delete(frame);
				}
			}

			this.assetFileAccessor.deleteVideoFiles(recycle, true);
		}
	}

	/**
	 * 在清空回收站时，删除相对剪切对应的videoClip
	 * 
	 * @param video
	 */
	private void deleteVideoClipWhenDelVideo(MASVideo video) {
		VideoClip clip = getvideoClipByNewVId(video.getId());
		if (clip != null) {
			delVideoClip(clip);
		}
	}

	@Override
	public void restoreRecycle(Recycle recycle) {
		// Only the recycle row is removed here; the video itself is not recreated by this method.
		recycleDAO.delete(recycle);
	}

	/**
	 * Falls back to the backup record video with the same id and returns null when neither exists.
	 */
	public MASVideo get_2(int id) {
		MASVideo video = this.getAccessor().getObject(id);
		if (video == null) {
			video = this.getBackupRecordVideo(id);
		}
		return video;
	}

	@Override
	public List<VideoStream> listVideoStreamsForPlayer(MASVideo video) {
		List<VideoStream> allStreams = null;
		// && binds tighter than ||, so a virtual cut always plays its parent's streams, while a
		// physical cut does so only until it has been processed.
		if (video.isVitualCutVideo() || video.isPhysicalCutVideo() && !video.hasProcessed()) {
			int videoId = video.getParentVideoId();
			video = this.get_2(videoId);
			// Lookup order is the library, then backup record videos (through get_2), then the
			// recycle bin. If all three miss, the null reaches the assertion in
			// listAllVideoStreamsIncludeLabTest and throws.
			if (video == null) { // 如果该视频在视频库中找不到则找到回收站去
				video = this.getRecycle(videoId);
			}
			allStreams = this.listAllVideoStreamsIncludeLabTest(video);
		} else {
			allStreams = this.listAllVideoStreamsIncludeLabTest(video);
		}
		List<VideoStream> streams = new ArrayList<VideoStream>();
		for (VideoStream videoStream : allStreams) {
			if (videoStream.getMetadata().isSupportedByFlashWithOldFormatCompatible()) {
				streams.add(videoStream);
			}
		}
		List<StreamLabel> videoBitrates = this.assetFileAccessor.getConfigBitratesFromLowToHigh();
		if (LOG.isTraceEnabled()) {
			LOG.trace("getConfigBitratesFromHighToLow: " + CollectionUtil.toString(videoBitrates));
		}
		int actualCount = streams.size();
		int configCount = videoBitrates.size();
		// Streams are in ascending bitrate and labels run low to high, so the highest streams get
		// labels. With 5 streams and 3 labels, lowIndex is 2 and streams 2..4 take labels 0..2,
		// leaving streams 0..1 unlabelled. With 2 streams and 3 labels, streams 0..1 take labels
		// 0..1.
		int lowIndex = actualCount > configCount ? (actualCount - configCount) : 0;
		for (int i = lowIndex, j = 0; i < actualCount; i++, j++) {
			streams.get(i).setBitrateName(videoBitrates.get(j).getDisplayName());
			streams.get(i).setStreamBitrateType(videoBitrates.get(j).getBitrateType());
		}
		if (LOG.isTraceEnabled()) {
			LOG.trace("videoId=" + video.getId() + ", allStreams: " + CollectionUtil.toString(allStreams)
					+ "; streams for web: " + CollectionUtil.toString(streams));
		}
		return streams;
	}

	@Override
	public List<VideoStream> listVideoStreams(MASVideo video) {
		List<VideoStream> allStreams = this.listAllVideoStreamsIncludeLabTest(video);
		List<VideoStream> streams = new ArrayList<VideoStream>();
		for (VideoStream videoStream : allStreams) {
			if (videoStream.isSupportedByFlash()) {
				streams.add(videoStream);
			}
		}
		return streams;
	}

	@Override
	public List<VideoStream> listAllVideoStreamsIncludeLabTest(MASVideo video) {
		AssertUtil.notNull(video, "video is null!");
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("videoId", video.getId());
		// Ascending bitrate order is what listVideoStreamsForPlayer relies on when it attaches
		// bitrate labels by position.
		sf.setOrderBy("bitrate asc");
		List<VideoStream> allStreams = this.streamDAO.listObjects(sf);
		return allStreams;
	}

	@Override
	public PublishedVideo getPublishedVideo(int videoId) {
		return this.publishedVideoDAO.getObject(videoId);
	}

	@Override
	public MASVideo getForEdit(int videoId, RequestContext requestContext) throws MAMException {
		MASVideo video = get_2(videoId);
		// The video passed to the lock manager can be null when the id is not found.
		return lockManager.lock(video, requestContext);
	}

	@Override
	public void update(MASVideo video, RequestContext requestContext) {
		video.setLastModifiedUser(requestContext.getUserName());
		this.update(video);
	}

	@Override
	public int update(int id, Map<String, Object> updatedFields) {
		return this.getAccessor().update(id, updatedFields);
	}

	@Override
	public int updateBackupVideo(int id, Map<String, Object> updatedFields) {
		return this.backupRecordVideoDAO.update(id, updatedFields);
	}

	@Override
	public void delete(MASVideo video, RequestContext requestContext) {
		if (!video.canRemove()) {
			// The user named "WCM" may delete a video in any status. That path skips flagging the
			// category links, unlike the normal path below.
			if ("WCM".equals(requestContext.getUserName())) {
				Recycle recycle = video.copyToRecycle();
				recycle.setLastModifiedTime(System.currentTimeMillis());
				recycle.setLastModifiedUser(requestContext.getUserName());
				this.recycleDAO.insert(recycle);
				this.getAccessor().delete(video);
				return;
			}

			LOG.info("can not delete video because it's status: " + video);
			throw new MAMException("can not delete video because it's status: " + video.getStatus());
		}

		// Category links are only flagged as deleted, not removed, so the recycle record can still
		// be restored or cleared later.
		editVideoCateWhenDelVideo(video, true);

		Recycle recycle = video.copyToRecycle();
		recycle.setLastModifiedTime(System.currentTimeMillis());
		recycle.setLastModifiedUser(requestContext.getUserName());
		this.recycleDAO.insert(recycle);
		this.getAccessor().delete(video);
	}

	@Override
	public void batchUpdatePlayHistory(MASVideo video) {
		if (video != null) {
			// Copies the video's current status into every play history row of that video. A null
			// video does nothing.
			HQLBuilder builder = HQLBuilder.UPDATE(PlayHistory.class)
					.setNewValue("videoStatus", video.getStatus())
					.addEqCondition("videoId", video.getId());

			playHistoryDAO.batchUpdate(builder);
		}
	}

	@Override
	public void editVideoCateWhenDelVideo(MASVideo video, boolean trueOrFalse) {
		List<VideoCategory> videoCates = this.videoCategoryDAO.listObjects("videoId", video.getId());
		for (VideoCategory videoCategory : videoCates) {
			videoCategory.setVideoIsDelete(trueOrFalse);
			this.videoCategoryDAO.update(videoCategory);
		}
	}

	@Override
	public void deleteVideoCateWhenDelVideo(MASVideo video) {
		List<VideoCategory> videoCates = this.videoCategoryDAO.listObjects("videoId", video.getId());
		for (VideoCategory videoCategory : videoCates) {
			this.videoCategoryDAO.delete(videoCategory);
		}
	}

	@Override
	public void clearDelete(MASVideo video, RequestContext requestContext) {
		// Unlike delete, this path writes no recycle record. It removes category links, the source
		// video and all stored files at once.
		if (!video.canRemove()) {
			LOG.info("can not delete video because it's status: " + video);
			throw new MAMException("正在处理中的视频不能删除，请等待转码结束!");
		}

		video.setLastModifiedTime(System.currentTimeMillis());
		video.setLastModifiedUser(requestContext.getUserName());
		this.update(video);

		this.getAccessor().delete(video);
		deleteVideoCateWhenDelVideo(video);
		SourceVideo srcVideo = this.getSourceVideo(video);
		this.sourceVideoManager.delete(srcVideo);
		assetFileAccessor.deleteFile(srcVideo, video);
		this.assetFileAccessor.deleteVideoFiles(video, true);
	}
}
