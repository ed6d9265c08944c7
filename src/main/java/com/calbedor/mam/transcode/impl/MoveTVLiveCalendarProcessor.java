/*
 * A schedulable job shown as 移动已播放的节目, built with the live service it holds for its runs.
 */
package com.calbedor.mam.transcode.impl;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.mam.service.ILiveService;

import org.apache.log4j.Logger;

/**
 * 移动已经播放的节目
 */
public class MoveTVLiveCalendarProcessor implements ISchedulable {
	
	/**
	 * 直播管理接口
	 */
	private ILiveService liveService;
	
	/**
	 * 日志器
	 */
	private final static Logger LOG = Logger.getLogger(MoveTVLiveCalendarProcessor.class);
	
	public MoveTVLiveCalendarProcessor (ILiveService liveService) {
		this.liveService = liveService;
	}

	@Override
	public String getDisplayName() {
		return "移动已播放的节目";
	}

	@Override
	public void runOnce() {
		SearchFilter.getDefault();
	}

}
