package com.calbedor.mam.view.action.validator;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.mam.service.IValidator;
import com.calbedor.mam.view.form.GenericForm;

import org.springframework.beans.BeansException;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

/**
 * 表单校验器: 把项目的 IValidator 接到 Spring 的表单控制器上. 命令对象是 GenericForm 本身时校验其中的对象,
 * 否则 (含 GenericForm 的子类, 如 AdvertiseMeterialForm) 校验命令对象本身; 每个错误按其字段路径(如 element.name)交给 Spring.
 */
public class FormValidator implements Validator {

	private IValidator validator;

	/**
	 * 设置实际做校验的 IValidator (在 Spring 配置中注入).
	 */
	public void setValidator(IValidator validator) {
		this.validator = validator;
	}

	/**
	 * Every command class is accepted; the IValidator decides what it can check.
	 */
	@Override
	public boolean supports(Class<?> clazz) {
		return true;
	}

	/**
	 * Without an IValidator every form passes. An error without a field, with field "*", or with a
	 * field the command does not have becomes a global error.
	 */
	@Override
	public void validate(Object target, Errors errors) {
		if (validator == null) {
			return;
		}
		Object model = target != null && target.getClass() == GenericForm.class ? ((GenericForm<?>) target).getElement() : target;
		ValidationErrors result = validator.validate(model);
		if (result == null) {
			return;
		}
		for (ValidationError error : result.getErrors()) {
			String field = error.getField();
			if (field != null && field.length() > 0 && !"*".equals(field)) {
				try {
					errors.rejectValue(field, error.getCode(), error.getArgs(), error.getDefaultMessage());
					continue;
				} catch (BeansException e) {
					// not a property of the command
				}
			}
			errors.reject(error.getCode(), error.getArgs(), error.getDefaultMessage());
		}
	}
}
