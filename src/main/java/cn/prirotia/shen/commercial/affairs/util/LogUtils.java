/*
 * Logs at error, debug and verbose levels, tagging each line with the simple name of the calling
 * class found in the current stack trace.
 */
package cn.prirotia.shen.commercial.affairs.util;

import android.util.Log;

/** 日志，标签为调用处的类名 */
public class LogUtils {

	public static void e(String msg) {
		// String.valueOf turns a null message into the text "null" instead of failing.
		Log.e(tag(), String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(tag(), String.valueOf(msg));
	}

	public static void v(String msg) {
		Log.v(tag(), String.valueOf(msg));
	}

	private static String tag() {
		// [0] VMStack, [1] getStackTrace, [2] tag, [3] e/d/v, [4] 调用者
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		if (trace.length < 5) {
			return "LogUtils";
		}
		String name = trace[4].getClassName();
		// An inner class keeps its suffix, so a.b.Outer$1 gives Outer$1.
		return name.substring(name.lastIndexOf('.') + 1);
	}
}
