package com.alnedex.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtil {

	/**
	 * 功能描述：按格式输出日期，如 yyyy-MM-dd HH:mm:ss
	 */
	public static String formatDate(String pattern, Date date) {
		// Each call makes a new SimpleDateFormat, so no instance is shared between threads. The
		// default time zone applies.
		return new SimpleDateFormat(pattern).format(date);
	}
}
