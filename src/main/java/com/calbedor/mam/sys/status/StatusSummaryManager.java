/*
 * Keeps one Summary for the process and fills it in stages: callers add the app-server and
 * application parts, and start() adds the database part fetched through the injected accessor.
 * setAccessor must run before start, because start calls the accessor without checking it.
 * getSummary hands out the live Summary, so appends made later still show up through it.
 */
package com.calbedor.mam.sys.status;

import com.calbedor.dev4.jdk16.dao.DBSummary;
import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.mam.MASSummary;
import com.calbedor.mam.exception.NotAllowedException;

/**
 * MAS 应用状态信息管理器<br/>
 * 存放运行环境摘要信息<br/>
 * 并提供操作这些摘要信息的方法<br/>
 */
public class StatusSummaryManager implements IStatusSummaryManager {
	// *****************
	// 摘要信息实体对象
	private Summary summary;
	// ******************
	// 数据访问器，用于获取数据库摘要
	private IAccessor<? extends Object> accessor;

	public StatusSummaryManager() {
		// 构造摘要信息实体对象
		summary = new Summary();
	}

	public void appendAppServerSummary(AppServerSummary appServerSummary) {
		// 检查参数
		if (appServerSummary == null)
			throw new NotAllowedException("must provide valid appServerSummary!!");
		summary.setAppServerSummary(appServerSummary);
	}

	@Override
	public void appendMASSummary(MASSummary masSummary) {
		summary.setAppSummary(masSummary);
	}

	public Summary getSummary() {
		return summary;
	}

	public void start() {
		// 获取数据库摘要信息
		DBSummary dbSummary = accessor.retriveDBSummary();
		summary.setDbSummary(dbSummary);
	}

	public void stop() {
		// 此方法可不实现
	}

	public void setAccessor(IAccessor<? extends Object> accessor) {
		this.accessor = accessor;
	}
}
