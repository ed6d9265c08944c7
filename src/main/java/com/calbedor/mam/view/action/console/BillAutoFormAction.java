/*
 * Form controller that creates or edits a bill and, on submit, also finds published videos whose
 * title matches the bill's name. formBackingObject returns a new-bill form when the request id is
 * 0 and an edit form for the stored bill otherwise. onSubmit runs the title search first, then
 * adds or updates the bill, and renders nextStepView with the bill as model and the matching
 * videos as an extra entry.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Bill;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

public class BillAutoFormAction extends FormControllerBase
{
	private String nextStepView;
	

	@Override
	protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command,
	            BindException errors) throws Exception
	{
		@SuppressWarnings("unchecked")
		GenericForm<Bill> billForm = (GenericForm<Bill>) command;
		
		RequestContext requestContext = this.getRequestContext(request);
		
		Bill bill = billForm.getElement();
		// The search uses the submitted name, so it reflects the edited value rather than the
		// stored one.
		List<PublishedVideo> videoList = listPublishedVideoByNameLike(request, bill);
		if (billForm.isNewForm())
		{
			// The generated id is copied back onto the bill so the next view can refer to the
			// newly saved bill.
			int id = this.getBillService().addNewBill(requestContext, bill);
			// 赋值ID
			bill.setId(id);
		}
		else
		{
			this.getBillService().updateBill(requestContext, bill);
		}
		ModelAndViewUtil modelAndView = ModelAndViewUtil.MODEL(request, this.getNextStepView(), bill);
		// The video list is added as an extra model entry next to the bill.
		modelAndView.add(videoList); 
		return modelAndView.getModelAndView();
	}
	
	

	private List<PublishedVideo> listPublishedVideoByNameLike(HttpServletRequest request, Bill bill)
	{
		// Starts from the request's filter, so any conditions already in the request still apply
		// alongside the title condition.
		SearchFilter sf = this.getSearchFilter(request);
		sf.setMaxResults(-1);
		sf.addCondition("like", "title", bill.getName());
		
		List<PublishedVideo> videoList = this.getVideoService().listPublishedVideos(sf);
		return videoList;
	}

	protected Object formBackingObject(HttpServletRequest request) throws Exception
	{
		int bllId = this.getId(request);
		
		// Id 0 means no bill was requested, so a new-form backing object is returned without a
		// lookup.
		if(bllId == 0)
		{	
			return new GenericForm<Bill>(new Bill(), true);
		}
		
		Bill bill = this.getBillService().getBill(bllId);
		return new GenericForm<Bill>(bill, false);
	}

	public String getNextStepView()
	{
		return nextStepView;
	}

	public void setNextStepView(String nextStepView)
	{
		this.nextStepView = nextStepView;
	}
}
