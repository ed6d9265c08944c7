/*
 * Persists one scheduled item of a virtual live channel in MAS_TVLIVECALENDAR: which video plays,
 * its start and end times in milliseconds, its order within the day, and the process that plays
 * it. A finished item is carried over by copying all its fields into a FinishedTVLiveCalendar,
 * which gets its own id when saved. Explicit polymorphism keeps queries on this class from also
 * returning rows of that subclass.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.MappedSuperclass;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.PolymorphismType;

/**
 * 虚拟直播的节目单: 某个虚拟直播在一段时间内播放的一个视频. isRelatedVideo 为 true 的行是垫播视频, 不占时间段.
 */
@Entity
@Table(name = "MAS_TVLIVECALENDAR")
@MappedSuperclass
@org.hibernate.annotations.Entity(polymorphism = PolymorphismType.EXPLICIT)
@GenericGenerator(name = "idStrategy", strategy = "native")
public class TVLiveCalendar extends BaseEntity {
	/** 虚拟直播ID */
	@Column(name = "`LIVEID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int liveId;

	/** 虚拟直播标题 */
	@Column(name = "`LIVETITLE`")
	private String liveTitle;

	/** 视频ID(发布视频) */
	@Column(name = "`VIDEOID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int videoId;

	/** 视频标题 */
	@Column(name = "`VIDEOTITLE`")
	private String videoTitle;

	/** 视频时长(秒) */
	@Column(name = "`VIDEODURATION`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int videoDuration;

	/** 开始时间(毫秒) */
	@Column(name = "`STARTTIME`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long startTime;

	/** 结束时间(毫秒) */
	@Column(name = "`ENDTIME`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long endTime;

	/** 播放状态: 0 未播放, 1 已参与直播 */
	@Column(name = "`STATUS`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int status;

	/** 当天内的顺序 */
	@Column(name = "`ORDER`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int order;

	/** 播放进程ID */
	@Column(name = "`PROCESSID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int processId;

	/** 是否垫播视频 */
	@Column(name = "`ISRELATEDVIDEO`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private boolean isRelatedVideo;

	/**
	 * Copies every field but the id from source to target, so the target is saved as a new row.
	 */
	public void copy(TVLiveCalendar source, FinishedTVLiveCalendar finished) {
		// The argument is widened to TVLiveCalendar so that the private fields declared here can
		// be assigned; through the subclass type they would not be visible. The method reads only
		// its arguments and never this, so any instance can do the copy.
		TVLiveCalendar target = finished;
		// Every column of this class is copied, so a newly added column must be added here too, or
		// the finished row will lose it.
		target.liveId = source.liveId;
		target.liveTitle = source.liveTitle;
		target.videoId = source.videoId;
		target.videoTitle = source.videoTitle;
		target.videoDuration = source.videoDuration;
		target.startTime = source.startTime;
		target.endTime = source.endTime;
		target.status = source.status;
		target.order = source.order;
		target.processId = source.processId;
		target.isRelatedVideo = source.isRelatedVideo;
		// The audit fields from BaseEntity are copied as well, so the finished row keeps the
		// original creation and change data.
		target.setCreatedTime(source.getCreatedTime());
		target.setCreatedUser(source.getCreatedUser());
		target.setLastModifiedTime(source.getLastModifiedTime());
		target.setLastModifiedUser(source.getLastModifiedUser());
	}

	@Override
	public String toString() {
		// Leaves out liveTitle, videoDuration, order, processId and isRelatedVideo.
		return "TVLiveCalendar [id=" + getId() + ", liveId=" + liveId + ", videoId=" + videoId + ", videoTitle="
				+ videoTitle + ", startTime=" + startTime + ", endTime=" + endTime + ", status=" + status + "]";
	}

	public int getLiveId() {
		return liveId;
	}

	public void setLiveId(int liveId) {
		this.liveId = liveId;
	}

	public String getLiveTitle() {
		return liveTitle;
	}

	public void setLiveTitle(String liveTitle) {
		this.liveTitle = liveTitle;
	}

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public int getVideoDuration() {
		return videoDuration;
	}

	public void setVideoDuration(int videoDuration) {
		this.videoDuration = videoDuration;
	}

	/**
	 * Milliseconds, like endTime, while videoDuration is in seconds. When the values agree, a
	 * 90-second video starting at t ends at t + 90 * 1000.
	 */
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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getProcessId() {
		return processId;
	}

	public void setProcessId(int processId) {
		this.processId = processId;
	}

	/**
	 * Because the getter is isRelatedVideo and the setter is setRelatedVideo, bean tools see the
	 * property as relatedVideo.
	 */
	public boolean isRelatedVideo() {
		return isRelatedVideo;
	}

	public void setRelatedVideo(boolean isRelatedVideo) {
		this.isRelatedVideo = isRelatedVideo;
	}
}
