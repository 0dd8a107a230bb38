/*
 * A single instance copies values fetched by key through MemCachedUtil.getMemCache into containers
 * the caller supplies. Each method fills its argument instead of returning it, and any exception
 * is only logged as a warning, so a missing or mismatched entry leaves the target unchanged or
 * partly filled.
 */
package com.alnedex.util;

import com.alnedex.base.ISystemCache;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.List;
import java.util.Map;

/**
 * 字典数据加载工具类
 */
public class SystemCacheUtil implements ISystemCache {
	private static SystemCacheUtil sysCache = null;

	private SystemCacheUtil() {
	}

	/**
	 * 获取单例
	 */
	public static SystemCacheUtil getIntansce() {
		if (sysCache == null) {
			sysCache = new SystemCacheUtil();
		}
		return sysCache;
	}

	@Override
	public <T> void getListCache(String key, List<T> list) {
		try {
			// The generic cast is unchecked; only a value that is not a List fails here, while
			// wrong element types show up later in the caller.
			List<T> cached = (List<T>) MemCachedUtil.getMemCache(key);
			if (cached != null) {
				// Appends to whatever the list already holds; nothing is cleared first.
				list.addAll(cached);
			}
		} catch (Exception e) {
			SysContext.logger.warn("getListCache方法发生错误");
		}
	}

	@Override
	public <K, V> void getMapCache(String key, Map<K, V> map) {
		try {
			Map<K, V> cached = (Map<K, V>)MemCachedUtil.getMemCache(key);
			if (cached != null) {
				// Keys already in the map are overwritten by cached entries with the same key.
				map.putAll(cached);
			}
		} catch (Exception e) {
			SysContext.logger.warn("getMapCache方法发生错误");
		}
	}

	@Override
	public <T> void getObjectCache(String key, T t) {
		try {
			// 把缓存对象的属性复制到传入的对象中
			Object cached = MemCachedUtil.getMemCache(key);
			if (cached != null) {
				// Copies each property that has both a getter and a setter on t's class, reading
				// it from the cached object through that same getter; if the cached object is of
				// another class, invoke throws and properties copied before that stay set.
				for (PropertyDescriptor pd : Introspector.getBeanInfo(t.getClass()).getPropertyDescriptors()) {
					if (pd.getReadMethod() != null && pd.getWriteMethod() != null) {
						pd.getWriteMethod().invoke(t, pd.getReadMethod().invoke(cached));
					}
				}
			}
		} catch (Exception e) {
			SysContext.logger.warn("getObjectCache方法发生错误");
		}
	}

	@Override
	public String getStrringCache(String key) {
		String content = null;
		try {
			// Null is returned both when the key is absent and when the value is not a String,
			// since the ClassCastException is caught.
			content = (String)MemCachedUtil.getMemCache(key);
		} catch (Exception e) {
			SysContext.logger.warn("getStrringCache方法发生错误");
		}
		return content;
	}
}
