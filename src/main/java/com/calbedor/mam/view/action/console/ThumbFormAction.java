/*
 * Form controller that adds or updates a thumbnail and then shows the paged thumb list in the
 * success view. formBackingObject takes its mode from the request id: 0 gives a blank new form,
 * and any other id edits the loaded thumb. After saving, the thumb is also placed in the "thumb"
 * request attribute, carrying its new id when it was just added.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Thumb;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.RequestTranslator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

public class ThumbFormAction extends FormControllerBase {
	
	private String nextStepView;
	
	{
		// Instance initializer, so every instance binds its command object under the name
		// "thumbForm" without any configuration.
		setCommandName("thumbForm");
	}
	
	public String getNextStepView() {
		return nextStepView;
	}

	public void setNextStepView(String nextStepView) {
		this.nextStepView = nextStepView;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,	HttpServletResponse response,  Object command, BindException errors) throws Exception {

		GenericForm<Thumb> thumbForm = (GenericForm<Thumb>) command;
		
		RequestContext requestContext = getRequestContext(request);
		
		SearchFilter searchFilter = getSearchFilter(request);
		
		Thumb thumb = thumbForm.getElement();

		if (thumbForm.isNewForm()) {
			// addNewThumb returns the generated id, which is copied onto the bound thumb so the
			// view sees the saved record's id.
			int id = getThumbService().addNewThumb( requestContext, thumb );
			thumb.setId(id);
		}else{	
			getThumbService().updateThumb(requestContext, thumb);	
		}
		// The list is read after the add or update, so it shows the saved thumb.
		PagedList<Thumb> thumbList = getThumbService().pagedThumbs(searchFilter );
		
		request.setAttribute("thumb", thumb);
		return ModelAndViewUtil.MODEL(request, getSuccessView(),thumbList)
								.getModelAndView();
	}
 
	@Override
	protected Object formBackingObject(HttpServletRequest request) throws Exception {
		int thumbId = RequestTranslator.getId(request);
		Thumb thumb = getThumbService().getThumb(thumbId);
		// An id of 0 starts a new form with a blank Thumb; any other id edits the thumb loaded
		// above.
		if (thumbId == 0) {
			return new GenericForm<Thumb>(new Thumb(), true);
		}
		return new GenericForm<Thumb>(thumb, false);
	} 
 
}
