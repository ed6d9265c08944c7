/*
 * Maps one row of MAS_SYSTEMSAMPLE: a snapshot, for one sampled time range, of totals across video
 * processing stages, plays, users, comments and disk use. Each counter is a plain column that
 * Hibernate reads and writes through the SafeDirectPropertyAccessor named on it. Callers fill a
 * sample with the setters before saving it. Nothing in the class derives one total from another,
 * so every figure is stored exactly as set.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "MAS_SYSTEMSAMPLE")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class SystemSample extends BaseEntity{
	
	/**
	 * Stamps both the creation and last-modified time at construction, so a sample has timestamps
	 * even if the caller never sets them. The two calls read the clock separately and may differ
	 * by a millisecond. Hibernate also uses this constructor when loading, and the stored values
	 * then overwrite these.
	 */
	public SystemSample() {
		setCreatedTime(System.currentTimeMillis());
		setLastModifiedTime(System.currentTimeMillis());
	}
	/**
	 * 上传的源视频总数
	 */
	@Column(name = "`SOURCEVIDEOS`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int sourceVideos;
	
	/**
	 * 上传发生异常的视频总数
	 */
	@Column(name = "`UPLOADEDERRORVIDEOS`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int uploadedErrorVideos; 
	
	/* 入库的视频总数 */
	@Column(name = "`MASVIDEOS`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int masVideos;
	
	/**
	 * 转码成功的视频总数
	 */
	@Column(name = "`PROCESSEDVIDEOS`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int processedVideos;
	
	/**
	 * 转码失败总数
	 */
	@Column(name = "`PROCESSEDERRORVIDEOS`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int processedErrorVideos;
	
	/**
	 * 复核通过的总数
	 */
	@Column(name = "`CHECKEDPASSVIDEOS`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int checkedPassVideos;
	
	/**
	 * 复核未通过的总数
	 */
	@Column(name = "`CHECKEDUNPASSVIDEOS`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int checkedUnpassVideos;
	
	/**
	 * 发布的总数
	 */
	@Column(name = "`PUBLISHEDVIDEOS`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int publishedVideos;
	
	/**
	 * 发布异常的总数
	 */
	@Column(name = "`PUBLISHEDERRORVIDEOS`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int publishedErrorVideos;
	
	/**
	 * 删除总数
	 */
	@Column(name = "`DELETEDVIDEOS`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int deletedVideos;
	
	/**
	 * 回收站总数
	 */
	@Column(name = "`RECYCLEVIDEOS`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int recycleVideos;
	
	/**
	 * 播放量总计
	 */
	@Column(name = "`PLAYCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int playCount;
	
	/**
	 * 播放失败总计
	 */
	@Column(name = "`PLAYERRORCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int playErrorCount;
	
	/**
	 * 磁盘空间使用量
	 */
	@Column(name = "`SPACES`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long spaces;
	
	/**
	 * 新增用户
	 */
	@Column(name = "`INCREASEDUSERS`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int increasedUsers;
	
	/**
	 * 新增已审核用户
	 */
	@Column(name = "`INCREASEDCHECKEDUSERS`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int increasedCheckedUsers;
	
	/**
	 * 新增已审核活动
	 */
	@Column(name = "`INCREASEDCHECKEDBILLS`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int increasedCheckedBills;
	
	/**
	 * 新增专题总数
	 */
	@Column(name = "`INCREASEDSUBJECTS`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int increasedSubjects;
	
	/**
	 * 新增活动总数
	 */
	@Column(name = "`INCREASEDBILLS`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int increasedBills;
	/**
	 * 新增直播
	 */
	@Column(name = "`INCREASEDLIVES`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int increasedLives; 
	
	/**
	 * The bill, subject and live play totals sit in three columns separate from playCount, and
	 * nothing in this class adds them into playCount.
	 */
	@Column(name = "`BILLPLAYCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int billPlayCount; 
	
	@Column(name = "`SUBJECTPLAYCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int subjectPlayCount;  
	
	@Column(name = "`LIVEPLAYCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int livePlayCount; 
	
	/**
	 * This is a primitive int, so an unset count is saved as 0 rather than NULL; the same holds
	 * for every int and long column in this class.
	 */
	@Column(name = "`LOGINEDUSERCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int loginedUserCount;
	
	/**
	 * dingCount, caiCount and rateCount are independent counters, and this class keeps no relation
	 * between them.
	 */
	@Column(name = "`DINGCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int dingCount;
	
	@Column(name = "`CAICOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int caiCount;
	
	@Column(name = "`RATECOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int rateCount;
	
	/**
	 * 评论总数
	 */
	@Column(name = "`COMMENTCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int commentCount; 
	
	/**
	 * 已审核的评论总数
	 */
	@Column(name = "`CHECKEDCOMMENTCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int checkedCommentCount;
	
	/**
	 * 采样的时间区间
	 */
	@Column(name = "`TIMEAREASTART`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long timeArea;
	
	/**
	 * This is the only mapped field that is public and has no field-level access annotation, so
	 * code can assign it directly without the setter. It is set independently of timeArea, and
	 * nothing here derives one from the other, so both must be filled when a sample is built.
	 */
	@Column(name = "`TIMEAREASTRING`")
	public String timeAreaString;
	
	
	/**
	 * Getters and setters do no validation. Negative counts, or totals that disagree with each
	 * other (such as pass plus unpass exceeding processed), are stored as given.
	 */
	public int getSourceVideos() {
		return sourceVideos;
	}

	/**
	 * Setters replace the value and there is no increment method. To accumulate a count, read it,
	 * add to it and set it back.
	 */
	public void setSourceVideos(int sourceVideos) {
		this.sourceVideos = sourceVideos;
	}

	public int getMasVideos() {
		return masVideos;
	}

	public void setMasVideos(int masVideos) {
		this.masVideos = masVideos;
	}

	public int getPublishedVideos() {
		return publishedVideos;
	}

	public void setPublishedVideos(int publishedVideos) {
		this.publishedVideos = publishedVideos;
	}

	public int getUploadedErrorVideos() {
		return uploadedErrorVideos;
	}

	public void setUploadedErrorVideos(int uploadedErrorVideos) {
		this.uploadedErrorVideos = uploadedErrorVideos;
	}

	public int getProcessedErrorVideos() {
		return processedErrorVideos;
	}

	public void setProcessedErrorVideos(int processedErrorVideos) {
		this.processedErrorVideos = processedErrorVideos;
	}

	public int getPublishedErrorVideos() {
		return publishedErrorVideos;
	}

	public void setPublishedErrorVideos(int publishedErrorVideos) {
		this.publishedErrorVideos = publishedErrorVideos;
	}

	/**
	 * Besides timeArea, disk usage is the only long counter, so it can exceed the int limit of
	 * 2147483647 that caps every other counter.
	 */
	public long getSpaces() {
		return spaces;
	}

	public void setSpaces(long spaces) {
		this.spaces = spaces;
	}

	public int getProcessedVideos() {
		return processedVideos;
	}

	public void setProcessedVideos(int processedVideos) {
		this.processedVideos = processedVideos;
	}

	public int getCheckedPassVideos() {
		return checkedPassVideos;
	}

	public void setCheckedPassVideos(int checkedPassVideos) {
		this.checkedPassVideos = checkedPassVideos;
	}

	public int getCheckedUnpassVideos() {
		return checkedUnpassVideos;
	}

	public void setCheckedUnpassVideos(int checkedUnpassVideos) {
		this.checkedUnpassVideos = checkedUnpassVideos;
	}

	public int getDeletedVideos() {
		return deletedVideos;
	}

	public void setDeletedVideos(int deletedVideos) {
		this.deletedVideos = deletedVideos;
	}

	public int getRecycleVideos() {
		return recycleVideos;
	}

	public void setRecycleVideos(int recycleVideos) {
		this.recycleVideos = recycleVideos;
	}

	/**
	 * This is the overall play total; playErrorCount is a separate column and is not subtracted
	 * from it.
	 */
	public int getPlayCount() {
		return playCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public int getPlayErrorCount() {
		return playErrorCount;
	}

	public void setPlayErrorCount(int playErrorCount) {
		this.playErrorCount = playErrorCount;
	}

	public int getIncreasedUsers() {
		return increasedUsers;
	}

	/**
	 * increasedUsers and increasedCheckedUsers are separate counters; nothing requires checked
	 * users to be at most the new users.
	 */
	public void setIncreasedUsers(int increasedUsers) {
		this.increasedUsers = increasedUsers;
	}

	public int getIncreasedCheckedUsers() {
		return increasedCheckedUsers;
	}

	public void setIncreasedCheckedUsers(int increasedCheckedUsers) {
		this.increasedCheckedUsers = increasedCheckedUsers;
	}

	/**
	 * This pair and the getIncreasedChecedBills pair below read and write the same field, so
	 * either name updates the INCREASEDCHECKEDBILLS column. A change to one pair's behaviour must
	 * be made to both.
	 */
	public int getIncreasedCheckedBills() {
		return increasedCheckedBills;
	}

	public void setIncreasedCheckedBills(int increasedCheckedBills) {
		this.increasedCheckedBills = increasedCheckedBills;
	}

	/**
	 * Alias of getIncreasedCheckedBills that returns the same increasedCheckedBills value.
	 */
	public int getIncreasedChecedBills() {
		return increasedCheckedBills;
	}

	/**
	 * This alias setter writes increasedCheckedBills, so if both setters are called, the value
	 * from whichever ran last is kept.
	 */
	public void setIncreasedChecedBills(int increasedChecedBills) {
		this.increasedCheckedBills = increasedChecedBills;
	}

	public int getIncreasedSubjects() {
		return increasedSubjects;
	}

	public void setIncreasedSubjects(int increasedSubjects) {
		this.increasedSubjects = increasedSubjects;
	}

	public int getIncreasedBills() {
		return increasedBills;
	}

	public void setIncreasedBills(int increasedBills) {
		this.increasedBills = increasedBills;
	}

	public int getIncreasedLives() {
		return increasedLives;
	}

	public void setIncreasedLives(int increasedLives) {
		this.increasedLives = increasedLives;
	}

	public int getBillPlayCount() {
		return billPlayCount;
	}

	public void setBillPlayCount(int billPlayCount) {
		this.billPlayCount = billPlayCount;
	}

	public int getSubjectPlayCount() {
		return subjectPlayCount;
	}

	public void setSubjectPlayCount(int subjectPlayCount) {
		this.subjectPlayCount = subjectPlayCount;
	}

	public int getLivePlayCount() {
		return livePlayCount;
	}

	public void setLivePlayCount(int livePlayCount) {
		this.livePlayCount = livePlayCount;
	}

	public int getLoginedUserCount() {
		return loginedUserCount;
	}

	public void setLoginedUserCount(int loginedUserCount) {
		this.loginedUserCount = loginedUserCount;
	}

	public int getDingCount() {
		return dingCount;
	}

	public void setDingCount(int dingCount) {
		this.dingCount = dingCount;
	}

	public int getCaiCount() {
		return caiCount;
	}

	public void setCaiCount(int caiCount) {
		this.caiCount = caiCount;
	}

	public int getRateCount() {
		return rateCount;
	}

	public void setRateCount(int rateCount) {
		this.rateCount = rateCount;
	}

	/**
	 * commentCount and checkedCommentCount are set separately, and this class does not bound
	 * checkedCommentCount by commentCount.
	 */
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

	/**
	 * The property is named timeArea but maps to the TIMEAREASTART column, so HQL queries use
	 * timeArea while SQL must use TIMEAREASTART.
	 */
	public long getTimeArea() {
		return timeArea;
	}

	/**
	 * The value is stored as a long with no unit conversion, so queries compare against whatever
	 * unit the caller passes.
	 */
	public void setTimeArea(long timeArea) {
		this.timeArea = timeArea;
	}

	public String getTimeAreaString() {
		return timeAreaString;
	}

	/**
	 * Accepts null, which is saved as NULL because the column is a String rather than a primitive.
	 */
	public void setTimeAreaString(String timeAreaString) {
		this.timeAreaString = timeAreaString;
	}
	
	
}
