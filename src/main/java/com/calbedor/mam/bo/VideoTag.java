/*
 * Hibernate entity for one tag title on a video, stored in MAS_VIDEOTAG. It is also a mapped
 * superclass with explicit polymorphism. A subclass can therefore reuse its title and video id
 * columns, while a query on VideoTag does not return subclass rows unless they are named
 * explicitly.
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
 * 视频和标签的关系: 视频上的一个标签. 发布视频时复制为 PublishedVideoTag.
 */
@Entity
@Table(name = "MAS_VIDEOTAG")
@MappedSuperclass
@org.hibernate.annotations.Entity(polymorphism = PolymorphismType.EXPLICIT)
@GenericGenerator(name = "idStrategy", strategy = "native")
public class VideoTag extends BaseEntity {
	/**
	 * 标签
	 */
	@Column(name = "`TITLE`")
	private String title;

	/**
	 * 视频ID
	 */
	@Column(name = "`VIDEOID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int videoId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * A plain int column, 0 when unset, with no check that the video exists.
	 */
	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}
}
