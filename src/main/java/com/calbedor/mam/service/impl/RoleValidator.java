/*
 * Validates a Role by casting the object and returning whatever errors the role manager reports.
 * Per-field validation returns null, and the name is "RoleValidator".
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.mam.bo.Role;
import com.calbedor.mam.manager.IRoleManager;
import com.calbedor.mam.service.IValidator;

/**
 * @description 角色验证器
 */
public class RoleValidator implements IValidator {

	private IRoleManager roleManager;

	@Override
	public ValidationErrors validate(Object object) {
		// A non-Role argument fails here with ClassCastException.
		Role role = (Role) object;
		return roleManager.validate(role);
	}

	@Override
	public ValidationError validate(String fieldName, String fieldValue) {
		return null;
	}

	@Override
	public String getName() {
		return "RoleValidator";
	}
	/**
	 * @param roleManager
	 *            the roleManager to set
	 */
	public void setRoleManager(IRoleManager roleManager) {
		this.roleManager = roleManager;
	}
}
