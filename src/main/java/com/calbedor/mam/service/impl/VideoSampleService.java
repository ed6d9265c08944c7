/*
 * Turns player reports into video statistics and schedules periodic sampling. On the master node,
 * start hands the scheduler a VideoSampleStatisticsProcessor built from the sample and video
 * managers. parseAndSaveCount reads a JSON report and finds the video by numeric id or by file
 * name. It then records either a play error or a front-end play. The managers and the scheduler
 * come in through setters and must be set before start or parseAndSaveCount is called.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.schedule.SchedulablesMgr;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.JSONUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.MASInfrastructure;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.StatDynamic;
import com.calbedor.mam.bo.ThirdAppAsset;
import com.calbedor.mam.bo.VideoPlayerError;
import com.calbedor.mam.bo.ext.OperationType;
import com.calbedor.mam.manager.IMASVideoMgr;
import com.calbedor.mam.manager.IStatDynamicManager;
import com.calbedor.mam.manager.IVideoPushManager;
import com.calbedor.mam.manager.IVideoSampleManager;
import com.calbedor.mam.service.IVideoSampleService;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 视频评分的Service Note:视频点击数业务逻辑处理
 * 
 * 
 */
public class VideoSampleService implements IVideoSampleService {

	/**
	 * Evaluates to 28800, which is 8 hours counted in seconds, and is passed to the scheduler with
	 * the sampling job.
	 */
	private static final int FIXED_DELAY_SECONDS = 8 * 60 * 60;

	/**
	 * 前端视频播放
	 */
	public static final String FRONT_VOD = "frontvod";

	/**
	 * 管理后台视频播放
	 */
	public static final String CONSOLE_VOD = "consolevod";

	/**
	 * 视频点击数、评分的Manager
	 */
	private IVideoSampleManager videoSampleManager;

	private IMASVideoMgr videoMgr;

	private IStatDynamicManager statDynamicManager;

	private SchedulablesMgr scheduleInfraMgr;

	private IVideoPushManager videoPushManager;

	private CopyOnWriteArrayList<ThirdAppAsset> thirdAppAssetList = new CopyOnWriteArrayList<ThirdAppAsset>();

	public void setVideoPushManager(IVideoPushManager videoPushManager) {
		this.videoPushManager = videoPushManager;
	}

	/**
	 * 模块启动：在主节点上定时执行视频统计采样
	 */
	public void start(MASInfrastructure masInfra) {
		// Only the master node schedules sampling, so start on any other node schedules nothing.
		if (masInfra.getNode().isMaster()) {
			VideoSampleStatisticsProcessor command = new VideoSampleStatisticsProcessor(
					videoSampleManager, videoMgr);
			scheduleInfraMgr.start(command, FIXED_DELAY_SECONDS);
		}
	}

	public void setVideoMgr(IMASVideoMgr videoMgr) {
		this.videoMgr = videoMgr;
	}

	/**
	 * Writes the same field as setVideoSampleManager, so whichever setter runs last decides the
	 * manager used.
	 */
	public void setVideoSamplemanager(IVideoSampleManager videoSamplemanager) {
		this.videoSampleManager = videoSamplemanager;
	}

	/**
	 * 解析并保存视频统计数据(播放错误、前端播放等)
	 */
	public void parseAndSaveCount(String type, RequestContext rc, String jsons) {
		String errorCount = JSONUtil.getValue(jsons, "error");
		String cId = JSONUtil.getValue(jsons, "clientId");
		String fCode = JSONUtil.getValue(jsons, "code");
		String player = JSONUtil.getValue(jsons, "player");
		MASVideo video = null;
		String videoFileName = JSONUtil.getValue(jsons, "videoFileName");
		String vidStr = JSONUtil.getValue(jsons, "vid");
		// A non-empty vid is used instead of videoFileName; vid must parse as an int, or
		// Integer.parseInt throws NumberFormatException.
		if (StringHelper.isNotEmpty(vidStr)) {
			int videoId = Integer.parseInt(vidStr);
			video = videoMgr.get(videoId);
		} else {
			// Keeps the part after the last slash, so "media/2/clip.mp4" becomes "clip.mp4"; with
			// no slash, lastIndexOf gives -1 and the whole name is kept.
			videoFileName = videoFileName.substring(
					videoFileName.lastIndexOf("/") + 1,
					videoFileName.length());
			video = videoMgr.getMASVideoByFileName(videoFileName);
		}
		// An id or file name that matches no video gives null, and the report is dropped without
		// recording anything.
		if (video != null) {
			// The error flag is checked first. When it is "true" in any case, only the error is
			// recorded, as a dynamic and as an error result with client IP, clientId and code.
			// Otherwise a play is recorded only for the frontvod type, so consolevod and other
			// types record nothing.
			if ("true".equalsIgnoreCase(errorCount)) {
				statDynamicManager.record(rc, OperationType.PLAYVIDEOERROR,
						video);
				videoSampleManager.addErrorResult(video.getId(),
						rc.getClientIP(), cId, fCode);
			} else if (FRONT_VOD.equalsIgnoreCase(type)) {
				recordPlayVideoUserDynamic(rc, player, video);
			}
		}
	}

	/**
	 * 记录前端播放日志
	 * 
	 * @param rc
	 * @param playerString
	 * @param video
	 */
	private void recordPlayVideoUserDynamic(RequestContext rc,
			String playerString, MASVideo video) {
		// An empty or missing player string falls back to FLASH; any other string is mapped by
		// StatDynamic.Player.getPlayer.
		StatDynamic.Player player = StatDynamic.Player.FLASH;
		if (!StringHelper.isEmpty(playerString)) {
			player = StatDynamic.Player.getPlayer(playerString);
		}
		statDynamicManager.record(rc, OperationType.PLAYVIDEO, video, 0,
				player, "");
	}

	public PagedList<VideoPlayerError> getVideoPlayerErrorDetail(
			SearchFilter sf) {
		return videoSampleManager.getVideoPlayerErrorDetail(sf);
	}

	public void setStatDynamicManager(IStatDynamicManager statDynamicManager) {
		this.statDynamicManager = statDynamicManager;
	}

	public void setVideoSampleManager(IVideoSampleManager videoSampleManager) {
		this.videoSampleManager = videoSampleManager;
	}

	public void setScheduleInfraMgr(SchedulablesMgr scheduleInfraMgr) {
		this.scheduleInfraMgr = scheduleInfraMgr;
	}
}
