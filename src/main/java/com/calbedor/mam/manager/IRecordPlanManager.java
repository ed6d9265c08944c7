/*
 * Record-plan contract that also extends ISchedulable, so an implementation can be run by the
 * scheduler. Besides base operations it offers paged and filtered queries over plans and finished
 * recordings. A separate set of methods reads plans from a local cache and writes a plan's record
 * status, keyed by plan id.
 */
package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.dev4.jdk16.schedule.ISchedulable;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.FinishedRecording;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.bo.RecordPlan;
import com.calbedor.mam.constant.LiveConst;

import java.util.List;

public interface IRecordPlanManager extends IBaseManager<RecordPlan>,ISchedulable
{
	PagedList<RecordPlan> pagedRecordPlans(SearchFilter filter);

	/**
	 * Same addNew shape as the other managers here: the entity plus a mark string.
	 */
	void addNew(RecordPlan object, String markArray);

	List<RecordPlan> listRecordPlanByLive(Live live);

	/**
	 * Both the by-category and the by-type listing take a Category argument.
	 */
	List<RecordPlan> listRecordPlanByCate(Category cate);

	List<RecordPlan> listRecordPlanByType(Category cate);

	/**
	 * Returns a FinishedRecording object rather than void.
	 */
	FinishedRecording insert(FinishedRecording object);

	PagedList<FinishedRecording> pagedFinishedRecordings(SearchFilter filter);

	/**
	 * 查找所有排期状态为任务计划中的排期并添加到缓存中
	 */
	public List<RecordPlan> listEnableRecordPlans();

	/**
	 * 列出所有，从缓存列出
	 */
	public List<RecordPlan> listAllFromLocalCache();

	/**
	 * 保存排期的录制状态
	 */
	public int updateStatusFromLocalCache(int id,LiveConst.recordStatusEnum status);

	/**
	 * 获取指定排期信息
	 *
	 * @param id
	 * 		主键
	 * @return 排期信息
	 */
	RecordPlan getFromCacheForReadOnly(int id);

	/**
	 * 查找今天的直播录制排期
	 * @return
	 */
	List<RecordPlan> listTodayRecordPlans();
}
