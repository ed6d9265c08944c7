/*
 * Handles the create and edit form for a record plan. formBackingObject wraps either a new plan
 * flagged as new when id is 0, or the stored plan, whose category names it also puts into request
 * attributes. referenceData supplies every live, newest id first. onSubmit normalizes the naming
 * rule and times, then inserts or updates depending on the form's new flag.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.RecordPlan;
import com.calbedor.mam.constant.LiveConst;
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

public class RecordPlanFormAction extends FormControllerBase
{

	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		GenericForm<RecordPlan> rsForm = (GenericForm<RecordPlan>) command;
		RecordPlan recordPlan = rsForm.getElement();
		
		// Only the DATE and DATEANDTIME naming types overwrite namingRule with a fixed template;
		// any other type keeps the rule bound from the form.
		if(LiveConst.namingRuleTypeEnum.DATE.equals(recordPlan.getNamingRuleType())) {
			recordPlan.setNamingRule("%栏目名%(%日期%)");
		}
		if(LiveConst.namingRuleTypeEnum.DATEANDTIME.equals(recordPlan.getNamingRuleType())) {
			recordPlan.setNamingRule("%栏目名%(%日期%_%开始时间%)");
		}
		
		// 全角冒号替换为半角冒号
		recordPlan.setStartTime(recordPlan.getStartTime().replace("：", ":"));
		recordPlan.setEndTime(recordPlan.getEndTime().replace("：", ":"));
		RequestContext reqCtx = getRequestContext(request);
		// The new flag comes from formBackingObject, so an id of 0 at load time means addNew and
		// anything else means update.
		if (rsForm.isNewForm()) {
			this.getLiveService().addNew(recordPlan,reqCtx);
		} else {
			this.getLiveService().update(recordPlan,reqCtx);
		}
		return ModelAndViewUtil.MODEL(request, this.getSuccessView())
				.getModelAndView();
	}

	@Override
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception
	{
		int recordPlanId = this.getId(request);
		// If a nonzero id finds no plan, a null attribute is set, categoryDnNames is skipped and
		// the form wraps null.
		if(recordPlanId == 0) {
			RecordPlan recordPlan = new RecordPlan();
			return new GenericForm<RecordPlan>(recordPlan,true);
		}else {
			RecordPlan recordPlan = this.getLiveService().getRecordPlan(recordPlanId);
			request.setAttribute("recordPlan", recordPlan);
			if(recordPlan!=null){
				String categoryDnNames = this.getCategoryService().
					getCategoryDnNames(recordPlan.getTypeId());
				request.setAttribute("categoryDnNames",categoryDnNames);
			}
			return new GenericForm<RecordPlan>(recordPlan,false);
		}
	}

	@Override
	protected Map<String, Object> referenceData(HttpServletRequest request,
			Object command, Errors errors) throws Exception {
		Map<String, Object> model = new HashMap<String, Object>();
//		不需要分页
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		// Lives are listed newest id first.
		sf.setOrderBy("id desc");
		model.put("lives",this.getLiveService().listLives(sf));
		return model;
	}

}
