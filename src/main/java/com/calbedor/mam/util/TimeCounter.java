/*
 * Millisecond stopwatch: startCounting records the start, stopCounting fixes the end once, and the
 * total getters work only after a stop.
 */
package com.calbedor.mam.util;

/**
 * 计时器封装类.
 */

public class TimeCounter {

	/**
	 * 计时开始的时间
	 */
	private long beginTimeMS;

	/**
	 * 计时结束的时间
	 */
	private long endTimeMS;

	/**
	 * 构造函数
	 */
	public TimeCounter() {

	}

	/**
	 * 开始计时
	 */
	public void startCounting() {
		beginTimeMS = System.currentTimeMillis();
		// Clearing the end lets a stopped counter be started again.
		endTimeMS = 0;
	}

	/**
	 * 在不停止计时器的情况下返回已经用去的时间，不改变TimeCounter的值
	 * @return 毫秒数
	 */
	public long getCurrentTimeUsed() {
		return System.currentTimeMillis() - beginTimeMS;
	}
	
	/**
	 * 停止计时.
	 * <P>计时停止后，可以通过getTotalTimeUsed方法获取所用的时间
	 * @return long
	 */
	public long stopCounting() {
		if (beginTimeMS == 0)
			throw new IllegalStateException("需要先启动此计时器!");
		// Later stops keep the first end time, and the value returned is that timestamp, not the
		// duration.
		if (endTimeMS == 0)
			endTimeMS = System.currentTimeMillis();
		return endTimeMS;
	}

	/**
	 * 返回总共用去的时间（毫秒），必须在stopCounting方法调用之后调用该方法方有效
	 * 
	 * @return long 毫秒数
	 */
	public long getTotalTimeUsed() {
		if(endTimeMS == 0)
			throw new IllegalStateException("计时器尚未停止!");
		return endTimeMS - beginTimeMS;
	}

	/**
	 * 返回总共用去的时间（秒），必须在stopCounting方法调用之后调用该方法方有效
	 * 
	 * @return int 秒数
	 */
	public int getTotalSeconds() {
		// Whole seconds, truncated: 2999 ms gives 2.
		return (int) (getTotalTimeUsed() / 1000L);
	}
}
