/*
 * SystemInfo contract adding only a lookup by integer id.
 */
package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.SystemInfo;

/**
 * 系统信息业务类
 */
public interface ISystemInfoManager extends IBaseManager<SystemInfo>
{
	SystemInfo getById(int id);
}
