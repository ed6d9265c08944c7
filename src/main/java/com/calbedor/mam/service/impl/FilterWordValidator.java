/*
 * Checks that a FilterWord has a name and that the name holds none of a set of disallowed
 * characters, collecting any error under "element.name". The two-argument validate returns null.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.FilterWord;
import com.calbedor.mam.service.IValidator;

/**
 * 敏感词验证类
 * 
 *
 */
public class FilterWordValidator implements IValidator{

	private IValidator validator;
	
	public IValidator getValidator() {
		return validator;
	}

	public void setValidator(IValidator validator) {
		this.validator = validator;
	}



	public String getName() {
		
		return "FilterWordValidator";
	}

	public ValidationErrors validate(Object object) {
		// Any object that is not a FilterWord fails this cast with ClassCastException.
		FilterWord fw=(FilterWord)object;
		ValidationErrors errors = new ValidationErrors();
		
		//验证名称
		if(StringHelper.isEmpty(fw.getName())) {
			errors.errorWithI18N("element.name", "filterword.name.required");
		} else if(RegexUtil.hasCharOfStr2(fw.getName(), "\"'\\/<>@#$%^&*;:+")) {
			// The character check runs only for a non-empty name, so at most one error is
			// recorded.
			errors.errorWithI18N("element.name", "common.char.disAllow");    			
		}
		return errors;
	}
	

	public ValidationError validate(String name, String value) {
		return null;
	}

}
