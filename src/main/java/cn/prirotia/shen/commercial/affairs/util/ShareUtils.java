package cn.prirotia.shen.commercial.affairs.util;

import android.app.Activity;
import android.content.Intent;

/**
 * 分享：标题、文字和链接交给系统的分享面板（友盟分享在本构建里没有平台可用）。
 */
public class ShareUtils {

	/** 分享页面、店铺、话题等 */
	public static void ShareShow(Activity activity, String title, String content, String imageUrl,
			String url, String id, String type) {
		share(activity, title, content, url);
	}

	/** 分享商品，content 里已带链接 */
	public static void ShareCommdity(Activity activity, String title, String content, String logo,
			String goodsid, String url, String goodsname, String type) {
		share(activity, title, content, url);
	}

	/** 分享资讯 */
	public static void ShareInfo(Activity activity, String title, String content, String logo,
			String id, String url, String name) {
		share(activity, title, content, url);
	}

	/** 微信分享的内容：标题、描述、链接 */
	public static void wxshare(Activity activity, String imgUrl, String title, String desc,
			String link, String people) {
		share(activity, title, desc, link);
	}

	private static void share(Activity activity, String title, String content, String url) {
		StringBuilder text = new StringBuilder();
		if (content != null && content.length() > 0) {
			text.append(content);
		} else if (title != null) {
			text.append(title);
		}
		if (url != null && url.length() > 0 && text.indexOf(url) < 0) {
			text.append(text.length() > 0 ? " " : "").append(url);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		activity.startActivity(Intent.createChooser(intent, title));
	}
}
