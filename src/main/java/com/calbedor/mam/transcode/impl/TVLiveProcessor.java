/*
 * Each scheduled run drives the virtual channel lives by the clock, and does nothing when the
 * virtual live feature is off. Disabled or null lives are skipped. Inside the window from start up
 * to end, startTVLive is called on every run, and the live's status only decides whether a start
 * is logged. At or after the end, an on-air live with end type END is stopped, and a live in a
 * break is reset to UNLIVE and saved.
 */
package com.calbedor.mam.transcode.impl;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.bo.TVLive;
import com.calbedor.mam.constant.LiveConst;
import com.calbedor.mam.manager.ITVLiveManager;
import com.calbedor.mam.service.ILiveService;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 虚拟直播处理器
 */
public class TVLiveProcessor implements ISchedulable {

	private ILiveService liveService;

	private ITVLiveManager tvliveManager;

	private final static Logger LOG = Logger.getLogger(TVLiveProcessor.class);

	public TVLiveProcessor(ILiveService liveService,
			ITVLiveManager tvliveManager) {
		this.liveService = liveService;
		this.tvliveManager = tvliveManager;
	}

	@Override
	public String getDisplayName() {
		return "虚拟直播调度";
	}

	@Override
	public void runOnce() {

		SearchFilter sf = SearchFilter.getNoPagedFilter();

		// 检查频道虚拟直播是否可用
		if (!liveService.isTVLiveEnable())
			return;

		// 查找频道虚拟直播
		List<TVLive> lives = liveService.listTVLive(sf);

		final RequestContext reqCtx = MASContextUtil.getSystemRequestContext();

		for (final TVLive live : lives) {

			if (live == null) {
				continue;
			}

			if (!live.isEnable()) {
				continue;
			}

			// The window is half-open. For a live from 10:00 to 11:00, at exactly 11:00 this
			// branch is skipped and the end branch below applies.
			if (System.currentTimeMillis() >= live.getStartTimeMillis()
					&& System.currentTimeMillis() < live.getEndTimeMillis()) {
				if (LiveConst.liveStatusEnum.UNLIVE.equals(live.getLiveStatus())
						|| LiveConst.liveStatusEnum.LIVEBREAK.equals(live.getLiveStatus())) {
					LOG.info("start TVLive, live:" + live);
				}
				
				// This call happens on every run inside the window, whatever the status.
				liveService.startTVLive(live, reqCtx);
			}

			// The clock is read again here, so a live whose end falls between the two reads can go
			// through both branches in the same run.
			if (System.currentTimeMillis() >= live.getEndTimeMillis()) {
				if (LiveConst.liveStatusEnum.LIVING.equals(live.getLiveStatus())) {
					// An on-air live with any other end type keeps running past its end time.
					if (LiveConst.endTypeEnum.END.equals(live.getEndType())) {
						LOG.debug("stop tvlive,tvlive: " + live);
						liveService.stopTVLive(live, reqCtx);
					}
				} else if (LiveConst.liveStatusEnum.LIVEBREAK.equals(live.getLiveStatus())) {
					live.setLiveStatus(LiveConst.liveStatusEnum.UNLIVE);
					tvliveManager.update(live);
				} else {
					continue;
				}
			}
		}
	}
}
