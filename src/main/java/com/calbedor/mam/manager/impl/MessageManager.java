/*
 * Validates system messages by checking that the title and body are present, within length limits
 * and free of a set of disallowed characters. Problems are collected into a ValidationErrors as
 * i18n keys instead of being thrown. The manager also supplies the "message" prefix, and its start
 * and stop do nothing.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.Message;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IMessageManager;

/**
 * 
 * 功能说明: 系统消息
 * 
 */
public class MessageManager extends BaseManager<Message> implements IMessageManager,IConfigurable{

	public String getPrefix() {
		return "message";
	}

	@Override
	public void start() throws MAMException {
		
	}

	@Override
	public void stop() throws MAMException {
		
	}
	@Override
	public ValidationErrors validate(Message masObj) {
		ValidationErrors errors = new ValidationErrors();
		// A null message yields a single error on "*" and returns early, because the checks below
		// read its fields.
		if(masObj==null){
			errors.errorWithI18N("*", "message.object.required");
			return errors;
		}
		// An empty title gets the required error. A non-null "" then passes validateBase with no
		// further error, because its length is 0.
		if (StringHelper.isEmpty(masObj.getTitle())) {
			errors.errorWithI18N("element.title", "message.title.required");
		}
		if (StringHelper.isEmpty(masObj.getBody())) {
			errors.errorWithI18N("element.body", "message.body.required");
		} 
		// The null guards are needed because validateBase calls length() on the value.
		if (masObj.getTitle() != null) {
			validateBase("element.title", masObj.getTitle(), errors, 32);
		} 
		if (masObj.getBody() != null) {
			validateBase("element.body", masObj.getBody(), errors, 150);
		}
		return errors;
	}

	private void validateBase(String validatePath, String value,
			ValidationErrors errors, int character_count) {
		String field = validatePath;
		// The limits are 32 for the title and 150 for the body, counted as String.length. A
		// 33-character title gets this error, with the limit passed as its argument.
		if (value.length() > character_count) {
			errors.errorWithI18N(field, "common.char.length",new Object[]{character_count});
		}
		// The value is flagged through RegexUtil.hasCharOfStr2 against this set of quote, slash,
		// angle-bracket and symbol characters. It can gain this error as well as the length one.
		if (RegexUtil.hasCharOfStr2(value, "\"'\\/<>@#$%^&*;+-")) {
			errors.errorWithI18N(field, "common.char.disAllow");
		}
	}
}
