/*
 * Plain holder for the four runtime summaries. Its constructor and setters are package-private, so
 * code outside this package can only read it. The JVM part is built at construction, while the
 * other three stay null until the status manager sets them.
 */
package com.calbedor.mam.sys.status;

import com.calbedor.dev4.jdk16.dao.DBSummary;
import com.calbedor.mam.MASSummary;

/**
 * 存放运行环境摘要信息的实体类
 */
public class Summary {
	// *********
	// java运行环境摘要
	private JVMSummary jvmSummary;
	// *********
	// 应用服务器摘要
	private AppServerSummary appServerSummary;
	// *********
	// 数据库摘要
	private DBSummary dbSummary;
	// ******
	// 应用信息摘要
	private MASSummary appSummary;

	Summary() {
		// jvm摘要
		jvmSummary = new JVMSummary();
	}

	public JVMSummary getJvmSummary() {
		return jvmSummary;
	}

	public AppServerSummary getAppServerSummary() {
		return appServerSummary;
	}

	public DBSummary getDbSummary() {
		return dbSummary;
	}

	public MASSummary getAppSummary() {
		return appSummary;
	}

	void setAppServerSummary(AppServerSummary appServerSummary) {
		this.appServerSummary = appServerSummary;
	}

	void setDbSummary(DBSummary dbSummary) {
		this.dbSummary = dbSummary;
	}

	void setAppSummary(MASSummary appSummary) {
		this.appSummary = appSummary;
	}
}
