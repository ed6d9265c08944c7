/*
 * Validates a FilterWordGroup by casting the argument and delegating to the injected
 * IFilterWordGroupManager, whose ValidationErrors are returned as they come. A separately injected
 * IValidator is held alongside it and exposed through a getter and setter.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.mam.bo.FilterWordGroup;
import com.calbedor.mam.manager.IFilterWordGroupManager;
import com.calbedor.mam.service.IValidator;

/**
 * 过滤词组校验
 */
public class FilterWordGroupValidator implements IValidator {
	private IValidator validator;
	private IFilterWordGroupManager filterWordGroupManager;
	public IValidator getValidator() {
		return validator;
	}

	public void setValidator(IValidator validator) {
		this.validator = validator;
	}

	@Override
	public String getName() {
		return "FilterWordGroupValidator";
	}

	@Override
	public ValidationErrors validate(Object object) {
		// The cast throws ClassCastException for any object that is not a FilterWordGroup.
		FilterWordGroup fwg = (FilterWordGroup)object;
		return filterWordGroupManager.validate(fwg);
	}
	
	@Override
	public ValidationError validate(String name, String value) {
		return null;
	}

	/**
	 * Must be set before validate(Object) runs, since that method calls the manager without a null
	 * check.
	 */
	public void setFilterWordGroupManager(
			IFilterWordGroupManager filterWordGroupManager) {
		this.filterWordGroupManager = filterWordGroupManager;
	}
}
