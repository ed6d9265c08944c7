/*
 * Checks a language's name: it must pass the length check from 1 to 32 after trimming, contain no
 * XSS characters, and not already exist per the video manager; every failure is added to one
 * ValidationErrors.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.Language;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.service.IValidator;

/**
 * 语言校验
 */
public class LanguageValidator implements IValidator {

	// 素材manager
	private IMASVideoMgr videoManager;

	/**
	 * @return the videoManager
	 */
	public IMASVideoMgr getVideoManager() {
		return videoManager;
	}

	/**
	 * @param videoManager
	 *            the videoManager to set
	 */
	public void setVideoManager(IMASVideoMgr videoManager) {
		this.videoManager = videoManager;
	}

	@Override
	public ValidationErrors validate(Object object) {
		
		Language language = (Language) object;
		ValidationErrors errors = new ValidationErrors();
		
		// After trim, the regex strips leading and trailing runs of spaces, ideographic spaces
		// (U+3000) and '|' characters, because '|' sits inside the character class. For example, a
		// name of space, '|', "abc", U+3000 becomes "abc". A null name becomes empty and fails the
		// length check.
		String name = language.getName() == null ? "" : language.getName().trim().replaceAll("(^[ |\u3000]*|[ |\u3000]*$)","");

		if (!StringHelper.limitedLength(name, 1, 32)) {
			errors.error("element.name", "101","名称不能为空或超过32个字符");
		}
		if(RegexUtil.hasXssChar(name)){
			errors.errorWithI18N("element.name", "bill.name.containDisallowChar");
		}
		// The duplicate lookup is skipped when the name is null and otherwise receives the
		// language object itself, not the cleaned name.
		boolean result = language.getName() != null && videoManager.existLanguage(language);
		if(result){
			errors.error("element.name", "101","该名称已经存在");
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
