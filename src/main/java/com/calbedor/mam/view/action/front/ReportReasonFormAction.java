/*
 * Form controller that edits a stored video: formBackingObject loads the video named by the id
 * parameter, referenceData supplies the list of reject reasons for the form, and onSubmit writes
 * the bound video back through the video service before showing the success view.
 */
package com.calbedor.mam.view.action.front;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.exception.NotAllowedException;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.RequestTranslator;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.validation.BindException;
import org.springframework.validation.Errors;
import org.springframework.web.servlet.ModelAndView;

public class ReportReasonFormAction extends FormControllerBase {

	@Override
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		int videoId = RequestUtil.getParameterAsInt(request, "id");
		
		System.out.println("formbackingobject  videoId=" + videoId);
		
		// An id of 0, which is treated here as absent, stops the form with a NotAllowedException
		// before any lookup.
		if (videoId == 0) {
			throw new NotAllowedException("没有先上传, "
					+ "不允许直接创建流视频!");
		}
		MASVideo video = null;
		// A lookup failure does not abort the form: the exception message is exposed to the view
		// as the request attribute reject, and an empty MASVideo, flagged true like a new element,
		// is bound instead.
		try {
			video = getVideoService().getMASVideo(videoId);
		} catch (MAMException e) {
			// 将系统中原来返回的message构建为request域的reject
			request.setAttribute("reject",e.getMessage());
			return new GenericForm<MASVideo>(new MASVideo(), true);	
		}		
		
		return new GenericForm<MASVideo>(video, false);
	}
	
	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		
		GenericForm<MASVideo> form = (GenericForm<MASVideo>) command;
		MASVideo video = form.getElement();
		
		getRequestContext(request);
		getVideoService().update(video);
		
		return ModelAndViewUtil.MODEL(request, this.getSuccessView()).getModelAndView();
	}        
	
	@Override
	protected Map<String, Object> referenceData(HttpServletRequest request,
			Object command, Errors errors) throws Exception {
		Map<String, Object> model = new HashMap<String, Object>();
		// The filter is built from this request, so the listed reasons depend on its parameters.
		SearchFilter sf = RequestTranslator.getSearchFilter(request);
		model.put("rejectReasons", getRejectReasonService().listAllRejectReason(sf));
		return model;
	}
	
	private static final Logger LOG = Logger.getLogger(ReportReasonFormAction.class);
}
