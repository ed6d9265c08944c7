/*
 * Handles the form for adding or editing a language name through the video service.
 * formBackingObject marks the form as new when the request id is 0. onSubmit uses that flag to
 * choose between addNewLanguage and updateLanguage.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Language;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.validation.Errors;
import org.springframework.web.servlet.ModelAndView;

/**
 * 语言名称 FormAction
 * 
 */
public class LanguageFormAction extends FormControllerBase {
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		RequestContext requestContext = getRequestContext(request);
		GenericForm<Language> form = (GenericForm<Language>) command;
		getCurrentUser(request);
		Language language = form.getElement();
		// Service exceptions are not caught here, so they propagate to the form controller base
		// instead of being shown on the success view.
		if (form.isNewForm()) {
			getVideoService().addNewLanguage(requestContext, language);
		} else {
			getVideoService().updateLanguage(requestContext, language);
		}
		return ModelAndViewUtil.MODEL(request, getSuccessView()).getModelAndView();
	}

	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		int languageId = (int) getId(request);
		if (languageId == 0) {
			Language language = new Language();
			return new GenericForm<Language>(language, true);
		} else {
			// An existing language is loaded from the video service and marked as not new, so a
			// submit updates it.
			return new GenericForm<Language>(getVideoService().getLanguage(
					languageId), false);
		}
	}

	@Override
	protected Map<String, List<Language>> referenceData(HttpServletRequest request,
			Object command, Errors errors) throws Exception {
		// The empty map gives the form view no extra reference data.
		Map<String, List<Language>> model = new HashMap<String, List<Language>>();
		return model;
	}
}
