/* Stand-in for the maker's dev4 library interface ICacheServer: a key/value cache with expiry, written from its callers. */
package com.calbedor.dev4.jdk16.cacheserver;

public interface ICacheServer {
	/** Stores value under key for expirySeconds (0 or less: no expiry). */
	void add(String key, int expirySeconds, Object value);

	/** The value, or null when absent or expired. */
	Object get(String key);

	void delete(String key);
}
