/*
 * Static wrappers around one MemCachedClient for setting, reading and deleting entries by key. The
 * client is looked up once, when the class is initialized, first from SysContext and then from the
 * MemcacheClientHelper instance.
 */
package com.alnedex.util;

import com.whalin.MemCached.MemCachedClient;

import java.util.Calendar;
import java.util.Date;

public class MemCachedUtil {
	/**
	 * Because this runs at class initialization, SysContext must hold its client before this class
	 * is first used; a client placed there later is not picked up.
	 */
	private static MemCachedClient memCachedClient = getClient();

	/**
	 * 功能描述：获取缓存管理器，上下文中没有时从MemcacheClientHelper获取
	 */
	private static MemCachedClient getClient() {
		try {
			MemCachedClient mcc = SysContext.getMemCachedClient();
			if(mcc==null){
				return MemcacheClientHelper.getIntance().getClient();
			}
			return mcc;
		} catch (Exception e) {
			// The exception is swallowed and the field is left null.
			SysContext.logger.warn("获取MemCachedClient 发生错误");
		}
		return null;
	}

	/**
	 * 功能描述：添加缓存
	 * 
	 * @param nameKey
	 *            缓存的键
	 * @param attrObject
	 *            缓存的值
	 * @param date
	 *            过期时间，为空时为30分钟后
	 * @return boolean
	 */
	public static boolean setMemCache(String nameKey, Object attrObject,Date date) {
		// With no date the entry expires 30 minutes from the call, so an entry set at 10:00
		// expires at 10:30.
		if (date==null){
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.MINUTE,30);
			date = calendar.getTime();
		}

		return memCachedClient.set(nameKey, attrObject,date);
	}

	/**
	 * 功能描述：获取缓存
	 * 
	 * @param nameKey
	 *            缓存的键
	 * @return 缓存实体
	 */
	public static Object getMemCache(String nameKey) {
		return memCachedClient.get(nameKey);
	}

	/**
	 * 删除缓存.
	 * @param nameKey 缓存的key
	 */
	public static boolean delete(String nameKey) {
		
		return memCachedClient.delete(nameKey);
	}

}
