/*
 * Defines the time window and the grouping for a statistics query, and turns grouped rows into a
 * fixed series for display. getStartTime and getEndTime change the Calendar they are given. When
 * one calendar is shared, getStartTime has to run before getEndTime, or the start moves into the
 * next period. Both keep the calendar's time of day; YEAR and MONTH change only the date fields.
 * getGroupByCondition gives an SQL expression over timeAreaString, and getReadableValue later
 * reads the group values back by character position. It fills a fixed set of slots, 12 months, 31
 * days or 24 hours, and puts zero rows in the gaps. The isShow flags report which date parts a
 * period uses.
 */
package com.calbedor.mam.bo.ext;

import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.Statistics;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 统计时间段的定义， 决定生成什么样的统计语句
 * 
 */
public enum StatisticsTimeArea {

	/**
	 * 不指定，统计所有
	 */
	NOT_ASSIGNED("不指定") {
		// Ignores the calendar: the window runs from epoch 0 to the current time, with no
		// grouping, and results pass through unchanged.
		@Override
		public long getEndTime(Calendar calendar) {
			return System.currentTimeMillis();
		}

		@Override
		public long getStartTime(Calendar calendar) {
			return 0 ;
		}

		@Override
		public String getGroupByCondition() {
			return "";
		}

		@Override
		public List<StatisticsResult> getReadableValue(Statistics statistics,
				List<StatisticsResult> statisticsResultSets) {
			return statisticsResultSets;
		}
	},

	/**
	 * 年份
	 */
	YEAR("可选年份") {
		// For a calendar in year Y, this gives January 1 of Y+1 at the calendar's time of day, and
		// leaves the calendar there.
		@Override
		public long getEndTime(Calendar calendar) {
			// calendar中已经设置了年份,
			calendar.add(Calendar.YEAR, 1); // 加上一年
			calendar.set(Calendar.MONTH, 0);
			calendar.set(Calendar.DATE, 1);

			return calendar.getTimeInMillis();
		}

		@Override
		public long getStartTime(Calendar calendar) {
			// Moves the calendar to January 1 of its year at the same time of day.
			calendar.set(Calendar.MONTH, 0);
			calendar.set(Calendar.DATE, 1);

			return calendar.getTimeInMillis();
		}

		@Override
		public String getGroupByCondition() {
			// A 1-based substring of the first 7 characters; getReadableValue reads the month from
			// characters 5 and 6 of that value.
			return "substring(timeAreaString,1,7)";
		}

		@Override
		public boolean isShowYear() {
			return true;
		}

		@Override
		public List<StatisticsResult> getReadableValue(Statistics statistics, List<StatisticsResult> statisticsResultSets) {
			// 赋值
			StatisticsResult[] newResultSets = new StatisticsResult[12];
			// One zero per frequency field, so filler rows are as wide as real rows.
			int countSize = statistics.getFrequencyFieldArray().length;
			for (StatisticsResult statisticsResultSet : statisticsResultSets) {
				String groupValue = statisticsResultSet.getGroupValue();
				// Blank group values, and values too short to hold a month, are skipped and leave
				// their slot to the zero filler.
				if (!StringHelper.isEmpty(groupValue)) {
					if (groupValue.length() < 7) {
						continue;
					}
					// For example, "…-03" gives "03", then "3" after the leading zero is dropped,
					// and the row goes to slot 2 with the label "3月".
					String monthString = groupValue.substring(5, 7);
					if (monthString.startsWith("0")) {
						monthString = monthString.substring(1);
					}
					int month = StringHelper.parseInt(monthString);
					statisticsResultSet.setGroupValue(month + "月");
					newResultSets[month - 1] = statisticsResultSet;
				}
			}
			// Every filler row wraps this same array through Arrays.asList, so all filler rows
			// share one backing list.
			Number[] emptyCounts = new Number[countSize];
			Arrays.fill(emptyCounts, 0);
			for (int i = 0; i < newResultSets.length; i++) {
				if (newResultSets[i] == null) {
					newResultSets[i] = new StatisticsResult((i + 1) + "月", Arrays.asList(emptyCounts));
				}
			}
			// Always 12 rows in month order, whatever the input held.
			return Arrays.asList(newResultSets);
		}
	},

	/**
	 * 按月，统计每天
	 */
	MONTH("可选年，月") {
		@Override
		public long getEndTime(Calendar calendar) {
			// Adds a month, then sets day 1, which gives the first day of the next month.
			calendar.add(Calendar.MONTH, 1);
			calendar.set(Calendar.DATE, 1);
			return calendar.getTimeInMillis();
		}

		@Override
		public long getStartTime(Calendar calendar) {
			calendar.set(Calendar.DATE, 1);
			return calendar.getTimeInMillis();
		}

		@Override
		public String getGroupByCondition() {
			// The first 10 characters; getReadableValue reads the day from characters 8 and 9.
			return "substring(timeAreaString,1,10) ";
		}

		@Override
		public boolean isShowMonth() {
			return true;
		}

		@Override
		public boolean isShowYear() {
			return true;
		}

		@Override
		public List<StatisticsResult> getReadableValue(Statistics statistics, List<StatisticsResult> statisticsResultSets) {
			// 赋值
			StatisticsResult[] newResultSets = new StatisticsResult[31];
			int countSize = statistics.getFrequencyFieldArray().length;
			for (StatisticsResult statisticsResultSet : statisticsResultSets) {
				String groupValue = statisticsResultSet.getGroupValue();
				if (!StringHelper.isEmpty(groupValue)) {
					if (groupValue.length() < 10) {
						continue;
					}
					// For example, "…-07" gives day 7, which goes to slot 6 with the label "7日".
					String dayString = groupValue.substring(8, 10);
					if (dayString.startsWith("0")) {
						dayString = dayString.substring(1);
					}
					int day = StringHelper.parseInt(dayString);
					statisticsResultSet.setGroupValue(day + "日");
					newResultSets[day - 1] = statisticsResultSet;
				}
			}
			Number[] emptyCounts = new Number[countSize];
			Arrays.fill(emptyCounts, 0);
			// Always 31 rows, including for months that have fewer days.
			for (int i = 0; i < newResultSets.length; i++) {
				if (newResultSets[i] == null) {
					newResultSets[i] = new StatisticsResult((i + 1) + "日", Arrays.asList(emptyCounts));
				}
			}
			return Arrays.asList(newResultSets);
		}
	},

