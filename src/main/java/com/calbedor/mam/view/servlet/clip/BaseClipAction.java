/*
 * Holds the sample and video services that ClipServlet injects through the two setters into each
 * clip action it builds; subclasses read the protected fields directly in process.
 */
package com.calbedor.mam.view.servlet.clip;

import com.calbedor.mam.service.ISampleService;
import com.calbedor.mam.service.IVideoService;

/**
 * Clip响应基类
 */
public abstract class BaseClipAction implements IClipAction {

	/**
	 * 样本服务接口
	 */
	protected ISampleService sampleService;
	
	/**
	 * 视频服务接口
	 */
	protected IVideoService videoService;
	
	/**
	 * 设置样本服务接口
	 * 
	 * @param sampleService
	 */
	public void setSampleService(ISampleService sampleService) {
		this.sampleService = sampleService;
	}
	
	/**
	 * 设置视频服务接口
	 * 
	 * @param videoService
	 */
	public void setVideoService(IVideoService videoService) {
		this.videoService = videoService;
	}
}
