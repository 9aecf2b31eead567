/*
 * RoboSpice service whose cache manager keeps Serializable results in memory only, in a
 * least-recently-used cache.
 */
package com.alrenix.taxi.core.spice;

import android.app.Application;

import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.memory.CacheItem;
import com.octo.android.robospice.persistence.memory.LruCache;
import com.octo.android.robospice.persistence.memory.LruCacheObjectPersister;

import java.io.Serializable;

/**
 * Keeps results (e.g. a booking's) in memory, so a screen can pick them up after it is recreated.
 */
public class CachedSpiceService extends SpiceService {

	/**
	 * Holds at most 20 entries; adding a twenty-first evicts the entry that was used longest ago.
	 */
	private static final int CACHE_SIZE = 20;

	@Override
	public CacheManager createCacheManager(Application application) {
		CacheManager cacheManager = new CacheManager();
		cacheManager.addPersister(new LruCacheObjectPersister<Serializable>(Serializable.class, new LruCache<Object, CacheItem<Serializable>>(CACHE_SIZE)) {
			@Override
			public boolean canHandleClass(Class<?> clazz) {
				// Accepts any class that implements Serializable, including subclasses, so only
				// such result types are cached by this persister.
				return Serializable.class.isAssignableFrom(clazz);
			}
		});
		return cacheManager;
	}
}
