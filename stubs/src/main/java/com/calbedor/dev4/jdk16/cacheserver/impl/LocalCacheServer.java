/* Stand-in for the maker's dev4 library class LocalCacheServer: an in-memory cache per name, written from its callers. */
package com.calbedor.dev4.jdk16.cacheserver.impl;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.calbedor.dev4.jdk16.cacheserver.ICacheServer;

public class LocalCacheServer implements ICacheServer {
	private static final Map<String, LocalCacheServer> INSTANCES = new ConcurrentHashMap<String, LocalCacheServer>();

	private final String name;
	private final Map<String, Entry> entries = new ConcurrentHashMap<String, Entry>();

	private static final class Entry {
		final Object value;
		final long expiresAt;

		Entry(Object value, long expiresAt) {
			this.value = value;
			this.expiresAt = expiresAt;
		}

		boolean expired(long now) {
			return expiresAt > 0 && now >= expiresAt;
		}
	}

	private LocalCacheServer(String name) {
		this.name = name;
	}

	/** The cache of the given name, created on first use. */
	public static synchronized ICacheServer getInstance(String name) {
		LocalCacheServer server = INSTANCES.get(name);
		if (server == null) {
			server = new LocalCacheServer(name);
			INSTANCES.put(name, server);
		}
		return server;
	}

	@Override
	public void add(String key, int expirySeconds, Object value) {
		long now = System.currentTimeMillis();
		purge(now);
		entries.put(key, new Entry(value, expirySeconds > 0 ? now + expirySeconds * 1000L : 0));
	}

	@Override
	public Object get(String key) {
		Entry entry = entries.get(key);
		if (entry == null) {
			return null;
		}
		if (entry.expired(System.currentTimeMillis())) {
			entries.remove(key);
			return null;
		}
		return entry.value;
	}

	@Override
	public void delete(String key) {
		entries.remove(key);
	}

	private void purge(long now) {
		for (Iterator<Entry> it = entries.values().iterator(); it.hasNext();) {
			if (it.next().expired(now)) {
				it.remove();
			}
		}
	}

	@Override
	public String toString() {
		return "LocalCacheServer [" + name + ", entries=" + entries.size() + "]";
	}
}
