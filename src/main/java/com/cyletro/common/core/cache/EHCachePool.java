/*
 * Wraps one process-wide Ehcache CacheManager built lazily from core/ehcache.xml and offers put,
 * get and remove on caches by name. getInstance, getCacheManager and init are all static
 * synchronized, so the manager is built only while cacheManager is still null, even under
 * concurrent first calls. A failure while loading is only logged, which leaves cacheManager null
 * until a later init succeeds.
 */
package com.cyletro.common.core.cache;

import com.cyletro.common.util.FileURL;

import java.io.InputStream;
import java.io.Serializable;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheException;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EHCachePool {
	private static EHCachePool myCacheManager = null;
	private static CacheManager cacheManager = null;
	public static final String EHCACHE_PATH = "core/ehcache.xml";	
	private static Logger logger = LoggerFactory.getLogger(EHCachePool.class);

	/**
	 * After loading the configuration stream, adds any listed cache name for which getCache
	 * returns no cache.
	 */
	private static synchronized void init() {
		try {
			if (cacheManager == null) {
				InputStream inputStream = FileURL.singleton().getFileStream( EHCachePool.EHCACHE_PATH);
				logger.debug("开始构件cacheManager");
				cacheManager = CacheManager.create(inputStream);
				inputStream.close();
				String[] cacheNames = cacheManager.getCacheNames();
				logger.debug("cacheNames size :" + cacheNames.length);
				for(int loop=0;loop<cacheNames.length;loop++){
					logger.debug("cacheNames size :" + cacheNames[loop]);
					if(cacheManager.getCache(cacheNames[loop]) == null){
						cacheManager.addCache(cacheNames[loop]);
					}
				}
			}
		} catch (Exception e) {
			logger.error("缓存错误 EHCachePool init ", e);
		}

	}

	private EHCachePool() {
	}

	public static synchronized EHCachePool getInstance() {
		if (myCacheManager == null) {
			myCacheManager = new EHCachePool();
			init();
		}
		return myCacheManager;
	}

	/**
	 * Instance methods lock the pool, so put, get and remove are serialized across all caches; the
	 * cache name must be one that is configured.
	 */
	public synchronized void put(String _cacheName, Serializable _key, Serializable _value) {
		Cache cache = cacheManager.getCache(_cacheName);
		Element element = new Element(_key, _value);
		cache.put(element);

	}

	/**
	 * Returns null when no element is stored under the key.
	 */
	public synchronized Serializable get(String _cacheName, Serializable _key) throws CacheException {
		Cache cache = cacheManager.getCache(_cacheName);
		Element element = cache.get(_key);
		if (element == null) {
			return null;
		}
		return element.getValue();
	}

	/**
	 * remove
	 * 
	 * @param _cacheName
	 *            缓存名称
	 * @param _key
	 *            Serializable
	 * @throws CacheException
	 */
	public synchronized void remove(String _cacheName, Serializable _key) throws CacheException {
		Cache cache = cacheManager.getCache(_cacheName);
		cache.remove(_key);
	}

	/**
	 * 判断指定名称的缓存是否存在
	 * @param _cacheName
	 * @return 缓存是否存在
	 * @throws CacheException
	 */
	public boolean isCached(String _cacheName) throws CacheException {
		return cacheManager.cacheExists(_cacheName);
	}
	
	/**
	 * 返回缓存管理器
	 */
	public synchronized static CacheManager getCacheManager() {
		// Builds the manager if needed without creating the pool instance.
		if (cacheManager == null) {
			init();
		}
		return cacheManager;
	}
}
