package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.SystemInfo;

/**
 * 系统信息
 */
public interface ISystemInfoService {

	/**
	 * 根据id获取系统信息
	 */
	public SystemInfo getSystemInfoById(int id);

	/**
	 * <p>更新系统信息</p>
	 * @param context 当前请求信息
	 * @param sysinfo 系统信息
	 */
	public void updateSystemInfo(RequestContext context, SystemInfo sysinfo);

	/**
	 * 增加系统信息
	 */
	public int addNewSystemInfo(RequestContext context, SystemInfo sysinfo);

	/**
	 * 首次运行时创建一条系统信息。如果数据库中已经有一条系统信息了，就返回null
	 * @return 首次运行时创建系统信息，导致该方法最多只会运行一次。 如果数据库中已经有一条系统信息了，就什么也不做，并返回null
	 */
	public SystemInfo createSystemInfoIfNotExisted();
}
