/*
 * Lists, shows and deletes video segments through the video service. list pages segments with a
 * filter built from the request. detail and delete both look up one segment by the request id. cut
 * renders the success view without doing any other work.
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
 * 精彩片段Action<br/>
 * 
 */
public class SegmentAction extends MultiActionBase
{
    public ModelAndView list(HttpServletRequest request, HttpServletResponse response)
    {
        SearchFilter sf = RequestTranslator.getSearchFilter(request);
        
        // The paged result is added without a key, so the view finds it under ModelAndViewUtil's
        // default name.
        return ModelAndViewUtil.MODEL(request, getListView()).add(getVideoService().pagedSegments(sf))
                   .getModelAndView();
    }
    
    public ModelAndView detail(HttpServletRequest request,HttpServletResponse response)
    {
    	// Whatever getSegment returns for the id is added to the model as is.
    	return ModelAndViewUtil.MODEL(request, getDetailView())
                    .add(getVideoService().getSegment(RequestTranslator.getId(request)))
                    .getModelAndView();
     }
    
    public ModelAndView delete(HttpServletRequest request, HttpServletResponse response) {
        User currUser = this.getCurrentUser(request);
        IVideoService videoService = getVideoService();
        // The segment is fetched first and handed over with the current user, so the service
        // receives the object rather than just its id.
        videoService.deleteSegment(currUser,videoService.getSegment(RequestTranslator.getId(request)));
        return ModelAndViewUtil.MODEL(request, getSuccessView())
        					   .getModelAndView();
    }
    
    /**
     * cut performs no work and only returns the success view.
     */
    public ModelAndView cut(HttpServletRequest request, HttpServletResponse response) {
    	//TODO 显示表单
        return ModelAndViewUtil.MODEL(request, getSuccessView())
									.getModelAndView();
    }
    
}
