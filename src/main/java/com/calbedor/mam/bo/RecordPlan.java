/*
 * Stores a live channel's recording schedule and works out two things from it: whether the current
 * local time falls inside the scheduled window, and what name a recording started now should get.
 * isCurInTimeInterval reads the clock and passes the values to isInTimeInterval. That method
 * parses the start and end strings and picks a daily or weekly check, and both kinds reduce to the
 * inclusive comparisons isInClockTime, isCurTimeAfterStartTime and isCurTimeBeforeEndTime.
 * calcActualNameByCurTime fills the naming rule's placeholders from the clock and typeName. The
 * disabled flag is not read by either calculation.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.constant.LiveConst;

import java.util.Calendar;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 *录制计划
 */
@Entity
@Table(name = "MAS_RECORDPLAN")
@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class RecordPlan extends BaseEntity {

	
	@Column(name = "`LIVEID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int liveId;
	
	@Column(name = "`LIVENAME`")
	private String liveName;

	@Column(name = "`CATEGORYID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int categoryId;
	
	@Column(name = "`CATEGORYNAME`")
	private String categoryName;

	@Column(name = "`TYPEID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int typeId;
	
	/**
	 * Supplies the %栏目名% placeholder in generated names; a null value makes replaceRecordingName
	 * throw NullPointerException.
	 */
	@Column(name = "`TYPENAME`")
	private String typeName;

	@Column(name = "`NAMINGRULETYPE`")
	@Enumerated(EnumType.STRING)
	private LiveConst.namingRuleTypeEnum namingRuleType;	
	
	/**
	 * Template that calcActualNameByCurTime fills in; it must be non-null at that point, because
	 * replace is called on it.
	 */
	@Column(name = "`NAMEINGRULE`")
	private String namingRule;

	/**
	 * Only DAYLY and WEEKLY can lead to a match in isInTimeInterval; any other value, or null,
	 * makes every time check return false.
	 */
	@Column(name = "`FREQUENCY`")
	@Enumerated(EnumType.STRING)
	private LiveConst.FrequencyEnum frequency;
	
	/**
	 * Comma-separated Calendar.DAY_OF_WEEK numbers, 1 for Sunday through 7 for Saturday, e.g.
	 * "2,4". Weekly checks parse each entry with Integer.parseInt, so an entry with a space or
	 * other non-digit throws NumberFormatException.
	 */
	@Column(name = "`DAYOFWEEK`")
	private String dayOfWeek;
	
	/**
	 * Clock time as three colon-separated integers such as "08:30:00", and endTime uses the same
	 * form; any other number of parts makes isInTimeInterval return false, and non-numeric parts
	 * throw NumberFormatException.
	 */
	@Column(name = "`STARTTIME`")
	private String startTime;
	
	@Column(name = "`ENDTIME`")
	private String endTime;

	@Column(name = "`INTRO`", length=1024)
	private String intro;
	
	/**
	 * Stored by enum constant name, so renaming a constant leaves existing rows without a matching
	 * value.
	 */
	@Column(name = "`STUTUS`")
	@Enumerated(EnumType.STRING)
	private LiveConst.recordStatusEnum status;
	
	//开始时间和结束时间是否时间跨度跨天
	@Column(name = "`ISNEXTDAY`")
	private String isNextDay;

	//录制计划是否被禁用，即不参与自动录制
	@Column(name = "`DISABLED`")
	private boolean disabled;

	public String getIsNextDay() {
		return isNextDay;
	}

	public void setIsNextDay(String isNextDay) {
		this.isNextDay = isNextDay;
	}

	/**
	 * Formats the current millis into separate date and time strings with DateUtil, then
	 * substitutes them together with typeName into namingRule.
	 */
	public String calcActualNameByCurTime(){
		String date = DateUtil.formatMillis2Date(System.currentTimeMillis());
		String time = DateUtil.formatMillis2Time(System.currentTimeMillis());
		String curRecordingName = replaceRecordingName(namingRule, date, time, typeName);
		return curRecordingName;
	}
	
	/**
	 * String.replace swaps every occurrence, and a placeholder missing from the rule leaves that
	 * part unchanged; time must have at least five characters. Example: rule "%栏目名%-%开始时间%",
	 * typeName "新闻" and time "08:30:15" give "新闻-08:30".
	 */
	String replaceRecordingName(String namingRule, String date, String time, String typeName){
		// 依次替换命名规则中的 %栏目名%、%日期%、%开始时间%（取时间的前5位，即 时:分）
		String curRecordingName = namingRule.replace("%栏目名%", typeName)
					.replace("%日期%", date)
					.replace("%开始时间%", time.substring(0,5));
		return curRecordingName;
	}
	
	/**
	 * 判断当前录制计划是否在录制计划规定的时间范围内，包括日期，时间
	 * @return
	 */
	public boolean isCurInTimeInterval(){
		// Uses the default time zone; DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, the
		// same numbering that dayOfWeek stores.
		Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
		int sec = ca.get(Calendar.SECOND);//获取秒 
		int minute = ca.get(Calendar.MINUTE);//获取分钟 
		int hour = ca.get(Calendar.HOUR_OF_DAY);//获取小时 
		int nowDayInWeek = ca.get(Calendar.DAY_OF_WEEK);

		return isInTimeInterval(sec, minute, hour, nowDayInWeek, startTime, endTime, dayOfWeek, frequency, isNextDay);
	}

	@Override
	public String toString() {
		// Identifies the instance by simple class name and hex hash code, then adds id, liveId and
		// the window; dayOfWeek is shown only when it is non-empty.
		StringBuilder builder = new StringBuilder();
		builder.append("[").append(this.getClass().getSimpleName()).append("@").append(Integer.toHexString(hashCode()));
		builder.append(", id=").append(this.getId());
		builder.append(", liveId=").append(this.liveId);
		builder.append(", from ").append(startTime).append(" to ").append(endTime);
		if(StringHelper.isNotEmpty(dayOfWeek)){
			builder.append(", dayOfWeek=").append(dayOfWeek);
		}
		builder.append("]");
		return builder.toString();
	}

	/**
	 *判断当前时间是否录制计划规定的时间范围内，包括日期，时间
	 * @param sec 当前时间的秒
	 * @param minute 当前时间的分
	 * @param hour 当前时间的时
	 * @param nowDayInWeek 今天是星期几
	 * @param startTime 录制计划开始时间
	 * @param endTime 录制计划结束时间
	 * @param dayOfWeek 录制计划时间跨度的星期
	 * @param frequency 录制计划频率
	 * @param isNextDay 录制计划开始时间和结束时间是否时间跨度跨天
	 * @return
	 */
	boolean isInTimeInterval(int sec, int minute, int hour, int nowDayInWeek, String startTime, String endTime, String dayOfWeek, LiveConst.FrequencyEnum frequency, String isNextDay) {
		String startSplits[] = startTime.split(":");
		String endSplits[] = endTime.split(":");
		// A missing or extra part, e.g. "08:30", means there is no valid window, so the plan
		// matches no time.
		if(startSplits.length != 3 || endSplits.length != 3){
			return false;
		}
		
		int startHour = Integer.parseInt(startSplits[0]);
		int startMinute = Integer.parseInt(startSplits[1]);
		int startSec = Integer.parseInt(startSplits[2]);
		
		int endHour = Integer.parseInt(endSplits[0]);
		int endMinute = Integer.parseInt(endSplits[1]);
		int endSec = Integer.parseInt(endSplits[2]);
		
		if(LiveConst.FrequencyEnum.DAYLY == frequency){ // 按天录制
			if("true".equals(isNextDay)){
				// For a window that crosses midnight, now is inside when it is not strictly
				// between end and start. End is moved one second later and start one second
				// earlier so both boundaries stay inside. The seconds may become 60 or -1, which
				// works because all comparisons are numeric. Example: 22:00:00 to 02:00:00 checks
				// the complement 02:00:01 to 22:00:-1. At 23:10:00 the hour passes 22, so the
				// result is true; at 12:00:00 it is false.
				return !isInClockTime(sec, minute, hour, endHour,endMinute,endSec + 1, startHour, startMinute, startSec - 1);
			}else{
				// Any isNextDay other than "true", null included, is treated as a same-day window
				// with both ends included.
				return isInClockTime(sec, minute, hour, startHour, startMinute, startSec, endHour, endMinute, endSec);
			}
		}else if(LiveConst.FrequencyEnum.WEEKLY == frequency){ // 按周录制
			// A null list yields false, but an empty string would reach parseInt as "" and throw
			// NumberFormatException.
			if(dayOfWeek == null){
				return false;
			}
			String[] weeks = dayOfWeek.split(",");
			if("true".equals(isNextDay)){
				return isInWeekTimeNextDay(weeks, nowDayInWeek, sec, minute, hour,
						startHour, startMinute, startSec, endHour, endMinute, endSec);
			}else if("false".equals(isNextDay)){
				// Unlike the daily branch, a weekly plan whose isNextDay is neither "true" nor
				// "false", null included, falls through to false.
				return isInWeekTimeOneDay(weeks, nowDayInWeek, sec, minute, hour,
						startHour, startMinute, startSec, endHour, endMinute, endSec);
			}
		}
		
		return false;
	}
	
	/**
	 *判断当前时间是否录制计划规定的时间范围内，开始时间和结束时间时间跨度可跨两天，包括周，日期，时间
	 * @param weeks 录制计划时间跨度的星期
	 * @param nowDayInWeek 今天是星期几
	 * @param sec 当前时间的秒
	 * @param minute 当前时间的分
	 * @param hour 当前时间的时
	 * @param startHour 开始时间的小时
	 * @param startMinute 开始时间的分
	 * @param startSec 开始时间的秒
	 * @param endHour 结束时间的小时
	 * @param endMinute 结束时间的分
	 * @param endSec 结束时间的秒
	 * @return
	 */
	private boolean isInWeekTimeNextDay(String[] weeks, int nowDayInWeek,
			int sec, int minute, int hour, int startHour, int startMinute,
			int startSec, int endHour, int endMinute, int endSec) {
		// 只要有一个星期再开始时间和结束时间的时间跨度之内，该时间就是在录制了计划的时间范围内
		for (int i = 0; i < weeks.length; i++) {
			int dayWeek = Integer.parseInt(weeks[i]);
			if(nowDayInWeek == dayWeek){ // 在开始时间后面
				if(!isCurTimeAfterStartTime(sec, minute, hour, startHour, startMinute, startSec)){
					// A failed check does not end the loop, because another listed day may still
					// cover the current time through its next-day part.
					continue;
				}
				return true;
			}
			else if(nowDayInWeek == (dayWeek == 7 ? 1 : (dayWeek + 1))){ // 在结束时间前面
				if(!isCurTimeBeforeEndTime(sec, minute, hour, endHour, endMinute, endSec)){
					continue;
				}
				return true;
			}
		}
		return false;
	}

	/**
	 *判断当前时间是否录制计划规定的时间范围内，开始时间和结束时间同一天，包括周，日期，时间
	 * @param weeks 录制计划时间跨度的星期
	 * @param nowDayInWeek 今天是星期几
	 * @param sec 当前时间的秒
	 * @param minute 当前时间的分
	 * @param hour 当前时间的时
	 * @param startHour 开始时间的小时
	 * @param startMinute 开始时间的分
	 * @param startSec 开始时间的秒
	 * @param endHour 结束时间的小时
	 * @param endMinute 结束时间的分
	 * @param endSec 结束时间的秒
	 * @return
	 */
	private boolean isInWeekTimeOneDay(String[] weeks, int nowDayInWeek,
			int sec, int minute, int hour, int startHour, int startMinute,
			int startSec, int endHour, int endMinute, int endSec) {
		// 只要有一个星期再开始时间和结束时间的时间跨度之内，该时间就是在录制了计划的时间范围内
		for (int i = 0; i < weeks.length; i++) {
			int dayWeek = Integer.parseInt(weeks[i]);
			// Only entries equal to today count, and the whole window lies within that day with
			// both ends included; duplicate entries just repeat the same check.
			if(dayWeek == nowDayInWeek){
				if(!isInClockTime(sec, minute, hour, startHour, startMinute, startSec, endHour, endMinute, endSec)){
					continue;
				}
				return true;
			}
		}
		return false;
	}
    
	/**
	 * 判断当前时间在结束时间之前
	 * @param sec 当前秒
	 * @param minute 当前分
	 * @param hour 当前时
	 * @param endHour 结束时
	 * @param endMinute 结束分
	 * @param endSec 结束秒
	 * @return
	 */
    public boolean isCurTimeBeforeEndTime(int sec, int minute, int hour, 
			int endHour, int endMinute, int endSec) {
    	// Compares hour, then minute, then second, so a time equal to the end counts as before it;
    	// e.g. end 01:00:00 accepts 01:00:00 but not 01:00:01.
    	if(hour < endHour){
			return true;
		}else if(hour == endHour){
			if(minute <= endMinute){
				if(minute == endMinute){
					if(sec <= endSec){
						return true;
					}
					return false;
				}
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * 判断当前时间在开始时间之后
	 * @param sec 当前秒
	 * @param minute 当前分
	 * @param hour 当前时
	 * @param startHour 开始时
	 * @param startMinute 开始分
	 * @param startSec 开始秒
	 * @return
	 */
	public boolean isCurTimeAfterStartTime(int sec, int minute, int hour,
			int startHour, int startMinute, int startSec) {
		// Mirror of isCurTimeBeforeEndTime: start 22:00:00 accepts 22:00:00 and 23:00:00 but not
		// 21:59:59.
		if(hour > startHour){
			return true;
		}else if(hour == startHour){
			if(minute >= startMinute){
				if(minute == startMinute){
					if(sec>= startSec){
						return true;
					}
					return false;
				}
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 *判断当前时间是否在开始时间和结束时间之间
	 * @param sec 当前秒
	 * @param minute 当前分
	 * @param hour 当前时
	 * @param startHour 开始时
	 * @param startMinute 开始分
	 * @param startSec 开始秒
	 * @param endHour 结束时
	 * @param endMinute 结束分
	 * @param endSec 结束秒
	 * @return
	 */
	boolean isInClockTime(int sec, int minute, int hour, 
			int startHour, int startMinute, int startSec, 
			int endHour, int endMinute, int endSec) {
		// Inclusive at both ends, and assumes start is not after end. When startHour exceeds
		// endHour, every hour fails this first test, which is why the midnight-crossing daily case
		// checks the complement instead.
		if(hour < startHour || hour > endHour){
			return false;
		}
		if(startHour == endHour){
			if(minute < startMinute || minute > endMinute){
				return false;
			}
			if(startMinute == endMinute){
				if(sec < startSec || sec > endSec){
					return false;
				}
				return true;
			}
			// 以下属于正常情况 / startMinute != endMinute
			if(minute == startMinute){ // endMinute != startMinute
				if(sec < startSec){
					return false;
				}
				return true;
			}
			if(minute == endMinute){ // endMinute != startMinute
				if(sec > endSec){
					return false;
				}
				return true;
			}
			return true; // endMinute != startMinute && startMinute改变后minute在中间的情况。
		}else if(hour == endHour){// startHour != endHour
			if(minute > endMinute){
				return false;
			}
			if(minute == endMinute){// / startHour != endHour && endMinute != startMinute
				if(sec > endSec){
					return false;
				}
				return true;
			}
			return true; // endHour == hour，minute < endMinute，startHour != endHour
		}else if(hour == startHour){ // startHour != endHour
			if(minute < startMinute){
				return false;
			}
			if(minute == startMinute){// startMinute != endMinute &&startHour != endHour
				if(sec < startSec){
					return false;
				}
				return true;
			}
			return true; // startMinute != endMinute
		}
		return true; // startHour != endHour && hour在中间的情况
	}

	public int getLiveId() {
		return liveId;
	}

	public void setLiveId(int liveId) {
		this.liveId = liveId;
	}


	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getNamingRule() {
		return namingRule;
	}

	public void setNamingRule(String namingRule) {
		this.namingRule = namingRule;
	}

	public LiveConst.FrequencyEnum getFrequency() {
		return frequency;
	}

	public void setFrequency(LiveConst.FrequencyEnum recordingFrequency) {
		this.frequency = recordingFrequency;
	}

	public String getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(String dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getLiveName() {
		return liveName;
	}

	public void setLiveName(String liveName) {
		this.liveName = liveName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}


	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public LiveConst.recordStatusEnum getStatus() {
		return status;
	}

	public void setStatus(LiveConst.recordStatusEnum status) {
		this.status = status;
	}

	public LiveConst.namingRuleTypeEnum getNamingRuleType() {
		return namingRuleType;
	}

	public void setNamingRuleType(LiveConst.namingRuleTypeEnum namingRuleType) {
		this.namingRuleType = namingRuleType;
	}
	
	/**
	 * Replaces each digit with a weekday label using Calendar numbering, 1 being Sunday, and keeps
	 * the separators, so "2,4" becomes "周一,周三". The labels contain no digits, so later
	 * replacements cannot change earlier ones. If StringHelper.isNotEmpty rejects the value, the
	 * result is null.
	 */
	public String getDayOfWeekDesc(){
		String desc = null;
		if(StringHelper.isNotEmpty(dayOfWeek)){
			desc = dayOfWeek
				.replaceAll("1", "周日")
				.replaceAll("2", "周一")
				.replaceAll("3", "周二")
				.replaceAll("4", "周三")
				.replaceAll("5", "周四")
				.replaceAll("6", "周五")
				.replaceAll("7", "周六");
		}
			
		return desc;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
}
