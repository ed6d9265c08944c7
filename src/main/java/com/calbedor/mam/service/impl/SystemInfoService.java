/*
 * Keeps the system's customer contact record, reading it through the system-info manager and
 * logging each add and update to the action log. Lookups fall back to the first stored record.
 * createSystemInfoIfNotExisted seeds a default record when none exists, so later reads have one to
 * return.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.mam.bo.SystemInfo;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.ISystemInfoManager;
import com.calbedor.mam.model.IUpdatable;
import com.calbedor.mam.service.ISystemInfoService;
import com.calbedor.mam.sys.Version;

public class SystemInfoService implements ISystemInfoService,IUpdatable {
	private ISystemInfoManager systemInfoManager;
	private ILogManager actionlogManager;

	public ILogManager getActionlogManager() {
		return actionlogManager;
	}

	public void setActionlogManager(ILogManager actionlogManager) {
		this.actionlogManager = actionlogManager;
	}

	public ISystemInfoManager getSystemInfoManager() {
		return systemInfoManager;
	}

	public void setSystemInfoManager(ISystemInfoManager systemInfoManager) {
		this.systemInfoManager = systemInfoManager;
	}

	@Override
	public void doUpdate(Version oldVersion, Version currVersion)
			throws RuntimeException {

	}

	/**
	 * An id with no record returns the first stored record instead of null; findFirst is given a
	 * null filter.
	 */
	@Override
	public SystemInfo getSystemInfoById(int systemInfoId) {
		SystemInfo systemInfo = systemInfoManager.get(systemInfoId);
		if(systemInfo == null){
			return systemInfoManager.findFirst(null);
		}else{
			return systemInfo;
		}
	}

	/**
	 * A default is built only when no record exists, with placeholder contact text and the current
	 * time, and is saved with a null request context. The new object is returned in that case;
	 * otherwise the first stored record is returned.
	 */
	@Override
	public SystemInfo createSystemInfoIfNotExisted(){
		if(systemInfoManager.listAllObjects().size() == 0){
			SystemInfo systemInfo = new SystemInfo();
			systemInfo.setMaintainerinfo("暂无客户联系人信息。如要填写，可参照以下格式填写：\r\n张三，QQ：12345678，电话：138XXXXXXXX，邮件：zhangshan@XXX.com");
			systemInfo.setCreatedTime(DateUtil.getCurrentTimeMillis());
			addNewSystemInfo(null, systemInfo);
			return systemInfo;
		}
		return systemInfoManager.findFirst(null);
	}


	@Override
	public void updateSystemInfo(RequestContext requestContext,
			SystemInfo systemInfo) {
		systemInfoManager.update(systemInfo);
		actionlogManager.recordSuccess(requestContext, systemInfo,
				new StringBuilder().append("更新客户联系人信息：").append(systemInfo.getMaintainerinfo()).toString(),
				null);
	}



	/**
	 * Returns the manager's addNew result; the log entry is written after the save with whatever
	 * context is passed, including null from the seeding path.
	 */
	@Override
	public int addNewSystemInfo(RequestContext requestContext,
			SystemInfo systemInfo) {
		int addNewResult = systemInfoManager.addNew(systemInfo);
		actionlogManager.recordSuccess(requestContext, systemInfo,
				"初始化客户联系人信息", null);
		return addNewResult;
	}



}
