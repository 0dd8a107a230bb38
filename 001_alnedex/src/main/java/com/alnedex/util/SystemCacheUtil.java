package com.alnedex.util;

import com.alnedex.base.ISystemCache;

import java.util.List;
import java.util.Map;

/**
 * 字典数据加载工具类
 */
public class SystemCacheUtil implements ISystemCache {
	private SystemCacheUtil sysCache = null;

	private SystemCacheUtil() {
	}

	/**
	 * Instance method on a per-object field, so each instance holds its own sysCache.
	 */
	public SystemCacheUtil getIntansce() {
		if (sysCache == null) {
			sysCache = new SystemCacheUtil();
		}
		return sysCache;
	}

	@Override
	public <T> void getListCache(String key, List<T> list) {
		try {
			list = (List<T>) MemCachedUtil.getMemCache(key);
		} catch (Exception e) {
			SysContext.logger.warn("getListCache方法发生错误");
		}
	}

	@Override
	public <K, V> void getMapCache(String key, Map<K, V> map) {
		try {
			map = (Map<K, V>)MemCachedUtil.getMemCache(key);
		} catch (Exception e) {
			SysContext.logger.warn("getMapCache方法发生错误");
		}
	}

	@Override
	public <T> void getObjectCache(String key, T t) {
		try {
			t = (T)MemCachedUtil.getMemCache(key);
		} catch (Exception e) {
			SysContext.logger.warn("getObjectCache方法发生错误");
		}
	}

	@Override
	public String getStrringCache(String key) {
		// Stays null when the key is missing or lookup fails. A non-String value also lands in the
		// catch and returns null.
		String content = null;
		try {
			content = (String)MemCachedUtil.getMemCache(key);
		} catch (Exception e) {
			SysContext.logger.warn("getStrringCache方法发生错误");
		}
		return content;
	}
}
