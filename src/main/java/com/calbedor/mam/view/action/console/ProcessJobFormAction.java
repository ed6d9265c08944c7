/*
 * Form controller for a processing job. formBackingObject either creates a new job tied to the
 * domainObjId parameter or loads an existing one. onSubmit adds a video job only when the form is
 * new.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.ProcessJob;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

/**
 * 转码任务表单控制器
 */
public class ProcessJobFormAction extends FormControllerBase {

	@Override
	protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response,
			Object command, BindException errors) throws Exception {
		RequestContext requestContext = getRequestContext(request);

		@SuppressWarnings("unchecked")
		GenericForm<ProcessJob> form = (GenericForm<ProcessJob>)command;

		// Submitting an existing job's form saves nothing and just shows the success view.
		if (form.isNewForm())
			getProcessService().addVideoJob(requestContext, form.getElement());

		return new ModelAndView(getSuccessView());
	}

	@Override
	protected Object formBackingObject(HttpServletRequest request) throws Exception {
		// Read on every request but used only when building a new job.
		int domainObjId = RequestUtil.getParameterAsInt(request, "domainObjId");

		if (isAddNewRequest(request)) {
			ProcessJob job = new ProcessJob();
			job.setDomainObjId(domainObjId);
			return new GenericForm<ProcessJob>(job, true);
		} else {
			ProcessJob job = getProcessService().getJob(getObjectId(request));
			return new GenericForm<ProcessJob>(job, false);
		}
	}
}
