/*
 * Drives the add and edit form for ranking lists. formBackingObject picks a new or stored
 * RankingList by request id, referenceData supplies the option lists for the form, and onSubmit
 * saves through the manager according to the form's new flag. New lists are given a status and a
 * start time before being added; edits are saved as bound.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.mam.bo.RankingList;
import com.calbedor.mam.bo.ext.StatisticsTable;
import com.calbedor.mam.manager.IRankingListManager;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.validation.Errors;
import org.springframework.web.servlet.ModelAndView;

public class RankingListFormAction extends FormControllerBase {
	private IRankingListManager rankingListManager;
	
	public RankingListFormAction(){
		super();
		setCommandName("rankingListForm");
	}
	
	@Override
	protected Object formBackingObject(HttpServletRequest request) throws Exception {
		int insideId = getId(request);
		// Any id of zero or below produces an empty new list.
		if (insideId > 0) {
			RankingList rankingList = (RankingList)rankingListManager.get(insideId);
			return new GenericForm<RankingList>(rankingList, false);
		}
		return new GenericForm<RankingList>(new RankingList(), true);
	}
	
	@Override
	protected Map<String, Object> referenceData(HttpServletRequest request,
			Object command, Errors errors) throws Exception {
		Map<String, Object> referenceDatas = new HashMap<String, Object>();
		// Each entry holds all values of one enum, for the form's choice fields.
		referenceDatas.put("tableNames", StatisticsTable.values());
		referenceDatas.put("timeAreaTypes", RankingList.TimeAreaType.values());
		referenceDatas.put("batchPolicies", RankingList.BatchPolicy.values());
		referenceDatas.put("statuses", RankingList.Status.values());
		return referenceDatas;
	}
	
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		@SuppressWarnings("unchecked")
		GenericForm<RankingList> form = (GenericForm<RankingList>) command;
		RankingList rankingList = form.getElement();
		boolean newForm = form.isNewForm();
		if (newForm) {
			// New lists always start as MANUAL_PUBLISHED with the current time in milliseconds as
			// their last run, whatever was bound.
			rankingList.setStatus(RankingList.Status.MANUAL_PUBLISHED);
			rankingList.setLastRunningTime(System.currentTimeMillis());
			rankingListManager.addNew(rankingList);
		} else {
			rankingListManager.update(rankingList);
		}
		// Returns the success view directly, without a message.
		return new ModelAndView(getSuccessView());
	}

	public void setRankingListManager(IRankingListManager rankingListManager) {
		this.rankingListManager = rankingListManager;
	}
	
}
