/*
 * Adapts the video service's cutting job to the scheduler: runOnce delegates a single pass to the
 * injected service, and getDisplayName supplies the job's label.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.mam.service.IVideoService;

/**
 * 切割视频业务处理
 */
public class CutVideoProcessor implements ISchedulable{

	private IVideoService videoService;

	public CutVideoProcessor(IVideoService videoService){
		this.videoService = videoService;
	}

	public void runOnce() {
		videoService.cutVideoProcessor();
	}

	public String getDisplayName() {
        return "视频切割";
	}

}
