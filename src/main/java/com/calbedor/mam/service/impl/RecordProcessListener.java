/*
 * Turns the exit of a recording process into an action-log entry and, when the record plan is
 * still in recording status, flags the recording as problematic. The Live is looked up once when
 * the listener is built, but the RecordPlan is fetched again at exit. Its interval and status are
 * therefore read as they stand when the process ends.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.exec.IProcessTerminatedListener;
import com.calbedor.dev4.jdk16.exec.ProcessHelper;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.bo.RecordPlan;
import com.calbedor.mam.bo.Recording;
import com.calbedor.mam.constant.LiveConst;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.service.ILiveService;

public class RecordProcessListener implements IProcessTerminatedListener {
	private Live live;
	private Recording recording;

	private ILiveService liveService;
	private RequestContext reqCtx;
	private ILogManager actionlogManager;
	 
	
	/**
	 * Package-private; the Live lookup happens here, before the process exits, so later log
	 * entries use the Live as it was at construction.
	 */
	RecordProcessListener(ILiveService liveService,Recording recording,RequestContext reqCtx,ILogManager actionlogManager){
		this.liveService=liveService;
		this.recording=recording;
		this.live=liveService.get(recording.getLiveId());
		this.reqCtx=reqCtx;
		this.actionlogManager=actionlogManager;
	}
	
	@Override
	public void afterExited(ProcessHelper processHelper) {
		int exitValue = processHelper.getExitValue();
		RecordPlan recordPlan= liveService.getRecordPlan(recording.getRecordPlanId());
		boolean shouldRecording=recordPlan.isCurInTimeInterval();
		
		// A zero exit while the plan's interval is still current is logged as an early end, with
		// actual and planned end times. Durations are whole seconds by integer division, e.g.
		// 59999 ms logs as 59.
		if (exitValue == 0) {
			if (shouldRecording) {
				this.actionlogManager.recordSuccess(reqCtx,
						live, "录制结束（提前结束）:"
								+ this.recording.getRecordingName(),
						"录制文件为" + this.recording.getVideoFileSrcName()
								+ "，用时"
								+ processHelper.getEstimatedTimeMillis() / 1000
								+ "秒，实际结束时间："
								+  DateUtil.formatMillis(System.currentTimeMillis())
								+"，计划结束时间："
								+ recordPlan.getEndTime()+",命令："
								+ processHelper.getCmd());
			} else {
				this.actionlogManager.recordSuccess(reqCtx,
						live, "录制结束:"
								+ this.recording.getRecordingName(),
						"录制文件为" + this.recording.getVideoFileSrcName()
								+ "，用时"
								+ processHelper.getEstimatedTimeMillis() / 1000
								+ "秒，命令："
								+ processHelper.getCmd());
			}
		} else {
			// Any non-zero exit value is logged as an error, together with the output file and the
			// command line.
			this.actionlogManager.recordError(reqCtx,
					live, "录制失败结束:" + this.recording.getRecordingName(),
					"退出值：" + exitValue + ", 录制文件为"
							+ this.recording.getVideoFileSrcName() + "，用时"
							+ processHelper.getEstimatedTimeMillis() / 1000
							+ "秒，命令：" + processHelper.getCmd(), null);
		}
		
		// Checked after logging for every exit value, so a failed exit can also mark the recording
		// problematic.
		if(LiveConst.recordStatusEnum.RECORDING.equals(recordPlan.getStatus())){
			//录制计划的状态处于“录制中”，说明这个录制是策略问题造成，并非人为主动停止
			liveService.setRecordingProblematic(this.recording);
		}
	}
}
