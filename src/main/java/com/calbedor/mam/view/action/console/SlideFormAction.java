/*
 * Builds slides from videos. formBackingObject scans every existing slide, gathers the published
 * videos behind those whose class type names MASVideo or PublishedVideo, and exposes them as
 * "videos" along with the default slide rule as "rule". It then returns a form for the requested
 * slide, or a blank new one for id 0. onSubmit ignores the bound Slide: it reads the video ids
 * from the videosInBill parameter and passes them to addNewSlide.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.Slide;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

/**
 * @description 
 * <br/>
 * Slide表单Action<br/>
 * <br/>
 */
public class SlideFormAction extends FormControllerBase
{
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command, BindException errors)throws Exception
    {
        RequestContext requestContext = getRequestContext(request);
        
        // TODO 功能待完善...
        int[] videoIds = RequestUtil.getParameterValuesAsInt(request, "videosInBill");
        try {
        	// Only MAMException is caught; any other exception propagates out of the handler.
        	getVideoService().addNewSlide(requestContext,videoIds);
        } catch (MAMException ex) {
        	// A MAMException is shown as a message on the success view rather than on an error
        	// page.
        	return ModelAndViewUtil.MODEL(request, getSuccessView()).addMessage(ex.getMessage())
				   						.getModelAndView();
        }
        
        return ModelAndViewUtil.MODEL(request, getSuccessView())
					   .getModelAndView();
    }
    
    protected Object formBackingObject(HttpServletRequest request) throws Exception
    {
		IVideoService videoService =  getVideoService();
  
		// 获取当前包含的视频信息
		
		List<Slide> slides = videoService.listSlides(); 
		List<PublishedVideo> videos = new LinkedList<PublishedVideo>();
		// The leading dot means only a package-qualified name matches: "com.x.bo.PublishedVideo"
		// contains ".PublishedVideo", but a bare "PublishedVideo" does not.
		String masVideo = ".MASVideo";
		String publishedVideo = ".PublishedVideo";
		
		for (Slide s : slides) {
			// only got data from either MASVideo or PublishedVideo 
				String classType = s.getClassType().trim();
				// The class type is trimmed before matching, so surrounding whitespace does not
				// stop a match.
				if(classType.contains(masVideo) || classType.contains(publishedVideo)) {
					// Slides of both matching types are resolved through getPublishedVideo with
					// the slide's object id.
					PublishedVideo v = videoService.getPublishedVideo(s.getObjId());
					videos.add(v);
				}
		}
		
		request.setAttribute("videos", videos);
		
		// 读取默认的规则
		
        request.setAttribute("rule", videoService.getDefauleSlideRule());
        
        int slideId = getId(request);
        
        // A zero id gives a blank Slide flagged new, and any other id loads that slide with the
        // flag false.
        if (slideId == 0)
        {
            return new GenericForm<Slide>(new Slide(),true);
        }
        else
        {
            return new GenericForm<Slide>(videoService.getSlide(slideId),false);
        }
    }
	
}
