/*
 * Thread that keeps calling one no-argument method on a given object, sleeping between calls,
 * until stopWork clears the active flag. A failed call or an interrupt during sleep is logged, and
 * the loop goes on.
 */
package com.calbedor.mam.service.impl;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;

/**
 * 工人线程<br>
 * 这是通用的轮寻线程
 * 
 * 
 */
public class Worker extends Thread {
	private Object provider;
	private Method method;
	/**
	 * Static and bumped by each constructor, so thread names are numbered in creation order across
	 * all workers.
	 */
	private static int threadNo;
	private int sleepTime;
	private int joinTime;
	private volatile boolean active;
	private static final int SLEEP_MS = 100;
	private static final Logger LOG = Logger.getLogger(Worker.class);

	/**
	 * 构造函数
	 * 
	 * @param obj
	 *            存在方法的对象
	 * @param method
	 *            需要运行的方法
	 * @param time
	 *            每次调用后休眠的毫秒数
	 */
	public Worker(Object obj, Method method, int time) {
		this.provider = obj;
		this.method = method;
		// Zero selects the 100 ms default. The join limit is twice the sleep, so time 0 gives 100
		// ms sleeps and a 200 ms join.
		this.sleepTime = (time == 0) ? SLEEP_MS : time;
		this.joinTime = 2 * sleepTime;
		++threadNo;
		this.setName(new StringBuilder("TRSMAS-Worker-Thread-").append(threadNo).toString());
	}

	/**
	 * @return the active
	 */
	public boolean isActive() {
		return active;
	}

	@Override
	public void run() {
		active = true;
		LOG.info("the JobWorker Thread started.");
		while (active) {
			try {
				method.invoke(provider);
			} catch (Exception e) {
				LOG.error("fail to Do Job! ", e);
			}
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				LOG.info("Interrupted when sleep(info: " + e + ")");
			}
		}

		LOG.info("the JobWorker now exited.");
	}

	/**
	 * 停止工作
	 **/
	public void stopWork() {
		// The loop sees the flag only after its current call and sleep, and join stops waiting
		// after joinTime, so the thread may still be running when this returns.
		active = false;
		try {
			join(joinTime);// wait max 2*sleepTime
		} catch (InterruptedException e) {
			LOG.error("fail to waiting the thread finish using join()!", e);
		}
	}
}
