/*
 * Abstract mapped base for per-time-period count records: subclasses inherit three columns holding
 * a count, a numeric time-period value and that period's string form. The count lives in the
 * single field hourCount, which two getter/setter pairs both reach.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.AccessType;

@MappedSuperclass
public abstract class BaseSample extends BaseEntity {
	// 播放量，点击量等等。
    @Column(name = "`HOURCOUNT`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    public int hourCount;

    // 时间段值
    @Column(name = "`TIMEAREA`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    public long timeArea;

    // 时间段的字符串形式
    @Column(name = "`TIMEAREASTRING`")
    public String timeAreaString;

    
    public int getHourCount() {
		return hourCount;
	}
	public void setHourCount(int hourCount) {
		this.hourCount = hourCount;
	}
	/**
	 * Alias for getHourCount: both pairs read and write the same hourCount field and HOURCOUNT
	 * column, so setting one changes what the other returns.
	 */
	public int getPlayCount() {
        return hourCount;
    }

    public void setPlayCount(int count) {
        this.hourCount = count;
    }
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
