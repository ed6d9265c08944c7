/*
 * Stand-in for the maker's dev4 library class HQLBuilder: a bulk HQL "update ... set ... where ..." or
 * "delete from ... where ..." on one entity class, written from the project's callers. Conditions are AND-ed
 * (addAND only reads as the connector); IAccessor.batchUpdate / batchDelete run it.
 */
package com.calbedor.dev4.jdk16.dao;

import java.util.LinkedHashMap;
import java.util.Map;

public class HQLBuilder {
	private final boolean update;
	private final Class<?> entityClass;
	private final Map<String, Object> newValues = new LinkedHashMap<String, Object>();
	private final SearchFilter where = SearchFilter.getNoPagedFilter();

	private HQLBuilder(boolean update, Class<?> entityClass) {
		this.update = update;
		this.entityClass = entityClass;
	}

	public static HQLBuilder UPDATE(Class<?> entityClass) {
		return new HQLBuilder(true, entityClass);
	}

	public static HQLBuilder DELETE(Class<?> entityClass) {
		return new HQLBuilder(false, entityClass);
	}

	public Class<?> getEntityClass() {
		return entityClass;
	}

	public HQLBuilder setNewValue(String field, Object value) {
		newValues.put(SearchFilter.checkName(field), value);
		return this;
	}

	public HQLBuilder addEqCondition(String field, Object value) {
		where.addEqCondition(field, value);
		return this;
	}

	public HQLBuilder addInCondition(String field, Object values) {
		where.addInCondition(field, values);
		return this;
	}

	public HQLBuilder addGreaterThan(String field, Object value) {
		where.addGreaterThan(field, value);
		return this;
	}

	public HQLBuilder addLesserThan(String field, Object value) {
		where.addLesserThan(field, value);
		return this;
	}

	public HQLBuilder addAND() {
		return this;
	}

	/** The statement on entityName; values go into params. */
	public String toHQL(String entityName, SearchFilter.Names names, Map<String, Object> params) {
		StringBuilder hql = new StringBuilder(update ? "update " : "delete from ").append(entityName);
		String sep = " set ";
		for (Map.Entry<String, Object> e : newValues.entrySet()) {
			String p = names.prop(e.getKey());
			hql.append(sep).append(p).append(" = ").append(SearchFilter.param(params, names.value(p, e.getValue())));
			sep = ", ";
		}
		return hql.append(where.buildWhere(names, params)).toString();
	}

	/** The statement with its parameter values, for logs. */
	public String getPreparedHQL() {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		String hql = toHQL(entityClass.getSimpleName(), new SearchFilter.Names() {
			public String prop(String field) {
				return field;
			}

			public Object value(String prop, Object value) {
				return value;
			}
		}, params);
		return hql + " " + params;
	}
}
