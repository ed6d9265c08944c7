/* Stand-in for the maker's full-text search server (used by TRSConnection, TRSDataBase, the gateway stand-in and
 * TRSSearcher): no such server can be had, so this in-process store plays it. One store per server port (the server is on this
 * machine, so any local host name reaches it); it holds named databases of text records. A database's records come from the
 * feeds the gateway registers (copies of a relational table); each search re-reads them, so the records follow the table.
 * As a search server keeps its index across restarts, the store keeps its databases and feeds in the file store-<port>.properties
 * of its data folder (system property mas.fullTextDir, default ~/.mas-fulltext) and, when it starts (first connection in a
 * process), rebuilds each database from its feeds' tables. */
package com.calbedor.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;

public final class FullTextStore {

	private static final Logger LOG = Logger.getLogger(FullTextStore.class);

	public static final String VERSION = "1.0";

	private static final Map<Integer, FullTextStore> SERVERS = new HashMap<Integer, FullTextStore>();

	/** A copy of a relational table: the rows a query reads over JDBC, keyed by a column, each column under its mapped name. */
	public static final class TableFeed {
		private final String url;
		private final String user;
		private final String password;
		private final String sql;
		private final String key;
		private final Map<String, String> fields;

		public TableFeed(String url, String user, String password, String sql, String key, Map<String, String> fields) {
			this.url = url;
			this.user = user;
			this.password = password;
			this.sql = sql;
			this.key = key;
			this.fields = new LinkedHashMap<String, String>(fields);
		}

		/** The current rows by key, each as mapped column name to value. */
		Map<String, Map<String, String>> fetch() throws Exception {
			Map<String, Map<String, String>> rows = new LinkedHashMap<String, Map<String, String>>();
			Connection conn = DriverManager.getConnection(url, user, password);
			try {
				Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery(sql);
				while (rs.next()) {
					Map<String, String> row = new LinkedHashMap<String, String>();
					for (Map.Entry<String, String> f : fields.entrySet()) {
						row.put(f.getValue(), rs.getString(f.getKey()));
					}
					rows.put(rs.getString(key), row);
				}
				rs.close();
				st.close();
			} finally {
				conn.close();
			}
			return rows;
		}
	}

	/** A database: its columns (name to type) and records (column to value), keyed by primary key. */
	public static final class Database {
		private final FullTextStore store;
		private final String name;
		private final Map<String, Integer> columns;
		private final List<TableFeed> feeds = new ArrayList<TableFeed>();
		private Map<String, Map<String, String>> records = new LinkedHashMap<String, Map<String, String>>();

		Database(FullTextStore store, String name, Map<String, Integer> columns) {
			this.store = store;
			this.name = name;
			this.columns = columns;
		}

		public String getName() {
			return name;
		}

		public synchronized Map<String, Integer> getColumns() {
			return new LinkedHashMap<String, Integer>(columns);
		}

		/** Adds a feed and loads its records at once; a failing feed is not added. The server keeps it across restarts. */
		public void addFeed(TableFeed feed) throws Exception {
			synchronized (this) {
				Map<String, Map<String, String>> fetched = feed.fetch();
				feeds.add(feed);
				records.putAll(fetched);
			}
			store.save();
		}

		/** Re-reads every feed and returns the records; if a feed fails, the last good copy is returned unchanged. */
		public synchronized List<Map<String, String>> records() {
			if (!feeds.isEmpty()) {
				Map<String, Map<String, String>> fresh = new LinkedHashMap<String, Map<String, String>>();
				for (TableFeed feed : feeds) {
					try {
						fresh.putAll(feed.fetch());
					} catch (Exception e) {
						LOG.error("feed of database " + name + " failed; its last copy is kept", e);
						return new ArrayList<Map<String, String>>(records.values());
					}
				}
				records = fresh;
			}
			return new ArrayList<Map<String, String>>(records.values());
		}
	}

	private final int port;
	private final File file;
	private final Map<String, Database> databases = new LinkedHashMap<String, Database>();

	private FullTextStore(int port) {
		this.port = port;
		File dir = new File(System.getProperty("mas.fullTextDir", new File(System.getProperty("user.home"), ".mas-fulltext").getPath()));
		this.file = new File(dir, "store-" + port + ".properties");
	}

	/** The server at host:port after a sign-in check; IllegalArgumentException says why it cannot be reached. */
	public static FullTextStore connect(String host, String port, String user, String password) {
		int p = checkAddress(host, port);
		if (user == null || user.trim().length() == 0) {
			throw new IllegalArgumentException("user name is empty");
		}
		synchronized (SERVERS) {
			FullTextStore store = SERVERS.get(p);
			if (store == null) {
				store = new FullTextStore(p);
				store.start();
				SERVERS.put(p, store);
			}
			return store;
		}
	}

	/** Ends the server on that port as its process ending would: what it holds in memory is gone, its data folder stays. */
	public static void stop(int port) {
		synchronized (SERVERS) {
			SERVERS.remove(port);
		}
	}

