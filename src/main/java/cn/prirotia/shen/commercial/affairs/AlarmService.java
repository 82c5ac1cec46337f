/*
 * Keeps a repeating wakeup alarm aimed at AlarmReceiver, which starts this service and
 * MessageService again on every tick. onDestroy immediately starts the service again.
 */
package cn.prirotia.shen.commercial.affairs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

public class AlarmService extends Service {
	public static boolean flag=false;
	public static boolean netstatus=false;
	public static WebSocket socket;
	public static WebSocketFactory wf;
	public static String mac;
	@Override
	public IBinder onBind(Intent arg0) {
		Log.v("AlarmService:onbind","first-gointo-onbind");
		return null;
	}

	@Override
	public void onCreate() {
		Log.v("AlarmService:oncreat","first-goto-onCreate");
		wf=new WebSocketFactory(null,AlarmService.this);

		long firsttime=SystemClock.elapsedRealtime();
		Intent intent = new Intent(AlarmService.this,AlarmReceiver.class);
		// The request code (0) and the AlarmReceiver intent are the same as in MessageService, so
		// both resolve to one PendingIntent, and the latest setRepeating call replaces the earlier
		// alarm.
		PendingIntent pi = PendingIntent.getBroadcast(AlarmService.this, 0, intent, 0);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// The first trigger is the current elapsed time, so it fires at once, then every 60000 ms
		// (one minute), waking the device if needed.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firsttime, 60000, pi);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.i("AlarmService",
				"Service------->onDestory");
		super.onDestroy();
		// Starting a fresh instance right after destruction keeps this service running, whether
		// the system or a stopService call ended it.
		Intent i= new Intent(getBaseContext(),AlarmService.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getBaseContext().startService(i);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v("AlarmService","gointo->OnStartCommand");
		return super.onStartCommand(intent, START_STICKY, startId);
	}

}
