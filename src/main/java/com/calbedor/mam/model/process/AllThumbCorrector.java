/*
 * Scheduled task: each run hands all the work to VideoService.correctAllThumbs. It keeps no state
 * beyond the injected service and a fixed display name.
 */
package com.calbedor.mam.model.process;

import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.mam.service.impl.VideoService;

public class AllThumbCorrector implements ISchedulable {
	private VideoService videoService;

	public AllThumbCorrector(VideoService videoService) {
		this.videoService = videoService;
	}

	@Override
	public void runOnce() {
		this.videoService.correctAllThumbs();
	}

	@Override
	public String getDisplayName() {
		return "调整所有缩略图";
	}

}
