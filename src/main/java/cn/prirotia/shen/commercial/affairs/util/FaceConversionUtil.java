/*
 * Turns bracketed emoticon codes in chat text into inline images. A process-wide singleton loads
 * the code table once, either ahead of time on a worker thread or lazily on first use;
 * getExpressionString then finds each bracketed token, looks up its drawable name, resolves that
 * name to a resource id at runtime and places a 20dp ImageSpan over the token.
 */
package cn.prirotia.shen.commercial.affairs.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天表情：把文字里的 [代码] 换成表情图片。
 * 表情表在 assets/emoji，每行 "图片资源名,[代码]"；没有这个文件时文字原样显示。
 */
public class FaceConversionUtil {
	/**
	 * Matches a bracket pair holding at least one character and no inner brackets, so in "[[a]]"
	 * only "[a]" matches.
	 */
	private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");
	private static FaceConversionUtil instance;
	/** [代码] -> drawable 资源名 */
	private final Map<String, String> emojiMap = new ConcurrentHashMap<String, String>();
	/**
	 * Set even when the table cannot be read, so a missing file is not retried on every call.
	 */
	private volatile boolean loaded;

	public static synchronized FaceConversionUtil getInstace() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	/** 读表情表，可在子线程调用 */
	public void getFileText(Context context) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("emoji"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int comma = line.indexOf(',');
				// Lines with no comma, or a comma in first position, are skipped.
				if (comma > 0) {
					String name = line.substring(0, comma).trim();
					int dot = name.lastIndexOf('.');
					// Keys are the trimmed text after the first comma and values drop any
					// extension, so "smile.png,[smile]" maps [smile] to smile; a later line with
					// the same code replaces the earlier one.
					emojiMap.put(line.substring(comma + 1).trim(), dot > 0 ? name.substring(0, dot) : name);
				}
			}
			reader.close();
		} catch (IOException e) {
			LogUtils.e("no emoji table: " + e.getMessage());
		}
		loaded = true;
	}

	public SpannableString getExpressionString(Context context, String str) {
		// Two threads may both see loaded false and read the table twice; the concurrent map just
		// receives the same entries again.
		if (!loaded) {
			getFileText(context);
		}
		SpannableString ss = new SpannableString(str);
		if (emojiMap.isEmpty()) {
			return ss;
		}
		// 20dp in pixels; at density 3.0 the image is 60 by 60.
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		Matcher m = CODE.matcher(str);
		while (m.find()) {
			String name = emojiMap.get(m.group());
			int resId = name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
			// Codes not in the table, and names with no matching drawable, stay as plain text.
			if (resId == 0) {
				continue;
			}
			Drawable d = context.getResources().getDrawable(resId);
			d.setBounds(0, 0, size, size);
			ss.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}
}
