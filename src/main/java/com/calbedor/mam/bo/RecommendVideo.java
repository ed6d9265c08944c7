/*
 * A recommended-video entity in MAS_RECOMMENDVIDEO that inherits its video fields from MASVideo.
 * Its id generator is "assigned", so ids are never generated and must be set before saving, as
 * transPV2RV does by copying the published video's id.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.utils.AssertUtil;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "MAS_RECOMMENDVIDEO")
@GenericGenerator(name = "idStrategy", strategy = "assigned")
public class RecommendVideo extends MASVideo {

	/**
	 * Does not read this; it asserts the argument is non-null, then copies ten fields (id, file
	 * and display names, title, thumbnail, category id and name, duration, fps, width) into a new
	 * instance, leaving all other inherited fields at their defaults.
	 */
	public RecommendVideo transPV2RV(PublishedVideo publishedVideo) {
		AssertUtil.notNull(publishedVideo, "publishedVideo is null!");
		RecommendVideo recommendVideo = new RecommendVideo();
		recommendVideo.setId(publishedVideo.getId());
		recommendVideo.setFileName(publishedVideo.getFileName());
		recommendVideo.setName(publishedVideo.getName());
		recommendVideo.setTitle(publishedVideo.getTitle());
		recommendVideo.setThumbName(publishedVideo.getThumbName());
		recommendVideo.setCategoryId(publishedVideo.getCategoryId());
		recommendVideo.setCategoryName(publishedVideo.getCategoryName());
		recommendVideo.setDuration(publishedVideo.getDuration());
		recommendVideo.setFps(publishedVideo.getFps());
		recommendVideo.setWidth(publishedVideo.getWidth());
		return recommendVideo;
	}
}
