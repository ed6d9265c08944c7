/*
 * Lists dynamic statistics records a page at a time. list builds a search filter from the request
 * using objectId, asks the injected statDynamicManager for that page, and adds the result to the
 * default model view. statDynamicManager must be set through its setter before list is called.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.mam.manager.IStatDynamicManager;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class StatDynamicAction extends MultiActionBase
{
	private IStatDynamicManager statDynamicManager;
	
	public ModelAndView list(HttpServletRequest request, HttpServletResponse response)
	{
		ModelAndViewUtil mvBuilder = super.model(request);
		SearchFilter searchFilter = getSearchFilter(request, "objectId");
		mvBuilder.add(statDynamicManager.pagedObjects(searchFilter));
		return mvBuilder.getModelAndView();
	}

	/**
	 * @param statDynamicManager the statDynamicManager to set
	 */
	public void setStatDynamicManager(IStatDynamicManager statDynamicManager)
	{
		this.statDynamicManager = statDynamicManager;
	}
	
}
