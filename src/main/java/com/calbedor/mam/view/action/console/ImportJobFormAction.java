/*
 * Handles the form that creates a batch import job for a given import record. formBackingObject
 * builds the form from an existing job when the request carries an object id, or otherwise from
 * the import record named by element.importRecordId. onSubmit passes the bound element to the
 * import service's addJob. referenceData supplies category lists for the form, and suppressBinding
 * lets a request skip parameter binding.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.cis4.util.RequestUtil;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.ImportJob;
import com.calbedor.mam.bo.ImportRecord;
import com.calbedor.mam.service.IVideoImportService;
import com.calbedor.mam.util.TreeWrapper;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.ImportJobForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.RequestTranslator;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.validation.BindException;
import org.springframework.validation.Errors;
import org.springframework.web.servlet.ModelAndView;

/**
 * 批量导入 FormAction
 * 
 * 
 */
public class ImportJobFormAction extends FormControllerBase {

	private final static Logger LOG = Logger.getLogger(ImportJobFormAction.class);
	
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		RequestContext requestContext = getRequestContext(request);
		ImportJobForm form = (ImportJobForm) command;
		IVideoImportService videoImportService = getVideoImportService();
		ImportJob job = null;
		try {
			// Any Exception from addJob is logged and shown as an error on the success view
			// instead of propagating.
			job = videoImportService.addJob(requestContext, form.getElement());
		} catch (Exception ex) {
			LOG.error("fail to add " + form, ex);	
			return ModelAndViewUtil.MODEL(request, getSuccessView())
					.add("job", RequestUtil.getParameterAsInt(request, "element.importRecordId"))
					.addErrorMessage(ex).getModelAndView();
		}
		int importRecordId = RequestUtil.getParameterAsInt(request,
				"element.importRecordId");
		return ModelAndViewUtil.MODEL(request, getSuccessView()).add("job", importRecordId)
				.getModelAndView();
	}

	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		int id = getObjectId(request);
		ImportJobForm jobForm;
		// An id of 0 means no job was named, so the form is built from an import record instead;
		// for example, id 0 with element.importRecordId=7 wraps record 7.
		if (id != 0) {
			jobForm = new ImportJobForm(getVideoImportService().get(id));
		} else {
			int importRecordId = RequestUtil.getParameterAsInt(request,
					"element.importRecordId");
			ImportRecord importRecord = getVideoImportService()
					.getImportRecord(importRecordId);
			jobForm = new ImportJobForm(importRecord);
		}
		return jobForm;
	}

	@Override
	protected Map<String, Object> referenceData(HttpServletRequest request, Object command,
			Errors errors) throws Exception {
		// Category data goes into request attributes rather than the returned model, which is
		// null.
		SearchFilter sf = RequestTranslator.getSearchFilter(request);
		request.setAttribute("categories", getCategoryService()
				.listAllParentCategory(sf));
		request.setAttribute(
				"categoryOptions",
				TreeWrapper.build(Category.class)
						.setElements(getCategoryService().listAllCategories())
						.display(TreeWrapper.DisplayPolicy.HTMLSELECT));
		return null;
	}

	@Override
	protected boolean suppressBinding(HttpServletRequest request) {
		// Only the exact string true skips binding of request parameters onto the form; any other
		// value, or a missing parameter, binds as usual.
		return "true".equals(request.getParameter("suppressBinding"));
	}
}
