/*
 * Receives the repeating alarm broadcast that AlarmService and MessageService schedule, and starts
 * both services again. Each tick therefore re-runs their onStartCommand, including
 * MessageService's connection check.
 */
package cn.prirotia.shen.commercial.affairs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 与MessageService配合
 * 开启MessageService和AlarmService服务
 * 
 */
public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i= new Intent(context,MessageService.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Log.i(context.getString(R.string.app_name), "------startService----");
		// Starting a service that is already running does not create it again; it only delivers
		// another onStartCommand call.
		context.startService(i);
		Intent ip=new Intent(context, AlarmService.class);
		ip.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(ip);
	}

}
