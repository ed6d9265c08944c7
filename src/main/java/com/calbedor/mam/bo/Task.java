/*
 * Persists one scheduled job in MAS_TASK: the class to run and its group, a time window from
 * beginTime to endTime, cron-like fields from second to year, and a repeat count and interval. The
 * window is stored in milliseconds while the form works with text. The *View getters and setters
 * convert between the two forms, using 0 and the empty string to mean "not set" on each side.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;
import com.calbedor.dev4.jdk16.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * 计划任务: 任务的类、分组、执行时间(类似cron的各个字段)、重复方式和状态.
 */
@Entity
@Table(name = "MAS_TASK")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class Task extends BaseEntity {
	/** 任务名称 */
	@Column(name = "`NAME`")
	private String name;

	/** 中文名称 */
	@Column(name = "`CNAME`")
	private String cname;

	/** 工作组 */
	@Column(name = "`GROUP`")
	private String group;

	/** 任务类型 */
	@Column(name = "`TYPE`")
	private String type;

	/** 任务的类名 */
	@Column(name = "`CLASSNAME`")
	private String className;

	/** 任务说明 */
	@Column(name = "`DESC`")
	private String desc;

	/** 开始时间(毫秒) */
	@Column(name = "`BEGINTIME`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long beginTime;

	/** 结束时间(毫秒), 小于等于0表示不结束 */
	@Column(name = "`ENDTIME`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long endTime;

	/**
	 * The cron-like fields from second to year are plain ints with no range check here, so 0 is
	 * both a valid value and what an unset field holds.
	 */
	@Column(name = "`SECOND`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int second;

	@Column(name = "`MINUTE`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int minute;

	@Column(name = "`HOUR`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int hour;

	@Column(name = "`DAYOFMONTH`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int dayOfMonth;

	@Column(name = "`MONTH`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int month;

	@Column(name = "`DAYOFWEEK`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int dayOfWeek;

	@Column(name = "`YEAR`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int year;

	/** 重复次数, -1 表示不限 */
	@Column(name = "`REPEATCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int repeatCount;

	/** 重复间隔(毫秒) */
	@Column(name = "`REPEATINTERVAL`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long repeatInterval;

	/** 是否周期执行 */
	@Column(name = "`CYCLEFLAG`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int cycleFlag;

	/** 状态, 见 TaskStatus */
	@Column(name = "`STATUS`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int status;

	/**
	 * Begin time as "yyyy-MM-dd HH:mm:ss"; "" when not set.
	 */
	public String getBeginTimeView() {
		// For example, setBeginTimeView("") stores 0 and this method then returns "" again, so a
		// blank form field round-trips; a negative beginTime also shows as "".
		return formatTime(beginTime);
	}

	/**
	 * End time as "yyyy-MM-dd HH:mm:ss"; "" when the task has no end.
	 */
	public String getEndTimeView() {
		return formatTime(endTime);
	}

	/** The task form's begin time, "yyyy-MM-dd HH:mm:ss"; empty for none. */
	public void setBeginTimeView(String beginTimeView) {
		// Blank or all-space text becomes 0; any other text is trimmed and parsed by
		// DateUtil.formatDate2Millis, and the result is stored as is.
		this.beginTime = parseTime(beginTimeView);
	}

	/** The task form's end time, "yyyy-MM-dd HH:mm:ss"; empty for no end. */
	public void setEndTimeView(String endTimeView) {
		this.endTime = parseTime(endTimeView);
	}

	/**
	 * Shared by both view setters. Null or whitespace-only input maps to 0, the stored value for
	 * "none", so the form can clear a time; only non-blank text reaches DateUtil.
	 */
	private static long parseTime(String view) {
		return view == null || view.trim().isEmpty() ? 0 : DateUtil.formatDate2Millis(view.trim());
	}

	private static String formatTime(long millis) {
		// Creates a new SimpleDateFormat on each call, because that class keeps state while
		// formatting and one instance must not be shared across threads. It uses the JVM's default
		// time zone, so the time shown depends on the server's zone.
		return millis <= 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getDayOfMonth() {
		return dayOfMonth;
	}

	public void setDayOfMonth(int dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	/**
	 * A value of -1 means unlimited; other negative values are not rejected here.
	 */
	public int getRepeatCount() {
		return repeatCount;
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	/**
	 * Milliseconds, like beginTime and endTime; for example, 3600000 repeats hourly.
	 */
	public long getRepeatInterval() {
		return repeatInterval;
	}

	public void setRepeatInterval(long repeatInterval) {
		this.repeatInterval = repeatInterval;
	}

	/**
	 * An int flag rather than a boolean; nothing here limits it to 0 or 1.
	 */
	public int getCycleFlag() {
		return cycleFlag;
	}

	public void setCycleFlag(int cycleFlag) {
		this.cycleFlag = cycleFlag;
	}

	/**
	 * Int code whose values come from TaskStatus; nothing here checks that it is one of them.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
