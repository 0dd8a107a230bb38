package com.alnedex.util;

import com.whalin.MemCached.MemCachedClient;

import javax.servlet.ServletContext;

import org.apache.log4j.Logger;

/**
 * 系统上下文：保存启动时的ServletContext和公用日志
 */
public class SysContext {
	/** ServletContext中缓存客户端的属性名 */
	private static final String MEMCACHED_CLIENT = "memCachedClient";

	public static Logger logger = Logger.getLogger(SysContext.class);

	private static ServletContext servletContext;

	public static Logger getLogger() {
		return logger;
	}

	/**
	 * This must run before MemCachedUtil is first used, since that class chooses its client once,
	 * at class load.
	 */
	public static void putServletContext(ServletContext context) {
		servletContext = context;
	}

	/**
	 * 功能描述：ServletContext中保存的缓存客户端，没有时返回null
	 */
	public static MemCachedClient getMemCachedClient() {
		if (servletContext == null) {
			return null;
		}
		// Any other type stored under this name throws ClassCastException.
		return (MemCachedClient) servletContext.getAttribute(MEMCACHED_CLIENT);
	}
}
