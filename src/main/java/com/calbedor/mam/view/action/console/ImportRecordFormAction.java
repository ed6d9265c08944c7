/*
 * Handles the edit form for an import location record, and adds or updates it through the video
 * import service depending on whether the form is new. When an existing record is not local, its
 * stored password is decoded before the record is placed in the form.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.CipherUtil;
import com.calbedor.mam.bo.ImportRecord;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

/**
 * 位置编辑 FormAction
 * 
 * 
 */
public class ImportRecordFormAction extends FormControllerBase {

	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		RequestContext requestContext = getRequestContext(request);
		GenericForm<ImportRecord> importRecord = (GenericForm<ImportRecord>) command;
		// A MAMException from either the add or the update is shown as an error on the success
		// view; other exceptions propagate.
		if (importRecord.isNewForm()) {
			try{
				getVideoImportService().addNewImportRecord(requestContext, importRecord.getElement());
			}catch (MAMException ex) {
				return ModelAndViewUtil.MODEL(request, getSuccessView()).addErrorMessage(ex).getModelAndView();
			}
		} else {
			try{
				getVideoImportService().updateImportRecord(requestContext, importRecord.getElement());
			}catch (MAMException ex) {	
				return ModelAndViewUtil.MODEL(request, getSuccessView()).addErrorMessage(ex).getModelAndView();
			}
		
		}
		// Success returns a plain ModelAndView for the success view, without the ModelAndViewUtil
		// wrapping used on the error path.
		return new ModelAndView(getSuccessView());
	}

	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		int importRecordId = getId(request);
		getRequestContext(request);
		// An id of 0 yields an empty record in a form marked as new.
		if (importRecordId != 0) {
			ImportRecord importRecord = getVideoImportService()
					.getImportRecord(importRecordId);
			if (importRecord.isLocal() == false) {
				// 查看密码时启用
				importRecord.setPassword(new CipherUtil().doDeCode(importRecord
						.getPassword()));
			}
			return new GenericForm<ImportRecord>(importRecord, false);
		} else
			return new GenericForm<ImportRecord>(new ImportRecord(), true);
	}
}
