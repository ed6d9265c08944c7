/*
 * Handles the form for creating or editing a filter word group. formBackingObject builds the
 * command: an empty group marked new when the request id is 0, otherwise the stored group marked
 * existing. onSubmit uses that new flag to choose between the service's add and update, so the
 * flag set here decides the write path.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.mam.bo.FilterWordGroup;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

/**
 * @description 敏感词组Form
 */
public class FilterWordGroupFormAction extends FormControllerBase
{
	
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception
	{
		User user = getCurrentUser(request);
		@SuppressWarnings("unchecked")
		GenericForm<FilterWordGroup> fwgForm = (GenericForm<FilterWordGroup>)command;
		FilterWordGroup fwg = fwgForm.getElement();
		// The new flag comes from formBackingObject: requests with id 0 become adds, and all other
		// requests become updates of the loaded group.
		if(fwgForm.isNewForm())
		{
			getFilterWordService().addNewFilterWordGroup(fwg,user);
		}
		else
		{
			getFilterWordService().updateFilterWordGroup(fwg,user);
		}
		return ModelAndViewUtil.MODEL(request, getSuccessView()).getModelAndView();
	}

	protected Object formBackingObject(HttpServletRequest request)
		throws Exception
	{
		int id = getId(request);
		if (id == 0)
		{
			// The blank group is marked new (true), so submitting it calls addNewFilterWordGroup.
			return new GenericForm<FilterWordGroup>(new FilterWordGroup(), true);
		}
		else
		{
			FilterWordGroup fwg = getFilterWordService().getFilterWordGroup(id);
			// A stored group is marked existing (false), so submitting it calls
			// updateFilterWordGroup.
			return new GenericForm<FilterWordGroup>(fwg, false);
		}
	}

	
}
