/*
 * Starts and stops recordings from the cached record plans on each scheduled run. The choice for
 * each plan depends on its cached status, its disabled flag and whether the current time falls in
 * its recording interval. Every start or stop runs on a new thread named after the plan, so the
 * loop goes on to the next plan without waiting. All these threads share one system request
 * context taken at the start of the run.
 */
package com.calbedor.mam.transcode.impl;

import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.bo.RecordPlan;
import com.calbedor.mam.constant.LiveConst;
import com.calbedor.mam.manager.IRecordPlanManager;
import com.calbedor.mam.service.ILiveService;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 录制任务的调度处理器
 */
public class RecordProcessor implements ISchedulable {

	private IRecordPlanManager recordPlanManager;

	private ILiveService liveService;

	private final static Logger LOG = Logger.getLogger(RecordProcessor.class);

	public RecordProcessor(IRecordPlanManager recordPlanManager,
			ILiveService liveService) {
		this.recordPlanManager = recordPlanManager;
		this.liveService = liveService;
	}

	@Override
	public String getDisplayName() {
		return "录制调度";
	}

	/**
	 * 调度策略
	 * 
	 * 调度规则： 计划禁用且当前在录 -> 停止录制；未在录 && 处于录制时段 -> 启动录制；
	 * 在录或已取消 && 不在录制时段 -> 停止录制；其余情况继续。
	 * 
	 * @see com.calbedor.dev4.jdk16.schedule.ISchedulable#runOnce()
	 */
	@Override
	public void runOnce() {
		// Plans come from the local cache, so a change to a plan takes effect here only once the
		// cache reflects it.
		List<RecordPlan> recordPlans = recordPlanManager.listAllFromLocalCache();

		if (recordPlans.size() == 0) {
			if (LOG.isTraceEnabled()) {
				LOG.trace("no recordPlans.");
			}
			return;
		}

		// Declared final so the anonymous threads below can capture it; every thread started in
		// this run uses this same context.
		final RequestContext reqCtx = MASContextUtil.getSystemRequestContext();

		for (final RecordPlan cachedPlan : recordPlans) {
			if (cachedPlan == null) {
				LOG.warn("recordPlan is null, which list from recordPlanManager.");
				continue;
			}

			LiveConst.recordStatusEnum status = cachedPlan.getStatus();

			// For a disabled plan the time interval is never checked, and only the RECORDING
			// status leads to a stop.
			if (cachedPlan.isDisabled()) {
				if (LOG.isDebugEnabled()) {
					LOG.debug("recordPlan is disabled, so skipped. plan: "
							+ cachedPlan);
				}

				if (status == LiveConst.recordStatusEnum.RECORDING) {
					Thread tmpThread = new Thread() {
						public void run() {
							liveService.stopRecording(cachedPlan, reqCtx);
						}
					};
					tmpThread.setName("RecordStopper-Plan" + cachedPlan.getId());
					tmpThread.start();
				}
				continue;
			}

			// For example, a NORECORDING plan inside its interval gets a starter thread, and a
			// RECORDING or CANCEL plan outside it gets a stopper thread.
			boolean bShouldRecording = cachedPlan.isCurInTimeInterval();

			if (LOG.isTraceEnabled()) {
				LOG.trace("recordPlan status: " + status + ", " + cachedPlan
						+ "; bShouldRecording=" + bShouldRecording);
			}

			if (status == LiveConst.recordStatusEnum.NORECORDING) {
				if (bShouldRecording) {
					Thread tmpThread = new Thread() {
						public void run() {
							liveService.startRecording(cachedPlan, reqCtx);
						}
					};
					tmpThread.setName("RecordStarter-Plan"
							+ cachedPlan.getId());
					// Only starter threads are daemons. A JVM shutdown therefore waits for pending
					// stoppers but not for pending starters.
					tmpThread.setDaemon(true);
					tmpThread.start();
				}
			} else if (status == LiveConst.recordStatusEnum.RECORDING
					|| status == LiveConst.recordStatusEnum.CANCEL) {
				if (!bShouldRecording) {
					Thread tmpThread = new Thread() {
						public void run() {
							liveService.stopRecording(cachedPlan, reqCtx);
						}
					};
					tmpThread.setName("RecordStopper-Plan"
							+ cachedPlan.getId());
					tmpThread.start();
				}
			}
		} // end-for loop
	}
}
