/*
 * Each scheduled run hands all its work to the live service's moveTVCalendarToFinished.
 */
package com.calbedor.mam.transcode.impl;

import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.mam.service.ILiveService;

/**
 * 节目移动
 */
public class TVCalendarMoveProcessor implements ISchedulable {

	private ILiveService liveService;

	public TVCalendarMoveProcessor(ILiveService liveService) {
		this.liveService = liveService;
	}

	@Override
	public String getDisplayName() {
		return "虚拟直播节目移动";
	}

	@Override
	public void runOnce() {
		liveService.moveTVCalendarToFinished();

	}

}
