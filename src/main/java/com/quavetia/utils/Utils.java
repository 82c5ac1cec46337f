/*
 * Static helpers for screen size, dp-to-pixel conversion, rounding money to two places, splitting
 * a map into parallel key and value arrays, and simple format checks.
 */
package com.quavetia.utils;

import android.content.Context;

import java.math.BigDecimal;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/** 常用工具：屏幕、网络、金额、校验 */
public class Utils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, int dip) {
		// Adding 0.5 rounds to the nearest pixel: a density of 1.5 and 3 dip give 4.5 + 0.5 = 5
		// px.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean checkNet(Context context) {
		return PhoneHelper.getNetActiveState(context);
	}

	/** 金额保留两位小数，如 3.5 得 "3.50" */
	public static String bigDecimals(float money) {
		// Going through Float.toString keeps the float's short decimal form, so 2.675f gives
		// "2.68" rather than rounding the exact binary value 2.67499… down to "2.67".
		return new BigDecimal(Float.toString(money)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	public static String bigDecimals(Float money) {
		return bigDecimals(money.floatValue());
	}

	public static String bigDecimals(String money) {
		// Trims the text first; text that is not a number throws NumberFormatException.
		return new BigDecimal(money.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** 单价乘数量，保留两位小数 */
	public static float twofloatResult(float price, int count) {
		// For example, 19.99 times 3 gives 59.97, returned as the nearest float.
		return new BigDecimal(Float.toString(price)).multiply(new BigDecimal(count))
				.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	/** map 的键；getValues 按同一顺序给出值 */
	public static String[] getkey(Map<String, ?> map) {
		return map.keySet().toArray(new String[0]);
	}

	public static String[] getValues(Map<String, String> map) {
		String[] keys = getkey(map);
		String[] values = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			// Each key is looked up again, so values[i] always belongs to keys[i].
			values[i] = map.get(keys[i]);
		}
		return values;
	}

	public static boolean isUrl(String str) {
		return str != null && Pattern.compile("^(https?|ftp)://\\S+$", Pattern.CASE_INSENSITIVE).matcher(str.trim()).matches();
	}

	/** 11 位手机号 */
	public static boolean ismobiles(String mobiles) {
		// Matches a 1, then a digit from 3 to 9, then nine more digits.
		return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
	}

	public static boolean isnumeric(String str) {
		return str != null && str.length() > 0 && str.matches("\\d+");
	}
}
