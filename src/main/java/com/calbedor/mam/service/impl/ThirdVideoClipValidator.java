/*
 * Checks a third-party clip form's title, tag, people and intro fields and adds errors keyed by
 * i18n message names. Each check runs on its own, so one field can collect more than one error,
 * such as an empty title that also fails the character check. getName and the name/value validate
 * both return null.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.service.IValidator;
import com.calbedor.mam.util.FormatUtil;
import com.calbedor.mam.view.form.ThirdClipVideoForm;

/**
 * 第三方视频剪辑表单验证器，用于验证视频剪辑表单映射类{@link ThirdClipVideoForm}的属性值是否有效
 */
public class ThirdVideoClipValidator implements IValidator {

	@Override
	public ValidationErrors validate(Object object) {
		ThirdClipVideoForm form = (ThirdClipVideoForm) object;
		ValidationErrors errors = new ValidationErrors();
		//1 验证标题：不能为空，不能含有非法字符
		if (StringHelper.isEmpty(form.getTitle()))
		{
			// The title is the only field that must be present; tag, people and intro are only
			// checked for disallowed characters and, for intro, length.
			errors.errorWithI18N("title", "video.title.required");
		}
		if (RegexUtil.hasXssChar(form.getTitle()))
		{
			errors.errorWithI18N("title","video.title.containDisallowChar");
		}
		//2 验证标签：不能含有非法字符
		if (RegexUtil.hasXssChar(form.getTag()))
		{
			errors.errorWithI18N("tag", "video.tags.containDisallowChar");
		}
		//3 验证人物：不能含有非法字符
		if (RegexUtil.hasXssChar(form.getPeople()))
		{
			errors.errorWithI18N("people", "video.people.containDisallowChar");
		}
		//4 验证简介：不能含有非法字符
		if (RegexUtil.hasXssChar(form.getIntro()))
		{
			errors.errorWithI18N("intro", "video.intro.containDisallowChar");
		}
		//5 验证简介：长度不能大于1024个字符
		if(FormatUtil.replaceNull(form.getIntro()).length() > 1024)
		{
			errors.errorWithI18N("intro", "video.intro.tooLong");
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
