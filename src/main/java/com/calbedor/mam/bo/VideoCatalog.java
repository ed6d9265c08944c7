/*
 * Hibernate entity holding one catalog record of a video in MAS_VIDEOCATALOG: the video's int id
 * plus seven free-text metadata columns, each behind a plain getter and setter pair. Because the
 * catalog form binds these fields by property name, renaming a property or its accessors changes
 * what the form reads and writes.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * 视频的编目记录. 除 videoId 外的字段是 CatalogService 内置的编目元数据(area, language, identifier, title,
 * description, source, publisher), 编目表单以 element.字段名 绑定它们.
 */
@Entity
@Table(name = "MAS_VIDEOCATALOG")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class VideoCatalog extends BaseEntity {
	/** 视频ID */
	@Column(name = "`VIDEOID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int videoId;

	/** 地区 */
	@Column(name = "`AREA`")
	private String area;

	/** 语言 */
	@Column(name = "`LANGUAGE`")
	private String language;

	/** 关键词 */
	@Column(name = "`IDENTIFIER`")
	private String identifier;

	/** 标题 */
	@Column(name = "`TITLE`")
	private String title;

	/** 说明 */
	@Column(name = "`DESCRIPTION`")
	private String description;

	/** 来源 */
	@Column(name = "`SOURCE`")
	private String source;

	/** 出版者 */
	@Column(name = "`PUBLISHER`")
	private String publisher;

	/**
	 * The video id is an int with no association mapping, so nothing here ties it to an existing
	 * video, and it is 0 when unset.
	 */
	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Overrides the inherited getDescription, so any caller holding this object as its base type
	 * gets the catalog's DESCRIPTION column.
	 */
	@Override
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
}
