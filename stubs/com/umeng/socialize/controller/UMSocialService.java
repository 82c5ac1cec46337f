package com.umeng.socialize.controller;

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

	public static class Config {

		/** No platform is set up, so no request code has a sign-in handler. */
		public UMSsoHandler getSsoHandler(int requestCode) {
			return null;
		}
	}
}
