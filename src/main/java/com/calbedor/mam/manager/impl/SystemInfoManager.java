/*
 * Overrides get so that an id of zero or less returns null without reaching the accessor, while
 * other ids go to BaseManager.get.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.mam.bo.SystemInfo;
import com.calbedor.mam.manager.ISystemInfoManager;

public class SystemInfoManager extends BaseManager<SystemInfo> implements ISystemInfoManager {

	@Override
	public SystemInfo get(int objectId) {
		if (objectId <= 0) {
			return null;
		}
		return super.get(objectId);
	}

}
