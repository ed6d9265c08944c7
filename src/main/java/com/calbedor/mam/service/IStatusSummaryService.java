package com.calbedor.mam.service;

import com.calbedor.mam.sys.status.Summary;

/**
 * 状态相关服务。
 */
public interface IStatusSummaryService {

	/**
	 * No-argument read of the status Summary. Unlike sendSummaryMail, it returns no success flag.
	 */
	public Summary getSummary();

	/**
	 * 发送系统报告。
	 * 如果没有配置时间等属性，返回false；否则返回true
	 * @return
	 */
	public boolean sendSummaryMail();

	/**
	 * <p>获取系统负载监控消息</p>
	 * @return 系统负载消息
	 */
	public String systemLoadAlert();

}
