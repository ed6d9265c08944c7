/*
 * Stand-in for the maker's dev4 library class BaseManager: IBaseManager on the entity's IAccessor (injected by
 * Spring as property "accessor"), written from the project's callers. Subclasses override validate(T) and the
 * onValidationPass hook; start/stop do nothing here.
 */
package com.calbedor.dev4.jdk16.model;

import com.calbedor.dev4.jdk16.dao.HQLBuilder;
import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.exception.ValidateAssertionException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseManager<T> implements IBaseManager<T> {
	private IAccessor<T> accessor;

	public IAccessor<T> getAccessor() {
		return accessor;
	}

	public void setAccessor(IAccessor<T> accessor) {
		this.accessor = accessor;
	}

	/** The module prefix of configuration keys: the class's simple name unless a subclass says otherwise. */
	public String getPrefix() {
		return getClass().getSimpleName();
	}

	/** Accepts any values; configurable subclasses check theirs. */
	public ValidationErrors validateConfigs(Map<String, Configuration> configs) {
		return new ValidationErrors();
	}

	public void start() {
	}

	public void stop() {
	}

	/** Only a null object is an error here; subclasses check their entity. */
	public ValidationErrors validate(T object) {
		ValidationErrors errors = new ValidationErrors();
		if (object == null) {
			errors.error("*", "100", "object is null");
		}
		return errors;
	}

	/** Called after validate(T) passed and before the object is written. */
	protected void onValidationPass(T object, Mode mode) {
	}

	private void assertValid(T object, Mode mode) {
		ValidationErrors errors = validate(object);
		if (errors != null && errors.hasErrors()) {
			throw new ValidateAssertionException(errors);
		}
		onValidationPass(object, mode);
	}

	public int addNew(T object) {
		assertValid(object, Mode.INSERT);
		Serializable id = accessor.insert(object);
		return id instanceof Number ? ((Number) id).intValue() : ((IEntity) object).getId();
	}

	public void update(T object) {
		assertValid(object, Mode.UPDATE);
		accessor.update(object);
	}

	public void saveOrUpdate(T object) {
		if (object instanceof IEntity && ((IEntity) object).getId() > 0) {
			update(object);
		} else {
			addNew(object);
		}
	}

	public void delete(T object) {
		accessor.delete(object);
	}

	public int delete(SearchFilter filter) {
		return accessor.delete(filter);
	}

	public int batchAddNew(T[] objects) {
		accessor.batchInsert(objects);
		return objects.length;
	}

	public void batchSaveOrUpdate(T[] objects) {
		for (T o : objects) {
			saveOrUpdate(o);
		}
	}

	public int batchUpdate(HQLBuilder builder) {
		return accessor.batchUpdate(builder);
	}

	public int batchDelete(HQLBuilder builder) {
		return accessor.batchDelete(builder);
	}

	public int bulkUpdate(String field, Object oldValue, Object newValue) {
		return accessor.bulkUpdate(field, oldValue, newValue);
	}

	public int update(int id, String field, Object value) {
		return accessor.update(id, field, value);
	}

	public int update(int id, Map<String, Object> fieldValues) {
		return accessor.update(id, fieldValues);
	}

	public T get(int id) {
		return accessor.getObject(id);
	}

	public T get_2(int id) {
		return id <= 0 ? null : accessor.getObject(id);
	}

	public T getById(int id) {
		return accessor.getObject(id);
	}

	public T find(int id) {
		return accessor.getObject(id);
	}

	public T findFirst(SearchFilter filter) {
		return accessor.findFirst(filter);
	}

	public T findFirst(String field, Object value) {
		return accessor.findFirst(field, value);
	}

	public T findUnique(SearchFilter filter) {
		return accessor.findUnique(filter);
	}

	public T findUnique(String field, Object value) {
		return accessor.findUnique(field, value);
	}

	public boolean exists(String field, Object value) {
		return accessor.exists(field, value);
	}

	public boolean exists(String field, Object value, int excludeId) {
		return accessor.exists(field, value, excludeId);
	}

	public List<T> listAllObjects() {
		return accessor.listObjects();
	}

	public List<T> listAllObjects(SearchFilter filter) {
		return accessor.listObjects(filter);
	}

	public List<T> listLatest(int amount) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.setOrderBy("id desc");
		sf.setMaxResults(amount);
		return accessor.listObjects(sf);
	}

	public List<T> listObjects(int[] ids) {
		List<T> result = new ArrayList<T>();
		if (ids == null || ids.length == 0) {
			return result;
		}
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addInCondition("id", ids);
		Map<Integer, T> byId = new HashMap<Integer, T>();
		for (T o : accessor.listObjects(sf)) {
			byId.put(((IEntity) o).getId(), o);
		}
		for (int id : ids) {
			if (byId.containsKey(id)) {
				result.add(byId.get(id));
			}
		}
		return result;
	}

	public PagedList<T> pagedAll() {
		return accessor.pagedAll();
	}

	public PagedList<T> pagedObjects(SearchFilter filter) {
		return accessor.pagedObjects(filter);
	}

	public PagedList<Integer> pagedObjectIds(SearchFilter filter) {
		return accessor.pagedObjectIds(filter);
	}

	public int total() {
		return accessor.total();
	}

	public int total(SearchFilter filter) {
		return accessor.total(filter);
	}
}
