/*
 * Manages the whole life of a MASVideo record: creating it from a SourceVideo, storing the
 * streams, frames and thumbnails that IAssetFileAccessor produces while transcoding, moving it
 * through review and publishing, and deleting it into the recycle table or for good. The
 * package-private updateStatus method drives publishing: setting AVAILABLE can cascade to
 * PUBLISHING and then PUBLISHED, and PUBLISHED writes the PublishedVideo row and its tag rows. The
 * same class also keeps subtitles, slides, slide rules, recommendations, clips, category links,
 * regions, languages and chunked uploads, each through its own injected accessor. start() must run
 * before any slide work, because it fills the slide-rule and slide caches that createSlide,
 * slideExist and the slide XML string read. doUpdate runs a fixed sequence of data migrations over
 * existing rows.
 */
package com.calbedor.mam.manager.impl;

import static com.calbedor.mam.constant.VideoConst.VideoStatusEnum.*;

import com.calbedor.dev4.jdk16.cms.TagAware;
import com.calbedor.dev4.jdk16.cms.bo.PublishObject;
import com.calbedor.dev4.jdk16.cms.bo.RequestWrapper;
import com.calbedor.dev4.jdk16.cms.bo.TagContext;
import com.calbedor.dev4.jdk16.dao.HQLBuilder;
import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.exec.CommandExecUtil;
import com.calbedor.dev4.jdk16.exec.ExecuteResult;
import com.calbedor.dev4.jdk16.http.PureClient;
import com.calbedor.dev4.jdk16.http.Response;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.Configuration;
import com.calbedor.dev4.jdk16.model.IConfigurationManager;
import com.calbedor.dev4.jdk16.model.ISerializableEntity;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.schedule.SchedulablesMgr;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.ArrayUtil;
import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.dev4.jdk16.utils.CollectionUtil;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.JSONUtil;
import com.calbedor.dev4.jdk16.utils.NumberUtil;
import com.calbedor.dev4.jdk16.utils.ObjectUtil;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.dev4.jdk16.utils.UrlUtil;
import com.calbedor.dev4.jdk16.wordfilter.MatchResult;
import com.calbedor.dev4.searcher.ISearchable;
import com.calbedor.dev4.searcher.ISearcher;
import com.calbedor.dev4.searcher.ISearcherProvider;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.bo.BackupRecordVideo;
import com.calbedor.mam.bo.BillVideo;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.FailPushRecordVideo;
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
import com.calbedor.mam.bo.RecordApp;
import com.calbedor.mam.bo.RecordPlan;
import com.calbedor.mam.bo.RecordVideo;
import com.calbedor.mam.bo.Recycle;
import com.calbedor.mam.bo.Region;
import com.calbedor.mam.bo.Repository;
import com.calbedor.mam.bo.Sample;
import com.calbedor.mam.bo.SampleVideo;
import com.calbedor.mam.bo.Slide;
import com.calbedor.mam.bo.SlideRule;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.bo.SubjectVideo;
import com.calbedor.mam.bo.SubtitleFile;
import com.calbedor.mam.bo.SubtitleItem;
import com.calbedor.mam.bo.SucPushRecordVideo;
import com.calbedor.mam.bo.Tag;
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
import com.calbedor.mam.constant.VideoConst.MediaTypeEnum;
import com.calbedor.mam.constant.VideoConst.ProgressiveSupportStatus;
import com.calbedor.mam.constant.VideoConst.VideoStatusEnum;
import com.calbedor.mam.exception.ImageCompressFailedException;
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
import com.calbedor.mam.manager.helper.StreamUrl;
import com.calbedor.mam.model.IUpdatable;
import com.calbedor.mam.model.MASFile;
import com.calbedor.mam.model.process.IAssetFileAccessor;
import com.calbedor.mam.model.process.StreamLabel;
import com.calbedor.mam.service.impl.PlayHelper;
import com.calbedor.mam.sys.Version;
import com.calbedor.mam.util.TimeCounter;
import com.calbedor.mam.util.XMLWriteUtil;
import com.calbedor.mam.view.form.ThirdClipVideoForm;
import com.calbedor.mam.view.util.UrlHelper;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Manager for MASVideo records, their streams, category links, recycle records and stored files;
 * other entity types are read or written through the injected accessors.
 * <p>
 * Manages MASVideo records together with their thumbnails, tags, third-party entries and
 * subtitles, and looks up published videos through tag, subject and bill link tables.
 * <p>
 * Manages MASVideo records along with slides, slide rules, recommended videos and video clips. The
 * slide XML returned by getSlideXMLStr is built from sliderCache, not read from slideDAO.
 * <p>
 * 视频对象管理器实现类
 * <p>
 * Manages videos together with their streams, category links, regions, languages, backups, recycle
 * entries and chunked uploads. Each kind is handled through its own accessor.
 */
