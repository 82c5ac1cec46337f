/*
 * Each public share method reduces its arguments to a title, a text and a link and passes them to
 * one helper, which sets plain share text on the Umeng social service and opens its share panel.
 */
package cn.prirotia.shen.commercial.affairs.util;

import android.app.Activity;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 分享：文字和链接交给友盟分享服务（各页面 mController 用的 "com.umeng.share"），由它打开分享面板。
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
		// Content wins over title; the title is used only when content is null or empty.
		if (content != null && content.length() > 0) {
			text.append(content);
		} else if (title != null) {
			text.append(title);
		}
		// The link is added after a space unless the text already contains it; e.g. title T, empty
		// content and url U give "T U", while content that already includes U stays unchanged.
		if (url != null && url.length() > 0 && text.indexOf(url) < 0) {
			text.append(text.length() > 0 ? " " : "").append(url);
		}
		// Uses the same service key the pages use, so the share content set here is what that
		// shared controller sends.
		UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.share");
		controller.setShareContent(text.toString());
		controller.openShare(activity, false);
	}
}
