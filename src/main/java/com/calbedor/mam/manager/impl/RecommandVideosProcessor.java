/*
 * Scheduled task whose every run asks the video service to rebuild its cached recommended videos;
 * the scheduler shows it under its display name.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.mam.service.IVideoService;

public class RecommandVideosProcessor implements ISchedulable {

	private IVideoService videoService;
	public RecommandVideosProcessor(IVideoService videoService) {
		this.videoService = videoService;
	}

	@Override
	public String getDisplayName() {
		return "分类下推荐视频";
	}

	@Override
	public void runOnce() {
		this.videoService.cachedRecommandVideos();
	}

}