@SuppressWarnings({ "unchecked", "deprecation" })
public class MASVideoMgr extends BaseManager<MASVideo> implements IMASVideoMgr, ISearcherProvider, IUpdatable,
		TagAware<MASVideo> {

	/** 视频截图缩略图宽度 */
	public static final int THUMB_WIDTH = 72;
	/** 视频截图缩略图高度 */
	public static final int THUMB_HEIGHT = 54;
	// Stream rows point at their video through videoId; listAllVideoStreamsIncludeLabTest reads
	// them in ascending bitrate order, and the migration helpers page through them in batches.
	private IAccessor<VideoStream> streamDAO;
	// A second MASVideo accessor, separate from getAccessor() of the base manager; the migration
	// helpers and the publish-object lookups used for tag rendering go through it.
	private IAccessor<MASVideo> videoDAO;
	// Supplies the next id when a video is inserted with an id of zero or less; see
	// onValidationPass.
	private IAssetIdMan assetIdMan;
	// Recycle rows are copies made by copyToRecycle and keep the video's id, which is why
	// clearRecycles can find the thumbs, streams and frames of a recycled video by
	// recycle.getId().
	private IAccessor<Recycle> recycleDAO;
	/** 发布对象 */
	private IAccessor<PublishedVideo> publishedVideoDAO;
	// get_2 falls back to this table when the main video table has no row for an id, so most
	// lookups in this class also find backup record videos.
	private IAccessor<BackupRecordVideo> backupRecordVideoDAO;
	// Recommended videos take the id of the published video they were made from, so
	// addNewRecommendVideo can detect duplicates by id.
	private IAccessor<RecommendVideo> recommendVideoDAO;
	/** 缩略图 */
	private IAccessor<Thumb> thumbDAO;
	/**
	 * 用于原始视频标签保存
	 */
	private IAccessor<VideoTag> videoTagDAO;
	/**
	 * 字幕文件
	 */
	private IAccessor<SubtitleFile> subtitleDAO;
	/**
	 * 字幕文件条目
	 */
	private IAccessor<SubtitleItem> subItemDAO;
	/**
	 * 发布视频标签写入接口
	 */
	private IAccessor<PublishedVideoTag> publishedVideoTagDAO;
	/**
	 * 发布视频和选题关联表接口
	 */
	private IAccessor<PublishedBillVideo> publishedBillVideoDAO;
	/**
	 * 文件服务器接口实现
	 */
	private IAssetFileAccessor assetFileAccessor;
	/**
	 * 选题和视频关联表接口
	 */
	private IAccessor<SubjectVideo> subjectVideoDAO;
	/**
	 * 策划选题和视频关联表接口
	 */
	private IAccessor<BillVideo> billVideoDAO;
	/**
	 * 第三方点播程序
	 */
	private IAccessor<VideoThirdParty> thirdAppDAO;
	// Set and read only through its accessor pair in this class.
	private IAccessor<GWTask> gwTaskDAO;
	// PlayHistory rows carry a copy of the video status, which batchUpdatePlayHistory keeps in
	// step whenever updateStatus runs.
	private IAccessor<PlayHistory> playHistoryDAO;
	/**
	 * 幻灯片接口
	 */
	private IAccessor<Slide> slideDAO;
	// Rules are mirrored in slideRuleCache; the first cached rule caps how many slides may exist.
	private IAccessor<SlideRule> slideRuleDAO;
	// Exposed only through its getter and setter here.
	private IAccessor<VideoSearchRecord> videoSearchRecordDAO;
	// Clip rows use a state code: -3 and -2 are handled by resetVideoCutJob and
	// searchVideoClipList, -1 is given to automatic segments, and a cut video's id is written into
	// state once that video is transcoded.
	private IAccessor<VideoClip> videoClipDAO;
	// Many-to-many link between videos and categories; videoIsDelete marks links of videos that
	// sit in the recycle table.
	private IAccessor<VideoCategory> videoCategoryDAO;
	// Links a MASVideo to its recording plan; pushRecordVideo starts from this row.
	private IAccessor<RecordVideo> recordVideoDAO;
	// Key frames taken during beforeTranscode; they are removed with the video in clearRecycles.
	private IAccessor<Frame> frameDAO;
	// Seeded with three default regions by start() when empty.
	private IAccessor<Region> regionDAO;
	// Seeded with three default languages by start() when empty.
	private IAccessor<Language> languageDAO;
	// One row per chunked upload, matched for resuming by user, file name and size.
	private IAccessor<Uploading> uploadingDAO;
	// Chunks belong to an Uploading row and are read back in chunkNum order.
	private IAccessor<FileChunk> fileChunkDAO;
	/** 仓库管理对象 */
	private IRepositoryManager repositoryManager;
	// Turns thumbs and videos into HTTP and streaming URLs.
	private IVideoServerManager videoServerManager;
	// In-memory copy of every slide keyed by slide id, built by initCache in start(); addNew,
	// update and delete of slides keep it in step, and it is the only source for slideExist and
	// the slide XML.
	private EntityCache<Slide> sliderCache;
	// Built by cacheSlideRule in start(); getDefauleSlideRule returns null until then.
	private EntityCache<SlideRule> slideRuleCache;
	// Held through its setter only.
	private SchedulablesMgr scheduleInfraMgr;
	// Overwritten by getVideoXMLStr on every call, so it holds the chart built last.
	private String videoXMLStr = "videoxml";
	// Edit locks per video and request context; getForEdit takes a lock, unlock releases it and
	// getNextUnchecked skips videos locked for others.
	private ILockManager lockManager;
	// Full-text searcher used by search(); its configuration also names the searcher database.
	private ISearchManager searchManager;
	private ITagManager tagManager;
	private ISourceVideoManager sourceVideoManager;
	private UrlHelper urlHelper;
	private IAccessor<VideoStatistics> videoStatisticsDAO;
	// Resolves a RecordVideo's plan in pushRecordVideo.
	private IRecordPlanManager recordPlanManager;
	// Resolves the third-party app bound to a record plan.
	private IRecordAppManager recordAppManager;
	// Stores success and failure rows for record-video pushes.
	private IPushRecordVideoManager pushRecordVideoManager;
	// isAutoPass asks it for the push target of the app that created a video.
	private IVideoPushManager videoPushManager;
	/** 视频服务器日志 */
	private ILogManager actionlogManager;
	// Held through its setter only.
	private IVideoSampleManager videoSampleManager;
	// Looks up the sample bound to a video before automatic segmenting.
	private ISampleManager sampleMgr;
	// Maps a sample id to its SampleVideo rows in listMASVideoBySample.
	private ISampleVideoManager sampleVideoMgr;
	// The slide XML last built by updateXMLFile; stays empty until start() has run initCache.
	private String slideXMLStr = "";
	private static final String COOKIE_SPLIT = ",";
	// Slash used as the path separator constant.
	public static final char GLOBAL_PATH_SEPERATOR = '/';
	// Name of the configuration key for transcode streams.
	public static final String CFK_TRANS_STREAMS = "transcodeStreams";
	/**
	 * 字幕解析器集合
	 */
	private Map<String, ISubtitleFileParser> parsers = new HashMap<>();
	private static final Logger LOG = Logger.getLogger(MASVideoMgr.class);
	// Refreshed from the search manager's "TRSDatabase" setting at the start of every search.
	private String searcherDatabase;
	// Key of the auto-publish switch; start() registers it and isAutoPass reads it, both through
	// the same literal.
	private static final String PASS_OR_CHECK = "passOrCheck";
	private static final String SPEARATOR_OF_THUMB = ";";
	/** 配置管理 */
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

	// The SourceVideo constructor copies the source's fields; passing id 0 lets onValidationPass
	// take an id from assetIdMan during the insert.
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
		// With categories "News" and "Sport" the type names become "News,Sport," with a trailing
		// comma, cut to 255 characters, and the category DN comes from the first category in the
		// list.
		if (!types.isEmpty()) {
			StringBuilder typeNameBuiders = new StringBuilder();
			for (Category category : types) {
				typeNameBuiders.append(category.getName()).append(",");
			}
			masvVideo.setTypeNames(StringHelper.truncate(typeNameBuiders.toString(), 255));
			masvVideo.setCategoryDN(types.get(0).getDn());
		} else {
			// With no categories the DN falls back to the main category id as text, so category 12
			// gives "12".
			masvVideo.setCategoryDN(String.valueOf(masvVideo.getCategoryId()));
		}
	}

	@Override
	public MASVideo addNew(SourceVideo sourceVideo) {
		// Zero id means the id is allocated on insert.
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
		// A null video is logged and ignored rather than thrown, so a caller learns of it only
		// from the log.
		if (video == null) {
			LOG.error("unable update null MASVideo object!");
			return;
		}
		super.update(video);
	}

	@Override
	public void update(VideoClip videoClip) {
		// Same null guard as the MASVideo update; the clip goes straight to its accessor.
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
		// Only inserts with no positive id get an allocated one, so a caller-chosen id such as the
		// one passed to addNew(int, SourceVideo) is kept.
		if (mode == Mode.INSERT && video.getId() <= 0) {
			video.setId(this.assetIdMan.calcNextId(this));
		}
	}

	@Override
	public void transcode(MASVideo video, SourceVideo sourceVideo) {
		// Times the conversion of the source into every configured stream; each stream is linked
		// to the video, and the video row with its elapsed seconds is saved in the finally block
		// even when conversion throws.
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
			// Rethrown unchanged so the finally block still records the elapsed time and saves
			// whatever streams were added before the failure.
			throw e;
		} finally {
			tc.stopCounting();
			video.setElapsedSeconds(tc.getTotalSeconds());
			this.update(video);
			// An empty streams field after transcoding means no stream was added, which is logged
			// as an error.
			if (StringHelper.isEmpty(video.getStreams())) {
				LOG.error("transcode finish but streams empty: " + video);
			} else {
				LOG.info("transcode finish: " + video);
			}
		}
	}

	@Override
	public void addNewVideoStream(MASVideo video, VideoStream videoStream, ProcessJob nextJob) {
		// The stream is appended to the video's in-memory streams field but the video itself is
		// not saved here; transcode, transcodePepilineA and transcodePepilineB save it afterwards.
		video.addVideoStream(videoStream);
		videoStream.setVideoId(video.getId());
		// A stream produced by a retranscode job is flagged so listRetranscodeVideoStreams can
		// later tell it apart from the original streams.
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
		// The accessor returns the generated key as a Number, converted here to an int id.
		int streamId = ((Number) this.streamDAO.insert(videoStream)).intValue();
		return streamId;
	}

	@Override
	@Deprecated
	public void afterSuccessDone(MASVideo video) {
		// Auto-passed, consumer-uploaded and recorded videos go to PUBLISHING through
		// updateStatus, which publishes the files and then moves the video on to PUBLISHED.
		if (this.isAutoPass(video) || video.isFromConsumer() || this.isRecordVideo(video)) {// 自动审核、用户上传和录制的视频直接置为发布中
			video = this.updateStatus(video, VideoConst.VideoStatusEnum.PUBLISHING);
		}

		// If this video was cut from a clip, the clip's state is set to the new video's id; the
		// empty user name makes updateVideoClip leave the modifier and time untouched.
		VideoClip vc = getVideoClipFormCutVideo(video.getId());
		if (vc != null) {
			vc.setState(video.getId());
			this.updateVideoClip(vc, "");
		}

		// Advertise videos have their files published directly, whatever their status.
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
		// Decision order: consumer and record videos pass; backup record videos do not; a video
		// created by an app follows that app's push target, passing when the target is missing or
		// not set to manual check; otherwise the "passOrCheck" setting decides.
		if (video.isFromConsumer() || video.isRecordVideo()) {
			return true;
		} else if (video.isBackupRecordVideo()) {
			return false;
		} else {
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
				// The setting is registered with default "true", meaning review is required; only
				// the exact value "false" makes videos pass automatically.
				return "false".equals(this.configurationManager.getConfiguration(this, "passOrCheck")) ? true : false;
			}
		}
	}

	@Override
	@Deprecated
	public void delete(MASVideo video) {
		// Only videos whose status allows removal are copied into the recycle table before the row
		// is deleted; this variant leaves category links unchanged.
		if (!video.canRemove()) {
			LOG.info("can not delete video because it's status: " + video);
			throw new MAMException("can not delete video because it's status: " + video.getStatus());
		}
		recycleDAO.insert(video.copyToRecycle());
		this.getAccessor().delete(video);
	}
	
	@Override
	public void deleteMASVideoRecordOnly(MASVideo video) {
		// Removes just the video row, without a recycle copy, category links or files.
		this.getAccessor().delete(video);
	}

	@Override
	public void clearRecycles(Recycle recycle) {
		// Order: recycle row, category links, the clip of a cut video, thumbs; virtual cut videos
		// stop after the thumbs, and physical cut videos also keep their source and files.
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

		if (recycle.isVitualCutVideo()) {
			// A virtual cut video's streams, frames and files are left in place.
			return; // 如果为虚拟剪切,则直接返回了
		}

		/** 删除视频流 */
		List<VideoStream> videoStreams = this.streamDAO.listObjects("videoId", id);
		for (VideoStream videoStream : videoStreams) {
			this.streamDAO.delete(videoStream);
		}
		// Physically cut videos skip both the source deletion and the transcoded-file deletion
		// below.
		if (!recycle.isPhysicalCutVideo()) {
			// With a source record, the source manager deletes the source data; without one, the
			// raw file is looked up by path and removed here.
			if (this.getSourceVideo(recycle) != null) {
				/** 删除源数据 源文件 源关键帧 */
				this.sourceVideoManager.delete(this.getSourceVideo(recycle), recycle);
				List<Frame> frames = this.frameDAO.listObjects("videoId", id);
				for (Frame frame : frames) {
					this.frameDAO.delete(frame);
				}
			} else {
				// The path is a plain concatenation, so the source directory and subPath must
				// carry their own trailing separators.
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

			// Deletes the video's transcoded files.
			this.assetFileAccessor.deleteVideoFiles(recycle, true);
		}
	}

	/**
	 * 在清空回收站时，删除相对剪切对应的videoClip
	 * 
	 * @param video
	 */
	private void deleteVideoClipWhenDelVideo(MASVideo video) {
		// Finds the clip whose newVideoId is this video's id, that is, the clip this video was cut
		// from.
		VideoClip clip = getvideoClipByNewVId(video.getId());
		if (clip != null) {
			delVideoClip(clip);
		}
	}

	@Override
	public void restoreRecycle(Recycle recycle) {
		// Only the recycle row is removed; this method does not write the video row back.
		recycleDAO.delete(recycle);
	}

	public MASVideo get_2(int id) {
		// Main table first, then the backup record table; null when neither has the id.
		MASVideo video = this.getAccessor().getObject(id);
		if (video == null) {
			video = this.getBackupRecordVideo(id);
		}
		return video;
	}

	@Override
	public List<VideoStream> listVideoStreamsForPlayer(MASVideo video) {
		List<VideoStream> allStreams = null;
		// Because && binds tighter than ||, this is true for a virtual cut or for a physical cut
		// not yet processed; both play the parent's streams.
		if (video.isVitualCutVideo() || video.isPhysicalCutVideo() && !video.hasProcessed()) {
			int videoId = video.getParentVideoId();
			video = this.get_2(videoId);
			// A parent already moved to the recycle table still supplies its streams through the
			// Recycle copy.
			if (video == null) { // 如果该视频在视频库中找不到则找到回收站去
				video = this.getRecycle(videoId);
			}
			allStreams = this.listAllVideoStreamsIncludeLabTest(video);
		} else {
			allStreams = this.listAllVideoStreamsIncludeLabTest(video);
		}
		List<VideoStream> streams = new ArrayList<VideoStream>();
		// Streams come back in ascending bitrate order, and only Flash-compatible ones are kept,
		// in that order.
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
		// Labels are aligned to the highest streams: with 5 streams and 3 configured labels,
		// lowIndex is 2 and streams 2, 3, 4 get labels 0, 1, 2 while streams 0 and 1 stay
		// unlabeled; with 2 streams and 3 labels, streams 0 and 1 get labels 0 and 1.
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
		// Uses isSupportedByFlash, a different test from the one the player list uses.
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
		// Ascending bitrate order is what the label alignment in listVideoStreamsForPlayer depends
		// on.
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("videoId", video.getId());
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
		// The lock manager returns the object it locks, which is what the caller edits.
		MASVideo video = get_2(videoId);
		return (MASVideo) lockManager.lock(video, requestContext);
	}

	@Override
	public void update(MASVideo video, RequestContext requestContext) {
		// Records who saved the video before the plain update.
		video.setLastModifiedUser(requestContext.getUserName());
		this.update(video);
	}

	@Override
	public int update(int id, Map<String, Object> updatedFields) {
		// Updates only the named columns of the row with this id.
		return this.getAccessor().update(id, updatedFields);
	}

	@Override
	public int updateBackupVideo(int id, Map<String, Object> updatedFields) {
		return this.backupRecordVideoDAO.update(id, updatedFields);
	}

	@Override
	public void delete(MASVideo video, RequestContext requestContext) {
		// A video whose status blocks removal can still be recycled by the user named "WCM"; that
		// branch skips flagging the category links.
		if (!video.canRemove()) {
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

		// Links are flagged with videoIsDelete true instead of being removed, so
		// listAllRecyclesByType can still find the recycled video by category.
		editVideoCateWhenDelVideo(video, true);

		Recycle recycle = video.copyToRecycle();
		recycle.setLastModifiedTime(System.currentTimeMillis());
		recycle.setLastModifiedUser(requestContext.getUserName());
		this.recycleDAO.insert(recycle);
		this.getAccessor().delete(video);
	}

	@Override
	public void batchUpdatePlayHistory(MASVideo video) {
		// One bulk update copies the video's status into every play-history row for that video id.
		if (video != null) {
			HQLBuilder builder = HQLBuilder.UPDATE(PlayHistory.class)
					.setNewValue("videoStatus", video.getStatus())
					.addEqCondition("videoId", video.getId());

			playHistoryDAO.batchUpdate(builder);
		}
	}

	@Override
	public void editVideoCateWhenDelVideo(MASVideo video, boolean trueOrFalse) {
		// Each link is loaded and saved separately.
		List<VideoCategory> videoCates = this.videoCategoryDAO.listObjects("videoId", video.getId());
		for (VideoCategory videoCategory : videoCates) {
			videoCategory.setVideoIsDelete(trueOrFalse);
			this.videoCategoryDAO.update(videoCategory);
		}
	}

	@Override
	public void deleteVideoCateWhenDelVideo(MASVideo video) {
		// Permanently removes the video's category links, as opposed to flagging them.
		List<VideoCategory> videoCates = this.videoCategoryDAO.listObjects("videoId", video.getId());
		for (VideoCategory videoCategory : videoCates) {
			this.videoCategoryDAO.delete(videoCategory);
		}
	}

	@Override
	public void clearDelete(MASVideo video, RequestContext requestContext) {
		// Permanent deletion with no recycle copy: the row is saved with the deleting user, then
		// the row, category links, source record, source file and transcoded files are removed in
		// that order.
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
		// The source record is deleted before its file; srcVideo is still passed to deleteFile so
		// the file can be located.
		this.sourceVideoManager.delete(srcVideo);
		assetFileAccessor.deleteFile(srcVideo, video);
		this.assetFileAccessor.deleteVideoFiles(video, true);
	}

	//删除转入的视频
	@Override
	public void clearDeleteFromConsumer(MASVideo video, RequestContext requestContext) {
		// 不管当前用户是不是删除者，只要不是可删除状态，都会拒绝。
		if(!video.canRemoveFromConsumer()){
			// Reached only when canRemoveFromConsumer refuses; otherwise the method saves the
			// deleting user, then removes the row, category links, source record, source file and
			// transcoded files.
			LOG.info("can not delete video because it's status: "+video);
			throw new MAMException("正在处理中的视频不能删除，请等待转码结束!");
		}

		// 更新下视频状态
		video.setLastModifiedTime(System.currentTimeMillis());
		video.setLastModifiedUser(requestContext.getUserName());
		update(video);
		// The row is deleted right after being saved with the last modifier.
		getAccessor().delete(video);
		//删除 MASVideoCategory表中的信息
		deleteVideoCateWhenDelVideo(video);
		//清除源文件
		SourceVideo srcVideo = getSourceVideo(video);
		{// 清除源文件数据库记录
			sourceVideoManager.delete(srcVideo);
		}
		assetFileAccessor.deleteFile(srcVideo, video);
		// 删除转码文件
		assetFileAccessor.deleteVideoFiles(video, true);
	}
	
	//删除转入的视频
	@Override
	public void clearDeleteFromSoap(MASVideo video, RequestContext requestContext) {
		// 不管当前用户是不是删除者，只要不是可删除状态，都会拒绝。
		if(!video.canRemoveFromSoap()){
			// Reached only when canRemoveFromSoap refuses; unlike the consumer variant, the method
			// below removes the source record and transcoded files but makes no deleteFile call
			// for the source.
			LOG.info("can not delete video because it's status: "+video);
			throw new MAMException("正在处理中的视频不能删除，请等待转码结束!");
		}

		// 更新下视频状态
		video.setLastModifiedTime(System.currentTimeMillis());
		video.setLastModifiedUser(requestContext.getUserName());
		update(video);
		
		// The row is removed after the modifier has been saved.
		getAccessor().delete(video);

		deleteVideoCateWhenDelVideo(video);
		
		//清除源文件
		SourceVideo srcVideo = getSourceVideo(video);
		{// 清除源文件数据库记录
			sourceVideoManager.delete(srcVideo);
		}
		
		// 删除转码文件
		assetFileAccessor.deleteVideoFiles(video, true);
	}
	//删除发布表的视频
	@Override
	public void deletePublishedVideo(PublishedVideo publishedVideo) {
		//如果不是虚拟切割视频，则从官网删除
		if(!publishedVideo.isVitualCutVideo()){
			// Non-virtual-cut videos have their public files moved to the private area; an
			// IOException there is logged and the published row is still deleted.
			try{
				assetFileAccessor.movePublishedVideoToPrivate(publishedVideo);
			}catch (IOException e) {
				LOG.error("fail on move privateDir, publishedVideo="+publishedVideo,  e);
			}
		}
		// Deletes the published row whether or not the move succeeded.
		publishedVideoDAO.delete(publishedVideo);
	}

	@Override
    public void update(PublishedVideo video) {
    	// Saves the published row as given.
    	publishedVideoDAO.update(video);
    }

	@Override
	public void update(BackupRecordVideo video) {
		// Saves the backup record row as given.
		backupRecordVideoDAO.update(video);
	}
	
	@Override
	public PagedList<MASVideo> paged(SearchFilter sf) {
		// A filter with a single condition on "subtitle" is run as a full-text search instead, and
		// this method then returns null, so callers must expect null for that case.
		if (sf.getTotalConditions() == 1
				&& sf.getCondition(0).getField().equals("subtitle")) {
			search(sf);
			return null;
		} else {
			// Every other filter pages the main video table.
			PagedList<MASVideo> pl = getAccessor().pagedObjects(sf);
			return pl;
		}
	}
	
	@Override
	public PagedList<MASVideo> pagedAll() {
		PagedList<MASVideo> pl = getAccessor().pagedAll();
		return pl;
	}
	
	@Override
	public PagedList<VideoClip> videoClipPagedAll() {
		PagedList<VideoClip> pl = videoClipDAO.pagedAll();
		return pl;
	}
	
	@Override
	public List<MASVideo> listLatestVideos(int amount) {
		// Delegates to the base manager's latest-items query.
		return super.listLatest(amount);
	}
	
	@Override
	public List<PublishedVideo> listLatestPublishedVideos(int amount) {
		// Newest published videos first by id, at most amount of them.
		SearchFilter sf = SearchFilter.getDefault();
		sf.setMaxResults(amount);
		sf.setOrderBy("id desc");
		return publishedVideoDAO.listObjects(sf);
	}
	
	@Override
	public PagedList<PublishedVideo> pagedListLatestPublishedVideos(int count){
		// Same query as listLatestPublishedVideos, returned as a paged list.
		SearchFilter sf = SearchFilter.getDefault();
		sf.setMaxResults(count);
		sf.setOrderBy("id desc");
		return publishedVideoDAO.pagedObjects(sf);
	}
	
	@Override
	public List<PublishedVideo> listPublishedVideo(SearchFilter searchFilter) {
		if(LOG.isDebugEnabled()){
			LOG.debug("SearchFilter: " + searchFilter);
		}
		
		// Fills in newest-first ordering on the caller's filter when it has none; the filter
		// object is changed in place.
		if(searchFilter.getOrderBy() == null) {
			searchFilter.setOrderBy("id desc");
		}
		return publishedVideoDAO.listObjects(searchFilter);
	}
	
	@Override
	public List<PublishedVideo> listPubVideos(SearchFilter searchFilter){
		// Runs the filter as given, with no default ordering.
		return publishedVideoDAO.listObjects(searchFilter);
	}

	@Override
	public List<BackupRecordVideo> listBackupRecordVideos(SearchFilter searchFilter) {
		return backupRecordVideoDAO.listObjects(searchFilter);
	}

	public String getPrefix() {
		return "video";
	}

	@Override
	public void start() throws MAMException {
		// Default "true" means review is required; start then loads slide rules before the slide
		// cache, because initCache sizes the cache from the default rule.
		configurationManager.addConfigKey(this,
				"passOrCheck",
				"关闭自动发布",
				"如果关闭，需要在管理台审核通过后视频才能发布出去；否则，加工出可用的码流后就会自动发布。注意：重新转码的视频不受此配置项影响。",
				String.valueOf(true));
		
		// Seeds a default rule when the table is empty; cacheSlideRule must come after this so the
		// seeded rule is cached.
		initSlideRule();
		
		cacheSlideRule();
		
		// Registers the ".srt" parser that every subtitle method depends on.
		initSubFileParser();
		
		// Clips left in the cutting state when the server stopped are put back in the queue.
		resetVideoCutJob();
		
		initCache();
		
		// An empty link table is backfilled from every video and recycle row.
		if(videoCategoryDAO.total() == 0){
			checkVideoCategoryAndAddNew();
		}
		
		// Empty region and language tables get their default rows.
		if(regionDAO.total() == 0){
			smartAddInternalRegion();
		}

		if(languageDAO.total() == 0){
			smartAddInternalLanguage();
		}
	}
	
	// 将切割中(-3)的剪辑任务重置为待切割(-2)
	private void resetVideoCutJob(){
		// State -2 is what searchVideoClipList queues, so reset clips are picked up again; each
		// clip is saved on its own.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("state", -3);
		List<VideoClip> vcList = videoClipDAO.listObjects(sf);
		for(VideoClip clip : vcList){
			clip.setState(-2);
			update(clip);
			if(LOG.isDebugEnabled()){
				LOG.debug("reset clip state to 'STATE_TOCUT'. processjob:" + clip);
			}
		}
	}

    private void check4UpdateStreamProgressiveStatus() {
        // Repeats until no stream lacks a progressive status: each batch of found ids is set to
        // OLD in one bulk update, and the re-query then skips them because they no longer match
        // the null condition.
        SearchFilter sf = SearchFilter.getNoPagedFilter();
        sf.addIsNullCondition("progressiveStatus");
        PagedList<VideoStream> streams = streamDAO.pagedObjects(sf);
        while (streams.size() > 0) {
            int[] streamIds = new int[streams.size()];
            for (int i = 0; i < streams.size(); i++) {
                VideoStream stream = streams.get(i);
                streamIds[i] = stream.getId();
            }

            HQLBuilder builder = HQLBuilder.UPDATE(VideoStream.class).setNewValue("progressiveStatus",
                    ProgressiveSupportStatus.OLD).addInCondition("id", streamIds);

            streamDAO.batchUpdate(builder);
            streams = streamDAO.pagedObjects(sf);
        }
    }

	@Override
	public ValidationErrors validateConfigs(Map<String, Configuration> configs){
		// Rejects a "passOrCheck" value holding any of the listed characters, reporting error code
		// 101 against the video_passOrCheck field.
		ValidationErrors validationErrors = new ValidationErrors();
		if(configurationManager.containsModuleConfigName(configs, "passOrCheck")){
    		String passOrCheck = configurationManager.getValueFromModuleConfigMap(configs, "passOrCheck");
    		if(RegexUtil.hasCharOfStr2(passOrCheck, "\"\'\\/<>@#$%^&*;:+")){//不能含有非法字符： < , > , $ , % ,  # , \/ , $等字符
    			validationErrors.error("element[video_passOrCheck].value", "101", "不能含有非法字符" + "<,>,$,%,#," + "\\/,#,$" + "等 ");
    		}
		}
		
		return validationErrors;
	} 


	private void checkVideoCategoryAndAddNew(){
		
		// With videos present, one link per video and per recycle row is written from its main
		// categoryId, all with videoIsDelete false.
		int totalyMASVideo = getAccessor().total();
		int totalyVideos =  totalyMASVideo + recycleDAO.total();
		
 		if(totalyMASVideo != 0){
			// 针对视频要进行检查，看是否有已经存在视频的关联
			List<MASVideo> videos = getAccessor().listObjects();
				for (MASVideo masVideo : videos) {
					VideoCategory videoCategory = new VideoCategory();
					videoCategory.setCategoryId(masVideo.getCategoryId());
					videoCategory.setVideoId(masVideo.getId());
					videoCategory.setVideoIsDelete(false);
					videoCategoryDAO.insert(videoCategory);
				}
				List<Recycle> recycles = recycleDAO.listObjects();
				for (Recycle recycle : recycles) {
					VideoCategory videoCategory = new VideoCategory();
					videoCategory.setCategoryId(recycle.getCategoryId());
					videoCategory.setVideoId(recycle.getId());
					videoCategory.setVideoIsDelete(false);
					videoCategoryDAO.insert(videoCategory);
				}
		}else{
			videoCategoryDAO.total();
		}
	}
	
	private void calculateVideoRank() {
		// Picks videos rated at least once whose rank is still zero or practically zero (at most
		// 0.00000001), recomputes the rank and saves each one.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addGreaterThan("rateTimes", 0);
		sf.addLesserThanEquals("rank", 0.00000001);
		List<MASVideo> list = listAllObjects(sf);
		
		if(list != null){
			for(int i = 0 ; i < list.size() ; i++){
				MASVideo video = list.get(i);
				video.setRank(video.calculateRank());
				update(video);
			}
		}
	}
	
	private void cacheSlideRule(){
		// A fresh cache is filled from every rule row, keyed by rule id.
		slideRuleCache = new EntityCache<SlideRule>(1);
		List<SlideRule> rules = slideRuleDAO.listObjects();
		for (SlideRule rule : rules) {
			slideRuleCache.addOrUpdate(rule.getId(), rule);
		}
	}

	private void initSlideRule() {
		// The seeded rule allows 4 slides with interval 15 and status CHECK_PASS, created by the
		// system user.
		if(slideRuleDAO.total() == 0){
			SlideRule rule = new SlideRule();
			rule.setCount(4);
			rule.setInterval(15);
			rule.setStatus(VideoStatusEnum.CHECK_PASS.getStatus());
			rule.setCreatedTime(System.currentTimeMillis());
			rule.setCreatedUser(MASContextUtil.getSystemRequestContext().getUserName());
			slideRuleDAO.insert(rule);
		}
	}

	private void initCache() {
		// Cache size comes from the default rule's count, or 4 when no rule is cached; the slides
		// are then loaded and the XML string built.
		SlideRule rule = getDefauleSlideRule();
		int initSize = rule == null ? 4 : rule.getCount();
		sliderCache = new EntityCache<Slide>(initSize);
		updateSlideCache();
		// the front reads the slides as this XML, built from the cache
		updateXMLFile();
	}

	private void updateSlideCache() {
		// Loads every slide row into the cache by id.
		List<Slide> slides = slideDAO.listObjects();
		for (Slide s : slides) {
			sliderCache.addOrUpdate(s.getId(), s);
		}
	}
	
	private void initSubFileParser(){
		// Parsers are keyed by lower-case extension including the dot, matching what getParser
		// extracts.
		parsers.put(".srt", new SRTSubtitleFileParser());
	}

	@Override
	public void stop() throws MAMException {

	}

	public void setStreamDAO(IAccessor<VideoStream> streamDAO) {
		this.streamDAO = streamDAO;
	}
	
	public void setThumbDAO(IAccessor<Thumb> thumbDAO) {
		this.thumbDAO = thumbDAO;
	}

	public void setPublishedVideoDAO(IAccessor<PublishedVideo> publishedVideoDAO) {
		this.publishedVideoDAO = publishedVideoDAO;
	}

	public void setAssetFileAccessor(IAssetFileAccessor assetWorkPlace) {
		this.assetFileAccessor = assetWorkPlace;
	}
	
	public void setConfigurationManager(IConfigurationManager configurationManager) {
		this.configurationManager = configurationManager;
	}

	public void setSampleVideoMgr(ISampleVideoManager sampleVideoMgr) {
		this.sampleVideoMgr = sampleVideoMgr;
	}

	@Override
	@Deprecated
	public void deleteVideosByCategory(int categoryId) {
	}

	public ISearchable buildSearchedObject(Map<String, String> objectProperties) {
		// Turns a full-text search hit into a VideoSearchRecord; an absent or non-numeric ID
		// becomes 0.
		VideoSearchRecord video = new VideoSearchRecord();

		video.setMasVideoId(NumberUtil.parseInt(objectProperties.get("ID"), 0));
		video.setTitle(objectProperties.get("TITLE"));
		video.setThumbName(objectProperties.get("THUMBNAME"));
		video.setSubtitleRecord(objectProperties.get("SUBTITLE"));
		return video;
	}

	public String getSearcherDatabase() {
		return searcherDatabase;
	}

	public void setSearcherDatabase() {
		// Reads the "TRSDatabase" setting from the search manager's own configuration each time a
		// search starts.
		this.searcherDatabase = configurationManager.getConfiguration(searchManager.getIConfigurable(), "TRSDatabase");
	}

	@Override
	public PagedList<ISearchable> search(SearchFilter filter) {
		// Restricts keyword matching to the SUBTITLE field, highlights hits in red, and passes
		// this manager so buildSearchedObject converts each hit.
		List<String> fields = new ArrayList<String>();
		ISearcher searcher = searchManager.getSearcher();
		fields.add("SUBTITLE");
		searcher.setKeywordFileds(fields);
		searcher.setStrHitColor("red");
		setSearcherDatabase();

		return searcher.search(filter, this);
	}

	@Override
	public PagedList<PublishedVideo> pagedPublishedVideo(
			SearchFilter searchFilter) {
		return publishedVideoDAO.pagedObjects(searchFilter);
	}
	
	@Override
	public void publish(MASVideo video) throws MAMException {
		// When a published row already exists, the thumb is republished (deleting private files)
		// and the published row is refreshed; the video row is then saved.
		if(publishedVideoExist(video)){
			publishThumb(video, true);
			publishedVideo(video);
			update(video);
			return;
		}
		// A first-time publish goes through updateStatus, which publishes the files and writes the
		// published row; the private copies are deleted afterwards.
		updateStatus(video, VideoStatusEnum.PUBLISHING);
		assetFileAccessor.deletePrivateVideoFiles(video);
	}

	private void publishedVideoTag(int videoId) {
		// Copies the video's VideoTag rows into PublishedVideoTag rows;
		// batchAddNewPublishedVideoTags skips any id already present.
		SearchFilter searchFilter=SearchFilter.getDefault();
		searchFilter.addEqCondition("videoId", videoId);
		List<VideoTag> videoTags=listVideoTags(searchFilter);
		
		PublishedVideoTag[] publishedVideoTags=PublishedVideoTag.copyFromPublishedVideoTag(videoTags);
		batchAddNewPublishedVideoTags(publishedVideoTags);
	}
	
	private void changePublishedVideoUsedTagCount(MASVideo video){
		// Tags are space-separated titles; each title is looked up in the tag manager and its
		// published-use count raised by one.
		String[] tags=getTagsBySeparator(video.getTags());
		for (int i = 0,count=tags.length; i < count; i++) {
			Tag tag=tagManager.findUnique("title", tags[i]);
			tagManager.increasePublishedVideoUsedCount(tag);	
			if (LOG.isDebugEnabled()) {
				LOG.debug("发布视频的同时更新标签[" + tags[i] + "]的使用次数");
			}
		}
	}
	
	private String[] getTagsBySeparator(String tags) {
		// Null or empty tags give an empty array, so no counts change.
		if(StringHelper.isEmpty(tags)){
			return new String[0];
		}
		return StringHelper.splitAndTrim(tags, " ");
	}
	
	@Override
	public void unpublish(MASVideo masVideo) throws MAMException {
		// 若不是已发布状态, 则返回成功
		if(!masVideo.alreadyPublish()) 
			return;
		
		// Status goes to CHECK_FORBID before the files and published row are removed; if either
		// step throws, status is set back to PUBLISHED and the error is logged, not thrown.
		updateStatus(masVideo, VideoStatusEnum.CHECK_FORBID);
		try{
			assetFileAccessor.unpublish(masVideo);
			PublishedVideo pv=publishedVideoDAO.getObject(masVideo.getId());
			publishedVideoDAO.delete(pv);
		}catch(Exception e){
			updateStatus(masVideo, VideoStatusEnum.PUBLISHED);
			LOG.error("fail on unpublish MASVIDEO " +masVideo, e);
		}
	}
	
	/**
	 * 不对外公开的，更新状态，并按新状态执行相应的发布处理。
	 * 
	 * @param video
	 * @param status
	 * @throws MAMException
	 */
	MASVideo updateStatus(MASVideo video, VideoStatusEnum status) {
		// Sets and saves the status, then syncs play history; the branches below chain recursive
		// calls, so a consumer video set to AVAILABLE goes AVAILABLE, then PUBLISHING, then
		// PUBLISHED, and the innermost PUBLISHED call writes the published row.
		if (LOG.isDebugEnabled()) {
			LOG.debug("video: " + video + ", now update to " + status);
		}
		video.setStatus(status);
		update(video);
		//状态改变时同步更新播放历史
		batchUpdatePlayHistory(video);
		// 检测状态，看是否需要发布
		if (status == VideoStatusEnum.AVAILABLE) {
			// 录制视频不需要手动发布
			if (video.isFromConsumer() 
					|| video.isAdvertiseVideo() 
					|| (isAutoPass(video) && !video.isBackupRecordVideo())
					|| isRecordVideo(video)
					) {
				video = updateStatus(video, VideoStatusEnum.PUBLISHING);
				assetFileAccessor.deletePrivateVideoFiles(video);
			}
			return video;
		}

		// 检测如果是发布，则发布到官网视频库
		int id = video.getId();
		// Virtual cut videos have no files of their own, so only their thumb is published before
		// the move to PUBLISHED.
		if (status == VideoStatusEnum.PUBLISHING) {
			try {
				//虚拟切割视频不需要publish要直接改为"已发布"状态
				if(video.isVitualCutVideo()){
					publishThumb(video, true);
				}else{
					assetFileAccessor.publish(video);
				}
				// The nested call runs the PUBLISHED branch, which inserts or updates the
				// published row and its tags.
				updateStatus(video, VideoStatusEnum.PUBLISHED);
				//`已发布`表中已有该视频时，将其状态改为`已发布`
				if (publishedVideoExist(video)) {
					update(id, "status", VideoStatusEnum.PUBLISHED);
				}
			} catch (MAMException ex) {
				// A failed publish is recorded as PUBLISHFAILED and the exception passed on to the
				// caller.
				updateStatus(video, VideoStatusEnum.PUBLISHFAILED);
				LOG.error("fail on publish MASVideo: " + video, ex);
				throw ex;
			}
		} 

		// 更新官网数据库
		// 如果：试图更新官网数据库，此时数据库中没有已发布视频信息，需要先通过复制主要属性
		if (status == VideoStatusEnum.PUBLISHED) {
			// The published row is inserted when missing and overwritten otherwise, both from a
			// fresh copy of the video.
			if (getPublishedVideo(id) == null)
			//插入已发布表数据
				publishedVideoDAO.insert(video.copyToPublishedVideo());
			else
			//`已发布`表已有数据时更新已有的数据
				publishedVideoDAO.update(video.copyToPublishedVideo());
			//发布视频的同时发布PublishedVideoTag(已发布标签与视频的关系表)
			publishedVideoTag(id);
			//发布视频的同时更新标签的使用次数(usedcount)
			changePublishedVideoUsedTagCount(video);
		}
		return video;
	}

    @Override
    public void pushRecordVideo(MASVideo video, RequestContext requestContext) {
        //通过video检索录播视频及其plan
        RecordVideo recordVideo = getRecordVideoByMASVideo(video.getId());
        if (recordVideo == null) {
            return;
        }
        RecordPlan plan = (RecordPlan) recordPlanManager.get(recordVideo.getRecordPlanId());
        //通过plan检索记录app
        RecordApp app = recordAppManager.getRecordAppByPlan(plan);
        if (app == null) {
            return;
        }
        SucPushRecordVideo oldSucVideo = pushRecordVideoManager.getSucPushVideoByMASVideo(video.getId());
        FailPushRecordVideo oldFailVideo = pushRecordVideoManager.getFailPushVideoByMASVideo(video.getId());
        // Videos already pushed successfully are not pushed again; failed ones are retried and
        // their failure row updated.
        if (oldSucVideo == null) { //以前未成功推送过此视频，已推送成功的不再推送
            // The request URL is the app's notify URL with masId, channelId and the encoded plan
            // creation time appended, so notify URL N, video 7 and channel c3 give
            // N&masId=7&channelId=c3&createTime=....
            String url = new StringBuilder(String.valueOf(StringHelper.trimAllSpace(app.getNotifyUrl()))) //
                    .append("&masId=").append(recordVideo.getVideoId()) //
                    .append("&channelId=").append(StringHelper.trimAllSpace(app.getAppChnlId())) //
                    .append("&createTime=").append(UrlUtil.encode(recordVideo.getPlanCreateTime())) //
                    .toString();

            // 调用第三方接口推送录播视频信息
            Response response = PureClient.get(url);
            // docId -2 marks a network failure, apart from -1 for an unreadable reply and the
            // non-positive ids an app may return.
            if (response.isFail()) { // response failed!
                if (oldFailVideo == null) {
                    addNewFailPushVideo(recordVideo, app, -2);
                } else {
                    oldFailVideo.setSendTime(System.currentTimeMillis());
                    oldFailVideo.setDocId(-2);
                    pushRecordVideoManager.update(oldFailVideo);
                }

                LOG.error(new StringBuilder("push recordVideo failed because network error: ") //
                        .append(response.getExceptionInfo()) //
                        .append(", url: ").append(url) //
                        .append(", thirdApp ID:").append(app.getAppId()) //
                        .toString());

                // 记录错误日志
                actionlogManager.recordError(requestContext, video, //
                        new StringBuilder("录播视频[").append(video.getTitle()).append("]推送到第三方失败").toString(), //
                        new StringBuilder("网络异常(").append(app.getNotifyUrl()).append("，第三方应用ID为").append(app.getAppId()) //
                                .append(")：").append(response.getExceptionInfo()).toString(), //
                        null);
            } else { // response successed
                String returnResult = response.getResponseBodyAsTrimStr();
                if (LOG.isDebugEnabled()) {
                    LOG.debug(new StringBuilder("push recordVideo:") //
                            .append(recordVideo).append(",returnResult:").append(returnResult) //
                            .toString());
                }

                // Stays -1 when the DOCID value cannot be read or parsed.
                int docId = -1;
                String result = null;
                try {
                    docId = Integer.parseInt(JSONUtil.getValue(returnResult, "DOCID"));
                    result = JSONUtil.getValue(returnResult, "RESULT");
                } catch (Exception e) {
                    LOG.error(new StringBuilder("push recordVideo failed! parse json error. docId:") //
                            .append(docId) //
                            .append(",result:").append(result) //
                            .append(",the third system ID:").append(app.getAppId()) //
                            .append(",video:").append(video) //
                            .toString() //
                            , e);

                    // 记录错误日志
                    actionlogManager.recordError(requestContext, video, //
                            new StringBuilder("录播视频[").append(video.getTitle()).append("]推送到第三方失败").toString(), //
                            new StringBuilder("JSON格式不符！HTTP状态码：").append(response.getStatusLine()) //
                                    .append("；第三方应用ID为").append(app.getAppId()) //
                                    .append("，其栏目ID为").append(app.getAppChnlId()) //
                                    .toString(), //
                            e);
                    
                    // This return still runs the finally block, which then records a failure with
                    // docId -1.
                    return;
                }finally{
                    // A parse failure and a non-positive id returned by the app both end here as a
                    // failure row.
                    if (docId <= 0) {
                        if (oldFailVideo == null) {
                            addNewFailPushVideo(recordVideo, app, docId);
                        } else {
                            oldFailVideo.setSendTime(System.currentTimeMillis());
                            oldFailVideo.setDocId(docId);
                            pushRecordVideoManager.update(oldFailVideo);
                        }

                        LOG.error(new StringBuilder("push recordVideo failed! docId not valid: ") //
                                .append(docId) //
                                .append(", url: ").append(url) //
                                .append(", thirdApp ID:").append(app.getAppId()) //
                                .toString());

                        // 记录错误日志
                        actionlogManager.recordError(requestContext, video, //
                                new StringBuilder("录播视频[").append(video.getTitle()).append("]推送到第三方失败").toString(), //
                                new StringBuilder("第三方返回的ID不是正数: ") //
                                        .append(result).append("；第三方应用ID为").append(app.getAppId()).append("，其栏目ID为") //
                                        .append(app.getAppChnlId()).append(", ").append(url) //
                                        .toString(), //
                                null);
                    } else {
                        // A positive document id is a success: a success row is added and any
                        // earlier failure row for the video removed.
                        addNewSucPushVideo(recordVideo, app, docId);

                        // 打印日志信息
                        LOG.info(new StringBuilder("push recordVideo sucessful! docId:").append(docId) //
                                .append(",result:").append(result) //
                                .append(",the third system ID:").append(app.getAppId()) //
                                .append(",video:").append(video) //
                                .toString());

                        // 记录成功日志
                        actionlogManager.recordSuccess(requestContext, video, //
                                new StringBuilder("录播视频[").append(video.getTitle()).append("]推送到第三方成功").toString(), //
                                new StringBuilder("录播推送成功，第三方应用ID为").append(app.getAppId()) //
                                        .append("，其栏目ID为").append(app.getAppChnlId()).append("，文档ID为") //
                                        .append(docId) //
                                        .toString());
                        
                        // 如果以前记录过推送失败记录，则删除该则推送失败记录
                        if (oldFailVideo != null) {
                            pushRecordVideoManager.delete(oldFailVideo);
                        }
                    }
                }
            }
        }
        
    }
    
    private void addNewSucPushVideo(RecordVideo recordVideo, RecordApp app, int docId) {
        // Copies the plan and app identity and the video and plan time, stamped with the current
        // send time.
        SucPushRecordVideo sucPushVideo = new SucPushRecordVideo();
        sucPushVideo.setPlanId(app.getPlanId());
        sucPushVideo.setAppId(app.getAppId());
        sucPushVideo.setAppName(app.getAppName());
        sucPushVideo.setAppChnlId(app.getAppChnlId());
        sucPushVideo.setSendTime(System.currentTimeMillis());
        sucPushVideo.setDocId(docId);
        sucPushVideo.setVideoId(recordVideo.getVideoId());
        sucPushVideo.setPlanCreateTime(recordVideo.getPlanCreateTime());
        pushRecordVideoManager.addNew(sucPushVideo);
    }

    private void addNewFailPushVideo(RecordVideo recordVideo, RecordApp app, int docId) {
        // Same fields as a success row, with the failure docId.
        FailPushRecordVideo failPushVideo = new FailPushRecordVideo();
        failPushVideo.setPlanId(app.getPlanId());
        failPushVideo.setAppId(app.getAppId());
        failPushVideo.setAppName(app.getAppName());
        failPushVideo.setAppChnlId(app.getAppChnlId());
        failPushVideo.setSendTime(System.currentTimeMillis());
        failPushVideo.setDocId(docId);
        failPushVideo.setVideoId(recordVideo.getVideoId());
        failPushVideo.setPlanCreateTime(recordVideo.getPlanCreateTime());
        pushRecordVideoManager.addNew(failPushVideo);
    }

    /**
     * 为各种VideoStream通过AssetFileAccessor获取本地文件,文件可能不存在.
     * 
     * @see com.calbedor.mam.model.process.IAssetFileAccessor
     */
    @Override
    public File findFile(VideoStream stream, MASVideo video) {
        // A null stream gives null without asking the file accessor.
        if (stream == null) {
            return null;
        }
        return assetFileAccessor.getFile(stream, video);
    }

    /**
     * 获取SourceVideo在本地的对应文件.
     */
    @Override
    public File getFile(SourceVideo video) {
        AssertUtil.notNull(video, "video is null!");
        return assetFileAccessor.getFile(video, null);
    }

    /**
     * 获取MASVideo在本地的对应文件.
     */
    @Override
    public File getFile(MASVideo video) {
        AssertUtil.notNull(video, "video is null!");
        return assetFileAccessor.getFile(video, video);

    }

    /**
     * 获取视频的流.
     * 
     * @param streamId
     *            流ID
     * @return 流对象
     */
    @Override
    public VideoStream getStream(int streamId) {
        return streamDAO.getObject(streamId);
    }

    @Override
    public PagedList<VideoStream> pagedStreams(MASVideo video, SearchFilter sf, int status) {
        // Changes the caller's filter in place; status 0 or less means any status, newest stream
        // first.
        sf.addEqCondition("videoId", video.getId());

        if (status > 0) {
            sf.addEqCondition("status", status);
        }
        sf.setOrderBy("id desc");
        return streamDAO.pagedObjects(sf);
    }

    @Override
    public MASVideo getNextUnchecked(long lastModifiedTime) {
        // Returns the earliest waiting-check video modified after the given time, so a reviewer
        // can step through the queue by passing the last time seen.
        SearchFilter searchFilter = this.getWaitingCheckSf(SearchFilter.getDefault());
        searchFilter.addGreaterThan("lastModifiedTime", lastModifiedTime);
        searchFilter.setOrderBy("lastModifiedTime asc");
        MASVideo nextVideo = super.findFirst(searchFilter);
        return nextVideo;
    }

    @Override
    public MASVideo getNextUnchecked(long lastModifiedTime, SearchFilter sf, RequestContext reqCtx) {
        // A non-null filter from the caller replaces the default and receives the waiting-check
        // conditions.
        SearchFilter searchFilter = getWaitingCheckSf(SearchFilter.getDefault());
        if (sf != null) {
            searchFilter = getWaitingCheckSf(sf);
        }
        //非提取的视频
        searchFilter.addIsNullCondition("referenced");       
        searchFilter.addGreaterThan("lastModifiedTime", lastModifiedTime);
        searchFilter.setOrderBy("lastModifiedTime asc");
        // If every video on the page is locked for someone else, a blank MASVideo is returned, not
        // null.
        MASVideo nextVideo = new MASVideo();
        PagedList<MASVideo> pl = pagedObjects(searchFilter);
        for (int i = 0; i < pl.getThisPageTotal(); i++) {
            MASVideo video = pl.get(i);
            if(!lockManager.isLocked(video, reqCtx)){
                nextVideo = video;
                break;
            }
        }
        return nextVideo;
    }
    
    /**
     * 获取待审的视频.
     */
    @Override
    public PagedList<MASVideo> pagedWaitingCheckVideos(SearchFilter sf) {
        // Adds the waiting-check conditions to the caller's filter, then pages through paged(),
        // where a lone subtitle condition could not apply since status conditions were added.
        SearchFilter searchFilter = getWaitingCheckSf(sf);
        return this.paged(searchFilter);
    }

    private SearchFilter getWaitingCheckSf(SearchFilter sf) {
        // Waiting for review means one of six statuses, while processStatus is neither pipeline B
        // nor processing.
        sf.addInCondition("status", //
                new Object[] { //
                VideoConst.VideoStatusEnum.AVAILABLE,//
                        VideoConst.VideoStatusEnum.PUBLISHFAILED, //
                        VideoConst.VideoStatusEnum.REAVAILABLE,//
                        VideoConst.VideoStatusEnum.RESUBTITLE, //
                        VideoConst.VideoStatusEnum.RETHUMB,//
                        VideoConst.VideoStatusEnum.RETRANSCODE //
                });

        sf.addNotInCondition("processStatus", //
                new Object[] { //
                        VideoConst.VideoStatusEnum.PROCESS_PEPILINEB, //
                        VideoConst.VideoStatusEnum.ST_PROCESSING });//
        return sf;
    }

    /**
     * 获取已审核通过的视频.
     */
    @Override
    public PagedList<MASVideo> pagedCheckPassedVideos(SearchFilter sf) {
        SearchFilter searchFilter = this.getCheckPassedSf(sf);
        return this.paged(searchFilter);
    }

    private SearchFilter getCheckPassedSf(SearchFilter sf) {
        // Passed review covers CHECK_PASS, PUBLISHING and PUBLISHED.
        sf.addInCondition("status", //
                new Object[] { //
                VideoConst.VideoStatusEnum.CHECK_PASS,//
                        VideoConst.VideoStatusEnum.PUBLISHING, //
                        VideoConst.VideoStatusEnum.PUBLISHED });
        return sf;
    }

    private String analyseUnpassType(int unpassType, String unpassReason) {
        // Types 1 to 3 have fixed reasons, type 4 uses the reason typed in, and any other value
        // gives an invalid-type message with the number in it.
        switch (unpassType) {
        case 1:
            return "含有过滤词";
        case 2:
            return "含有违禁信息，如黄色信息等";
        case 3:
            return "恶意中伤、诽谤他人";
        case 4:
            return unpassReason;
        default:
            return "无效类型: " + unpassType + "!";
        }
    }

    @Override
    public void onPassed(RequestContext requestContext, MASVideo video) {
        AssertUtil.notNull(video, "MASVideo is null!");
        // The request context is not passed on.
        this.onPassed(video, null);
    }

    /**
     * <p>
     * 当视频通过时..
     * </p>
     * 
     * @param video
     * @param results
     * @return count 被更新成通过状态的视频个数
     */
    public int onPassed(MASVideo video, List<Map<String, MatchResult>> results) {
        // Sets CHECK_PASS, clears the reason and type, saves, and reports one updated video.
        video.setStatus(VideoConst.VideoStatusEnum.CHECK_PASS);
        video.setUnpassReason(""); // empty unpass reason
        video.setUnpassType(0);
        this.update(video);
        return 1;
    }

    @Override
    public void onUnpassed(MASVideo video, int unpassType, String unpassReason) {
        AssertUtil.notNull(video, "MASVideo is null!");
        // The stored reason comes from analyseUnpassType, so type 2 stores its fixed text whatever
        // reason was passed.
        video.setUnpassType(unpassType);
        video.setUnpassReason(this.analyseUnpassType(unpassType, unpassReason));
        this.onUnpassed(video, null);
    }

    public int onUnpassed(MASVideo video, List<Map<String, MatchResult>> results) {
        // A rejected video loses its published row, found by file name, before the CHECK_FORBID
        // status is saved.
        video.setStatus(VideoConst.VideoStatusEnum.CHECK_FORBID);
        PublishedVideo publishedVideo = publishedVideoDAO.findFirst("fileName", video.getFileName());
        if (publishedVideo != null) {
            publishedVideoDAO.delete(publishedVideo);
        }
        this.update(video);
        return 1;
    }

    @Override
    public Thumb createDefaultThumb(MASVideo video, List<Frame> frames) {
        // No frames means no thumb and a null result.
        if (CollectionUtil.isEmpty(frames)) {
            return null;
        }
        // ---- select a frame as a thumb.
        Frame frame = this.selectOneFrame(frames);
        // The first frame becomes the thumb, under the system request context.
        return this.createThumb(repositoryManager.getFile(frame, video), video, MASContextUtil.getSystemRequestContext());
    }

    private Frame selectOneFrame(List<Frame> frames) {
        return frames.get(0);
    }

    @Override
    public Thumb createThumb(File thumbFile, MASVideo video, RequestContext reqCtx) {
        // The file is imported into the store first; the thumb row is built from the resulting
        // MASFile.
        MASFile masFile = assetFileAccessor.importThumb(thumbFile, video);
        return this.createThumb(video, masFile, reqCtx);
    }

    /**
     * 通过TimePoint创建Frame.<br>
     * 如果是虚拟切片，需要获取父视频的信息.
     */
    @Override
    public Thumb createFrameByTimePoint(MASVideo video, double timepoint) {
        // Needs transcoded streams to extract from; otherwise an exception is thrown.
        if (!video.hasTranscoded()) {
            throw new MAMException("Create Frame by timePoint failed.");
        }

        // A virtual cut borrows its parent's file names so extractFrame reads the parent's file;
        // they are cleared and saved again afterwards.
        if (video.isVitualCutVideo()) {
            MASVideo parentVideo = get_2(video.getParentVideoId());
            video.setFileName(parentVideo.getFileName());
            video.setFileNameBase(parentVideo.getFileNameBase());
            update(video);
        }
        MASFile masFile = assetFileAccessor.extractFrame(video, timepoint);
        Thumb thumb = createThumb(video, masFile, MASContextUtil.getSystemRequestContext());
        // Auto-passed videos are published again so the new thumb goes public.
        if (this.isAutoPass(video)) {
            publish(video); // 发布视频.
        }
        if (video.isVitualCutVideo()) {
            video.setFileName("");
            video.setFileNameBase("");
            update(video);
        }

        return thumb;
    }

    @Override
    public boolean isParentVideoPublished(MASVideo video) {
        // Only a virtual cut has a parent to check; everything else gives false.
        if (video.isVitualCutVideo()) {
            MASVideo parentVideo = get_2(video.getParentVideoId());
            return parentVideo.isPublished();
        } else {
            return false;
        }
    }

	
	/**
	 * 生成各规格的缩略图，包括app、列表缩略图
	 */
	@Override
	public void makeSmallThumbs(MASVideo video, RequestContext reqCtx, Boolean allCorrect) {
		// createOtherThumb returns the suffixes of the small thumbs, stored in the thumbs field.
		String thumbs = createOtherThumb(video);
		video.setThumbs(thumbs);
		if (reqCtx.isWebRequest()) {
			video.setLastModifiedUser(reqCtx.getUserName());
		}
		// 若是在采集审核中生产生成小图的话则设置为true
		if (!reqCtx.isWebRequest() && allCorrect) {
			publishThumb(video, false);
			update(video);
			return;
		}
		// For a published video the new thumb goes public when the video auto-passes or is a cut;
		// otherwise status goes back to re-review through changeStatusAsReModified.
		if (video.isPublished()) {
			if (isAutoPass(video) || video.isCuttedVideo()) {
				publishThumb(video, true);
			} else {
				changeStatusAsReModified(video, VideoConst.VideoStatusEnum.RETHUMB);
			}
		}
		update(video);
	}

	Thumb createThumb(MASVideo video, MASFile masFile, RequestContext reqCtx) {
		// Inserts the thumb row, points the video at it and builds the small thumbs;
		// makeSmallThumbs saves the video, so callers get a saved video.
		Thumb thumb = new Thumb(masFile, video);

		thumb.setUploadIP(reqCtx.getClientIP());
		thumb.setCreatedUser(reqCtx.getUserName());

		thumbDAO.insert(thumb);

		if (LOG.isDebugEnabled()) {
			LOG.debug(new StringBuilder("thumb fileName: ").append(thumb.getFileName()).toString());
		}

		// Update缩略图存储地址
		video.setThumbName(thumb.getFileName());
		makeSmallThumbs(video, reqCtx, false);

		return thumb;
	}

	private void publishThumb(MASVideo video, Boolean deleteFiles) {
		// Writes the thumb fields of the published row by id, copies the thumb into the public
		// area, and deletes private files only when asked.
		Map<String, Object> updatedFields = new HashMap<String, Object>();

		updatedFields.put("thumbName", video.getThumbName());
		updatedFields.put("thumbs", video.getThumbs());

		updatePublishedVideo(video.getId(), updatedFields);
		repositoryManager.getCurrentRepository().publishThumb(video);
		if (deleteFiles) {
			repositoryManager.deletePrivateFiles(video);
		}
	}

	// createOtherThumb - 生成其他规格缩略图
	private String createOtherThumb(MASVideo video) {
		// Tries a 72x54 list thumb, then 144x108 if compression fails; any other failure is logged
		// as a warning, and the outer catch stops anything thrown while logging.
		try {
			try {
				this.assetFileAccessor.createSmallThumb(video, THUMB_WIDTH, THUMB_HEIGHT, "_list.jpg");
			} catch (ImageCompressFailedException e) {
				try {
					this.assetFileAccessor.createSmallThumb(video, 144, 108, "_list.jpg");
				} catch (Throwable e1) {
					actionlogManager.recordWarning(null, video,
							new StringBuilder("压缩缩略图失败,视频[").append(video.getTitle()).append("]").toString(), "压缩缩略图失败",
							e1);
				}
			} catch (Throwable e) {
				actionlogManager.recordWarning(null, video,
						new StringBuilder("压缩缩略图失败,视频[").append(video.getTitle()).append("]").toString(), "压缩缩略图失败", e);
			}
		} catch (Throwable e) {
		}
		// The returned suffixes depend only on the HD switch, so "_list.jpg;_app.jpg" with it on
		// and "_list.jpg" with it off.
		if (this.assetFileAccessor.isHDSmallThumbEnabled()) {
			int width = configurationManager.getConfigurationAsInt(assetFileAccessor, "thumbAppWidth");
			int height = configurationManager.getConfigurationAsInt(assetFileAccessor, "thumbAppHeight");
			try {
				this.assetFileAccessor.createSmallThumb(video, width, height, "_app.jpg");
			} catch (Throwable e) {
				actionlogManager.recordWarning(null, video,
						new StringBuilder("压缩缩略图失败,视频[").append(video.getTitle()).append("]").toString(), "压缩缩略图失败", e);
			}
			return "_list.jpg;_app.jpg";
		}
		return "_list.jpg";

	}

	/**
	 * 根据缩略图名称getThumb
	 */
	@Override
	public Thumb getThumbByName(String thumbName) {
		// First thumb whose file name matches.
		return thumbDAO.findFirst("fileName", thumbName);
	}

	/**
	 * 根据视频名称设置 缩略图
	 */
	@Override
	public Thumb getThumbByVideo(String thumbName, RequestContext request) {
		// Fills in the HTTP URL the video server gives for the thumb.
		Thumb thumb = this.getThumbByName(thumbName);
		StreamUrl sUrl = videoServerManager.getAssetUrl(thumb, request);
		thumb.setHttpUrl(sUrl.getHttpUrl());
		return thumb;
	}

	/**
	 * set VideoTag DAO
	 */
	public void setVideoTagDAO(IAccessor<VideoTag> videoTagDAO) {
		this.videoTagDAO = videoTagDAO;
	}

	@Override
	public PagedList<MASVideo> pagedVideosByTag(SearchFilter searchFilter) {

		// Pages tag rows, not videos; the result keeps the tag page's index, size and total, so
		// its total counts tag rows.
		PagedList<VideoTag> videoTags = videoTagDAO.pagedObjects(searchFilter);

		int[] videoIds = getVideoIdsFromVideoTags(videoTags);

		PagedList<MASVideo> videoList = this.pagedMASVideoByIds(videoIds, searchFilter);

		PagedList<MASVideo> pagedVideotags = new PagedList<MASVideo>(videoList.getPageItems(),
				videoTags.getPageIndex(), videoTags.getPageSize(), videoTags.getTotalItemCount());
		return pagedVideotags;
	}

	private int[] getVideoIdsFromVideoTags(PagedList<VideoTag> videoTags) {
		// Duplicate ids are dropped keeping first-seen order, so tag rows for videos 5, 3, 5 give
		// [5, 3].
		int totalItemCount = videoTags.getThisPageTotal();
		int[] videoIds = new int[totalItemCount];
		for (int i = 0; i < totalItemCount; i++) {
			VideoTag videoTag = videoTags.get(i);
			videoIds[i] = videoTag.getVideoId();
		}
		
		ArrayList<Integer> array = new ArrayList<Integer>();
		for (int videoId : videoIds) {
			Integer value = new Integer(videoId);
			if(!array.contains(value)){
				array.add(value);
			}
		}
		int[] newVideoIds = new int[array.size()];
		for (int i = 0; i < newVideoIds.length; i++) {
			newVideoIds[i] = array.get(i);
		}
		return newVideoIds;
	}

	/**
	 * getPublishedVideosByTag(SearchFilter searchFilter).
	 * find published video(id) contain searched tag(max,order,default),
	 */
	@Override
	public PagedList<PublishedVideo> pagedPublishedVideosByTag(SearchFilter searchFilter) {

		// Page metadata comes from the tag rows; ids are not deduplicated here, so a video tagged
		// twice on a page appears twice.
		PagedList<PublishedVideoTag> publishedVideoTags = publishedVideoTagDAO.pagedObjects(searchFilter);

		int[] publishedVideoIds = getVideoIdsFromPublishedVideoTags(publishedVideoTags);

		List<PublishedVideo> publishedVideoList = this.pagedPublishedVideoByIds(publishedVideoIds, searchFilter);

		PagedList<PublishedVideo> pagedPublishedVideotags = new PagedList<PublishedVideo>(publishedVideoList,
				publishedVideoTags.getPageIndex(), publishedVideoTags.getPageSize(),
				publishedVideoTags.getTotalItemCount());

		return pagedPublishedVideotags;
	}

	private int[] getVideoIdsFromPublishedVideoTags(PagedList<PublishedVideoTag> publishedVideoTags) {

		int totalItemCount = publishedVideoTags.getThisPageTotal();
		int[] videoIds = new int[totalItemCount];
		for (int i = 0; i < totalItemCount; i++) {
			PublishedVideoTag puVideoTag = publishedVideoTags.get(i);
			videoIds[i] = puVideoTag.getVideoId();
		}

		return videoIds;
	}

	/**
	 * return SPV
	 */
	@Override
	public List<PublishedVideo> pagedPublishedVideoBySubject(SearchFilter searchFilter) {
		// The 9999 cap lifts the page limit on subject links so all are read in one go.
		searchFilter.setMaxResults(9999);
		List<SubjectVideo> subjectVides = subjectVideoDAO.listObjects(searchFilter);

		int[] publishedVideoIds = getVideoIdsFromSubjectVideos(subjectVides);

		List<PublishedVideo> publishedVideoList = this.pagedPublishedVideoByIds(publishedVideoIds, searchFilter);

		return publishedVideoList;
	}

	/**
	 * return SPV
	 */
	@Override
	public List<PublishedVideo> pagedPublishedVideoByBill(SearchFilter searchFilter) {
		// Ordering by sort keeps the bill's own video order in the result.
		searchFilter.setMaxResults(9999);
		searchFilter.setOrderBy("sort asc");
		List<BillVideo> billVideos = billVideoDAO.listObjects(searchFilter);

		int[] publishedVideoIds = getVideoIdsFromBillVideos(billVideos);

		List<PublishedVideo> publishedVideoList = this.pagedPublishedVideoByIds(publishedVideoIds, searchFilter);

		return publishedVideoList;
	}

	/**
	 * getSPV
	 */
	@Override
	public List<PublishedVideo> pagedVideoByPublishedBill(SearchFilter searchFilter) {
		// Reads up to 9999 bill links with the caller's conditions.
		searchFilter.setMaxResults(9999);
		List<PublishedBillVideo> publishedBillVideos = publishedBillVideoDAO.listObjects(searchFilter);

		int[] publishedVideoIds = getVideoIdsFromPublishedBillVideos(publishedBillVideos);

		List<PublishedVideo> publishedVideoList = this.pagedPublishedVideoByIds(publishedVideoIds, searchFilter);

		return publishedVideoList;
	}

	private int[] getVideoIdsFromSubjectVideos(List<SubjectVideo> subjectVideos) {
		// Keeps the links' order, duplicates included.
		int totalItemCount = subjectVideos.size();
		int[] videoIds = new int[totalItemCount];
		for (int i = 0; i < totalItemCount; i++) {
			SubjectVideo subjectVideo = subjectVideos.get(i);
			videoIds[i] = subjectVideo.getVideoId();
		}

		return videoIds;
	}

	private int[] getVideoIdsFromBillVideos(List<BillVideo> billVideos) {
		int totalItemCount = billVideos.size();
		int[] videoIds = new int[totalItemCount];
		for (int i = 0; i < totalItemCount; i++) {
			BillVideo billVideo = billVideos.get(i);
			videoIds[i] = billVideo.getVideoId();
		}

		return videoIds;
	}

	private int[] getVideoIdsFromPublishedBillVideos(List<PublishedBillVideo> publishedBillVideos) {
		int totalItemCount = publishedBillVideos.size();
		int[] videoIds = new int[totalItemCount];
		for (int i = 0; i < totalItemCount; i++) {
			PublishedBillVideo publishedBillVideo = publishedBillVideos.get(i);
			videoIds[i] = publishedBillVideo.getVideoId();
		}

		return videoIds;
	}

	@Override
	public List<PublishedVideo> pagedPublishedVideoByIds(int[] publishedVideoIds, SearchFilter searchFilter) {

		// One lookup per id, in input order.
		int publishedVideosCount = publishedVideoIds.length;
		List<PublishedVideo> publishedVideos = new ArrayList<PublishedVideo>(publishedVideosCount);

		for (int i = 0; i < publishedVideosCount; i++) {
			PublishedVideo publishedVideo = publishedVideoDAO.findFirst("id", publishedVideoIds[i]);
			publishedVideos.add(publishedVideo);
		}

		return publishedVideos;
	}

	private PagedList<MASVideo> pagedMASVideoByIds(int[] videoIds, SearchFilter searchFilter) {

		// Each id is loaded through get, which falls back to backup records; the page uses the
		// filter's start and size with the loaded count as total.
		int videosCount = videoIds.length;
		List<MASVideo> videos = new ArrayList<MASVideo>(videosCount);

		for (int i = 0; i < videosCount; i++) {
			MASVideo video = this.get(videoIds[i]);
			videos.add(video);
		}

		PagedList<MASVideo> videoList = new PagedList<MASVideo>(videos, searchFilter.getStartPos(),
				searchFilter.getMaxResults(), videos.size());

		return videoList;
	}

	public void setSubjectVideoDAO(IAccessor<SubjectVideo> subjectVideoDAO) {
		this.subjectVideoDAO = subjectVideoDAO;
	}

	public void setRecordVideoDAO(IAccessor<RecordVideo> recordVideoDAO) {
		this.recordVideoDAO = recordVideoDAO;
	}

	/**
	 * 添加视频标签
	 * 
	 * @param videoTag
	 */
	@Override
	public void addNewVideoTag(VideoTag videoTag) {
		videoTagDAO.insert(videoTag);

	}

	@Override
	public void addNewVideoThidApp(VideoThirdParty thirdParty) {
		thirdAppDAO.insert(thirdParty);

	}

	@Override
	public void addNewSubItems(SubtitleFile subtitle, File subFile) {
		// Parsed items replace the video's old items; a failed parse returns null, which leaves
		// the video with no items after the delete.
		if (subtitle == null || subFile == null) {
			throw new MAMException("subTitle or subFile is null!");
		}
		List<SubtitleItem> subtitleItems = subtitleFileParser(subtitle, subFile);
		deleteSubtitleItems(subtitle);
		if (subtitleItems != null) {
			subItemDAO.batchUpdate(subtitleItems);
		}
	}

	/*
	 * 删除字幕条目
	 */
	private void deleteSubtitleItems(SubtitleFile subFile) {
		// Items are removed by video id, so every subtitle item of that video goes.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("videoId", subFile.getVideoId());

		subItemDAO.delete(sf);
	}

	/**
	 * 解析字幕文件
	 */
	private List<SubtitleItem> subtitleFileParser(SubtitleFile subtitle, File subFile) {
		// The parser is chosen by file extension and a parse error is logged and turned into null.
		FileUtil.assertFileExists(subFile);

		ISubtitleFileParser parser = getParser(subFile.getName());
		try {
			return parser.parseSubtitleFile(subtitle, subFile);
		} catch (Exception e) {
			LOG.error(new StringBuilder("fail to parse subtitle file ").append(subFile).toString(), e);
			return null;
		}
	}

	private ISubtitleFileParser getParser(String fileName) {
		// The extension runs from the last dot and is lower-cased, so "a.SRT" looks up ".srt"; a
		// name with no dot makes substring(-1) throw.
		fileName = fileName.substring(fileName.lastIndexOf("."), fileName.length());
		ISubtitleFileParser parser = parsers.get(fileName.toLowerCase());
		AssertUtil.notNull(parser, new StringBuilder("type: ").append(fileName).append(" is not supported!").toString());

		return parser;
	}

	/**
	 * 添加字幕文件
	 * 
	 * @param subtitle
	 */
	@Override
	public void addNewSubtitle(SubtitleFile subtitle) {
		subtitleDAO.insert(subtitle);
	}

	/**
	 * 更新字幕内容
	 * 
	 * @param subtitle
	 * @param subFile
	 */
	@Override
	public void updateSubtiltle(SubtitleFile subtitle, File subFile) {
		// Converts the upload to UTF-8 SRT, imports it into the store, saves the file metadata,
		// then rebuilds the items and the video's subtitle text.
		subFile = convertToSRT(subFile);
		MASVideo video = this.get(subtitle.getVideoId());
		MASFile masFile = assetFileAccessor.importSubtitle(subFile, video);
		subtitle.setFileName(masFile.getFileName());
		subtitle.setSize(masFile.getSize());
		subtitle.setSubPath(masFile.getSubPath());
		subtitle.setLastModifiedTime(System.currentTimeMillis());
		subtitleDAO.update(subtitle);
		addNewSubItems(subtitle, subFile);
		updateVideoSubtitle(subtitle, subFile);
	}

	/**
	 * 添加设定字幕
	 */
	@Override
	public void addNewSubtitle(RequestContext reqCtx, MASVideo video, File file, String language) {

		// The converted file is used for import, items and subtitle text, so it is deleted only
		// after all of them.
		file = convertToSRT(file);
		SubtitleFile subtitle = createSubtiltle(file, video);

		subtitle.setCreatedTime(System.currentTimeMillis());
		subtitle.setLastModifiedTime(System.currentTimeMillis());
		subtitle.setCreatedUser(reqCtx.getUserName());
		subtitle.setUploadIP(reqCtx.getClientIP());
		subtitle.setLanguage(language);

		addNewSubtitle(subtitle);

		updateVideoSubtitle(subtitle, file);
		addNewSubItems(subtitle, file);
		FileUtil.deleteFile(file);
	}

	/**
	 * 更新视频中的字幕并置为标注状态
	 * 
	 * @param file
	 * @param subFile
	 */
	void updateVideoSubtitle(SubtitleFile file, File subFile) {
		// Unreadable content leaves the text empty; the modifier is the creator for a video that
		// had no subtitle yet, else the file's last modifier.
		AssertUtil.notNull(subFile,
				new StringBuilder("subtitle's name is:").append(file.getFileName()).append(" file is null!").toString());

		ISubtitleFileParser parser = getParser(subFile.getName());
		String subtitle = "";
		try {
			subtitle = parser.getFileContent(subFile);
		} catch (IOException e) {
			LOG.error(new StringBuilder("fail to read file ").append(subFile).toString(), e);
		}
		MASVideo video = this.get(file.getVideoId());
		if (video.getSubtitle() == null)
			video.setLastModifiedUser(file.getCreatedUser());
		else
			video.setLastModifiedUser(file.getLastModifiedUser());
		video.setSubtitle(subtitle);
		// Status moves back to re-review, then the video is saved.
		changeStatusAsReModified(video, VideoConst.VideoStatusEnum.RESUBTITLE);
		update(video);
	}

	private SubtitleFile getDefaultSubtitle(MASVideo video) {
		// First subtitle file of the video, or null when it has none.
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("videoId", video.getId());

		List<SubtitleFile> files = subtitleDAO.listObjects(sf);
		if (files.size() == 0)
			return null;

		return files.get(0);
	}

	/**
	 * 创建字幕文件
	 * 
	 * @param subFile
	 * @param video
	 */
	@Override
	public SubtitleFile createSubtiltle(File subFile, MASVideo video) {
		// Imports the file into the store and wraps the result; nothing is saved here.
		MASFile masFile = assetFileAccessor.importSubtitle(subFile, video);
		return new SubtitleFile(masFile, video);
	}

	/**
	 * 根据subtitle获得文件
	 * 
	 * @param file
	 * @param video
	 */
	@Override
	public File getSubFile(SubtitleFile file, MASVideo video) {
		AssertUtil.notNull(file, "SubtitleFile is null!");
		// Resolves the local file of a subtitle through the file accessor.
		return assetFileAccessor.getFile(file, video);
	}

	public void setSubtitleDAO(IAccessor<SubtitleFile> subtitleDAO) {
		this.subtitleDAO = subtitleDAO;
	}

	public void setSubItemDAO(IAccessor<SubtitleItem> subItemDAO) {
		this.subItemDAO = subItemDAO;
	}

	public IRepositoryManager getRepositoryManager() {
		return repositoryManager;
	}

	public void setRepositoryManager(IRepositoryManager repositoryManager) {
		this.repositoryManager = repositoryManager;
	}

	public void setVideoServerManager(IVideoServerManager videoServerManager) {
		this.videoServerManager = videoServerManager;
	}

	/**
	 * 获得视频的字幕命名唯一
	 */
	@Override
	public SubtitleFile getSubtitle(MASVideo video, String language) {
		// The lookup matches on video id alone and returns the first subtitle file found.
		if (StringHelper.isEmpty(language)) {
			language = "";
		}
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("videoId", video.getId());
		return (SubtitleFile) subtitleDAO.findFirst(sf);
	}

	@Override
	public SubtitleFile getSubtitle(int id) {
		return subtitleDAO.getObject(id);
	}

	@Override
	public PagedList<SubtitleFile> pagedSubtitles(MASVideo video, int status) {
		// Status -1 means any status.
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("videoId", video.getId());

		if (-1 != status) {
			sf.addEqCondition("status", status);
		}

		return subtitleDAO.pagedObjects(sf);
	}

	@Override
	public PagedList<MASVideo> pagedVideosBySubItem(SearchFilter sf) {
		// Grouping by videoId yields one item per video; the page total is the number loaded on
		// this page.
		sf.setGroupBy("videoId");
		List<SubtitleItem> items = subItemDAO.listObjects(sf);
		List<MASVideo> videos = new LinkedList<MASVideo>();

		for (SubtitleItem item : items) {
			videos.add(this.get(item.getVideoId()));
		}
		PagedList<MASVideo> pagedVideos = new PagedList<MASVideo>(videos, sf.getStartPos(), sf.getMaxResults(),
				videos.size());

		return pagedVideos;
	}

	public void setPublishedVideoTagDAO(IAccessor<PublishedVideoTag> publishedVideoTagDAO) {
		this.publishedVideoTagDAO = publishedVideoTagDAO;
	}

	@Override
	public void batchAddNewPublishedVideoTags(PublishedVideoTag[] publishedVideoTag) {
		// Rows whose id already exists are not inserted again.
		for (int i = 0; i < publishedVideoTag.length; i++) {
			if (publishedVideoTagDAO.getObject(publishedVideoTag[i].getId()) == null) {
				publishedVideoTagDAO.insert(publishedVideoTag[i]);
			}
		}
	}

	@Override
	public List<VideoTag> listVideoTags(SearchFilter searchFilter) {
		return videoTagDAO.listObjects(searchFilter);
	}

	@Override
	public List<VideoThirdParty> listVideothirdpartyList(SearchFilter searchFilter) {
		return thirdAppDAO.listObjects(searchFilter);
	}

	@Override
	public void deleteVideoTag(VideoTag videoTag) {
		videoTagDAO.delete(videoTag);
	}

	@Override
	public void deleteVideoThirdParty(VideoThirdParty videoThirdParty) {
		thirdAppDAO.delete(videoThirdParty);
	}

	@Override
	public void deletePublishedVideoTag(PublishedVideoTag videoTag) {
		publishedVideoTagDAO.delete(videoTag);

	}

	public void setBillVideoDAO(IAccessor<BillVideo> billVideoDAO) {
		this.billVideoDAO = billVideoDAO;
	}

	public void setPublishedBillVideoDAO(IAccessor<PublishedBillVideo> publishedBillVideoDAO) {
		this.publishedBillVideoDAO = publishedBillVideoDAO;
	}

	public void setSlideDAO(IAccessor<Slide> slideDAO) {
		this.slideDAO = slideDAO;
	}
	
	@Override
	public Map<String,String> getSearchVideoFragmentParamter(VideoSearchRecord video) throws MAMException{
		// Uses the parser of the video's first subtitle file to turn the matched subtitle text
		// into play-time parameters; a video with no subtitle throws.
		AssertUtil.notNull(video, "video为空！");
		SubtitleFile file = getDefaultSubtitle(get(video.getMasVideoId()));
		if (file == null) {
			throw new MAMException("字幕已被删除!");
		}
		ISubtitleFileParser parser = getParser(file.getFileName());
		Map<String, String> params = parser.getPlayTimeParams(video.getSubtitleRecord());
		return params;
	}

	@Override
	public MASVideo getMASVideoByFileName(String fileName) {
		// Looks up by base name first, then by the full file name with a warning when only that
		// matches.
		String fileNameBase = MASVideo.calcBaseNameFromFileName(fileName);
		MASVideo video = findUnique("fileNameBase", fileNameBase);
		if (video == null) {
			video = findUnique("fileName", fileName);
			if (video != null) {
				LOG.warn(new StringBuilder("find by fileNameBase(").append(
						fileNameBase)
						.append(") is null, but by fileName(").append(fileName)
						.append(") is ").append(video).toString());
			}
		}
		return video;
	}

	MASVideo getMASVideoByOriginFileName(String fileName) {
		// Matches the file name as uploaded.
		return findUnique("originFileName", fileName);
	}

	@Override
	public void increaseFailCountByPublish(MASVideo video) {
		// Adds 1 in the database only; the in-memory video is unchanged.
		changeFailCount(video.getId(), "failCountByPublish", 1);
	}

	private void changeFailCount(int videoId, String field, int delta) {
		// Rejects ids of 0 or less and empty field names before the increment.
		if (videoId <= 0) {
			throw new MAMException("videoId不大于0");
		}
		if (StringHelper.isEmpty(field)) {
			throw new MAMException("filed is null or ''");
		}
		getAccessor().deltaUpdate(field, delta, videoId);
	}

	
	@Override
	public PagedList<Recycle> pagedRecycles(SearchFilter searchFilter) {
		// Pages the recycle table with the caller's filter.
		return recycleDAO.pagedObjects(searchFilter);
	}

	@Override
	public void addNew(Slide slide) {
		// The insert gives the slide its id, which the cache key needs; the XML is rebuilt
		// afterwards.
		slideDAO.insert(slide);
		sliderCache.addOrUpdate(slide.getId(), slide);
		updateXMLFile();
	}

	@Override
	public void deleteVideoInSide(PublishedVideo video) {
		// Acts only when a cached slide points at this video; the row found by objId is deleted
		// from database and cache.
		if (slideExistByVideo(video)) {
			Slide slide = slideDAO.findFirst("objId", video.getId());
			slideDAO.delete(slide);
			sliderCache.delete(slide.getId());
			updateXMLFile();
		}
	}

	private boolean slideExistByVideo(PublishedVideo video) {
		// Compares object ids only, without the class type check slideExist makes.
		Map<Integer, Slide> cache = sliderCache.getCaches();
		if (cache == null || cache.size() == 0) {
			return false;
		}
		Slide[] slides = cache.values().toArray(new Slide[0]);
		for (Slide s : slides) {
			if (video.getId() == s.getObjId()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Slide getSlide(int id) {
		// Reads from the database, not the cache.
		return slideDAO.getObject(id);
	}

	@Override
	public Slide createSlide(MASVideo video) {
		// A video without a thumb is only logged; the slide rule's count caps how many slides can
		// exist.
		AssertUtil.notNull(video, "video arg is null!");
		String thname = video.getThumbName();
		if (StringHelper.isEmpty(thname)) {
			LOG.error(new StringBuilder("视频").append(video.getTitle())
					.append("没有缩略图,不能添加为走马灯!").toString());
		}
		SlideRule rule = getDefauleSlideRule();
		// Equal counts stop the add, so with a count of 4 and 4 cached slides an exception is
		// thrown.
		if (rule.getCount() == sliderCache.getCacheCurrentSize()) {
			throw new MAMException("slide size equels slideRule set, is : "
					+ rule.getCount());
		}
		// A video already used as a slide gives null; the new slide is returned unsaved for the
		// caller to pass to addNew.
		if (slideExist(video.getId(), video.getClass().toString())) {
			return null;
		}
		Slide slide = new Slide();
		slide.setCreatedTime(System.currentTimeMillis());
		slide.setTitle(video.getTitle());
		slide.setObjId(video.getId());
		slide.setClassType(video.getClass().toString());
		return slide;
	}

	public void update(Slide slide) {
		// Saves with a new time, refreshes the cache entry and rebuilds the XML.
		slide.setLastModifiedTime(System.currentTimeMillis());
		slideDAO.update(slide);
		sliderCache.addOrUpdate(slide.getId(), slide);
		updateXMLFile();
	}

	@Override
	public void delete(Slide slide) {
		// Removes from database and cache, then rebuilds the XML.
		slideDAO.delete(slide);
		sliderCache.delete(slide.getId());
		updateXMLFile();
	}

	@Override
	public PagedList<Slide> pagedSlides(SearchFilter sf) {
		// Pages the slide table directly.
		return slideDAO.pagedObjects(sf);
	}

	@Override
	public List<Slide> listSlides() {
		// A copy of the cached slides, in the cache map's order; empty when nothing is cached.
		List<Slide> slides = new LinkedList<Slide>();
		Map<Integer, Slide> cache = sliderCache.getCaches();
		if (cache == null || cache.isEmpty()) {
			return slides;
		}
		Collection<Slide> cs = cache.values();
		for (Slide s : cs) {
			slides.add(s);
		}
		return slides;
	}

	@Override
	public void updateXMLFile() {
		// With no cache map the previous XML is kept.
		Map<Integer, Slide> cache = sliderCache.getCaches();
		if (cache == null) {
			return;
		}
		slideXMLStr = slideXmlProductor(cache).asXML();
	}

	private Document slideXmlProductor(Map<Integer, Slide> cache) {
		// Root "slides" with one "slide" element per cached slide, holding text, url and img; url
		// and image are filled from the video just before being read.
		Document document = XMLWriteUtil.createDocument();
		Element root = XMLWriteUtil.createRootElement(document, "slides");
		if (cache == null || cache.isEmpty()) {
			return document;
		}
		Slide[] css = cache.values().toArray(new Slide[0]);
		final int length = css.length;
		if (css == null || length == 0) {
			return document;
		}
		for (int i = 0;i < length;i++) {
			Element sliderN = root.addElement("slide");
			Slide s = css[i];
			Element textN = sliderN.addElement("text");
			// Throws through AssertUtil if the slide's video or thumb is missing, which stops the
			// whole rebuild.
			addSlideProperties(s);
			textN.setText(s.getTitle());
			Element urlN = sliderN.addElement("url");
			urlN.setText(s.getUrl());
			Element imgN = sliderN.addElement("img");
			imgN.setText(s.getImage());
		}
		return document;
		
	}

	private Slide addSlideProperties(Slide slide) {
		// The image is the thumb's HTTP URL and the link targets the front detail page with the
		// video id.
		AssertUtil.notNull(slide, "slide is null!");
		MASVideo video = get(slide.getObjId(), slide.getClassType());
		AssertUtil.notNull(video,
				new StringBuilder("slide id:")
						.append(slide.getId()).append(" 's video is null!")
						.toString());
		StreamUrl su = getThumbStreamUrl(video);
		slide.setImage(su.getHttpUrl());
		slide.setUrl(new StringBuilder(
				"front/video/main.do?method=detail4Front&id=")
				.append(video.getId()).toString());
		return slide;
	}

	@Deprecated
	private StreamUrl getThumbStreamUrl(MASVideo video) {
		// The thumb is found by the video's thumb file name and its URL built with no request
		// context.
		String thname = video.getThumbName();
		Thumb thumb = (Thumb) thumbDAO.findFirst("fileName", thname);
		AssertUtil.notNull(
				thumb,
				new StringBuilder("video: ")
						.append(video.getTitle())
						.append(" has no thumb obj!")
						.toString());
		StreamUrl su = videoServerManager.getAssetUrl(thumb,null);
		return su;
	}

	@Override
	public String getSlideXMLStr() {
		return slideXMLStr;
	}

	@Override
	public boolean slideExist(int id, String clsType) {
		// A slide matches only when both object id and class type agree; an empty type gives
		// false.
		if (StringHelper.isEmpty(clsType)) {
			return false;
		}
		Map<Integer, Slide> cache = sliderCache.getCaches();
		if (cache == null || cache.size() == 0) {
			return false;
		}
		Slide[] slides = cache.values().toArray(new Slide[0]);
		for (Slide s : slides) {
			if (id == s.getObjId() && clsType.equals(s.getClassType())) {
				return true;
			}
		}
		return false;
	}

	private MASVideo get(int objId, String clsType) {
		// Class types compare with Class.toString text, ignoring case; either type is loaded by id
		// from the video tables through get.
		if (!PublishedVideo.class.toString().equalsIgnoreCase(clsType)
				&& !MASVideo.class.toString().equalsIgnoreCase(clsType)) {
			return null;
		}
		return get(objId);
	}

	public void setSlideRuleDAO(IAccessor<SlideRule> slideRuleDAO) {
		this.slideRuleDAO = slideRuleDAO;
	}

	@Override
	public void update(SlideRule rule) {
		// Refreshes the rule in the cache; the slide XML does not depend on rules.
		rule.setLastModifiedTime(System.currentTimeMillis());
		slideRuleDAO.update(rule);
		slideRuleCache.addOrUpdate(rule.getId(), rule);
	}

	
	@Override
	public PagedList<SlideRule> pagedRules(SearchFilter sf) {
		// Pages the rule table directly.
		return slideRuleDAO.pagedObjects(sf);
	}

	@Override
	public SlideRule getSlideRule(int id) {
		return slideRuleDAO.getObject(id);
	}

	@Override
	public void addNew(SlideRule rule) {
		// Stamps the creation time, inserts, then caches by the new id.
		rule.setCreatedTime(System.currentTimeMillis());
		slideRuleDAO.insert(rule);
		slideRuleCache.addOrUpdate(rule.getId(), rule);
	}

	@Override
	public SlideRule getDefauleSlideRule() {
		// Null until start() has run cacheSlideRule; otherwise the first value the cache map
		// yields.
		if (slideRuleCache == null) {
			return null;
		}
		Map<Integer, SlideRule> maps = slideRuleCache.getCaches();
		if (maps == null || maps.size() == 0) {
			return null;
		}
		SlideRule[] rules = maps.values().toArray(new SlideRule[0]);
		return rules[0];
	}

	private String[] listTags(MASVideo video) {
		// Tags are trimmed and split on single spaces.
		String strTags = video.getTags();
		if (StringHelper.isEmpty(strTags)) {
			return new String[0];
		}
		strTags = strTags.trim();
		return strTags.split(" ");
	}

	@Override
	public PagedList<MASVideo> pagedVideosByTags(MASVideo video) {
		// Size -1 means no limit, so every match is paged.
		List<MASVideo> lvs = listVideosByTags(video, -1);
		PagedList<MASVideo> pl = new PagedList<MASVideo>(lvs,
				lvs.size());
		return pl;
	}

	@Override
	public List<MASVideo> listVideosByTags(MASVideo video, int size) {
		AssertUtil.notNull(video, "video is null!");
		List<MASVideo> videos = new LinkedList<MASVideo>();
		String[] tags = listTags(video);
		if (tags == null || tags.length == 0) {
			return videos;
		}
		// A PublishedVideo instance searches the published table; that test runs last, so it wins
		// over the MASVideo test.
		IAccessor<MASVideo> accessor = null;
		if (MASVideo.class.isInstance(video)) {
			accessor = getAccessor();
		}

		if (PublishedVideo.class.isInstance(video)) {
			accessor = (IAccessor) publishedVideoDAO;
		}
		// Each tag runs its own LIKE query and results are concatenated, so a video matching two
		// tags appears twice; with size 5, tags giving 3 and 4 rows stop after the second and keep
		// the first 5.
		for (String tag : tags) {
			SearchFilter sf = SearchFilter.getDefault();
			sf.addLike("tags", new StringBuilder("%").append(tag).append("%")
					.toString());
			List<MASVideo> lvs = accessor.listObjects(sf);
			videos.addAll(lvs);
			// a size of 0 or less means no limit
			if (size > 0 && videos.size() >= size) {
				break;
			}
		}
		if (size <= 0) {
			return videos;
		}
		int videoCount = videos.size();
		int num = size < videoCount ? size : videoCount;
		List<MASVideo> mvs = new LinkedList<MASVideo>();
		for (int i = 0;i < num;i++) {
			mvs.add(videos.get(i));
		}
		return mvs;
	}

	@Override
	public String relatedVideos2JSONArr(MASVideo video, int size) {
		// Builds the JSON through PlayHelper with this manager and the video server.
		return new PlayHelper(videoServerManager, this).buildRelatedVideoJson(video,
				size);
	}

	@Override
	public RecommendVideo getRecommendVideo(int id) {
		return recommendVideoDAO.getObject(id);
	}

	@Override
	public void addNewRecommendVideo(RequestContext requestContext,
			PublishedVideo pv) {
		// The recommendation takes its fields, including id, from the published video; an existing
		// id means nothing is added.
		RecommendVideo rv = new RecommendVideo();
		rv = rv.transPV2RV(pv);
		rv.setCreatedUser(requestContext.getUserName());
		rv.setCreatedTime(System.currentTimeMillis());
		if (recommendVideoDAO.getObject(rv.getId()) != null) {
			return; // 如果已经存在则不添加
		}
		recommendVideoDAO.insert(rv);
	}

	@Override
	public void deleteRecommendVideo(RecommendVideo recommendVideo) {
		AssertUtil.notNull(recommendVideo, "此推荐视频不存在!");
		// Throws with a message when the recommendation is null.
		recommendVideoDAO.delete(recommendVideo);
	}

	@Override
	public void delete(RecommendVideo rv) {
		recommendVideoDAO.delete(rv);
	}

	@Override
	public PagedList<RecommendVideo> pagedRecommend(SearchFilter sf) {
		return recommendVideoDAO.pagedObjects(sf);
	}

	@Override
	public List<RecommendVideo> listRecommendVideos(int size) {
		// Loads every row, then keeps the first size; size 0 or less returns them all.
		List<RecommendVideo> videos = recommendVideoDAO.listObjects();
		if (size <= 0) {
			return videos;
		}
		int length = videos.size();
		int num = size < length ? size : length;
		List<RecommendVideo> mvs = new LinkedList<RecommendVideo>();
		for (int i = 0;i < num;i++) {
			mvs.add(videos.get(i));
		}
		return mvs;
	}

	public void setRecommendVideoDAO(IAccessor<RecommendVideo> recommendVideoDAO) {
		this.recommendVideoDAO = recommendVideoDAO;
	}

	@Override
	public String getVideoXMLStr(PagedList<MASVideo> tg) {
		// Builds the chart XML and keeps it in videoXMLStr.
		videoXMLStr = buildXMLFile(tg);
		return videoXMLStr;
	}

	@Override
	public Recycle getRecycle(int recycleId) {
		return recycleDAO.getObject(recycleId);
	}

	public String buildXMLFile(PagedList<MASVideo> tg) {
		// Fresh document for each call.
		Document document = XMLWriteUtil.createDocument();
		String str = videoXmlProductor(tg, document).asXML();
		return str;
	}

	private Document videoXmlProductor(PagedList<MASVideo> videoList,
			Document document) {
		// One pie series named Series3, with one point per video: x is the title, y the play
		// count; a null list gives an empty series.
		Element root = XMLWriteUtil.createRootElement(document, "chart");
		Element e = root.addElement("series");
		e.addAttribute("type", "pie");
		e.addAttribute("label", "Series3");
		if (videoList == null) {
			return document;
		}
		for (MASVideo video : videoList.getPageItems()) {
			Element tag = e.addElement("point");
			tag.addAttribute("x", video.getTitle());
			tag.addAttribute("y", String.valueOf(video.getPlayCount()));
		}
		return document;
	}

	@Override
	public List<MASVideo> listReadyForPublish(int amount) {
		// Selects videos in CHECK_PASS.
		SearchFilter searchFilter = SearchFilter.getDefault();
		searchFilter.addEqCondition("status",
				VideoConst.VideoStatusEnum.CHECK_PASS);
		return listAllObjects(searchFilter);
	}

	@Override
	public MASVideo getVideoBySourceId(int sourceVideoId) {
		SearchFilter searchFilter = SearchFilter.getDefault();
		// Virtual cuts share their parent's source id, so they are excluded to return the video
		// transcoded from that source.
		searchFilter.addNotEqCondition("createdManner", VideoConst.CreatedManner.VIRTUALCUT);
		searchFilter.addEqCondition("sourceVideoId", sourceVideoId);
		return super.findFirst(searchFilter);
	}

	public void setRecycleDAO(IAccessor<Recycle> recycleDAO) {
		this.recycleDAO = recycleDAO;
	}

	public void setLockManager(ILockManager lockManager) {
		this.lockManager = lockManager;
	}

	public void setVideoClipDAO(IAccessor<VideoClip> videoClipDAO) {
		this.videoClipDAO = videoClipDAO;
	}
	
	public IAccessor<VideoClip> getVideoClipDAO() {
		return videoClipDAO;
	}

	@Override
	public int addNewVideoClip(VideoClip vc) {
		// Returns the generated key as an int.
		int id = ((Number)videoClipDAO.insert(vc)).intValue();
		return id;
	}

	@Override
	public PagedList<VideoClip> videoClipLastPL(int id) {
		// Pages the single clip with that id.
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("id", id);
		return videoClipDAO.pagedObjects(sf);
	}

	@Override
	public void delVideoClip(VideoClip vc) {
		videoClipDAO.delete(vc);
	}

	@Override
	public VideoClip searchVideoClipById(int id) {
		return videoClipDAO.getObject(id);
	}

	@Override
	public List<VideoClip> searchVideoClipByVideoId(int videoId) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("videoid", videoId);
		return videoClipDAO.listObjects(sf);
	}
	
	@Override
	public List<VideoClip> searchVideoClipByNewVideoId(int newVideoId) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("newVideoId", newVideoId);
		return videoClipDAO.listObjects(sf);
	}

	@Override
	public VideoClip getVideoClipFormCutVideo(int newVideoId) {
		List<VideoClip> vc = searchVideoClipByNewVideoId(newVideoId);
		if(!CollectionUtil.isEmpty(vc)) {
			return vc.get(0);
		}
		return null;
	}

	@Override
	public void updateVideoClip(VideoClip vc, String lastModifiedUser) {
		// An empty user name saves the clip without changing modifier or time.
		if(StringHelper.isNotEmpty(lastModifiedUser)) {
			vc.setLastModifiedUser(lastModifiedUser);
			vc.setLastModifiedTime(System.currentTimeMillis());
		}
		videoClipDAO.update(vc);
	}

	@Override
	public PagedList<VideoClip> searchVideoClip(SearchFilter sf) {
		return videoClipDAO.pagedObjects(sf);
	}

	@Override
	public List<VideoClip> searchVideoClipList() {
		// Clips waiting to be cut, oldest first.
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("state", -2);
		sf.setOrderBy("id asc");
		return videoClipDAO.listObjects(sf);
	}
	
	@Override
	public List<VideoClip> getVideoClipByVideoId(int videoId) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("videoId", videoId);
		return videoClipDAO.listObjects(sf);
	}

	public IAccessor<GWTask> getGwTaskDAO() {
		return gwTaskDAO;
	}

	public void setGwTaskDAO(IAccessor<GWTask> gwTaskDAO) {
		this.gwTaskDAO = gwTaskDAO;
	}

	public void setScheduleInfraMgr(SchedulablesMgr scheduleInfraMgr) {
		this.scheduleInfraMgr = scheduleInfraMgr;
	}

	public IAccessor<VideoSearchRecord> getVideoSearchRecordDAO() {
		return videoSearchRecordDAO;
	}

	public void setVideoSearchRecordDAO(
			IAccessor<VideoSearchRecord> videoSearchRecordDAO) {
		this.videoSearchRecordDAO = videoSearchRecordDAO;
	}
	
	public void setSearchManager(ISearchManager searchManager) {
		this.searchManager = searchManager;
	}
	
	@Override
	public void saveOrUpdate(MASVideo object) {
		// New objects go through addNew so onValidationPass can assign an id.
		if (object.isNew()) {
			super.addNew(object);
		} else {
			super.saveOrUpdate(object);
		}
	}

	@Override
	public MASVideo afterTranscode(MASVideo video) {
		// updateStatus may publish; the row is then reloaded so the processStatus change is made
		// on the saved state.
		video = updateStatus(video, VideoConst.VideoStatusEnum.AVAILABLE);
		video = getAccessor().getObject(video.getId());
		video.setProcessStatus(VideoConst.VideoStatusEnum.SUC_DONE);
		update(video);
		
		// Marks the source clip of a cut video with the new video's id.
		VideoClip vc = getVideoClipFormCutVideo(video.getId());
		if(vc != null) {
			vc.setState(video.getId());
			updateVideoClip(vc, "");
		}
		return video;
	}

	@Override
	public void afterFailDone(MASVideo video,String failInfo){
		// Reloads the row, stores a failure description cut to 240 characters of detail, and marks
		// conversion as failed.
		video = getAccessor().getObject(video.getId());
		String desc = new StringBuilder("加工失败(无法进行审核)：")
				.append(StringHelper.adjustLength(failInfo, 240)).toString();
		video.setStatus(VideoConst.VideoStatusEnum.PROCESS_FAILED,desc);
		video.setProcessStatus(VideoConst.VideoStatusEnum.FAIL_CONVERT);
		update(video);
	}

	@Override
	public void unlock(MASVideo video, RequestContext requestContext) {
		// Releases the edit lock taken by getForEdit.
		lockManager.unlock(video, requestContext);
	}

	@Override
	public int publishedVideoCount(int id) {
		// Counts published videos by main category id.
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("categoryId", id);
		return publishedVideoDAO.total(sf);
	}

	public ITagManager getTagManager() {
		return tagManager;
	}

	public void setTagManager(ITagManager tagManager) {
		this.tagManager = tagManager;
	}

	@Override
	public void deleteSubtitle(MASVideo video) {
		// Clears the text and moves status back to re-review, then removes the items, the subtitle
		// row and its files.
		video.setSubtitle(null);
		changeStatusAsReModified(video, VideoConst.VideoStatusEnum.RESUBTITLE);
		update(video);
		SubtitleFile subFile = this.getSubtitle(video, null);
		deleteSubtitleItems(subFile);
		subtitleDAO.delete(subFile);
		this.assetFileAccessor.deleteSubtitleFiles(video);
	}

	@Override
	public PublishedVideo increaseDingTimes(MASVideo video) {
		// Adds one in the database and in memory, then saves and syncs the published row through
		// updateAndAutoPublish.
		int times = 1;
		getAccessor().deltaUpdate("dingTimes", times, video.getId());
		video.setDingTimes(video.getDingTimes() + times);
		return updateAndAutoPublish(video);
	}

	@Override
	public PublishedVideo increaseCaiTimes(MASVideo video) {
		int times = 1;
		getAccessor().deltaUpdate("caiTimes", times, video.getId());
		video.setCaiTimes(video.getCaiTimes() + times);
		return updateAndAutoPublish(video);
	}

	@Override
	public PublishedVideo grade4Video(MASVideo video, String score) {
		// With an earlier score of 10 and 3 ratings, a score of "4" gives 14 and 4 before the rank
		// is recomputed.
		int videoId = video.getId();
		// 更新了参与评分的人数、总共的评分。
		getAccessor().deltaUpdate("score", NumberUtil.parseInt(score), videoId);
		getAccessor().deltaUpdate("rateTimes", 1L, videoId);
		video.setScore(video.getScore() + NumberUtil.parseInt(score));
		video.setRateTimes(video.getRateTimes() + 1);
		video.setRank(video.calculateRank());
		return updateAndAutoPublish(video);
	}

	@Override
	public PublishedVideo updateAndAutoPublish(MASVideo masVideo) {
		// Saves the video; for a published video the published row is replaced with a fresh copy
		// and returned, otherwise null.
		update(masVideo);
		if (masVideo.isPublished()) {
			// 同步更新已经发布的视频
			int videoId = masVideo.getId();
			PublishedVideo publishedVideo = publishedVideoDAO.getObject(videoId);
			publishedVideo = masVideo.copyToPublishedVideo();
			publishedVideoDAO.update(publishedVideo);
			return publishedVideo;
		}
		return null;
	}

	@Override
	public String getDisplayNameForBitrate(String extractBitrateFromFileName) {
		return this.assetFileAccessor.getDisplayNameForBitrate(extractBitrateFromFileName);
	}

	@Override
	public MASVideo findNext(int videoId) {
		// Smallest id above the given one.
		SearchFilter searchFilter = SearchFilter.getDefault();
		searchFilter.addGreaterThan("id", videoId);
		searchFilter.setOrderBy("id asc");
		return super.findFirst(searchFilter);
	}

	@Override
	public MASVideo findPrev(int videoId) {
		// Largest id below the given one.
		SearchFilter searchFilter = SearchFilter.getDefault();
		searchFilter.addLesserThan("id", videoId);
		searchFilter.setOrderBy("id desc");
		return super.findFirst(searchFilter);
	}

	@Override
	public boolean isFirst(int videoId) {
		// First means no smaller id exists.
		MASVideo video = this.findPrev(videoId);
		if (null == video) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isLast(int videoId) {
		// Last means no larger id exists.
		MASVideo video = this.findNext(videoId);
		if (null == video) {
			return true;
		}
		return false;
	}

	@Override
	public List<MASVideo> getProcessingTimeOutVideo() {
		// Selects processing videos whose elapsed time since beginProcessingTime exceeds their
		// duration: begun at 1000, now 61000, duration 30000 gives 30000 < 60000, so the video is
		// selected.
		String hql = new StringBuilder(
				"select video from MASVideo video  where video.status='ST_PROCESSING' and video.duration<")
						.append(System.currentTimeMillis()).append("- video.beginProcessingTime ").toString();
		return getAccessor().executeQuery(hql);
	}

	@Override
	public List<MASVideo> getMASVideo() {
		return getAccessor().listObjects();
	}

	@Override
	public List<MASVideo> listUnprocessedAndMarked(int maxLimit) {
		// Same list as listUnProcessed.
		List<MASVideo> videos = listUnProcessed(maxLimit);
		if (LOG.isDebugEnabled() && videos.size() == 0) {
		}
		return videos;

	}

	List<MASVideo> listUnProcessed(int maxLimit) {
		// Videos in ACCEPT, oldest id first, at most maxLimit.
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("status", VideoConst.VideoStatusEnum.ACCEPT);
		sf.setMaxResults(maxLimit);
		sf.setOrderBy("id asc");
		List<MASVideo> videos = listAllObjects(sf);
		return videos;
	}

	@Override
	public List<PublishedVideoTag> listPublishedVideoTags(SearchFilter searchFilter) {
		// Lists published tag rows with the caller's filter.
		return this.publishedVideoTagDAO.listObjects(searchFilter);
	}

	@Override
	public MASVideo getMASVideoByFileNameBase(String fileName) {
		// Matches the stored base name exactly.
		return findUnique("fileNameBase", fileName);
	}

	@Override
	public String getFileNameBase(String videoFileName) {
		// Empty names and names with no slash throw; the base name is taken from the text after
		// the last slash minus its final character, so "dir/abc.flv;" uses "abc.flv".
		if (videoFileName == null || "".equals(videoFileName)) {
			throw new MAMException("视频名为空");
		}
		if (!videoFileName.contains("/")) {
			throw new MAMException("视频名错误，此视频名为：" + videoFileName);
		}
		String name = videoFileName.substring(videoFileName.lastIndexOf("/") + 1, videoFileName.length() - 1);
		return MASVideo.calcBaseNameFromFileName(name);
	}

	public void setVideoCategoryDAO(IAccessor<VideoCategory> videoCategoryDAO) {
		this.videoCategoryDAO = videoCategoryDAO;
	}

	@Override
	public void addVideoCategory(Category type, int videoId, boolean del) {
		// Copies the category's id, DN and level into a new link with the given deleted flag.
		VideoCategory videoCategory = new VideoCategory();
		videoCategory.setCategoryId(type.getId());
		videoCategory.setVideoId(videoId);
		videoCategory.setVideoIsDelete(del);
		videoCategory.setCategoryDn(type.getDn());
		videoCategory.setLevel(type.getLevel());
		videoCategoryDAO.insert(videoCategory);
	}
	
	@Override
	public void addRootVideoCategory(int categoryId, int videoId,
			boolean del) {
		// A root link uses the category id as its DN and level 1.
		VideoCategory videoCategory = new VideoCategory();
		videoCategory.setCategoryId(categoryId);
		videoCategory.setVideoId(videoId);
		videoCategory.setVideoIsDelete(del);
		videoCategory.setCategoryDn(String.valueOf(categoryId));
		videoCategory.setLevel(1);
		videoCategoryDAO.insert(videoCategory);
	}

	@Override
	public PagedList<VideoCategory> pagedVideoCategories(SearchFilter searchFilter) {
		return videoCategoryDAO.pagedObjects(searchFilter);
	}

	@Override
	public List<VideoCategory> getVideoCates(int videoId) {
		// Every link of the video, deleted or not.
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("videoId", videoId);
		return this.videoCategoryDAO.listObjects(sf);
	}

	public IAccessor<PlayHistory> getPlayHistoryDAO() {
		return playHistoryDAO;
	}

	public void setPlayHistoryDAO(IAccessor<PlayHistory> playHistoryDAO) {
		this.playHistoryDAO = playHistoryDAO;
	}

	public void setSampleMgr(ISampleManager sampleMgr) {
		this.sampleMgr = sampleMgr;
	}

	public void setActionlogManager(ILogManager actionlogManager) {
		this.actionlogManager = actionlogManager;
	}

	@Override
	public void deleteVideoCategory(int videoId) {
		// Removes every link of the video.
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("videoId", videoId);
		videoCategoryDAO.delete(sf);
	}

	@Override
	public int totalVideoCount(Category category) {
		// Root categories count videos and recycle rows by main category id; child categories
		// count link rows.
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("categoryId", category.getId());
		int count = 0;
		if (category.getParentId() == 0) {
			count = total(sf) + recycleDAO.total(sf);
		} else {
			count = videoCategoryDAO.total(sf);
		}
		return count;
	}
    @Override
    public PagedList<PublishedVideo> PagedListPublistedVideosByType(
            int[] intArray, SearchFilter sfVideo) {
        // An empty or null id array gives null, not an empty page.
        if(intArray==null||intArray.length==0)return null;
        sfVideo.addInCondition("id", intArray);
        PagedList<PublishedVideo> videos = publishedVideoDAO.pagedObjects(sfVideo);
        return videos;
    }

	@Override
	public int updateMP4ToSupportHTTPProgress() {
		// Loops until no OLD stream remains; each stream leaves OLD in this pass, which lets the
		// re-query end.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("progressiveStatus", VideoConst.ProgressiveSupportStatus.OLD);
		VideoStream stream = null;
		int movedfile = 0;
		for (List<VideoStream> streams = this.streamDAO.listObjects(sf); streams.size() > 0; streams = this.streamDAO
				.listObjects(sf)) {
			int sizeOfThisTurn = streams.size();
			LOG.info("sizeOfThisTurn=" + sizeOfThisTurn);

			for (int i = 0; i < sizeOfThisTurn; ++i) {
				stream = (VideoStream) streams.get(i);
				MASVideo video = get_2(stream.getVideoId());
				// FLV and F4V streams are marked YES without touching files; a missing or
				// unprocessed video marks the stream OTHERBUG.
				if (("flv".equals(stream.getFileExt())) || ("f4v".equals(stream.getFileExt()))) {
					stream.setProgressiveStatus(VideoConst.ProgressiveSupportStatus.YES);
					this.streamDAO.update(stream);
				} else if (video == null) {
					stream.setProgressiveStatus(VideoConst.ProgressiveSupportStatus.OTHERBUG);
					this.streamDAO.update(stream);
				} else if (!(video.hasProcessed())) {
					stream.setProgressiveStatus(VideoConst.ProgressiveSupportStatus.OTHERBUG);
					this.streamDAO.update(stream);
				} else {
					if (VideoConst.ProgressiveSupportStatus.YES.equals(stream.getProgressiveStatus())) {
						continue;
					}

					String filePath = new StringBuilder().append(stream.getSubPath()).append(stream.getFileName())
							.toString();
					try {
						// Fixes the private copy and, for a published video, the public copy too;
						// each fixed file adds one, so a published video's stream adds 2.
						this.assetFileAccessor.moveMOOVAtomToSupportProgressPlay(new StringBuilder()
								.append("private/").append(filePath).toString());
						++movedfile;
						if (this.publishedVideoDAO.exists("id", Integer.valueOf(stream.getVideoId()))) {
							this.assetFileAccessor.moveMOOVAtomToSupportProgressPlay(new StringBuilder()
									.append("public/").append(filePath).toString());
							++movedfile;
						}

						stream.setProgressiveStatus(VideoConst.ProgressiveSupportStatus.YES);
						LOG.info(new StringBuilder()
								.append("add support for HTTP progressive playback, stream file path: ")
								.append(filePath).append(", video: ").append(video).toString());
					} catch (Exception e) {
						// Any failure marks the stream ERROR; the finally block saves the stream
						// in both cases.
						stream.setProgressiveStatus(VideoConst.ProgressiveSupportStatus.ERROR);
						LOG.error(new StringBuilder()
								.append("fail to add support for HTTP progressive playback, stream file path: ")
								.append(filePath).append(", video: ").append(video).toString(), e);
					} finally {
						this.streamDAO.update(stream);
					}
				}
			}
		}
		return movedfile;
	}

	@Override
	public PagedList<VideoStream> pagedListAllUnsupportHPStreams(SearchFilter sf) {
		// MP4 streams in id order, with the caller's other conditions.
		sf.setOrderBy("id asc");
		sf.addEqCondition("fileExt", "mp4");
		return this.pagedStreams(sf);
	}

	@Override
	public PagedList<VideoStream> pagedStreams(SearchFilter sf) {
		// Pages streams with the caller's filter.
		return this.streamDAO.pagedObjects(sf);
	}

	@Override
	public int totalStreams(SearchFilter sf) {
		// Counts streams with the caller's filter.
		return this.streamDAO.total(sf);
	}

	@Override
	public String getVideoPath(MASVideo video) {
		// The repository picks the path from the video's status.
		return this.repositoryManager.getVideoPathByStatus(video);
	}

	@Override
	public String getPublishedVideoPath(MASVideo video) {
		// Path of the public copy; the existence check runs because the id is non-zero.
		return buildVideoPath(video.getSubPath(), video.getFileName(), "public", video.getId());
	}

	@Override
	public String getFrameFolderName(MASVideo video) {
		// Folder name is the base name plus "_frames/".
		return new StringBuilder().append(video.getFileNameBase()).append("_frames").append('/').toString();
	}

	@Override
	public String getSourceVideoPath(SourceVideo video) {
		// Path of the source file.
		return buildVideoPath(video.getSubPath(), video.getFileName(), "source", video.getId());
	}

	private String buildVideoPath(String subPath, String fileName, String type, int videoId) {
		// Repository root "/r", type "public", subPath "a" and file "v.mp4" give
		// "/r/public/a/v.mp4"; id 0 skips the existence check.
		String videoPath = new StringBuilder().append(this.repositoryManager.getCurrentRepoPath()).append('/')
				.append(type).append('/').append(subPath).append('/').append(fileName).toString();
		if (videoId != 0) {
			FileUtil.assertExist(videoPath);
		}
		return videoPath;
	}

	/**
	 * 如果视频有样片，则进行自动标引
	 */
	@Override
	public void doSplitIfBindSample(MASVideo video) {
		// Only videos bound to a sample are segmented; the result is saved on the video.
		Sample sample = sampleMgr.get(video.getSampleId());
		if (sample != null) {
			// A missing tool path is logged and nothing else happens.
			String videoSplitPath = assetFileAccessor.getVideoSplitPath();
			if (videoSplitPath == null) {
				LOG.error("the tool VideoSplit need to be setup!");
				return;
			}
			// Sample and video paths are quoted so paths with spaces reach the tool as single
			// arguments.
			String cmdLine = videoSplitPath + "VideoSplit -s \"" + sampleMgr.getSamplePath(sample) + "\" \""
					+ this.getVideoPath(video) + "\"";
			try {
				ExecuteResult result = CommandExecUtil.executeCommand(cmdLine);
				List<String> outs = result.getOutput();
				// Success needs at least two output lines with "ok" first; the second line holds
				// the segments, and autoClipStatus becomes 3 on success and 4 on failure.
				if (outs.size() > 1 && "ok".equals(outs.get(0))) {
					LOG.info("Get autoSegments info sucessful," + "cmdLine:" + cmdLine + ",excute this cmdLine used ["
							+ result.getEstimatedTimeMillis() + "] milliseconds");
					this.actionlogManager.recordSuccess(null, video, "自动标引成功,视频[" + video.getTitle() + "]",
							"获取自动标引成功," + "用时" + result.getEstimatedTimeMillis() + "毫秒");
					parseStdOut(video, outs.get(1));
					video.setAutoClipStatus(3);
				} else {
					LOG.error("fail to get auto segments, cmd=" + cmdLine);
					video.setAutoClipStatus(4);
				}
			} catch (Exception e) {
				LOG.error("fail to get auto segments, cmd=" + cmdLine, e);
				video.setAutoClipStatus(4);
				this.actionlogManager.recordError(null, video, "自动标引失败,视频[" + video.getTitle() + "]", "获取自动标引失败", e);
			}
			update(video);
		}
	}

	/**
	 * 例如stdOut为：FALSE,0,29.88;TRUE,29.88,90.0375;TRUE,90.0375,147.159;
	 * 
	 * @param video
	 * @param stdOut
	 */
	private void parseStdOut(MASVideo video, String stdOut) {
		// Null or empty output creates no clips.
		if (stdOut == null || "".equals(stdOut)) {
			return;
		}
		String[] stdOuts = stdOut.split(";");
		double startPos;
		double endPos;
		if (stdOuts.length > 0) {
			for (int i = 0; i < stdOuts.length; i++) {
				// Only parts with exactly three comma-separated fields count; from the sample
				// line, segments 0 to 30 and 30 to 90 are created after rounding.
				String[] element = stdOuts[i].split(",");
				if (element.length == 3) {
					try {
						// Positions are rounded to whole seconds, so 29.88 becomes 30; unparseable
						// parts are skipped.
						startPos = (int) Math.round(Double.valueOf(element[1]));
						endPos = (int) Math.round(Double.valueOf(element[2]));
					} catch (Exception e) {
						continue;
					}
					VideoClip videoClip = new VideoClip();
					videoClip.setStartTime(startPos);
					videoClip.setEndTime(endPos);
					videoClip.setDuration(endPos - startPos);
					videoClip.setFileName(generateFileName(video.getFileName(), startPos, endPos));
					// Numbering follows the part's position, so a skipped part leaves a gap in the
					// names.
					videoClip.setName("自动标引段" + (i + 1));
					videoClip.setVideoId(video.getId());
					videoClip.setCreatedTime(System.currentTimeMillis());
					videoClip.setCreatedUser("system");
					videoClip.setCutedUser("system");
					// Automatic segments are saved in state -1.
					videoClip.setState(-1);
					this.update(videoClip);
				}
			}
		}
	}

	public static String generateFileName(String name, double startPos, double endPos) {
		// "clip.mp4" with 29.88 and 90.0375 gives "clip_30_90.mp4"; a name with no dot gets no
		// extension.
		String nameExt;
		String nameNExt;
		if (name.lastIndexOf('.') == -1) {
			nameExt = "";
			nameNExt = name;
		} else {
			nameExt = name.substring(name.lastIndexOf('.'));
			nameNExt = name.substring(0, name.lastIndexOf('.'));
		}
		return new StringBuilder().append(nameNExt).append('_').append((int) Math.round(startPos)).append('_')
				.append((int) Math.round(endPos)).append(nameExt).toString();
	}

	@Override
	public List<MASVideo> listWaitAutoClipVideo(int maxLimit) {
		// Videos queued for automatic segmenting, oldest first.
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("autoClipStatus", 1);
		sf.setMaxResults(maxLimit);
		sf.setOrderBy("id asc");
		List<MASVideo> videos = getAccessor().listObjects(sf);
		return videos;
	}

	@Override
	public boolean existVideoClip(VideoClip videoClip) {
		SearchFilter sf = SearchFilter.getDefault();
		// Compares the name without leading or trailing plain and ideographic spaces against every
		// other clip, excluding this clip's own id.
		sf.addEqCondition("name", videoClip.getName().trim().replaceAll("(^[ 　]*|[ 　]*$)", ""));
		sf.addNotEqCondition("id", videoClip.getId());
		if (videoClipDAO.total(sf) != 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String validateSubtitleFile(File file) {
		// The file must exist and its extension must have a parser.
		FileUtil.assertFileExists(file);
		ISubtitleFileParser parser = getParser(file.getName());
		return parser.valicateSubtitleFile(file);
	}

	@Override
	public List<MASVideo> listMASVideoBySample(int sampleId) {
		//先根据sampleId查询出SampleVideo，然后根据SampleVideo里的videoId查询出video
		SearchFilter sf = SearchFilter.getDefault();
		// Finds the video ids linked to the sample, then loads each video.
		sf.addEqCondition("sampleId", sampleId);
		List<SampleVideo> sampleVideos = sampleVideoMgr.listAllObjects(sf);
		int[] videoIds = getVideoIdsFromSampleVideos(sampleVideos);
		List<MASVideo> videos = listMASVideoByIds(videoIds);
		return videos;
	}

	private int[] getVideoIdsFromSampleVideos(List<SampleVideo> sampleVideos) {
		// Keeps the link order.
		int totalItemCount = sampleVideos.size();
		int[] videoIds = new int[totalItemCount];
		for(int i=0; i<totalItemCount; i++){
			videoIds[i] = sampleVideos.get(i).getVideoId();
		}
		return videoIds;
	}

	private List<MASVideo> listMASVideoByIds(int[] videoIds) {
		// Loads from the main table only, one query per id.
		int videosCount = videoIds.length;
		List<MASVideo> videos = new ArrayList<MASVideo>(videosCount);
		for(int i=0; i<videosCount; i++){
			videos.add(getAccessor().findFirst("id", videoIds[i]));
		}
		return videos;
	}

	@Override
	public String getThumbUrl(MASVideo video, HttpServletRequest request) {
		// The request is not used; the video server builds the URL.
		return this.videoServerManager.getThumbUrl(video);
	}

	@Override
	public PublishedVideo findFirstPublished(SearchFilter sf) {
		// First published video matching the filter.
		return (PublishedVideo)publishedVideoDAO.findFirst(sf);
	}

	private void initVideoStream() {

		// 修改原始码流
		SearchFilter sf = SearchFilter.getSearchFilter(0, 100);
		// Streams with no consoleOnly are set to false in batches of 100, re-querying until none
		// match; the same is then done for isReTranscode.
		sf.addIsNullCondition("consoleOnly");
		PagedList<VideoStream> streams = streamDAO.pagedObjects(sf);
		while (streams.size() > 0) {
			int[] streamIds = new int[streams.size()];
			for (int i = 0; i < streams.size(); i++) {
				VideoStream stream = streams.get(i);
				streamIds[i] = stream.getId();
			}
			HQLBuilder builder = HQLBuilder.UPDATE(VideoStream.class)
					.setNewValue("consoleOnly", false)
					.addInCondition("id", streamIds);
			streamDAO.batchUpdate(builder);
			streams = streamDAO.pagedObjects(sf);
		}

		// 修改重转码码流
		SearchFilter sf1 = SearchFilter.getSearchFilter(0, 100);
		sf1.addIsNullCondition("isReTranscode");
		streams = streamDAO.pagedObjects(sf1);
		while (streams.size() > 0) {
			int[] streamIds = new int[streams.size()];
			for (int i = 0; i < streams.size(); i++) {
				VideoStream stream = streams.get(i);
				streamIds[i] = stream.getId();
			}
			HQLBuilder builder = HQLBuilder.UPDATE(VideoStream.class)
					.setNewValue("isReTranscode", false)
					.addInCondition("id", streamIds);
			streamDAO.batchUpdate(builder);
			streams = streamDAO.pagedObjects(sf1);
		}

	}

	private void initNewColumn() {
		// Videos with no canComment value get true, in batches of 100.
		SearchFilter sf = SearchFilter.getSearchFilter(0, 100);
		String column = "canComment";
		sf.addIsNullCondition(column);
		PagedList<MASVideo> videos = videoDAO.pagedObjects(sf);
		while (videos.size() > 0) {
			int[] videoIds = new int[videos.size()];
			for (int i = 0; i < videos.size(); i++) {
				MASVideo video = videos.get(i);
				videoIds[i] = video.getId();
			}
			HQLBuilder builder = HQLBuilder.UPDATE(MASVideo.class)
					.setNewValue(column, true).addInCondition("id", videoIds);
			videoDAO.batchUpdate(builder);
			videos = videoDAO.pagedObjects(sf);
		}
	}

	private void initCreatedManner() {
		// Copies the creation manner from each video's source, or NOSRCVIDEO when the source is
		// gone, first for videos and then for recycle rows with the same filter.
		SearchFilter sf = SearchFilter.getSearchFilter(0, 100);
		sf.addIsNullCondition("createdManner");
		PagedList<MASVideo> videos = videoDAO.pagedObjects(sf);
		while (videos.size() > 0) {
			for (int i = 0; i < videos.size(); i++) {
				MASVideo video = videos.get(i);
				SourceVideo srcVideo = sourceVideoManager.find(video
						.getSourceVideoId());
				if (srcVideo != null) {
					video.setCreatedManner(srcVideo.getCreatedManner());
				} else {
					video.setCreatedManner(VideoConst.CreatedManner.NOSRCVIDEO);
				}
				videoDAO.update(video);
			}
			videos = videoDAO.pagedObjects(sf);
		}

		PagedList<Recycle> videos1 = recycleDAO.pagedObjects(sf);
		while (videos1.size() > 0) {
			for (int i = 0; i < videos1.size(); i++) {
				Recycle video = videos1.get(i);
				SourceVideo srcVideo = sourceVideoManager.find(video
						.getSourceVideoId());
				if (srcVideo != null) {
					video.setCreatedManner(srcVideo.getCreatedManner());
				} else {
					video.setCreatedManner(VideoConst.CreatedManner.NOSRCVIDEO);
				}
				recycleDAO.update(video);
			}
			videos1 = recycleDAO.pagedObjects(sf);
		}
	}

    @Override
    public void publishVideoStream(VideoStream videoStream, MASVideo video) {
        // Publishes through the repository currently in use.
        Repository repository = repositoryManager.getCurrentRepository();
        repository.publishVideoStream(videoStream, video);
    }

    @Override
    public void increaseCommentCount(PublishedVideo masVideo) {
        // Adds one comment to both the video row and the published row.
        int times = 1;
        getAccessor().deltaUpdate("commentCount", times, masVideo.getId());
        publishedVideoDAO.deltaUpdate("commentCount", times, masVideo.getId());

    }

	public String[] specialTagAttribute() {
		// Keys that getExtraProperty resolves for tag rendering.
		return new String[] { "httpStreamUrl", "thumbUrl", "calculatedRank",
				"subtitle", "playstreamUrl.streamName",
				"playstreamUrl.httpUrl", "playstreamUrl.streamingBaseUrl" };
	}
        
	public Object getExtraProperty(PublishObject publishable, String key,
			TagContext tagContext) {
		// Non-video objects and unknown keys give null; thumb, rank, HTTP stream and subtitle are
		// answered without the request.
		Object obj = publishable.getMappedObject();
		if (obj instanceof MASVideo) {
			MASVideo masVideo = (MASVideo) obj;
			if (key.equalsIgnoreCase("thumbUrl")) {
				return urlHelper.getThumbUrl(masVideo, null);
			}
			if (key.equalsIgnoreCase("calculatedRank")) {
				return masVideo.calculateRank();
			}

			if (key.equalsIgnoreCase("httpStreamUrl")) {
				return videoServerManager.getHttpStreamUrl(masVideo, masVideo
						.getAdobeHttpDynamicStreamFileName());
			}

			if (key.equalsIgnoreCase("subtitle")) {
				return getSubtitle(masVideo, null);
			}

			// 播放信息
			RequestWrapper requestWrapper = tagContext.getGeneratorSession()
					.getRequestWrapper();
			RequestContext requestContext = RequestContext
					.getWebRequestContext(requestWrapper.getRequest());
			StreamUrl streamUrl = videoServerManager.getAssetUrl(masVideo,
					requestContext);
			if (key.equalsIgnoreCase("playstreamUrl.httpUrl")) {
				return streamUrl.getHttpUrl();
			}
			if (key.equalsIgnoreCase("playstreamUrl.streamingBaseUrl")) {
				return streamUrl.getStreamingBaseUrl();
			}
			if (key.equalsIgnoreCase("playstreamUrl.streamName")) {
				return streamUrl.getStreamName();
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.calbedor.mam.manager.IMASVideoMgr#listMultiStream(com.calbedor.dev4.jdk16.dao.SearchFilter)
	 */
	@Override
	public List<VideoStream> listMultiStream(SearchFilter sfStream) {
		// Finds video ids with more than one stream, at most 1000, and returns every stream of
		// those videos.
		String hql = new StringBuilder("select videoId, count(videoId) from ")
				.append(VideoStream.class.getName()).append(" group by videoId")
				.append(" having count(videoId) > 1 order by videoId").toString();
		int maxResults = sfStream.getMaxResults();
		// A request for 5000 is capped to 1000.
		if (maxResults > 1000) {
			maxResults = 1000;
		}
		@SuppressWarnings("unchecked")
		List<Object> rows = streamDAO.executeQuery(hql, 0, maxResults);
		int[] videoIds = CollectionUtil.toIntArrayFromObjectArrayList(rows);

		SearchFilter sfVideo = SearchFilter.getNoPagedFilter();
		sfVideo.addInCondition("id", videoIds);
		// The video list is loaded and its size logged at debug level.
		List<MASVideo> videos = listAllObjects(sfVideo);
		if (LOG.isDebugEnabled()) {
			LOG.debug(new StringBuilder("videos size: ").append(videos.size())
					.toString());
		}

		SearchFilter sfStream2 = SearchFilter.getNoPagedFilter();
		sfStream2.addInCondition("videoId", videoIds);
		List<VideoStream> streams = streamDAO.listObjects(sfStream2);

		return streams;
	}

	/* (non-Javadoc)
	 * @see com.calbedor.mam.manager.IMASVideoMgr#PublishVideoAndDeleteOldStreams(com.calbedor.mam.bo.MASVideo)
	 */
	@Override
	public MASVideo PublishVideoAndDeleteOldStreams(MASVideo video) {
		// Old streams are the non-retranscoded ones, renewed streams the retranscoded ones.
		List<VideoStream> oldStreams = listOriginalVideoStreams(video);
		List<VideoStream> renewStreams = listRetranscodeVideoStreams(video);
		List<String> renewFilenames = new ArrayList<String>(
				renewStreams.size());
		for (VideoStream reStream : renewStreams) {
			renewFilenames.add(reStream.getFileName());
		}
		// 删旧的码流
		for (VideoStream oldStream : oldStreams) {
			// 1. 判断是否是同名文件(正常MOV+MP4)
			// 2. 如果是不是同名，删除文件
			boolean sameFileExists = renewFilenames.contains(oldStream
					.getFileName());
			LOG.info(new StringBuilder(
					"retransCode,is exist same videoStream file? ")
					.append(sameFileExists).append(": old=").append(oldStream)
					.toString());
			if (!sameFileExists) {
				try {
					if (LOG.isDebugEnabled()) {
						LOG.debug(new StringBuilder("retransCode video: ")
								.append(video)
								.append(",delete old stream file:")
								.append(oldStream).toString());
					}
					assetFileAccessor.deleteFile(oldStream, video);
				} catch (Exception e) {
					LOG.error(
							new StringBuilder("delete old videoStream file error,video is:").append(video)
									.append("old stream is: ")
									.append(oldStream).toString(), e);
				}
			}
			if (LOG.isDebugEnabled()) {
				LOG.debug(new StringBuilder("retransCode video: ").append(video)
						.append(",delete old videoStream:").append(oldStream)
						.toString());
			}
			streamDAO.delete(oldStream);
		}
		
		// 如果是重转码，需要进行文件发布
		if (video.isRetranscode()) {
			// Retranscoded videos have their files published before the streams field is rebuilt.
			assetFileAccessor.publish(video);
		}
		
		// 发布新的码流
		video = get_2(video.getId());
		video.clearStreamInfo();
		for (VideoStream renewStream : renewStreams) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(new StringBuilder("retransCode video[").append(video)
						.append("],add new videoStream[").append(renewStream)
						.append("]").toString());
			}
			setRetranscodeStreamToOriginal(renewStream);
			video.addVideoStream(renewStream);
		}
		
		// 重转码完成时，状态置为已发布，并删除私有视频文件
		if (video.isRetranscode()) {
			video.setStatus(VideoConst.VideoStatusEnum.PUBLISHED);	// 置为已发布
			assetFileAccessor.deletePrivateVideoFiles(video);
		}
		update(video);
		
		// 视频已发布
		PublishedVideo publishedVideo = getPublishedVideo(video.getId());
		// A published row gets the new streams, bitrate, file name and status.
		if (publishedVideo != null) {
			Map<String, Object> updatedFields = new HashMap<String, Object>();
			updatedFields.put("streams", video.getStreams());
			updatedFields.put("bitrate", video.getBitrate());
			updatedFields.put("fileName", video.getFileName());
			updatedFields.put("status", video.getStatus());
			updatePublishedVideo(video.getId(), updatedFields);
		}
		return video;
	}

	/* (non-Javadoc)
	 * @see com.calbedor.mam.manager.IMASVideoMgr#deleteVideoStream(com.calbedor.mam.bo.VideoStream)
	 */
	@Override
	public void deleteVideoStream(VideoStream videoStream) {
		if (videoStream == null) {
			// A null stream is ignored.
			return;
		}
		int videoId = videoStream.getVideoId();
		MASVideo video = findWithRecycle(videoId);
		// A stream whose video is gone is treated as junk: its file and row are removed.
		if (video == null) {
			LOG.warn(new StringBuilder("no video, just delete junk file; stream: ").append(videoStream).toString());
			assetFileAccessor.deleteFile(videoStream, video);
			streamDAO.delete(videoStream);
			return;
		}
		// The stream sharing the video's file name is its default stream and cannot be deleted.
		if (ObjectUtil.equals(video.getFileName(), videoStream.getFileName())) {
			throw new MAMException("该码流为视频的默认码流，不能删除");
		}

		assetFileAccessor.deleteFile(videoStream, video);
		streamDAO.delete(videoStream);

		// 按剩余码流重建视频的码流字段
		List<VideoStream> streams = listVideoStreams(video);
		video.setStreams("");
		for (VideoStream stream : streams) {
			video.addVideoStream(stream);
		}
		LOG.info(new StringBuilder("stream field in MASVideo: ")
				.append(video.getStreams()).append("; Streams: ")
				.append(CollectionUtil.toString(streams)).toString());
		update(video);

		// The published row's streams field is synced when one exists.
		PublishedVideo publishedVideo = getPublishedVideo(videoId);
		if (publishedVideo != null) {
			publishedVideo.setStreams(video.getStreams());
			update(publishedVideo);
		}
	}

	MASVideo findWithRecycle(int videoId) {
		// Video table, then backup records, then recycle.
		MASVideo video = get_2(videoId);
		if (video == null) {
			video = getRecycle(videoId);
		}
		return video;
	}

	/* (non-Javadoc)
	 * @see com.calbedor.mam.manager.IMASVideoMgr#isRecordVideo(com.calbedor.mam.bo.MASVideo)
	 */
	@Override
	public boolean isRecordVideo(MASVideo video) {
		// Read from the video itself.
		return video.isRecordVideo();
	}

	/* (non-Javadoc)
	 * @see com.calbedor.mam.manager.IMASVideoMgr#insertRecordVideo(com.calbedor.mam.bo.RecordVideo)
	 */
	@Override
	public RecordVideo insertRecordVideo(RecordVideo recordVideo) {
		// Returns the same object after the insert.
		recordVideoDAO.insert(recordVideo);
		return recordVideo;
	}

	/* (non-Javadoc)
	 * @see com.calbedor.mam.manager.IMASVideoMgr#getRecordVideo(int)
	 */
	@Override
	public RecordVideo getRecordVideo(int recordVideoId) {
		// Record video by its own id.
		RecordVideo recordVideo = recordVideoDAO.getObject(recordVideoId);
		return recordVideo;
	}

	/* (non-Javadoc)
	 * @see com.calbedor.mam.manager.IMASVideoMgr#pagedRecordVideos(com.calbedor.dev4.jdk16.dao.SearchFilter)
	 */
	@Override
	public PagedList<RecordVideo> pagedRecordVideos(SearchFilter sf) {
		// Pages record videos with the caller's filter.
		return recordVideoDAO.pagedObjects(sf);
	}

	/* (non-Javadoc)
	 * @see com.calbedor.mam.manager.IMASVideoMgr#listRecordVideos(com.calbedor.dev4.jdk16.dao.SearchFilter)
	 */
	@Override
	public List<RecordVideo> listRecordVideos(SearchFilter sf) {
		// Lists record videos with the caller's filter.
		return recordVideoDAO.listObjects(sf);
	}

	/* (non-Javadoc)
	 * @see com.calbedor.mam.manager.IMASVideoMgr#getRecordVideoByMASVideo(int)
	 */
	@Override
	public RecordVideo getRecordVideoByMASVideo(int masVideoId) {
		// Record video linked to a MASVideo id, or null.
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("videoId", masVideoId);

		return (RecordVideo) recordVideoDAO.findFirst(sf);
	}

	public void setVideoDAO(IAccessor<MASVideo> videoDAO) {
		this.videoDAO = videoDAO;
	}

	@Override
	public void publishedVideoBulkUpdate(String field, String oldName,
			String newName) {
		// Renames categoryName values from oldName to newName in the published table.
		publishedVideoDAO.bulkUpdate("categoryName", oldName, newName);

	}

	@Override
	public int recycleBulkUpdate(String field, String oldName, String newName) {
		// Same rename in the recycle table, returning the affected count.
		return recycleDAO.bulkUpdate("categoryName", oldName, newName);

	}

	@Override
	public void recommendVideoBulkUpdate(String field, String oldName,
			String newName) {
		// Same rename in the recommendation table.
		recommendVideoDAO.bulkUpdate("categoryName", oldName, newName);

	}

	@Override
	public List<MASVideo> listAllVideosByType(SearchFilter sf) {
		// Adds the not-deleted condition to the caller's filter and loads each linked video
		// through get_2.
		sf.addEqCondition("videoIsDelete", false);

		List<VideoCategory> videoCates = videoCategoryDAO.listObjects(sf);

		int videosCount = getAccessor().total();
		List<MASVideo> videos = new ArrayList<MASVideo>(videosCount);
		for (VideoCategory videoCate : videoCates) {
			int videoId = videoCate.getVideoId();
			videos.add(get_2(videoId));
		}
		return videos;
	}

	@Override
	public void updateTypeNames(MASVideo masVideo, Category oldCategory,
			Category newCategory) {
		// Replaces the old category name in the comma list, then saves and syncs the published
		// row.
		String oldTypeNames = masVideo.getTypeNames();
		String newTypeNames = editTypeNames(oldCategory, newCategory,
				oldTypeNames);

		masVideo.setTypeNames(newTypeNames);
		updateAndAutoPublish(masVideo);
	}

	@Override
	public List<Recycle> listAllRecyclesByType(SearchFilter sf) {
		// Links flagged as deleted point at recycle rows, loaded by id.
		sf.addEqCondition("videoIsDelete", true);

		List<VideoCategory> videoCates = videoCategoryDAO.listObjects(sf);

		int videosCount = recycleDAO.total();
		List<Recycle> recycles = new ArrayList<Recycle>(videosCount);
		for (VideoCategory videoCate : videoCates) {
			int videoId = videoCate.getVideoId();
			recycles.add(recycleDAO.getObject(videoId));
		}
		return recycles;
	}

	@Override
	public void updateRecycleTypeNames(Recycle recycle, Category oldCategory,
			Category newCategory) {
		// Same rename as updateTypeNames, saved to the recycle row.
		String oldTypeNames = recycle.getTypeNames();
		String newTypeNames = editTypeNames(oldCategory, newCategory,
				oldTypeNames);

		recycle.setTypeNames(newTypeNames);
		update(recycle);

	}

	private String editTypeNames(Category oldCategory, Category newCategory,
			String oldTypeNames) {
		// Every name is re-appended with a comma, so "News,Sport" with Sport renamed to Games
		// gives "News,Games,".
		String newTypeNames = "";
		String[] typeNameList = StringHelper.split(oldTypeNames, ",");
		for (String name : typeNameList) {
			if (StringHelper.equalIngoreCaseAndSpace(name, oldCategory
					.getName())) {
				name = newCategory.getName();
			}
			newTypeNames += name + ",";
		}
		return newTypeNames;
	}

    @Override
    public MASVideo beforeTranscode(MASVideo video,
                                    SourceVideo sourceVideo, ProcessJob job) {
        // Marks processing start and saves; retranscode jobs stop there without frames or thumb.
        RequestContext reqCtx = MASContextUtil.getSystemRequestContext();
        video.setBeginProcessingTime(System.currentTimeMillis());
        video.setProcessStatus(VideoConst.VideoStatusEnum.ST_PROCESSING);
        update(video);

        // 重转码任务不需要附加任务
        if (job != null && job.isRetranscodeType()) {
            return video;
        }

        // Audio-only sources get the repository's audio thumb; others get frames and a default
        // thumb from the first frame.
        if (sourceVideo.isAudioOnly()) {
            createThumb(repositoryManager.getCurrentRepository().getAudioOnlyThumbFile(), video, reqCtx);
        } else {
            List<Frame> frames = createFrames(video, sourceVideo);
            createDefaultThumb(video, frames);
        }
        update(video);
        return video;
    }

	private List<Frame> createFrames(MASVideo video, SourceVideo sourceVideo)
			throws MAMException {
		List<Frame> frames = null;
		// Frames get the video id and are inserted in one batch; any failure is logged and
		// rethrown as MAMException.
		try {
			frames = assetFileAccessor.createFrames(video, sourceVideo, 0);

			for (Frame frame : frames) {
				frame.setVideoId(video.getId());
			}
			frameDAO.batchInsert(frames.toArray(new Frame[0]));
		} catch (Exception e) {
			LOG.error(
					new StringBuilder("extract frames failed, video: ").append(
							video).toString(), e);
			throw new MAMException(new StringBuilder("create frames failed!")
					.append(e).toString());
		}
		return frames;
	}

	/**
	 * 
	 * @return 返回 getFrameDAO
	 */
	public IAccessor<Frame> getFrameDAO() {
		return frameDAO;
	}

	/**
	 * @param frameDAO
	 *            要引入的 frameDAO
	 */
	public void setFrameDAO(IAccessor<Frame> frameDAO) {
		this.frameDAO = frameDAO;
	}

	public void setUrlHelper(UrlHelper urlHelper) {
		this.urlHelper = urlHelper;
	}

	@Override
	public void transcodePepilineA(MASVideo video, SourceVideo sourceVideo,
			ProcessJob nextJob) {
		// Makes the first stream only; failures are caught and logged rather than thrown, and the
		// finally block saves the video.
		AssertUtil.notNull(video, "video is null");
		TimeCounter tc = new TimeCounter();
		tc.startCounting();
		VideoStream videoStream = null;
        boolean inUseByThirdApp = false;
		try {
			videoStream = assetFileAccessor.createFirstVideoStream(sourceVideo);
			if (LOG.isDebugEnabled()) {
				LOG.debug(new StringBuilder("sourceVideo: ")
						.append(sourceVideo).append("; videoStream: ")
						.append(videoStream).toString());
			}
			addNewVideoStream(video, videoStream, nextJob);

			video = afterTranscodePepilineA(video, nextJob);
            // 检查是否正在被使用
            inUseByThirdApp = get_2(video.getId()).isUsedByThirdApp();
			LOG.info(new StringBuilder("pipelineA finish: ").append(video)
					.toString());
		} catch (Throwable e) {
			// Any failure marks conversion with a warning and keeps the message, cut to 255
			// characters.
			video.setProcessStatus(VideoConst.VideoStatusEnum.WARNING_CONVERT);
			video.setStatusDetail(StringHelper.adjustLength(e.getMessage(), 255));
            actionlogManager.recordError(MASContextUtil.getSystemRequestContext(), video,
                    new StringBuilder("粗加工失败: ").append(video.getOriginFileName())
                            .toString(), new StringBuilder(
                            "视频ID：").append(video.getId()).toString(), e);
		} finally {
			tc.stopCounting();

            video.setUsedByThirdApp(inUseByThirdApp);
			video.setElapsedSeconds(tc.getTotalSeconds());
			update(video);
		}
	}

    MASVideo afterTranscodePepilineA(MASVideo video, ProcessJob nextJob) {
        //螺旋加工器关掉，则状态会变成成功
        if (assetFileAccessor.serverNotTranscoded()) {
            video.setProcessStatus(VideoConst.VideoStatusEnum.SUC_DONE);
        } else {
            video.setProcessStatus(VideoConst.VideoStatusEnum.PROCESS_AVAILABLE);
        }
        //最后一道工序，或者不需要附加工序，状态变成待发布
        if (nextJob == null || !nextJob.isRetranscodeType()) {
            video = updateStatus(video, VideoConst.VideoStatusEnum.AVAILABLE);
        }
        return video;
    }

	public void afterPipelineBSucceed(MASVideo video,
			List<Throwable> errors, ProcessJob nextJob) {
		// must reget
		video = (MASVideo) getAccessor().getObject(video.getId());
		int streamCount = video.streamCount();
		if (CollectionUtil.isNotEmpty(errors)) {
			LOG.warn("succeed transcoded streamCount=" + streamCount
					+ ", and others are failed: "
					+ CollectionUtil.toString(errors) + "; video:" + video);
			video
					.setProcessStatus(VideoConst.VideoStatusEnum.WARNING_CONVERT);
		} else {
			video.setProcessStatus(VideoConst.VideoStatusEnum.SUC_DONE);
		}
		update(video);
		if (LOG.isDebugEnabled()) {
			LOG.debug("processStatus set done, video: " + video);
		}

		// 如果是重新转码类型，不需要更新video.status字段为可用，否则需要，
		if (nextJob.isRetranscodeType()) {

		} else {
			// 非重新转码，最可用，且还可以发布
			if (video.getStatus() == VideoConst.VideoStatusEnum.ACCEPT)
				video = updateStatus(video,
						VideoConst.VideoStatusEnum.AVAILABLE);
			// Non-retranscode runs move ACCEPT videos to AVAILABLE and push new streams of already
			// published videos; nextJob must not be null.
			publishPepilineB(video);
			if (LOG.isDebugEnabled()) {
				LOG.debug("status set done, video: " + video);
			}
		}
	}

	public void publishPepilineB(MASVideo video) {
		// Only already published videos are republished, passing the name of a stream already
		// public.
		if (video.alreadyPublish()) {
			String publishedStreamName = alreadyPublishedStreams(video);
			this.assetFileAccessor.publish(video, publishedStreamName);
			PublishedVideo publishedVideo = this.publishedVideoDAO
					.getObject(video.getId());
			publishedVideo.setStreams(video.getStreams());
			publishedVideoDAO.update(publishedVideo);
			// 处理私有文件存放置
			assetFileAccessor.deletePrivateVideoFiles(video);
		}
	}

	private String alreadyPublishedStreams(MASVideo video) {
		// Returns the first video stream file name also in the published list, or null when none
		// match.
		int id = video.getId();
		String[] videoStreamfileNames = video.listStreamFileNames();
		String[] publishedVideoStreamfileNames = listPublishedVideoFileNames(this.publishedVideoDAO
				.getObject(id));
		String temp = null;
		for (String videoStreamName : videoStreamfileNames) {
			for (String pvideoStreamName : publishedVideoStreamfileNames) {
				if (!videoStreamName.equals(pvideoStreamName))
					continue;
				temp = videoStreamName;
				break;
			}
			if (StringHelper.isNotEmpty(temp))
				return temp;
		}
		return temp;
	}

	String[] listPublishedVideoFileNames(PublishedVideo video) {
		// Suffixes are separated by ";" and prefixed with the base name, so base "v1" and
		// "_a.mp4;_b.mp4" give "v1_a.mp4" and "v1_b.mp4".
		String streams = video.getStreams();
		if (StringHelper.isEmpty(streams))
			return new String[0];
		String[] suffixs = StringHelper.split(streams, ";");
		String[] fileNames = new String[suffixs.length];
		for (int i = 0; (i < suffixs.length); i++) {
			if (video.getFileNameBase() == null)
				fileNames[i] = suffixs[i];
			else
				fileNames[i] = (video.getFileNameBase() + suffixs[i]);
		}
		return fileNames;
	}

	public void transcodePepilineB(MASVideo video,
			SourceVideo sourceVideo, List<Throwable> errors, ProcessJob job) {
		// Makes the remaining streams, collecting per-stream errors; the time is stored as
		// elapsedSecondsB.
		AssertUtil.notNull(video, "video is null");
		TimeCounter tc = new TimeCounter();
		tc.startCounting();
		try {
			// 计算出可用的输出格式
			Collection<VideoStream> videoStreams = this.assetFileAccessor
					.createOtherVideoStreams(sourceVideo, errors);
			if (LOG.isDebugEnabled()) {
				LOG.debug("sourceVideo: " + sourceVideo + "; videoStreams: "
						+ CollectionUtil.toString(videoStreams));
			}
			for (VideoStream videoStream : videoStreams) {
				addNewVideoStream(video, videoStream, job);
			}
		} catch (RuntimeException e) {
			throw e;
		} finally {
			tc.stopCounting();
			video.setElapsedSecondsB(tc.getTotalSeconds());
			update(video);
			if (StringHelper.isEmpty(video.getStreams())) {
				LOG.error("transcode finish but streams empty: " + video);
			} else {
				LOG.info("transcode finish: " + video);
			}
		}
	}

	public void oldVideoStatus(RequestContext reqCtx) {
		// First fills processStatus from each row's old status in the video, recycle and published
		// tables; only then rewrites status, so the mapping reads the old values.
		int affectedResult = -1;
		// 步骤2：设置新方针下的processStatus
		Map<VideoStatusEnum, VideoStatusEnum> statusMap = new HashMap<VideoStatusEnum, VideoStatusEnum>();
		statusMap.put(ACCEPT, ACCEPT);
		statusMap.put(ST_PROCESSING, ST_PROCESSING);
		statusMap.put(FAIL_CONVERT, FAIL_CONVERT);
		statusMap.put(SUC_DONE, SUC_DONE);
		statusMap.put(SUC_TRANSCODE, SUC_DONE);
		statusMap.put(FAIL_THUMB, FAIL_CONVERT);
		statusMap.put(FAIL_SPLIT, FAIL_SPLIT);
		// A video in PUBLISHED gets processStatus SUC_DONE and keeps its status; SUC_TRANSCODE
		// gets SUC_DONE and later status AVAILABLE.
		statusMap.put(CHECK_PASS, SUC_DONE);
		statusMap.put(PUBLISHING, SUC_DONE);
		statusMap.put(PUBLISHFAILED, SUC_DONE);
		statusMap.put(PUBLISHED, SUC_DONE);

		Set<VideoStatusEnum> oldStatus = statusMap.keySet();
		for (VideoStatusEnum statusEnum : oldStatus) {
			VideoStatusEnum statusNew = statusMap.get(statusEnum);
			HQLBuilder hqlBuilder = HQLBuilder.UPDATE(MASVideo.class)
					.setNewValue("processStatus", statusNew).addEqCondition(
							"status", statusEnum);
			affectedResult = batchUpdate(hqlBuilder);
			LOG.info("transfter video status from " + statusEnum.name()
					+ " to processStatus " + statusNew.name() + ", affected "
					+ affectedResult + " rows.");
		}
		// recycleVideo
		for (VideoStatusEnum statusEnum : oldStatus) {
			HQLBuilder hqlBuilder = HQLBuilder.UPDATE(Recycle.class)
					.setNewValue("processStatus", statusMap.get(statusEnum))
					.addEqCondition("status", statusEnum);
			batchUpdate(hqlBuilder);
		}

		// publishedVideo
		for (VideoStatusEnum statusEnum : oldStatus) {
			HQLBuilder hqlBuilder = HQLBuilder.UPDATE(PublishedVideo.class)
					.setNewValue("processStatus", statusMap.get(statusEnum))
					.addEqCondition("status", statusEnum);
			batchUpdate(hqlBuilder);
		}

		// 步骤3：设置老环境下的状态值
		statusMap = new HashMap<VideoStatusEnum, VideoStatusEnum>();
		statusMap.put(ST_PROCESSING, ACCEPT);
		statusMap.put(FAIL_CONVERT, PROCESS_FAILED);
		statusMap.put(SUC_DONE, AVAILABLE);
		statusMap.put(SUC_TRANSCODE, AVAILABLE);
		statusMap.put(FAIL_THUMB, PROCESS_FAILED);
		statusMap.put(FAIL_SPLIT, PROCESS_FAILED);
		for (VideoStatusEnum statusEnum : statusMap.keySet()) {
			VideoStatusEnum statusNew = statusMap.get(statusEnum);
			affectedResult = this.getAccessor().bulkUpdate("status",
					statusEnum, statusNew);
			LOG.info("transfter video bussinesStatus from " + statusEnum.name()
					+ " to " + statusNew.name() + ", affected "
					+ affectedResult + " rows.");

			affectedResult = this.recycleDAO.bulkUpdate("status", statusEnum,
					statusNew);
			LOG
					.info("transfter recycleVideo bussinesStatus from "
							+ statusEnum.name() + " to " + statusNew.name()
							+ ", affected " + affectedResult + " rows.");
		}
		// 保证发布后还是已发布状态值
		this.publishedVideoDAO.bulkUpdate("status",
				SUC_DONE, PUBLISHED);
		LOG.info("transfter publishedVideoVideo bussinesStatus from "
				+ SUC_DONE + " to " + PUBLISHED);
	}

	public boolean isLocked(MASVideo video, RequestContext reqCtx) {
		// Asks the lock manager.
		return this.lockManager.isLocked(video, reqCtx);
	}

	public void doUpdate(Version oldVersion, Version currVersion)
			throws RuntimeException {
		// Migrations run in a fixed order, each timed; status mapping runs first because
		// changeAllStatusAsReAvailable works on the AVAILABLE statuses it produces.
		TimeCounter tc = new TimeCounter();
		tc.startCounting();

		oldVideoStatus(MASContextUtil.getSystemRequestContext());
		LOG.info("====== done (oldVideoStatus, use "
				+ tc.getCurrentTimeUsed() + " ms)====");
		tc.startCounting();
		calculateVideoRank();

		LOG.info("====== done (calculateVideoRank, use "
				+ tc.getCurrentTimeUsed() + " ms)====");
		tc.startCounting();
		initVideoStream();
		LOG.info("====== done (initVideoStream, use "
				+ tc.getCurrentTimeUsed() + " ms)====");
		tc.startCounting();
		initCreatedManner();
		LOG.info("====== done (initCreatedManner, use "
				+ tc.getCurrentTimeUsed() + " ms)====");

		tc.startCounting();
		initNewColumn();
		LOG.info("====== done (initNewColumn, use " + tc.getCurrentTimeUsed()
				+ " ms)====");

		tc.startCounting();
		this.check4UpdateStreamProgressiveStatus();
		LOG.info("====== done (check4UpdateStreamProgressiveStatus, use "
						+ tc.getCurrentTimeUsed() + " ms)====");

		tc.startCounting();
		updateMediaType();
		LOG.info("====== done (updateMediaType, use " + tc.getCurrentTimeUsed()
				+ " ms)====");

		tc.startCounting();
		updatePubVideoMediaType();
		LOG.info("====== done (updatePubVideoMediaType, use "
				+ tc.getCurrentTimeUsed() + " ms)====");
		tc.startCounting();
		changeAllStatusAsReAvailable();
		LOG.info("====== done (changeAllStatusAsReAvailable, use "
				+ tc.getCurrentTimeUsed() + " ms)====");

		tc.startCounting();
		updateRepositoryId();
		LOG.info("====== done (updateRepositoryId, use "
				+ tc.getCurrentTimeUsed() + " ms)====");
	}

	private void updateRepositoryId() {
		// Videos with repositoryId 0 take it from their source; those without a source are
		// skipped.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("repositoryId", 0);
		List<MASVideo> videos = listAllObjects(sf);
		for (int i = 0; i < videos.size(); i++) {
			MASVideo video = (MASVideo) videos.get(i);
			SourceVideo srcVideo = this.getSourceVideo(video);
			LOG.info("update repositoryId for video: " + video + ",sourceVideo:"
					+ srcVideo);
			if (srcVideo == null)
				continue;
			video.setRepositoryId(srcVideo.getRepositoryId());
			update(video);
		}
	}

	private void updateMediaType() {
		// 分页处理
		SearchFilter sf = SearchFilter.getSearchFilter(0, 100);
		String column = "mediaType";
		sf.addIsNullCondition(column);
		PagedList<MASVideo> videos = pagedObjects(sf);
		while (videos.size() > 0) {
			int[] videoIds = new int[videos.size()];
			for (int i = 0; i < videos.size(); i++) {
				MASVideo video = (MASVideo) videos.get(i);
				videoIds[i] = video.getId();
			}
			HQLBuilder builder = HQLBuilder.UPDATE(MASVideo.class)
					.setNewValue(column, MediaTypeEnum.V).addInCondition("id",
							videoIds);
			videoDAO.batchUpdate(builder);

			videos = pagedObjects(sf);
		}
	}

	private void updatePubVideoMediaType() {
		// 分页处理
		SearchFilter sf = SearchFilter.getSearchFilter(0, 100);
		String column = "mediaType";
		sf.addIsNullCondition(column);
		PagedList<PublishedVideo> videos = pagedPublishedVideo(sf);
		while (videos.size() > 0) {
			int[] videoIds = new int[videos.size()];
			for (int i = 0; i < videos.size(); i++) {
				PublishedVideo video = (PublishedVideo) videos.get(i);
				videoIds[i] = video.getId();
			}
			HQLBuilder builder = HQLBuilder.UPDATE(PublishedVideo.class)
					.setNewValue(column, MediaTypeEnum.V).addInCondition("id",
							videoIds);
			publishedVideoDAO.batchUpdate(builder);

			videos = pagedPublishedVideo(sf);
		}
	}

	File convertToSRT(File file) {
		// 注意编码的修改如果失败？
		FileUtil.changeEncoding(file, "UTF-8");
		return this.assetFileAccessor.convertToSRT(file);
	}

	public MASVideo getNext4Search(SearchFilter sf, int videoId) {
		// Adds the id bound to the caller's filter; the filter's ordering decides which is first.
		sf.addGreaterThan("id", videoId);
		MASVideo nextVideo = (MASVideo) findFirst(sf);
		return nextVideo;
	}

	public MASVideo getNextVideo(int videoId) {
		// First video with a smaller id, with no ordering set here.
		SearchFilter searchFilter = SearchFilter.getNoPagedFilter();
		searchFilter.addLesserThan("id", videoId);
		return findFirst(searchFilter);
	}

	public int[] listFrontVodIdsByPlayCount(int count, String field) {
		// field is placed into the SQL text, so only a plain column name is accepted
		if (field == null || !field.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			throw new IllegalArgumentException("invalid field: " + field);
		}
		// The right join keeps every published id; published videos with no statistics row give a
		// null id and are skipped.
		String sql = "select s.id from " + videoStatisticsDAO.getTableName()
				+ " s right join " + publishedVideoDAO.getTableName()
				+ " p on s.id=p.id order by s." + field + " DESC";

		List<?> vsRows = videoStatisticsDAO.executeNativeQuerySQL(sql, 0, count);
		if (LOG.isDebugEnabled()) {
			LOG.debug("sql is:" + sql + ", vsRows is:" + vsRows);
		}
		List<Integer> videoIds = new ArrayList<Integer>();
		for (int i = 0; i < vsRows.size(); i++) {
			if (vsRows.get(i) == null)
				continue;
			videoIds.add(Integer.valueOf(String.valueOf(vsRows.get(i))));
		}
		return ArrayUtil.toIntArray(videoIds);
	}

	public void setVideoStatisticsDAO(
			IAccessor<VideoStatistics> videoStatisticsDAO) {
		this.videoStatisticsDAO = videoStatisticsDAO;
	}

	public void updatePublishedVideo(int id, Map<String, Object> updatedFields) {
		// Updates the named fields of the published row.
		if (LOG.isDebugEnabled()) {
			LOG.debug("id=" + id + ", updatedFields: "
					+ CollectionUtil.toString(updatedFields));
		}
		this.publishedVideoDAO.update(id, updatedFields);
	}

	public void setAssetIdMan(IAssetIdMan assetIdMan) {
		this.assetIdMan = assetIdMan;
	}

	public int totalPublished(SearchFilter sf) {
		// Counts published videos with the caller's filter.
		return publishedVideoDAO.total(sf);
	}

	public void updateRecycle(Recycle video) {
		// Saves the recycle row.
		recycleDAO.update(video);
	}

	public PublishedVideo getPublishedVideoByFileName(String fileName) {
		// Base name first, then full file name with a warning.
		String fileNameBase = MASVideo.calcBaseNameFromFileName(fileName);
		PublishedVideo publishedVideo = (PublishedVideo) publishedVideoDAO
				.findFirst("fileNameBase", fileNameBase);
		if (publishedVideo == null) {
			// 失败后，采用兼容方案
			publishedVideo = (PublishedVideo) publishedVideoDAO.findFirst(
					"fileName", fileName);
			if (publishedVideo != null) {
				LOG.warn("find by fileNameBase(" + fileNameBase
						+ ") is null, but by fileName(" + fileName + ") is "
						+ publishedVideo);
			}
		}
		return publishedVideo;
	}

	public void setRecordPlanManager(IRecordPlanManager recordPlanManager) {
		this.recordPlanManager = recordPlanManager;
	}

	public void setRecordAppManager(IRecordAppManager recordAppManager) {
		this.recordAppManager = recordAppManager;
	}

	public void batchUpdatePublished(HQLBuilder hqlBuilder) {
		publishedVideoDAO.batchUpdate(hqlBuilder);
	}

	public void setPushRecordVideoManager(
			IPushRecordVideoManager pushRecordVideoManager) {
		this.pushRecordVideoManager = pushRecordVideoManager;
	}

	public SourceVideo getSourceVideo(MASVideo video) {
		// Loads the source by the video's sourceVideoId.
		return (SourceVideo) sourceVideoManager.get(video.getSourceVideoId());
	}

	public void setRegionDAO(IAccessor<Region> regionDAO) {
		this.regionDAO = regionDAO;
	}

	public void setLanguageDAO(IAccessor<Language> languageDAO) {
		this.languageDAO = languageDAO;
	}

	public void addNewRegion(RequestContext requestContext, Region region) {
		// Inserts the region as given.
		this.regionDAO.insert(region);
	}

	public void updateRegion(RequestContext requestContext, Region region) {
		this.regionDAO.update(region);
	}

	public Region getRegion(int regionId) {
		return this.regionDAO.getObject(regionId);
	}

	public void addNewLanguage(RequestContext requestContext, Language language) {
		this.languageDAO.insert(language);
	}

	public void updateLanguage(RequestContext requestContext, Language language) {
		this.languageDAO.update(language);
	}

	public Language getLanguage(int languageId) {
		return this.languageDAO.getObject(languageId);
	}

	public boolean existRegion(Region newRegion) {
		// Leaving out the row's own id lets an edited region keep its name.
		SearchFilter sf = SearchFilter.getDefault();
		// After trim(), the regex also strips leading and trailing ideographic spaces (U+3000)
		// and spaces.
		sf.addEqCondition("name", newRegion.getName().trim()
				.replaceAll("(^[ \u3000]*|[ \u3000]*$)", ""));
		sf.addNotEqCondition("id", newRegion.getId());
		if (this.regionDAO.total(sf) != 0) {
			return true;
		}
		return false;
	}

	public boolean existLanguage(Language newLanguage) {
		// Same rule as existRegion for languages.
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("name", newLanguage.getName().trim()
				.replaceAll("(^[ \u3000]*|[ \u3000]*$)", ""));
		sf.addNotEqCondition("id", newLanguage.getId());
		if (this.languageDAO.total(sf) != 0) {
			return true;
		}
		return false;
	}

	@Override
	public PagedList<Region> pagedRegions(SearchFilter sf){
		// Pages regions with the caller's filter.
		return regionDAO.pagedObjects(sf);
	}

	@Override
	public PagedList<Language> pagedLanguage(SearchFilter sf){
		return languageDAO.pagedObjects(sf);
	}

	@Override
	public int[] getVideoIdsByTypeId(int typeId) {
		// Ids of videos linked to the category and not in the recycle table.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("videoIsDelete",false);
		sf.addEqCondition("categoryId", typeId);
		List<VideoCategory> videoCates = videoCategoryDAO.listObjects(sf);
		List<Integer> ids = new ArrayList<Integer>();
		for (VideoCategory videoCate : videoCates) ids.add(videoCate.getVideoId());
		return ArrayUtil.toIntArray(ids);
	}

	@Override
	public List<Language> listAllInUseLanguage(){
		// Languages marked in use.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("isInUse", true);
		return languageDAO.listObjects(sf);
	}

	@Override
	public List<Region> listAllInUseRegion(){
		// Regions marked in use.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("isInUse", true);
		return regionDAO.listObjects(sf);
	}

	private void smartAddInternalRegion()
	{
		//添加默认的 region
		createRegion("其他", true);
		createRegion("欧美", true);
		createRegion("中国", true);
	}

	private void createRegion(String name, boolean b) {
		// Inserts one region with the given name and flag.
		Region region = new Region();
		region.setName(name);
		region.setInUse(b);
		regionDAO.insert(region);
	}

	private void smartAddInternalLanguage()
	{
		//添加默认的 Language
		createLanguage("其他", true);
		createLanguage("英文", true);
		createLanguage("中文", true);
	}

	private void createLanguage(String string, boolean b) {
		// Inserts one language with the given name and flag.
		Language language = new Language();
		language.setName(string);
		language.setInUse(b);
		languageDAO.insert(language);
	}

	@Override
	public void openOrCloseLanguage(int id, String open) {
		// "true" in any case opens; any other text, null included, closes.
		Boolean b = Boolean.parseBoolean(open);
		Language language = languageDAO.getObject(id);
		language.setInUse(b);
		languageDAO.update(language);
	}

	@Override
	public void openOrCloseRegion(int id, String open) {
		// Same rule as openOrCloseLanguage.
		Boolean b = Boolean.parseBoolean(open);
		Region region = regionDAO.getObject(id);
		region.setInUse(b);
		regionDAO.update(region);
	}

	@Override
	public VideoStream createRecordVideoStream(final MASVideo video, final String fileName) {
		// Times only the file work; a null stream gives null, otherwise the stream is linked,
		// saved and read back by id.
		TimeCounter tc = new TimeCounter();
		tc.startCounting();
		final VideoStream stream = assetFileAccessor.createRecordVideoStream(video, fileName);
		tc.stopCounting();
		if (stream == null) {
			return null;
		}
		stream.setElapsedSeconds(tc.getTotalSeconds());
		stream.setCreatedTime(System.currentTimeMillis());
		stream.setLastModifiedTime(System.currentTimeMillis());
		addNewVideoStream(video, stream, null);
		return streamDAO.getObject(stream.getId());
	}

	/**
	 * 向多对多表中添加数据
	 */
	@Override
	public void addVideoCategory(Category category, int videoId){
		// Copies the category's id, DN and level into a new link.
		VideoCategory videoCategory = new VideoCategory();
		videoCategory.setCategoryId(category.getId());
		videoCategory.setVideoId(videoId);
		videoCategory.setCategoryDn(category.getDn());
		videoCategory.setLevel(category.getLevel());
		videoCategoryDAO.insert(videoCategory);
	}

	@Override
	public void deleteVideoCategorys(int videoId) {
		// Removes every link of the video.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("videoId", videoId);
		videoCategoryDAO.delete(sf);
	}

	@Override
	public List<VideoStream> listOriginalVideoStreams(final MASVideo video)
	{
		// Streams not flagged as retranscoded, newest first.
		AssertUtil.notNull(video, "video is null!");
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("videoId", video.getId());
		sf.addEqCondition("isReTranscode", false);
		sf.setOrderBy("id desc");
		List<VideoStream> allStreams = streamDAO.listObjects(sf);
		return allStreams; //除去复审转码文件
	}

	@Override
	public List<VideoStream> listRetranscodeVideoStreams(final MASVideo video)
	{
		// Streams flagged as retranscoded, newest first.
		AssertUtil.notNull(video, "video is null!");
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("videoId", video.getId());
		sf.addEqCondition("isReTranscode", true);
		sf.setOrderBy("id desc");
		List<VideoStream> allStreams = streamDAO.listObjects(sf);
		return allStreams;
	}

	@Override
	public void setRetranscodeStreamToOriginal(VideoStream retranscodeStream)
	{
		// Clears the retranscode flag in one field update.
		streamDAO.update(retranscodeStream.getId(), "isReTranscode", false);
	}

	@Override
	public VideoCategory getLeafVideoCategory(MASVideo video){
		// The deepest link, by highest level.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("videoId", video.getId());
		sf.setOrderBy("level desc");
		return videoCategoryDAO.findFirst(sf);
	}

	@Override
	public void update(VideoCategory videoCategory) {
		// Saves the link as given.
		videoCategoryDAO.update(videoCategory);
	}

	@Override
	public void addTypeAfterUpdateVideo(MASVideo masVideo, List<Category> types) {
		// The first pass of the loop removes every existing link; the types then get one link
		// each, or the main category a root link when the list is empty.
		int videoId = masVideo.getId();
		List<VideoCategory> videoCates = getVideoCates(videoId);
		List<Integer> videoIds = new ArrayList<Integer>();
		for (VideoCategory videoCate : videoCates) {
			deleteVideoCategory(videoId);
			videoIds.add(videoCate.getCategoryId());
		}

		if (types.size() > 0) {
			for (Category type : types) {
				addVideoCategory(type, videoId, false);
			}
		} else {
			addRootVideoCategory(masVideo.getCategoryId(), videoId, false);
		}
	}

	@Override
	public boolean hasCategoryVideo(Category category) {
		// Counts links of any state for the category.
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("categoryId", category.getId());
		if (videoCategoryDAO.total(sf) > 0) {
			return true;
		} else {
			return false;
		}
	}

	/*******************************Virtual Cut series**************************************/
	@Override
	public int addNewViturlCutVideo(ThirdClipVideoForm form, VideoClip videoclip){
		// Copies the parent except inUseByThirdApp, takes title, times and creator from the clip
		// and details from the form; the clip from 12.0 to 47.6 gives duration 35.
		MASVideo parentVideo = get_2(videoclip.getVideoId());
		MASVideo newViturlVideo = new MASVideo();
		String[] excludedFields = {"inUseByThirdApp"};
		newViturlVideo.copyNewMASVideo(parentVideo, newViturlVideo, excludedFields);
		newViturlVideo.setTitle(videoclip.getName());
		newViturlVideo.setCreatedManner(VideoConst.CreatedManner.VIRTUALCUT);
		newViturlVideo.setParentVideoId(parentVideo.getId());
		//新视频的创建和修改时间以及创建者与剪辑片段的时间及操作者一样
		newViturlVideo.setCreatedTime(videoclip.getCreatedTime());
		newViturlVideo.setLastModifiedTime(videoclip.getLastModifiedTime());
		newViturlVideo.setCreatedUser(videoclip.getCreatedUser());
		newViturlVideo.setCreatedUserId(videoclip.getCreatedUserId());
		newViturlVideo.setStartTime(videoclip.getStartTime());
		newViturlVideo.setEndTime(videoclip.getEndTime());
		newViturlVideo.setTags(form.getTag());
		newViturlVideo.setPeople(form.getPeople());
		newViturlVideo.setIntro(form.getIntro());
		newViturlVideo.setDuration((int) (videoclip.getEndTime() - videoclip.getStartTime()));
		return addNew(newViturlVideo);
	}

	@Override
	public VideoClip getvideoClipByNewVId(int id){
		// Clip that produced the given video.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("newVideoId", id);
		return videoClipDAO.findFirst(sf);
	}

	@Override
	public MASVideo autoPublishVideo(MASVideo video){
		// Goes straight to PUBLISHED: the published row and tags are written but no files are
		// published.
		return updateStatus(video, VideoConst.VideoStatusEnum.PUBLISHED);
	}

	@Override
	public List<MASVideo> listVitualChildVideo(MASVideo video) {
		// Virtual cuts whose parent is this video.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("parentVideoId", video.getId());
		sf.addEqCondition("createdManner", VideoConst.CreatedManner.VIRTUALCUT);
		return listAllObjects(sf);
	}
	/********************************* Virtual Cut series end **********************************/
	@Override
	public MASVideo getPublishObject(SearchFilter searchFilter){
		// First video matching the filter, for tag rendering.
		return videoDAO.findFirst(searchFilter);
	}

	@Override
	public MASVideo getPublishObjectById(int objectId){
		// Video by id for tag rendering.
		return videoDAO.getObject(objectId);
	}

	public Class<MASVideo> getTagClass() {
		// Class of the objects this tag provider renders.
		return MASVideo.class;
	}

	// Cache time value handed to the tag framework.
	public int objectCachedTime() {
		return 15;
	}

	public PagedList<MASVideo> pagePublishObjects(SearchFilter searchFilter) {
		// Pages videos for tag rendering.
		return videoDAO.pagedObjects(searchFilter);
	}

	@Override
	public PagedList<BackupRecordVideo> pagedBackupVideos(final SearchFilter sf)
	{
		// Pages backup record videos with the caller's filter.
		final PagedList<BackupRecordVideo> videos = backupRecordVideoDAO.pagedObjects(sf);
		return videos;
	}

	@Override
	public BackupRecordVideo getBackupRecordVideo(int videoId)
	{
		// Backup record video by id.
		return backupRecordVideoDAO.getObject(videoId);
	}

	public void setBackupRecordVideoDAO(IAccessor<BackupRecordVideo> backupRecordVideoDAO) {
		this.backupRecordVideoDAO = backupRecordVideoDAO;
	}

	@Override
	public MASVideo publishedVideo(final MASVideo video) {
		// Copies tags and raises their counts, marks PUBLISHED in memory, pushes record videos
		// with no request context and overwrites the published row; the caller must save the
		// video.
		publishedVideoTag(video.getId());
		changePublishedVideoUsedTagCount(video);
		video.setStatus(VideoConst.VideoStatusEnum.PUBLISHED);
		if (isRecordVideo(video)) {
			pushRecordVideo(video, null);
		}
		//save published video
		publishedVideoDAO.update(video.copyToPublishedVideo());
		return video;
	}

	@Override
	public void updateThumb(Thumb thumb)
	{
		// Saves the thumb row as given.
		thumbDAO.update(thumb);
	}

	@Override
	public List<VideoThirdParty> listAllVideoThirdParty(Recycle recycle)
	{
		// Third-party entries of the recycled video, by appKey descending.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("videoId", recycle.getId());
		sf.setOrderBy("appKey desc");
		return thirdAppDAO.listObjects(sf);
	}

	@Override
	public List<MASVideo> getAllMASVideoBySourceId(int sourceVideoId)
	{
		// Every video made from the source, virtual cuts included.
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("sourceVideoId", sourceVideoId);
		return super.listAllObjects(sf);
	}


	@Override
	public boolean isParentVideo(MASVideo masVideo){
		// True when any virtual cut points at this video.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("parentVideoId", masVideo.getId());
		sf.addEqCondition("createdManner", VideoConst.CreatedManner.VIRTUALCUT);
		MASVideo virtualcutVideos = findFirst(sf);
		if (virtualcutVideos == null){
			return false;
		}
		return true;
	}

	@Override
	public boolean isParentRecycle(Recycle recycle){
		// The same filter checks recycle and video tables for virtual or physical cuts of this
		// recycled video.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("parentVideoId", recycle.getId());
		sf.addInCondition("createdManner", new Object[]{VideoConst.CreatedManner.VIRTUALCUT, VideoConst.CreatedManner.CUT});
		Recycle virtualcutVideo = recycleDAO.findFirst(sf);
		MASVideo virtualcutMASVideo = getAccessor().findFirst(sf);
		if(virtualcutVideo == null && virtualcutMASVideo == null){
			return false;
		}
		return true;
	}

	@Override
	public boolean videoAlreadyPublished(MASVideo video)
	{
		// Read from the video itself.
		return video.alreadyPublish();
	}

	@Override
	public VideoConst.VideoStatusEnum changeStatusAsReModified(final MASVideo video, final VideoConst.VideoStatusEnum reStatus)
	{
		// A published row means REAVAILABLE; otherwise any status except ACCEPT becomes AVAILABLE;
		// the caller saves.
		if (publishedVideoExist(video))
		{
			video.setStatus(VideoConst.VideoStatusEnum.REAVAILABLE);
		}
		else if (!video.isAccept())
		{
			video.setStatus(VideoConst.VideoStatusEnum.AVAILABLE);
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("video status after changed:" + video.getStatus() + ";video: " + video);
		}
		return video.getStatus();
	}

	@Override
	public boolean publishedVideoExist(MASVideo video)
	{
		// Checks the published table by id.
		return publishedVideoDAO.exists("id", video.getId());
	}

	private void changeAllStatusAsReAvailable()
	{
		// Pages by ascending id after the last seen one, so videos whose status changes do not
		// shift later pages; 250 videos take pages after 0, after the 100th and after the 200th
		// id.
		SearchFilter sfCount = SearchFilter.getSearchFilter(0, 100);
		sfCount.addEqCondition("status", VideoConst.VideoStatusEnum.AVAILABLE);
		int totalCount = getAccessor().total(sfCount);
		int actualCount = 0;
		int lastId = 0;
		while (actualCount < totalCount)
		{
			PagedList<MASVideo> videos = pagedByStatusAfterId(VideoConst.VideoStatusEnum.AVAILABLE, lastId);
			if (videos.getThisPageTotal() == 0) {
				break;
			}
			LOG.info("(remain, current)=" + videos.getTotalItemCount() + ", " + videos.size());
			for (int j = 0; j < videos.getThisPageTotal(); ++j) {
				++actualCount;
				MASVideo video = videos.get(j);
				lastId = video.getId();
				VideoConst.VideoStatusEnum status = changeStatusAsReModified(video, VideoConst.VideoStatusEnum.REAVAILABLE);
				// Only videos with a published row change status, so only they are saved.
				if (status == VideoConst.VideoStatusEnum.REAVAILABLE) {
					getAccessor().update(video);
				}
			}
		}
	}

	/**
	 * The next page of up to 100 videos with the given status, in id order after lastId.
	 */
	private PagedList<MASVideo> pagedByStatusAfterId(VideoConst.VideoStatusEnum status, int lastId)
	{
		// Position 0 suffices because the id bound moves the window forward.
		SearchFilter sfPage = SearchFilter.getSearchFilter(0, 100);
		sfPage.addEqCondition("status", status);
		sfPage.addGreaterThan("id", lastId);
		sfPage.setOrderBy("id asc");
		return getAccessor().pagedObjects(sfPage);
	}

	//true while has video
	@Override
	public boolean isParentVideoInRecycle(Recycle recycle){
		// True when the parent's id has a recycle row.
		return recycleDAO.getObject(recycle.getParentVideoId()) != null;
	}

	/**
	 * delete all files in priviteDir of PublishedVideo while status is published.
	 * @return 处理的视频数
	 */
	@Override
	public int deleteAllPrivateFilesByStatus()
	{
		// Pages published videos by id like changeAllStatusAsReAvailable; a failed deletion is
		// logged and still counted as processed.
		TimeCounter tc = new TimeCounter();
		tc.startCounting();
		SearchFilter sf = SearchFilter.getSearchFilter(0, 100);
		sf.addEqCondition("status", VideoConst.VideoStatusEnum.PUBLISHED);
		int totalCount = getAccessor().total(sf);
		int processed = 0;
		int actualDeleted = 0;
		int lastId = 0;
		while (processed < totalCount)
		{
			PagedList<MASVideo> videos = pagedByStatusAfterId(VideoConst.VideoStatusEnum.PUBLISHED, lastId);
			if (videos.getThisPageTotal() == 0) {
				break;
			}
			LOG.info("(remain, current, done)=" + videos.getTotalItemCount() + ", " + videos.size() + ", " + processed);
			for (int j = 0; j < videos.getThisPageTotal(); ++j) {
				// lastId is set before the try so a failing video is not fetched again.
				lastId = videos.get(j).getId();
				try
				{
					final MASVideo video = videos.get(j);
					if (LOG.isDebugEnabled()) {
						LOG.debug("delete private files. video status:" + video.getStatus());
					}
					repositoryManager.deletePrivateFiles(video);
					++actualDeleted;
				}
				catch (final Throwable e)
				{
					LOG.warn("delete files failed, ignored.", e);
				}
				++processed;
			}
		}
		LOG.info("====== delete all files in privateDir of published MASVideo, use " + tc.getCurrentTimeUsed()
			+ " ms, (allPublished, processed, actualDeleted)=" + totalCount + ", " + processed + ", " + actualDeleted);
		return processed;
	}

	@Override
	public Integer[] listAllAdvertiseVideo() {
		// Ids of videos whose referenced value is "advertise".
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("referenced", "advertise");
		List<Integer> ids = pagedObjectIds(sf).getPageItems();
		return ids.toArray(new Integer[ids.size()]);
	}

	/**
	 * delete original video streams and their files,
	 * and then update retranscode streams to original.
	 * 1) find all old original streams;
	 * 2) find all retranscode streams;
	 * 3) delete the files and database records of old streams.
	 * 4) update isRetranscode to false;
	 */
	@Override
	public void deleteOldCutVideoStreamAndFile(MASVideo video) {
		// Deletes every old stream's file and row whatever its name, then flags the renewed
		// streams as original.
		final List<VideoStream> oldStreams = listOriginalVideoStreams(video);
		final List<VideoStream> renewStreams = listRetranscodeVideoStreams(video);
		for (VideoStream oldStream : oldStreams) {
			if (oldStream == null) continue;
			try
			{
				assetFileAccessor.deleteFile(oldStream, video);
			}
			catch (final Exception e)
			{
				LOG.error("delete old stream file for reCut error,video is[" + video + "]", e);
			}
			streamDAO.delete(oldStream);
		}
		for (VideoStream newStream : renewStreams) {
			setRetranscodeStreamToOriginal(newStream);
		}
	}

	@Override
	public PagedList<MASVideo> pagedReAvailabledVideos(SearchFilter sf)
	{
		sf.addEqCondition("status", VideoConst.VideoStatusEnum.REAVAILABLE);
		PagedList<MASVideo> videos = getAccessor().pagedObjects(sf);
		return videos;
	}

	@Override
	public void rePublishThumb(MASVideo video, RequestContext reqCtx) {
		// Republishes the thumb and keeps private files.
		publishThumb(video, Boolean.valueOf(false));
	}

	public IAccessor<Uploading> getUploadingDAO() {
		return uploadingDAO;
	}

	public void setUploadingDAO(IAccessor<Uploading> uploadingDAO) {
		this.uploadingDAO = uploadingDAO;
	}

	public IAccessor<FileChunk> getFileChunkDAO() {
		return fileChunkDAO;
	}

	public void setFileChunkDAO(IAccessor<FileChunk> fileChunkDAO) {
		this.fileChunkDAO = fileChunkDAO;
	}

	@Override
	public Uploading findUploaded(int userId, String fileName, long fileSize) {
		// A resumable upload matches on user, file name and size.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("userId", userId);
		sf.addEqCondition("fileName", fileName);
		sf.addEqCondition("fileSize", fileSize);
		return uploadingDAO.findFirst(sf);
	}

	@Override
	public int addNewUploaded(RequestContext reqCtx, String fileName, String fileType, long fileSize, long lastModifyTime) {
		// Creation and modification share one timestamp; the result is the generated id, or -1
		// when the key is not a number.
		Uploading upload = new Uploading();
		long currentTime = System.currentTimeMillis();
		upload.setCreatedTime(currentTime);
		upload.setLastModifiedTime(currentTime);
		upload.setUserId(reqCtx.getUserId());
		upload.setFileName(fileName);
		upload.setFileExt(FileUtil.getFileExtensionWithDot(fileName));
		upload.setFileType(fileType);
		upload.setFileSize(fileSize);
		upload.setFileLastModifiedDate(lastModifyTime);
		upload.setIp(reqCtx.getClientIP());
		Serializable oSerializable = uploadingDAO.insert(upload);
		if (oSerializable instanceof Number) {
			return ((Number)oSerializable).intValue();
		}
		return -1;
	}

	@Override
	public Uploading getUploading(int uploadingId) {
		// Upload by id.
		return uploadingDAO.getObject(uploadingId);
	}

	@Override
	public void updateUploading(Uploading uploading) {
		// Saves the upload as given.
		uploadingDAO.update(uploading);
	}

	@Override
	public void deleteUploading(int uploadingId) {
		// Deletes each chunk file under the temp directory and its row, then the upload row.
		String tempPath = repositoryManager.getCurrentRepository().getTempDirPath();
		List<FileChunk> chunks = listFileChunkByUpload(uploadingId);
		//delete file and databaseData
		for (FileChunk chunk : chunks) {
			FileUtil.deleteFile(tempPath + chunk.getChunkFileName());
			fileChunkDAO.delete(chunk);
		}
		uploadingDAO.delete(getUploading(uploadingId));
	}

	@Override
	public void addNewFileChunk(FileChunk chunk) {
		// Inserts the chunk as given.
		fileChunkDAO.insert(chunk);
	}

	@Override
	public List<FileChunk> listFileChunkByUpload(int uploadId) {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		// Chunks of one upload in chunk order.
		sf.addEqCondition("UploadingId", uploadId);
		sf.setOrderBy("chunkNum asc");
		return fileChunkDAO.listObjects(sf);
	}

	@Override
	public PagedList<Uploading> pagedAllUploadings() {
		// Pages every upload.
		return uploadingDAO.pagedAll();
	}

	@Override
	public int totalUploading() {
		// Counts every upload.
		return uploadingDAO.total();
	}

	@Override
	public MASVideo get(int i) {
		// Routes every get through get_2, so this class's lookups also find backup record videos.
		return get_2(i);
	}
}
