/*
 * Assembles an HQL query string for statistics from parts added through chaining methods, against
 * the entity name supplied by a StatisticsTable. Select items and order items are comma-joined,
 * conditions are joined with and, and only one group-by expression is kept. toHql reads the
 * collected parts without clearing them, so it can be called more than once.
 */
package com.calbedor.mam.bo.ext;

import com.calbedor.dev4.jdk16.utils.CollectionUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.RankingList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class StatisticsHqlBuilder {
    private List<String> selects = new ArrayList<String>();
    private StatisticsTable table;
    private List<String> wheres = new ArrayList<String>();
    private List<String> orderBys = new ArrayList<String>();
    /**
     * Empty means no group by clause; addGroupBy replaces any earlier value.
     */
    private String groupBy = "";

    public StatisticsHqlBuilder(StatisticsTable sampleTable) {
        this.table = sampleTable;
    }

    public StatisticsHqlBuilder addSelects(String s) {
        selects.add(s);
        return this;
    }

    public StatisticsHqlBuilder addWhere(String statisticsWhereCondition) {
        wheres.add(statisticsWhereCondition);
        return this;
    }

    public StatisticsHqlBuilder addOrder(String orderByWith) {
        orderBys.add(orderByWith);
        return this;
    }

    public StatisticsHqlBuilder addGroupBy(String s) {
        groupBy = s;
        return this;
    }

    /**
     * Example: selects count(*) and type, one where a=1 and group by type give "select
     * count(*),type from T where a=1 group by type", with T the table's domain name. The where,
     * group by and order by clauses are left out when their parts are empty.
     */
    public String toHql() {
        StringBuilder hqlStringBuilder = new StringBuilder();
        hqlStringBuilder.append("select ").append(StringUtils.join(selects, ",")).append(" from ").append(table.getDomianName());
        if (!CollectionUtil.isEmpty(wheres)) {
            hqlStringBuilder.append(" where ").append(StringUtils.join(wheres, " and "));
        }
        if (!StringHelper.isEmpty(groupBy)) {
            hqlStringBuilder.append(" group by ").append(groupBy);
        }
        if (!CollectionUtil.isEmpty(orderBys)) {
            hqlStringBuilder.append(" order by ").append(StringUtils.join(orderBys, ","));
        }
        return hqlStringBuilder.toString();
    }

    /**
     * Restricts the table's sample time field to the ranking period; the start and end values are
     * appended as text straight into the BETWEEN clause, unquoted.
     */
    public StatisticsHqlBuilder addRankingListTimeAreaWhere(RankingList.TimeAreaType timeAreaType) {
        StringBuilder stringBuilder = new StringBuilder(table.getSampleTimeField());
        stringBuilder.append(" BETWEEN ").append(timeAreaType.getStartTime()).append(" AND ").append(timeAreaType.getEndTime());
        wheres.add(stringBuilder.toString());
        return this;
    }

    /**
     * Same form as the ranking version, but the bounds come from the time area evaluated against
     * the supplied now.
     */
    public StatisticsHqlBuilder addStatisticsTimeAreaWhere(StatisticsTimeArea statisticsTimeArea, Calendar now) {
        StringBuilder stringBuilder = new StringBuilder(table.getSampleTimeField());
        stringBuilder.append(" BETWEEN ").append(statisticsTimeArea.getStartTime(now)).append(" AND ").append(statisticsTimeArea.getEndTime(now));
        wheres.add(stringBuilder.toString());
        return this;
    }

    /**
     * The two conditions are parenthesised so the OR stays grouped when toHql joins all conditions
     * with and; unlike the other adders it returns nothing, so it cannot be chained.
     */
    public void addOrWhere(String condition1, String condition2) {
        String condition = new StringBuilder(" (").append(condition1).append(" OR ").append(condition2).append(") ").toString();
        wheres.add(condition);
    }
}
