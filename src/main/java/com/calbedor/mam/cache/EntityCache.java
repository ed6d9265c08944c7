/*
 * Size-bounded cache of entities keyed by int. Once it is full, each addition first removes
 * whichever key the HashMap iteration lists first, so eviction order is arbitrary rather than
 * oldest-first.
 */
package com.calbedor.mam.cache;

import com.calbedor.dev4.jdk16.model.IEntity;
import com.calbedor.mam.exception.MAMException;

import java.util.HashMap;
import java.util.Map;

public class EntityCache<T extends IEntity> {

	/**
	 * 核心缓存map
	 */
	private Map<Integer, T> entityCache ;

	/**
	 * 缓存最大元素个数
	 */
	private int size;
	
	public EntityCache(int size) {
		this.entityCache = new HashMap<Integer, T>();
		this.size = size;
	}

	public void addOrUpdate(int key, T obj) {
		// The check counts entries but ignores the key. A full cache therefore evicts even when
		// key is already present. With size 0 or less, the map is still empty at that point, so
		// the MAMException is thrown.
		if (getCacheCurrentSize()>=this.size) {
			Integer[] keySet = entityCache.keySet().toArray(new Integer[0]);
			if (null == keySet || keySet.length == 0) {
				throw new MAMException(
						"entityCache size is 0 or entityCache is empty!");
			}
			Integer tempKey = keySet[0];
			entityCache.remove(tempKey);
		}
		entityCache.put(key, obj);
	}

	public void delete(int key) {
		entityCache.remove(key);
	}
	
    /**
     * Returns the live map, so changes made through it skip the size limit.
     */
    public Map<Integer, T> getCaches() {
        return entityCache;
    }
    
    public int getCacheCurrentSize() {
    	return entityCache.size();
    }
}
