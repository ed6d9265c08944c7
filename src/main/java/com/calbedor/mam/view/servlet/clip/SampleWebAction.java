/*
 * Handles the page-based sample screens: a shell view with no model, a searchable list, and a
 * delete that then shows the success view.
 */
package com.calbedor.mam.view.servlet.clip;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.mam.bo.Sample;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.RequestTranslator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class SampleWebAction extends MultiActionBase {
	private String listFlashSampleView;

	public String getListFlashSampleView() {
		return listFlashSampleView;
	}

	public void setListFlashSampleView(String listFlashSampleView) {
		this.listFlashSampleView = listFlashSampleView;
	}

	public ModelAndView sampleManager(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Returns the configured view name with no model attached.
		return new ModelAndView(getListFlashSampleView());
	}

	public ModelAndView list(HttpServletRequest request,
			HttpServletResponse response) {
		SearchFilter sf = RequestTranslator.getSearchFilter(request);
		// The order is set to descending id, so the newest samples come first.
		sf.setOrderBy("id desc");
		// An errMsg parameter, if present, becomes the page message; otherwise an empty message is
		// added.
		Object masMsg = request.getParameter("errMsg");
		String msg = "";
		if (masMsg != null) {
			msg = masMsg.toString();
		}
		return ModelAndViewUtil
				.MODEL(request, getListView(),
						getSampleService().listAllSample(sf))
				.addMessage(msg).getModelAndView();
	}
	
	public ModelAndView delete(HttpServletRequest request,
			HttpServletResponse response) {
		// Lookup and delete failures propagate out of the handler; on success the success view is
		// shown.
		int sampleId = getId(request);
		Sample sample = getSampleService().getSample(sampleId);
		getSampleService().deleteBySample(sample);
		return ModelAndViewUtil.MODEL(request, getSuccessView())
				.getModelAndView();
	}

}
