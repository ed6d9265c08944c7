/*
 * Backs the console form for a source image. It loads the form object, supplies category and type
 * lists to the view, and on submit turns the edited source image into a new MAS image. Only an
 * existing image can be submitted, because a form built for a new image makes the submit throw.
 * The image title is passed through the HTML sanitizer before the image service uses it.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.xss.SafeHtmlUtil;
import com.calbedor.mam.bo.MASImage;
import com.calbedor.mam.bo.SourceImage;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.RequestTranslator;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.validation.Errors;
import org.springframework.web.servlet.ModelAndView;

public class SourceImageFormAction extends FormControllerBase {

	/**
	 * 当新建或编辑SourceImage的时候，此方法被调用
	 */
	@Override
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		if (isAddNewRequest(request)) {
			return new GenericForm<SourceImage>(new SourceImage(), true);
		}
		// An edit request loads the image by the object id in the request and wraps it with the
		// new flag false, which lets onSubmit accept it.
		SourceImage image = getImageService().getSourceImage(
				getObjectId(request));
		return new GenericForm<SourceImage>(image, false);
	}

	/**
	 * 在提交form之后，根据表单信息生成MASImage对象
	 */
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		RequestContext reqCtx = getRequestContext(request);
		@SuppressWarnings("unchecked")
		final GenericForm<SourceImage> form = (GenericForm<SourceImage>) command;
		// The title is sanitized in place on the form's element, so the image handed to the
		// service carries the cleaned title.
		form.getElement().setTitle(
				SafeHtmlUtil.getSafeHtml(form.getElement().getTitle()));
		SourceImage image = form.getElement();
		MASImage masImage = null;
		// Selected types arrive as repeated int parameters named types and go to the service
		// together with the image.
		int[] types = RequestUtil.getParameterAsIntArray(request, "types");
		if (form.isNewForm()) {
			// A new-image form reaching submit is rejected with IllegalStateException, so this
			// flow only creates MAS images from images already stored.
			throw new IllegalStateException("isNewForm() should not true: "
					+ form);
		} else {
			masImage = getImageService().addNewMASImage(reqCtx, image, types);
		}
		return ModelAndViewUtil.MODEL(request, this.getSuccessView()).getModelAndView();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Map<String, Object> referenceData(HttpServletRequest request,
			Object command, Errors errors) throws Exception {
		Map<String, Object> model = new HashMap<String, Object>();
		// Parent categories are filtered by criteria taken from the request, while the type list
		// below uses the default filter and so ignores request criteria.
		SearchFilter sf = RequestTranslator.getSearchFilter(request);
		model.put("categories", getCategoryService()
				.listAllParentCategory(sf));
		SearchFilter sf1 = SearchFilter.getDefault();
		model.put("types", getCategoryService()
				.listTypes(sf1));
		return model;
	}
}
