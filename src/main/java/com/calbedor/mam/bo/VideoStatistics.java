/*
 * Hibernate entity for MAS_VIDEOSTATISTICS holding precomputed video counters in three groups:
 * accesses, newly published VOD items and play errors. Each group has the same windows: last hour,
 * previous day, current week, previous week and previous month. The class only stores and returns
 * these values through plain accessors and computes or resets none of them. The "assigned"
 * generator means the id is never generated, so it must be set before the entity is saved.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "MAS_VIDEOSTATISTICS")
@GenericGenerator(name = "idStrategy", strategy = "assigned")
public class VideoStatistics extends BaseEntity {
	/**
	 * Access counters; as primitive longs, every counter of a new instance starts at 0 rather than
	 * null.
	 */
	@Column(name = "`LASTHOURCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long lastHourCount; // 最近一个小时的视频访问量
	@Column(name = "`LASTDAYCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long lastDayCount; // 上一日的视频访问量
	@Column(name = "`CURRWEEKCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long currWeekCount; // 本周的视频访问量，按照自然周计算、即从周一到周日
	@Column(name = "`LASTWEEKCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long lastWeekCount; // 上一周的视频访问量
	@Column(name = "`LASTMONTHCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long lastMonthCount; // 上一月的视频访问量
	/**
	 * Newly published VOD counters, following the same windows as the access counters above.
	 */
	@Column(name = "`LASTHOURPUBLISHVODCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long lastHourPublishVodCount; // 最近一个小时新增的视频数
	@Column(name = "`LASTDAYPUBLISHVODCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long lastDayPublishVodCount; // 上一日新增的视频数
	@Column(name = "`CURRWEEKPUBLISHVODCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long currWeekPublishVodCount; // 本周的视频发布量，按照自然周计算、即从周一到周日
	@Column(name = "`LASTWEEKPUBLISHVODCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long lastWeekPublishVodCount; // 上一周新增的视频数
	@Column(name = "`LASTMONTHPUBLISHVODCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long lastMonthPublishVodCount; // 上一月新增的视频数
	/**
	 * Play error counters; together with the two groups above, the same five windows repeat for
	 * each group.
	 */
	@Column(name = "`LASTHOURPLAYERRORCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long lastHourPlayErrorCount; // 最近一个小时出错的视频数
	@Column(name = "`LASTDAYPLAYERRORCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long lastDayPlayErrorCount; // 上一日出错的视频数
	/**
	 * Unlike its siblings, this column and its field omit "Play", so queries and mappings must use
	 * CURRWEEKERRORCOUNT and currWeekErrorCount.
	 */
	@Column(name = "`CURRWEEKERRORCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long currWeekErrorCount; // 本周的视频播放错误数，按照自然周计算、即从周一到周日
	@Column(name = "`LASTWEEKPLAYERRORCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long lastWeekPlayErrorCount; // 上一周出错的视频数
	@Column(name = "`LASTMONTHPLAYERRORCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long lastMonthPlayErrorCount; // 上一月出错的视频数

	/**
	 * No accessor validates its value; negative or decreasing counts are stored exactly as given.
	 */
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

	public long getCurrWeekCount() {
		return currWeekCount;
	}

	public void setCurrWeekCount(long currWeekCount) {
		this.currWeekCount = currWeekCount;
	}

	/**
	 * The accessors are not in field order; this current-week publish pair sits between the access
	 * counters.
	 */
	public long getCurrWeekPublishVodCount() {
		return currWeekPublishVodCount;
	}

	public void setCurrWeekPublishVodCount(long currWeekPublishVodCount) {
		this.currWeekPublishVodCount = currWeekPublishVodCount;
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

	/**
	 * This accessor pair for the current week error count is last, out of step with the other
	 * error accessors, and is named after the field, not after the play error pattern.
	 */
	public long getCurrWeekErrorCount() {
		return currWeekErrorCount;
	}

	public void setCurrWeekErrorCount(long currWeekErrorCount) {
		this.currWeekErrorCount = currWeekErrorCount;
	}

}
