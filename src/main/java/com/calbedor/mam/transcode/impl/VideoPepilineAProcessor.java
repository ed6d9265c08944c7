/*
 * Dispatches jobs from processing pipeline A into a fixed-size thread pool. Each scheduled run
 * takes at most one job and submits a ProcessRunner for it. The pool's size comes from the process
 * service's concurrent count when the processor is built. The MXBean methods read live statistics
 * from the same pool and can resize it at runtime.
 */
package com.calbedor.mam.transcode.impl;

import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.bo.ProcessJob;
import com.calbedor.mam.model.process.ProcessRunner;
import com.calbedor.mam.model.process.ThreadDispatcherMXBean;
import com.calbedor.mam.service.IProcessService;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.log4j.Logger;

/**
 * 处理器A, 从加工流水线A取任务并交给线程池执行
 */
public class VideoPepilineAProcessor implements ISchedulable,
		ThreadDispatcherMXBean {

	private final static Logger LOG = Logger
			.getLogger(VideoPepilineAProcessor.class);

	private IProcessService processService;

	private ThreadPoolExecutor transcoderPool;

	public VideoPepilineAProcessor(IProcessService processService) {
		this.processService = processService;
		// newFixedThreadPool returns a ThreadPoolExecutor, which makes the cast possible. Its work
		// queue is unbounded, so submitted jobs wait there while all threads are busy.
		this.transcoderPool = (ThreadPoolExecutor) Executors
				.newFixedThreadPool(processService.getConcurrentCount());
	}

	@Override
	public void runOnce() {
		RequestContext reqCtx = MASContextUtil.getSystemRequestContext();
		// Only one job is taken per run, so the pool receives work no faster than the scheduler
		// calls runOnce.
		ProcessJob nextJob = processService.getNextPepilineAJob(reqCtx);

		if (LOG.isDebugEnabled()) {
			LOG.debug("nextJob: " + nextJob);
		}

		if (nextJob == null) {
			return;
		}

		ProcessRunner runner = new ProcessRunner(reqCtx, processService, nextJob);
		transcoderPool.execute(runner);
	}

	@Override
	public String getDisplayName() {
		return "加工调度";
	}

	/**
	 * Core and maximum are set to the same value so the pool stays fixed-size. A threadCount of
	 * zero or less makes setMaximumPoolSize throw IllegalArgumentException.
	 */
	public void changeThreadCount(int threadCount) {
		this.transcoderPool.setCorePoolSize(threadCount);
		this.transcoderPool.setMaximumPoolSize(threadCount);
	}

	@Override
	public int getActiveThreadCount() {
		return this.transcoderPool.getActiveCount();
	}

	@Override
	public int getThreadPoolSize() {
		return this.transcoderPool.getPoolSize();
	}

	@Override
	public int getWorkingQueueSize() {
		// Counts submitted runners still waiting for a free thread.
		return this.transcoderPool.getQueue().size();
	}

	@Override
	public long getCompletedTaskCount() {
		return this.transcoderPool.getCompletedTaskCount();
	}

	@Override
	public int getPeakThreadCount() {
		// Returns the largest number of threads the pool has ever held at once, not the number
		// running now.
		return this.transcoderPool.getLargestPoolSize();
	}
}
