/*
 * Maps a result code from HttpPostRequest to a string resource and shows it in a short toast.
 */
package com.quavetia.utils;

import android.content.Context;
import android.widget.Toast;

import cn.prirotia.shen.commercial.affairs.R;

/** 按 HttpPostRequest 的返回码提示用户 */
public class Http_Status_Tips {

	public static void ShowHttpStatusTips(int code, Context context) {
		int res;
		if (code == HttpPostRequest.NET_ERROR) {
			res = R.string.network_unconnection;
		} else if (code == HttpPostRequest.TIMEOUT) {
			res = R.string.network_connection_timed_out;
		} else if (code >= 400 && code < 500) {
			res = R.string.parms_exception;
		} else {
			// Any other code, such as 500, falls to the unknown-error text.
			res = R.string.unknow_exception;
		}
		Toast.makeText(context, context.getString(res), Toast.LENGTH_SHORT).show();
	}
}
