/*
 * Keeps one static word list for all callers and reports which of those words occur as substrings
 * of a text. setNormalCache must be called first, since filterNormalContent iterates the list
 * without a null check; a null content also fails at trim.
 */
package com.alnedex.util;

import java.util.List;

/**
 * 
 * 脏词过滤器，进行脏词过滤。
 * 功能
 * 1.更新脏词
 * 2.过滤普通脏词
 * 脏词缓存数据结果说明：
 *  普通脏词：存放于 normalCache
 *  
 */
public class SpecialCharacterFilter {
	private static SpecialCharacterFilter instance = null;
	private static List<String> normalCache = null;
	
	private SpecialCharacterFilter() {
		
	}
	/**
	 * 获取单例
	 * @return
	 */
	public static synchronized SpecialCharacterFilter getInstance() {
		if (instance == null) {
			instance = new SpecialCharacterFilter();
		}
		return instance;
	}
	
	/**
	 * 处理一般的脏词
	 * @param content String
	 * @return 命中的脏词，以#分隔；未命中时为null
	 */
	public String filterNormalContent(String content) {
		//去掉两边空格
		content = content.trim();
		StringBuilder sb = new StringBuilder();
		//获取特殊脏字缓存，遍历
		for(String dirtyWord:normalCache){
			 // Entries that are empty or a single space are skipped, as they would match any text.
			 if(!"".equals(dirtyWord)&&!" ".equals(dirtyWord)){
				 // The trimmed word is searched but the untrimmed entry is appended; with list
				 // ["ab ", "x"] and content " ab ", the result is "ab #".
				 if(content.indexOf(dirtyWord.trim())!=-1){
					 sb.append(dirtyWord);
					 sb.append("#");
					 continue;
				 }
				 continue;
			 }
		}
		// Returning null rather than "" marks text with no hits.
		if(sb.length()>0){
			return sb.toString();
		}
		return null;
	}

	public static List<String> getNormalCache() {
		return normalCache;
	}
	public static void setNormalCache(List<String> normalCache) {
		SpecialCharacterFilter.normalCache = normalCache;
	}
}
