/*
 * Checks a Region's name and collects every failure into one ValidationErrors: length, disallowed
 * characters and uniqueness through the video manager. The video manager must be set before
 * validate runs.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.Region;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.service.IValidator;

/**
 * @description 思路：验证失败就添加错误信息
 */
public class RegionValidator implements IValidator {
	private IMASVideoMgr videoManager;
	@Override
	public ValidationError validate(String name, String value) {
		return null;
	}

	@Override
	public ValidationErrors validate(Object object) {
		Region region = (Region) object;
		ValidationErrors errors = new ValidationErrors();
		// A null name becomes empty, so it fails the length check. Otherwise leading and trailing
		// runs of spaces, vertical bars and ideographic spaces are stripped.
		String name = region.getName() == null ? "" : region.getName().trim().replaceAll("(^[ |\u3000]*|[ |\u3000]*$)", "");

		if (!StringHelper.limitedLength(name, 1, 32)) {
			errors.error("element.name", "101", "名称不能为空或超过32个字符");
		}
		// 验证名称是否包含特殊字符
		if (RegexUtil.hasXssChar(name)) {
			errors.errorWithI18N("element.name", "bill.name.containDisallowChar");
		}
		// All three checks run for a given name, so one call can return several errors for the name.
		if (region.getName() != null && videoManager.existRegion(region)) {
			errors.error("element.name", "101", "该名称已经存在");
		}
		return errors;
	}

	@Override
	public String getName() {
		return null;
	}

	public IMASVideoMgr getVideoManager() {
		return videoManager;
	}

	public void setVideoManager(IMASVideoMgr videoManager) {
		this.videoManager = videoManager;
	}

}
