/* Stand-in for the maker's gateway client library class GWConnection: creates copy tasks. A task reads a relational table over
 * JDBC and feeds its rows, with the mapped columns, into a database of the search server (the in-process FullTextStore); the
 * rows are copied at once and read again on every search, so the search follows the table; the server keeps the task. */
package com.calbedor.gateway.client;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import com.calbedor.client.FullTextStore;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class GWConnection {

	private static final Logger LOG = Logger.getLogger(GWConnection.class);

	private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

	private static final AtomicInteger TASK_COUNT = new AtomicInteger();

	private final String user;

	GWConnection(String user) {
		this.user = user;
	}

	/**
	 * Creates a task copying table property_rdb_tablename (rows chosen by property_rdb_where, keyed by property_rdb_primarykey)
	 * of the database at property_rdb_url into database property_trs_database of the search server at property_trs_host/_port;
	 * fieldMap maps each table column to its search-database column. Returns the task name.
	 */
	public String createTask(Properties task, Map<String, String> fieldMap) throws GWException {
		final String url = required(task, "property_rdb_url");
		final String table = name(required(task, "property_rdb_tablename"));
		final String key = name(required(task, "property_rdb_primarykey"));
		final String where = StringUtils.trimToEmpty(task.getProperty("property_rdb_where"));
		final String rdbUser = task.getProperty("property_rdb_username");
		final String rdbPassword = task.getProperty("property_rdb_password");
		final Map<String, String> fields = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> e : fieldMap.entrySet()) {
			fields.put(name(e.getKey()), e.getValue());
		}
		if (fields.isEmpty()) {
			throw new GWException("no fields to copy");
		}
		FullTextStore.Database db;
		try {
			db = FullTextStore.connect(required(task, "property_trs_host"), required(task, "property_trs_port"),
					task.getProperty("property_trs_username"), task.getProperty("property_trs_password"))
					.getDatabase(required(task, "property_trs_database"));
		} catch (IllegalArgumentException e) {
			throw new GWException("search server: " + e.getMessage());
		}
		if (db == null) {
			throw new GWException("search database " + task.getProperty("property_trs_database") + " does not exist");
		}
		for (String target : fields.values()) {
			if (!db.getColumns().containsKey(target)) {
				throw new GWException("search database " + db.getName() + " has no column " + target);
			}
		}
		final String sql = "SELECT " + StringUtils.join(fields.keySet(), ", ") + (fields.containsKey(key) ? "" : ", " + key)
				+ " FROM " + table + (where.length() == 0 ? "" : " WHERE " + where);
		try {
			db.addFeed(new FullTextStore.TableFeed(url, rdbUser, rdbPassword, sql, key, fields));
		} catch (Exception e) {
			throw new GWException("cannot read table " + table + ": " + e.getMessage(), e);
		}
		String taskName = StringUtils.defaultIfEmpty(task.getProperty("property_product_name"), "task") + "_" + table + "_"
				+ TASK_COUNT.incrementAndGet();
		LOG.info("task " + taskName + " by " + user + ": " + table + " -> " + db.getName() + " " + fields);
		return taskName;
	}

	private static String required(Properties task, String name) throws GWException {
		String v = task.getProperty(name);
		if (v == null || v.trim().length() == 0) {
			throw new GWException("task property " + name + " is missing");
		}
		return v.trim();
	}

	private static String name(String s) throws GWException {
		if (s == null || !NAME.matcher(s.trim()).matches()) {
			throw new GWException("bad table or column name: " + s);
		}
		return s.trim();
	}
}
