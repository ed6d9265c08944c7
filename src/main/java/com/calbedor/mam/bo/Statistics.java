/*
 * Defines one configurable statistic, stored in MAS_STATISTICS: the source table, a where
 * condition, comma-separated frequency fields with matching descriptions, a grouping policy and
 * grouping condition, a time range, a chart type, a volume and how the statistic was created.
 * GroupPolicy decides where the grouping condition comes from and how raw results become readable.
 * BYTIMEAREA hands both jobs to the entity's StatisticsTimeArea and passes the entity back in.
 * BYASSIGNVALUE uses the entity's own groupByCondition and leaves results unchanged. A new entity
 * starts with BYASSIGNVALUE, volume 50 and categorySelectable false.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;
import com.calbedor.mam.bo.ext.StatisticsChart;
import com.calbedor.mam.bo.ext.StatisticsResult;
import com.calbedor.mam.bo.ext.StatisticsTable;
import com.calbedor.mam.bo.ext.StatisticsTimeArea;

import java.util.Arrays;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;
import org.springframework.util.StringUtils;

/**
 * <ul>
 * 本对象的作用是：<br />
 * 统计表管理使用。
 * </ul>
 */
@Entity
@Table(name = "MAS_STATISTICS")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class Statistics extends BaseEntity {
	/**
	 * CreateMood: 创建方式。<br />
	 * SYSTEM: 表示系统内置的统计。<br />
	 * MANUAL: 表示手动创建的统计。
	 */
	public static enum CreateMood {
		/**
		 * The description field has package access and no getter, so only code in this package can
		 * read it.
		 */
		SYSTEM("内置"), MANUAL("人工创建");
		String description;

		CreateMood(String description) {
			this.description = description;
		}
	}

	public static enum GroupPolicy {
		/**
		 * Both methods dereference getStatisticsTimeArea() without a check. Choosing this policy
		 * therefore requires statisticsTimeArea to be set, or either call throws
		 * NullPointerException.
		 */
		BYTIMEAREA("时间区间分组") {//byTimeArea(时间区间分组)
			@Override
			public String getGroupByCondition(Statistics statistics) {
				return statistics.getStatisticsTimeArea().getGroupByCondition();
			}

			@Override
			public List<StatisticsResult> convertToReadable(Statistics statistics, List<StatisticsResult> statisticsResultSets) {
				return statistics.getStatisticsTimeArea().getReadableValue(statistics, statisticsResultSets);
			}
		},
		/**
		 * 默认是通过指定分组属性 ：byAssignValue(指定分组属性)
		 */
		BYASSIGNVALUE("指定分组属性") {
			// Returns whatever is stored in groupByCondition, including null if it was never set.
			@Override
			public String getGroupByCondition(Statistics statistics) {
				return statistics.getGroupByCondition();
			}

			@Override
			public List<StatisticsResult> convertToReadable(Statistics statistics, List<StatisticsResult> statisticsResultSets) {
				// Returns the same list instance it received, not a copy, so later changes by the
				// caller show through.
				return statisticsResultSets;
			}
		};
		protected String description;

		GroupPolicy(String description) {
			this.description = description;
		}

		public String getDescription() {
			return description;
		}

		/**
		 * 获取分组的条件。
		 *
		 * @param statistics 表示统计实体。
		 * @return 返回的是分组的条件。
		 */
		public abstract String getGroupByCondition(Statistics statistics);

		/**
		 * 将统计结果集转换为可读值
		 * @param statistics 表示统计实体。
		 * @param statisticsResultSets 统计结果集。
		 * @return 转换后的统计结果集。
		 */
		public abstract List<StatisticsResult> convertToReadable(Statistics statistics, List<StatisticsResult> statisticsResultSets);
	}

	/**
	 * Shows whether a statistic is limited to a chosen category; each constant carries a Chinese
	 * label for display.
	 */
	public static enum StatisticsCategoryArea {
		NOT_ASSIGNED("不指定分类"),
		CATEGORY("指定分类");
		String description;

		StatisticsCategoryArea(String description) {
			this.description = description;
		}

		public String getDescription() {
			return description;
		}
	}

	private static final long serialVersionUID = 1L;

	/**
	 * 统计名称
	 */
	@Column(name = "`NAME`")
	private String name;


	/**
	 * 统计表名
	 */
	@Column(name = "`TABLENAME`")
	@Enumerated(EnumType.STRING)
	private StatisticsTable tableName;

	/**
	 * 统计是否可以分类
	 */
	@Column(name = "`CATEGORYSELECT`")
	@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
	private boolean categorySelectable = false;

	/**
	 * 统计条件。
	 */
	@Column(name = "`WHERECONDITION`")
	private String whereCondition;

	/**
	 * 频次字段，多个字段以逗号分隔。
	 */
	@Column(name = "`FREQUENCYFIELDS`")
	private String frequencyFields;

	/**
	 * 频次字段描述，与频次字段一一对应，以逗号分隔。
	 */
	@Column(name = "`FREQUENCYFIELDDESCRIPTIONS`")
	private String frequencyFieldDescriptions;

	/**
	 * 分组策略。
	 */
	@Column(name = "`GROUPPOLICY`")
	@Enumerated(EnumType.STRING)//使用字符形式保存GroupPolicy的枚举值。
	private GroupPolicy groupPolicy = GroupPolicy.BYASSIGNVALUE;

	/**
	 * 统计分组条件，在频次字段中是按照哪个字段来进行分组的。
	 */
	@Column(name = "`GROUPBYCONDITION`")
	private String groupByCondition;

	/**
	 * Starts at 50 only for the no-argument constructor. The full constructor overwrites it with
	 * its argument, which can be 0.
	 */
	@Column(name = "`VOLUME`")
	private int volume = 50;

	/**
	 * 统计的时间区间。
	 */
	@Column(name = "`STATISTICSTIMEAREA`")
	@Enumerated(EnumType.STRING)
	private StatisticsTimeArea statisticsTimeArea;

	/**
	 * 统计图展示的方式。
	 */
	@Column(name = "`CHART`")
	@Enumerated(EnumType.STRING)
	private StatisticsChart statisticsChart;


	/**
	 * 创建方式。
	 */
	@Column(name = "`CREATEMOOD`")
	@Enumerated(EnumType.STRING)
	private CreateMood createMood;

	/**
	 * The persistence provider uses this no-argument constructor. It keeps the field defaults,
	 * BYASSIGNVALUE, volume 50 and categorySelectable false, and leaves every other field null.
	 */
	public Statistics() {
		super();
	}

	/**
	 * Copies every argument as given. Passing a null groupPolicy replaces the BYASSIGNVALUE
	 * default with null.
	 */
	public Statistics(String name, StatisticsChart statisticsChart, StatisticsTable tableName, boolean categorySelectable, CreateMood createMood, String frequencyFields, String frequencyFieldDescriptions, GroupPolicy groupPolicy, String groupByCondition, StatisticsTimeArea statisticsTimeArea,
			int volume, String whereCondition) {
		super();
		this.name = name;
		this.statisticsChart = statisticsChart;
		this.tableName = tableName;
		this.categorySelectable = categorySelectable;
		this.createMood = createMood;
		this.frequencyFields = frequencyFields;
		this.frequencyFieldDescriptions = frequencyFieldDescriptions;
		this.groupPolicy = groupPolicy;
		this.groupByCondition = groupByCondition;
		this.statisticsTimeArea = statisticsTimeArea;
		this.volume = volume;
		this.whereCondition = whereCondition;
	}

	public String getFrequencyFields() {
		return frequencyFields;
	}

	public void setFrequencyFields(String frequencyFields) {
		this.frequencyFields = frequencyFields;
	}

	public StatisticsTable getTableName() {
		return tableName;
	}

	public void setTableName(StatisticsTable tableName) {
		this.tableName = tableName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Spring splits the string on commas without trimming, so "a, b" yields "a" and " b". A null
	 * or empty field yields an empty array.
	 */
	public String[] getFrequencyFieldArray() {
		return StringUtils.commaDelimitedListToStringArray(frequencyFields);
	}

	public List<String> getFrequencyFieldDescriptionList() {
		// Descriptions pair with getFrequencyFieldArray by index, but nothing checks that the two
		// counts match. The list comes from Arrays.asList, which is fixed-size, so add and remove
		// throw UnsupportedOperationException.
		return Arrays.asList(StringUtils.commaDelimitedListToStringArray(frequencyFieldDescriptions));
	}

	public StatisticsTimeArea getStatisticsTimeArea() {
		return statisticsTimeArea;
	}

	public void setStatisticsTimeArea(StatisticsTimeArea statisticsTimeArea) {
		this.statisticsTimeArea = statisticsTimeArea;
	}

	public String getGroupByCondition() {
		return groupByCondition;
	}

	public void setGroupByCondition(String groupByCondition) {
		this.groupByCondition = groupByCondition;
	}

	public String getWhereCondition() {
		return whereCondition;
	}

	public void setWhereCondition(String whereCondition) {
		this.whereCondition = whereCondition;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public String getFrequencyFieldDescriptions() {
		return frequencyFieldDescriptions;
	}

	public void setFrequencyFieldDescriptions(String frequencyFieldDescriptions) {
		this.frequencyFieldDescriptions = frequencyFieldDescriptions;
	}

	public GroupPolicy getGroupPolicy() {
		return groupPolicy;
	}

	public void setGroupPolicy(GroupPolicy groupPolicy) {
		this.groupPolicy = groupPolicy;
	}

	public StatisticsChart getStatisticsChart() {
		return statisticsChart;
	}

	public void setStatisticsChart(StatisticsChart statisticsChart) {
		this.statisticsChart = statisticsChart;
	}


	public boolean isCategorySelectable() {
		return categorySelectable;
	}


	public void setCategorySelectable(boolean categorySelectable) {
		this.categorySelectable = categorySelectable;
	}

	public CreateMood getCreateMood() {
		return createMood;
	}

	public void setCreateMood(CreateMood createMood) {
		this.createMood = createMood;
	}
}
