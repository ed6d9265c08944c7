/*
 * Hibernate entity for MAS_VIDEOSAMPLE rows that adds per-video figures to what BaseSample
 * provides: the video and its category, counts of VOD publishes and errors, ding, cai and rate
 * tallies, and total and checked comment counts. Every int column uses the accessor named in
 * AccessType, and the only String column, categoryDn, does not. The accessors store values as
 * given, with no bounds or consistency checks.
 */
package com.calbedor.mam.bo;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "MAS_VIDEOSAMPLE")
@GenericGenerator(name="idStrategy",strategy="native")
public class VideoSample extends BaseSample {
	@Column(name="`VIDEOID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int videoId;
	
	@Column(name="`CATEGORYID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int categoryId;
	
	@Column(name="`CATEGORYDN`")
	private String categoryDn;
	
	/**
	 * Counts change only through setters, so an increment is a read-modify-write done by the
	 * caller, for example getPublishVodCount() + 1 passed back to setPublishVodCount.
	 */
	@Column(name="`PUBLISHVODCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int publishVodCount;
	
	@Column(name="`ERRORCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int errorCount;
	
	//评价开始
	@Column(name="`DINGTIMES`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int dingTimes;
	
	@Column(name="`CAITIMES`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int caiTimes;
	
	@Column(name="`RATETIMES`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int rateTimes;
	
	@Column(name="`COMMENTCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int commentCount;
	
	/**
	 * Nothing here keeps checkedCommentCount at or below commentCount; that relation rests with
	 * callers.
	 */
	@Column(name="`CHECKEDCOMMENTCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int checkedCommentCount;
	//评价结束
	
	public int getVideoId() {
		return videoId;
	}
	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}
	public void setPublishVodCount(int publishVodCount) {
		this.publishVodCount = publishVodCount;
	}
	public int getPublishVodCount() {
		return publishVodCount;
	}
	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}
	public int getErrorCount() {
		return errorCount;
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
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public int getCheckedCommentCount() {
		return checkedCommentCount;
	}
	public void setCheckedCommentCount(int checkedCommentCount) {
		this.checkedCommentCount = checkedCommentCount;
	}
	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public String getCategoryDn() {
		return categoryDn;
	}
	public void setCategoryDn(String categoryDn) {
		this.categoryDn = categoryDn;
	}
	
}
