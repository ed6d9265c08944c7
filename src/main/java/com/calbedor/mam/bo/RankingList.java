/*
 * Persists a ranking-list definition in MAS_RANKINGLIST: which statistics table and count field to
 * rank by, an extra where clause, a time window, output file name, auto or manual publishing, how
 * many rows to keep and how often to refresh. TimeAreaType turns the chosen window into a start
 * and end in epoch milliseconds each time it is asked, measured from the current clock; the
 * Calendar-based constants use the JVM's default time zone and locale, while LASTWEEK, LASTMONTH
 * and LASTSEVENDAYS rely on DateUtil. All enum columns are stored by constant name, so renaming a
 * constant breaks existing rows. New instances start with volume 10, hourInterval 6 and
 * batchPolicy SINGLE.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.mam.bo.ext.StatisticsTable;

import java.util.Calendar;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * 排行榜类，实现相关的getter、setter方法
 *
 */
@Entity
@Table(name = "MAS_RANKINGLIST")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class RankingList extends BaseEntity {

    /** 批量策略 */
    public enum BatchPolicy{

        /**
         * One list on its own versus a batch of lists by category; the Chinese text is only the
         * display label.
         */
        SINGLE("单个排行榜"),
        CATEGORYBATCH("分类排行榜");

        String description;

        BatchPolicy(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

	/**
	 * 状态：自动发布和手动发布
	 *
	 */
    public enum Status {
        /**
         * Marks whether a list was published automatically or by hand; stored by name in STATUS.
         */
        AUTO_PUBLISHED("自动"), // 自动发布
        MANUAL_PUBLISHED("手动"); // 手动发布

        String description;

        Status(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

	/**
	 * 时间生效区域的类型
	 * 
	 */
    public enum TimeAreaType {
		/**
		 * Window from the epoch (0) up to the moment of the call, so it covers all recorded data.
		 */
		ALL("全部") {
            @Override
            public long getEndTime() {
                return System.currentTimeMillis();
            }
			public long getStartTime() {
				return 0;
			}
		},
		/**
		 * From local midnight today up to now; both bounds are recomputed on every call.
		 */
		TODAY("今天") {
			public long getEndTime() {
                return System.currentTimeMillis();
            }

            // Clears hour, minute, second and milliseconds, so the start is exactly today's
            // midnight.
            public long getStartTime() {
                // Calendar.getInstance uses the default time zone, so "midnight" moves if the
                // server zone changes.
                Calendar ca = Calendar.getInstance();
                // 设置时间为0时
                ca.set(Calendar.HOUR_OF_DAY, 0);
                // 设置分钟为0分
                ca.set(Calendar.MINUTE, 0);
                // 设置秒为0
                ca.set(Calendar.SECOND, 0);
                ca.set(Calendar.MILLISECOND, 0);
                return ca.getTime().getTime();
            }
        },

		/**
		 * Whole previous day: end is today's midnight and start is yesterday's, e.g. a call at
		 * 15:20 on the 10th gives [9th 00:00, 10th 00:00).
		 */
		YESTERDAY("昨日") {
            public long getEndTime() {
                Calendar ca = Calendar.getInstance();
                // 设置时间为0时
                ca.set(Calendar.HOUR_OF_DAY, 0);
                // 设置分钟为0分
                ca.set(Calendar.MINUTE, 0);
                // 设置秒为0
                ca.set(Calendar.SECOND, 0);
                ca.set(Calendar.MILLISECOND, 0);
                return ca.getTime().getTime();
            }

            public long getStartTime() {
                Calendar ca = Calendar.getInstance();
                // The day is stepped back before the time is cleared, and Calendar rolls month and
                // year, so a call on March 1 yields the last day of February.
                ca.add(Calendar.DATE, -1);// 取的是前一天的时间
                // 设置时间为0时
                ca.set(Calendar.HOUR_OF_DAY, 0);
                // 设置分钟为0分
                ca.set(Calendar.MINUTE, 0);
                // 设置秒为0
                ca.set(Calendar.SECOND, 0);
                ca.set(Calendar.MILLISECOND, 0);
                return ca.getTime().getTime();
            }
        },

		/**
		 * A sliding window of 86400000 ms, that is 24 × 60 × 60 × 1000, ending at the call time.
		 */
		LAST24HOUR("24小时以内") {
            public long getEndTime() {
                return System.currentTimeMillis();
            }

            public long getStartTime() {
                // Start and end read the clock in separate calls, so together they span 24 hours
                // only up to the few milliseconds between calls.
                return System.currentTimeMillis() - 86400000L;
            }
        },

		/**
		 * Start of the current week at midnight, with now as the end.
		 */
		THISWEEK("本周") {
            public long getEndTime() {
                return System.currentTimeMillis();
            }

            public long getStartTime() {
                Calendar ca = Calendar.getInstance();
                // 设置为每周的第一天
                ca.set(Calendar.DAY_OF_WEEK, 1);
                // 设置小时为0时
                ca.set(Calendar.HOUR_OF_DAY, 0);
                // 设置分钟为0分
                ca.set(Calendar.MINUTE, 0);
                // 设置秒为0秒
                ca.set(Calendar.SECOND, 0);
                ca.set(Calendar.MILLISECOND, 0);
                return ca.getTime().getTime();
            }
        },
		/**
		 * Both bounds come from DateUtil helpers fed the current time; the window is whatever
		 * those helpers return.
		 */
		LASTWEEK("上周") {
			public long getEndTime() {
				return DateUtil.getMondayOFWeek(System.currentTimeMillis());
			}

			public long getStartTime() {
				return DateUtil.getPreviousWeekday(System.currentTimeMillis());
			}
        },

		/**
		 * From the first day of this month at local midnight up to now.
		 */
		THISMONTH("本月") {
            public long getEndTime() {
                return System.currentTimeMillis();
            }

            public long getStartTime() {
                Calendar ca = Calendar.getInstance();
                // 设置为每个月的第一天
                ca.set(Calendar.DATE, 1);
                // 设置小时为0时
                ca.set(Calendar.HOUR_OF_DAY, 0);
                // 设置分钟为0分
                ca.set(Calendar.MINUTE, 0);
                // 设置秒为0秒
                ca.set(Calendar.SECOND, 0);
                ca.set(Calendar.MILLISECOND, 0);
                return ca.getTime().getTime();
            }
        },

        /**
         * Sliding 30-day window; the L suffix keeps 30 × 86400000 = 2,592,000,000 in long
         * arithmetic, since as an int it would exceed 2,147,483,647 and wrap negative.
         */
        LAST30DAYS("30天以内") {
            public long getEndTime() {
                return System.currentTimeMillis();
            }

            public long getStartTime() {
                return System.currentTimeMillis() - 30L * 86400000L;
            }
        },

		/**
		 * End and start are both delegated to DateUtil, using the current time.
		 */
		LASTMONTH("上个月") {
            public long getEndTime() {
                return DateUtil.getFirstDayOfMonth(System.currentTimeMillis());
            }

            public long getStartTime() {
                // 上个月的第一天
                return DateUtil.getPreviousMonthFirst(System.currentTimeMillis());
            }
        },

		/**
		 * Seven days of 86400000 ms (604800000) counted back from DateUtil.getLastHourEndTime()
		 * rather than from now, while the end is the live clock.
		 */
		LASTSEVENDAYS("最近一周") {
			public long getEndTime() {
                return System.currentTimeMillis();
            }

			public long getStartTime() {
                return DateUtil.getLastHourEndTime() - 604800000L;
            }
        };

        /**
         * Enum constructors are implicitly private; each constant passes its display label here.
         */
        private TimeAreaType(String description) {
            this.description = description;

        }

        String description;

        public String getDescription() {
            return description;
        }

        /**
         * Abstract, so every constant must supply its own body; a new constant without
         * getStartTime and getEndTime will not compile.
         */
        public abstract long getStartTime();

        public abstract long getEndTime();
    }

    /** 排行榜的名称 */
    @Column(name = "`NAME`")
    private String name;

    /** 组别（播出、点播 等等） */
    @Column(name = "`GROUP`")
    private String group;

    /** 排行榜对应的文件名 */
    @Column(name = "`PUBLISHFILENAME`")
    private String publishFileName;

    /** 排行榜统计的数据来源表 */
    @Column(name = "`TABLENAME`")
    @Enumerated(EnumType.STRING)
    private StatisticsTable tableName;

    /** 统计的字段名 */
    @Column(name = "`COUNTFIELD`")
    private String countField;

    /** where子句 */
    @Column(name = "`WHERECONDITION`")
    private String whereCondition;

    /** 时间生效区域 */
    @Column(name = "`TIMEAREASTARTTYPE`")
    @Enumerated(EnumType.STRING)
    private TimeAreaType timeAreaType;

    /** 是自动发布还是手动发布的 */
    @Column(name = "`STATUS`")
    @Enumerated(EnumType.STRING)
    private Status status;

    /** 数据量 */
    @Column(name = "`VOLUME`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private int volume = 10;

    /** 最新的更新时间 */
    @Column(name = "`LASTRUNNINGTIME`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private long lastRunningTime;

    /** 相对于最新的更新时间，排行榜的更新频率 */
    @Column(name = "`HOURINTERVAL`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private int hourInterval = 6;

    /**
     * BatchPolicy is also stored by name; rows saved without a value read back null even though
     * new objects default to SINGLE.
     */
    @Column(name = "`BATCHPOLICY`")
    @Enumerated(EnumType.STRING)
    private BatchPolicy batchPolicy = BatchPolicy.SINGLE;
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Column names are wrapped in backticks so Hibernate quotes them, which lets a reserved word
     * such as GROUP be used as a column.
     */
    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getPublishFileName() {
        return publishFileName;
    }

    public void setPublishFileName(String publishFileName) {
        this.publishFileName = publishFileName;
    }

    public StatisticsTable getTableName() {
        return tableName;
    }

    public void setTableName(StatisticsTable tableName) {
        this.tableName = tableName;
    }

    public String getCountField() {
        return countField;
    }

    public void setCountField(String countField) {
        this.countField = countField;
    }

    public String getWhereCondition() {
        return whereCondition;
    }

    public void setWhereCondition(String whereCondition) {
        this.whereCondition = whereCondition;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Holds 10 from the field initializer until set otherwise.
     */
    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public long getLastRunningTime() {
        return lastRunningTime;
    }

    /**
     * Wraps the stored milliseconds in a new Date on each call; a never-run list (0) shows as the
     * epoch.
     */
    public Date getLastRunningTimeFormat() {
        return new Date(lastRunningTime);
    }

    public TimeAreaType getTimeAreaType() {
        return timeAreaType;
    }

    public void setTimeAreaType(TimeAreaType timeAreaType) {
        this.timeAreaType = timeAreaType;
    }

    public void setLastRunningTime(long lastRunningTime) {
        this.lastRunningTime = lastRunningTime;
    }

    /**
     * Hours between refreshes, counted from lastRunningTime; 6 unless changed.
     */
    public int getHourInterval() {
        return hourInterval;
    }

    public void setHourInterval(int hourInterval) {
        this.hourInterval = hourInterval;
    }

    /**
     * Calls THISMONTH.getStartTime and throws the result away, so running it only exercises the
     * calculation.
     */
    public static void main(String[] args) {
        TimeAreaType.THISMONTH.getStartTime();
    }

    public BatchPolicy getBatchPolicy() {
        return batchPolicy;
    }

    public void setBatchPolicy(BatchPolicy batchPolicy) {
        this.batchPolicy = batchPolicy;
    }
}