	/** Reads the databases and feeds kept in the data folder and copies each feed's table again. */
	private synchronized void start() {
		if (!file.isFile()) {
			return;
		}
		Properties p = new Properties();
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			p.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + file, e);
		} finally {
			IOUtils.closeQuietly(in);
		}
		for (int i = 0; i < NumberUtils.toInt(p.getProperty("databases")); i++) {
			String d = "db." + i + ".";
			Map<String, Integer> columns = new LinkedHashMap<String, Integer>();
			for (Map.Entry<String, String> c : pairs(p.getProperty(d + "columns")).entrySet()) {
				columns.put(c.getKey(), NumberUtils.toInt(c.getValue()));
			}
			Database db = new Database(this, p.getProperty(d + "name"), columns);
			databases.put(db.getName(), db);
			for (int j = 0; j < NumberUtils.toInt(p.getProperty(d + "feeds")); j++) {
				String f = d + "feed." + j + ".";
				TableFeed feed = new TableFeed(p.getProperty(f + "url"), p.getProperty(f + "user"), p.getProperty(f + "password"),
						p.getProperty(f + "sql"), p.getProperty(f + "key"), pairs(p.getProperty(f + "fields")));
				db.feeds.add(feed);
				try {
					db.records.putAll(feed.fetch());
				} catch (Exception e) {
					LOG.error("cannot copy the table of database " + db.getName() + " again; the next search tries once more", e);
				}
			}
		}
		LOG.info("full-text store on port " + port + " started with " + databases.keySet() + " from " + file);
	}

	/** Writes the databases and their feeds to the data folder. */
	private synchronized void save() {
		Properties p = new Properties();
		int i = 0;
		for (Database db : databases.values()) {
			String d = "db." + i++ + ".";
			p.setProperty(d + "name", db.getName());
			p.setProperty(d + "columns", join(db.getColumns()));
			synchronized (db) {
				p.setProperty(d + "feeds", String.valueOf(db.feeds.size()));
				for (int j = 0; j < db.feeds.size(); j++) {
					TableFeed feed = db.feeds.get(j);
					String f = d + "feed." + j + ".";
					p.setProperty(f + "url", feed.url);
					p.setProperty(f + "sql", feed.sql);
					p.setProperty(f + "key", feed.key);
					p.setProperty(f + "fields", join(feed.fields));
					if (feed.user != null) {
						p.setProperty(f + "user", feed.user);
					}
					if (feed.password != null) {
						p.setProperty(f + "password", feed.password);
					}
				}
			}
		}
		p.setProperty("databases", String.valueOf(i));
		OutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			p.store(out, "full-text store on port " + port);
		} catch (IOException e) {
			throw new IllegalStateException("cannot write " + file, e);
		} finally {
			IOUtils.closeQuietly(out);
		}
	}

	/** "a:1,b:2" for {a=1, b=2}. */
	private static String join(Map<String, ?> map) {
		List<String> items = new ArrayList<String>();
		for (Map.Entry<String, ?> e : map.entrySet()) {
			items.add(e.getKey() + ":" + e.getValue());
		}
		return StringUtils.join(items, ",");
	}

	private static Map<String, String> pairs(String joined) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String item : StringUtils.split(StringUtils.defaultString(joined), ",")) {
			map.put(StringUtils.substringBefore(item, ":"), StringUtils.substringAfter(item, ":"));
		}
		return map;
	}

	/** The port, once host is this machine and port a port number; else IllegalArgumentException. */
	public static int checkAddress(String host, String port) {
		int p = NumberUtils.toInt(port == null ? "" : port.trim(), -1);
		if (p < 1 || p > 65535) {
			throw new IllegalArgumentException("bad port: " + port);
		}
		if (!isLocal(host == null ? "" : host.trim())) {
			throw new IllegalArgumentException("cannot reach " + host + ":" + port + " (the server runs on this machine only)");
		}
		return p;
	}

	private static boolean isLocal(String host) {
		try {
			if (host.length() == 0) {
				return false;
			}
			if ("localhost".equalsIgnoreCase(host) || host.equalsIgnoreCase(InetAddress.getLocalHost().getHostName())) {
				return true;
			}
			if (!host.matches("[0-9.]+|.*:.*")) {
				return false;
			}
			InetAddress a = InetAddress.getByName(host);
			return a.isLoopbackAddress() || a.isAnyLocalAddress() || NetworkInterface.getByInetAddress(a) != null;
		} catch (Exception e) {
			return false;
		}
	}

	public int getPort() {
		return port;
	}

	public synchronized Database getDatabase(String name) {
		return databases.get(name);
	}

	public synchronized int countDatabases() {
		return databases.size();
	}

	/** Creates an empty database; IllegalStateException when the name is taken. */
	public synchronized Database createDatabase(String name, Map<String, Integer> columns) {
		if (name == null || name.trim().length() == 0) {
			throw new IllegalArgumentException("database name is empty");
		}
		if (databases.containsKey(name)) {
			throw new IllegalStateException("database " + name + " already exists");
		}
		if (columns.isEmpty()) {
			throw new IllegalArgumentException("database " + name + " has no columns");
		}
		Database db = new Database(this, name, new LinkedHashMap<String, Integer>(columns));
		databases.put(name, db);
		save();
		return db;
	}
}
