package com.alnedex.base;

import java.util.List;
import java.util.Map;

/**
 * Apart from the string getter, nothing is returned; each method fills the list, map or object
 * passed in.
 */
public interface ISystemCache {

	/** 
	 * 功能描述：通过key，获取 缓存list<Obj>
	 *
	 * @param key  key
	 * @param list  List<T> list
	 */
	public <T> void getListCache(String key,List<T> list);

	/** 
	 * 功能描述：通过key，获取 缓存 Map<KEY, VALUE>
	 *
	 * @param key  key
	 * @param map  Map<K,V> map
	 */
	public <K,V> void getMapCache(String key,Map<K,V> map);

	/** 功能描述：通过key，获取 缓存 Obj
	 *
	 * @param key  key
	 * @param t  缓存对象
	 */
	public <T> void getObjectCache(String key,T t);

	/** 
	 * 获取字符串 内容
	 *
	 * @param key key
	 * @return String 内容
	 */
	public String getStrringCache(String key);

}
