/*
 * Hibernate entity for MAS_VIDEOCOUNT rows holding four counters: one for the last day, one for
 * the last week, one for the last month and a total. Nothing here computes or rolls the windows
 * over; each value is set and read as a whole, so whatever refreshes them must write every counter
 * it changes.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name="MAS_VIDEOCOUNT")
@GenericGenerator(name="idStrategy",strategy="native")
public class VideoCount extends BaseEntity {

	/**
	 * Primitive ints, so a new row starts each counter at zero, and no counter can hold a value
	 * past Integer.MAX_VALUE.
	 */
	@Column(name="`LASTDAYCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int lastDayCount;
	@Column(name="`LASTWEEKCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int lastWeekCount;
	@Column(name="`LASTMONTHCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int lastMonthCount;
	@Column(name="`TOTALCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int totalCount;
	public int getLastDayCount() {
		return lastDayCount;
	}
	public void setLastDayCount(int lastDayCount) {
		this.lastDayCount = lastDayCount;
	}
	public int getLastWeekCount() {
		return lastWeekCount;
	}
	public void setLastWeekCount(int lastWeekCount) {
		this.lastWeekCount = lastWeekCount;
	}
	public int getLastMonthCount() {
		return lastMonthCount;
	}
	public void setLastMonthCount(int lastMonthCount) {
		this.lastMonthCount = lastMonthCount;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	
	
	
	
}
