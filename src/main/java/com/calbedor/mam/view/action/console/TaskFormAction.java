/*
 * Form controller whose submit only returns the configured success view, with the bound command
 * left unread.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

public class TaskFormAction extends FormControllerBase {

	@Override
	protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command, BindException errors) throws Exception {
		return ModelAndViewUtil.MODEL(request, getSuccessView()).getModelAndView();
	}

}
