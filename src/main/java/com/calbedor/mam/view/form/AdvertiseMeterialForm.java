/*
 * Carries the advertising-material fields of an edit screen on top of a GenericForm that wraps a
 * SourceVideo. These fields are the ad type, link and user id, the out-link flag, the video, image
 * and text content, and the image's name and address in MAS. The accessors only store and return
 * values; nothing here copies them into the wrapped SourceVideo.
 */
package com.calbedor.mam.view.form;

import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.constant.AdvertiseConst;

public class AdvertiseMeterialForm extends GenericForm<SourceVideo>{
	private AdvertiseConst.adTypeEnum adType;
	private String adHref;
	private int adUserId;
	
	

	/**
	 * Kept as a String rather than a boolean, so whatever text the form posts is stored as is.
	 */
	private String isOutLink;
	private String videoContent;
	private String imgContent;
	private String imgUrlInMAS;
	private String imgName;
	
	private String charContent;
	
	public String getImgName() {
		return imgName;
	}

	public void setImgName(String imgName) {
		this.imgName = imgName;
	}

	public String getImgUrlInMAS() {
		return imgUrlInMAS;
	}

	public void setImgUrlInMAS(String imgUrlInMAS) {
		this.imgUrlInMAS = imgUrlInMAS;
	}

	public String getVideoContent() {
		return videoContent;
	}

	public void setVideoContent(String videoContent) {
		this.videoContent = videoContent;
	}

	public String getImgContent() {
		return imgContent;
	}

	public void setImgContent(String imgContent) {
		this.imgContent = imgContent;
	}

	public String getCharContent() {
		return charContent;
	}

	public void setCharContent(String charContent) {
		this.charContent = charContent;
	}

	public String getIsOutLink() {
		return isOutLink;
	}

	public void setIsOutLink(String isOutLink) {
		this.isOutLink = isOutLink;
	}

	public int getAdUserId() {
		return adUserId;
	}

	public void setAdUserId(int adUserId) {
		this.adUserId = adUserId;
	}

	public AdvertiseConst.adTypeEnum getAdType() {
		return adType;
	}

	public void setAdType(AdvertiseConst.adTypeEnum adType) {
		this.adType = adType;
	}

	public String getAdHref() {
		return adHref;
	}

	public void setAdHref(String adHref) {
		this.adHref = adHref;
	}

	/**
	 * Hands the video and the new-or-existing flag straight to GenericForm.
	 */
	public AdvertiseMeterialForm(SourceVideo element, boolean isNew) {
		super(element , isNew);
	}
 
	
}
