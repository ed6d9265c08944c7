/*
 * Carries the state of one image media record: where its file sits (storage root, sub-path, file
 * name, extension, thumbnail), its review and processing status, its category, publishing target
 * and stream references, and play, push, vote and rating statistics kept as totals plus hourly,
 * daily, weekly and monthly windows. Fields marked @Column map to quoted database columns, the two
 * status fields are stored as enum names, and @Transient fields live only in memory. Callers move
 * data in and out through plain getters and setters that neither validate nor derive anything, so
 * every field changes only when its own setter is called.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.searcher.ISearchable;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.model.IFileable;
import com.calbedor.mam.push.IPushable;
import com.calbedor.mam.view.servlet.clip.IJsonable;

import javax.persistence.Column;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Transient;

import org.hibernate.annotations.AccessType;

/**
 * The class declares no constructor, so every primitive field starts at 0 and every String at
 * null, except streams and typeNames. Column names wrapped in backticks are quoted by Hibernate,
 * so names such as NAME, SIZE, TYPE and STATUS still work on databases that reserve those words.
 */
public class MASImage extends BaseMediaEntity implements IJsonable, IFileable,
        ISearchable, IPushable, IProgram {

    /**
     * 图片处理开始时间
     *
     */
    private long beginProcessingTime;
    /**
     * 名称
     */
    @Column(name = "`NAME`")
    private String name;
    /**
     * 稿件驳回原因ID
     */
    @Column(name = "`REJECTREASONID`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private int rejectReasonId;
    /**
     * 文件名称
     */
    @Column(name = "`FILENAME`")
    private String fileName;
    /**
     * 文件存储根目录
     */
    @Column(name = "`FSROOT`")
    private String fsRoot;
    /**
     * 子路径
     */
    @Column(name = "`SUBPATH`")
    private String subPath;
    /**
     * 关联生成的视频ID（源视频ID）
     */
    @Column(name = "`SOURCEVIDEOID`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private int sourceVideoId;
    /**
     * 缩略图名称
     */
    @Column(name = "`THUMBNAME`")
    private String thumbName;
    /**
     * 大小
     */
    @Column(name = "`SIZE`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private long size;
    /**
     * 状态
     */
    @Column(name = "`STATUS`")
    @Enumerated(EnumType.STRING)
    private VideoConst.VideoStatusEnum status;
    /**
     * 预点播状态
     */
    @Column(name = "`PRESTATUS`")
    @Enumerated(EnumType.STRING)
    private VideoConst.VideoStatusEnum preStatus;
    /**
     * 状态描述
     */
    @Column(name = "`STATUSDETAIL`")
    private String statusDetail;
    /**
     * 原始文件名称
     */
    @Column(name = "`ORIGINFILENAME`")
    private String originFileName;
    /**
     * 视频流地址
     */
    @Transient
    private String streamUrl;
    /**
     * 视频流名称
     */
    @Transient
    private String streamName;

    @Transient
    private String json;
    /**
     * 标题
     */
    @Column(name = "`TITLE`")
    private String title;
    /**
     * 作者
     */
    @Column(name = "`AUTHOR`")
    private String author;
    /**
     * 所属应用
     */
    @Column(name = "`CONSUMERAPP`")
    private String consumerApp;
    /**
     * 视频栏目ID
     */
    @Column(name = "`CATEGORYID`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private int categoryId;
    /**
     * 目标平台ID
     */
    @Column(name = "`TARGETID`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private int targetId;
    /**
     * 是否引用
     */
    @Column(name = "`REFERENCED`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private String referenced;
    /**
     * 栏目名称
     */
    @Column(name = "`CATEGORYNAME`")
    private String categoryName;
    /**
     * 类型
     */
    @Column(name = "`TYPE`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private int type;
    /**
     * 存储库ID
     */
    @Column(name = "`REPOSITORYID`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private int repositoryId;
    /**
     * 所属应用ID
     */
    @Column(name = "`CONSUMERAPPID`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private int consumerAppId;
    /**
     * 文件扩展名
     */
    @Column(name = "`FILEEXT`")
    private String fileExt;
    /**
     * 标签
     */
    @Column(name = "`TAGS`", length = 512)
    private String tags;
    /**
     * 过滤词
     */
    @Column(name = "`FILTERWORDS`")
    private String filterWords;
    /**
     * 父稿件ID
     */
    @Column(name = "`PARENTVIDEOID`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private int parentVideoId;
    /**
     * 所属栏目ID
     */
    @Transient
    private int catalogueId;

    /**
     * 视频流ID
     */
    @Column(name = "`STREAMID`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private int streamId;

    /**
     * 视频的下载地址
     */
    @Column(name = "`VIDEOURL`")
    private String videoUrl;
    /**
     * 缩略图的下载地址
     */
    @Column(name = "`THUMBURL`")
    private String thumbUrl;
    /**
     * 样例版本ID
     */
    @Column(name = "`SAMPLEID`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private int sampleId;
    /**
     * 不通过类型
     */
    @Column(name = "`UNPASSTYPE`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private int unpassType;
    /**
     * 不通过原因
     */
    @Column(name = "`UNPASSREASON`")
    private String unpassReason;
    /**
     * 推送次数
     */
    @Column(name = "`PUSHCOUNT`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private long pushCount;
    /**
     * 播放次数
     */
    @Column(name = "`PLAYCOUNT`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private long playCount;
    /**
     * 上一小时播放次数
     */
    @Column(name = "`LASTHOURCOUNT`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private long lastHourCount;
    /**
     * 上一天播放次数
     */
    @Column(name = "`LASTDAYCOUNT`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private long lastDayCount;
    /**
     * 上一周播放次数
     */
    @Column(name = "`LASTWEEKCOUNT`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private long lastWeekCount;
    /**
     * 上一月播放次数
     */
    @Column(name = "`LASTMONTHCOUNT`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private long lastMonthCount;
    /**
     * 发布点播次数
     */
    @Column(name = "`PUBLISHVODCOUNT`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private long publishVodCount;
    /**
     * 上一小时发布点播次数
     */
    @Column(name = "`LASTHOURPUBLISHVODCOUNT`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private long lastHourPublishVodCount;
    /**
     * 上一天发布点播次数
     */
    @Column(name = "`LASTDAYPUBLISHVODCOUNT`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private long lastDayPublishVodCount;
    /**
     * 上一周发布点播次数
     */
    @Column(name = "`LASTWEEKPUBLISHVODCOUNT`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private long lastWeekPublishVodCount;
    /**
     * 上一月发布点播次数
     */
    @Column(name = "`LASTMONTHPUBLISHVODCOUNT`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private long lastMonthPublishVodCount;
    /**
     * 播放错误次数
     */
    private long playErrorCount;
    /**
     * 上一小时播放错误次数
     */
    private long lastHourPlayErrorCount;
    /**
     * 上一天播放错误次数
     */
    private long lastDayPlayErrorCount;
    /**
     * 上一周播放错误次数
     */
    private long lastWeekPlayErrorCount;
    /**
     * 上一月播放错误次数
     */
    private long lastMonthPlayErrorCount;
    /**
     * 字幕
     */
    private String subtitle;
    /**
     * 推送失败次数
     */
    private int failCountByPublish;
    /**
     * 推送失败信息
     */
    private String publishFailInfo;
    /**
     * 时长（秒）
     */
    private int elapsedSeconds;
    /**
     * 总顶次数
     */
    private int dingTimes;
    /**
     * 上一小时顶次数
     */
    private long lastHourDingTimes;
    /**
     * 上一天顶次数
     */
    private long lastDayDingTimes;
    /**
     * 上一周顶次数
     */
    private long lastWeekDingTimes;
    /**
     * 上一月顶次数
     */
    private long lastMonthDingTimes;
    /**
     * 总踩次数
     */
    private int caiTimes;
    /**
     * 上一小时踩数
     */
    private long lastHourCaiTimes;
    /**
     * 上一天踩数
     */
    private long lastDayCaiTimes;
    /**
     * 上一周踩数
     */
    private long lastWeekCaiTimes;
    /**
     * 上一月踩数
     */
    private long lastMonthCaiTimes;
    /**
     * 总评分次数
     */
    private int rateTimes;
    /**
     * 上一小时评分次数
     */
    private long lastHourRateTimes;
    /**
     * 上一天评分次数
     */
    private long lastDayRateTimes;
    /**
     * 上一周评分次数
     */
    private long lastWeekRateTimes;
    /**
     * 上一月评分次数
     */
    private long lastMonthRateTimes;
    /**
     * 评分
     */
    private int score;
    /**
     * 等级
     */
    private double rank;
    /**
     * 年份
     */
    private String year;
    /**
     * 地区
     */
    private String region;
    /**
     * 语言
     */
    private String lang;
    /**
     * 演员
     */
    private String people;
    /**
     * 简介
     */
    private String intro;
    /**
     * 电影类型
     */
    private MASVideo.MovieType mtype;
    /**
     * 基础文件名称
     */
    private String fileNameBase;

    /**
     * The field has no column annotation and the code fixes no unit; it returns whatever long was
     * last stored, or 0 if nothing was set.
     */
    public long getBeginProcessingTime() {
        return beginProcessingTime;
    }

    /**
     * Stores the value unchecked, so a negative or zero time is kept as given.
     */
    public void setBeginProcessingTime(long beginProcessingTime) {
        this.beginProcessingTime = beginProcessingTime;
    }

    /**
     * Backed by an int column that Hibernate reads and writes through the
     * SafeDirectPropertyAccessor class named on the field, not through its default accessor; 0 is
     * returned while no reason has been set.
     */
    public int getRejectReasonId() {
        return rejectReasonId;
    }

    public void setRejectReasonId(int rejectReasonId) {
        this.rejectReasonId = rejectReasonId;
    }

    /**
     * The storage root is one of three separate location pieces, with subPath and fileName;
     * nothing in this class joins them into a full path.
     */
    public String getFsRoot() {
        return fsRoot;
    }

    public void setFsRoot(String fsRoot) {
        this.fsRoot = fsRoot;
    }

    /**
     * Returns the related video's id, or 0 when none was stored; the accessor class named on the
     * field handles the int column.
     */
    public int getSourceVideoId() {
        return sourceVideoId;
    }

    public void setSourceVideoId(int sourceVideoId) {
        this.sourceVideoId = sourceVideoId;
    }

    /**
     * Only the thumbnail's name is kept here; its download address is held separately in thumbUrl.
     */
    public String getThumbName() {
        return thumbName;
    }

    public void setThumbName(String thumbName) {
        this.thumbName = thumbName;
    }

    /**
     * Because of EnumType.STRING the column holds the constant's name as text, so renaming a
     * constant in VideoStatusEnum leaves existing rows holding a name that no longer maps.
     */
    public VideoConst.VideoStatusEnum getStatus() {
        return status;
    }

    public void setStatus(VideoConst.VideoStatusEnum status) {
        this.status = status;
    }

    /**
     * Uses the same enum and string storage as status but is a separate field; changing one never
     * changes the other.
     */
    public VideoConst.VideoStatusEnum getPreStatus() {
        return preStatus;
    }

    public void setPreStatus(VideoConst.VideoStatusEnum preStatus) {
        this.preStatus = preStatus;
    }

    /**
     * Free text beside the status enum; it is not cleared or updated when setStatus is called.
     */
    public String getStatusDetail() {
        return statusDetail;
    }

    public void setStatusDetail(String statusDetail) {
        this.statusDetail = statusDetail;
    }

    /**
     * Kept in its own column, independent of fileName, so changing fileName leaves this value
     * untouched.
     */
    public String getOriginFileName() {
        return originFileName;
    }

    public void setOriginFileName(String originFileName) {
        this.originFileName = originFileName;
    }

    /**
     * Transient: not persisted, so it is null after a load until a caller fills it in.
     */
    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    /**
     * Transient like streamUrl and paired with it; neither setter updates the other field.
     */
    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public int getRepositoryId() {
        return 0;
    }

    @Override
    public String getSubPath() {
        return null;
    }

    @Override
    public String getFileName() {
        return null;
    }

    @Override
    public long getSize() {
        return 0;
    }

    @Override
    public boolean isPublished() {
        return false;
    }

    @Override
    public String toJSON() {
        return null;
    }

    @Override
    public Object fromJSON(String json) throws Exception {
        return null;
    }

    /**
     * Starts as the empty string rather than null, so getStreams returns "" on a new object; it
     * carries no column annotation.
     */
    private String streams = "";
    /**
     * Also starts as "", so callers see an empty string, not null, until setTypeNames stores
     * something else.
     */
    private String typeNames = "";

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    /**
     * Title text stored in the TITLE column, separate from name and fileName.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Author is plain text; nothing here links it to a user record.
     */
    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * The application's name and consumerAppId are independent fields; setting one does not update
     * the other.
     */
    public String getConsumerApp() {
        return consumerApp;
    }

    public void setConsumerApp(String consumerApp) {
        this.consumerApp = consumerApp;
    }

    /**
     * The category id and categoryName are stored separately and never synchronised here, so a
     * caller that changes one must set the other too.
     */
    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Target platform id, 0 until set; it is one int, unrelated to pushTargetCount.
     */
    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    /**
     * The column holds a String, and the code places no limit on its values, so any text,
     * including null, is stored as given.
     */
    public String getReferenced() {
        return referenced;
    }

    public void setReferenced(String referenced) {
        this.referenced = referenced;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Plain int type code whose meaning is not defined in this class; 0 until set.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Read and written through the accessor class named on the field; 0 until set.
     */
    public int getConsumerAppId() {
        return consumerAppId;
    }

    public void setConsumerAppId(int consumerAppId) {
        this.consumerAppId = consumerAppId;
    }

    /**
     * The extension is stored apart from fileName and is not derived from it.
     */
    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    /**
     * The TAGS column is declared with length 512, so generated schemas size it at 512 characters
     * instead of the provider default.
     */
    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    /**
     * Filter words are kept as one String; the class does no splitting or matching.
     */
    public String getFilterWords() {
        return filterWords;
    }

    public void setFilterWords(String filterWords) {
        this.filterWords = filterWords;
    }

    /**
     * Parent item id, with 0 meaning none has been stored.
     */
    public int getParentVideoId() {
        return parentVideoId;
    }

    public void setParentVideoId(int parentVideoId) {
        this.parentVideoId = parentVideoId;
    }

    /**
     * Transient: unlike categoryId this id is never persisted, so it resets to 0 on every load.
     */
    public int getCatalogueId() {
        return catalogueId;
    }

    public void setCatalogueId(int catalogueId) {
        this.catalogueId = catalogueId;
    }

    /**
     * Persisted in STREAMID, whereas the stream's URL and name are transient and must be refilled
     * after loading.
     */
    public int getStreamId() {
        return streamId;
    }

    public void setStreamId(int streamId) {
        this.streamId = streamId;
    }

    /**
     * Download address stored as given; the class does not build it from fsRoot or subPath.
     */
    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Thumbnail download address, kept separately from thumbName.
     */
    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    /**
     * Sample id read and written through the accessor class named on the field; 0 until set.
     */
    public int getSampleId() {
        return sampleId;
    }

    public void setSampleId(int sampleId) {
        this.sampleId = sampleId;
    }

    /**
     * The int type and the unpassReason text are set independently; setting a reason does not set
     * a type.
     */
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

    /**
     * Push count kept as a long; nothing in this class increments it, so callers set the full new
     * value.
     */
    public long getPushCount() {
        return pushCount;
    }

    public void setPushCount(long pushCount) {
        this.pushCount = pushCount;
    }

    /**
     * The total and each window counter are separate fields; setPlayCount(100) leaves
     * lastHourCount, lastDayCount and the others as they were, and no code here rolls one window
     * into another.
     */
    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public long getLastHourCount() {
        return lastHourCount;
    }

    public void setLastHourCount(long lastHourCount) {
        this.lastHourCount = lastHourCount;
    }

    public long getLastDayCount() {
        return lastDayCount;
    }

    public void setLastDayCount(long lastDayCount) {
        this.lastDayCount = lastDayCount;
    }

    public long getLastWeekCount() {
        return lastWeekCount;
    }

    public void setLastWeekCount(long lastWeekCount) {
        this.lastWeekCount = lastWeekCount;
    }

    public long getLastMonthCount() {
        return lastMonthCount;
    }

    public void setLastMonthCount(long lastMonthCount) {
        this.lastMonthCount = lastMonthCount;
    }

    /**
     * Publish counts follow the same pattern as play counts: a total plus four window fields, each
     * replaced only by its own setter.
     */
    public long getPublishVodCount() {
        return publishVodCount;
    }

    public void setPublishVodCount(long publishVodCount) {
        this.publishVodCount = publishVodCount;
    }

    public long getLastHourPublishVodCount() {
        return lastHourPublishVodCount;
    }

    public void setLastHourPublishVodCount(long lastHourPublishVodCount) {
        this.lastHourPublishVodCount = lastHourPublishVodCount;
    }

    public long getLastDayPublishVodCount() {
        return lastDayPublishVodCount;
    }

    public void setLastDayPublishVodCount(long lastDayPublishVodCount) {
        this.lastDayPublishVodCount = lastDayPublishVodCount;
    }

    public long getLastWeekPublishVodCount() {
        return lastWeekPublishVodCount;
    }

    public void setLastWeekPublishVodCount(long lastWeekPublishVodCount) {
        this.lastWeekPublishVodCount = lastWeekPublishVodCount;
    }

    public long getLastMonthPublishVodCount() {
        return lastMonthPublishVodCount;
    }

    public void setLastMonthPublishVodCount(long lastMonthPublishVodCount) {
        this.lastMonthPublishVodCount = lastMonthPublishVodCount;
    }

    /**
     * The play-error counters carry no column annotation, unlike the play and publish counters
     * above them.
     */
    public long getPlayErrorCount() {
        return playErrorCount;
    }

    public void setPlayErrorCount(long playErrorCount) {
        this.playErrorCount = playErrorCount;
    }

    public long getLastHourPlayErrorCount() {
        return lastHourPlayErrorCount;
    }

    public void setLastHourPlayErrorCount(long lastHourPlayErrorCount) {
        this.lastHourPlayErrorCount = lastHourPlayErrorCount;
    }

    public long getLastDayPlayErrorCount() {
        return lastDayPlayErrorCount;
    }

    public void setLastDayPlayErrorCount(long lastDayPlayErrorCount) {
        this.lastDayPlayErrorCount = lastDayPlayErrorCount;
    }

    public long getLastWeekPlayErrorCount() {
        return lastWeekPlayErrorCount;
    }

    public void setLastWeekPlayErrorCount(long lastWeekPlayErrorCount) {
        this.lastWeekPlayErrorCount = lastWeekPlayErrorCount;
    }

    public long getLastMonthPlayErrorCount() {
        return lastMonthPlayErrorCount;
    }

    public void setLastMonthPlayErrorCount(long lastMonthPlayErrorCount) {
        this.lastMonthPlayErrorCount = lastMonthPlayErrorCount;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Stored as an int, while most other counters here are long.
     */
    public int getFailCountByPublish() {
        return failCountByPublish;
    }

    public void setFailCountByPublish(int failCountByPublish) {
        this.failCountByPublish = failCountByPublish;
    }

    /**
     * Failure text set by callers; it is not cleared when failCountByPublish changes.
     */
    public String getPublishFailInfo() {
        return publishFailInfo;
    }

    public void setPublishFailInfo(String publishFailInfo) {
        this.publishFailInfo = publishFailInfo;
    }

    /**
     * Duration in whole seconds as an int: a value of 125 stands for two minutes five seconds.
     */
    public int getElapsedSeconds() {
        return elapsedSeconds;
    }

    public void setElapsedSeconds(int elapsedSeconds) {
        this.elapsedSeconds = elapsedSeconds;
    }

    /**
     * The total is an int, with a top of 2,147,483,647, while the window counts below are long.
     */
    public int getDingTimes() {
        return dingTimes;
    }

    public void setDingTimes(int dingTimes) {
        this.dingTimes = dingTimes;
    }

    public long getLastHourDingTimes() {
        return lastHourDingTimes;
    }

    public void setLastHourDingTimes(long lastHourDingTimes) {
        this.lastHourDingTimes = lastHourDingTimes;
    }

    public long getLastDayDingTimes() {
        return lastDayDingTimes;
    }

    public void setLastDayDingTimes(long lastDayDingTimes) {
        this.lastDayDingTimes = lastDayDingTimes;
    }

    public long getLastWeekDingTimes() {
        return lastWeekDingTimes;
    }

    public void setLastWeekDingTimes(long lastWeekDingTimes) {
        this.lastWeekDingTimes = lastWeekDingTimes;
    }

    public long getLastMonthDingTimes() {
        return lastMonthDingTimes;
    }

    public void setLastMonthDingTimes(long lastMonthDingTimes) {
        this.lastMonthDingTimes = lastMonthDingTimes;
    }

    /**
     * Same layout as the ding counters: an int total and long window counts, each set on its own.
     */
    public int getCaiTimes() {
        return caiTimes;
    }

    public void setCaiTimes(int caiTimes) {
        this.caiTimes = caiTimes;
    }

    public long getLastHourCaiTimes() {
        return lastHourCaiTimes;
    }

    public void setLastHourCaiTimes(long lastHourCaiTimes) {
        this.lastHourCaiTimes = lastHourCaiTimes;
    }

    public long getLastDayCaiTimes() {
        return lastDayCaiTimes;
    }

    public void setLastDayCaiTimes(long lastDayCaiTimes) {
        this.lastDayCaiTimes = lastDayCaiTimes;
    }

    public long getLastWeekCaiTimes() {
        return lastWeekCaiTimes;
    }

    public void setLastWeekCaiTimes(long lastWeekCaiTimes) {
        this.lastWeekCaiTimes = lastWeekCaiTimes;
    }

    public long getLastMonthCaiTimes() {
        return lastMonthCaiTimes;
    }

    public void setLastMonthCaiTimes(long lastMonthCaiTimes) {
        this.lastMonthCaiTimes = lastMonthCaiTimes;
    }

    /**
     * Rating count total as an int; it is not tied to score or rank here.
     */
    public int getRateTimes() {
        return rateTimes;
    }

    public void setRateTimes(int rateTimes) {
        this.rateTimes = rateTimes;
    }

    public long getLastHourRateTimes() {
        return lastHourRateTimes;
    }

    public void setLastHourRateTimes(long lastHourRateTimes) {
        this.lastHourRateTimes = lastHourRateTimes;
    }

    public long getLastDayRateTimes() {
        return lastDayRateTimes;
    }

    public void setLastDayRateTimes(long lastDayRateTimes) {
        this.lastDayRateTimes = lastDayRateTimes;
    }

    public long getLastWeekRateTimes() {
        return lastWeekRateTimes;
    }

    public void setLastWeekRateTimes(long lastWeekRateTimes) {
        this.lastWeekRateTimes = lastWeekRateTimes;
    }

    public long getLastMonthRateTimes() {
        return lastMonthRateTimes;
    }

    public void setLastMonthRateTimes(long lastMonthRateTimes) {
        this.lastMonthRateTimes = lastMonthRateTimes;
    }

    /**
     * An int score kept apart from the double rank; neither is computed from the other or from
     * rateTimes.
     */
    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Rank is a double, so fractional values are kept; it defaults to 0.0.
     */
    public double getRank() {
        return rank;
    }

    public void setRank(double rank) {
        this.rank = rank;
    }

    /**
     * Year is held as a String, so values such as "2010" or an empty string are both accepted
     * unchecked.
     */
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

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * The people list is a single String; any separator inside it is up to the caller.
     */
    public String getPeople() {
        return people;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }


    /**
     * The type comes from the MovieType declared inside MASVideo; null until set.
     */
    public MASVideo.MovieType getMtype() {
        return mtype;
    }

    public void setMtype(MASVideo.MovieType mtype) {
        this.mtype = mtype;
    }

    /**
     * Stored separately from fileName; nothing here derives one from the other.
     */
    public String getFileNameBase() {
        return fileNameBase;
    }

    public void setFileNameBase(String fileNameBase) {
        this.fileNameBase = fileNameBase;
    }

    /**
     * 推送的目标平台数量
     */
    private long pushTargetCount;


    /**
     * Target count held as a long, independent of targetId, which is a single id.
     */
    public long getPushTargetCount() {
        return pushTargetCount;
    }

    public void setPushTargetCount(long pushTargetCount) {
        this.pushTargetCount = pushTargetCount;
    }

    /**
     * Returns "" on a new object because of the initialiser, or whatever was last set, including
     * null.
     */
    public String getStreams() {
        return streams;
    }

    public void setStreams(String streams) {
        this.streams = streams;
    }

    public String getTypeNames() {
        return typeNames;
    }

    public void setTypeNames(String typeNames) {
        this.typeNames = typeNames;
    }

    /**
     * Writes the NAME-column field.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Writes the FILENAME-column field; originFileName and fileExt stay as they were.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Writes the SUBPATH-column field, one of the three location pieces with fsRoot and fileName.
     */
    public void setSubPath(String subPath) {
        this.subPath = subPath;
    }

    /**
     * Writes the SIZE field, read and written through the named accessor class; negative values
     * are not rejected.
     */
    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Writes the REPOSITORYID field, read and written through the named accessor class.
     */
    public void setRepositoryId(int repositoryId) {
        this.repositoryId = repositoryId;
    }
}
