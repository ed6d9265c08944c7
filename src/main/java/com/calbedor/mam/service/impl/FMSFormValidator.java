/*
 * Checks a VideoServer form on save: serverUser is tested with StringHelper.isEmpty and
 * RegexUtil.hasXssChar, and every failure is added to a new ValidationErrors that is returned even
 * when empty.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.VideoServer;
import com.calbedor.mam.service.IValidator;

/**
 * [FMS 表单校验器] 表单保存时校验服务器用户名不为空且不含特殊字符.
 */
public class FMSFormValidator implements IValidator {
	@Override
	public ValidationErrors validate(Object object)
	{
		VideoServer server = (VideoServer) object;
		ValidationErrors errors = new ValidationErrors();
		
		String serverUser = server.getServerUser();
		if(StringHelper.isEmpty(serverUser))
		{
			errors.error("element.serverUser", "101", "名称不能为空"); //$NON-NLS-1$
		}
		// Runs even if the emptiness check failed, so one field can collect two errors, both under
		// key "element.serverUser" and code "101".
		if(RegexUtil.hasXssChar(serverUser))
		{
			errors.error("element.serverUser", "101", "不能含有特殊字符"); //$NON-NLS-1$
		}
		return errors;
	}

	@Override
	public ValidationError validate(String name, String value) {
		return null;
	}

	@Override
	public String getName() {
		return "FMSValidator";
	}

}
