/*
 * Background service that keeps a WebSocket push connection alive. A repeating wakeup alarm
 * broadcasts to AlarmReceiver, which starts this service again. Each onStartCommand re-times that
 * alarm (120 s when the background preference is true, 60 s otherwise). Then, if the network is
 * up, the login state is true and the token is non-empty, it runs reconnect on a new thread.
 * Screen, unlock, boot and connectivity broadcasts also start the service, so the check runs soon
 * after those events.
 */
package cn.prirotia.shen.commercial.affairs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import cn.prirotia.shen.commercial.affairs.logic.Configs;

import com.quavetia.utils.Utils;

/**
 * 开机自启动服务 
 */
public class MessageService extends Service {
	public WebSocket socket;
	public static boolean flag = false;
	public static boolean netstatus = false;
	public static WebSocketFactory wf;
	/**
	 * Read once when the class loads. onCreate sets it to false, and onStartCommand reschedules
	 * the alarm only when the live preference differs from it.
	 */
	public static boolean bgflag = Configs.sharedConfigs().sharePreferenceUtil.getBackground();
	private Intent intents;
	private AlarmManager am;
	private PendingIntent pi;


	@Override
	public IBinder onBind(Intent arg0) {
		Log.v("MessageService:onbind", "first-gointo-onbind");
		return null;
	}

	/**
	 * Captured when the instance is built and reused by every setRepeating call. A later
	 * reschedule's first trigger time is therefore already past, and the alarm fires right away.
	 */
	long firsttime = SystemClock.elapsedRealtime();

	@Override
	public void onCreate() {
		Log.v("MessageService:oncreat", "first-goto-onCreate");
		wf = new WebSocketFactory(null, this);
		intents = new Intent(MessageService.this, AlarmReceiver.class);
		pi = PendingIntent.getBroadcast(MessageService.this, 0, intents, 0);
		am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firsttime,
				60000, pi);
		// Starting from false means a true preference at the first onStartCommand switches the
		// alarm to 120 s, while false keeps the 60 s alarm set above.
		bgflag = false;
		//注册监听服务
		IntentFilter screenfilter = new IntentFilter();
		screenfilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenfilter.addAction(Intent.ACTION_SCREEN_ON);
		// Screen on/off broadcasts reach only receivers registered in code, so this one is
		// registered here and removed in onDestroy.
		registerReceiver(screenReceiver, screenfilter);
		super.onCreate();
	}

	Runnable connectRun = new Runnable() {
		@Override
		public void run() {
			reconnect();


		}
	};

	// 接收器
	BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both screen events just start the service; only the log line differs.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				Log.v("sreen", "----Bright screen----");
				Intent i = new Intent(context, MessageService.class);
				context.startService(i);
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				Intent i = new Intent(context, MessageService.class);
				context.startService(i);
				Log.v("sreen", "----Black screen----");
			}
		}
	};

	// 监听解锁
	public static class ScreenCheckReceive extends BroadcastReceiver {
		private static final String SCREENACTION = "android.intent.action.USER_PRESENT";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(SCREENACTION)) {
				Log.v("sreen", "----Unlock----");
				Intent i = new Intent(context, MessageService.class);
				context.startService(i);
			} else {
				// Any action other than USER_PRESENT is only logged.
				Log.v("sreen", "----Lock----");
			}
		}
	}

	// 监听开机和网络变化
	public static class NetCheckReceive extends BroadcastReceiver {
		private static final String netACTION = "android.net.conn.CONNECTIVITY_CHANGE";

		@Override
		public void onReceive(Context context, Intent intent) {
			// A null action would throw NullPointerException at equals; it is caught and the
			// broadcast is ignored.
			try {
				Log.v("NetCheckReceive", "gointo--NetCheckReceive");
				if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
					Log.v("kaijiqidong", "kaijiqidong--service");
					Intent i = new Intent(context, MessageService.class);
					context.startService(i);

				}
				if (intent.getAction().equals(netACTION)) {
					if (intent.getBooleanExtra(
							ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
						Log.v("net", context.getString(R.string.network_unconnection));
						// This writes the outer service's static netstatus.
						netstatus = false;
					} else {
						Intent i = new Intent(context, MessageService.class);
						context.startService(i);
						netstatus = true;
						Log.v("net", context.getString(R.string.network_connection));
					}
				}
			}catch (NullPointerException e){}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (Configs.sharedConfigs().sharePreferenceUtil.getBackground() == true){
			Log.d("Service:OnStartCommand---heart:", "120s");
			if(bgflag != Configs.sharedConfigs().sharePreferenceUtil.getBackground()){
				// Example: the preference turns true while bgflag is false. The alarm moves from
				// 60 s to 120 s and bgflag becomes true, so later calls skip rescheduling until
				// the preference flips back.
				am.cancel(pi);
				am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firsttime,
						120000, pi);
				bgflag = Configs.sharedConfigs().sharePreferenceUtil.getBackground();
			}
		}else{
			Log.d("Service:OnStartCommand---heart:", "60s");
			if(bgflag != Configs.sharedConfigs().sharePreferenceUtil.getBackground()){
				am.cancel(pi);
				am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firsttime,
						60000, pi);
				bgflag = Configs.sharedConfigs().sharePreferenceUtil.getBackground();
			}
		}
		//如果手机上面有网络信息就去请求WebSocket
		if (Utils.checkNet(getBaseContext()) == true
				&& Configs.sharedConfigs().sharePreferenceUtil.getLoginState() == true&&Configs.sharedConfigs().sharePreferenceUtil.getLoginToken() !=null &&Configs.sharedConfigs().sharePreferenceUtil.getLoginToken().length()>0) {
			new Thread(connectRun).start();

		}
		return super.onStartCommand(intent, START_STICKY, startId);
	}
	
	@Override
	public void onDestroy() {
		Log.i("MessageService", "Service------->onDestory");
		if (socket != null) {
			Log.v("MessageService", "onDestory-socket-isnot-null");
			socket.close();
		}
		try {
			// unregisterReceiver throws IllegalArgumentException if the receiver is not
			// registered; that case is ignored.
			unregisterReceiver(screenReceiver);
		} catch (IllegalArgumentException e) {

		}
		super.onDestroy();
	}

	public void reconnect() {
		if (socket == null) {
			// The first connection and every replacement use the same fixed push address.
			socket = wf.getInstance("ws://push.appserver.example:8800");
		} else {
			if (!socket.isconnected) {
				if (socket != null) {
					socket.close();
					socket = null;
					socket = wf.getInstance("ws://push.appserver.example:8800");
					Log.v("socket", "isconnected=false");
				} else {
					socket = wf.getInstance("ws://push.appserver.example:8800");
					Log.v("socket", "socket.isconnected");
				}

			} else {
				if (socket.isconnected) {
					// A connected socket gets "1" on each alarm tick; the log tags in
					// onStartCommand call this interval the heartbeat.
					socket.send("1");
					Log.v("socket", "socket.send");
				}
			}

		}
	}

}
