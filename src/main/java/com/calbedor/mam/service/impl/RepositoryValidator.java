/*
 * Validates a Repository by handing the whole object to the repository manager and returning its
 * errors. Per-field validation returns null.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.mam.bo.Repository;
import com.calbedor.mam.manager.IRepositoryManager;
import com.calbedor.mam.service.IValidator;

/**
 * @description 存储仓库验证器
 */
public class RepositoryValidator implements IValidator {
	/**
	 * Must be injected through the setter before validate is called.
	 */
	private IRepositoryManager repositoryManager;

	@Override
	public String getName() {
		return "RepositoryValidator";
	}

	@Override
	public ValidationErrors validate(Object object) {
		// Any object that is not a Repository makes this cast throw ClassCastException.
		Repository rs = (Repository) object;
		return repositoryManager.validate(rs);
	}

	@Override
	public ValidationError validate(String fieldName, String fieldValue) {
		return null;
	}

	/**
	 * @param repositoryManager the repositoryManager to set
	 */
	public void setRepositoryManager(IRepositoryManager repositoryManager) {
		this.repositoryManager = repositoryManager;
	}

}
