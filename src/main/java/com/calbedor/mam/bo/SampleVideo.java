/*
 * Maps a row of MAS_SAMPLEVIDEO that ties a sample id to a video id, with a title, the sample's
 * name and a processing status. toJSON and fromJSON give it its IJsonable form, but the two
 * directions do not carry the same fields.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;
import com.calbedor.mam.util.JSONHelper;
import com.calbedor.mam.view.servlet.clip.IJsonable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "MAS_SAMPLEVIDEO")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class SampleVideo extends BaseEntity implements IJsonable {
	/**
	 * status starts at 0, STATUS_WAITING, until set; setStatus accepts any int without checking it
	 * against these codes.
	 */
	public static final int STATUS_WAITING = 0;//等待
	public static final int STATUS_PROCESSING = 1;//正在处理
	public static final int STATUS_DONE = 2;//完成
	public static final int STATUS_ERROR = 3;//错误
	@Column(name = "`SAMPLEID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int sampleId;
	@Column(name = "`VIDEOID`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int videoId;
	@Column(name = "`TITLE`")
	private String title;
	@Column(name = "`SAMPLENAME`")
	private String sampleName;
	@Column(name = "`STATUS`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private int status;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getSampleId() {
		return sampleId;
	}

	public void setSampleId(int sampleId) {
		this.sampleId = sampleId;
	}

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	/**
	 * Reads id, sampleId, videoId and title; status and sampleName keep the values they had, and
	 * the instance itself is returned.
	 */
	public Object fromJSON(String json) {
		JSONHelper helper = new JSONHelper(json);
		this.id = helper.getInt("id");
		sampleId = helper.getInt("sampleId");
		videoId = helper.getInt("videoId");
		title = helper.getString("title");
		return this;
	}

	/**
	 * Writes status but not sampleName, and the status written here is not read back by fromJSON.
	 */
	public String toJSON() {
		JSONHelper helper = new JSONHelper();
		helper.addFiled("id", id);
		helper.addFiled("sampleId", sampleId);
		helper.addFiled("videoId", videoId);
		helper.addFiled("title", title);
		helper.addFiled("status", status);
		return helper.toString();
	}

	public void setSampleName(String sampleName) {
		this.sampleName = sampleName;
	}

	public String getSampleName() {
		return sampleName;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}
