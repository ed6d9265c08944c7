/*
 * Validates an import record by casting the object to ImportRecord and delegating to the injected
 * video import manager, returning its errors unchanged. Single-field validation returns null, and
 * the validator registers as importJobValidator. The manager must be set before validate is
 * called.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.mam.bo.ImportRecord;
import com.calbedor.mam.manager.IVideoImportManager;
import com.calbedor.mam.service.IValidator;

/**
 * 导入作业校验器
 */
public class ImportRecordValidator implements IValidator {
	
	// 导入作业管理对象
	private IVideoImportManager videoImportManager;
	
	@Override
	public String getName() {
		return "importJobValidator";
	}

	@Override
	public ValidationErrors validate(Object object) {
		return videoImportManager.validate((ImportRecord) object);
	}

	@Override
	public ValidationError validate(String name, String value) {
		return null;
	}

	public IVideoImportManager getVideoImportManager() {
		return videoImportManager;
	}

	public void setVideoImportManager(IVideoImportManager videoImportManager) {
		this.videoImportManager = videoImportManager;
	}

}
