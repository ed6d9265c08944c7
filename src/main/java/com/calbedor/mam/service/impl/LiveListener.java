/*
 * Runs when the ffmpeg process producing a live's HLS stream exits: logs the exit as success or
 * error, then re-reads the live to decide whether to restart ffmpeg or remove the HLS stream. The
 * live, service and managers come from the constructor. The stream is set only by setStreamUrl, so
 * it must be set before the process exits or the restart and delete calls receive null. Work is
 * attributed to the system request context, since no user request exists here.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.exec.IProcessTerminatedListener;
import com.calbedor.dev4.jdk16.exec.ProcessHelper;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.constant.LiveConst;
import com.calbedor.mam.manager.ILiveManager;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.helper.StreamUrl;
import com.calbedor.mam.service.ILiveService;

import org.apache.log4j.Logger;

/**
 * 直播流监听
 */
public class LiveListener implements IProcessTerminatedListener{
	private static final Logger LOG = Logger.getLogger(LiveListener.class);
	// 直播对象
	private Live live;
	// 直播服务对象
	private ILiveService liveService;
	// 直播manager对象
	private ILiveManager liveManager;
	//操作日志Manager
	private ILogManager logManager;
	//直播流
	private StreamUrl liveStream;
	
	public ILogManager getLogManager() {
		return logManager;
	}

	public void setLogManager(ILogManager logManager) {
		this.logManager = logManager;
	}

	@Override
	public void afterExited(ProcessHelper processHelper) {
		RequestContext reqCtx = MASContextUtil.getSystemRequestContext();
		// A null helper skips the exit logging, but the restart decision below still runs.
		if(processHelper != null){
			int exitValue = processHelper.getExitValue();
			if(exitValue == 0){
				LOG.info("ffmpeg process normal exited: " + processHelper);
				logManager.recordSuccess(reqCtx, live, "HLS直播退出(id="+ live.getId() + ")", 
						"命令行："+processHelper.getCmd());
			}else{
				LOG.error("ffmpeg process fail exited with value "+ exitValue + "; " + processHelper);
				logManager.recordError(reqCtx, live, "HLS直播异常退出(id="+ live.getId() + ")", 
						"退出值："+ exitValue + "命令行："+processHelper.getCmd(), null);
			}
		}
		// Reloads the live by id because its status and published flag may have changed while the
		// process ran.
		Live liveReSelect = liveManager.get(live.getId());
		
		if(liveReSelect != null && !liveReSelect.isProblematic()){
			// Restarts only a live that is still LIVING and published, passing true as the last
			// argument; otherwise it clears isStartFffmpeg and removes the HLS stream.
			if(liveReSelect.getLiveStatus() == LiveConst.liveStatusEnum.LIVING && liveReSelect.isPublished()){
				LOG.info("ffmpeg restart " + liveReSelect);
				liveService.startLiveForIOSByFfmpeg(live, liveStream, reqCtx, true);
			}else{
				liveManager.update(live.getId(), "isStartFffmpeg", false);
				liveService.deleteHLSStream(live, liveStream);
			}
		}else{
			//添加日志 直播已不存在或直播流有问题，不再恢复HLS流
			LOG.error("live is null! id = " + this.live.getId());
			// A missing or problematic live is only logged, with no restart or cleanup.
			logManager.recordError(reqCtx, live, "直播已不存在或直播流有问题，不再恢复HLS流(id="+ live.getId() + ")", "id："+ live.getId(), null);
		}
	}

	public LiveListener(Live live, ILiveService liveService,ILiveManager liveManager,ILogManager actionLogManager) {
		super();
		this.live = live;
		this.liveService = liveService;
		this.liveManager = liveManager;
		this.logManager = actionLogManager;
	}

	/**
	 * @return the liveManager
	 */
	public ILiveManager getLiveManager() {
		return liveManager;
	}

	/**
	 * @param liveManager the liveManager to set
	 */
	public void setLiveManager(ILiveManager liveManager) {
		this.liveManager = liveManager;
	}

	/**
	 * @return the liveService
	 */
	public ILiveService getLiveService() {
		return liveService;
	}

	/**
	 * @param liveService the liveService to set
	 */
	public void setLiveService(ILiveService liveService) {
		this.liveService = liveService;
	}

	/**
	 * @return the live
	 */
	public Live getLive() {
		return live;
	}
	
	/**
	 * @param live the live to set
	 */
	public void setLive(Live live) {
		this.live = live;
	}

	public void setStreamUrl(StreamUrl liveStream) {
		this.liveStream = liveStream;
	}
}
