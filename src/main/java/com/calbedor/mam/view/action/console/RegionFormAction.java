/*
 * Handles the create and edit form for a Region. formBackingObject returns a new region flagged as
 * new when the id is 0, or otherwise the region loaded from the video service. onSubmit reads that
 * flag to pick addNewRegion or updateRegion under the caller's request context, then shows the
 * success view.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Region;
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

public class RegionFormAction extends FormControllerBase
{

	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		RequestContext requestContext = this.getRequestContext(request);
		GenericForm<Region> form = (GenericForm<Region>) command;
		
		getCurrentUser(request);
		
		Region region = form.getElement();
		
		if (form.isNewForm()) {
			this.getVideoService().addNewRegion(requestContext,region);
		} else {
			this.getVideoService().updateRegion(requestContext,region);
		}
		
		return ModelAndViewUtil.MODEL(request, this.getSuccessView())
				.getModelAndView();
	}

	@Override
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		// An id of 0 means the form is creating a region, and that is what makes isNewForm true in
		// onSubmit.
		int regionId = getId(request);
		if(regionId == 0)
		{
			Region region = new Region();
			return new GenericForm<Region>(region,true);
		}
		return new GenericForm<Region>(this.getVideoService().getRegion(regionId),false);
	}

	@Override
	protected Map<String, List<Region>> referenceData(HttpServletRequest request,
			Object command, Errors errors) throws Exception {
		// The map is empty, so the form page gets no reference data beyond the command object.
		Map<String, List<Region>> model = new HashMap<String,List<Region>>();
		return model;
	}

}
