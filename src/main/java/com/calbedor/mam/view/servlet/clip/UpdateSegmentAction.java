/*
 * Clip action named updateSegment that updates a segment from a JSON parameter and writes the
 * reloaded segment back as JSON.
 */
package com.calbedor.mam.view.servlet.clip;

import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.mam.bo.Segment;
import com.calbedor.mam.util.JSONSerializer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UpdateSegmentAction extends BaseClipAction implements IClipAction {

	@Override
	public void process(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Re-decodes the parameter from ISO-8859-1 bytes as UTF-8, as the other update actions do.
		String str = new String(RequestUtil.getParameter(request,
				"segment", "").getBytes("ISO-8859-1"), "UTF-8");
        Segment segment = (Segment) JSONSerializer.fromJSON(str);
		sampleService.updateSegment(segment);
		// Reloaded by id after the update so the response shows the stored segment.
		segment = sampleService.getSegment(segment.getId());
		response.getWriter().write(JSONSerializer.toJSON(segment));
	}

	@Override
	public String getName() {
		return "updateSegment";
	}
}
