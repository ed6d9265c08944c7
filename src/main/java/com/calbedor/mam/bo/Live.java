/*
 * Persistent record of one live broadcast, mapped to MAS_LIVE on top of inherited fields such as
 * title, name, status and prediction. Besides plain accessors it derives the broadcast state. For
 * a NORMAL live, isUnplay, isLiving and isEnd compare the current time from DateUtil with the
 * stored start and end times. Every other type, including a null type, falls back to the inherited
 * status checks. Start and end times can also be read and written as text through DateUtil.
 * getCheckableProperties hands three text fields to ICheckable consumers, and
 * translate2PublishedLive copies a subset of the state into a new PublishedLive.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.mam.check.ICheckable;
import com.calbedor.mam.constant.LiveConst.LiveDevice;
import com.calbedor.mam.constant.LiveConst.LiveSrcTypeEnum;
import com.calbedor.mam.constant.LiveConst.liveRoleEnum;
import com.calbedor.mam.constant.LiveConst.liveTypeEnum;
import com.calbedor.mam.statistics.IStatDynamicRecordable;
import com.calbedor.mam.view.util.UrlHelper;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.MappedSuperclass;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.PolymorphismType;

/**
 * EXPLICIT polymorphism makes Hibernate return instances of this class only from queries that name
 * it directly. The idStrategy generator declared here hands id creation to the database's native
 * strategy.
 */
@Entity
@Table(name = "MAS_LIVE")
@MappedSuperclass
@org.hibernate.annotations.Entity(polymorphism = PolymorphismType.EXPLICIT)
@GenericGenerator(name = "idStrategy", strategy = "native")
public class Live extends BaseLive implements ICheckable ,IStatDynamicRecordable{

  public LiveDevice  getLiveDevice() {
    return liveDevice;
  }

  public void setLiveDevice(LiveDevice liveDevice) {
    this.liveDevice = liveDevice;
  }
  /**
   * Backticks make Hibernate quote each column name in generated SQL, so every name below is used
   * exactly as written.
   */
  @Column(name ="`RELATEDVIDEOID`")
  @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
  private int relatedVideoId;

  public boolean isLiveVideoOnLive() {
    return isLiveVideoOnLive;
  }

  public void setLiveVideoOnLive(boolean isLiveVideoOnLive) {
    this.isLiveVideoOnLive = isLiveVideoOnLive;
  }

  public boolean isStartFffmpeg() {
    return isStartFffmpeg;
  }

  public void setStartFffmpeg(boolean isStartFffmpeg) {
    this.isStartFffmpeg = isStartFffmpeg;
  }

  @Column(name ="`RELATEDVIDEOTITLE`")
  private String relatedVideoTitle;

  @Column(name ="`RECORDVIDEOID`")
  @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
  private int recordVideoId;

  @Column(name ="`RECORDVIDEOTITLE`")
  private String recordVideoTitle;

  @Column(name ="`RECORDCATEGORYID`")
  @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
  private int recordCategoryId;

  @Column(name ="`RECORDING`")
  @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
  private boolean recording;

  /**
   * Stored as the constant's name, so renaming a liveTypeEnum constant leaves existing rows
   * unmappable. NORMAL switches isUnplay, isLiving and isEnd to time-window checks, and TIMING
   * enables the blanking in the time-string getters.
   */
  @Column(name ="`LIVE_TYPE`")
  @Enumerated(EnumType.STRING)
  private liveTypeEnum liveType;

  @Column(name ="`LIVE_DEVICE`")
  @Enumerated(EnumType.STRING)
  private LiveDevice liveDevice;
  
  /**
   * Must be set before isEdgeLive or isOriginLive is called, since both call equals on it and a
   * null value throws NullPointerException.
   */
  @Column(name = "`LIVEROLETYPE`")
  @Enumerated(EnumType.STRING)
  private liveRoleEnum liveRoleType ;

  @Column(name ="`LOGONAME`")
  private String logoName;

  @Column(name ="`REGION`")
  private String region;

  /**
   * Compared directly with DateUtil.getCurrentTimeMillis() in the state checks, so it must use the
   * same millisecond base; setStartTimeStr replaces it from text.
   */
  @Column(name ="`STARTTIME`")
  @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
  private long startTime;

  @Column(name ="`ENDTIME`")
  @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
  private long endTime;

  /**
   * Kept as raw text and copied unchanged into PublishedLive; nothing in this class parses or
   * checks it.
   */
  @Column(name ="`TIMING_START`")
  private String timingStart;
  @Column(name ="`TIMING_END`")
  private String timingEnd;


  @Column(name ="`PLAYCOUNT`")
  @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
  private int playCount;

  @Column(name ="`ISSTARTFFMPEG`")
  @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
  private boolean isStartFffmpeg;
  @Column(name ="`ISLIVEVIDEOONLIVE`")
  @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
  private boolean isLiveVideoOnLive;

