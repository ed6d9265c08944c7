/*
 * Seeds preset statistics definitions at startup and turns a Statistics definition into chart
 * script text. start() inserts each of six presets only when no system-created record with that
 * name exists, so repeated starts add no duplicates. For a report, detailResult builds an
 * aggregate HQL query from the definition: one summed column per frequency field, then the group
 * expression, filtered by time area, an optional extra condition and an optional category prefix.
 * It runs the query capped at the definition's volume, maps rows into StatisticsResult objects and
 * passes them to the definition's chart type. getStatistcsYears lists every year from the earliest
 * sample to the current one.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.Statistics;
import com.calbedor.mam.bo.ext.StatisticsChart;
import com.calbedor.mam.bo.ext.StatisticsHqlBuilder;
import com.calbedor.mam.bo.ext.StatisticsResult;
import com.calbedor.mam.bo.ext.StatisticsTable;
import com.calbedor.mam.bo.ext.StatisticsTimeArea;
import com.calbedor.mam.manager.IStatisticsManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StatisticsManager extends BaseManager<Statistics> implements IStatisticsManager{

	@Override
	public void start(){
		// Seeding runs on every start and relies on checkAndAdd to skip presets that already
		// exist.
		initSystemStatistics();
	}
	
	/**
	 * 判断数据库是否存在，不存在则新增
	 * @param s
	 */
	private void checkAndAdd(Statistics s){
		// The match needs both createMood SYSTEM and the same name, so a user-created statistic
		// with a preset's name does not stop the preset being inserted.
		SearchFilter sf = SearchFilter.getDefault();
		//系统预设
		sf.addEqCondition("createMood",Statistics.CreateMood.SYSTEM);
		//名称相同
		sf.addEqCondition("name",s.getName());
		if(this.total(sf) <= 0){
			this.addNew(s);
		}
	}
	
	/**
	 * 新建系统预设统计
	 */
	private void initSystemStatistics(){
		//视频播放统计(按日)
		this.checkAndAdd(new Statistics("视频播放统计(按日)",StatisticsChart.BAR,StatisticsTable.VIDEOSAMPLE,false,
											Statistics.CreateMood.SYSTEM,"publishVodCount","前台播放数",Statistics.GroupPolicy.BYTIMEAREA,
											"",StatisticsTimeArea.MONTH,50,""));
		
		//视频播放统计(按月)
		this.checkAndAdd(new Statistics("视频播放统计(按月)",StatisticsChart.BAR,StatisticsTable.VIDEOSAMPLE,false,
										Statistics.CreateMood.SYSTEM,"publishVodCount","前台播放数",Statistics.GroupPolicy.BYTIMEAREA,
										"",StatisticsTimeArea.YEAR,50,""));
		
		//节目单播放统计(按日)
		this.checkAndAdd(new Statistics("节目单播放统计(按日)",StatisticsChart.BAR,StatisticsTable.BILLSAMPLE,false,
				Statistics.CreateMood.SYSTEM,"playCount","前台播放数",Statistics.GroupPolicy.BYTIMEAREA,
				"",StatisticsTimeArea.MONTH,50,""));
		
		//节目单播放统计(按月)
		this.checkAndAdd(new Statistics("节目单播放统计(按月)",StatisticsChart.BAR,StatisticsTable.BILLSAMPLE,false,
				Statistics.CreateMood.SYSTEM,"playCount","前台播放数",Statistics.GroupPolicy.BYTIMEAREA,
				"",StatisticsTimeArea.YEAR,50,""));
		
		//浏览器使用量统计
		this.checkAndAdd(new Statistics("浏览器使用量统计",StatisticsChart.PIE,StatisticsTable.STATDYNAMIC,false,
											Statistics.CreateMood.SYSTEM,"browser","浏览器",Statistics.GroupPolicy.BYASSIGNVALUE,
											"browser",StatisticsTimeArea.MONTH,50,"operationType='PLAYVIDEO'"));
		
		//设备使用量统计
		this.checkAndAdd(new Statistics("设备使用量统计", StatisticsChart.PIE,StatisticsTable.STATDYNAMIC,false,
											Statistics.CreateMood.SYSTEM,"device","设备",Statistics.GroupPolicy.BYASSIGNVALUE,
											"device",StatisticsTimeArea.MONTH,50,"operationType='PLAYVIDEO'"));
	}
	
	/**
	 * 构建Statistics查询Hql
	 * 注意事项：
	 * select [SUM(a),SUM(b),groupField] 
		from 统计表
		where (额外条件) and (在StatisticsTimeArea中)
		group by groupField
	 * @param statistics
	 * @param calendar
	 * @param category
	 * @return
	 */
	private String buildStatisticsQueryHql(Statistics statistics,Calendar calendar,Category category){
		//遍列所有统计字段拼接
		StatisticsHqlBuilder builder = new StatisticsHqlBuilder(statistics.getTableName());
		//select 字段
		for(String field: statistics.getFrequencyFieldArray()){
			// Count columns are added in frequency-field order, which convertToStatisticsResult
			// relies on when it reads row values by position.
			builder.addSelects(statistics.getTableName().buildSelectField(field));
		}
		//分组字段
		String groupByHql = statistics.getGroupPolicy().getGroupByCondition(statistics);
		// The group expression is added after all count columns, so it is always the last selected
		// column, and the same string is reused for group by at the end so both clauses match.
		builder.addSelects(groupByHql);
		//统计期限区间
		builder.addStatisticsTimeAreaWhere(statistics.getStatisticsTimeArea(),calendar);
		//构建额外Where条件
		if(!StringHelper.isEmpty(statistics.getWhereCondition())){
			// The condition is inserted as stored, for example the presets'
			// operationType='PLAYVIDEO'.
			builder.addWhere(statistics.getWhereCondition());
		}
		//分类处理
		if(category != null){
			// This is a prefix match, so a category whose dn is "001" yields "<categoryDnField>
			// like '001%'" and also takes in rows of every category whose dn starts with "001".
			builder.addWhere((new StringBuilder(String.valueOf(statistics.getTableName().getCategoryDnField()))).append(" like '").append(category.getCateoryDn()).append("%'").toString());
		}
		builder.addGroupBy(groupByHql);
		return builder.toHql();
	}
	
	//统计结果
	@Override
	public String detailResult(Statistics statistics,Calendar calendar,Category category){
		String hql = buildStatisticsQueryHql(statistics,calendar,category);
		// Rows are read from offset 0 and capped at the definition's volume, which is 50 for every
		// preset.
		List resultList =  getAccessor().executeQuery(hql, 0, statistics.getVolume());
		List<StatisticsResult> statisticsResultSets = convertToStatisticsResult(statistics,resultList);
		StatisticsChart statisticsChart = statistics.getStatisticsChart();
		return statisticsChart.buildEchartJs(statistics, statisticsResultSets);
		
	}
	
	private List<StatisticsResult> convertToStatisticsResult(Statistics statistics,List resultList){
		List<StatisticsResult> statisticsResultSets = new ArrayList<StatisticsResult>();
		for(Object result : resultList){
			// Each row is an Object[] of N counts followed by the group value: with the single
			// field publishVodCount, objs[0] is the sum and objs[1] is the group value.
			Object[] objs = ((Object[])result);
			StatisticsResult statisticsResultSet = new StatisticsResult();
			// N is taken from the description list, so that list must have one entry for each
			// field in getFrequencyFieldArray, or the wrong column is read as the group value.
			for(int i = 0;i < statistics.getFrequencyFieldDescriptionList().size(); i++){
				statisticsResultSet.addToCountList((Number)objs[i]);
			}
			// String.valueOf turns a null group value into the text "null" rather than failing.
			statisticsResultSet.setGroupValue(String.valueOf(objs[statistics.getFrequencyFieldDescriptionList().size()]));
			statisticsResultSets.add(statisticsResultSet);
		}
		//转换成可读值
		statisticsResultSets = statistics.getGroupPolicy().convertToReadable(statistics, statisticsResultSets);
		return statisticsResultSets;
	}
	
	//获取有数据的年份
	@Override
	public List<String> getStatistcsYears(Statistics statistics){
		StringBuilder hqlBuilder = new StringBuilder();
		hqlBuilder.append("SELECT MIN(").append(statistics.getTableName().getSampleTimeField()).append(") ");
		hqlBuilder.append("from ").append(statistics.getTableName().getDomianName()).append(" ");
		// Samples with a time of 0 or less are left out of the minimum.
		hqlBuilder.append("where ").append(statistics.getTableName().getSampleTimeField()).append(">").append(0);
		List resultList = this.getAccessor().executeQuery(hqlBuilder.toString());
		Calendar calendar = Calendar.getInstance();
		int thisYear = calendar.get(Calendar.YEAR);
		int oldYear = thisYear;
		// With no rows or a null minimum, oldYear stays at the current year and the list holds
		// only that year; an earliest sample three years back gives four entries.
		if(resultList.size() > 0 && resultList.get(0) != null){
			// The cast to Long means the sample time field holds epoch milliseconds.
			calendar.setTimeInMillis((Long)resultList.get(0));
			oldYear = calendar.get(Calendar.YEAR);
		}
		List<String> result = new ArrayList<String>();
		for(int year = oldYear; year <= thisYear; year++){
			result.add(String.valueOf(year));
		}
		return result;
	}

}
