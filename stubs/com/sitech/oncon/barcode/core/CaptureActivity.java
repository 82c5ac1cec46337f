package com.sitech.oncon.barcode.core;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the camera barcode scanner, a device this build does not drive: the activity
 * finishes at once with no result, so its caller goes on as after a cancelled scan. Its manifest
 * entry: <activity android:name="com.sitech.oncon.barcode.core.CaptureActivity" />
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
