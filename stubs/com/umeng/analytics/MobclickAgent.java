package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics service, which this build does not reach: the calls that the
 * project makes record nothing.
 */
public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
