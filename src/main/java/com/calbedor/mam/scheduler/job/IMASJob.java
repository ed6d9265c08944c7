package com.calbedor.mam.scheduler.job;

import com.calbedor.mam.bo.Task;

import java.util.List;

import org.quartz.Job;

/**
 * 任务实现接口规范
 */
public interface IMASJob extends Job {

    /**
     * 提供任务定义
     * 
     * @return task
     */
    Task getTask();

    /**
     * 提供一个邮件地址接口
     * 
     * @param address
     * 
     */
    void setEmails(List<String> address);

    /**
     * 返回任务的唯一名称
     */
    String getName();

    /**
     * 返回服务名称
     */
    String getServiceName();
}
