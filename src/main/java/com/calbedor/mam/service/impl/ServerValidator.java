/*
 * Checks a ServerComputer's display name, internal IP, OS user and OS password. It adds a
 * field-keyed error with code 101 for each field that fails, and returns all of them together
 * instead of stopping at the first. Display name and OS user must be non-empty and free of the
 * listed special characters. The IP must be non-empty and either equal one of the two ServerConst
 * local values or pass RegexUtil.isIPStyle.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.ServerComputer;
import com.calbedor.mam.constant.ServerConst;
import com.calbedor.mam.service.IValidator;

public class ServerValidator implements IValidator {

	private IValidator validator;

	@Override
	public String getName() {
		return "ServerComputerValidator";
	}

	@Override
	public ValidationErrors validate(Object object) {
		// The argument must be a non-null ServerComputer, because it is cast and its getters are
		// called directly.
		ServerComputer server = (ServerComputer) object;
		ValidationErrors errors = new ValidationErrors();
		if (StringHelper.isEmpty(server.getDisplayName())) {
			errors.error("element.displayName", "101", "显示名称不能为空");
		} else if (RegexUtil.hasCharOfStr2(server.getDisplayName(), "\"'\\/<>@#$%^&*;:+")) {
			errors.error("element.displayName", "101",
					"显示名称中不能含有\"'\\/<>@#$%^&*;:+等特殊字符");
		}
		if (StringHelper.isEmpty(server.getInternalIp())) {
			errors.error("element.internalIp", "101", "内部IP不能为空");
		} else if (!server.getInternalIp().equals(ServerConst.LOCAL_IP)
				&& !server.getInternalIp().equals(ServerConst.LOCAL_IP_STR)
				&& !RegexUtil.isIPStyle(server.getInternalIp())) {
			errors.error("element.internalIp", "101", "内部IP格式不正确");
		}
		if (StringHelper.isEmpty(server.getOsUser())) {
			errors.error("element.osUser", "101", "操作系统用户名不能为空");
		} else if (RegexUtil.hasCharOfStr2(server.getOsUser(), "\"'\\/<>@#$%^&*;:+")) {
			errors.error("element.osUser", "101",
					"操作系统用户名不能含有\"'\\/<>@#$%^&*;:+等特殊字符");
		}
		if (StringHelper.isEmpty(server.getOsPassword())) {
			errors.error("element.osPassword", "101", "操作系统密码不能为空");
		}
		return errors;
	}

	@Override
	public ValidationError validate(String name, String value) {
		// Single-field validation returns null; every check here runs through validate(Object).
		return null;
	}

	public IValidator getValidator() {
		return validator;
	}

	public void setValidator(IValidator validator) {
		this.validator = validator;
	}

}