  /**
   * 转码类型
   */
  @Column(name="`SRCTYPE`")
  @Enumerated(EnumType.STRING)
  private LiveSrcTypeEnum srcType;

  /**
   * 源视频URL
   */
  @Column(name="`SRCURL`")
  @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
  private String srcUrl;

  /**
   * 转码参数
   */
  @Column(name="`SRCTRANSPARAM`")
  @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
  private String srcTransParam;
  @Transient
  private int transientCaptureId;

  /**
   * 是否卡顿异常
   */
  @Column(name = "`PROBLEMATIC`")
  @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
  private boolean problematic;

  public boolean isProblematic() {
    return problematic;
  }

  public void setProblematic(boolean problematic) {
    this.problematic = problematic;
  }
  /**
   * 边缘直播对应源直播ID
   */
  @Column(name="`ORIGINLIVEID`")
  @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
  private int originLiveId;

  public String getLogoName() {
    return logoName;
  }

  public void setLogoName(String logoName) {
    this.logoName = logoName;
  }

  public String getRegion() {
    return region;
  }

  public void setRegion(String region) {
    this.region = region;
  }

  public liveTypeEnum getLiveType() {
    return liveType;
  }

  public void setLiveType(liveTypeEnum liveType) {
    this.liveType = liveType;
  }

  public String getTimingStart() {
    return timingStart;
  }

  public void setTimingStart(String timingStart) {
    this.timingStart = timingStart;
  }

  public String getTimingEnd() {
    return timingEnd;
  }

  public void setTimingEnd(String timingEnd) {
    this.timingEnd = timingEnd;
  }

