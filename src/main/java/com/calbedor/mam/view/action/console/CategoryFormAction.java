/*
 * Spring SimpleFormController behind the category create/edit form, bound under the command name
 * categoryForm. formBackingObject decides between a new and an existing category from the id
 * parameter. It wraps the category in a GenericForm whose flag onSubmit later reads to choose
 * between adding and updating. referenceData adds whether the category is related to a record
 * plan. The category and session services are set through setters and are needed by each of these
 * steps.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.service.ICategoryService;
import com.calbedor.mam.service.session.ISessionService;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.validation.BindException;
import org.springframework.validation.Errors;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

/**
 * 视频分类的表单。运行在编辑/修改视频分类的环境中。
 */
public class CategoryFormAction extends SimpleFormController {

	private static final Logger LOG = Logger.getLogger(CategoryFormAction.class);

	private ISessionService sessionService;
	private ICategoryService categoryService;
	
	public CategoryFormAction() {
		// Set in the constructor so the form binds and is exposed under the name categoryForm.
		setCommandName("categoryForm");
	}

	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		// Without an id, the default -1 marks a new form; any other value, including 0, loads the
		// stored category.
		int categoryId = RequestUtil.getParameterAsInt(request, "id", -1);
		Category category = null;
		if (categoryId != -1) {
			category = categoryService.getCategory(categoryId);
			// The false flag tells onSubmit to update the category rather than add it.
			return new GenericForm<Category>(category, false);
		} else {
			category = new Category();
			return new GenericForm<Category>(category, true);
		}
	}

	/**
	 * Builds the request context through the session service; onSubmit passes it to the category
	 * service calls.
	 */
	protected RequestContext getRequestContext(HttpServletRequest request) {
		return getSessionService().getRequestContext(request);
	}

	/**
	 * 新视频分类的入库。<BR>
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		RequestContext requestContext = getRequestContext(request);
		GenericForm<Category> categoryForm = (GenericForm<Category>) command;
		User currUser = sessionService.getCurrentUser(request);
		// The guard means the element's toString and the string building run only when debug
		// logging is on.
		if (LOG.isDebugEnabled()) {
			LOG.debug(new StringBuilder("category:").append(categoryForm.getElement().toString()).toString());
		}

		Category cate = categoryForm.getElement();
		if (categoryForm.isNewForm()) {
			categoryService.addNewCategory(requestContext, currUser, cate);
		} else {
			categoryService.updateCategory(requestContext, currUser, cate);
		}
		// The success view gets "&typeId=" plus the category id appended; for a new category the
		// id is read after addNewCategory has run.
		return ModelAndViewUtil.MODEL(request, 
				new StringBuilder(String.valueOf(getSuccessView())).append("&typeId=")
				.append(cate.getId()).toString()).getModelAndView();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Map<String, Object> referenceData(HttpServletRequest request,
			Object command, Errors errors) throws Exception {
		Map<String, Object> model = new HashMap<String, Object>();
		GenericForm<Category> form = (GenericForm<Category>) command;
		Category cate = form.getElement();
		// This runs for new and edited forms alike, so for a new form the service receives an
		// unsaved Category.
		boolean isRelatedRecordPlan = this.categoryService.isTypeRelatedRecordPlan(cate);
		model.put("isRelatedRecordPlan", isRelatedRecordPlan);
		return model;
	}

	public ICategoryService getCategoryService() {
		return categoryService;
	}

	public void setCategoryService(ICategoryService categoryService) {
		this.categoryService = categoryService;
	}

	public ISessionService getSessionService() {
		return sessionService;
	}

	public void setSessionService(ISessionService sessionService) {
		this.sessionService = sessionService;
	}
}
