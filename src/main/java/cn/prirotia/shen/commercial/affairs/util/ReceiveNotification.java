/*
 * Posts one chat notification when given the app's message action and ignores any other action.
 * The notification opens MainActivity, shows the count held in Bgchat.newMsgNum, and takes sound
 * and vibration from the stored settings.
 */
package cn.prirotia.shen.commercial.affairs.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.ui.activity.MainActivity;

/** 收到新聊天消息的广播后在通知栏提示，声音、震动按用户设置 */
public class ReceiveNotification {
	public static final String ACTION_MESSAGE = "cn.prirotia.shen.commercial.affairs.shen.message";
	/**
	 * A fixed id makes each new message replace the previous notification instead of stacking.
	 */
	private static final int NOTIFY_ID = 1;

	public static void receive(String action, Context context) {
		if (!ACTION_MESSAGE.equals(action)) {
			return;
		}
		Intent open = new Intent(context, MainActivity.class);
		// NEW_TASK lets an activity start from a non-activity context; CLEAR_TOP drops screens
		// above an existing MainActivity.
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pi = PendingIntent.getActivity(context, 0, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// Zero defaults gives a silent notification without vibration when both settings are off.
		int defaults = 0;
		if (Configs.sharedConfigs().sharePreferenceUtil.getVoiceState()) {
			defaults |= Notification.DEFAULT_SOUND;
		}
		if (Configs.sharedConfigs().sharePreferenceUtil.getShapeState()) {
			defaults |= Notification.DEFAULT_VIBRATE;
		}
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.news_tips) + " (" + Bgchat.newMsgNum + ")")
				.setDefaults(defaults)
				.setAutoCancel(true)
				.setContentIntent(pi);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NOTIFY_ID, builder.build());
	}
}
