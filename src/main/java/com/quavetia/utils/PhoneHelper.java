/*
 * Reads the screen size from display metrics and checks whether a network connection is up.
 */
package com.quavetia.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

/** 屏幕与网络状态 */
public class PhoneHelper {
	public static int phoneWidth;
	public static int phoneHeight;

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static DisplayMetrics getWindowPx(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Fills a new DisplayMetrics with the metrics of the activity's default display.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/** 有可用的网络连接 */
	public static boolean getNetActiveState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Having no connectivity service and having no active network both count as offline.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
