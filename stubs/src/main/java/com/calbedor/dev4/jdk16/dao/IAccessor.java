/*
 * Stand-in for the maker's dev4 library interface IAccessor: the data access object of one entity class
 * (implemented on Hibernate by dao.hb3.GenericBaseDAO), written from the project's callers. Field names are
 * entity property names (matched without regard to case); failures are thrown as DAOException.
 */
package com.calbedor.dev4.jdk16.dao;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface IAccessor<T> {
	Class<T> getClassType();

	/** The database table of the entity. */
	String getTableName();

	/** Stores a new object and returns its id. */
	Serializable insert(T object);

	void update(T object);

	void delete(T object);

	T getObject(int id);

	/** Sets the given fields of the row with this id; returns the rows changed. */
	int update(int id, Map<String, Object> fieldValues);

	int update(int id, String field, Object value);

	/** field = field + delta on the row with this id; returns the rows changed. */
	int deltaUpdate(String field, Number delta, int id);

	/** Sets field to newValue where it is oldValue; returns the rows changed. */
	int bulkUpdate(String field, Object oldValue, Object newValue);

	/** Deletes all matches; returns the rows deleted. */
	int delete(SearchFilter filter);

	void batchInsert(T[] objects);

	void batchUpdate(T[] objects);

	void batchUpdate(List<T> objects);

	void batchDelete(T[] objects);

	int batchUpdate(HQLBuilder builder);

	int batchDelete(HQLBuilder builder);

	boolean exists(String field, Object value);

	/** A row other than excludeId has this value. */
	boolean exists(String field, Object value, int excludeId);

	T findFirst(SearchFilter filter);

	T findFirst(String field, Object value);

	/** The only match or null; more than one is a DAOException. */
	T findUnique(SearchFilter filter);

	T findUnique(String field, Object value);

	List<T> listObjects();

	/** Matches within the filter's start and page size (no limit when none is set). */
	List<T> listObjects(SearchFilter filter);

	List<T> listObjects(String field, Object value);

	PagedList<T> pagedAll();

	PagedList<T> pagedObjects(SearchFilter filter);

	PagedList<Integer> pagedObjectIds(SearchFilter filter);

	int total();

	int total(SearchFilter filter);

	@SuppressWarnings("rawtypes")
	List executeQuery(String hql);

	@SuppressWarnings("rawtypes")
	List executeQuery(String hql, int start, int maxResults);

	/** An HQL query whose single result is a number. */
	int uniqueResultAsInt(String hql);

	List<?> executeNativeQuerySQL(String sql, int start, int maxResults);

	int executeNativeUpdateSQL(String sql);

	DBSummary retriveDBSummary();
}
