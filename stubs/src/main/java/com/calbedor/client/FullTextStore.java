/* Stand-in for the maker's full-text search server (used by TRSConnection, TRSDataBase, the gateway stand-in and
 * TRSSearcher): no such server can be had, so this in-process store plays it. One store per server port (the server is on this
 * machine, so any local host name reaches it); it holds named databases of text records. A database's records come from the
 * feeds the gateway registers (copies of a relational table); each search re-reads them, so the records follow the table. */
package com.calbedor.client;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;

public final class FullTextStore {

	private static final Logger LOG = Logger.getLogger(FullTextStore.class);

	public static final String VERSION = "1.0";

	private static final Map<Integer, FullTextStore> SERVERS = new HashMap<Integer, FullTextStore>();

	/** Where a database's records come from: each call returns the current records, keyed by primary key. */
	public interface Feed {
		Map<String, Map<String, String>> fetch() throws Exception;
	}

	/** A database: its columns (name to type) and records (column to value), keyed by primary key. */
	public static final class Database {
		private final String name;
		private final Map<String, Integer> columns;
		private final List<Feed> feeds = new ArrayList<Feed>();
		private Map<String, Map<String, String>> records = new LinkedHashMap<String, Map<String, String>>();

		Database(String name, Map<String, Integer> columns) {
			this.name = name;
			this.columns = columns;
		}

		public String getName() {
			return name;
		}

		public synchronized Map<String, Integer> getColumns() {
			return new LinkedHashMap<String, Integer>(columns);
		}

		/** Adds a feed and loads its records at once; a failing feed is not added. */
		public synchronized void addFeed(Feed feed) throws Exception {
			Map<String, Map<String, String>> fetched = feed.fetch();
			feeds.add(feed);
			records.putAll(fetched);
		}

		/** Re-reads every feed and returns the records; if a feed fails, the last good copy is returned unchanged. */
		public synchronized List<Map<String, String>> records() {
			if (!feeds.isEmpty()) {
				Map<String, Map<String, String>> fresh = new LinkedHashMap<String, Map<String, String>>();
				for (Feed feed : feeds) {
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
	private final Map<String, Database> databases = new LinkedHashMap<String, Database>();

	private FullTextStore(int port) {
		this.port = port;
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
				SERVERS.put(p, store);
			}
			return store;
		}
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
		Database db = new Database(name, new LinkedHashMap<String, Integer>(columns));
		databases.put(name, db);
		return db;
	}
}
