/* Stand-in for the maker's dev4 CMS engine's default cache (internal to this stand-in): tag objects, kept in memory for the TagAware's objectCachedTime() seconds. */
package com.calbedor.dev4.jdk16.cms.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.calbedor.dev4.jdk16.cms.CacheProvider;

public class MemoryCacheProvider implements CacheProvider {
	private final Map<String, Object[]> entries = new ConcurrentHashMap<String, Object[]>();

	public Object get(String key) {
		Object[] entry = entries.get(key);
		if (entry == null)
			return null;
		if (((Long) entry[0]).longValue() < System.currentTimeMillis()) {
			entries.remove(key);
			return null;
		}
		return entry[1];
	}

	public void put(String key, Object value, int seconds) {
		if (value == null || seconds <= 0)
			return;
		if (entries.size() > 10000)
			entries.clear();
		entries.put(key, new Object[] { Long.valueOf(System.currentTimeMillis() + seconds * 1000L), value });
	}
}
