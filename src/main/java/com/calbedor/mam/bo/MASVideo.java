package com.calbedor.mam.bo;

import static com.calbedor.mam.constant.VideoConst.VideoStatusEnum.*;

import com.calbedor.dev4.jdk16.utils.ArrayUtil;
import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.NumberUtil;
import com.calbedor.dev4.jdk16.utils.ObjectUtil;
import com.calbedor.dev4.jdk16.utils.ReflectUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.dev4.searcher.ISearchable;
import com.calbedor.mam.constant.VideoConst.CreatedManner;
import com.calbedor.mam.constant.VideoConst.VideoAttachedEnum;
import com.calbedor.mam.constant.VideoConst.VideoStatusEnum;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.model.IFileable;
import com.calbedor.mam.model.MASFile;
import com.calbedor.mam.push.IPushable;
import com.calbedor.mam.statistics.IStatDynamicRecordable;
import com.calbedor.mam.transcode.VideoMetadata;
import com.calbedor.mam.util.JSONHelper;
import com.calbedor.mam.util.ORGJSONUtil;
import com.calbedor.mam.view.servlet.clip.IJsonable;
import com.calbedor.mam.view.util.UrlHelper;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Lob;
import javax.persistence.MappedSuperclass;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.log4j.Logger;
import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.PolymorphismType;
import org.json.JSONObject;

/**
 * Maps to table MAS_MASVIDEO with Hibernate explicit polymorphism, so a query on MASVideo does not
 * also return rows of its subclasses unless they are named. dynamicUpdate makes an UPDATE write
 * only the changed columns. The "assigned" id strategy means the id must be set before the entity
 * is saved.
 */
