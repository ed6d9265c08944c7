/*
 * Checks a login form for required fields. validate casts the object to LoginForm and adds an
 * error with code "101" for an empty user name and for an empty password, so both errors can
 * appear at once. The per-field validate does no check and returns null.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.service.IValidator;
import com.calbedor.mam.view.form.LoginForm;

public class LoginValidator implements IValidator {

	/*
	 * @see
	 * com.calbedor.mam.service.IValidator#getName()
	 */
	@Override
	public String getName() {
		return "loginValidator";
	}

	/*
	 * @see com.calbedor.mam.service.IValidator#validate(java.lang.Object)
	 */
	@Override
	public ValidationErrors validate(Object object) {
		// Any other type throws ClassCastException here; a null object passes the cast and then
		// fails at getUserName.
		LoginForm loginForm = (LoginForm) object;
		ValidationErrors errors = new ValidationErrors();
		if (StringHelper.isEmpty(loginForm.getUserName())) {
			errors.error("userName", "101", "请填写用户名");
		}
		if (StringHelper.isEmpty(loginForm.getPassword())) {
			errors.error("password", "101", "请填写密码");
		}
		// An empty error set means both fields were filled.
		return errors;
	}

	/*
	 * @see
	 * com.calbedor.mam.service.IValidator#validate(java.lang.String ,
	 * java.lang.String)
	 */
	@Override
	public ValidationError validate(String pn, String value) {
		return null;
	}

}
