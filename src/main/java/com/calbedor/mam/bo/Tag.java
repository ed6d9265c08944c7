/*
 * Maps a tag row in MAS_TAG holding a title and two usage counts: the total number of linked lives
 * and the number of those already published. The counts are long columns set only through setters.
 * Nothing here increments them or keeps the published count at or below the total.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * @Description  数据库Tag表对应对象
 */
@Entity
@Table(name = "MAS_TAG")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class Tag extends BaseEntity{

	/**
	 * Unlike the two counts, the title has no field-level accessor annotation, so it uses
	 * Hibernate's default access.
	 */
	@Column(name="`TITLE`")
	private String title;
	
	/**
	 *  所有关联的直播的总数
	 */
	@Column(name="`USEDCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long usedCount;
	
	/**
	 * 已经上架的直播的关联总数
	 */
	@Column(name="`PUBLISHEDUSEDCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private long publishedUsedCount;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getUsedCount() {
		return usedCount;
	}

	public void setUsedCount(long usedCount) {
		this.usedCount = usedCount;
	}

	public long getPublishedUsedCount() {
		return publishedUsedCount;
	}

	public void setPublishedUsedCount(long publishedUsedCount) {
		this.publishedUsedCount = publishedUsedCount;
	}

	
	
	
}
