/*
 * Reacts when the process feeding an origin live into an edge live exits. It writes a log warning
 * and, under the system request context, records a warning entry with the exit value and command
 * line. It then reloads the live and restarts the feed only if the reloaded live is still an edge
 * live and still living.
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

public class EdgeLiveListener implements IProcessTerminatedListener{
	private Live live;
	private ILiveService liveService;
	private ILogManager logManager;
	private static final Logger LOG = Logger.getLogger(EdgeLiveListener.class);
	public EdgeLiveListener(Live edgelive, ILiveService liveService, ILogManager actionLogManager)
	{
		this.live = edgelive;
		this.liveService = liveService;
		this.logManager = actionLogManager;
	}
	/* (non-Javadoc)
	 * @see com.calbedor.dev4.jdk16.exec.IProcessTerminatedListener#afterExited(com.calbedor.dev4.jdk16.exec.ProcessHelper)
	 */
	@Override
	public void afterExited(ProcessHelper processHelper) {
		RequestContext reqCtx = MASContextUtil.getSystemRequestContext();
		LOG.warn("transcode origin live to edge live, ffmpeg process end. live:" + live + ",processHelper：" + processHelper);
		logManager.recordWarning(reqCtx, live, "转原始直播到边缘直播命令退出,直播（ID="+live.getId()+"）", "若没修改直播，请检查对应原始直播流是否正常。退出值："+processHelper.getExitValue()+"，命令行："+processHelper.getCmd(), null);
		// Reloads by id so the restart decision uses current state, not the object captured at
		// construction. The field is replaced with the fresh copy, so a later exit starts from it.
		live = liveService.get(live.getId());
		// If the live was changed to a non-edge live or stopped while the process ran, nothing is
		// restarted.
		if(live.isEdgeLive() && live.isLiving())
		{
			liveService.startOriginToEdgeLive(live, reqCtx);
		}		
	}
}
