/*
 * Parses query parameters out of a URL and builds styled text for TextViews. URLRequest splits on
 * & and = into a map, formatTime turns a millisecond count into a countdown string, and the three
 * span helpers wrap a string in a SpannableString styled over one character range.
 */
package cn.prirotia.shen.commercial.affairs.util;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/** 文字样式与地址参数 */
public class StringUtils {

	/** 地址 ? 后面的参数，值已解码 */
	public static Map<String, String> URLRequest(String url) {
		Map<String, String> map = new HashMap<String, String>();
		if (url == null) {
			return map;
		}
		int q = url.indexOf('?');
		// Without a question mark the whole string is read as the query, so "a=1&b=2" also gives
		// {a=1, b=2}.
		String query = q >= 0 ? url.substring(q + 1) : url;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			// Pairs with no = or with an empty name, such as "flag" or "=x", are skipped; a later
			// duplicate name replaces the earlier value, and only values are decoded, names stay
			// as written.
			if (eq <= 0) {
				continue;
			}
			String value = pair.substring(eq + 1);
			try {
				value = URLDecoder.decode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			} catch (IllegalArgumentException e) {
				// 不是合法的转义，保留原文
			}
			map.put(pair.substring(0, eq), value);
		}
		return map;
	}

	/** 毫秒数转成倒计时，如 1天 02:03:04，不足一天为 02:03:04 */
	public static String formatTime(long ms) {
		long s = ms / 1000;
		long day = s / 86400;
		// Example: 93784000 ms is 93784 s, that is 1 day with 7384 s left, giving "1天 02:03:04";
		// the millisecond remainder is dropped.
		String hms = String.format("%02d:%02d:%02d", (s % 86400) / 3600, (s % 3600) / 60, s % 60);
		return day > 0 ? day + "天 " + hms : hms;
	}

	/** head + big + tail，big 用 size（像素）字号 */
	public static CharSequence getBigText(String head, String big, String tail, int size) {
		// A null part becomes the text "null" here instead of failing.
		head = String.valueOf(head);
		big = String.valueOf(big);
		tail = String.valueOf(tail);
		SpannableString ss = new SpannableString(head + big + tail);
		// The span covers only big: with head "共", big "12" and tail "件" it runs from 1 to 3.
		ss.setSpan(new AbsoluteSizeSpan(size), head.length(), head.length() + big.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/** start 到 end（不含）加粗 */
	public static CharSequence getBoldText(String text, int start, int end) {
		SpannableString ss = new SpannableString(text);
		ss.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/** start 到 end（不含）用 color 显示 */
	public static CharSequence getHighLightText(String text, int color, int start, int end) {
		SpannableString ss = new SpannableString(text);
		ss.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}
}
