/*
 * Checks that a SlideRule has a positive element count and a positive run interval, reporting each
 * failure separately with code 101 against its own field.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.mam.bo.SlideRule;
import com.calbedor.mam.service.IValidator;

public class SlideRuleValidator implements IValidator {

	@Override
	public String getName() {
		return "SlideRuleValidator";
	}

	@Override
	public ValidationErrors validate(Object object) {
		// The argument must be a non-null SlideRule; zero and negative values both fail the checks
		// below.
		SlideRule result = (SlideRule) object;
		ValidationErrors errors = new ValidationErrors();
		if (result.getCount() <= 0) {
			errors.error("element.count", "101", "走马灯元素数必须大于0!");
		}
		if (result.getInterval() <= 0) {
			errors.error("element.interval", "101", "运行时间间隔必须大于0!");
		}
		return errors;
	}

	@Override
	public ValidationError validate(String name, String value) {
		return null;
	}

}
