/*
 * Reacts when the process converting a live stream to RTMP exits. It writes a log warning and
 * records a warning entry with the exit value and command line. It then reloads the live by id and
 * restarts the conversion through startToRtmp unless the reloaded live is a standard stream.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.exec.IProcessTerminatedListener;
import com.calbedor.dev4.jdk16.exec.ProcessHelper;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.service.ILiveService;

import org.apache.log4j.Logger;

/**
 * 直播转流监听器
 */
public class ExternalLiveListener implements IProcessTerminatedListener{
	private Live live;
	private ILiveService liveService;
	private ILogManager logManager;
	private static final Logger LOG = Logger.getLogger(ExternalLiveListener.class);
	public ExternalLiveListener(Live live, ILiveService liveService, ILogManager actionLogManager)
	{
		this.live = live;
		this.liveService = liveService;
		this.logManager = actionLogManager;
	}
	/* (non-Javadoc)
	 * @see com.calbedor.dev4.jdk16.exec.IProcessTerminatedListener#afterExited(com.calbedor.dev4.jdk16.exec.ProcessHelper)
	 */
	@Override
	public void afterExited(ProcessHelper processHelper) {
		RequestContext reqCtx = MASContextUtil.getSystemRequestContext();
		LOG.warn("transcode to rtmp, ffmpeg process end. live:" + live + ",processHelper：" + processHelper);
		logManager.recordWarning(reqCtx, live, "转流命令退出,直播（ID="+live.getId()+")", "若没修改直播，请检查外部流源是否正常。退出值："+processHelper.getExitValue()+"，命令行："+processHelper.getCmd(), null);
		// Reloading picks up edits made while the process ran, and the field keeps the fresh copy
		// for any later exit.
		live = liveService.get(live.getId());
		//非标准流才转标准流
		if(!live.isSTDStream())
		{
			// The request context passed here is null, unlike the system context used for the
			// warning record above.
			liveService.startToRtmp(live, null);
		}
	}
}
