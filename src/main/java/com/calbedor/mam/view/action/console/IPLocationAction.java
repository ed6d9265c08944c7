/*
 * Serves the screens for listing and deleting IP location records through the video server
 * service. list renders a paged result chosen by the request's search filter. delete loads the
 * record by id and asks the service to remove it. A MAMException from the removal is not thrown
 * on; its message is shown on the success view instead.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.IPLocation;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class IPLocationAction extends MultiActionBase
{
	public ModelAndView list(HttpServletRequest request, HttpServletResponse response )
	{
		PagedList<IPLocation> pl = this.getVideoServerService().pagedIPLocations(this.getSearchFilter(request));
		return ModelAndViewUtil.MODEL(request, this.getListView(), pl).getModelAndView();
	}
	
	public ModelAndView delete(HttpServletRequest request, HttpServletResponse response )
	{
		int locationId = this.getId(request);
		// The record is loaded by id before the request context is built, because deleteIPLocation
		// takes the entity itself.
		IPLocation location = this.getVideoServerService().getIpLocation(locationId);
		
		RequestContext reqCtx = this.getRequestContext(request);
		
		try 
		{
			this.getVideoServerService().deleteIPLocation(reqCtx, location);
		}
		catch (MAMException e) 
		{
			return ModelAndViewUtil.MODEL( request, this.getSuccessView() ).addMessage(e.getMessage()).getModelAndView();
		}
		
		return ModelAndViewUtil.MODEL( request, this.getSuccessView() ).getModelAndView();
	}
}
