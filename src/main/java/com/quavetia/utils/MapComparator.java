/*
 * Orders maps by the string each holds under one key, largest first, so a list sorted with it runs
 * in descending order of that value.
 */
package com.quavetia.utils;

import java.util.Comparator;
import java.util.HashMap;

/**
 * 通常我们对这样一个Map列表列表进行比较时，需要单独实现一个Comparator进行比较，
 * 但是那个key又不好作为参数传进去，为了灵活、作为一个参数传进去 MapComparator完成比较辅助类。
 * 
 * 使用： Collections.sort(mDatas, new MapComparator(key));
 */

public class MapComparator implements Comparator<HashMap<String, String>> {
	/**
	 * Every compared map must hold a value for this key, because compare calls compareTo on it
	 * directly.
	 */
	private String key;

	/**
	 * key-比较键值
	 */
	public MapComparator(String key) {
		this.key = key;
	}

	/**
	 * 比较函数 根据某个键对map的列表进行比较
	 */
	public int compare(HashMap<String, String> map1, HashMap<String, String> map2) {
		// 由大到小
		return map2.get(key).compareTo(map1.get(key));
	}
}
