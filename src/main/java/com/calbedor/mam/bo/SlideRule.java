/*
 * Maps a slide rule row of MAS_SLIDERULE holding three integer settings (status, segment count and
 * frame interval) through plain getters and setters with no range checks; each setting defaults to
 * 0.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.MappedSuperclass;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.PolymorphismType;

/**
 * Explicit polymorphism means Hibernate returns these rows only for queries that name SlideRule
 * itself, not for queries on a superclass such as BaseEntity.
 */
@Entity
@org.hibernate.annotations.Entity(polymorphism = PolymorphismType.EXPLICIT)
@Table(name = "MAS_SLIDERULE")
@MappedSuperclass
@GenericGenerator(name = "idStrategy", strategy = "native")
public class SlideRule extends BaseEntity {
	/**
	 * 是否有效
	 */
	@Column(name = "`STATUS`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int status;
	/**
	 * 片断数量
	 */
	@Column(name = "`COUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int count;
	/**
	 * 截取帧间隔
	 */
	@Column(name = "`INTERVAL`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int interval;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

}
