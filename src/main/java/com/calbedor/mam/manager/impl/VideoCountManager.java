/*
 * Manages per-video play counts, keeping the day, week, month and total figures ordered on every
 * add and update by raising the larger buckets before the base manager stores the record. It also
 * offers existence checks, a top-N list sorted on a named count field, and a lookup of one count
 * by field name.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.mam.bo.VideoCount;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IVideoCountManager;

import java.util.List;

public class VideoCountManager extends BaseManager<VideoCount> implements IVideoCountManager, IConfigurable {
	
	@Override
	public void start() throws MAMException {
		
	}
	
	@Override
	public void stop() throws MAMException {
		
	}
	
	public String getPrefix() {
		return "videoCountManager";
	}
	
	@Override
	public boolean exists(String field, Object value) {
		boolean result = super.getAccessor().exists(field, value);
		return result;
	}
	
	@Override
	public boolean exists(String op, String field, Object value) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addCondition(op, field, value);
		// True when at least one row matches the condition built from op, field and value.
		if(super.total(sf) != 0)
			return true;
		else 
			return false;
	}
	
	@Override
	public void insure(VideoCount vc) {
		// Raises each wider window to at least the narrower one, in the order day, week, month,
		// total, so a raise carries upward: day 10, week 4, month 3, total 20 becomes week 10,
		// month 10, total 20.
		if (vc.getLastWeekCount() < vc.getLastDayCount()) {
			vc.setLastWeekCount(vc.getLastDayCount());
		}
		if (vc.getLastMonthCount() < vc.getLastWeekCount()) {
			vc.setLastMonthCount(vc.getLastWeekCount());
		}
		if (vc.getTotalCount() < vc.getLastMonthCount()) {
			vc.setTotalCount(vc.getLastMonthCount());
		}
	}
	
	@Override
	public void update(VideoCount vc) {
		insure(vc);
		super.update(vc);
	}
	
	@Override
	public int addNew(VideoCount vc) {
		insure(vc);
		return super.addNew(vc);
	}

	@Override
	public List<VideoCount> listPlayMost(int amount, String field) {  
		SearchFilter sf = SearchFilter.getDefault();
		sf.setMaxResults(amount);
		// The field name goes straight into the order clause, so it must be a property name of
		// VideoCount.
		sf.setOrderBy(field + " desc");
		List<VideoCount> list = listAllObjects(sf);
		return list;
	}

	@Override
	public int getCountByFiled(VideoCount vc, String field) {
		int count = 0;
		if ("lastDayCount".equals(field)) {
			count = vc.getLastDayCount();
		} else if ("lastWeekCount".equals(field)) {
			count =  vc.getLastWeekCount();
		} else if ("lastMonthCount".equals(field)) {
			count =  vc.getLastMonthCount();
		} else if ("totalCount".equals(field)) {
			count =  vc.getTotalCount();
		}
		return count;
	}

}
