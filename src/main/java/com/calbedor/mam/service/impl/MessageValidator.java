/*
 * Validates Message objects by passing each one to IMessageManager.validate and returning its
 * errors. The argument is cast to Message, so any other type throws ClassCastException. The
 * per-field validate returns null. messageManager must be set through its setter before validate
 * is called.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.mam.bo.Message;
import com.calbedor.mam.manager.IMessageManager;
import com.calbedor.mam.service.IValidator;

public class MessageValidator implements IValidator {

	private IMessageManager messageManager;

	/*
	 * @see
	 * com.calbedor.mam.service.IValidator#getName()
	 */
	@Override
	public String getName() {
		return "MessageValidator";
	}

	/*
	 * @see
	 * com.calbedor.mam.service.IValidator#validate(java.lang
	 * .Object)
	 */
	@Override
	public ValidationErrors validate(Object object) {
		Message message = (Message) object;
		return messageManager.validate(message);
	}

	/*
	 * @see
	 * com.calbedor.mam.service.IValidator#validate(java.lang
	 * .String , java.lang.String)
	 */
	@Override
	public ValidationError validate(String pn, String value) {
		return null;
	}

	public void setMessageManager(IMessageManager messageManager) {
		this.messageManager = messageManager;
	}
}
