/*
 * Checks a Sample's title for blankness, forbidden punctuation and an existing duplicate, and
 * collects every failure under element.title with code 101.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.Sample;
import com.calbedor.mam.manager.ISampleManager;
import com.calbedor.mam.service.IValidator;

public class SampleValidator implements IValidator{
	private ISampleManager sampleManager;
	
	public void setSampleManager(ISampleManager sampleManager) {
		this.sampleManager = sampleManager;
	}
	
	public ValidationErrors validate(Object object) {
		Sample sample = (Sample) object;
		ValidationErrors errors = new ValidationErrors();
		// A null title becomes empty. After trim, the pattern also strips leading and trailing
		// runs of spaces, full-width spaces and '|', so a title made only of full-width spaces
		// counts as empty.
		String s = sample.getTitle() == null ? "" : sample.getTitle().trim().replaceAll("(^[ |　]*|[ |　]*$)", "");
		if ( StringHelper.isEmpty(s)) {
			errors.error("element.title", "101", "名称不能为空");
		}else if (RegexUtil.hasCharOfStr2(sample.getTitle(), "\"'\\/<>@#$%^&*;:+")) {
			errors.error("element.title", "101","名称中不能含有'和\"以及<>#$%^&*+;:等特殊字符");
		}
		// This check runs apart from the checks above, so one title can yield two errors.
		if (sample.getTitle() != null && sampleManager.existSample(sample)) {
			errors.error("element.title", "101", "该名称已经存在");
		}
		return errors;
	}

	@Override
	public ValidationError validate(String name, String value) {
		return null;
	}

	@Override
	public String getName() {
		return null;
	}


}
