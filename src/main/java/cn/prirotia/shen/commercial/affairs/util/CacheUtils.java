/*
 * Reads and writes single string, boolean and int values in one private preferences file. Each
 * write uses commit, which blocks the calling thread until the file is written; each read returns
 * the given default when the key is missing.
 */
package cn.prirotia.shen.commercial.affairs.util;

import android.content.Context;
import android.content.SharedPreferences;

/** 简单的键值缓存（SharedPreferences 文件 config） */
public class CacheUtils {
	private static final String NAME = "config";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void cacheStringData(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	public static String getStringData(Context context, String key, String defValue) {
		// Reading a key stored with another type throws ClassCastException rather than returning
		// the default.
		return sp(context).getString(key, defValue);
	}

	public static void cacheBooleanData(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBooleanData(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public static void cacheIntData(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	public static int getIntData(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}
}
