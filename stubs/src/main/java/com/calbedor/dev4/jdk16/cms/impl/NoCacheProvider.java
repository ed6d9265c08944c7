/* Stand-in for the maker's dev4 CMS class NoCacheProvider: a cache that keeps nothing (used by previews). */
package com.calbedor.dev4.jdk16.cms.impl;

import com.calbedor.dev4.jdk16.cms.CacheProvider;

public class NoCacheProvider implements CacheProvider {
	public Object get(String key) {
		return null;
	}

	public void put(String key, Object value, int seconds) {
	}
}
