/*
 * Deletes the sample named by the "id" parameter and answers with the JSON of
 * sampleService.pagedSamples(0, 10), so the client can redraw its sample list from the same
 * response.
 */
package com.calbedor.mam.view.servlet.clip;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.mam.bo.Sample;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.util.JSONSerializer;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 删除样本
 */
public class DeleteSampleAction extends BaseClipAction implements IClipAction {

	@Override
	public void process(HttpServletRequest req, HttpServletResponse resp)
			throws MAMException, IOException {
		int sampleId = RequestUtil.getParameterAsInt(req, "id");
		Sample sample = sampleService.getSample(sampleId);
		// The sample is loaded first because deleteBySample takes the object, not the id.
		sampleService.deleteBySample(sample);
		
		// 返回样本列表
		PagedList<Sample> samples = sampleService.pagedSamples(0, 10);
		String strSamples = JSONSerializer.toJSON(samples);
		resp.getWriter().write(strSamples);
	}

	/**
	 * 返回响应名
	 * 
	 * @return {@link String}
	 */
	@Override
	public String getName() {
		return "deleteSample";
	}

}
