/*
 * Passes the action of each received Intent, with the context, to ReceiveNotification.receive.
 */
package cn.prirotia.shen.commercial.affairs.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationBroadCast extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		ReceiveNotification.receive(intent.getAction(), context);
	}

}
