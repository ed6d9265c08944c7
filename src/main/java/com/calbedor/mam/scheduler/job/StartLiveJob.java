/*
 * Quartz job fired by the start cron trigger of a timed live broadcast. It takes the live, its
 * manager and its service from the job data map set up by TimingLive, marks the live as living and
 * saves it. It then marks the published copy as living too, but only when the live's status is 200
 * and a published copy exists. For iOS-capable lives it finally starts the iOS stream under the
 * system request context.
 */
package com.calbedor.mam.scheduler.job;

import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.bo.PublishedLive;
import com.calbedor.mam.constant.LiveConst;
import com.calbedor.mam.manager.ILiveManager;
import com.calbedor.mam.service.ILiveService;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 
 * @ClassName: StartLiveJob
 * @Description: 定时开始直播任务
 */
public class StartLiveJob implements Job {
	private static final Logger LOG = Logger.getLogger(StartLiveJob.class);

	/**
	 * @param context
	 * @throws JobExecutionException
	 * @see org.quartz.Job#execute(org.quartz.JobExecutionContext)
	 */
	@Override
	public void execute(JobExecutionContext context)
			throws JobExecutionException {

		Live live = (Live) context.getJobDetail().getJobDataMap().get("live");
		ILiveManager liveManager = (ILiveManager) context.getJobDetail()
				.getJobDataMap().get("liveManager");
		ILiveService liveService = (ILiveService) context.getJobDetail()
				.getJobDataMap().get("liveService");
		// 更新子主题状态为直播中
		live.setLiveStatus(LiveConst.liveStatusEnum.LIVING);

		liveManager.update(live);
		LOG.info(new StringBuilder("start timing live success! ").append(live)
				.toString());
		// 查看发布库中有没有实时数据
		if (200 == live.getStatus()) {
			PublishedLive pubLive = liveManager.getPublishedById(live.getId());
			if (pubLive != null) {
				pubLive.setLiveStatus(LiveConst.liveStatusEnum.LIVING);
				liveManager.update(pubLive);
				LOG.info(new StringBuilder(
						"update publishedLive to start timing success! ")
						.append(pubLive).toString());
			}
		}

		if (live.isSupportIOSDevice()) {
			// 开始直播为iPhone支持的视屏流
			liveService.startLiveForIOSByFfmpeg(live,
					RequestContext.getLocalRequestContext("MAS.SYSTEM"));
		}
	}

}
