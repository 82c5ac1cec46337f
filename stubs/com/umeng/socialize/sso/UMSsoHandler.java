package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * Stand-in for the Umeng share service's sign-in handler. The stand-in service sets up none (see
 * UMSocialService), so no instance exists.
 */
public interface UMSsoHandler {

	void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
