/*
 * Statistics contract that adds a per-category detail result for a Calendar date, returned as a
 * String, and a list of year strings for the stored results.
 */
package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.Statistics;

import java.util.Calendar;
import java.util.List;

public interface IStatisticsManager extends IBaseManager<Statistics>
{

	/**
	 * 获取分类下的统计结果
	 *
	 * @param object
	 * @param statisticsDate
	 * @return
	 */
	public String detailResult(Statistics object, Calendar statisticsDate, Category cate);
	
	/**
	 * 获得统计结果中的年份集合（即从几几年到几几年的统计结果）
	 *
	 * @return 年份列表 arraylist
	 */
	public List<String> getStatistcsYears(Statistics object);

}
