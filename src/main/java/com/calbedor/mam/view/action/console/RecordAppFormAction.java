/*
 * Adds and edits record-push apps. formBackingObject wraps a new or stored RecordApp,
 * referenceData supplies the push targets to choose from, and onSubmit adds or updates through the
 * record app service according to the form's new flag.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.RecordApp;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.validation.Errors;
import org.springframework.web.servlet.ModelAndView;

public class RecordAppFormAction extends FormControllerBase {

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		GenericForm<RecordApp> rsForm = (GenericForm)command;
		
		RecordApp recordApp = rsForm.getElement();
		RequestContext reqCtx = getRequestContext(request);
		if (rsForm.isNewForm()) {
			getRecordAppService().addNew(recordApp, reqCtx);
		} else {
			// Edits also sync the failed push data held under this app, after the update and with
			// the same bound object; new apps skip this step.
			getRecordAppService().update(recordApp, reqCtx);
			//同步当前回推应用下的回推失败数据
			getRecordAppService().updateFailPushVideo(recordApp);
		}
		return ModelAndViewUtil.MODEL(request, getSuccessView()).getModelAndView();
	}

	@Override
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		int id = getId(request);
		if (id == 0) {
			RecordApp recordApp = new RecordApp();
			return new GenericForm<RecordApp>(recordApp, true);
		}
		RecordApp recordApp = getRecordAppService().getRecordApp(id);
		// Only edits put the loaded app on the request as recordApp, alongside the command.
		request.setAttribute("recordApp", recordApp);
		return new GenericForm<RecordApp>(recordApp, false);
	}
	
	@Override
	protected Map<String, Object> referenceData(HttpServletRequest request,
			Object command, Errors errors) throws Exception {
		Map<String, Object> model = new HashMap<String, Object>();
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		// Only push targets with needReceiveRecord set are offered, in one unpaged list under
		// apps.
		sf.addEqCondition("needReceiveRecord", true);
		model.put("apps", getVideoPushService().listTargets(sf));
		return model;
	}
}
