/*
 * Search-indexable video record that extends MASVideo and implements ISearchable, adding the id of
 * the MASVideo it mirrors and the subtitle text. Title and thumbnail name are redeclared as
 * columns of its own, each with length 10 * 1024 * 1024 = 10485760, and the overriding accessors
 * read and write only these fields.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.searcher.ISearchable;

import javax.persistence.Column;

import org.hibernate.annotations.AccessType;

/**
 * 可检索的视频记录，在MASVideo基础上增加字幕等检索字段
 */
public class VideoSearchRecord extends MASVideo implements ISearchable {
	/**
	 * An int link back to the MASVideo this record mirrors, kept apart from any id inherited
	 * through MASVideo.
	 */
	@Column(name = "`MASVIDEOID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int masVideoId;

	/**
	 * 视频字幕
	 */
	@Column(name = "`SUBTITLERECORD`",length=10 * 1024 * 1024)
	private String subtitleRecord;

	@Column(name = "`TITLE`",length=10 * 1024 * 1024)
	private String title;

	@Column(name = "`THUMBNAME`",length=10 * 1024 * 1024)
	private String thumbName;

	/**
	 * Returns this class's own thumbName field, not any value MASVideo keeps for the same
	 * property.
	 */
	@Override
	public String getThumbName() {
		return thumbName;
	}

	@Override
	public void setThumbName(String thumbName) {
		this.thumbName = thumbName;
	}

	/**
	 * Likewise returns only this class's title field, so a title MASVideo holds on its own is not
	 * seen through this accessor.
	 */
	@Override
	public String getTitle() {
		return this.title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	public int getMasVideoId() {
		return masVideoId;
	}

	/**
	 * @param masVideoId
	 *            The masVideoId to set.
	 */
	public void setMasVideoId(int masVideoId) {
		this.masVideoId = masVideoId;
	}

	/**
	 * @return Returns the subtitleRecord.
	 */
	public String getSubtitleRecord() {
		return subtitleRecord;
	}

	/**
	 * @param subtitleRecord
	 *            The subtitleRecord to set.
	 */
	public void setSubtitleRecord(String subtitleRecord) {
		this.subtitleRecord = subtitleRecord;
	}
	
}
