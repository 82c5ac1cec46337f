package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK (sign-in and pay), which this build does not reach: WeChat is
 * reported as not installed.
 */
public interface IWXAPI {

	default boolean isWXAppInstalled() {
		return false;
	}

	default boolean isWXAppSupportAPI() {
		return false;
	}
}
