/*
 * Checks a MASVideo before it is saved. It requires a title and a non-zero category, and it
 * rejects characters that RegexUtil.hasXssChar reports in the tags, intro, title, people, region,
 * year, language and source. It also caps the intro at 1024 characters and the source at 64. The
 * checks never stop early and each failure adds an I18N-keyed error, so title, intro or source can
 * carry two errors at once. The per-field validate returns null.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.service.IValidator;
import com.calbedor.mam.util.FormatUtil;

public class MASVideoValidator implements IValidator {

	private IValidator validator;

	@Override
	public String getName() {
		return "MASVideoValidator";
	}

	@Override
	public ValidationErrors validate(Object object) {
		MASVideo masVideo = null;
		try {
			// A cast failure is rethrown as MAMException with a "video deleted" message. A null
			// object passes the cast and then fails at getTitle with a NullPointerException.
			masVideo = (MASVideo) object;
		} catch (Exception e) {
			throw new MAMException("该视频已删除");
		}

		// Length limits are strict greater-than checks: an intro of 1024 characters passes and one
		// of 1025 fails. A null source skips its length check.
		ValidationErrors errors = new ValidationErrors();
		// 标题
		if (StringHelper.isEmpty(masVideo.getTitle()))
			errors.errorWithI18N("element.title", "video.title.required");
		// 分类
		if (masVideo.getCategoryId() == 0)
			errors.errorWithI18N("element.categoryId", "video.category.required");
		// 标签
		if (RegexUtil.hasXssChar(masVideo.getTags()))
			errors.errorWithI18N("element.tags", "video.tags.containDisallowChar");
		// 简介
		if (RegexUtil.hasXssChar(masVideo.getIntro()))
			errors.errorWithI18N("element.intro", "video.intro.containDisallowChar");
		// 标题
		if (RegexUtil.hasXssChar(masVideo.getTitle()))
			errors.errorWithI18N("element.title", "video.title.containDisallowChar");
		// 相关人物
		if (RegexUtil.hasXssChar(masVideo.getPeople()))
			errors.errorWithI18N("element.people", "video.people.containDisallowChar");
		// 地域
		if (RegexUtil.hasXssChar(masVideo.getRegion()))
			errors.errorWithI18N("element.region", "video.region.containDisallowChar");
		// 年份
		if (RegexUtil.hasXssChar(masVideo.getYear()))
			errors.errorWithI18N("element.year", "video.year.containDisallowChar");
		// 语言
		if (RegexUtil.hasXssChar(masVideo.getLang()))
			errors.errorWithI18N("element.lang", "video.lang.containDisallowChar");

		// 来源
		if (RegexUtil.hasXssChar(masVideo.getSource()))
			errors.errorWithI18N("element.source", "common.char.disAllow");

		// 简介长度
		if (FormatUtil.replaceNull(masVideo.getIntro()).length() > 1024)
			errors.errorWithI18N("element.intro", "video.intro.tooLong");
		// 视频来源长度
		if (null != masVideo.getSource() && masVideo.getSource().length() > 64)
			errors.errorWithI18N("element.source", "srcvideo.source.length");
		// An empty set means the video passed every check.
		return errors;
	}

	@Override
	public ValidationError validate(String pn, String value) {
		return null;
	}

	public IValidator getValidator() {
		return validator;
	}

	public void setValidator(IValidator validator) {
		this.validator = validator;
	}
}
