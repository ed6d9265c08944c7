/*
 * Schedules and removes the pair of Quartz jobs that start and end a timed live broadcast.
 * startLiveJob builds both jobs with the live's title as their group and gives each one the live,
 * the manager and the service. It binds them to cron triggers built from the live's timing
 * strings, rejects a duplicate title or equal first fire times, saves the next start and end on
 * the live, and starts the scheduler. shutdownJob deletes both jobs by the same names, so the
 * title must not change between the two calls.
 */
package com.calbedor.mam.scheduler.job;

import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.ILiveManager;
import com.calbedor.mam.service.ILiveService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.ObjectAlreadyExistsException;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.impl.StdSchedulerFactory;

/**
 * 
 * @ClassName: TimingLive
 * @Description: 定时直播任务的设置和启用
 */
public class TimingLive {
	private static final Logger LOG = Logger.getLogger(TimingLive.class);

	/**
	 * 设置定时开始任务
	 * 
	 * @param live
	 */
	public static void startLiveJob(Live live, ILiveManager liveManager,
			ILiveService liveService) throws SchedulerException {
		String beginTime = live.getTimingStart();
		String endTime = live.getTimingEnd();
		// Job and trigger names are fixed, so the title alone keeps each live's jobs apart; a
		// second live with the same title fails with an already-exists error.
		JobDetail startJob = new JobDetail("startJob", live.getTitle(),
				StartLiveJob.class);
		JobDetail endJob = new JobDetail("endJob", live.getTitle(),
				EndLiveJob.class);
		// 将直播对象传给jobDataMap
		startJob.getJobDataMap().put("live", live);
		endJob.getJobDataMap().put("live", live);
		// 将live管理传给jobDataMap
		startJob.getJobDataMap().put("liveManager", liveManager);
		startJob.getJobDataMap().put("liveService", liveService);
		endJob.getJobDataMap().put("liveManager", liveManager);
		endJob.getJobDataMap().put("liveService", liveService);

		// 创建触发器
		CronTrigger startTrigger = null;
		CronTrigger endTrigger = null;
		// beginTime and endTime must be Quartz cron expressions. A parse error is logged and
		// reported to the caller.
		try {
			startTrigger = new CronTrigger("startTrigger", live.getTitle(),
					"startJob", live.getTitle(), beginTime);
			endTrigger = new CronTrigger("endTrigger", live.getTitle(),
					"endJob", live.getTitle(), endTime);
			LOG.info(new StringBuilder("create startTrigger success!: ")
					.append(startTrigger).append("cron:")
					.append(startTrigger.getCronExpression()).toString());
			LOG.info(new StringBuilder("create endTrigger success!: ")
					.append(endTrigger).append("cron:")
					.append(endTrigger.getCronExpression()).toString());
		} catch (ParseException e) {
			LOG.error("cron expression error", e);
			throw new MAMException("定时直播时间格式错误，请重新修改时间");
		}

		// With the default configuration every call returns the same named scheduler, which is how
		// shutdownJob and the running jobs find these triggers.
		SchedulerFactory sf = new StdSchedulerFactory();
		Scheduler sched = sf.getScheduler();

		// Lets a failure on the end job remove the start job that was already scheduled, so no
		// half pair is left behind.
		boolean startScheduled = false;
		try {
			Date jobRuningTime = sched.scheduleJob(startJob, startTrigger);
			startScheduled = true;
			Date jobRuningTime1 = sched.scheduleJob(endJob, endTrigger);
			if (LOG.isDebugEnabled()) {
				LOG.info(new StringBuilder(
						"timing live startJob first fire time:").append(
						new SimpleDateFormat("hh:mm:ss").format(jobRuningTime))
						.toString());
				LOG.info(new StringBuilder("timing live endJob first fire time:")
						.append(new SimpleDateFormat("hh:mm:ss")
								.format(jobRuningTime1)).toString());
			}

		} catch (SchedulerException e) {
			LOG.error(new StringBuilder("schedule timing live job fail,live: ")
					.append(live).toString(), e);
			if (startScheduled) {
				sched.deleteJob("startJob", live.getTitle());
			}
			if (e instanceof ObjectAlreadyExistsException) {
				throw new MAMException("已存在同名的定时直播任务，请修改直播标题");
			}
			throw new MAMException("由于设置的定时直播时间在当前系统时间之前，无法开始定时直播任务，请重新修改时间");
		}

		// 直播开始和结束时间是否相同
		Date nextStartFireTime = startTrigger.getNextFireTime();
		Date nextEndFireTime = endTrigger.getNextFireTime();
		// Equal first fires, such as both cron strings at 20:00 daily, would start and end the
		// live at once, so both jobs are removed before rejecting.
		if (nextStartFireTime.equals(nextEndFireTime)) {
			LOG.warn(new StringBuilder(
					"start timing live job fail,the nextStartFireTime and nextEndFireTime can't be the same time.")
					.append(live).toString());
			sched.deleteJob("startJob", live.getTitle());
			sched.deleteJob("endJob", live.getTitle());
			throw new MAMException("定时直播开始和结束时间不能相同，请重新修改时间");
		}
		// 设置真正的下次的开始时间和下次的结束时间
		// 如果设置的第一次开始时间是第二天,立即开始直播并将下次开始时间顺延一天
		if (isNextday(nextStartFireTime)) {
			// 下次开始时间--之后一天时间的开始时间
			Date nextStartTime = new Date(DateUtil.getMillisForDeltaDay(
					nextStartFireTime.getTime(), 1));
			// A first start that falls tomorrow makes the live start now and stores a start one
			// day later. For example, cron 08:00 set at 21:00 fires first at 08:00 tomorrow, so
			// the stored start is 08:00 the day after.
			live.setStartTime(nextStartTime.getTime());
			// 下次结束时间
			Date nextEndTime = endTrigger.getFireTimeAfter(nextStartTime);
			live.setEndTime(nextEndTime.getTime());
			liveManager.update(live);
			// 立即触发直播开始任务
			sched.triggerJob("startJob", live.getTitle());
			// Both triggers are re-registered with the shifted times, so tomorrow's start slot is
			// skipped after the immediate start.
			startTrigger.setStartTime(nextStartTime); 
			endTrigger.setStartTime(nextEndTime);
			sched.rescheduleJob("startTrigger", live.getTitle(), startTrigger);
			sched.rescheduleJob("endTrigger", live.getTitle(), endTrigger);
		} else {
			// 下次开始时间
			live.setStartTime(nextStartFireTime.getTime());
			// 下次结束时间
			Date nextEndTime = endTrigger.getFireTimeAfter(startTrigger
					.getNextFireTime());
			// The end is the first end fire after the start, so an end earlier in the day rolls
			// over; start 22:00 and end 01:00 give 22:00 to 01:00 the next day.
			live.setEndTime(nextEndTime.getTime());
			liveManager.update(live);
			endTrigger.setStartTime(nextEndTime);
		}
		// 开始任务
		sched.start();
	}

	/**
	 * 停止定时任务
	 * 
	 * @param live
	 */
	public static void shutdownJob(Live live) throws SchedulerException {
		SchedulerFactory sf = new StdSchedulerFactory();
		Scheduler sched = sf.getScheduler();
		// Delete errors are logged and swallowed, so the caller is not told when removal failed.
		try {
			sched.deleteJob("startJob", live.getTitle());
			sched.deleteJob("endJob", live.getTitle());
			if (LOG.isDebugEnabled()) {
				LOG.info(new StringBuilder("shutdown timing live job,live[")
						.append(live).append("]").toString());
			}
		} catch (Exception e) {
			LOG.error(new StringBuilder("pause Job fail").append(live)
					.toString(), e);
		}
	}

	/**
	 * 判断定时第一次开始直播时间是否是第二天
	 * 
	 * @param date
	 */
	private static boolean isNextday(Date date) {
		Calendar c = Calendar.getInstance();
		// Calendar is lenient by default, so adding one to the last day of a month rolls into the
		// first of the next month.
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 1);
		Date today = c.getTime();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Only the date part is compared, so any time of day tomorrow counts.
		return format.format(today).equals(format.format(date));
	}
}
