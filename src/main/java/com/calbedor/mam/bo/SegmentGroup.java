/*
 * Maps a row of MAS_SEGMENTGROUP: a titled group on one video. The group links to the video only
 * through the numeric parentVideoId, with no mapped relation, and segments likewise point back to
 * a group by their own groupId.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * 特征段落组: 一个视频上的一组段落.
 */
@Entity
@Table(name = "MAS_SEGMENTGROUP")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class SegmentGroup extends BaseEntity {
	/**
	 * 标题
	 */
	@Column(name = "`TITLE`")
	private String title;

	/**
	 * 所属视频ID
	 */
	@Column(name = "`PARENTVIDEOID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int parentVideoId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getParentVideoId() {
		return parentVideoId;
	}

	public void setParentVideoId(int parentVideoId) {
		this.parentVideoId = parentVideoId;
	}
}
