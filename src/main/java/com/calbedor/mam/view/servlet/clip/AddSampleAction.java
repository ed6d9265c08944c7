/*
 * Creates a sample from the JSON in the "sample" parameter and answers with the stored sample as
 * JSON, reloaded by the id that addNewSample returns.
 */
package com.calbedor.mam.view.servlet.clip;

import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.bo.Sample;
import com.calbedor.mam.util.JSONSerializer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 添加样本
 */
public class AddSampleAction extends BaseClipAction implements IClipAction {

	@Override
	public void process(HttpServletRequest req, HttpServletResponse resp)
			throws Exception {
		String strSample = RequestUtil.getParameter(req, "sample", "");
		// 消除汉字乱码
		strSample = new String(strSample.getBytes("ISO-8859-1"), "UTF-8");
		Sample sample = (Sample) JSONSerializer.fromJSON(strSample);
		RequestContext requestContext = MASContextUtil.getSessionService(req.getSession().getServletContext()).getRequestContext(req);
		int result = sampleService.addNewSample(requestContext, sample);
		sample = sampleService.getSample(result);
		String jsonSample = JSONSerializer.toJSON(sample);
		resp.getWriter().write(jsonSample);
	}
	
	/**
	 * 获得响应名称
	 * 
	 * @return {@link String}
	 */
	public String getName() {
		return "addSample";
	}

}
