/*
 * Shared constant values: three character-set names, a 60 by 20 picture size and the key name used
 * for a check code.
 */
package com.alnedex.util;

/**
 * 通用的常量类
 * 
 *
 */
public interface Constants {

	public static final String CHAR_SET = "ISO-8859-1";
	
	public static final String UTF_CHAR_SET = "UTF-8";
	
	public static final String GBK_CHAR_SET = "GBK";
	
	/** 图片宽特个性化配置 */
	public static final int PICTURE_WIDTH = 60;

	/** 图片高特个性化配置 */
	public static final int PICTURE_HEIGHT = 20;
	
	/** 验证码的Key */
	public static final String CHECK_CODE = "checkCode";
}
