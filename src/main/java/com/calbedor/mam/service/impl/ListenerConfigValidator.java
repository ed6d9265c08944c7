/*
 * Validates a listener configuration by running every check and collecting localized errors. It
 * checks the name's format and its uniqueness on the event, a required package prefix for the
 * listener class, and that no other listener on the same event uses that class. It also checks
 * that the class can be loaded. The event manager is injected by setter and must be set first.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.ClassUtil;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.ext.ListenerConfig;
import com.calbedor.mam.model.ext.IMASEventManager;
import com.calbedor.mam.service.IValidator;

/**
 * 监听器校验器
 */
public class ListenerConfigValidator implements IValidator {

	@Override
	public String getName() {
		return "ListenerConfigValidator";
	}

	@Override
	public ValidationErrors validate(Object object) {
		ListenerConfig listener = (ListenerConfig) object;
		ValidationErrors errors = new ValidationErrors();
		
		// 1.校验名称
		String s = listener.getName();
		this.validateName(errors, "element.name", s);
		// 2.名称已存在
		if (this.eventManager.existListenerConfigOnEvent(listener)) {
			errors.errorWithI18N("element.name", "listener.name.alreadyExist");
		}
		
		// 3.监听器类名
		String listenerClassName = listener.getListenerClassName();
		// Listener classes must sit under the package prefix com.calbedor.mas.ext.project.
		if (!listenerClassName.startsWith("com.calbedor.mas.ext.project.")) {
			errors.errorWithI18N("element.listenerClassName",
					"listener.listenerClassName.startWith");
		}
		
		// The duplicate and loading checks still run when the prefix check fails, so one bad class
		// name can yield several errors on the same field.
		if (this.existListenerClassName(listenerClassName, listener)) {
			errors.errorWithI18N("element.listenerClassName",
					"listener.listenerClassName.exist");
		}

		try {
			// Any exception while loading the class, not only a missing class, is reported as
			// notexist.
			ClassUtil.getClassByName(listenerClassName);
		} catch (Exception e) {
			errors.errorWithI18N("element.listenerClassName",
					"listener.listenerClassName.notexist");
		}
		return errors;
	}

	/**
	 * Counts listeners with the same class name and event key but a different id, so saving an
	 * existing listener does not collide with itself; any non-zero count means a duplicate.
	 */
	private boolean existListenerClassName(String listenerClassName,
			ListenerConfig listener) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("listenerClassName", listenerClassName);
		sf.addEqCondition("eventKey", listener.getEventKey());
		sf.addNotEqCondition("id", listener.getId());
		if (eventManager.totalListener(sf) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * 校验名称
	 * 
	 * @param errors
	 * @param name
	 * @param value
	 */
	private void validateName(ValidationErrors errors, String name, String value) {
		// An empty name records only the required error and returns, so the length and character
		// checks never see an empty value.
		if (StringHelper.isEmpty(value)) {
			errors.errorWithI18N(name, "listener.name.required");
			return;
		}
		// This runs only when a name has been given.
		if (value.length() > 20) {
			errors.errorWithI18N(name, "listener.name.length");
		}
		if (RegexUtil.hasCharOfStr2(value, "\"'\\/<>@#$%^&*;:+")) {
			errors.errorWithI18N(name, "common.char.disAllow");
		}
	}

	@Override
	public ValidationError validate(String name, String value) {
		
		return null;
	}

	private IMASEventManager eventManager;

	public IMASEventManager getEventManager() {
		return eventManager;
	}

	public void setEventManager(IMASEventManager eventManager) {
		this.eventManager = eventManager;
	}

}
