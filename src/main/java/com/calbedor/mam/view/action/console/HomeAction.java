/*
 * Builds the console home page. Its model holds the current user, the 5 latest console messages,
 * and two feature switches taken from the video and live services. The switches are added as
 * "true" or "false" strings. This class overrides the success view getter and setter with its own
 * field, so the view name injected here is the one rendered.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.mam.bo.User;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class HomeAction extends MultiActionBase
{
	
	/**
	 * Holds this handler's own success view, which the overridden getter returns in place of the
	 * base class value.
	 */
	private String successView;

	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception
	{
		// The current user is looked up through the session service rather than the base
		// getCurrentUser helper.
		User currUser = this.getSessionService().getCurrentUser(request);
	
		ModelAndViewUtil util = ModelAndViewUtil.MODEL(request, this.getSuccessView());
		util.add("currUser", currUser);
		// The count of 5 limits the message panel to the five latest console messages.
		util.add("messages", this.getMessageService().listLatestConsoleMessages(5));
		
        /* 获取系统是否支持视频切片功能 */
        Boolean isVideoSplitUsable  = this.getVideoService().isVideoSplitUsable();
        // The flag is stored as its string form, so the view compares the text "true" or "false".
        util.add("isVideoSplitUsable", isVideoSplitUsable.toString() );
        
        /* 获取系统是否支持电视直播功能 */
        Boolean isTVLiveEnable = this.getLiveService().isTVLiveEnable();
        util.add("isTVLiveEnable", isTVLiveEnable.toString() );
        
		return util.getModelAndView();
	}

	/**
	 * @return the successView
	 */
	@Override
	public String getSuccessView()
	{
		return successView;
	}

	/**
	 * @param successView the successView to set
	 */
	@Override
	public void setSuccessView(String successView)
	{
		this.successView = successView;
	}

	

}
