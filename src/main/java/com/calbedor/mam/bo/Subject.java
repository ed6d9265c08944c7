/*
 * Maps a subject (a themed collection of videos) to MAS_SUBJECT, holding its name, video total,
 * play count and thumbnail path. It implements IStatDynamicRecordable so a subject can be the
 * target of a user-action record. For that it offers its name as title and its logo URL as image,
 * with an empty category name and DN and a category id of 0. The logo falls back to a fixed
 * default image when no thumbnail path is stored.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.statistics.IStatDynamicRecordable;
import com.calbedor.mam.view.util.UrlHelper;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * <ul>
 * 本对象的作用是：<br />
 * <li>Subject(MAS_SUBJECT) 专题实体。</li>
 * </ul>
 */
@Entity
@Table(name = "MAS_SUBJECT")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class Subject extends BaseEntity implements IStatDynamicRecordable {
	/**
	 * Fallback image path used by getSubjectLogoUrl when thumbUrl is empty.
	 */
	static final String DEFAULTTHUMBURL = "/mas/image/status/defaultVideoThumb.png";


	@Column(name = "`NAME`")
	private String name;

	@Column(name = "`VIDEOSTOTAL`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int videosTotal;


	@Column(name = "`PLAYCOUNT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int playCount;

	/**
	 * 图标路径
	 */
	@Column(name = "`THUMBURL`")
	private String thumbUrl;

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
	 * @return the videosTotal
	 */
	public int getVideosTotal() {
		return videosTotal;
	}

	/**
	 * @param videosTotal the videosTotal to set
	 */
	public void setVideosTotal(int videosTotal) {
		this.videosTotal = videosTotal;
	}

	/**
	 * A subject has no main category, so the statistics record gets an empty string.
	 */
	@Override
	public String getUserDynamicMainCategoryName() {
		return "";
	}

	@Override
	public String getCateoryDn() {
		return "";
	}

	public int getPlayCount() {
		return playCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	/**
	 * Fixed at 0 because a subject has no parent category.
	 */
	@Override
	public int getPCategoryId() {
		return 0;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getDefaultThumbUrl() {
		return DEFAULTTHUMBURL;
	}

	/**
	 * Returns thumbUrl as stored, for example "/img/s1.png". It returns DEFAULTTHUMBURL instead
	 * when StringHelper.isEmpty reports thumbUrl as empty.
	 */
	public String getSubjectLogoUrl(){
		if (StringHelper.isEmpty(getThumbUrl())) {
			return getDefaultThumbUrl();
		}
		return this.thumbUrl;
	}

	@Override
	public String getTitle() {
		return getName();
	}

	/**
	 * The urlHelper argument is ignored; the path comes from getSubjectLogoUrl unchanged.
	 */
	@Override
	public String getImgPath(UrlHelper urlHelper) {
		return getSubjectLogoUrl();
	}
}
