/*
 * Validates ProcessJob objects by handing them to the injected process manager, which builds the
 * ValidationErrors; single name and value checks return null.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.mam.bo.ProcessJob;
import com.calbedor.mam.manager.IProcessManager;
import com.calbedor.mam.service.IValidator;

public class ProcessJobValidator implements IValidator {

	private IProcessManager processManager;
	
	@Override
	public String getName() {
		return "importJobValidator";
	}

	@Override
	public ValidationErrors validate(Object object) {
		// The object must be a ProcessJob, and the process manager must be set first.
		return processManager.validate((ProcessJob)object);
	}

	@Override
	public ValidationError validate(String name, String value) {
		return null;
	}
	public IProcessManager getProcessManager() {
		return processManager;
	}

	public void setProcessManager(IProcessManager processManager) {
		this.processManager = processManager;
	}

}
