package com.umeng.socialize.controller;

/**
 * Stand-in for the Umeng share service, which this build does not reach: hands out a share service
 * with no platform set up.
 */
public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
