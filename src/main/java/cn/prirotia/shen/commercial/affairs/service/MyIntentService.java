/*
 * Runs on the IntentService worker thread. It preloads the image part of the extra when that part
 * contains "http", then posts the whole extra as message 410 if the home handler exists.
 */
package cn.prirotia.shen.commercial.affairs.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import cn.prirotia.shen.commercial.affairs.ui.fragmeny.HomeFragment;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 首页限时活动广告:"imgAndUrl"为"图片地址,跳转地址"。
 * 在后台先把图片下载进首页显示时用的图片缓存,再以410交给首页显示
 */
public class MyIntentService extends IntentService {

	public MyIntentService() {
		super("MyIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String imgAndUrl = intent == null ? null : intent.getStringExtra("imgAndUrl");
		if (imgAndUrl == null) {
			return;
		}
		// With no comma in the extra, the whole string is treated as the image.
		String img = imgAndUrl.split(",")[0];
		if (img.contains("http")) {
			try {
				// A load failure is only logged, and the message is still posted below.
				ImageLoader.getInstance().loadImageSync(img, HanhuoUtils.getImgOpinion());
			} catch (Exception e) {
				Log.e("MyIntentService", "load " + img + " failed: " + e);
			}
		}
		// With no home handler registered, the ad is dropped after the preload.
		if (HomeFragment.homeHandler != null) {
			Message message = Message.obtain();
			message.what = 410;
			message.obj = imgAndUrl;
			HomeFragment.homeHandler.sendMessage(message);
		}
	}
}
