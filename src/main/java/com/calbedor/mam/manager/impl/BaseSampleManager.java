/*
 * Sums stored play-count samples per object over the generic base manager. Subclasses supply the
 * id column and play-count handling; each query builds a fresh filter on that column plus a
 * timeArea condition, loads every match and adds their play counts into a long, so no match gives
 * 0. Day and hour queries derive their anchor through DateUtil and turn any failure there into
 * MAMException after logging it.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.mam.bo.BaseSample;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IBaseSampleManager;

import java.util.List;

import org.apache.log4j.Logger;

public abstract class BaseSampleManager<T extends BaseSample> extends
		BaseManager<T> implements IBaseSampleManager<T> {
	/**
	 * 24 * 60 * 60 * 1000; the day and hour windows step back from the anchor time by these
	 * amounts.
	 */
	private static final int MILLIS_OF_DAY = 86400000;
	private static final int MILLIS_OF_HOUR = 3600000;

	protected static final Logger LOG = Logger
			.getLogger(BaseSampleManager.class);

	/**
	 * Supplies the column holding the object id, so every query below filters on the subclass's
	 * own id field.
	 */
	abstract String fetchIDFieldName();

	abstract String fetchTimeAreaFieldName();

	/**
	 * 抽象方法，由各子类实现播放次数的处理
	 * 
	 * @param objectId
	 */
	public abstract void processPlayCount(int objectId);

	/**
	 * 根据对象id以及时间，获取样本对象，如果没有匹配的样本，则返回null
	 */
	@Override
	@SuppressWarnings("unchecked")
	public T getCurrentSample(int objectId, long date) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition(fetchIDFieldName(), objectId);
		sf.addEqCondition("TIMEAREA", date);
		List<T> list = listAllObjects(sf);
		if (list == null || list.size() == 0) {
			return null;
		} else {
			return list.get(0);
		}
	}

	@Override
	public long queryLastDayCount(int id, long date) {
		long result = 0l;
		String dateStr = null;
		long time = 0;
		try {
			// Round-trips date through a DateUtil string and back, so time is the value that
			// string parses to rather than the raw date.
			dateStr = DateUtil.formatMillis2Date(date);
			time = DateUtil.formatDate2Millis(dateStr);
		} catch (Exception e) {
			LOG.error(" fail to formatMillis2Date: dateStr:" + dateStr
					+ ", date:" + date + ", time:" + time + ", id: " + id, e);
			throw new MAMException(e);
		}
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition(fetchIDFieldName(), id);
		// With time T the samples counted lie from T - 86400000 to T - 1, leaving out T's own day.
		sf.addBetweenCondition("timeArea", time
				- MILLIS_OF_DAY, time - 1);
		List<T> list = listAllObjects(sf);
		for (BaseSample t : list) {
			result += t.getPlayCount();
		}

		return result;
	}

	@Override
	public long queryLastHourCount(int id, long date) {
		long result = 0l;
		String dateStr = null;
		long time = 0;
		try {
			dateStr = DateUtil.formatTimeArea(date);
			time = DateUtil.formatTimeArea(dateStr);
		} catch (Exception e) {
			LOG.error(" fail to formatHour: dateStr:" + dateStr + ", date:"
					+ date + ", time:" + time + ", id: " + id, e);
			throw new MAMException(e);
		}
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition(fetchIDFieldName(), id);
		// Only the sample keyed exactly one hour back counts: with time T, timeArea must equal T -
		// 3600000.
		sf.addEqCondition("timeArea", time
				- MILLIS_OF_HOUR);
		List<T> list = listAllObjects(sf);
		for (BaseSample t : list) {
			result += t.getPlayCount();
		}

		return result;
	}

	@Override
	public long queryLastMonthCount(int id, long date) {
		long result = 0l;
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition(fetchIDFieldName(), id);
		// The upper bound is one millisecond before the first day of date's month, so the current
		// month is left out.
		sf.addBetweenCondition("timeArea",
				DateUtil.getPreviousMonthFirst(date),
				DateUtil.getFirstDayOfMonth(date) - 1);
		List<T> list = listAllObjects(sf);
		for (BaseSample t : list) {
			result += t.getPlayCount();
		}

		return result;
	}

	@Override
	public long queryLastWeekCount(int id, long date) {
		long result = 0l;

		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition(fetchIDFieldName(), id);
		// Ends one millisecond before the Monday DateUtil gives for date's week, so the current
		// week is left out.
		sf.addBetweenCondition("timeArea",
				DateUtil.getPreviousWeekday(date),
				DateUtil.getMondayOFWeek(date) - 1);
		List<T> list = listAllObjects(sf);
		for (BaseSample t : list) {
			result += t.getPlayCount();
		}

		return result;
	}

	@Override
	public long queryTotalCount(int id) {
		long result = 0l;
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition(fetchIDFieldName(), id);
		List<T> list = listAllObjects(sf);
		for (BaseSample t : list) {
			result += t.getPlayCount();
		}
		return result;
	}

}
