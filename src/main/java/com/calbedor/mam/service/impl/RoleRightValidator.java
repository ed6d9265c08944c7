/*
 * Accepts everything: object validation returns a new empty ValidationErrors, while field
 * validation and getName both return null.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.mam.service.IValidator;

public class RoleRightValidator implements IValidator {

	@Override
	public ValidationError validate(String name, String value) {
		return null;
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public ValidationErrors validate(Object object) {
		ValidationErrors errors = new ValidationErrors();
		return errors;
	}

}
