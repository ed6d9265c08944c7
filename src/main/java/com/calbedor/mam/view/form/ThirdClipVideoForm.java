/*
 * Form bean for a clip's fields. Only the new-or-edit flag is fixed when the form is built, and
 * every other field is filled through its setter.
 */
package com.calbedor.mam.view.form;

import com.calbedor.mam.constant.VideoConst;

/**
 * 第三方系统新建或编辑视频片段的表单: 片段的元数据及在原视频中的起止时间(秒).
 */
public class ThirdClipVideoForm {
	/**
	 * Final with no setter, so form binding cannot change whether the form creates or edits.
	 */
	private final boolean newForm;
	private String title;
	private String tag;
	private String people;
	private String intro;
	/**
	 * Primitive doubles default to 0, so unbound start and end times read as 0 rather than null.
	 */
	private double startTime;
	private double endTime;
	/**
	 * Stays null until it is set.
	 */
	private VideoConst.CreatedManner createType;

	public ThirdClipVideoForm(boolean isNew) {
		this.newForm = isNew;
	}

	public boolean isNewForm() {
		return newForm;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getPeople() {
		return people;
	}

	public void setPeople(String people) {
		this.people = people;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public double getStartTime() {
		return startTime;
	}

	public void setStartTime(double startTime) {
		this.startTime = startTime;
	}

	public double getEndTime() {
		return endTime;
	}

	public void setEndTime(double endTime) {
		this.endTime = endTime;
	}

	public VideoConst.CreatedManner getCreateType() {
		return createType;
	}

	public void setCreateType(VideoConst.CreatedManner createType) {
		this.createType = createType;
	}
}
