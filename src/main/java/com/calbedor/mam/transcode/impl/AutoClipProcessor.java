/*
 * Each scheduled run works in two passes, each capped at 20 records. First it takes unprocessed
 * sample videos, loads the sample each one names by id, and hands both to the sample video manager
 * for syncing. Then it takes videos waiting for automatic clipping and asks the video manager to
 * split each one, which happens only when the video is bound to a sample. The three managers can
 * be set through the constructor or replaced later by the setters, and every run uses whatever
 * they hold at that moment.
 */
package com.calbedor.mam.transcode.impl;

import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.Sample;
import com.calbedor.mam.bo.SampleVideo;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.ISampleManager;
import com.calbedor.mam.manager.ISampleVideoManager;

import java.util.List;

/**
 * 自动抽帧
 */
public class AutoClipProcessor implements ISchedulable {
	/** 落地视频管理 */
	private ISampleVideoManager sampleVideoManager;
	/** 标引管理器 */
	private ISampleManager sampleMgr;
	/** 视频管理 */
	private IMASVideoMgr videoMgr;

	public void setSampleVideoManager(ISampleVideoManager sampleVideoManager) {
		this.sampleVideoManager = sampleVideoManager;
	}

	public void setSampleMgr(ISampleManager sampleMgr) {
		this.sampleMgr = sampleMgr;
	}

	public void setVideoMgr(IMASVideoMgr videoMgr) {
		this.videoMgr = videoMgr;
	}

	public AutoClipProcessor(ISampleVideoManager sampleVideoManager,
			ISampleManager sampleMgr, IMASVideoMgr videoMgr) {
		this.sampleVideoManager = sampleVideoManager;
		this.sampleMgr = sampleMgr;
		this.videoMgr = videoMgr;
	}

	public void runOnce() {
		List<SampleVideo> videos = this.sampleVideoManager
				.listUnprocessedSampleVideo(20);
		for (int i = 0; i < videos.size(); i++) {
			SampleVideo video = videos.get(i);
			// The sample is not checked here, so whatever get returns for the id is passed
			// straight to addSampleVideoSyn.
			Sample sample = this.sampleMgr.get(video.getSampleId());
			sampleVideoManager.addSampleVideoSyn(video, sample);
		}

		// 对等待自动抽帧且绑定了标引的视频进行拆分
		List<MASVideo> masVideos = videoMgr.listWaitAutoClipVideo(20);

		for (int i = 0; i < masVideos.size(); i++) {
			MASVideo masVideo = masVideos.get(i);
			videoMgr.doSplitIfBindSample(masVideo);
		}

	}

	public String getDisplayName() {
		return "自动标引抽帧";
	}

}
