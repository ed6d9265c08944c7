package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * <ul>
 * 本对象的作用是：<br />
 * MAS_SUBJECTVIDEO(SubjectVideo) 专题与视频的关联表。
 * </ul>
 */
@Entity
@Table(name = "MAS_SUBJECTVIDEO")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class SubjectVideo extends BaseEntity {
	@Column(name = "`NAME`")
	private String name;

	/**
	 * Plain id columns link a Subject to a video. No association is mapped, so this entity does
	 * not check that either id exists.
	 */
	@Column(name = "`SUBJECTID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int subjectId;

	@Column(name = "`VIDEOID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int videoId;

	/**
	 * An int column, so it is 0 until set. Rows saved without a value all share sort 0.
	 */
	@Column(name = "`SORT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int sort;

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the subjectId
	 */
	public int getSubjectId() {
		return subjectId;
	}

	/**
	 * @param subjectId the subjectId to set
	 */
	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	/**
	 * @return the videoId
	 */
	public int getVideoId() {
		return videoId;
	}

	/**
	 * @param videoId the videoId to set
	 */
	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	/**
	 * @return the sort
	 */
	public int getSort() {
		return sort;
	}

	/**
	 * @param sort the sort to set
	 */
	public void setSort(int sort) {
		this.sort = sort;
	}
	
}
