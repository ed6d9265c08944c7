/*
 * Validates a video server form: the object is cast to VideoServerForm and passed to the video
 * server manager, which returns the errors. Single-field validation always returns null.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.mam.manager.IVideoServerManager;
import com.calbedor.mam.service.IValidator;
import com.calbedor.mam.view.form.VideoServerForm;

/**
 * 视频服务器验证器
 * 
 * 
 */
public class VideoServerValidator implements IValidator {
	private IVideoServerManager videoServerManager;

	public String getName() {
		return "VideoServerValidator";
	}

	public ValidationErrors validate(Object object) {
		// Any object that is not a VideoServerForm throws ClassCastException here.
		VideoServerForm serverForm = (VideoServerForm) object;
		return videoServerManager.validate(serverForm);
	}

	public ValidationError validate(String name, String value) {
		return null;
	}

	public void setVideoServerManager(IVideoServerManager videoServerManager) {
		this.videoServerManager = videoServerManager;
	}
}
