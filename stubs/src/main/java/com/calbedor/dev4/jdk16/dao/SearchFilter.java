/*
 * Stand-in for the maker's dev4 library class SearchFilter: conditions (all AND-ed), order, group and page of an
 * entity query, written from the project's callers. GenericBaseDAO turns it into HQL with named parameters.
 * Paging: getSearchFilter(pageNo, pageSize) is page pageNo (0-based); getDefault() has no limit set, so list
 * queries return every match and paged queries return the first DEFAULT_PAGE_SIZE rows; getNoPagedFilter()
 * never limits.
 */
package com.calbedor.dev4.jdk16.dao;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class SearchFilter implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int DEFAULT_PAGE_SIZE = 20;

	private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_.]*");

	private static final Pattern ORDER_ITEM = Pattern.compile("\\s*([A-Za-z_][A-Za-z0-9_.]*)(\\s+(?i:asc|desc))?\\s*");

	/** How the DAO maps a field name to its entity property and a value to that property's type. */
	public interface Names {
		String prop(String field);

		Object value(String prop, Object value);

		/**
		 * For a number compared (=, <>, <, <=, >, >=) with an enum property whose constants carry an int code (the enum's
		 * int getter, as VideoStatusEnum's status): the constants whose code compares so; else null. Callers still pass
		 * such codes (VideoService.pagedVideosByStatus, pagedVideosByStatusGreaterThan).
		 */
		default List<Object> byCode(String prop, String operator, Object value) {
			return null;
		}
	}

	/** One condition: field, HQL operator and value(s). */
	public static class Condition implements Serializable {
		private static final long serialVersionUID = 1L;
		private final String field;
		private final String operator;
		private final Object value;
		private final Object value2;

		Condition(String field, String operator, Object value, Object value2) {
			this.field = checkName(field);
			this.operator = operator;
			this.value = value;
			this.value2 = value2;
		}

		public String getField() {
			return field;
		}

		public String getOperator() {
			return operator;
		}

		public Object getValue() {
			return value;
		}

		/** Appends "prop op :pN" to hql and the values to params. */
		void appendTo(StringBuilder hql, Names names, Map<String, Object> params) {
			String p = names.prop(field);
			List<Object> coded = operator.matches("[<>=]+") ? names.byCode(p, operator, value) : null;
			if (operator.startsWith("is ")) {
				hql.append(p).append(' ').append(operator);
			} else if (operator.endsWith("in") && toList(value).isEmpty()) {
				hql.append("in".equals(operator) ? "1=0" : "1=1");
			} else if ("between".equals(operator)) {
				hql.append(p).append(" between ").append(param(params, names.value(p, value))).append(" and ")
						.append(param(params, names.value(p, value2)));
			} else if (coded != null) {
				hql.append(coded.isEmpty() ? "1=0" : p + " in (" + param(params, names.value(p, coded)) + ")");
			} else {
				Object v = names.value(p, operator.endsWith("in") ? toList(value) : value);
				hql.append(p).append(' ').append(operator).append(operator.endsWith("in") ? " (" : " ")
						.append(param(params, v)).append(operator.endsWith("in") ? ")" : "");
			}
		}

		@Override
		public String toString() {
			return field + " " + operator + ("between".equals(operator) ? " " + value + " and " + value2
					: operator.startsWith("is ") ? "" : " " + (value != null && value.getClass().isArray() ? toList(value) : value));
		}
	}

	private final List<Condition> conditions = new ArrayList<Condition>();
	private String orderBy;
	private String groupBy;
	private int startPos;
	private int maxResults = -1;
	private boolean noPaged;

	/** No limit set: lists return every match, paged queries the first page of DEFAULT_PAGE_SIZE. */
	public static SearchFilter getDefault() {
		return new SearchFilter();
	}

	/** Never limited, also for paged queries (one page with everything). */
	public static SearchFilter getNoPagedFilter() {
		SearchFilter sf = new SearchFilter();
		sf.noPaged = true;
		return sf;
	}

	/** Page pageNo (0-based, negative counts as 0) of pageSize rows. */
	public static SearchFilter getSearchFilter(int pageNo, int pageSize) {
		SearchFilter sf = new SearchFilter();
		sf.maxResults = pageSize > 0 ? pageSize : DEFAULT_PAGE_SIZE;
		sf.startPos = Math.max(pageNo, 0) * sf.maxResults;
		return sf;
	}

	/**
	 * A null value adds no condition: the callers pass optional request filters this way (the status, processStatus,
	 * mediaType and createdManner of VideoAction.list, jmesaList, jmesaVideoList and pagedRecycles, SourceVideoAction.list,
	 * VODAction.newList, LogAction.list, ...), and those that want null columns call addIsNullCondition.
	 */
	public void addEqCondition(String field, Object value) {
		if (value != null) {
			add(field, "=", value, null);
		}
	}

	/** A null value adds no condition (see addEqCondition). */
	public void addNotEqCondition(String field, Object value) {
		if (value != null) {
			add(field, "<>", value, null);
		}
	}

	public void addGreaterThan(String field, Object value) {
		add(field, ">", value, null);
	}

	public void addGreaterThanEquals(String field, Object value) {
		add(field, ">=", value, null);
	}

	public void addLesserThan(String field, Object value) {
		add(field, "<", value, null);
	}

	public void addLesserThanEquals(String field, Object value) {
		add(field, "<=", value, null);
	}

	public void addBetweenCondition(String field, Object low, Object high) {
		add(field, "between", low, high);
	}

	/** values: an array (also int[]), a Collection or a comma-separated String. */
	public void addInCondition(String field, Object values) {
		add(field, "in", values, null);
	}

	public void addNotInCondition(String field, Object values) {
		add(field, "not in", values, null);
	}

	public void addIsNullCondition(String field) {
		add(field, "is null", null, null);
	}

	public void addNotNullCondition(String field) {
		add(field, "is not null", null, null);
	}

	/** pattern is used as given, with its own % wildcards. */
	public void addLike(String field, String pattern) {
		add(field, "like", pattern, null);
	}

	/** Starts with prefix: like 'prefix%'. */
	public void addRightLike(String field, String prefix) {
		add(field, "like", prefix + "%", null);
	}

	/**
	 * A condition from an operator word, as search forms send it: =, eq, !=, <>, ne, >, gt, >=, ge, <, lt, <=, le,
	 * like (value without % is matched anywhere), in, not in. A null operator means like for text and = otherwise; a
	 * null field adds nothing.
	 */
	public void addCondition(String operator, String field, Object value) {
		if (field == null) {
			return;
		}
		String op = operator == null ? (value instanceof String ? "like" : "=") : operator.trim().toLowerCase();
		String[][] words = { { "eq", "=" }, { "==", "=" }, { "!=", "<>" }, { "ne", "<>" }, { "gt", ">" }, { "ge", ">=" },
				{ "lt", "<" }, { "le", "<=" }, { "notin", "not in" } };
		for (String[] w : words) {
			op = op.equals(w[0]) ? w[1] : op;
		}
		if (!Arrays.asList("=", "<>", ">", ">=", "<", "<=", "like", "in", "not in").contains(op)) {
			throw new IllegalArgumentException("unknown operator: " + operator);
		}
		if ("like".equals(op) && value != null && value.toString().indexOf('%') < 0) {
			value = "%" + value + "%";
		}
		add(field, op, value, null);
	}

	private void add(String field, String op, Object value, Object value2) {
		conditions.add(new Condition(field, op, value, value2));
	}

	public int getTotalConditions() {
		return conditions.size();
	}

	public Condition getCondition(int index) {
		return conditions.get(index);
	}

	public String getOrderBy() {
		return orderBy;
	}

	/** e.g. "id desc" or "name asc, id desc". */
	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public boolean hasNotSetOrderBy() {
		return orderBy == null || orderBy.trim().length() == 0;
	}

	public void setGroupBy(String groupBy) {
		this.groupBy = groupBy;
	}

	public int getStartPos() {
		return startPos;
	}

	public void setStartPos(int startPos) {
		this.startPos = Math.max(startPos, 0);
	}

	/** The row limit of this filter: the one set, DEFAULT_PAGE_SIZE when none is set, -1 when never paged. */
	public int getMaxResults() {
		return noPaged ? -1 : maxResults > 0 ? maxResults : DEFAULT_PAGE_SIZE;
	}

	public void setMaxResults(int maxResults) {
		this.maxResults = maxResults;
	}

	/** The row limit for list queries: only an explicitly set one (-1 = all). */
	public int getListLimit() {
		return noPaged ? -1 : maxResults;
	}

	/** " where a = :p0 and ..." (empty without conditions); values go into params. */
	public String buildWhere(Names names, Map<String, Object> params) {
		StringBuilder hql = new StringBuilder();
		for (Condition c : conditions) {
			hql.append(hql.length() == 0 ? " where " : " and ");
			c.appendTo(hql, names, params);
		}
		return hql.toString();
	}

	/** " group by x" and " order by x desc, ..." for the valid parts of groupBy and orderBy. */
	public String buildGroupAndOrder(Names names) {
		StringBuilder s = new StringBuilder();
		if (groupBy != null && NAME.matcher(groupBy.trim()).matches()) {
			s.append(" group by ").append(names.prop(groupBy.trim()));
		}
		StringBuilder o = new StringBuilder();
		for (String item : hasNotSetOrderBy() ? new String[0] : orderBy.split(",")) {
			java.util.regex.Matcher m = ORDER_ITEM.matcher(item);
			if (m.matches()) {
				o.append(o.length() == 0 ? " order by " : ", ").append(names.prop(m.group(1)))
						.append(m.group(2) == null ? "" : " " + m.group(2).trim().toLowerCase());
			}
		}
		return s.append(o).toString();
	}

	/** A field name must be a plain (dotted) identifier, so request values cannot inject HQL. */
	static String checkName(String field) {
		if (field == null || !NAME.matcher(field).matches()) {
			throw new IllegalArgumentException("bad field name: " + field);
		}
		return field;
	}

	static String param(Map<String, Object> params, Object value) {
		String name = "p" + params.size();
		params.put(name, value);
		return ":" + name;
	}

	/** An array (of any component type), a Collection or a comma-separated String as a List. */
	static List<Object> toList(Object values) {
		List<Object> list = new ArrayList<Object>();
		if (values instanceof Collection) {
			list.addAll((Collection<?>) values);
		} else if (values != null && values.getClass().isArray()) {
			for (int i = 0; i < Array.getLength(values); i++) {
				list.add(Array.get(values, i));
			}
		} else if (values instanceof String) {
			for (String s : ((String) values).split(",")) {
				if (s.trim().length() > 0) {
					list.add(s.trim());
				}
			}
		} else if (values != null) {
			list.add(values);
		}
		return list;
	}

	@Override
	public String toString() {
		return "SearchFilter" + conditions + (orderBy == null ? "" : " order by " + orderBy)
				+ (groupBy == null ? "" : " group by " + groupBy) + " [start=" + startPos + ", max=" + getMaxResults() + "]";
	}
}
