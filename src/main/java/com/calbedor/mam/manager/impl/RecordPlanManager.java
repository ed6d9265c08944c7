/*
 * Manages record plans in the store and keeps an in-memory map of them keyed by id. The store is
 * written first; addNew, update and delete then change the map under the instance lock. runOnce
 * rebuilds the whole map from the store and swaps it in. Query methods read the store directly,
 * and the version upgrade pads plan times to three colon-separated parts. Finished recordings go
 * through a separately injected accessor, which must be set before those methods are called.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.FinishedRecording;
import com.calbedor.mam.bo.Live;
import com.calbedor.mam.bo.RecordPlan;
import com.calbedor.mam.constant.LiveConst;
import com.calbedor.mam.manager.IRecordPlanManager;
import com.calbedor.mam.model.IUpdatable;
import com.calbedor.mam.sys.Version;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RecordPlanManager extends BaseManager<RecordPlan> implements
		IRecordPlanManager, IUpdatable{

	@Override
	public PagedList<RecordPlan> pagedRecordPlans(SearchFilter sf) {
		return pagedObjects(sf);
	}
	
	@Override
	public void addNew(RecordPlan recordPlan,String user) {
		recordPlan.setCreatedUser(user);
		recordPlan.setLastModifiedUser(user);
		recordPlan.setCreatedTime(System.currentTimeMillis());
		recordPlan.setLastModifiedTime(System.currentTimeMillis());
		if(recordPlan.isNew()){
			addNew(recordPlan);
		}
	}
	
	@Override
	public synchronized int addNew(RecordPlan masObj) {
		int id = super.addNew(masObj);
		// A non-positive id means nothing was stored, so the cache is left unchanged.
		if (id > 0) {
			localCache.put(id, masObj);
		}
		return id;
	}
	
	@Override
	public synchronized void update(RecordPlan masObj) {
		super.update(masObj);
		localCache.put(masObj.getId(), masObj);
	}
	
	@Override
	public synchronized void delete(RecordPlan masObj) {
		super.delete(masObj);
		localCache.remove(masObj.getId());
	}

	@Override
	public List<RecordPlan> listRecordPlanByLive(Live live) {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("liveId", live.getId());
		if(sf.getOrderBy() == null){
			sf.setOrderBy("id desc");
		}
		return listAllObjects(sf);
	}

	@Override
	public List<RecordPlan> listRecordPlanByCate(Category cate) {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("categoryId", cate.getId());
		if(sf.getOrderBy() == null){
			sf.setOrderBy("id desc");
		}
		return listAllObjects(sf);
	}
	
	@Override
	public List<RecordPlan> listRecordPlanByType(Category cate) {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("typeId", cate.getId());
		if(sf.getOrderBy() == null){
			sf.setOrderBy("id desc");
		}
		return listAllObjects(sf);
	}

	/**
	 * 版本升级方法
	 */
	public void doUpdate(Version oldVersion, Version currVersion)
			throws RuntimeException {
		initTimeFormat();
	}
	
	/**   
	 *    
	 *    方法描述：     升级时统一录播计划开始时间结束时间格式
	 */
	private void initTimeFormat() {
		// Reads every plan straight from the accessor, not the cache; each update below also
		// refreshes that plan's cache entry.
		List<RecordPlan> plans = getAccessor().listObjects();
		for(int i = 0; i < plans.size(); i++){
			RecordPlan plan = plans.get(i);
			if(plan != null){
				// For example "08:30" splits into two parts and becomes "08:30:00", while
				// "08:30:00" splits into three and is left alone.
				if(plan.getStartTime().split(":").length < 3){
					plan.setStartTime(plan.getStartTime() +":00");
				}
				if(plan.getEndTime().split(":").length < 3){
					plan.setEndTime(plan.getEndTime() +":00");
				}
				update(plan);
			}
		}
	}

	public PagedList<FinishedRecording> pagedFinishedRecordings(
			SearchFilter sf) {
		return this.finishedRecordingDAO.pagedObjects(sf);
	}

	@Override
	public FinishedRecording insert(FinishedRecording finishedRecording) {
		this.finishedRecordingDAO.insert(finishedRecording);
		return finishedRecording;
	}
	
	private IAccessor<FinishedRecording> finishedRecordingDAO;
	public void setFinishedRecordingDAO(IAccessor<FinishedRecording> finishedRecordingDAO) {
		this.finishedRecordingDAO = finishedRecordingDAO;
	}

	@Override
	public List<RecordPlan> listEnableRecordPlans() {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("disabled", false);
		return listAllObjects(sf);
	}
	
	@Override
	public List<RecordPlan> listTodayRecordPlans() {
		List<RecordPlan> enablePlans = listEnableRecordPlans();
		List<RecordPlan> plans = new ArrayList<RecordPlan>();
		for(int i = 0; i < enablePlans.size(); i++){
			RecordPlan plan = enablePlans.get(i);
			// Daily plans always qualify; other plans match when their dayOfWeek text contains
			// today's Calendar number (Sunday 1 to Saturday 7), so "2,4" matches on Monday (2).
			if(LiveConst.FrequencyEnum.DAYLY.equals(plan.getFrequency())){
				plans.add(plan);
			}else{
				Calendar ca = Calendar.getInstance();
				int todayInWeek = ca.get(Calendar.DAY_OF_WEEK);
				// This is a substring test on text, not a parsed list.
				if(plan.getDayOfWeek().contains(Integer.toString(todayInWeek))){
					plans.add(plan);
				}
			}
		}
		return plans;
	}

	@Override
	public synchronized void runOnce() {
		// The new map is filled completely before it replaces the volatile field, so readers see
		// either the old map or the full new one. Plans deleted elsewhere drop out here.
		Map<Integer, RecordPlan> tmpCache = new ConcurrentHashMap<Integer, RecordPlan>();
		List<RecordPlan> plans = listAllObjects();
		for(RecordPlan plan : plans){
			tmpCache.put(plan.getId(), plan);
		}
		localCache = tmpCache;
	}

	public String getDisplayName() {
		return "录播计划缓存更新";
	}

	@Override
	public List<RecordPlan> listAllFromLocalCache() {
		// Returns a copy, so callers cannot add to or remove from the cache through it.
		return new ArrayList<RecordPlan>(localCache.values());
	}

	@Override
	public int updateStatusFromLocalCache(int id,
			LiveConst.recordStatusEnum status) {
		// Only the stored row changes here; localCache is private to this class and picks up the
		// new status on the next runOnce.
		Map<String, Object> updatedFields = new HashMap<String, Object>();
		updatedFields.put("status", status);
		updatedFields.put("lastModifiedTime", new Long(System.currentTimeMillis()));
		return update(id, updatedFields);
	}

	@Override
	public RecordPlan getFromCacheForReadOnly(int planId) {
		// Returns the shared cached instance, or null when the id is not cached.
		return localCache.get(planId);
	}
	
	private volatile Map<Integer, RecordPlan> localCache = new ConcurrentHashMap<Integer, RecordPlan>();
}
