/*
 * Thread body for JVM shutdown. It logs when it begins and ends and, if a log manager was set,
 * records a system-stop event.
 */
package com.calbedor.mam;

import com.calbedor.mam.manager.ILogManager;

import org.apache.log4j.Logger;

/**
 * 在jvm进程结束的时候执行的关闭钩子<br>
 *
 *
 */
public class ShutdownHook extends Thread {

	private static final Logger LOG = Logger.getLogger(ShutdownHook.class);

	private ILogManager actionlogManager;

	public void setActionlogManager(ILogManager actionlogManager) {
		this.actionlogManager = actionlogManager;
	}

	@Override
	public void run() {
		LOG.info("shutdownHook begin...");

		// The manager is optional; without one the hook only writes log lines.
		if (actionlogManager != null) {
			actionlogManager.recordSystemEvent("系统已停止运行(来自hook)", null);
		}

		LOG.info("shutdownHook done.");
	}

}
