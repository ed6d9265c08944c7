/*
 * Declares a named validator that checks either a whole model object or a single property name and
 * value.
 */
package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;

public interface IValidator {
	/**
	 * 特殊字符
	 */
	public static final String SPECIALCHARS = "\"\'\\/<>@#$%^&*;:+";
	public static final String SPECIALCHARS_BASIC = "\"\'\\/<>@^;+";
	/**
	 * Narrower than SPECIALCHARS_BASIC above: it has neither quote character and no @.
	 */
	public static final String SPECIALCHARS_COMMENT = "\\/<>^;+";

	public ValidationErrors validate(Object model);

	public ValidationError validate(String propName, String propValue);
	
	public String getName();
}
