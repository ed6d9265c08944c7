/*
 * Read-only JMX view of a thread pool's live counters, for monitoring.
 */
package com.calbedor.mam.model.process;

public interface ThreadDispatcherMXBean
{
	public abstract int getActiveThreadCount();
	
	public abstract int getThreadPoolSize();
	
	public abstract int getWorkingQueueSize();
	
	public abstract long getCompletedTaskCount();
	
	public abstract int getPeakThreadCount();
}
