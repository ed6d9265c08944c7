package com.calbedor.mam.view.servlet.clip;

import com.calbedor.mam.service.ISampleService;
import com.calbedor.mam.service.IVideoService;

/**
 * Clip编辑器请求响应接口
 */
public interface IClipAction extends IAction {
	
	/**
	 * 设置样本服务接口
	 * 
	 * @param sampleService {@link ISampleService}
	 */
	public void setSampleService(ISampleService sampleService);
	
	/**
	 * 设置视频服务接口
	 * 
	 * @param videoService {@link IVideoService}
	 */
	public void setVideoService(IVideoService videoService);
}
