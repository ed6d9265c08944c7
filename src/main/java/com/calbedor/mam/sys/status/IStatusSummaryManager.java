package com.calbedor.mam.sys.status;

import com.calbedor.mam.MASSummary;

/**
 * MAS 应用状态信息管理器<br/>
 * 用于组装程序运行状态信息（位于getSummary()返回值）<br/>
 */
public interface IStatusSummaryManager {
	/**
	 * 初始化MAS 应用状态信息管理器<br/>
	 * 补充<b>系统工作时可能改变</b>的摘要数据<br/>
	 */
	public void start();

	/**
	 * 添加应用服务器摘要<br/>
	 * 
	 * @param appServerSummary
	 *            应用服务器摘要<br/>
	 *            <B>必须非空</B><br/>
	 * 
	 */
	public void appendAppServerSummary(AppServerSummary appServerSummary);

	/**
	 * 添加应用实体摘要<br/>
	 * 
	 * @param appSummary
	 *            应用实体摘要<br/>
	 *            允许空<br/>
	 */
	public void appendMASSummary(MASSummary appSummary);

	/**
	 * 销毁 MAS 应用状态信息管理器<br/>
	 */
	public void stop();

	/**
	 * 获取全部运行环境摘要信息
	 * 
	 * @return 运行环境摘要信息
	 */
	public Summary getSummary();
}
