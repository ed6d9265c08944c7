/*
 * Checks a Task's begin and end view times and its repeat interval, collecting every failure into
 * one ValidationErrors instead of stopping at the first. The object-level validate is the only
 * check that does work; the name/value variant returns null.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.Task;
import com.calbedor.mam.service.IValidator;

public class TaskValidator implements IValidator {

	private IValidator validator;
	
	
	public IValidator getValidator() {
		return validator;
	}

	public void setValidator(IValidator validator) {
		this.validator = validator;
	}

	/* (non-Javadoc)
	 * @see com.calbedor.mam.service.IValidator#getName()
	 */
	@Override
	public String getName() {
		return "TaskValidator";
	}

	/* (non-Javadoc)
	 * @see com.calbedor.mam.service.IValidator#validate(java.lang.Object)
	 */
	@Override
	public ValidationErrors validate(Object object) {
		// The argument is cast without a check: a non-Task throws ClassCastException, and null
		// fails at the first getter.
		Task task = (Task)object;
		ValidationErrors errors = new ValidationErrors();
		if (StringHelper.isEmpty(task.getBeginTimeView()))
		{
			errors.error("element.beginTimeView", "101","开始时间不能为空！");
		}
		// The end time is optional; when it is present, a begin equal to the end passes and only a
		// strictly later begin is rejected.
		if(!StringHelper.isEmpty(task.getEndTimeView())){
		if(DateUtil.formatDate2Millis(task.getBeginTimeView()) > DateUtil.formatDate2Millis(task.getEndTimeView())){
			errors.error("element.beginTimeView", "102","开始时间必须早于结束时间！");
		}}
		//判断间隔时间
		if(task.getRepeatInterval() <= 0)
		{
			// Zero and negative intervals are rejected; this reuses code 102, which the begin/end
			// order check also uses.
			errors.error("element.repeatInterval", "102","间隔时间必须大于0！");
		}
		return errors;
	}

	@Override
	public ValidationError validate(String name, String value) {
		return null;
	}

}
