/*
 * Integer state codes for scheduled tasks, with their display text. getStatusText maps the
 * running, stopped and failed codes to labels, and any other value to an unrecognised label.
 */
package com.calbedor.mam.scheduler.job;

public class TaskStatus {
	/**
	 * 任务执行状态。 运行中，执行失败，已停止
	 */
	public static final int RUNNING = 10;
	/*
	 * 计划任务 停止 任务 状态
	 */
	public static final int STOP = -10;
	/*
	 * 任务执行失败状态
	 */
	public static final int FAILURE = -20;

	/*
	 * 得到任务的状态
	 */
	public static String getStatusText(int status) {
		String statusText;
		switch (status) {

		case RUNNING:
			statusText = "运行中";
			break;

		case STOP:
			statusText = "已停止";
			break;

		case FAILURE:
			statusText = "运行失败";
			break;

		default:
			statusText = "不可识别的";
			break;
		}
		return statusText;
	}
}
