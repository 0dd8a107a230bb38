package com.alnedex.util;

/**
 * 通用的常量类
 * 
 *
 */
public interface Constants {

	/**
	 * Charset names for text conversions; ISO-8859-1 maps each byte to one character.
	 */
	public static final String CHAR_SET = "ISO-8859-1";// 编码格式
	public static final String UTF_CHAR_SET = "UTF-8";// 编码格式
	public static final String GBK_CHAR_SET = "GBK";// 编码格式
	
}
