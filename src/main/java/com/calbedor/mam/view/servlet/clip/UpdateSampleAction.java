/*
 * Clip action named updateSample that updates a sample from a JSON parameter and writes the
 * reloaded sample back as JSON.
 */
package com.calbedor.mam.view.servlet.clip;

import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.mam.bo.Sample;
import com.calbedor.mam.util.JSONSerializer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UpdateSampleAction extends BaseClipAction implements IClipAction {

	@Override
	public void process(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The text is turned back into ISO-8859-1 bytes and decoded as UTF-8, restoring characters
		// read as Latin-1: é, sent as UTF-8 bytes C3 A9, arrives as two characters and becomes one
		// again.
		String strSample = new String(RequestUtil.getParameter(request,
				"sample", "").getBytes("ISO-8859-1"), "UTF-8");
		Sample sample = (Sample) JSONSerializer.fromJSON(strSample);
		sampleService.updateSample(sample);
		// Re-read by id so the reply shows stored state.
		sample = sampleService.getSample(sample.getId());
		response.getWriter().write(JSONSerializer.toJSON(sample));
	}

	@Override
	public String getName() {
		return "updateSample";
	}

}
