/*
 * Scheduled job that walks the video ids in pages of 100 and asks the sample manager to update
 * each video's statistics. Every video in a run gets the same timestamp, taken when the run
 * starts.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IVideoSampleManager;

public class VideoSampleStatisticsProcessor implements ISchedulable {

	private IMASVideoMgr videoMgr;

	private IVideoSampleManager videoSamplemanager;

	public VideoSampleStatisticsProcessor(
			IVideoSampleManager videoSamplemanager, IMASVideoMgr videoMgr) {
		this.videoSamplemanager = videoSamplemanager;
		this.videoMgr = videoMgr;
	}

	public void runOnce() {
		long date = System.currentTimeMillis();
		updateVideoStatistics(date);
	}

	public String getDisplayName() {
		return "统计采样";
	}

	private void updateVideoStatistics(long date) {
		SearchFilter sf = SearchFilter.getSearchFilter(0, 100);
		int num = 0;

		PagedList<Integer> videoIds = videoMgr.pagedObjectIds(sf);
		while (videoIds.size() > 0) {
			for (int i = 0; i < videoIds.size(); i++) {
				int videoId = videoIds.get(i);
				videoSamplemanager.updateByStatSample(videoId, date);
			}

			num++;
			// Page n starts at n * 100, and the loop stops at the first empty page. With 250
			// videos, the pages at 0, 100 and 200 hold 100, 100 and 50 ids, and the request at 300
			// returns nothing.
			sf.setStartPos(num * 100);
			videoIds = videoMgr.pagedObjectIds(sf);
		}
	}

	public void setVideoMgr(IMASVideoMgr videoMgr) {
		this.videoMgr = videoMgr;
	}

	public void setVideoSamplemanager(IVideoSampleManager videoSamplemanager) {
		this.videoSamplemanager = videoSamplemanager;
	}

	public IMASVideoMgr getVideoMgr() {
		return videoMgr;
	}

	public IVideoSampleManager getVideoSamplemanager() {
		return videoSamplemanager;
	}
}
