/*
 * Clip action named updateSampleVideo that updates a sample video from a JSON parameter and writes
 * the reloaded entity back as JSON. Exceptions are not caught here and propagate to whatever
 * invokes process.
 */
package com.calbedor.mam.view.servlet.clip;

import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.mam.bo.SampleVideo;
import com.calbedor.mam.util.JSONSerializer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UpdateSampleVideoAction extends BaseClipAction implements IClipAction{

	@Override
	public void process(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Re-decodes the parameter from ISO-8859-1 bytes as UTF-8, the same way UpdateSampleAction
		// does.
		String strSampleVideo = new String(RequestUtil.getParameter(request,
				"sampleVideo", "").getBytes("ISO-8859-1"), "UTF-8");
        SampleVideo sampleVideo = (SampleVideo) JSONSerializer.fromJSON(strSampleVideo);
		sampleService.updateSampleVideo(sampleVideo);
		// Reloaded by id after the update so the response reflects what was stored.
		sampleVideo = sampleService.getSampleVideo(sampleVideo.getId());
		response.getWriter().write(JSONSerializer.toJSON(sampleVideo));
	}

	@Override
	public String getName() {
		return "updateSampleVideo";
	}
}
