/*
 * Stand-in for the maker's dev4 library interface IBaseManager: the operations every entity manager offers
 * (BaseManager implements them on an IAccessor), written from the project's callers. addNew/update validate
 * first and throw ValidateAssertionException when validate(T) finds errors.
 */
package com.calbedor.dev4.jdk16.model;

import com.calbedor.dev4.jdk16.dao.HQLBuilder;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;

import java.util.List;
import java.util.Map;

public interface IBaseManager<T> extends IModuleLifecycle {

	/** What a validated object is about to be used for. */
	enum Mode {
		INSERT, UPDATE
	}

	ValidationErrors validate(T object);

	/** Validates and stores a new object; returns its id. */
	int addNew(T object);

	/** Validates and stores changes of an existing object. */
	void update(T object);

	/** addNew for a new object (id 0), update otherwise. */
	void saveOrUpdate(T object);

	void delete(T object);

	/** Deletes all matches; returns the number deleted. */
	int delete(SearchFilter filter);

	/** Stores all, without validation; returns how many. */
	int batchAddNew(T[] objects);

	void batchSaveOrUpdate(T[] objects);

	int batchUpdate(HQLBuilder builder);

	/** Sets field to newValue where it is oldValue; returns the rows changed. */
	int bulkUpdate(String field, Object oldValue, Object newValue);

	int update(int id, String field, Object value);

	int update(int id, Map<String, Object> fieldValues);

	/** The object with this id, or null. */
	T get(int id);

	/** The object with this id; null for ids of 0 or less. */
	T get_2(int id);

	T find(int id);

	T findFirst(SearchFilter filter);

	T findFirst(String field, Object value);

	T findUnique(SearchFilter filter);

	T findUnique(String field, Object value);

	boolean exists(String field, Object value);

	/** A row other than excludeId has this value. */
	boolean exists(String field, Object value, int excludeId);

	List<T> listAllObjects();

	/** All matches, or as many as the filter's explicitly set page size. */
	List<T> listAllObjects(SearchFilter filter);

	/** The amount newest (highest id first). */
	List<T> listLatest(int amount);

	/** The objects with these ids, in the order of ids (missing ones left out). */
	List<T> listObjects(int[] ids);

	PagedList<T> pagedAll();

	PagedList<T> pagedObjects(SearchFilter filter);

	int total();

	int total(SearchFilter filter);
}
