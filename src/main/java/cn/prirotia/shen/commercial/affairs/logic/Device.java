/*
 * Static helpers that read device identifiers and return null when the system gives nothing
 * usable. getMac filters out the placeholder value and all-zero addresses through isZero.
 * getDevIDShortNumber is built from build-property lengths only.
 */
package cn.prirotia.shen.commercial.affairs.logic;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/** 设备标识：设备号、MAC、由机型信息拼出的短号 */
public class Device {
	/** 系统不给真实 MAC 时返回的占位值 */
	private static final String NO_MAC = "02:00:00:00:00:00";

	public static String getDeviceId(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Null when the telephony service is not available.
			return tm == null ? null : tm.getDeviceId();
		} catch (SecurityException e) {
			// 没有读取手机状态的权限
			return null;
		}
	}

	public static String getMac(Context context) {
		// The Wi-Fi service is looked up through the application context.
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wm == null) {
			return null;
		}
		WifiInfo info = wm.getConnectionInfo();
		String mac = info == null ? null : info.getMacAddress();
		if (mac == null || NO_MAC.equals(mac) || isZero(mac)) {
			return null;
		}
		return mac;
	}

	/** 全是 0（可带分隔符）的号码视为无效 */
	public static boolean isZero(String id) {
		// Null counts as zero. An empty string does too, since the loop finds no other character.
		if (id == null) {
			return true;
		}
		for (int i = 0; i < id.length(); i++) {
			char c = id.charAt(i);
			if (c != '0' && c != ':' && c != '-' && c != ' ') {
				return false;
			}
		}
		return true;
	}

	/** 用机型信息各字段的长度拼成 15 位数字 */
	public static String getDevIDShortNumber() {
		String[] fields = { Build.BOARD, Build.BRAND, Build.CPU_ABI, Build.DEVICE, Build.DISPLAY,
				Build.HOST, Build.ID, Build.MANUFACTURER, Build.MODEL, Build.PRODUCT, Build.TAGS,
				Build.TYPE, Build.USER };
		StringBuilder sb = new StringBuilder("35");
		for (String f : fields) {
			// Each field adds one digit, its length mod 10, or 0 for null. A 7-char BOARD adds 7
			// and a 12-char MODEL adds 2. Thirteen fields after the two-digit prefix give 15
			// digits.
			sb.append(f == null ? 0 : f.length() % 10);
		}
		return sb.toString();
	}
}
