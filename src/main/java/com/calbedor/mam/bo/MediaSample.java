/*
 * Persists one play-count sample in MAS_MEDIASAMPLE. The time period is kept both as a number and
 * as readable text, and nothing here keeps the two in step, so whoever writes a sample must set
 * both.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * 节目单、专题和直播的播放量采样, 每个对象每个时间段一行. StatisticsTable 按 objectId 和 timeArea
 * 汇总 playCount.
 */
@Entity
@Table(name = "MAS_MEDIASAMPLE")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class MediaSample extends BaseEntity {

	/**
	 * 采样对象的类型
	 */
	public enum ObjectType {
		/**
		 * Rows store these constant names as text, so the constants can be reordered but not
		 * renamed without stranding existing rows.
		 */
		BILL, SUBJECT, LIVE
	}

	/**
	 * 对象ID
	 */
	@Column(name = "`OBJECTID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int objectId;

	/**
	 * 对象类型, 按名称保存
	 */
	@Column(name = "`OBJECTTYPE`")
	@Enumerated(EnumType.STRING)
	private ObjectType objectType;

	/**
	 * 播放次数
	 */
	@Column(name = "`PLAYCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int playCount;

	/**
	 * 时间段值
	 */
	@Column(name = "`TIMEAREA`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long timeArea;

	/**
	 * 时间段的字符串形式, 如 "2013-01-01 10"
	 */
	@Column(name = "`TIMEAREASTRING`")
	private String timeAreaString;

	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public ObjectType getObjectType() {
		return objectType;
	}

	public void setObjectType(ObjectType objectType) {
		this.objectType = objectType;
	}

	/**
	 * Primitive int, so a sample never holds null; an unset count reads as 0, and summing counts
	 * is plain integer addition.
	 */
	public int getPlayCount() {
		return playCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	/**
	 * Numeric form of the period; timeAreaString must be set to the matching text separately,
	 * because neither setter derives one value from the other.
	 */
	public long getTimeArea() {
		return timeArea;
	}

	public void setTimeArea(long timeArea) {
		this.timeArea = timeArea;
	}

	public String getTimeAreaString() {
		return timeAreaString;
	}

	public void setTimeAreaString(String timeAreaString) {
		this.timeAreaString = timeAreaString;
	}
}
