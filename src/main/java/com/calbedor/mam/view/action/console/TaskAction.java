/*
 * Shows the runners held by the injected SchedulablesMgr in the configured list view. The manager
 * must be set through setScheduleInfraMgr before list is called, because list uses it without a
 * null check.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.schedule.SchedulablesMgr;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class TaskAction extends MultiActionBase {

	private SchedulablesMgr scheduleInfraMgr;  
 
	public ModelAndView list( HttpServletRequest request, HttpServletResponse response) {
		ModelAndViewUtil mvBuilder  = ModelAndViewUtil.MODEL(request, getListView());
		mvBuilder.add(scheduleInfraMgr.listRunners());
		return mvBuilder.getModelAndView();
	}

	public void setScheduleInfraMgr(SchedulablesMgr scheduleInfraMgr) {
		this.scheduleInfraMgr = scheduleInfraMgr;
	}


}
