package com.alnedex.util;

import com.whalin.MemCached.MemCachedClient;
import com.whalin.MemCached.SockIOPool;

/**
 * 缓存客户端帮助类：按配置memcached.servers（逗号分隔的 host:port）建立连接池
 */
public class MemcacheClientHelper {
	private static final String POOL_NAME = "alnedex";

	private static MemcacheClientHelper instance;

	private final MemCachedClient client;

	private MemcacheClientHelper() {
		SockIOPool pool = SockIOPool.getInstance(POOL_NAME);
		// Commas may have spaces around them, so "a:11211 , b:11211" gives two servers. A missing
		// property throws here, and no instance is kept.
		pool.setServers(PropertyUtils.getProperty("memcached.servers").split("\\s*,\\s*"));
		pool.initialize();
		client = new MemCachedClient(POOL_NAME);
	}

	/**
	 * This is synchronized so the pool is set up and initialized only once.
	 */
	public static synchronized MemcacheClientHelper getIntance() {
		if (instance == null) {
			instance = new MemcacheClientHelper();
		}
		return instance;
	}

	public MemCachedClient getClient() {
		return client;
	}
}
