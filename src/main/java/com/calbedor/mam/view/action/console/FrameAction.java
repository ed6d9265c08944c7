/*
 * Serves the screens for listing, viewing and deleting video frames through the video service. The
 * search filter and the id are read with RequestTranslator rather than the base class helpers. Two
 * delete handlers do the same work and differ only in their reply: delete renders the success
 * view, while deleteInFlash answers with a small JSON flag for a client that needs no page.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.RequestTranslator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * @description 视频截图管理
 */
public class FrameAction extends MultiActionBase
{
	
	/**
	 * JSON key under which deleteInFlash reports success.
	 */
	private static final String RESPONSE_TEXT_SUCCESSED = "successed";

	public ModelAndView list(HttpServletRequest request, HttpServletResponse response)
	{
		SearchFilter sf = RequestTranslator.getSearchFilter(request);
		// The paged frames are added to the model without an explicit name, so the model utility
		// decides the key.
		return ModelAndViewUtil.MODEL(request, this.getListView())
			.add(getVideoService().pagedFrames(sf))
			.getModelAndView();
	}
	
	public ModelAndView detail(HttpServletRequest request, HttpServletResponse response)
	{
		return ModelAndViewUtil.MODEL(request, this.getDetailView())
			.add(getVideoService().getFrame(RequestTranslator.getId(request)))
			.getModelAndView();
	}
	
	public ModelAndView delete(HttpServletRequest request, HttpServletResponse response)
	{
		User currUser = this.getCurrentUser(request);
		IVideoService videoService = this.getVideoService();
		// The frame is loaded by id and then passed, with the current user, to deleteFrame.
		videoService.deleteFrame(currUser, videoService.getFrame(RequestTranslator.getId(request)));
		return ModelAndViewUtil.MODEL(request, this.getSuccessView())
			.getModelAndView();
	}
	
	public ModelAndView deleteInFlash(HttpServletRequest request, HttpServletResponse response)
	{
		User currUser = this.getCurrentUser(request);
		IVideoService videoService = this.getVideoService();
		videoService.deleteFrame(currUser, videoService.getFrame(RequestTranslator.getId(request)));
		// The JSON body holds a single entry, successed set to true, and it is built only when
		// deleteFrame returns without throwing.
		return ModelAndViewUtil.JSON()
			.add(RESPONSE_TEXT_SUCCESSED, true)
			.getModelAndView();
	}
}
