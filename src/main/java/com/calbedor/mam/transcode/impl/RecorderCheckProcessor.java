/*
 * Each scheduled run checks the recordings not yet marked as having a problem. Only those that
 * started more than DELTA ago are handed to the live service to be checked and possibly flagged. A
 * null list is treated as having no recordings.
 */
package com.calbedor.mam.transcode.impl;

import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.mam.bo.Recording;
import com.calbedor.mam.service.ILiveService;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 录制监控
 */
public class RecorderCheckProcessor implements ISchedulable {

	private ILiveService liveService;

	private final static Logger LOG = Logger
			.getLogger(RecorderCheckProcessor.class);

	public RecorderCheckProcessor(ILiveService liveService) {
		this.liveService = liveService;
	}

	/**
	 * 60 * 2 * 1000 = 120000 ms, which is two minutes. For example, a recording that started 90 s
	 * ago is skipped and one that started 150 s ago is checked.
	 */
	int DELTA = 60 * 2 * 1000;

	@Override
	public String getDisplayName() {
		return "录制情况检查";
	}

	@Override
	public void runOnce() {
		List<Recording> recordings = liveService.listNoProblemRecording();
		if (recordings != null)
			for (Recording recording : recordings) {
				if (DateUtil.getCurrentTimeMillis()
						- recording.getActualStartTime() > DELTA) {
					liveService.checkAndSetProblematic(recording);
					if (LOG.isDebugEnabled()) {
						LOG.debug("check Recording=" + recording);
					}
				}
			}
	}

}
