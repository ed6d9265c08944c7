/*
 * Edits one statistics chart definition through a form named statisticsForm. formBackingObject
 * loads the existing record for a positive id and otherwise creates a blank one. referenceData
 * supplies the enum values that the form's choices offer, and onSubmit saves by addNew or update
 * according to the form's new flag, then shows the success view. statisticsManager must be
 * injected before any request is handled.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.mam.bo.Statistics;
import com.calbedor.mam.bo.ext.StatisticsChart;
import com.calbedor.mam.bo.ext.StatisticsTable;
import com.calbedor.mam.bo.ext.StatisticsTimeArea;
import com.calbedor.mam.manager.IStatisticsManager;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.validation.Errors;
import org.springframework.web.servlet.ModelAndView;

public class StatisticsFormAction	extends FormControllerBase
{
	private IStatisticsManager statisticsManager;

	public StatisticsFormAction()
	{
		setCommandName("statisticsForm");
		
	}
	
	@Override
	protected Object formBackingObject(HttpServletRequest request)
		throws Exception
	{
		int insideId = getId(request);
		// A zero, negative or absent id starts a new record; for example, id=4 loads record 4 for
		// editing.
		if(insideId>0)
		{
			Statistics statistics = statisticsManager.get(insideId);
			return new GenericForm<Statistics>(statistics, false);
		}
		else
		{
			return new GenericForm<Statistics>(new Statistics(), true);
		}
	}
	
	@Override
	protected Map<String, Object> referenceData(HttpServletRequest request, Object command, Errors errors) throws Exception
	{
		Map<String, Object> referenceDatas = new HashMap<String, Object>();
		// Each entry is the full values() array of an enum, in declaration order.
		referenceDatas.put("tableNames", StatisticsTable.values());
		referenceDatas.put("statisticsCategoryAreas", Statistics.StatisticsCategoryArea.values());
		referenceDatas.put("statisticsTimeAreas", StatisticsTimeArea.values());
		referenceDatas.put("groupByPolicies", Statistics.GroupPolicy.values());
		referenceDatas.put("charts", StatisticsChart.values());
		return referenceDatas;
	}
	
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,HttpServletResponse response, Object command, BindException errors)	throws Exception 
	{
		@SuppressWarnings("unchecked")
		GenericForm<Statistics> form = (GenericForm<Statistics>) command;
		Statistics statistics = form.getElement();
		boolean newForm = form.isNewForm();
		// The flag set in formBackingObject chooses the call: new forms insert and the others
		// update.
		if(newForm)
		{
			statisticsManager.addNew(statistics);
		}
		else
		{
			statisticsManager.update(statistics);
		}
		// Only a view name is returned, so no saved data is passed to the success view.
		return new ModelAndView(getSuccessView());
	}

	/**
	 * @param statisticsManager the statisticsManager to set
	 */
	public void setStatisticsManager(IStatisticsManager statisticsManager)
	{
		this.statisticsManager = statisticsManager;
	}

	
}
