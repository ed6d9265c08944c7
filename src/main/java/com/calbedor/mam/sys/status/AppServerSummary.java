/*
 * Snapshots the container's server info and Servlet API version from a ServletContext; only the
 * static factory creates instances, since the constructor is private and nothing else sets the
 * fields.
 */
package com.calbedor.mam.sys.status;

import javax.servlet.ServletContext;

/**
 * 应用服务器摘要信息
 */
public class AppServerSummary {
	private String serverInfo;
	private String servletSpecVersion;

	public String getServerInfo() {
		return serverInfo;
	}

	public String getServletSpecVersion() {
		return servletSpecVersion;
	}

	public static AppServerSummary retriveAppServerSummary(
			ServletContext application) {
		AppServerSummary appServerSummary = new AppServerSummary();

		appServerSummary.serverInfo = application.getServerInfo();
		// A major version of 3 and a minor version of 1 give "3.1".
		appServerSummary.servletSpecVersion = new StringBuilder(
				String.valueOf(application.getMajorVersion())).append(".")
				.append(application.getMinorVersion()).toString();

		return appServerSummary;
	}

	/**
	 * 私有构造
	 */
	private AppServerSummary() {

	}

}