	/**
	 * 按小时
	 */
	DAY("可选年，月，日") {
		@Override
		public long getEndTime(Calendar calendar) {
			// The window is exactly one day from the calendar's instant, because getStartTime
			// returns that instant unchanged.
			calendar.add(Calendar.DATE, 1);
			return calendar.getTimeInMillis();
		}

		@Override
		public long getStartTime(Calendar calendar) {
			return calendar.getTimeInMillis();
		}

		@Override
		public String getGroupByCondition() {
			// Groups by the whole timeAreaString; the hour is read from characters 11 and 12.
			return " timeAreaString";
		}

		@Override
		public boolean isShowDay() {
			return true;
		}

		@Override
		public boolean isShowMonth() {
			return true;
		}

		@Override
		public boolean isShowYear() {
			return true;
		}

		@Override
		public List<StatisticsResult> getReadableValue(Statistics statistics, List<StatisticsResult> statisticsResultSets) {
			// 赋值
			StatisticsResult[] newResultSets = new StatisticsResult[24];
			int countSize = statistics.getFrequencyFieldArray().length;
			for (StatisticsResult statisticsResultSet : statisticsResultSets) {
				String groupValue = statisticsResultSet.getGroupValue();
				if (!StringHelper.isEmpty(groupValue)) {
					if (groupValue.length() < 13) {
						continue;
					}
					String hourString = groupValue.substring(11, 13);
					if (hourString.startsWith("0")) {
						hourString = hourString.substring(1);
					}
					int hour = StringHelper.parseInt(hourString);
					statisticsResultSet.setGroupValue(hour + "时");
					// The hour is used as the index directly, so the slots run from 0 to 23 and
					// the labels start at "0时".
					newResultSets[hour] = statisticsResultSet;
				}
			}
			Number[] emptyCounts = new Number[countSize];
			Arrays.fill(emptyCounts, 0);
			for (int i = 0; i < newResultSets.length; i++) {
				if (newResultSets[i] == null) {
					newResultSets[i] = new StatisticsResult(i + "时", Arrays.asList(emptyCounts));
				}
			}
			return Arrays.asList(newResultSets);
		}
	};

	private String description;

	StatisticsTimeArea(String description) {
		this.description = description;
	}

	/**
	 * 获取统计结果
	 *
	 * @param statistics           表达式
	 * @param statisticsResultSets 原始结果
	 * @return 格式化后的结果，便于展示
	 */
	public abstract List<StatisticsResult> getReadableValue(Statistics statistics, List<StatisticsResult> statisticsResultSets);

	public String getDescription() {
		return description;
	}

	/**
	 * Changes the text on the enum constant itself, which every user of that constant shares.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 根据时间域的类型不同，返回查询sql内的起始时间
	 *
	 * @param calendar 给定的某个时间
	 */
	public abstract long getStartTime(Calendar calendar);

	/**
	 * 根据不同的参数规定时间
	 *
	 * @param addField 要增加的时间字段
	 * @return 格式化后的结果
	 */
	protected String getFormatDateString(Map<String, String[]> params, String addField) {
		// Defaults come from the current date and hour. Only the "year" branch appends anything,
		// giving "year-month-day hour:00:00" with unpadded parts and a default year of this year
		// plus one. Any other addField returns an empty string.
		Calendar calendar = Calendar.getInstance();
		int year = DateUtil.getThisYear();
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		StringBuilder timeBuilder = new StringBuilder();

		if (addField.equalsIgnoreCase("year")) {
			year++;
			timeBuilder.append(getValue(params, "year", String.valueOf(year))).append("-");
			timeBuilder.append(getValue(params, "month", String.valueOf(month))).append("-");
			timeBuilder.append(getValue(params, "day", String.valueOf(day))).append(" ");
			timeBuilder.append(getValue(params, "hour", String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)))).append(":00:00");
		} else if (addField.equalsIgnoreCase("month")) {
			month++;
		} else if (addField.equalsIgnoreCase("day")) {
			day++;
		}

		return timeBuilder.toString();
	}

	/**
	 * Uses the first value of a multi-valued parameter, and falls back to the default when the key
	 * is missing or its array is empty.
	 */
	protected String getValue(Map<String, String[]> params, String key, String defualtValue) {
		String[] results = params.get(key);
		if (results == null || results.length == 0) {
			return defualtValue;
		}
		return results[0];
	}

	/**
	 * 根据时间域的类型不同，返回查询sql内的结束时间
	 *
	 * @param calendar 给定的某个时间
	 */
	public abstract long getEndTime(Calendar calendar);

	/**
	 * 按照什么条件分组
	 */
	public abstract String getGroupByCondition();

	/**
	 * 是否显示年份
	 */
	public boolean isShowYear() {
		// False by default. YEAR, MONTH and DAY override it, and DAY turns on all three flags.
		return false;
	}

	/**
	 * 是否显示月份
	 */
	public boolean isShowMonth() {
		return false;
	}

	/**
	 * 是否显示天
	 */
	public boolean isShowDay() {
		return false;
	}

}
