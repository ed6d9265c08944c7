/*
 * Links a video to a sample, both looked up by id from the request, and answers with a success
 * Result as JSON.
 */
package com.calbedor.mam.view.servlet.clip;

import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.mam.bo.Result;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.util.JSONSerializer;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 添加样本视频反馈
 */
public class AddSampleVideoAction extends BaseClipAction implements IClipAction {

	@Override
	public void process(HttpServletRequest req, HttpServletResponse resp)
			throws MAMException, IOException {
		// A missing videoId or sampleId becomes 0 and is passed to the services as it is.
		int videoId = RequestUtil.getParameterAsInt(req, "videoId", 0);
		int sampleId = RequestUtil.getParameterAsInt(req, "sampleId", 0);
		sampleService.addSampleVideo(videoService.getMASVideo(videoId), sampleService.getSample(sampleId));
		
		// 返回success消息
		Result result = new Result(true, null, null);
		String resultJson = JSONSerializer.toJSON(result);
		// Success is written only after addSampleVideo returns; service exceptions propagate to
		// ClipServlet.
		resp.getWriter().write(resultJson);
	}
	
	/**
	 * 获得响应名称
	 * 
	 * @return {@link String}
	 */
	public String getName() {
		return "addSampleVideo";
	}

}
