/*
 * Form controller that creates or edits a single message. formBackingObject builds the command: an
 * id of 0 gives a fresh Message flagged as new, and any other id loads that message flagged as an
 * edit. onSubmit reads the flag back to choose between adding and updating through the message
 * service.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Message;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

public class MessageFormAction extends FormControllerBase
{

	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception
	{
		RequestContext requestContext = getRequestContext(request);
		GenericForm<Message> form = (GenericForm<Message>) command;
		try{
			// The new-form flag set in formBackingObject decides the call, so a form bound with id
			// 0 is always added, never updated.
			if (form.isNewForm())
				// 新增
				getMessageService().addNewMessage(form.getElement(),
						requestContext);
			else
				// 编辑
				getMessageService().updateMessage(form.getElement(),
						requestContext);
		}catch(MAMException ex){
			// A MAMException from either call returns the success view carrying its error message;
			// any other exception propagates.
			return ModelAndViewUtil.MODEL(request,getSuccessView())
			.addErrorMessage(ex)
			.getModelAndView();		
		}
		
		// On success the view is built directly from the success view name, with an empty model.
		return new ModelAndView(getSuccessView());
	}

	protected Object formBackingObject(HttpServletRequest request)
			throws Exception
	{
		int id = getId(request);
		GenericForm<Message> form = null;
		Message message = null;
		// An id of 0 is taken to mean that no message was requested.
		if (id != 0)
		{// 编辑
			message = getMessageService().getMessage(id);
			form = new GenericForm<Message>(message, false);
			return form;
		}
		// 新增
		message = new Message();
		form = new GenericForm<Message>(message, true);
		return form;
	}

}
