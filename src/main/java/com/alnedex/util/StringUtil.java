package com.alnedex.util;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * 功能描述：字符串为null或长度为0时返回true
	 */
	public static boolean isEmpty(String str) {
		// Whitespace counts as content, so " " is not empty.
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
