/*
 * Writes the slide XML produced by the video service straight to the response and returns null, so
 * no view is rendered.
 */
package com.calbedor.mam.view.action.front;

import com.calbedor.mam.view.action.MultiActionBase;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;

@SuppressWarnings("deprecation")
public class SlideAction extends MultiActionBase {
	
	
	public ModelAndView listSlide(HttpServletRequest request, HttpServletResponse response){
		String xml = this.getVideoService().getSlideXMLStr();
		
		// Only write failures are caught and logged; an error while building the XML propagates.
		try {
			response.getWriter().print(xml);
		} catch (Exception e) {
			LOG.error("slide xml product error! ",e);
		}
		
		return null;
	}
	
	private static final Logger LOG = Logger.getLogger(SlideAction.class);
	
}
