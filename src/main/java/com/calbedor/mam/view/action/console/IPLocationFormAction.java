/*
 * Handles the form for creating or editing an IP location. formBackingObject builds the command:
 * an empty location marked new when the request id is 0, otherwise the stored location marked
 * existing. onSubmit uses that flag to choose between the service's add and update, passing the
 * request context in both cases. referenceData contributes nothing to the model.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.IPLocation;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.validation.Errors;
import org.springframework.web.servlet.ModelAndView;

public class IPLocationFormAction extends FormControllerBase
{

	@Override
	protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response,
			Object command, BindException errors) throws Exception 
	{
		RequestContext reqCtx = this.getRequestContext(request);
		@SuppressWarnings("unchecked")
		GenericForm<IPLocation> form = (GenericForm<IPLocation>)command;
		IPLocation location = form.getElement();
		
		// The new flag set in formBackingObject decides the path: a form built for id 0 is added,
		// and any other form updates the loaded location.
		if ( form.isNewForm() )
			this.getVideoServerService().addNewIPLocation(reqCtx, location);
		else
			this.getVideoServerService().updateIPLocation(reqCtx, location);
		
		return ModelAndViewUtil.MODEL( request, this.getSuccessView() ).getModelAndView();
	}

	protected Object formBackingObject(HttpServletRequest request) throws Exception 
	{
		int id = this.getId(request);

		// An id of 0 means no location was chosen, so a blank IPLocation is wrapped as a new form.
		if ( id == 0 )
		{
			IPLocation location = new IPLocation();
			return new GenericForm<IPLocation>(location, true);
		}
		else 
			return new GenericForm<IPLocation>(this.getVideoServerService().getIpLocation(id), false);
	}
	
	@Override
	protected Map<String,List<IPLocation>> referenceData(HttpServletRequest request, Object command, Errors errors) throws Exception 
	{
	    // Spring's form controller adds nothing to the model when referenceData returns null, so
	    // this form shows no extra lists.
	    return null;
	}
}
