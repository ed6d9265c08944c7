/*
 * Links a saved video to the live channel and the record plan that produced it, stored in
 * MAS_RECORDVIDEO with a natively generated id. The channel and plan are kept as plain int ids
 * next to copied names, not as associations, so changing a channel or plan name elsewhere does not
 * change these rows.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name="MAS_RECORDVIDEO")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class RecordVideo extends BaseEntity {
	//录制完成后保存的MASVIDEOID
	@Column(name="`VIDEOID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int videoId;
	/**
	 * The title is stored next to videoId rather than read from the video, so it keeps the value
	 * given when this record was written.
	 */
	@Column(name="`VIDEOTITLE`")
	private String videoTitle;
	//频道信息
	@Column(name="`LIVEID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int liveId;
	@Column(name="`LIVENAME`")
	private String liveName;
	//源文件路径/录制的视频相对路径
	@Column(name="`SRCFILENAME`")
	private String srcFileName;
	//录制的计划ID
	@Column(name="`RECORDPLANID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int recordPlanId;
	//录制计划的创建时间
	@Column(name="`PLANCREATETIME`")
	private String planCreateTime;
	
	//视频的标题
	public String getVideoTitle() {
		return videoTitle;
	}
	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}
	
	public int getVideoId() {
		return videoId;
	}
	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}
	public int getLiveId() {
		return liveId;
	}
	
	public void setLiveId(int liveId) {
		this.liveId = liveId;
	}
	public String getLiveName() {
		return liveName;
	}
	public void setLiveName(String liveName) {
		this.liveName = liveName;
	}
	public String getSrcFileName() {
		return srcFileName;
	}
	public void setSrcFileName(String srcFileName) {
		this.srcFileName = srcFileName;
	}
	/**
	 * Returns 0 when no plan id was set, because the field is a primitive int; the same holds for
	 * videoId and liveId.
	 */
	public int getRecordPlanId() {
		return recordPlanId;
	}
	public void setRecordPlanId(int recordPlanId) {
		this.recordPlanId = recordPlanId;
	}
	/**
	 * Kept as a string; nothing in this class parses or checks its format.
	 */
	public String getPlanCreateTime() {
		return planCreateTime;
	}
	public void setPlanCreateTime(String planCreateTime) {
		this.planCreateTime = planCreateTime;
	}
	
}
