/*
 * Stores and reads string values in a private SharedPreferences file named when the object is
 * built.
 */
package com.quavetia.store;

import android.content.Context;
import android.content.SharedPreferences;

/** 按文件名保存的键值配置 */
public class FileHelper {
	private SharedPreferences sp;

	public FileHelper(Context context, String fileName) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public void putShareProf(String key, String value) {
		// commit writes synchronously before it returns.
		sp.edit().putString(key, value).commit();
	}

	/** 没有保存过时返回 null */
	public String getShareProf(String key) {
		return sp.getString(key, null);
	}
}
