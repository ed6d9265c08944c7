/*
 * Maps a TV live entry in MAS_TVLIVE whose daily start and end times are held as hour:minute
 * strings. getStartTimeMillis and getEndTimeMillis turn those strings into long times for the
 * current day. They normalise the hour and append the result to today's formatted date before
 * parsing.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.constant.LiveConst;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "MAS_TVLIVE")
@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class TVLive extends BaseLive {
	
	@Column(name = "`STARTTIME`")
	private String startTime;
	
	@Column(name = "`ENDTIME`")
	private String endTime;

	@Column(name = "`ENDTYPE`")
	private LiveConst.endTypeEnum endType;
	
	@Column(name = "`VIDEOTOTAL`")
	private int videoTotal;
	
	@Column(name = "`ISENABLE`")
	private boolean isEnable;
	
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
	public int getVideoTotal() {
		return videoTotal;
	}
	public void setVideoTotal(int videoTotal) {
		this.videoTotal = videoTotal;
	}
	
	public LiveConst.endTypeEnum getEndType() {
		return endType;
	}
	public void setEndType(LiveConst.endTypeEnum endType) {
		this.endType = endType;
	}
	public boolean isEnable() {
		return isEnable;
	}

	public void setEnable(boolean isEnable ) {
		this.isEnable = isEnable;
	}
	
	/**
	 * Splits startTime on ':' and parses both parts as ints. The hour is padded to two digits but
	 * the minute is not, so '9:05' becomes '09:5:00'. A non-numeric part makes Integer.parseInt
	 * throw NumberFormatException.
	 */
	public String getSartTimeFormatHH(){
		String formatHH = null;

		int hour = Integer.parseInt(StringHelper.split(startTime, ":")[0]);
		if (hour < 10) {
			formatHH = "0" + hour;
		} else {
			formatHH = hour +"";
		}
		int min = Integer.parseInt(StringHelper.split(startTime, ":")[1]);
		return formatHH + ":" + min+":00";
	}
	
	/**
	 * Joins the first 10 characters of the formatted current time, a space and the hour string,
	 * then parses the result. The value therefore moves to a new day after midnight.
	 */
	public long getStartTimeMillis(){
		String startTimeFormat = DateUtil.formatMillis(System.currentTimeMillis())
				.substring(0, 10)
				+ " "
				+ getSartTimeFormatHH();
		 long startTimeMillis = DateUtil.formatDateTime(startTimeFormat);
		return startTimeMillis;
	}
	
	public String getEndTimeFormatHH(){
		String formatHH = null;

		int hour = Integer.parseInt(StringHelper.split(endTime, ":")[0]);
		if (hour < 10) {
			formatHH = "0" + hour;
		} else {
			formatHH = hour +"";
		}
		int min = Integer.parseInt(StringHelper.split(endTime, ":")[1]);
		return formatHH + ":" + min+":00";
	}
	
	public long getEndTimeMillis(){
		String endTimeFormat = DateUtil.formatMillis(System.currentTimeMillis())
				.substring(0, 10)
				+ " "
				+ getEndTimeFormatHH();
		 long endTimeMillis = DateUtil.formatDateTime(endTimeFormat);
		 return endTimeMillis;
	}
}
