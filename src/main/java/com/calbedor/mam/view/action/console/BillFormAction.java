/*
 * Form controller, with command name "billForm", that saves a bill and then shows the bill, its
 * videos and a page of published videos. onSubmit adds a new bill or updates an existing one, and
 * when an edited bill's status is CHECK_PASS it also calls passBill. The bill's video list comes
 * from listVideosByBill when another user created the bill and it is not passed, and from the
 * paged published-video query in every other case. formBackingObject yields a new-bill form for id
 * 0, throws MAMException for an unknown id, and an edit form otherwise.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Bill;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.constant.BillConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.RequestTranslator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

public class BillFormAction extends FormControllerBase
{
	private String nextStepView;

	public BillFormAction()
	{
		// The command name is the key under which the form object is bound for the form view.
		this.setCommandName("billForm");
	}

	@Override
	protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command,
			BindException errors) throws Exception
	{
		@SuppressWarnings("unchecked")
		GenericForm<Bill> billForm = (GenericForm<Bill>) command;
		RequestContext requestContext = this.getRequestContext(request);
		SearchFilter searchFilter = this.getSearchFilter(request);
		
		// 获取即将转变为节目单的信息并且赋值
		Bill bill = billForm.getElement();
		// This page of published videos, paged by the request's filter, becomes the model of the
		// success view.
		PagedList<PublishedVideo> videoList = this.getBillService().pagedPublishedVideos(searchFilter);
		List<PublishedVideo> videosInBill = null;		// 节目单里面的视频列表
		
		// 节目单是否由其他用户创建
		if(bill.getCreatedUser() != null && !bill.getCreatedUser().equals(requestContext.getUserName()))
		{
			// This branch runs only when createdUser is set and differs from the current user; a
			// null creator takes the else branch.
			if (billForm.isNewForm())
			{
				int id = this.getBillService().addNewBill(requestContext, bill);
				bill.setId(id);
			}
			else
			{
				this.getBillService().updateBill(requestContext, bill);
				// Saving an edited bill whose status is CHECK_PASS also calls passBill after the
				// update.
				if(bill.getStatus().equals(BillConst.BillEnum.CHECK_PASS))
				{
					this.getBillService().passBill(requestContext, bill);
				}
			}
			// For another user's bill the list starts from listVideosByBill and is replaced by the
			// paged published videos when the bill is passed.
			videosInBill = this.getBillService().listVideosByBill(bill);
			if(bill.getStatus() == BillConst.BillEnum.CHECK_PASS)
			{
				videosInBill = this.getVideoService().pagedPublishedVideoByBill(bill.getId(), searchFilter);
			}
		}
		else
		{
			if (billForm.isNewForm())
			{
				int id = this.getBillService().addNewBill(requestContext, bill);
				bill.setId(id);
			}
			else
			{
				this.getBillService().updateBill(requestContext, bill);
				if(bill.getStatus().equals(BillConst.BillEnum.CHECK_PASS))
				{
					this.getBillService().passBill(requestContext, bill);
				}
			}
			// For the user's own bill the paged published-video query is always used, whatever the
			// status.
			videosInBill = this.getVideoService().pagedPublishedVideoByBill(bill.getId(), searchFilter);
		}

		// The bill and its videos go on the request; the success view's model is the page of
		// published videos.
		request.setAttribute("bill", bill);
		request.setAttribute("videosInBill", videosInBill);
		ModelAndViewUtil mav = ModelAndViewUtil.MODEL(request, this.getSuccessView(), videoList);
		return mav.getModelAndView();
	}

	protected Object formBackingObject(HttpServletRequest request) throws Exception
	{
		int billId = RequestTranslator.getId(request);
		Bill bill = this.getBillService().getBill(billId);
		// Id 0 returns a new-bill form whatever the lookup above returned; any other id must match
		// a stored bill.
		if (billId == 0)
		{
            return new GenericForm<Bill>(new Bill(), true);	
		}
		if (bill == null)
		{
			throw new MAMException("不存在的节目单");
		}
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
