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
 * MAS_SUBTITLEITEM(SubtitleItem) 字幕条目，关联视频与字幕文件。
 * </ul>
 */
@Entity
@Table(name = "MAS_SUBTITLEITEM")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class SubtitleItem extends BaseEntity {
	/**
	 * Plain id columns tie an item to a video and to a SubtitleFile. No association is mapped, so
	 * neither id is checked here.
	 */
	@Column(name = "`VIDEOID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int videoId;

	/**
	 * 字幕文件ID
	 */
	@Column(name = "`FILEID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int fileId;

	/**
	 * 字幕标题ID
	 */
	@Column(name = "`TITLEID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int titleId;

	/**
	 * 开始时间
	 */
	@Column(name = "`STARTTIME`")
	private String startTime;

	/**
	 * 结束时间
	 */
	@Column(name = "`ENDTIME`")
	private String endTime;

	/**
	 * 内容
	 */
	@Column(name = "`CONTENT`")
	private String content;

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
	 * @return the titleId
	 */
	public int getTitleId() {
		return titleId;
	}

	/**
	 * @param titleId the titleId to set
	 */
	public void setTitleId(int titleId) {
		this.titleId = titleId;
	}

	/**
	 * @return the startTime
	 */
	public String getStartTime() {
		return startTime;
	}

	/**
	 * @param startTime the startTime to set
	 */
	public void setStartTime(String startTime) {
		// Kept as text exactly as given. No time format is checked, and sorting on this column
		// orders characters, not times.
		this.startTime = startTime;
	}

	/**
	 * @return the endTime
	 */
	public String getEndTime() {
		return endTime;
	}

	/**
	 * @param endTime the endTime to set
	 */
	public void setEndTime(String endTime) {
		// Not compared with startTime, so an end earlier than the start is accepted.
		this.endTime = endTime;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	public int getFileId() {
		return fileId;
	}

	/**
	 * Expected to hold the id of a SubtitleFile. It is not checked against an existing file.
	 */
	public void setFileId(int fileId) {
		this.fileId = fileId;
	}
}
