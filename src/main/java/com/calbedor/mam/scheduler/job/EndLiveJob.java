/*
 * Quartz job that runs when a timed live broadcast reaches its end time. It reads the live, the
 * live manager and the live service from the job data map that TimingLive fills, then looks up the
 * published copy and the start and end cron triggers registered under the live's title. If both
 * triggers are found, the live goes back to not-live with its next start and end times; otherwise
 * it is marked as ended. Both records are then saved, and for iOS-capable lives the related video
 * stream is stopped.
 */
package com.calbedor.mam.scheduler.job;

import com.calbedor.mam.bo.Live;
import com.calbedor.mam.bo.PublishedLive;
import com.calbedor.mam.constant.LiveConst;
import com.calbedor.mam.manager.ILiveManager;
import com.calbedor.mam.service.ILiveService;

import java.util.Date;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;
import org.quartz.Trigger;

/**
 * 
 * @ClassName: EndLiveJob
 * @Description: 定时直播停止服务
 */
public class EndLiveJob implements Job {
	private final static Logger LOG = Logger.getLogger(EndLiveJob.class);

	@Override
	public void execute(JobExecutionContext context)
			throws JobExecutionException {
		Live live = (Live) context.getJobDetail().getJobDataMap().get("live");
		ILiveManager liveManager = (ILiveManager) context.getJobDetail()
				.getJobDataMap().get("liveManager");
		ILiveService liveService = (ILiveService) context.getJobDetail()
				.getJobDataMap().get("liveService");

		// 查看发布库中有没有实时数据
		PublishedLive pubLive = liveManager.getPublishedById(live.getId());
		// 取得定时的开始和结束触发器，均存在时计算下一次直播时间
		Trigger startTrigger = null;
		Trigger endTrigger = null;
		// A scheduler failure is only logged; both triggers stay null, so the live is then marked
		// as ended.
		try {
			startTrigger = context.getScheduler().getTrigger("startTrigger",
					live.getTitle());
			endTrigger = context.getScheduler().getTrigger("endTrigger",
					live.getTitle());
		} catch (SchedulerException e) {
			LOG.error(new StringBuilder("get live trigger fail, ").append(live)
					.toString(), e);
		}
		if ((startTrigger != null && endTrigger != null)) {
			live.setLiveStatus(LiveConst.liveStatusEnum.UNLIVE);
			live.setStartTime(startTrigger.getNextFireTime().getTime());
			// The next end is the first end fire after the next start. For example, with start
			// daily 20:00 and end daily 22:00, this job fires at 22:00 today and stores tomorrow
			// 20:00 to 22:00.
			Date nextEndTime = endTrigger.getFireTimeAfter(startTrigger
					.getNextFireTime());
			live.setEndTime(nextEndTime.getTime());
			endTrigger.setStartTime(nextEndTime);
			
			if (pubLive != null) {
				pubLive.setLiveStatus(LiveConst.liveStatusEnum.UNLIVE);
				pubLive.setStartTime(startTrigger.getNextFireTime().getTime());
				// The published copy takes its end from the end trigger's own next fire time, not
				// from the value computed above for the live.
				pubLive.setEndTime(endTrigger.getNextFireTime().getTime());
			}
		} else {
			// 更新子主题状态为已经结束直播
			live.setLiveStatus(LiveConst.liveStatusEnum.LIVEEND);
			if (pubLive != null) {
				pubLive.setLiveStatus(LiveConst.liveStatusEnum.LIVEEND);
			}
		}

		liveManager.update(pubLive);
		liveManager.update(live);
		LOG.info(new StringBuilder("end timing live success! ").append(live)
				.toString());
		LOG.info(new StringBuilder(
				"update publishedLive to end timing success! ")
				.append(pubLive).toString());

		if (live.isSupportIOSDevice()) {
			// 停止直播为iPhone支持的视屏流
			liveService.stopLiveByRelateVideo(live);
			LOG.info(new StringBuilder(
					"startLiveForIOSByFfmpeg timing live: ").append(live).toString());
		}
	}
}
