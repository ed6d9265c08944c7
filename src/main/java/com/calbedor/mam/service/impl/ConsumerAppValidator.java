/*
 * Validates a ConsumerApp by handing it to the injected IConsumerAppManager and returning that
 * manager's ValidationErrors. validate(Object) casts its argument, so any other type throws
 * ClassCastException.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.mam.bo.ConsumerApp;
import com.calbedor.mam.manager.IConsumerAppManager;
import com.calbedor.mam.service.IValidator;

public class ConsumerAppValidator implements IValidator {
	private IConsumerAppManager consumerAppManager;

	public ValidationErrors validate(Object object) {
		return consumerAppManager.validate((ConsumerApp) object);
	}

	public ValidationError validate(String name, String value) {
		return null;
	}

	public String getName() {
		return null;
	}

	/**
	 * Must be called before validate(Object), which dereferences the manager directly.
	 */
	public void setConsumerAppManager(IConsumerAppManager consumerAppManager) {
		this.consumerAppManager = consumerAppManager;
	}
}
