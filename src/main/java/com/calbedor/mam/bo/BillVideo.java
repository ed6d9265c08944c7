/*
 * Persistent link row in MAS_BILLVIDEO joining a topic to a video by their integer ids, with a
 * copy of the video title and a sort value for ordering. The ids are plain int columns, not mapped
 * associations, so nothing here checks that the referenced rows exist or that the copied title
 * matches the video.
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

@Entity
@Table(name = "MAS_BILLVIDEO")
@MappedSuperclass
@org.hibernate.annotations.Entity(polymorphism = PolymorphismType.EXPLICIT)
@GenericGenerator(name = "idStrategy", strategy = "native")
public class BillVideo extends BaseEntity{
	@Column(name = "`NAME`")
	private String name;
	
	//专题id
	@Column(name = "`BILLID`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int billId;
	
	//视频id
	@Column(name = "`VIDEOID`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int videoId;
	
	@Column(name="`VIDEOTITLE`")
	private String videoTitle;
	
	/**
	 * Ordering value within a topic, stored exactly as given; nothing here prevents two rows from
	 * sharing a value.
	 */
	@Column(name = "`SORT`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int sort;
	
	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getBillId() {
		return billId;
	}

	public void setBillId(int billId) {
		this.billId = billId;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public String getVideoTitle() {
		return videoTitle;
	}
}
