package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Stand-in for the Umeng share service, which this build does not reach: no share platform is set
 * up, so nothing opens and no share or sign-in is reported.
 */
public class UMSocialService {

	private final Config mConfig = new Config();

	public Config getConfig() {
		return mConfig;
	}

	/** The text to share; no platform is set up to send it to. */
	public void setShareContent(String content) {
	}

	/** The share panel: no platform is set up, so nothing opens and no share is reported. */
	public void openShare(Activity activity, boolean forceOpenPanel) {
	}

	public static class Config {

		/** No platform is set up, so no request code has a sign-in handler. */
		public UMSsoHandler getSsoHandler(int requestCode) {
			return null;
		}
	}
}
