/*
 * Hibernate entity for MAS_VIDEOCATEGORY rows, each tying a video id to a category id and a
 * collection id, with a level, a deleted-video flag and a category DN string. Explicit
 * polymorphism means Hibernate returns these rows only to queries that name this class, not to
 * queries on a supertype. The accessors store and return values unchanged, with no range or
 * consistency checks.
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
@org.hibernate.annotations.Entity(polymorphism = PolymorphismType.EXPLICIT)
@Table(name = "MAS_VIDEOCATEGORY")
@MappedSuperclass
@GenericGenerator(name="idStrategy",strategy="native")
public class VideoCategory extends BaseEntity {
	@Column(name="`VIDEOID`")
	private int videoId;
	
	@Column(name="`CATEGORYID`")
	private int categoryId;
	
	@Column(name="`COLLECTIONID`")
	private int collectionId;
	
	/**
	 * Quoting matters most here, because LEVEL is a reserved word in some SQL dialects.
	 */
	@Column(name="`LEVEL`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int level;
	
	/**
	 * Marks whether the linked video is deleted; as a primitive it reads false on any new instance
	 * until set.
	 */
	@Column(name="`VIDEOISDELETE`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private boolean videoIsDelete;
	
	@Column(name="`CATEGORYDN`")
	private String categoryDn;
	
	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getCollectionId() {
		return collectionId;
	}

	public void setCollectionId(int collectionId) {
		this.collectionId = collectionId;
	}

	public boolean isVideoIsDelete() {
		return videoIsDelete;
	}

	public void setVideoIsDelete(boolean videoIsDelete) {
		this.videoIsDelete = videoIsDelete;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getCategoryDn() {
		return categoryDn;
	}

	public void setCategoryDn(String categoryDn) {
		this.categoryDn = categoryDn;
	}
}
