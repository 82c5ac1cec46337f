/*
 * Reads screen size, status bar height and network state for layout and request code. Screen size
 * and network type come from the application context, the status bar height from the given
 * context's resources.
 */
package cn.prirotia.shen.commercial.affairs.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import cn.prirotia.shen.commercial.affairs.BaseApplication;

import com.quavetia.utils.PhoneHelper;

/** 屏幕尺寸、状态栏、网络类型 */
public class SystemUtils {

	/** {宽, 高}，单位像素 */
	public static int[] getResolution() {
		DisplayMetrics dm = BaseApplication.getApplication().getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/** 屏幕宽度（像素） */
	public static float getScreenWidth() {
		return getResolution()[0];
	}

	public static int getStatusBarHeight(Context context) {
		// The height is the platform dimen status_bar_height; where the platform has none the
		// result is 0.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static boolean checkNet(Context context) {
		return PhoneHelper.getNetActiveState(context);
	}

	/** wifi、2G、3G、4G，没有网络为 none */
	public static String getCurrentNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) BaseApplication.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service, no active network, or one that is not yet connected all
		// report "none".
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// Mobile subtypes not listed here, including unknown ones, fall to "3G".
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4G";
		default:
			return "3G";
		}
	}
}
