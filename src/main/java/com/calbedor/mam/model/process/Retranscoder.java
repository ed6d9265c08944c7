/*
 * Scheduled task: each run delegates to VideoService.retranscodeAllNeed, keeping only the injected
 * service and a fixed display name.
 */
package com.calbedor.mam.model.process;

import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.mam.service.impl.VideoService;

public class Retranscoder implements ISchedulable {
	private VideoService videoService;

	public Retranscoder(VideoService videoService) {
		this.videoService = videoService;
	}

	@Override
	public void runOnce() {
		this.videoService.retranscodeAllNeed();
	}

	@Override
	public String getDisplayName() {
		return "重新转码工具";
	}

}
