/*
 * Stand-in for the maker's dev4 library class GenericBaseDAO: IAccessor of one entity class on Hibernate 3,
 * written from the project's callers. Spring injects the SessionFactory (setSessionFactory). Each call runs in
 * the current Hibernate transaction, or in its own one that it commits. Field names are matched to the
 * entity's property names (or their column names) without regard to case, and values are bound with the
 * property's type (text from requests is converted). Failures come out as DAOException.
 */
package com.calbedor.dev4.jdk16.dao.hb3;

import com.calbedor.dev4.jdk16.dao.DBSummary;
import com.calbedor.dev4.jdk16.dao.HQLBuilder;
import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.exception.DAOException;
import com.calbedor.dev4.jdk16.model.BaseEntity;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ClassUtils;
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.persister.entity.AbstractEntityPersister;
import org.hibernate.persister.entity.Joinable;
import org.hibernate.type.Type;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class GenericBaseDAO<T> extends HibernateDaoSupport implements IAccessor<T> {
	private static final Logger LOG = Logger.getLogger(GenericBaseDAO.class);

	private final Class<T> classType;

	public GenericBaseDAO(Class<T> classType) {
		this.classType = classType;
	}

	public Class<T> getClassType() {
		return classType;
	}

	public String getTableName() {
		return ((Joinable) getSessionFactory().getClassMetadata(classType)).getTableName();
	}

	// ---- objects

	public Serializable insert(final T object) {
		stamp(object);
		return run(s -> s.save(object));
	}

	public void update(final T object) {
		run(s -> s.merge(object));
	}

	public void delete(final T object) {
		run(s -> {
			s.delete(object);
			return null;
		});
	}

	@SuppressWarnings("unchecked")
	public T getObject(final int id) {
		return run(s -> (T) s.get(classType, id));
	}

	public void batchInsert(final T[] objects) {
		run(s -> {
			for (T o : objects) {
				stamp(o);
				s.save(o);
			}
			return null;
		});
	}

	public void batchUpdate(final T[] objects) {
		run(s -> {
			for (T o : objects) {
				s.merge(o);
			}
			return null;
		});
	}

	public void batchUpdate(final List<T> objects) {
		run(s -> {
			for (T o : objects) {
				s.merge(o);
			}
			return null;
		});
	}

	public void batchDelete(final T[] objects) {
		run(s -> {
			for (T o : objects) {
				s.delete(o);
			}
			return null;
		});
	}

	/** A new entity gets the current time as created (and last modified) time when it has none. */
	private void stamp(T o) {
		if (o instanceof BaseEntity && ((BaseEntity) o).getCreatedTime() == 0) {
			((BaseEntity) o).setCreatedTime(System.currentTimeMillis());
		}
		if (o instanceof BaseEntity && ((BaseEntity) o).getLastModifiedTime() == 0) {
			((BaseEntity) o).setLastModifiedTime(((BaseEntity) o).getCreatedTime());
		}
	}

	// ---- bulk statements

	public int update(int id, Map<String, Object> fieldValues) {
		HQLBuilder b = HQLBuilder.UPDATE(classType);
		for (Map.Entry<String, Object> e : fieldValues.entrySet()) {
			b.setNewValue(e.getKey(), e.getValue());
		}
		return batchUpdate(b.addEqCondition("id", id));
	}

	public int update(int id, String field, Object value) {
		return batchUpdate(HQLBuilder.UPDATE(classType).setNewValue(field, value).addEqCondition("id", id));
	}

	public int deltaUpdate(String field, Number delta, int id) {
		SearchFilter.Names names = names(classType);
		String p = names.prop(field);
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("d", names.value(p, delta));
		params.put("id", id);
		return executeUpdate("update " + classType.getName() + " e set " + p + " = " + p + " + :d where e.id = :id", params);
	}

	public int bulkUpdate(String field, Object oldValue, Object newValue) {
		return batchUpdate(HQLBuilder.UPDATE(classType).setNewValue(field, newValue).addEqCondition(field, oldValue));
	}

	public int delete(SearchFilter filter) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		return executeUpdate("delete from " + classType.getName() + " e" + where(filter, params), params);
	}

	/** Runs on the builder's class, or on this DAO's class when that is a subclass of it. */
	public int batchUpdate(HQLBuilder builder) {
		Class<?> c = builder.getEntityClass().isAssignableFrom(classType) ? classType : builder.getEntityClass();
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		return executeUpdate(exactClass(c, builder.toHQL(c.getName() + " e", names(c), params)), params);
	}

	public int batchDelete(HQLBuilder builder) {
		return batchUpdate(builder);
	}

	private int executeUpdate(final String hql, final Map<String, Object> params) {
		if (LOG.isDebugEnabled()) {
			LOG.debug(hql + " " + params);
		}
		return run(s -> bind(s.createQuery(hql), params).executeUpdate());
	}

	// ---- queries

	public boolean exists(String field, Object value) {
		return total(eq(field, value)) > 0;
	}

	public boolean exists(String field, Object value, int excludeId) {
		SearchFilter sf = eq(field, value);
		sf.addNotEqCondition("id", excludeId);
		return total(sf) > 0;
	}

	public T findFirst(SearchFilter filter) {
		List<T> list = list(filter, 1);
		return list.isEmpty() ? null : list.get(0);
	}

	public T findFirst(String field, Object value) {
		return findFirst(eq(field, value));
	}

	public T findUnique(SearchFilter filter) {
		List<T> list = list(filter, 2);
		if (list.size() > 1) {
			throw new DAOException("not unique " + classType.getName() + ": " + filter);
		}
		return list.isEmpty() ? null : list.get(0);
	}

	public T findUnique(String field, Object value) {
		return findUnique(eq(field, value));
	}

	public List<T> listObjects() {
		return listObjects(SearchFilter.getNoPagedFilter());
	}

	public List<T> listObjects(SearchFilter filter) {
		return list(filter, filter == null ? -1 : filter.getListLimit());
	}

	public List<T> listObjects(String field, Object value) {
		return listObjects(eq(field, value));
	}

	public PagedList<T> pagedAll() {
		return pagedObjects(SearchFilter.getDefault());
	}

	public PagedList<T> pagedObjects(SearchFilter filter) {
		SearchFilter sf = filter == null ? SearchFilter.getDefault() : filter;
		int size = sf.getMaxResults();
		List<T> items = list(sf, size);
		return new PagedList<T>(items, size > 0 ? sf.getStartPos() / size : 0, size, total(sf));
	}

	@SuppressWarnings("unchecked")
	public PagedList<Integer> pagedObjectIds(SearchFilter filter) {
		SearchFilter sf = filter == null ? SearchFilter.getDefault() : filter;
		int size = sf.getMaxResults();
		List<Integer> ids = (List<Integer>) query("select e.id", sf, size);
		return new PagedList<Integer>(ids, size > 0 ? sf.getStartPos() / size : 0, size, total(sf));
	}

	public int total() {
		return total(null);
	}

	public int total(SearchFilter filter) {
		final Map<String, Object> params = new LinkedHashMap<String, Object>();
		final String hql = "select count(*) from " + classType.getName() + " e" + where(filter, params);
		return run(s -> ((Number) bind(s.createQuery(hql), params).uniqueResult()).intValue());
	}

	@SuppressWarnings("unchecked")
	private List<T> list(SearchFilter filter, int max) {
		return (List<T>) query(null, filter, max);
	}

	/** select (null: the entities) from the class, with the filter's conditions, group, order and start; max > 0 limits. */
	private List<?> query(String select, SearchFilter filter, final int max) {
		final Map<String, Object> params = new LinkedHashMap<String, Object>();
		final String hql = (select == null ? "" : select + " ") + "from " + classType.getName() + " e" + where(filter, params)
				+ (filter == null ? "" : filter.buildGroupAndOrder(names(classType)));
		final int first = filter == null ? 0 : filter.getStartPos();
		if (LOG.isDebugEnabled()) {
			LOG.debug(hql + " " + params + " [" + first + ", " + max + "]");
		}
		return run(s -> {
			Query q = bind(s.createQuery(hql), params).setFirstResult(first);
			return max > 0 ? q.setMaxResults(max).list() : q.list();
		});
	}

	@SuppressWarnings("rawtypes")
	public List executeQuery(String hql) {
		return executeQuery(hql, 0, -1);
	}

	@SuppressWarnings("rawtypes")
	public List executeQuery(final String hql, final int start, final int maxResults) {
		return run(s -> {
			Query q = s.createQuery(hql).setFirstResult(Math.max(start, 0));
			return maxResults > 0 ? q.setMaxResults(maxResults).list() : q.list();
		});
	}

	public int uniqueResultAsInt(final String hql) {
		Object r = run(s -> s.createQuery(hql).setMaxResults(1).uniqueResult());
		return r == null ? 0 : ((Number) r).intValue();
	}

	public List<?> executeNativeQuerySQL(final String sql, final int start, final int maxResults) {
		return run(s -> {
			Query q = s.createSQLQuery(sql).setFirstResult(Math.max(start, 0));
			return maxResults > 0 ? q.setMaxResults(maxResults).list() : q.list();
		});
	}

	public int executeNativeUpdateSQL(final String sql) {
		return run(s -> s.createSQLQuery(sql).executeUpdate());
	}

	public DBSummary retriveDBSummary() {
		final SessionFactoryImplementor sfi = (SessionFactoryImplementor) getSessionFactory();
		// Hibernate 3.3 keeps the factory's settings in a private field only
		java.lang.reflect.Field f = org.springframework.util.ReflectionUtils.findField(sfi.getClass(), "properties");
		org.springframework.util.ReflectionUtils.makeAccessible(f);
		final java.util.Properties props = (java.util.Properties) org.springframework.util.ReflectionUtils.getField(f, sfi);
		final DBSummary[] result = new DBSummary[1];
		run(s -> {
			s.doWork(c -> result[0] = new DBSummary(c.getMetaData(),
					props.getProperty("hibernate.connection.driver_class"),
					props.getProperty("hibernate.connection.password"), sfi.getDialect().getClass().getName()));
			return null;
		});
		return result[0];
	}

	// ---- helpers

	/** The rows whose field equals value; for a null value, the rows whose field is null. */
	private static SearchFilter eq(String field, Object value) {
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		if (value == null) {
			sf.addIsNullCondition(field);
		} else {
			sf.addEqCondition(field, value);
		}
		return sf;
	}

	private String where(SearchFilter filter, Map<String, Object> params) {
		return exactClass(classType, filter == null ? "" : filter.buildWhere(names(classType), params));
	}

	/** Adds "e.class = c" to the statement when c has mapped subclasses, so their rows are left out. */
	private String exactClass(Class<?> c, String hql) {
		ClassMetadata md = getSessionFactory().getClassMetadata(c);
		if (md == null || !md.hasSubclasses()) {
			return hql;
		}
		return hql + (hql.contains(" where ") ? " and " : " where ") + "e.class = " + c.getName();
	}

	/** Runs action in the session's transaction, or in a new one that is committed (rolled back on failure). */
	protected <R> R run(final HibernateCallback<R> action) {
		try {
			return getHibernateTemplate().execute(new HibernateCallback<R>() {
				public R doInHibernate(Session s) throws HibernateException, SQLException {
					Transaction tx = s.getTransaction().isActive() ? null : s.beginTransaction();
					boolean done = false;
					try {
						R r = action.doInHibernate(s);
						if (tx != null) {
							tx.commit();
						}
						done = true;
						return r;
					} finally {
						if (tx != null && !done && tx.isActive()) {
							tx.rollback();
						}
					}
				}
			});
		} catch (DAOException e) {
			throw e;
		} catch (RuntimeException e) {
			throw new DAOException(classType.getSimpleName() + ": " + e.getMessage(), e);
		}
	}

	@SuppressWarnings("rawtypes")
	private static Query bind(Query q, Map<String, Object> params) {
		for (Map.Entry<String, Object> e : params.entrySet()) {
			Object v = e.getValue();
			Type t = v instanceof Typed ? ((Typed) v).type : null;
			v = v instanceof Typed ? ((Typed) v).value : v;
			if (v instanceof Collection && t != null) {
				q.setParameterList(e.getKey(), (Collection) v, t);
			} else if (v instanceof Collection) {
				q.setParameterList(e.getKey(), (Collection) v);
			} else if (t != null) {
				q.setParameter(e.getKey(), v, t);
			} else {
				q.setParameter(e.getKey(), v);
			}
		}
		return q;
	}

	/** A value with the Hibernate type of the property it is compared with or assigned to. */
	private static final class Typed {
		final Type type;
		final Object value;

		Typed(Type type, Object value) {
			this.type = type;
			this.value = value;
		}

		@Override
		public String toString() {
			return String.valueOf(value);
		}
	}

	/**
	 * Maps names (a property in any case, or its one column) to "e." + the property of class c (id included; statements use the alias e, so property names
	 * that are HQL words such as order or level work) and values to the property's type.
	 */
	private SearchFilter.Names names(Class<?> c) {
		final ClassMetadata md = getSessionFactory().getClassMetadata(c);
		return new SearchFilter.Names() {
			public String prop(String field) {
				if (md == null || field.equals(md.getIdentifierPropertyName())) {
					return "e." + field;
				}
				if (field.equalsIgnoreCase(md.getIdentifierPropertyName())) {
					return "e." + md.getIdentifierPropertyName();
				}
				for (String p : md.getPropertyNames()) {
					if (p.equalsIgnoreCase(field)) {
						return "e." + p;
					}
				}
				// a column name (callers name AD_STATUS for adStatus)
				for (String p : md instanceof AbstractEntityPersister ? md.getPropertyNames() : new String[0]) {
					String[] columns = ((AbstractEntityPersister) md).getPropertyColumnNames(p);
					if (columns.length == 1 && columns[0].replaceAll("[`\"\\[\\]]", "").equalsIgnoreCase(field)) {
						return "e." + p;
					}
				}
				return "e." + field;
			}

			private Type type(String qualified) {
				String prop = qualified.substring(2);
				return md == null ? null : prop.equals(md.getIdentifierPropertyName()) ? md.getIdentifierType()
						: Arrays.asList(md.getPropertyNames()).contains(prop) ? md.getPropertyType(prop) : null;
			}

			@Override
			public List<Object> byCode(String qualified, String operator, Object value) {
				Type t = type(qualified);
				Class<?> c = t == null ? null : t.getReturnedClass();
				if (c == null || !c.isEnum() || !(value instanceof Number)) {
					return null;
				}
				Method code = null;
				for (Method m : c.getDeclaredMethods()) {
					if (m.getReturnType() == int.class && m.getParameterTypes().length == 0
							&& Modifier.isPublic(m.getModifiers()) && !Modifier.isStatic(m.getModifiers())) {
						code = m;
					}
				}
				if (code == null) {
					return null;
				}
				List<Object> matching = new ArrayList<Object>();
				for (Object constant : c.getEnumConstants()) {
					try {
						int cmp = Integer.compare((Integer) code.invoke(constant), ((Number) value).intValue());
						if ("=".equals(operator) ? cmp == 0 : "<>".equals(operator) ? cmp != 0 : ">".equals(operator) ? cmp > 0
								: ">=".equals(operator) ? cmp >= 0 : "<".equals(operator) ? cmp < 0 : cmp <= 0) {
							matching.add(constant);
						}
					} catch (Exception e) {
						throw new DAOException("cannot read the code of " + constant, e);
					}
				}
				return matching;
			}

			public Object value(String qualified, Object value) {
				Type t = type(qualified);
				if (t == null || value == null || t.isAssociationType() || t.isComponentType()) {
					return value;
				}
				Class<?> w = ClassUtils.primitiveToWrapper(t.getReturnedClass());
				if (value instanceof Collection) {
					List<Object> list = new ArrayList<Object>();
					for (Object o : (Collection<?>) value) {
						list.add(coerce(w, o));
						if (!w.isInstance(list.get(list.size() - 1))) {
							return value;
						}
					}
					return new Typed(t, list);
				}
				Object v = coerce(w, value);
				return w.isInstance(v) ? new Typed(t, v) : value;
			}
		};
	}

	/** Text or another number type converted to w (a number, Boolean or enum class) when possible. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object coerce(Class<?> w, Object v) {
		try {
			if (w.isInstance(v) || !(v instanceof String || v instanceof Number)) {
				return v;
			}
			if (w.isEnum() && v instanceof String) {
				return Enum.valueOf((Class<Enum>) w, ((String) v).trim());
			}
			if (w == Boolean.class && v instanceof String) {
				return Boolean.valueOf(((String) v).trim());
			}
			BigDecimal n = new BigDecimal(v.toString().trim());
			return w == Integer.class ? (Object) n.intValueExact() : w == Long.class ? (Object) n.longValueExact()
					: w == Short.class ? (Object) n.shortValueExact() : w == Double.class ? (Object) n.doubleValue()
					: w == Float.class ? (Object) n.floatValue() : w == BigDecimal.class ? n : v;
		} catch (RuntimeException e) {
			return v;
		}
	}
}