  public long getStartTime() {
    return startTime;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public long getEndTime() {
    return endTime;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  /**
   * Returns an empty string instead of a formatted time when the live is of TIMING type and its
   * inherited status equals 150; every other case formats startTime with DateUtil.formatMillis.
   */
  public String getStartTimeStr() {
    if (liveTypeEnum.TIMING.equals(liveType) && getStatus() == 150){
      return "";
    }
    return DateUtil.formatMillis(startTime);
  }

  /**
   * Stores whatever DateUtil.formatDateTime returns for the text, so the input must match the
   * pattern that method expects.
   */
  public void setStartTimeStr(String startTimeStr) {
    this.startTime = DateUtil.formatDateTime(startTimeStr);
  }

  /**
   * Same blanking rule as getStartTimeStr, applied to endTime.
   */
  public String getEndTimeStr() {
    if (liveTypeEnum.TIMING.equals(liveType) && getStatus() == 150){
      return "";
    }
    return DateUtil.formatMillis(endTime);
  }

  public void setEndTimeStr(String endTimeStr) {
    this.endTime = DateUtil.formatDateTime(endTimeStr);
  }

  public int getRelatedVideoId() {
    return relatedVideoId;
  }

  public void setRelatedVideoId(int relatedVideoId) {
    this.relatedVideoId = relatedVideoId;
  }

  public int getRecordVideoId() {
    return recordVideoId;
  }

  public void setRecordVideoId(int recordVideoId) {
    this.recordVideoId = recordVideoId;
  }

  public String getRelatedVideoTitle() {
    return relatedVideoTitle;
  }

  public void setRelatedVideoTitle(String relatedVideoTitle) {
    this.relatedVideoTitle = relatedVideoTitle;
  }

  /**
   * Builds a new map on each call with the keys title, name and prediction, taken from inherited
   * getters; a null getter result is stored as a null value, which HashMap permits.
   */
  @Override
  public Map<String, String> getCheckableProperties() {
      Map<String, String> pros = new HashMap<>();
      pros.put("title",this.getTitle());
      pros.put("name",this.getName());
      pros.put("prediction",this.getPrediction());
      return pros;
  }

  /**
   * Makes a field-by-field copy into a new PublishedLive. The device, logo name, region, play
   * count, recording flag and category, source fields, problem flag, role, origin id,
   * isLiveVideoOnLive and transientCaptureId are not copied, so the result holds whatever
   * PublishedLive gives them by default.
   */
  public PublishedLive translate2PublishedLive() {
    PublishedLive publishedLive = new PublishedLive();
    publishedLive.setId(this.getId());
    publishedLive.setName(this.getName());
    publishedLive.setStreamCount(this.getStreamCount());
    publishedLive.setCreatedTime(this.getCreatedTime());
    publishedLive.setLastModifiedTime(this.getLastModifiedTime());
    publishedLive.setEndTime(this.getEndTime());
    publishedLive.setCreatedUser(this.getCreatedUser());
    publishedLive.setPrediction(this.getPrediction());
    publishedLive.setStartTime(this.getStartTime());
    publishedLive.setStatus(this.getStatus());
    publishedLive.setTitle(this.getTitle());
    publishedLive.setRecordVideoId(this.getRecordVideoId());
    publishedLive.setRecordVideoTitle(this.getRecordVideoTitle());
    publishedLive.setRelatedVideoId(this.getRelatedVideoId());
    publishedLive.setRelatedVideoTitle(this.getRelatedVideoTitle());
    publishedLive.setLiveStatus(this.getLiveStatus());
    publishedLive.setLiveType(this.getLiveType());
    publishedLive.setTimingStart(this.getTimingStart());
    publishedLive.setTimingEnd(this.getTimingEnd());
    publishedLive.setSupportIOSDevice(this.isSupportIOSDevice());
    publishedLive.setStartFffmpeg(this.isStartFffmpeg());
    publishedLive.setiOSliveName(this.getiOSliveName());
    return publishedLive;
  }

  /**
   * For a NORMAL live, true only while the current time is strictly before startTime: with
   * startTime 1000, a clock of 999 gives true and 1000 gives false. Other types use the inherited
   * isUnlive.
   */
  public boolean isUnplay() {
    if(liveTypeEnum.NORMAL.equals(this.liveType)){
      if(DateUtil.getCurrentTimeMillis() < this.getStartTime()){
        return true;
      }else{
        return false;
      }
    }else{
      return this.isUnlive();
    }
  }
  /**
   * A NORMAL live reports false while isLiveBreak() is true, and otherwise true when the clock is
   * within startTime and endTime inclusive: with 1000 and 2000, both 1000 and 2000 give true and
   * 2001 gives false. Other types use the inherited isLiving.
   */
  @Override
  public boolean isLiving() {
    if(liveTypeEnum.NORMAL.equals(this.liveType)){
      if(this.isLiveBreak()){
        return false;
      }
      if(DateUtil.getCurrentTimeMillis() >= this.getStartTime() && DateUtil.getCurrentTimeMillis() <= this.getEndTime()){
        return true;
      }else{
        return false;
      }
    }else{
      return super.isLiving();
    }
  }

  /**
   * For a NORMAL live, true only once the clock passes endTime, so at exactly endTime isLiving can
   * still be true while isEnd is false. Other types use the inherited isLiveEnd.
   */
  public boolean isEnd() {
    if(liveTypeEnum.NORMAL.equals(this.liveType)){
      if(DateUtil.getCurrentTimeMillis() > this.getEndTime()){
        return true;
      }else{
        return false;
      }
    }else{
      return this.isLiveEnd();
    }
  }

  /**
   * Calls equals on srcType, so srcType must be set; a null value throws NullPointerException.
   */
  public boolean isSTDStream(){
    return this.srcType.equals(LiveSrcTypeEnum.STD);
  }

  public boolean isEdgeLive(){
    return this.liveRoleType.equals(liveRoleEnum.EDGELIVE);
  }

  public boolean isOriginLive(){
    return this.liveRoleType.equals(liveRoleEnum.ORIGINLIVE);
  }

  public void setRecordVideoTitle(String recordVideoTitle) {
    this.recordVideoTitle = recordVideoTitle;
  }

  public String getRecordVideoTitle() {
    return recordVideoTitle;
  }

  public boolean isRecording() {
    return recording;
  }

  public void setRecording(boolean recording) {
    this.recording = recording;
  }

  public int getRecordCategoryId() {
    return recordCategoryId;
  }

  public void setRecordCategoryId(int recordCategoryId) {
    this.recordCategoryId = recordCategoryId;
  }

  public int getPlayCount() {
    return playCount;
  }

  public void setPlayCount(int playCount) {
    this.playCount = playCount;
  }

  public int getTransientCaptureId() {
    return transientCaptureId;
  }

  public void setTransientCaptureId(int transientCaptureId) {
    this.transientCaptureId = transientCaptureId;
  }

  /**
   * These IStatDynamicRecordable methods return fixed empty values: an empty string, or 0 for the
   * category id, whatever argument is passed.
   */
  @Override
  public String getUserDynamicMainCategoryName() {
    return "";
  }

  @Override
  public String getCateoryDn() {
    return "";
  }

  @Override
  public int getPCategoryId() {
    return 0;
  }

  @Override
  public String getImgPath(UrlHelper urlHelper) {
    return "";
  }

  public String getSrcUrl() {
    return srcUrl;
  }

  public void setSrcUrl(String srcUrl) {
    this.srcUrl = srcUrl;
  }

  public LiveSrcTypeEnum getSrcType() {
    return srcType;
  }

  public void setSrcType(LiveSrcTypeEnum srcType) {
    this.srcType = srcType;
  }
  public String getSrcTransParam() {
    return srcTransParam;
  }

  public void setSrcTransParam(String srcTransParam) {
    this.srcTransParam = srcTransParam;
  }

  public liveRoleEnum getLiveRoleType() {
    return liveRoleType;
  }

  public void setLiveRoleType(liveRoleEnum liveRoleType) {
    this.liveRoleType = liveRoleType;
  }

  public int getOriginLiveId() {
    return originLiveId;
  }

  public void setOriginLiveId(int originLiveId) {
    this.originLiveId = originLiveId;
  }

}
