/*
 * Backs the form that creates or edits one consumer application. formBackingObject starts from an
 * empty ConsumerApp when the request asks for a new one, and otherwise loads the existing one by
 * object id. It marks which case applies in the GenericForm. onSubmit reads that mark back to call
 * addNew or update with the current user, then shows the success view.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.mam.bo.ConsumerApp;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.service.IConsumerAppService;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

/**
 * 消费应用表单Action
 * 
 */
public class ConsumerAppFormAction extends FormControllerBase {
	protected Object formBackingObject(HttpServletRequest request) throws Exception {
		if (this.isAddNewRequest(request))
			return new GenericForm<ConsumerApp>(new ConsumerApp(), true);
		ConsumerApp consumerApp = this.getConsumerAppService().get(this.getObjectId(request));
		return new GenericForm<ConsumerApp>(consumerApp, false);
	}
	
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command,
			BindException errors) throws Exception {
		User currUser = this.getCurrentUser(request);
		@SuppressWarnings("unchecked")
		GenericForm<ConsumerApp> form = (GenericForm<ConsumerApp>) command;
		IConsumerAppService consumerAppService = this.getConsumerAppService();
		ConsumerApp consumerApp = form.getElement();
		// The new-form mark set in formBackingObject decides between insert and update, so an edit
		// form built from an object id leads to update.
		if (form.isNewForm())
			consumerAppService.addNew(currUser, consumerApp);
		else
			consumerAppService.update(currUser, consumerApp);
		return ModelAndViewUtil.MODEL(request, this.getSuccessView()).getModelAndView();
	}
	
	

}
