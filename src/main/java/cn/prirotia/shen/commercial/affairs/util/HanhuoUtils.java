/*
 * Answers whether a user is logged in from the preferences held by Configs, and builds Universal
 * Image Loader display options for each kind of image. Every options method builds a new object
 * per call; all of them cache in memory and on disk and decode to RGB_565, which takes half the
 * memory of ARGB_8888 but has no transparency.
 */
package cn.prirotia.shen.commercial.affairs.util;

import android.graphics.Bitmap;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Configs;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/** 登录状态和各界面的图片显示参数 */
public class HanhuoUtils {

	/** 已登录：登录状态为真且有登录 token */
	public static boolean isLogin() {
		String token = Configs.sharedConfigs().sharePreferenceUtil.getLoginToken();
		// Needs both the stored flag and a non-empty token, so a true flag with an empty token
		// still counts as logged out.
		return Configs.sharedConfigs().sharePreferenceUtil.getLoginState() && token != null && token.length() > 0;
	}

	/** 一般图片：方形占位 */
	public static DisplayImageOptions getImgOpinion() {
		// The same square placeholder covers loading, a null or empty URI and a failed load.
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.square)
				.showImageForEmptyUri(R.drawable.square).showImageOnFail(R.drawable.square)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/** 横幅：长方形占位 */
	public static DisplayImageOptions getImgOpinion3() {
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.rectangle)
				.showImageForEmptyUri(R.drawable.rectangle).showImageOnFail(R.drawable.rectangle)
				.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/** 小图标，不显示占位 */
	public static DisplayImageOptions getDisplay() {
		// With no placeholders set, nothing is shown in place of the image while it loads or after
		// a failure.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/** 头像：默认头像，圆角 */
	public static DisplayImageOptions getIcon() {
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon1)
				.showImageForEmptyUri(R.drawable.icon1).showImageOnFail(R.drawable.icon1)
				.cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(10))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/** 启动页广告：铺满，不显示占位 */
	public static DisplayImageOptions getAD() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
