/*
 * Backs a Spring form for creating or editing one sample. formBackingObject decides new or
 * existing from the request id. onSubmit reads that flag back from the GenericForm to choose
 * between adding and updating. referenceData supplies the filtered sample list shown alongside the
 * form.
 */
package com.calbedor.mam.view.servlet.clip;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Sample;
import com.calbedor.mam.service.ISampleService;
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

public class SampleFormAction extends FormControllerBase {

	protected Object formBackingObject(HttpServletRequest request) throws Exception {
		int sampleId = getId(request);
		// Id 0 means a new sample: an empty Sample is wrapped with the new-form flag true, while
		// any other id loads the stored sample with the flag false.
		if (sampleId == 0) {
			Sample sample = new Sample();
			return new GenericForm<Sample>(sample,true);
		} else {
			Sample sample = getSampleService().getSample(sampleId);
			return new GenericForm<Sample>(sample,false);
		}
	}

	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		RequestContext requestContext = getRequestContext(request);
		GenericForm<Sample> form = (GenericForm<Sample>)command;
		Sample sample = form.getElement();
		ISampleService sampleService = getSampleService();
		if (form.isNewForm()) {
			// addNewSample returns the generated id, which is written back onto the bound sample
			// so the object carries it after submission.
			int id = sampleService.addNewSample(requestContext, sample);
			sample.setId(id);
		} else {
			sampleService.updateSample(requestContext, sample);
		}
		return ModelAndViewUtil.MODEL(request, getSuccessView())
				.getModelAndView();
	}

	protected Map<String, Object> referenceData(HttpServletRequest request,
			Object command, Errors errors) throws Exception {
		Map<String, Object> model = new HashMap<String, Object>();
		// The sample list honours whatever search filter the request describes.
		SearchFilter sf = RequestTranslator.getSearchFilter(request);
		model.put("samples", getSampleService().listAllSample(sf));
		return model;
	}

}
