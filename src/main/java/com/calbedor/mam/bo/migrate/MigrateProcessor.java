/*
 * Scheduled job that hands the video import service to the scheduler: each run starts one migrate
 * pass, and the job is shown as third-party historical video import.
 */
package com.calbedor.mam.bo.migrate;

import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.mam.service.impl.VideoImportService;

public class MigrateProcessor implements ISchedulable {

	/**
	 * 视频迁入service
	 */
	private VideoImportService videoImportService;

	public MigrateProcessor(VideoImportService videoImportService) {
		this.videoImportService = videoImportService;
	}

	@Override
	public void runOnce() {
		videoImportService.migrate();
	}
	
	@Override
	public String getDisplayName() {
		return "第三方历史视频迁入";
	}
}
