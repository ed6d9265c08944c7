/*
 * Job definition for a daily video play-count statistic. execute does nothing, and getTask turns
 * the fixed field values into a stopped Task that repeats every 24 hours with no limit and takes
 * its minute, hour and other time fields from the cron string. setEmails copies addresses into a
 * static array shared by all instances, and getServiceName returns null.
 */
package com.calbedor.mam.scheduler.job;

import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.dev4.jdk16.utils.NumberUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.Task;

import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class VideoCountJob implements IMASJob {
    
    /* 任务名称 */
    private final String name = this.getClass().getSimpleName();
    /* 任务中文名称 */
    private final String cname = "视频统计";
    /* 工作组 */
    private final String group = "count";
    /* 任务类型 */
    private final String type = "VIDEOCOUNT";
    /* cron表达式，定时任务的模式参考CRON命令的格式 */
    private final String cronTime = "0 10 0 * * ? *";
    /* 开始时间 */
    private final long startTime = DateUtil.formatDate2Millis("2009-01-01 00:10:00");
    /* 结束时间 */
    private final long endTime = -1;
    /* 重复间隔 */
    private final long repeatInterval = 1000 * 60 * 60 * 24;
    /* 重复次数 */
    private final int repeatCount = -1;
    /* 任务说明 */
    private final String desc = "定时统计每日的视频播放次数";
    /* 类名 */
    private final String className = this.getClass().getName();
    /* 接受此任务消息的邮箱 */
    private static String[] emails;

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {

    }
    /**
     * 设置Task中各个字段的值
     */
    @Override
    public Task getTask() {
        // Fields are split on spaces, so index 1 is minute, 2 is hour and so on. With "0 10 0 * *
        // ? *" the minute is 10 and the hour is 0. Only the minute parse passes a fallback of -1.
        String[] execTime = StringHelper.split(cronTime, " ");
        
        Task task = new Task();
        task.setSecond(0);
        task.setMinute(NumberUtil.parseInt(execTime[1], -1));
        task.setHour(NumberUtil.parseInt(execTime[2]));
        task.setDayOfMonth(NumberUtil.parseInt(execTime[3]));
        task.setMonth(NumberUtil.parseInt(execTime[4]));
        task.setDayOfWeek(NumberUtil.parseInt(execTime[5]));
        task.setYear(NumberUtil.parseInt(execTime[6]));
        task.setBeginTime(startTime);
        task.setEndTime(endTime);
        task.setRepeatInterval(repeatInterval);
        task.setCycleFlag(1);
        task.setRepeatCount(repeatCount);
        task.setName(name);
        task.setCname(cname);
        task.setGroup(group);
        task.setType(type);
        // Every task built here starts in the STOP state.
        task.setStatus(TaskStatus.STOP);
        task.setDesc(desc);
        task.setClassName(className);
        return task;
    }

    @Override
    public void setEmails(List<String> userEmails) {
        // The array is static, so each call replaces the addresses for every VideoCountJob
        // instance.
        emails = new String[userEmails.size()];
        for (int i = 0; i < userEmails.size(); i++) {
            emails[i] = userEmails.get(i);
        }
    }
    
    @Override
    public String getName() {
        return name;
    }
    /**
     * 返回服务名称
     */
    @Override
    public String getServiceName() {
        return null;
    }
}
