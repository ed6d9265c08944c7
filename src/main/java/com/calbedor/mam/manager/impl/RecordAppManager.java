/*
 * Stores record apps and looks them up by push target or by recording plan. addNew stamps the
 * given user as creator and modifier, sets both timestamps, and saves only when the object is new.
 * An existing object passed to it gets its fields changed without being stored. The plan lookup
 * returns the first match found.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.mam.bo.PushTarget;
import com.calbedor.mam.bo.RecordApp;
import com.calbedor.mam.bo.RecordPlan;
import com.calbedor.mam.manager.IRecordAppManager;

import java.util.List;

public class RecordAppManager extends BaseManager<RecordApp> implements IRecordAppManager {

	@Override
	public void addNew(RecordApp recordApp, String user) {
		recordApp.setCreatedUser(user);
		recordApp.setLastModifiedUser(user);
		recordApp.setCreatedTime(System.currentTimeMillis());
		recordApp.setLastModifiedTime(System.currentTimeMillis());
		if (recordApp.isNew()) {
			addNew(recordApp);
		}
	}

	/**
	 * 根据app推送服务器获取录播记录
	 * @param target 推送服务器对象
	 */
	@Override
	public List<RecordApp> getRecordAppByApp(PushTarget target) {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("appId", target.getId());
		return listAllObjects(sf) ;
	}

	/**
	 * 根据录播计划对象获取录播记录
	 * @param plan 录制计划对象
	 */
	@Override
	public RecordApp getRecordAppByPlan(RecordPlan plan) {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("planId", plan.getId());
		return getAccessor().findFirst(sf);
	}

}