@Entity
@Table(name = "MAS_MASVIDEO")
@MappedSuperclass
@org.hibernate.annotations.Entity(polymorphism = PolymorphismType.EXPLICIT, dynamicUpdate = true)
@GenericGenerator(name = "idStrategy", strategy = "assigned")
public class MASVideo extends BaseMediaEntity implements IJsonable,
		IFileable, ISearchable, IPushable, IProgram, IStatDynamicRecordable {

	/**
	 * 用于定义streams字段的分隔符
	 */
	static final String SPEARATOR_OF_STREAMS = ";";

	/**
	 * 各流文件名后缀（包括文件扩展名）的开始标识符
	 */
	static final String SPEARATOR_OF_SUFFIX = ".";

	/**
	 * Epoch milliseconds at which processing began; isProcessingTimeTooLongVideo compares it with
	 * the current time.
	 */
	@Column(name = "`BEGINPROCDSSINGTIME`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long beginProcessingTime;

	@Column(name = "`NAME`")
	private String name;

	@Column(name = "`REJECTREASONID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int rejectReasonId;

	@Column(name = "`FILENAME`")
	private String fileName;

	@Column(name = "`FSROOT`")
	private String fsRoot;

	@Column(name = "`SUBPATH`")
	private String subPath;

	@Column(name = "`SOURCEVIDEOID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int sourceVideoId;

	@Column(name = "`THUMBNAME`")
	private String thumbName;

	/**
	 * Leaves streams and thumbs at "" and processStatus at ACCEPT, from their field initialisers.
	 */
	public MASVideo() {
		super();
	}

	/**
	 * Fills the catalogue and ownership fields from the source video. addSourceInfo throws through
	 * AssertUtil when the source is null.
	 */
	public MASVideo(SourceVideo sourceVideo) {
		addSourceInfo(sourceVideo);
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * Persisted by enum name through mtype, but toString returns the Chinese description, so
	 * string concatenation and logging show the description rather than DEMO or FORMAL.
	 */
	public enum MovieType {
		DEMO("预告片"), FORMAL("正片");

		private String description;

		private MovieType(String description) {
			this.description = description;
		}

		@Override
		public String toString() {
			return description;
		}
	}

	/**
	 * Thumbnail file list; hasThumbForList and hasThumbForHDList search it for the "_list.jpg" and
	 * "_app.jpg" markers.
	 */
	@Column(name = "`THUMBS`")
	private String thumbs = "";

	public String getThumbs() {
		return thumbs;
	}

	public void setThumbs(String thumbs) {
		this.thumbs = thumbs;
	}

	/**
	 * 文件大小
	 */
	@Column(name = "`SIZE`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long size;

	/**
	 * 视频状态
	 */
	@Column(name = "`STATUS`")
	@Enumerated(value = EnumType.STRING)
	private VideoStatusEnum status;

	/**
	 * 处理状态
	 */
	@Column(name = "`PROCESSSTATUS`")
	@Enumerated(value = EnumType.STRING)
	private VideoStatusEnum processStatus = VideoStatusEnum.ACCEPT;

	/**
	 * 视频状态【前一次】的状态
	 */
	@Column(name = "`PRESTATUS`")
	@Enumerated(value = EnumType.STRING)
	private VideoStatusEnum preStatus;

	@Column(name = "`STATUSDETAIL`")
	private String statusDetail;

	/**
	 * 原始文件文件名（包括扩展名）
	 */
	@Column(name = "`ORIGINFILENAME`")
	private String originFileName;

	@Column(name = "`SOURCE`")
	private String source;

	@Transient
	private String streamUrl;

	@Transient
	private String streamName;

	@Transient
	private String json;

	/**
	 * 视频标题
	 */
	@Column(name = "`TITLE`")
	private String title;

	/**
	 * 视频作者
	 */
	@Column(name = "`AUTHOR`")
	private String author;

	@Column(name = "`CONSUMERAPP`")
	private String consumerApp;

	/**
	 * Read by isVitualCutVideo, isPhysicalCutVideo, isCuttedVideo, isRecordVideo and
	 * isBackupRecordVideo, and shown in toString.
	 */
	@Column(name = "`CREATEDMANNER`")
	@Enumerated(value = EnumType.STRING)
	private CreatedManner createdManner;

	@Column(name = "`CATEGORYID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int categoryId;

	@Column(name = "`TARGETID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int targetId;

	/**
	 * isAdvertiseVideo matches it against "advertise", hasReference tests it for emptiness, and
	 * isFromLive tests it only for null.
	 */
	@Column(name = "`REFERENCED`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private String referenced;

	/**
	 * 与分类关联的分类名
	 */
	@Column(name = "`CATEGORYNAME`")
	private String categoryName;

	@Column(name = "`TYPE`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int type;

	@Column(name = "`REPOSITORYID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int repositoryId;

	@Column(name = "`CONSUMERAPPID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int consumerAppId;

	@Column(name = "`FILEEXT`")
	private String fileExt;

	/**
	 * Space-separated tags, split by getTagByMASVideo.
	 */
	@Column(name = "`TAGS`", length = 512)
	private String tags;

	@Column(name = "`FILTERWORDS`")
	private String filterWords;

	@Column(name = "`PARENTVIDEOID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int parentVideoId;

	/*
	 * 视频目录（不持久化）
	 */
	@Transient
	private int catalogueId;

	@Column(name = "`STREAMID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int streamId;

	@Column(name = "`VIDEOURL`")
	private String videoUrl;

	@Column(name = "`THUMBURL`")
	private String thumbUrl;

	@Column(name = "`SAMPLEID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int sampleId;

	/**
	 * Start and end points are boxed Doubles, so unlike the primitive columns they can be null
	 * when unset.
	 */
	@Column(name = "`STARTTIME`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private Double startTime;

	public Double getStartTime() {
		return startTime;
	}

	public void setStartTime(Double startTime) {
		this.startTime = startTime;
	}

	public Double getEndTime() {
		return endTime;
	}

	public void setEndTime(Double endTime) {
		this.endTime = endTime;
	}

	@Column(name = "`ENDTIME`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private Double endTime;
	/**
	 * 自动切分状态 0： 不需要自动切分， 1：等待对关联的主节目单进行自动切分， 2：正在对主节目单进行自动切分， 3：主节目单已完成了自动切分的动作， 4：对主节目单进行自动切分操作出错
	 */
	@Column(name = "`AUTOCLIPSTATUS`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int autoClipStatus;

	/**
	 * Values for autoClipStatus, where 0 is its default when the field is never set.
	 */
	public static final int AUTOCLIPSTATUS_WAITING = 1;
	public static final int AUTOCLIPSTATUS_PROCESSING = 2;
	public static final int AUTOCLIPSTATUS_DONE = 3;
	public static final int AUTOCLIPSTATUS_ERROR = 4;

	@Column(name = "`UNPASSTYPE`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int unpassType;

	@Column(name = "`UNPASSREASON`")
	private String unpassReason;

	/**
	 * Counter columns below are plain persisted values; nothing in this class increments them.
	 */
	@Column(name = "`PUSHCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long pushCount;

	public long getPushCount() {
		return pushCount;
	}

	public void setPushCount(long pushCount) {
		this.pushCount = pushCount;
	}

	@Column(name = "`PLAYCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long playCount;

	/**
	 * 转发次数
	 */
	@Column(name = "`PUBLISHVODCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long publishVodCount;

	/**
	 * 播放错误次数
	 */
	@Column(name = "`PLAYERRORCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long playErrorCount;
	
	/**
	 * 本周播放次数
	 */
	@Column(name = "`CURRWEEKCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long currWeekCount;
	
	/**
	 * 本周转发次数
	 */
	@Column(name = "`CURRWEEKPUBLISHVODCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long currWeekPublishVodCount;

	@Lob
	@Basic(fetch = FetchType.EAGER)
	@Column(name = "`SUBTITLE`", length = 10485760)
	// 10M
	private String subtitle;

	@Column(name = "`FAILCOUNTBYPUBLISH`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int failCountByPublish;

	@Column(name = "`PUBLISHFAILINFO`")
	private String publishFailInfo;

	@Column(name = "`ELAPSEDSECONDS`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int elapsedSeconds;

	@Column(name = "`ELAPSEDSECONDSB`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int elapsedSecondsB;

	/* 用户行为统计字段 */
	@Column(name = "`DINGTIMES`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int dingTimes;
	@Column(name = "`CAITIMES`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int caiTimes;
	@Column(name = "`RATETIMES`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int rateTimes;
	@Column(name = "`SCORE`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int score;
	@Column(name = "`RANK`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private double rank;

	@Column(name = "`CREATEDAPPID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int createdAppId;

	public String getPublishFailInfo() {
		return publishFailInfo;
	}

	public void setPublishFailInfo(String publishFailInfo) {
		this.publishFailInfo = publishFailInfo;
	}

	public int getFailCountByPublish() {
		return failCountByPublish;
	}

	public void setFailCountByPublish(int failCountByPublish) {
		this.failCountByPublish = failCountByPublish;
	}

	/**
	 * 视频制作的年代
	 */
	@Column(name = "`YEAR`")
	private String year;

	/**
	 * 视频所在地区
	 */
	@Column(name = "`REGION`")
	private String region;

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public CreatedManner getCreatedManner() {
		return createdManner;
	}

	public void setCreatedManner(CreatedManner createdManner) {
		this.createdManner = createdManner;
	}

	/**
	 * 视频简介
	 */
	@Column(name = "`INTRO`", length = 1024)
	private String intro;

	@Column(name = "`LANG`")
	private String lang;

	@Column(name = "`PEOPLE`")
	private String people;

	/**
	 * Stored as the enum constant name, not as the description returned by MovieType.toString.
	 */
	@Column(name = "`MTYPE`")
	@Enumerated(value = EnumType.STRING)
	private MovieType mtype;

	@Column(name = "`PUSHTARGETCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long pushTargetCount;

	/**
	 * Common base name of every stream file; listStreamFileNames prepends it to each suffix kept
	 * in streams.
	 */
	@Column(name = "`FILENAMEBASE`")
	private String fileNameBase;

	/**
	 * Semicolon-separated list of per-stream suffixes, each including its extension, for example
	 * "_s1_500k.mp4;_s2_300k.flv". Appended to only through addVideoStream, which keeps suffixes
	 * unique.
	 */
	@Column(name = "`STREAMS`")
	private String streams = "";

	@Column(name = "`INCPLAYCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long incPlayCount;

	@Column(name = "`CATEGORYDN`")
	private String categoryDN;

	/**
	 * Expected to end with a separator that getTypenamesWithoutLastSplit trims.
	 */
	@Column(name = "`TYPENAMES`")
	private String typeNames = "";

	/**
	 * Wraps the repository file and its metadata in a VideoStream and registers it. fileNameBase
	 * is still null here, so listStreamFileNames will return the stored suffix as the whole file
	 * name.
	 */
	public MASVideo(MASFile repoFile, VideoMetadata metadata) {
		VideoStream stream = new VideoStream(repoFile, metadata);
		addVideoStream(stream);
	}

	/**
	 * Records one transcoded output. Its suffix is always added to streams, unless it is a
	 * duplicate, so every stream can be listed later. The video's own fileName, size, fileExt,
	 * subPath, repositoryId and metadata are overwritten only by a Flash-playable stream whose
	 * bitrate is higher than the current one, or when the current bitrate is 0. A null stream is
	 * logged and ignored.
	 */
	public void addVideoStream(VideoStream videoStream) {
		if (videoStream == null) {
			LOG.warn("videoStream is null, so skip. video: " + this);
			return;
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("videoStream: " + videoStream + ", video: " + this);
		}

		// The part of the stream file name tied to fileNameBase; listStreamFileNames later
		// rebuilds the full name as fileNameBase + suffix.
		String suffix = StringHelper.substring(videoStream.getFileName(),
				fileNameBase);

		// 记录所有转码生成文件的后缀名
		if (streams == null) {
			// shouldAppendToStreamField calls indexOf on the list, so a null streams value must
			// become "" first.
			streams = "";
		}
		streams = streams + "";

		if (shouldAppendToStreamField(streams, suffix)) {
			// suffix不能重复
			if (!StringHelper.isEmpty(streams)) {
				// The separator goes in only between entries, so the first suffix is stored
				// without a leading ";".
				streams = streams + SPEARATOR_OF_STREAMS;
			}
			streams = streams + suffix;
		}

		LOG.info("after append [" + suffix + "] to streams, video: " + this);

		// Streams Flash cannot play are listed but never become the video's primary file.
		if (!videoStream.isSupportedByFlash()) {
			// 本次添加的是不支持flash播放的流
			return;
		}

		// Example: with video bitrate 400, a stream at 800 replaces the primary file info, while a
		// stream at 300 leaves it unchanged. A bitrate of 0, as after clearStreamInfo, accepts the
		// first Flash-playable stream whatever its bitrate.
		boolean needCopyStreamInfoToVideo = (this.bitrate == 0)
				|| videoStream.getBitrate() > this.bitrate;

		if (LOG.isDebugEnabled()) {
			LOG.debug("video.bitrate=" + this.bitrate + ", stream.bitrate="
					+ videoStream.getBitrate()
					+ "; so needCopyStreamInfoToVideo: "
					+ needCopyStreamInfoToVideo);
		}

		if (needCopyStreamInfoToVideo) {
			setMetadata(videoStream.getMetadata());
			setLastModifiedTime(System.currentTimeMillis());

			// These copied fields make getFileName and getRelativePath point at the stream chosen
			// above.
			this.fileName = videoStream.getFileName();
			this.size = videoStream.getSize();
			this.fileExt = videoStream.getFileExt();
			this.subPath = videoStream.getSubPath();
			this.repositoryId = videoStream.getRepositoryId();
		}
	}

	/**
	 * Resets the state addVideoStream compares against. With bitrate 0 the next Flash-playable
	 * stream is accepted, and with streams empty every suffix is added again. size, fileExt,
	 * subPath and repositoryId keep their old values until a stream replaces them.
	 */
	public void clearStreamInfo() {
		this.bitrate = 0;
		this.fileName = null;
		this.streams = "";
	}

	/**
	 * Decides whether suffix is new to streamList. Both arguments must be non-null, since
	 * String.indexOf is called on the list with the suffix. A suffix that starts with "." counts
	 * as present only as a whole entry, at the list start or right after ";". Example: list
	 * "_s1.mp4", suffix ".mp4": indexOf finds it inside "_s1.mp4", but the list does not start
	 * with ".mp4" and has no ";.mp4", so the method returns true and the suffix is appended.
	 */
	static boolean shouldAppendToStreamField(String streamList, String suffix) {
		if (streamList.indexOf(suffix) == -1) {
			return true;
		}

		// Without this check, a bare extension suffix such as ".flv" would be blocked by any
		// longer entry ending in ".flv".
		if (suffix.startsWith(".")) {
			if (streamList.startsWith(suffix)) {
				return false;
			}

			if (streamList.contains(";" + suffix)) {
				return false;
			}

			return true;
		}

		// Any other suffix found anywhere in the list, even as part of a longer entry, is treated
		// as already present.
		return false;
	}

	/**
	 * Copies catalogue, owner, media and category fields from the source video. It asserts that
	 * the source is non-null, and it also sets canComment to true and takes the source's status.
	 */
	public void addSourceInfo(SourceVideo sourceVideo) {
		AssertUtil.notNull(sourceVideo, "sourceVideo is null!");

		setName(sourceVideo.getName());
		this.setOriginFileName(sourceVideo.getOriginName());
		// When the source title is empty, the origin file name without its path and extension is
		// used instead; for example "/up/clip.avi" gives "clip".
		this.setTitle(StringHelper.avoidEmpty(sourceVideo.getTitle(),
				FileUtil.getFileNameWithoutExtAndPath(sourceVideo.getOriginName())));
		this.setSourceVideoId(sourceVideo.getId());
		int cateId = sourceVideo.getCategoryIdOnCreated();
		this.setCategoryId(cateId);
		this.setCategoryName(sourceVideo.getCategoryNameOnCreated());
		this.setCreatedUser(sourceVideo.getCreatedUser());
		this.setCreatedUserId(sourceVideo.getCreatedUserId());
		this.setCreatedUserNickname(sourceVideo.getCreatedUserNickname());
		this.setLastModifiedUser(sourceVideo.getLastModifiedUser());
		this.setTags(sourceVideo.getTagsOnCreated());
		this.setRegion(sourceVideo.getRegion());
		this.setYear(sourceVideo.getYear());
		this.setLang(sourceVideo.getLang());
		this.setPeople(sourceVideo.getPeople());
		this.setSource(sourceVideo.getSource());
		this.setIntro(sourceVideo.getIntro());

		this.setSubPath(sourceVideo.getSubPath());
		// The extension is stripped so the base can be shared by streams with different suffixes
		// and extensions.
		this.setFileNameBase(FileUtil.getFileNameWithoutExt(sourceVideo
				.getFileName()));
		this.setCreatedManner(sourceVideo.getCreatedManner());
		this.setConsumerApp(sourceVideo.getConsumerApp());
		this.setStatus(sourceVideo.getStatus());
		this.setCanComment(true);
		this.setDuration(sourceVideo.getDuration());
		this.setConsumerAppId(sourceVideo.getConsumerAppId());
		this.setRepositoryId(sourceVideo.getRepositoryId());
		this.setMediaType(sourceVideo.getMediaType());
		this.setNbFrames(sourceVideo.getNbFrames());
		this.setAttachedPic(sourceVideo.getAttachedPic());
		this.setCreatedAppId(sourceVideo.getCreatedAppId());
		this.setFrameRate(sourceVideo.getFrameRate());
		this.setPixelFormat(sourceVideo.getPixelFormat());
	}

	/**
	 * Equality is by id alone, so any two MASVideo instances, including subclass instances, with
	 * the same id are equal. Two entities whose ids are not yet assigned compare equal when both
	 * ids have the same default value.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MASVideo)) {
			return false;
		}
		MASVideo another = (MASVideo) obj;
		if (this.id == another.id) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 根据streams字段映射出完整的文件名（含扩展名）清单。
	 * <p>
	 * 视频的所有流，都使用同一个基本名称(fileNameBase)。
	 * 
	 * @return
	 */
	public String[] listStreamFileNames() {
		// Example: fileNameBase "abc_r1" and streams "_s1_500k.mp4;_s2_300k.flv" give
		// ["abc_r1_s1_500k.mp4", "abc_r1_s2_300k.flv"]. Empty or null streams gives an empty
		// array, never null.
		if (StringHelper.isEmpty(streams)) {
			return new String[0];
		}

		String[] suffixs = StringHelper.split(getStreams(),
				SPEARATOR_OF_STREAMS);
		String[] fileNames = new String[suffixs.length];

		for (int i = 0; i < suffixs.length; i++) {

			// When no base was set, as with the MASFile constructor, each stored entry is used as
			// the full file name.
			if (fileNameBase == null) {
				fileNames[i] = suffixs[i];
			} else {
				fileNames[i] = fileNameBase + suffixs[i];
			}
		}

		return fileNames;
	}

	/**
	 * Returns the first stream name ending in ".mp4", or null when none does.
	 */
	public String getMP4StreamFileName() {
		return findStreamFileNameBySuffix(".mp4");
	}

	/**
	 * Derives the HTTP dynamic streaming manifest name from the MP4 stream when one exists,
	 * otherwise from the FLV stream. Example: "abc_r1_s1.mp4" becomes "abc_r1_s1.f4m".
	 */
	public String getAdobeHttpDynamicStreamFileName() {
		if (getMP4StreamFileName() == null) {
			return StringHelper.replaceAll(
					findStreamFileNameBySuffix(".flv")
					, ".flv", ".f4m");
		} else {
			return StringHelper.replaceAll(getMP4StreamFileName()
					, ".mp4", ".f4m");
		}

	}

	/**
	 * Scans the names in stored streams order and returns the first one that ends with extWithDot,
	 * or null when none match. The argument should include the dot, for example ".mp4".
	 */
	public String findStreamFileNameBySuffix(String extWithDot) {
		String[] fileNames = listStreamFileNames();
		if (fileNames == null) {
			return null;
		}

		for (String fileName : fileNames) {
			if (fileName.endsWith(extWithDot)) {
				return fileName;
			}
		}

		return null;
	}

	public int streamCount() {
		return listStreamFileNames().length;
	}

	/**
	 * The frame folder is the id followed by the FRAMESUBPATH folder name and a trailing "/";
	 * getFrameFileName builds on it.
	 */
	public String getFrameFolderName() {
		return getId()
				+ VideoAttachedEnum.FRAMESUBPATH.getFolderName()
				+ "/";
	}

	/**
	 * Published videos sit under "public/" and all others under "private/". Only status PUBLISHED
	 * counts, not the re-available statuses.
	 */
	public String getRelativePath() {
		String parent = isPublished() ? "public" : "private";
		parent = parent + "/";

		// The parts are concatenated with no separator added, so subPath must carry its own
		// trailing separator. A null part appears as the text "null".
		return parent + getSubPath() + getFileName();
	}

	/**
	 * @param status
	 *            视频状态
	 * @param statusDetail
	 *            视频状态详细信息
	 */
	public void setStatus(VideoStatusEnum status, String statusDetail) {
		setStatus(status);
		setStatusDetail(statusDetail);
	}

	/**
	 * Joins the status description with the detail, for example "<description>: <detail>". The ":
	 * " part is left out when the detail is empty, and a null status gives null.
	 */
	public String getStatusText() {
		if (this.status == null) {
			return null;
		}
		String appendix = StringHelper.isEmpty(statusDetail) ? "" : ": " + statusDetail;
		return status.getDescription() + appendix;
	}
	
	public String getStatusAsEnumName() {
		if (getStatus() == null) {
			return null;
		}
		return getStatus().name();
	}

	/**
	 * 处理状态枚举名称
	 * 
	 * @return
	 */
	public String getProcessStatusName() {
		if (getProcessStatus() == null) {
			return null;
		}
		return getProcessStatus().name();
	}

	public VideoStatusEnum getPreStatus() {
		return preStatus;
	}

	public void setPreStatus(VideoStatusEnum preStatus) {
		this.preStatus = preStatus;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	// 不再使用此方法
	@Deprecated
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public int getStreamId() {
		return streamId;
	}

	@Deprecated
	public void setStreamId(int streamId) {

		this.streamId = streamId;
	}

	/**
	 * @return 码率最高的可被flash播放的流的文件名
	 */
	@Override
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getRejectReasonId() {
		return rejectReasonId;
	}

	public void setRejectReasonId(int rejectReasonId) {
		this.rejectReasonId = rejectReasonId;
	}

	public long getPlayCount() {
		return playCount;
	}

	public void setPlayCount(long playCount) {
		this.playCount = playCount;
	}

	public int getSourceVideoId() {
		return sourceVideoId;
	}

	public void setSourceVideoId(int videoFileId) {
		this.sourceVideoId = videoFileId;
	}

	/**
	 * @desc 封面图
	 */
	public String getThumbName() {
		return thumbName;
	}

	/**
	 * @desc 封面图
	 */
	public void setThumbName(String thumbName) {
		this.thumbName = thumbName;
	}

	@Override
	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	/**
	 * @desc 视频状态
	 */
	public VideoStatusEnum getStatus() {
		return status;
	}

	public void setStatus(VideoStatusEnum status) {
		this.status = status;
	}

	/**
	 * 状态描述
	 */
	public String getStatusDetail() {
		return statusDetail;
	}

	/**
	 * 状态描述
	 */
	public void setStatusDetail(String statusDetail) {
		this.statusDetail = statusDetail;
	}

	/**
	 * @return Nullable
	 */
	@Override
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return this.categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int getRepositoryId() {
		return repositoryId;
	}

	public void setRepositoryId(int repositoryId) {
		this.repositoryId = repositoryId;
	}

	public int getConsumerAppId() {
		return this.consumerAppId;
	}

	public void setConsumerAppId(int consumerAppId) {
		this.consumerAppId = consumerAppId;
	}

	public String getFileExt() {
		return fileExt;
	}

	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTags() {
		return this.tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getFsRoot() {
		return fsRoot;
	}

	public void setFsRoot(String fsRoot) {
		this.fsRoot = fsRoot;
	}

	/**
	 * MASVideo的子目录名（相对路径）
	 * 
	 * @return
	 */
	@Override
	public String getSubPath() {
		return subPath;
	}

	public void setSubPath(String subPath) {
		this.subPath = subPath;
	}

	public String getFilterWords() {
		return filterWords;
	}

	public void setFilterWords(String filterWords) {
		this.filterWords = filterWords;
	}

	public int getParentVideoId() {
		return this.parentVideoId;
	}

	public void setParentVideoId(int parentVideoId) {
		this.parentVideoId = parentVideoId;
	}

	public int getCatalogueId() {
		return catalogueId;
	}

	public void setCatalogueId(int catalogueId) {
		this.catalogueId = catalogueId;
	}

	public String getConsumerApp() {
		return consumerApp;
	}

	public void setConsumerApp(String consumerApp) {
		this.consumerApp = consumerApp;
	}

	public int getUnpassType() {
		return unpassType;
	}

	public void setUnpassType(int unpassType) {
		this.unpassType = unpassType;
	}

	public String getUnpassReason() {
		return unpassReason;
	}

	public void setUnpassReason(String unpassReason) {
		this.unpassReason = unpassReason;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public int getSampleId() {
		return sampleId;
	}

	public void setSampleId(int sampleId) {
		this.sampleId = sampleId;
	}

	/**
	 * Calls streamCount, which parses streams, so logging a video also rebuilds its stream list.
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() + "@"
				+ Integer.toHexString(hashCode()) + ": " + "[id=" + id
				+ ", sourceVideoId=" + sourceVideoId + ", subPath=" + subPath
				+ ", status=" + status + ",processStatus=" + processStatus
				+ ", repoId=" + repositoryId + ", streams: " + streams + "]"
				+ ",streamCount:"+streamCount()+",isUsedByThirdApp:"+inUseByThirdApp
				+ ",createManner:"+createdManner;
	} 

	private final static Logger LOG = Logger.getLogger(MASVideo.class);

	/**
	 * Reads only id and fileName from the JSON text and returns this same instance; every other
	 * field keeps its value.
	 */
	@Override
	public Object fromJSON(String json) {
		JSONObject oJson = new JSONObject();

		oJson = ORGJSONUtil.getJSONObject(json);
		id = ORGJSONUtil.getInt(oJson, "id");
		fileName = ORGJSONUtil.getString(oJson, "fileName");
		return this;
	}

	/**
	 * Editing is allowed unless status is ST_PROCESSING, NEW, ACCEPT or CHECK_PASS.
	 */
	@Deprecated
	public boolean canEdit() {
		return (getStatus() != ST_PROCESSING) && (getStatus() != NEW)
				&& (getStatus() != ACCEPT) && (getStatus() != CHECK_PASS);
	}

	/**
	 * Blocked while processStatus is ST_PROCESSING or PROCESS_PEPILINEB, while status is
	 * PUBLISHING or RETRANSCODE, or when the video has a consumer app. canRemoveFromConsumer
	 * applies the same checks but without the consumer-app test.
	 */
	public boolean canRemove() {
		return (getProcessStatus() != ST_PROCESSING
				&& getProcessStatus() != PROCESS_PEPILINEB)
				&& (getStatus() != PUBLISHING) && (getStatus() != RETRANSCODE)
				&& (!this.isFromConsumer());
	}

	public boolean canRemoveFromConsumer() {
		return (getProcessStatus() != ST_PROCESSING
				&& getProcessStatus() != PROCESS_PEPILINEB)
				&& (getStatus() != PUBLISHING) && (getStatus() != RETRANSCODE);
	}

	/**
	 * 能否删除，调用SOAP接口
	 */
	public boolean canRemoveFromSoap() {
		// Unlike canRemove, this checks only status, never processStatus, against ST_PROCESSING,
		// PUBLISHING and ACCEPT.
		return (getStatus() != ST_PROCESSING) && (getStatus() != PUBLISHING)
				&& (getStatus() != ACCEPT);
	}

	public boolean isVitualCutVideo() {
		if (this.createdManner == CreatedManner.VIRTUALCUT) {
			return true;
		}
		return false;
	}

	public boolean isPhysicalCutVideo() {
		if (createdManner == CreatedManner.CUT) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否为剪辑过的视频
	 * 
	 * @return
	 */
	public boolean isCuttedVideo() {
		if (this.createdManner == CreatedManner.VIRTUALCUT
				|| this.createdManner == CreatedManner.CUT) {
			return true;
		}
		return false;
	}

	public boolean isRecordVideo() {
		if (createdManner == CreatedManner.RECORD) {
			return true;
		}
		return false;
	}

	public boolean isBackupRecordVideo() {
		if (createdManner == CreatedManner.RECBAK) {
			return true;
		}
		return false;
	}

	/**
	 * Also false when status is null, so a video with no status yet can never be cut.
	 */
	public boolean canCut() {
		return (getStatus() != ST_PROCESSING)
				&& (getStatus() != PUBLISHING)
				&& (getStatus() != FAIL_CONVERT)
				&& (!this.isFromConsumer())
				&& (getStatus() != ACCEPT)
				&& (getStatus() != null);
	}

	public boolean isChecked() {
		if (getStatus() == CHECK_PASS) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isTranscoded() {
		if (getStatus() == AVAILABLE) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isTranscodeFailed() {
		if (getProcessStatus() == FAIL_CONVERT) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True for the four process statuses reached after transcoding output exists;
	 * hasStreamsEmptyBug depends on this set.
	 */
	public boolean hasTranscoded() {
		if ((getProcessStatus() == WARNING_CONVERT)
				|| (getProcessStatus() == PROCESS_AVAILABLE)
				|| (getProcessStatus() == PROCESS_PEPILINEB)
				|| (getProcessStatus() == SUC_DONE)) {
			return true;
		} else {
			return false;
		}

	}

	public boolean hasProcessed() {
		if (getProcessStatus() == SUC_DONE) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Only physically cut videos qualify, and only once splitting has failed (FAIL_SPLIT) or
	 * processing has finished (SUC_DONE).
	 */
	public boolean isVideoCanReCut() {
		if (isPhysicalCutVideo()) {
			if (getProcessStatus() == FAIL_SPLIT || hasProcessed()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True while processStatus is ST_PROCESSING or PROCESS_PEPILINEB, the same pair that blocks
	 * canRemove.
	 */
	public boolean inTranscoding() {
		if (getProcessStatus() != ST_PROCESSING
				&& getProcessStatus() != PROCESS_PEPILINEB) {
			return false;
		} else {
			return true;
		}
	}

	public boolean inPublishing() {
		if (getStatus() != PUBLISHING) {
			return false;
		} else {
			return true;
		}
	}

	public boolean isPublishFailed() {
		if (getStatus() != PUBLISHFAILED) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 是否为处理时间过久的视频
	 * 
	 * 当前时间 - 开始处理时间，超出视频时长（秒）即为过久
	 * 
	 * @return
	 */
	public boolean isProcessingTimeTooLongVideo() {
		// Duration is scaled by 1000 to compare with the millisecond difference. Example: duration
		// 120 and processing begun 200000 ms ago gives 200000 > 120000, so the result is true. If
		// beginProcessingTime was never set (0), the difference is the whole epoch time, which
		// exceeds any ordinary duration.
		if ((System.currentTimeMillis() - getBeginProcessingTime()) > getDuration()
				* 1000) {
			return true;
		}
		return false;
	}

	/**
	 *
	 * 是否为发布状态
	 * 
	 * @return
	 */
	@Override
	public boolean isPublished() {
		if (getStatus() != PUBLISHED) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * 判断是否为重新转码状态
	 * 
	 * @return
	 */
	public boolean isRetranscode() {
		if (getStatus() != RETRANSCODE) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 是否已发布（包括已发布和重新可用）
	 * 
	 * @return
	 */
	public boolean alreadyPublish() {
		// True for PUBLISHED or for any of the re-available statuses listed in isReAvailable.
		if (!isPublished()) {
			if (!isReAvailable()) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	/**
	 * 是否为重新可用状态
	 * 
	 * @return
	 */
	public boolean isReAvailable() {
		// Counts REAVAILABLE, RESUBTITLE, RETHUMB and RETRANSCODE as re-available.
		if ((getStatus() != REAVAILABLE) && (getStatus() != RESUBTITLE)
				&& (getStatus() != RETHUMB) && (!isRetranscode())) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 是否为被接受，等待状态
	 * 
	 * @return
	 */
	public boolean isAccept() {
		if (getProcessStatus() != ACCEPT) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 根据时间点截取图
	 * 
	 * @param timePoint
	 * @return
	 */
	public String getFrameFileName(double timePoint) {
		// Example: id 42 and timePoint 3.5 give the frame folder followed by "42_3.5.jpg". A
		// whole-number time such as 3 is written by double concatenation as "3.0".
		return getFrameFolderName() + getId() + "_" + timePoint + ".jpg";
	}

	/**
	 * 视频对象属性拷贝
	 * 
	 * @param fromVideo
	 * @param toVideo
	 * @param includedFields
	 */
	public void copy(MASVideo fromVideo, MASVideo toVideo,
			String... includedFields) {

		// Uses only its parameters, not this. Field names are matched exactly against the names
		// ReflectUtil lists for MASVideo.class; an unknown name is ignored.
		Map<String, String> includedFieldsMap = new HashMap<String, String>();

		if (includedFields != null) {
			for (String includedField : includedFields) {
				includedFieldsMap.put(includedField, "");
			}
		}

		String[] fieldNames = ReflectUtil.getAllFieldName(MASVideo.class);
		for (String fieldName : fieldNames) {
			// A null or empty includedFields copies every listed field, including id.
			if (ArrayUtil.isEmpty(includedFields)
					|| includedFieldsMap.containsKey(fieldName)) {
				ReflectUtil.setFieldValue(toVideo, fieldName,
						ReflectUtil.getFieldValue(fromVideo, fieldName));
			}
		}
	}

	public void copyNewMASVideo(MASVideo fromVideo, MASVideo toVideo,
			String... excludeFields) {

		Map<String, String> excludedFieldsMap = new HashMap<String, String>();

		if (excludeFields != null) {
			for (String excludedField : excludeFields) {
				excludedFieldsMap.put(excludedField, "");
			}
		}

		// Copies every listed field except id and the excluded names, so the target keeps its own
		// identity.
		String[] fieldNames = ReflectUtil.getAllFieldName(MASVideo.class);
		for (String fieldName : fieldNames) {
			// Case-insensitive, so any field spelled "id" in any case is never copied.
			if (fieldName.equalsIgnoreCase("id")) {
				continue;
			}
			if (ArrayUtil.isEmpty(excludeFields)
					|| !excludedFieldsMap.containsKey(fieldName)) {
				ReflectUtil.setFieldValue(toVideo, fieldName,
						ReflectUtil.getFieldValue(fromVideo, fieldName));
			}
		}
	}

	/**
	 * Maps each differing field name to text such as "this: 1; another: 2". Fields that compare
	 * equal through ObjectUtil.equals are left out, and a null argument returns an empty map.
	 */
	public Map<String, String> difference(MASVideo anotherVideo) {
		Map<String, String> differMap = new HashMap<String, String>();

		if (anotherVideo == null) {
			return differMap;
		}

		String[] fieldNames = ReflectUtil.getAllFieldName(MASVideo.class);
		for (String fieldName : fieldNames) {
			Object val1 = ReflectUtil.getFieldValue(this, fieldName);
			Object val2 = ReflectUtil.getFieldValue(anotherVideo, fieldName);

			if (!ObjectUtil.equals(val1, val2)) {
				differMap.put(fieldName, "this: " + val1 + "; another: " + val2);
			}
		}

		return differMap;
	}

	/**
	 * Returns the average score per rating, rounded half-up to 2 decimals; for example, score 17
	 * over rateTimes 3 gives 5.67. The early return avoids dividing by zero when there are no
	 * ratings.
	 */
	public double calculateRank() {
		if (getRateTimes() == 0) {
			return 0;
		}
		return NumberUtil.dividedAndHalfUp(getScore(), getRateTimes(), 2);
	}

	/**
	 * Builds the subclass entity with a full field copy, id included. copyToBackupRecordVideo and
	 * copyToRecycle below do the same.
	 */
	public PublishedVideo copyToPublishedVideo() {
		PublishedVideo publishedVideo = new PublishedVideo();
		copy(this, publishedVideo);
		return publishedVideo;
	}

	public BackupRecordVideo copyToBackupRecordVideo() {
		BackupRecordVideo backupRecordVideo = new BackupRecordVideo();
		copy(this, backupRecordVideo);
		return backupRecordVideo;
	}

	/**
	 * Checks the runtime class, unlike isBackupRecordVideo, which checks createdManner. A plain
	 * MASVideo created as RECBAK therefore returns false here.
	 */
	public boolean isBackupVideo() {
		return this instanceof BackupRecordVideo;
	}

	public Recycle copyToRecycle() {
		Recycle recycle = new Recycle();
		copy(this, recycle);
		return recycle;
	}

	/**
	 * 视频是否具备封面元素，没有的话就是默认封面
	 * 
	 * @return
	 */
	public boolean hasThumb() {
		if (StringHelper.isEmpty(thumbName)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The "srcFileName" key carries title, not originFileName.
	 */
	@Override
	public String toJSON() {
		JSONHelper helper = new JSONHelper();
		helper.addFiled("id", this.id);
		helper.addFiled("fileName", this.fileName);
		helper.addFiled("url", this.videoUrl);
		helper.addFiled("thumbUrl", this.thumbUrl);
		helper.addFiled("srcFileName", this.title);

		return helper.toString();
	}

	public String getOriginFileName() {
		return originFileName;
	}

	public void setOriginFileName(String originFileName) {
		this.originFileName = originFileName;
	}

	/**
	 * Any non-empty consumer app marks the video as consumer-owned, which blocks canRemove and
	 * canCut.
	 */
	public boolean isFromConsumer() {
		return StringHelper.isNotEmpty(getConsumerApp());
	}

	public boolean isAdvertiseVideo() {
		return "advertise".equals(getReferenced());
	}

	public boolean hasSubtitle() {
		return !StringHelper.isEmpty(subtitle);
	}

	public boolean hasReference() {
		return !StringHelper.isEmpty(referenced);
	}

	public void setReferenced(String referenced) {
		this.referenced = referenced;
	}

	public String getReferenced() {
		return referenced;
	}

	/**
	 * True exactly when categoryId is non-zero.
	 */
	public boolean isFromAd() {
		boolean blaIsFromAd = false;
		if (getCategoryId() == 0) {
			blaIsFromAd = false;
		} else {
			blaIsFromAd = true;
		}
		return blaIsFromAd;
	}

	/**
	 * True whenever referenced is non-null, even when it is an empty string, whereas hasReference
	 * treats empty as absent.
	 */
	public boolean isFromLive() {
		boolean blaIsFromLive = false;
		if (getReferenced() == null) {
			blaIsFromLive = false;
		} else {
			blaIsFromLive = true;
		}
		return blaIsFromLive;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getPeople() {
		return people;
	}

	public void setPeople(String people) {
		this.people = people;
	}

	public MovieType getMtype() {
		return mtype;
	}

	public void setMtype(MovieType mtype) {
		this.mtype = mtype;
	}

	public String getFileNameBase() {
		return fileNameBase;
	}

	public void setFileNameBase(String fileNameBase) {
		this.fileNameBase = fileNameBase;
	}

	public String getStreams() {
		return streams;
	}

	public void setStreams(String streams) {
		this.streams = streams;
	}

	/**
	 * Splits tags on single spaces. Null tags give null rather than an empty array.
	 */
	public String[] getTagByMASVideo() {
		if (this.getTags() == null) {
			return null;
		}
		return StringHelper.split(this.getTags(), " ");
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public int getElapsedSeconds() {
		return elapsedSeconds;
	}

	public void setElapsedSeconds(int elapsedTime) {
		this.elapsedSeconds = elapsedTime;
	}

	public double getRank() {
		return rank;
	}

	public void setRank(double rank) {
		this.rank = rank;
	}

	public int getDingTimes() {
		return dingTimes;
	}

	public void setDingTimes(int dingTimes) {
		this.dingTimes = dingTimes;
	}

	public int getCaiTimes() {
		return caiTimes;
	}

	public void setCaiTimes(int caiTimes) {
		this.caiTimes = caiTimes;
	}

	public int getRateTimes() {
		return rateTimes;
	}

	public void setRateTimes(int rateTimes) {
		this.rateTimes = rateTimes;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public long getBeginProcessingTime() {
		return beginProcessingTime;
	}

	public void setBeginProcessingTime(long beginProcessingTime) {
		this.beginProcessingTime = beginProcessingTime;
	}

	public String getTypeNames() {
		return typeNames;
	}

	public void setTypeNames(String typeNames) {
		this.typeNames = typeNames;
	}

	public long getPublishVodCount() {
		return publishVodCount;
	}

	public void setPublishVodCount(long publishVodCount) {
		this.publishVodCount = publishVodCount;
	}

	public long getPlayErrorCount() {
		return playErrorCount;
	}

	public void setPlayErrorCount(long playErrorCount) {
		this.playErrorCount = playErrorCount;
	}

	public long getPushTargetCount() {
		return pushTargetCount;
	}

	public void setPushTargetCount(long pushTargetCount) {
		this.pushTargetCount = pushTargetCount;
	}

	/**
	 * 视频是否为bug情况(视频已转码，但是streams字段为空)
	 * 
	 * @return
	 */
	public boolean hasStreamsEmptyBug() {
		// True when hasTranscoded reports a transcoded process status but streams is empty, so
		// listStreamFileNames would return no files.
		if (this.hasTranscoded() && StringHelper.isEmpty(streams)) {
			return true;
		}
		return false;
	}

	@Override
	public void setId(int id) {
		super.setId(id);
	}

	public String getStreamUrl() {
		return streamUrl;
	}

	public void setStreamUrl(String streamUrl) {
		this.streamUrl = streamUrl;
	}

	public String getStreamName() {
		return streamName;
	}

	public void setStreamName(String streamName) {
		this.streamName = streamName;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;

	}


	/**
	 * Derives the base name from a stream file name that contains "_r". Example:
	 * "abc_r1_s2_500k.mp4" keeps "abc_r1_s2", and "abc_r1.mp4" keeps "abc_r1". It throws
	 * MAMException for an empty name, a null name, or a name without "_r".
	 */
	public static String calcBaseNameFromFileName(String fileName) {
		if("".equals(fileName)){
			throw new MAMException("视频名为空");
		}
		// A null name reaches this check because "".equals(null) is false.
		if(fileName == null){
			throw new MAMException("视频名为null");
		}
		int index = fileName.indexOf("_r");
		if (-1 == index) {
			throw new MAMException("视频名格式不正确，此视频名为：" + fileName);
		}
		// Only the text after "_r" decides the branch; underscores before it do not count.
		String name = fileName.substring(index + 1);
		// The cut uses the last "_" in the whole name. Example: "abc_r1_s2_500k.mp4" →
		// "abc_r1_s2".
		if (name.contains("_")) {
			return fileName.substring(0, fileName.lastIndexOf("_"));
		}
		// With no "_" after "_r", the extension is removed. A name with no "." after that point
		// makes lastIndexOf return -1, and substring then throws.
		return fileName.substring(0, fileName.lastIndexOf("."));
	}

	/**
	 * Only the exact locale "zh_CN" gets the Chinese text with the status detail appended. Every
	 * other locale gets the English description without the detail.
	 */
	public String getStatusTextByLocale(String locale) {
		if (this.status == null) {
			return null;
		}
		if ("zh_CN".equals(locale)) {
			return getStatusText();
		} else {
			return status.getDescriptionEN();
		}
	}

	public String getFilterWordsByLocale(String locale) {
		if ("zh_CN".equals(locale)) {
			return filterWords;
		} else {
			if (filterWords == null)
				return null;
			// Maps the Chinese field labels 名称, 标签, 人物 and 简介 to Title, Tag, Character and Intro,
			// leaving the rest of the text as stored.
			String filterWordsEn = filterWords.replace("名称", "Title")
					.replace("标签", "Tag").replace("人物", "Character")
					.replace("简介", "Intro");
			return filterWordsEn;
		}
	}

	public int getAutoClipStatus() {
		return autoClipStatus;
	}

	public void setAutoClipStatus(int autoClipStatus) {
		this.autoClipStatus = autoClipStatus;
	}

	/**
	 * 产生一个流文件名（根据视频FileNameBase和流id）
	 * 
	 * @param video
	 * @param streamId
	 * @param ext
	 * @return
	 */
	public String generateNewStreamFileName(MASVideo video, int streamId,
			String ext) {
		// Uses the argument video's bitrate and fileNameBase, not this video's.
		String bit = StringHelper.int2String(video.getBitrate());
		String streamFileName = video.getFileNameBase() + "_" + "s"
				+ streamId;

		// Example: base "abc_r1", streamId 2, bitrate 500 and ext "mp4" give "abc_r1_s2_500k.mp4".
		// When the bitrate text is empty, both the bitrate and the extension are left out, giving
		// "abc_r1_s2".
		if (!StringHelper.isEmpty(bit)) {
			streamFileName = streamFileName + "_" + bit + "k."
					+ ext;
		}

		return streamFileName;
	}

	public long getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(long commentCount) {
		this.commentCount = commentCount;
	}

	public boolean isCanComment() {
		return canComment;
	}

	public void setCanComment(boolean canComment) {
		this.canComment = canComment;
	}
	
	@Column(name = "`COMMENTCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long commentCount;

	@Column(name = "`CANCOMMENT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private boolean canComment;

	@Column(name = "`INUSEBYTHIRDAPP`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private boolean inUseByThirdApp;
	
	public boolean isUsedByThirdApp() {
		return inUseByThirdApp;
	}

	public void setUsedByThirdApp(boolean isUsedByThirdApp) {
		this.inUseByThirdApp = isUsedByThirdApp;
	}

	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public VideoStatusEnum getProcessStatus() {
		return processStatus;
	}

	public void setProcessStatus(VideoStatusEnum processStatus) {
		this.processStatus = processStatus;
	}

	public int getElapsedSecondsB() {
		return elapsedSecondsB;
	}

	public void setElapsedSecondsB(int elapsedSecondsB) {
		this.elapsedSecondsB = elapsedSecondsB;
	}

	/**
	 * 去掉typeNames后面的一个分号;
	 *
	 * @return
	 */
	public String getTypenamesWithoutLastSplit() {
		// Drops the final character without checking what it is; for example, "a;b;" becomes
		// "a;b". An empty or null value is returned as is.
		String types = getTypeNames();
		if (StringHelper.isNotEmpty(types)) {
			int endIndex = types.length() - 1;
			return types.substring(0, endIndex);
		} else {
			return types;
		}
	}
	
	public long getCurrWeekCount() {
		return currWeekCount;
	}

	public void setCurrWeekCount(long currWeekCount) {
		this.currWeekCount = currWeekCount;
	}

	public long getCurrWeekPublishVodCount() {
		return currWeekPublishVodCount;
	}

	public void setCurrWeekPublishVodCount(long currWeekPublishVodCount) {
		this.currWeekPublishVodCount = currWeekPublishVodCount;
	}
	
	/**
	 * Null category names are first replaced through avoidNull, then truncated to 20 characters.
	 */
	public String getCategoryShortName() {
		String cateName = StringHelper.avoidNull(this.categoryName);
		return StringHelper.truncate(cateName, 20);
	}

	@Override
	public String getUserDynamicMainCategoryName() {
		return getCategoryName();
	}

	@Override
	public String getCateoryDn() {
		return getCategoryDN();
	}

	@Override
	public int getPCategoryId() {
		return getCategoryId();
	}

	/**
	 * Returns the fixed label for system-created videos whenever the inherited nickname is empty,
	 * and the inherited nickname otherwise.
	 */
	@Override
	public String getSmartNickName() {
		if (isCreatedBySystem()) {
			return getSysdateName();
		} else {
			return super.getSmartNickName();
		}
	}

	private String getSysdateName() {
		return "系统自发视频";
	}

	/**
	 * 系统自发视频
	 * 
	 * @return
	 */
	public boolean isCreatedBySystem() {
		return StringHelper.isEmpty(super.getSmartNickName());
	}

	public boolean hasThumbForList() {
		if (StringHelper.isEmpty(thumbs)) {
			return false;
		}
		// The check uses > 0, so the marker counts only when it appears after position 0; a value
		// that starts with "_list.jpg" returns false. hasThumbForHDList applies the same rule to
		// "_app.jpg".
		if (thumbs.indexOf("_list.jpg") > 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean hasThumbForHDList() {
		if (StringHelper.isEmpty(thumbs)) {
			return false;
		}
		if (thumbs.indexOf("_app.jpg") > 0) {
			return true;
		} else {
			return false;
		}
	}

	public long getIncPlayCount() {
		return this.incPlayCount;
	}

	public void setIncPlayCount(long incPlayCount) {
		this.incPlayCount = incPlayCount;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Delegates to the given UrlHelper, so the helper must be non-null.
	 */
	@Override
	public String getImgPath(UrlHelper urlHelper) {
		return urlHelper.getThumbUrl(this);
	}

	public String getCategoryDN() {
		return categoryDN;
	}

	public void setCategoryDN(String categoryDN) {
		this.categoryDN = categoryDN;
	}

	public int getCreatedAppId() {
		return createdAppId;
	}

	public void setCreatedAppId(int creadtedAppId) {
		this.createdAppId = creadtedAppId;
	}
	
}
