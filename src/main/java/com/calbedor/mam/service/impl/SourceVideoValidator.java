/*
 * Validates a SourceVideo and adds internationalised errors by message key instead of literal
 * text. Name and title must be non-empty. Title, tags, intro, people, region, year, language and
 * source are each screened with RegexUtil.hasXssChar. Tags, intro and source are capped at 512,
 * 1024 and 64 characters. Every check runs independently, so one field such as the source can
 * collect both a character error and a length error.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.SourceVideo;
import com.calbedor.mam.service.IValidator;

public class SourceVideoValidator implements IValidator {
	
	@Override
	public String getName() {
		return null;
	}

	@Override
	public ValidationErrors validate(Object object) {
		// The argument must be a non-null SourceVideo, since it is cast and dereferenced directly.
		SourceVideo sourceVideo = (SourceVideo) object;
		ValidationErrors errors = new ValidationErrors();
		if (StringHelper.isEmpty(sourceVideo.getName())) {
			errors.errorWithI18N("element.name", "srcvideo.filename.required");
		}
		if (StringHelper.isEmpty(sourceVideo.getTitle())) {
			errors.errorWithI18N("element.title", "srcvideo.videoname.required");
		}
		if(RegexUtil.hasXssChar(sourceVideo.getTitle())){
			errors.errorWithI18N("element.title", "video.title.containDisallowChar");
		}
		// length() is called directly on the tags and the intro, so those getters must return
		// non-null strings; only the source is null-checked before its length is read.
		if (sourceVideo.getTagsOnCreated().length() > 512) {
			errors.errorWithI18N("element.tagsOnCreated", "srcvideo.tag.length");
		}
		if(RegexUtil.hasXssChar(sourceVideo.getTagsOnCreated())){
			errors.errorWithI18N("element.tagsOnCreated", "srcvideo.tag.disAllowChar");
		}
		if (sourceVideo.getIntro().length() > 1024) {
			errors.errorWithI18N("element.intro", "srcvideo.intro.length");
		}
		if(RegexUtil.hasXssChar(sourceVideo.getIntro())){
			errors.errorWithI18N("element.intro", "video.intro.containDisallowChar");
		}
		 //视频人物、地点、时间、语言检验
	    if(RegexUtil.hasXssChar(sourceVideo.getPeople())){
	      errors.errorWithI18N("element.people", "video.people.containDisallowChar");
	    }
	    if(RegexUtil.hasXssChar(sourceVideo.getRegion())){
	      errors.errorWithI18N("element.region", "video.region.containDisallowChar");
	    }
	    if(RegexUtil.hasXssChar(sourceVideo.getYear())){
	      errors.errorWithI18N("element.year", "video.year.containDisallowChar");
	    }
	    if(RegexUtil.hasXssChar(sourceVideo.getLang())){
	      errors.errorWithI18N("element.lang", "video.lang.containDisallowChar");
	    }
	    if(RegexUtil.hasXssChar(sourceVideo.getSource())){
	    	errors.errorWithI18N("element.source", "common.char.disAllow");
	    }
	    // Only lengths strictly greater than the cap fail: a 64-character source passes and 65
	    // does not. Tags and intro use the same test at 512 and 1024.
	    if(sourceVideo.getSource()!=null && sourceVideo.getSource().length()>64){
	    	errors.errorWithI18N("element.source", "srcvideo.source.length");
	    }
		return errors;
	}

	@Override
	public ValidationError validate(String name, String value) {
		return null;
	}

}
