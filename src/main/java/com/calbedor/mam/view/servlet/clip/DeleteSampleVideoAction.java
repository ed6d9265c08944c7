/*
 * Deletes one sample-video link given by "sampleVideoId" and answers with the JSON of
 * pagedSampleVideos(0, 100) for the sample it belonged to.
 */
package com.calbedor.mam.view.servlet.clip;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.mam.bo.SampleVideo;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.util.JSONSerializer;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 删除样本视频请求
 */
public class DeleteSampleVideoAction extends BaseClipAction implements IClipAction {

	@Override
	public void process(HttpServletRequest req, HttpServletResponse resp) throws MAMException, IOException {
		int sampleVideoId = RequestUtil.getParameterAsInt(req, "sampleVideoId");
		SampleVideo sampleVideo = sampleService.getSampleVideo(sampleVideoId);
		sampleService.deleteSampleVideo(sampleVideo);
		// The sample id comes from the object loaded before the delete, so the list can still be
		// fetched after the record is gone.
		PagedList<SampleVideo> sampleVideos = sampleService.pagedSampleVideos(0, 100, sampleVideo.getSampleId());
		String strSampleVideos = JSONSerializer.toJSON(sampleVideos);
		resp.getWriter().write(strSampleVideos);
	}

	/**
	 * 返回响应名称
	 * 
	 * @return {@link String}
	 */
	@Override
	public String getName() {
		return "deleteSampleVideo";
	}

}
