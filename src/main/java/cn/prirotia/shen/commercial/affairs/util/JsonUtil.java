/*
 * Fetches JSON text through httptool and maps it onto a class with Gson, returning null rather
 * than throwing on empty, malformed or mismatched text.
 */
package cn.prirotia.shen.commercial.affairs.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/** 取 JSON 文本并转成实体类 */
public class JsonUtil {

	/** 同步 GET，失败返回空串 */
	public static String getJsonContent(String url) {
		return httptool.doGet(url);
	}

	/** 文本为空或格式不对时返回 null */
	public static <T> T getClass(String json, Class<T> cls) {
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			return new Gson().fromJson(json, cls);
		} catch (JsonSyntaxException e) {
			return null;
		}
	}
}
