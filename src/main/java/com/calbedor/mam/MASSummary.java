/*
 * Startup facts filled in within the package: start timestamp, startup duration and version.
 * getRunningTime works out uptime on each call from the stored start time.
 */
package com.calbedor.mam;

import com.calbedor.mam.sys.Version;

public class MASSummary {

	private long startupTime;

	private int startupElapsedTime;

	private Version version;

	MASSummary() {
	}

	public long getStartupTime() {
		return startupTime;
	}

	/**
	 * MAS启动一共耗时时长(ms)
	 *
	 * @return
	 */
	public int getStartupElapsedTime() {
		return startupElapsedTime;
	}

	public Version getVersion() {
		return version;
	}

	void setStartupTime(long startupTime) {
		this.startupTime = startupTime;
	}

	/**
	 * The value is narrowed to int, so a duration above Integer.MAX_VALUE ms, about 24.8 days,
	 * would wrap.
	 */
	void setStartupElapsedTime(long startupElapsedTime) {
		this.startupElapsedTime = (int) startupElapsedTime;
	}

	void setVersion(Version version) {
		this.version = version;
	}

	public long getRunningTime() {
		return System.currentTimeMillis() - startupTime;
	}

}
