/*
 * Validates a RecordApp. It requires a positive app id and a non-empty channel id, and rejects
 * channel ids that RegexUtil.hasXssChar flags; the message argument lists the disallowed
 * characters. Errors use i18n keys and are all collected, not returned at the first one.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.RecordApp;
import com.calbedor.mam.service.IValidator;

/**
 * 录制应用验证器实现类。
 * 
 */
public class RecordAppValidator implements IValidator {

	@Override
	public String getName() {
		return "RecordAppValidator";
	}

	@Override
	public ValidationErrors validate(Object object) {
		RecordApp recordApp = (RecordApp) object;
		ValidationErrors errors = new ValidationErrors();
		// Any id of 0 or below counts as not chosen.
		if (recordApp.getAppId() <= 0)
			errors.errorWithI18N("element.appId", "recordapp.appId");
		if (StringHelper.isEmpty(recordApp.getAppChnlId()))
			errors.errorWithI18N("element.appChnlId", "recordapp.appChnlId");
		if (RegexUtil.hasXssChar(recordApp.getAppChnlId()))
			errors.errorWithI18N("element.appChnlId", "xxs.disAllowChar",
					new Object[] { "\"'\\/<>@#$%^&*;:+" });
		return errors;
	}

	@Override
	public ValidationError validate(String name, String value) {
		// Single-field validation is not supported and always returns null.
		return null;
	}
}
