/*
 * Serves the console dashboard: main renders the full page with the dashboard service, a snapshot
 * and system information, and curStatus answers polling requests with only the events after the
 * client's latest id, as JSON.
 */
package com.calbedor.mam.view.action.console.sys;

import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.servlet24.ResponseUtil;
import com.calbedor.mam.service.dashboard.Snapshot;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;

/**
 * 仪表盘Action
 * 
 */
public class DashboardAction extends MultiActionBase {
	private final static Logger LOG = Logger.getLogger(DashboardAction.class);

	@Override
	public ModelAndView main(HttpServletRequest request, HttpServletResponse response) {
		ModelAndViewUtil util = ModelAndViewUtil.MODEL(request, getSuccessView());
		util.add("dashboardService", this.getDashboardService());
		// The starting id is 0 here, where curStatus passes the client's latestId, so the page
		// opens with the events after log id 0.
		util.add("snap", this.getDashboardService().retriveSnapshot(0));
		util.add("systemInfo", this.getSystemInfoService().createSystemInfoIfNotExisted());
		return util.getModelAndView();
	}

	public ModelAndView curStatus(HttpServletRequest request, HttpServletResponse response) throws IOException {
		int afterLogId = RequestUtil.getParameterAsInt(request, "latestId");
		Snapshot snap = getDashboardService().retriveSnapshot(afterLogId);
		if (LOG.isDebugEnabled()) {
			// Only the number of new events is logged at debug level; the full JSON is logged at
			// trace level below.
			LOG.debug(RequestUtil.getClientRequestURL(request) + " got " + snap.getLatestEvent().size() + " new logs; client: " + RequestUtil.getUserAgent(request));
		}
		String jsonStr = snap.toJSON();
		if (LOG.isTraceEnabled()) {
			LOG.trace("length=" + jsonStr.length() + ": " + jsonStr);
		}
		// The JSON is written straight to the response and null is returned, so no view is
		// rendered.
		ResponseUtil.json(response, jsonStr);
		return null;
	}

	private String successView;

	@Override
	public String getSuccessView() {
		return successView;
	}

	@Override
	public void setSuccessView(String successView) {
		this.successView = successView;
	}
}
