/* Stand-in for the maker's dev4 CMS interface CacheProvider: where a generator session keeps objects looked up for tags. */
package com.calbedor.dev4.jdk16.cms;

public interface CacheProvider {
	/** The cached value, or null when absent or expired. */
	Object get(String key);

	void put(String key, Object value, int seconds);
}
