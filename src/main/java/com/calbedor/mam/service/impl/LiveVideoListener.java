/*
 * Reacts when a watched external process ends. It logs the exit status together with the command,
 * marks the linked LiveVideo as played and saves it. It then asks the live service to start the
 * live from its related video, under a system request context. The four collaborators come from
 * the constructor or the setters, and all must be set before afterExited runs, because only the
 * helper argument is checked for null.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.exec.IProcessTerminatedListener;
import com.calbedor.dev4.jdk16.exec.ProcessHelper;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.bo.LiveVideo;
import com.calbedor.mam.manager.ILiveManager;
import com.calbedor.mam.service.ILiveService;

import org.apache.log4j.Logger;

public class LiveVideoListener implements IProcessTerminatedListener {
	private final static Logger LOG = Logger.getLogger(LiveVideoListener.class);
	private LiveVideo liveVideo;
	private Live live;
	private ILiveService liveService;
	private ILiveManager liveManager;

	@Override
	public void afterExited(ProcessHelper processHelper) {
		// A null helper skips only the logging; the played flag, the save and the restart still
		// run.
		if (processHelper != null) {
			final int exitValue = processHelper.getExitValue();
			// Exit value 0 is logged at info level as a normal exit; any other value, such as 1,
			// is logged at error level with that value and the command.
			if (exitValue == 0) {
				LOG.info("ffmpeg process normal exited, cmd: " + processHelper.getCmd());
			} else {
				LOG.error("ffmpeg process exitValue=" + exitValue + "; cmd: " + processHelper.getCmd());
			}
		}
		// 设置已播放
		liveVideo.setHasPlayed(true);
		// The played flag is saved before the restart is requested, so the stored video is already
		// marked when startLiveByRelateVideo runs.
		liveManager.updateLiveVideo(liveVideo);
		// 按关联视频启动直播
		liveService.startLiveByRelateVideo(live, RequestContext.getLocalRequestContext("MAS.SYSTEM"));
	}

	public LiveVideoListener(Live live, LiveVideo liveVideo, ILiveService liveService, ILiveManager liveManager) {
		this.live = live;
		this.liveVideo = liveVideo;
		this.liveService = liveService;
		this.liveManager = liveManager;
	}

	public ILiveManager getLiveManager() {
		return liveManager;
	}

	public void setLiveManager(ILiveManager liveManager) {
		this.liveManager = liveManager;
	}

	public ILiveService getLiveService() {
		return liveService;
	}

	public void setLiveService(ILiveService liveService) {
		this.liveService = liveService;
	}

	public LiveVideo getLiveVideo() {
		return liveVideo;
	}

	public void setLiveVideo(LiveVideo liveVideo) {
		this.liveVideo = liveVideo;
	}

	public Live getLive() {
		return live;
	}

	public void setLive(Live live) {
		this.live = live;
	}

}
