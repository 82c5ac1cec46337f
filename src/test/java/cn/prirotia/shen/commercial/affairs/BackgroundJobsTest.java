/*
 * Robolectric tests for the app's background work: the push service MessageService connecting to
 * the push server and reconnecting on its repeating alarm, pushes reaching the main screen through
 * Bgchat's connection, and the download services writing update files and caching an ad image.
 * Each test restarts the local shop server, logs in user 1001 and opens a second WebSocket client,
 * lisi, as user 1002. tearDown closes both connections so no socket carries over into the next
 * test. Whether the app is online is judged from lisi's side, by asking the push server for its
 * online list.
 */
package cn.prirotia.shen.commercial.affairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import cn.prirotia.shen.commercial.affairs.DB.MessageDB;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.service.MyIntentService;
import cn.prirotia.shen.commercial.affairs.service.MyService;
import cn.prirotia.shen.commercial.affairs.service.UpdateService;
import cn.prirotia.shen.commercial.affairs.ui.activity.FreePayDialogActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.MainActivity;
import cn.prirotia.shen.commercial.affairs.widget.BadgeView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/** The push service, pushes handled by Bgchat, notifications, the update download. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CircleJobsTest.DeviceDebug.class)
public class BackgroundJobsTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Replaced in the reconnect test after the server restart, so tearDown always closes the
	 * client that is live.
	 */
	ChatJobsTest.Peer lisi;

	@Before
	public void setUp() throws Exception {
		// Bgchat.ws is static, so a connection left over from an earlier test is dropped before
		// the server is restarted under it.
		Bgchat.ws.disconnect();
		shopserver.ShopServer.stop();
		shopserver.ShopServer.start();
		CircleJobsTest.login(CircleJobsTest.ME, "张三", "seed-token-1001");
		lisi = new ChatJobsTest.Peer("seed-token-1002");
	}

	@After
	public void tearDown() {
		lisi.ws.close(1000, null);
		Bgchat.ws.disconnect();
	}

	/** Whether the push server has 张三 online, as 李四's client is told. */
	boolean zhangsanOnline() throws Exception {
		// Up to 30 rounds, each waiting at most 2 s for a reply and then 100 ms, so a false answer
		// takes about 63 s.
		for (int i = 0; i < 30; i++) {
			// Drops earlier pushes so only the reply to this query is examined.
			lisi.got.clear();
			lisi.ws.send("{\"type\":4}");
			JSONObject m = lisi.got.poll(2, java.util.concurrent.TimeUnit.SECONDS);
			// Matched on text: an array that begins with "1001" means user 1001 is listed online.
			if (m != null && m.toString().contains("[\"1001\""))
				return true;
			Thread.sleep(100);
		}
		return false;
	}

	/** The alarm MessageService set, as the device fires it: AlarmReceiver starts both services. */
	void fireAlarm(ServiceController<MessageService> service) throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Only the next scheduled alarm is examined, and it must repeat every 60000 ms, one
		// minute.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(60000, alarm.getIntervalMs());
		// Sending the PendingIntent plays the broadcast the device would deliver when the alarm
		// fires.
		alarm.operation.send();
		AppHost.settle(200);
		// Started services are read in start order, so MessageService must come before
		// AlarmService.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MessageService.class.getName(), started.getComponent().getClassName());
		assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The intent goes to the already created service with start id 2, because id 1 went to the
		// first startCommand.
		service.withIntent(started).startCommand(0, 2);
	}

	@Test
	public void pushServiceConnectsNotifiesKeepsAliveAndReconnects() throws Exception {
		ServiceController<MessageService> service = Robolectric.buildService(MessageService.class).create();
		service.startCommand(0, 1);
		// The first start alone must bring the connection up, before any alarm fires.
		assertTrue(zhangsanOnline());

		// a message while the chat connection is down: a notification
		lisi.say("1001", "在吗");
		AppHost.settle(1500);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification, since no chat screen is open to take the message.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		assertEquals(app.getString(R.string.app_name), shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle());

		// the server goes away and comes back: the next alarm connects again
		shopserver.ShopServer.stop();
		shopserver.ShopServer.start();
		// The old peer socket closed with the server, so a new one is needed for the presence
		// query and for tearDown.
		lisi = new ChatJobsTest.Peer("seed-token-1002");
		// Gives the new peer time to log in before the alarm reconnects the app.
		Thread.sleep(500);
		fireAlarm(service);
		assertTrue(zhangsanOnline());
	}

	@Test
	public void mainScreenTakesPushesThroughBgchat() throws Exception {
		lisi.say("1001", "上午发的消息");
		Thread.sleep(300);
		// A stale nickname is stored first, so the later check proves that opening the main screen
		// refreshed the profile.
		Configs.sharedConfigs().sharePreferenceUtil.setNickName("旧名字");
		Activity main = AppHost.open(new Intent(app, MainActivity.class));
		AppHost.settle(3000);
		// profile update
		assertEquals("张三", Configs.sharedConfigs().sharePreferenceUtil.getNickName());
		// the waiting message: stored, and the badge on the main screen
		MessageDB db = new MessageDB(app);
		// Index 0 is the most recent message from 1002; the second check below relies on this
		// ordering.
		assertEquals("上午发的消息", db.findEntity("1002").get(0).msg);
		// a message with quotes, while the main screen is open: stored as sent
		lisi.say("1001", "他说\"到了\"");
		AppHost.settle(1500);
		assertEquals("他说\"到了\"", db.findEntity("1002").get(0).msg);
		db.close();
		BadgeView badge = find(main.getWindow().getDecorView(), BadgeView.class);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// the free-pay ticket
		Intent ticket = CircleJobsTest.next(main, FreePayDialogActivity.class);
		Activity dialog = AppHost.open(ticket);
		String shown = AppHost.describe(dialog);
		assertTrue(shown, shown.contains("25.00") && shown.contains("红富士苹果免费吃") && shown.contains("2099-12-31"));
	}

	/**
	 * Depth-first search in pre-order, starting with v itself. It returns the first view of the
	 * type, or null when the tree has none.
	 */
	static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null)
					return t;
			}
		return null;
	}

	@Test
	public void updatesAreDownloadedWhereTheCodeLooks() throws Exception {
		// the splash's bug fix package
		Robolectric.buildService(MyService.class, new Intent(app, MyService.class).putExtra("Url", "http://www.mall.example/download/update.apk")).create().startCommand(0, 1);
		// Waits up to 50 × 100 ms, five seconds, for the downloaded file to appear.
		File fix = new File(app.getFilesDir(), "bugfix/update.apk");
		for (int i = 0; i < 50 && !fix.exists(); i++)
			Thread.sleep(100);
		assertEquals("update package, build 269", new String(Files.readAllBytes(fix.toPath()), "UTF-8"));

		// the new version, from the main screen's dialog
		Robolectric.buildService(UpdateService.class, new Intent(app, UpdateService.class).putExtra("titleId", R.string.app_name)).create().startCommand(0, 1);
		File apk = new File(Environment.getExternalStorageDirectory(), "app/download/" + app.getString(R.string.app_name) + ".apk");
		Intent install = null;
		// Stops at the first activity start. install stays null if nothing starts within five
		// seconds.
		for (int i = 0; i < 50 && (install = shadowOf(app).getNextStartedActivity()) == null; i++)
			Thread.sleep(100);
		// The install is an ACTION_VIEW whose data path is the downloaded apk.
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertEquals("apk, version 2.1.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));

		// the home page's advertisement picture
		String img = "http://www.mall.example/img/ad-spring.png";
		// onStartCommand is called directly on the built service. The extra joins the image URL
		// and its link with a comma.
		Robolectric.buildIntentService(MyIntentService.class).create().get().onStartCommand(new Intent(app, MyIntentService.class).putExtra("imgAndUrl", img + ",http://www.mall.example/"), 0, 1);
		File cached = null;
		// Polls the image loader's disk cache for up to five seconds until the picture has an
		// entry.
		for (int i = 0; i < 50 && ((cached = DiskCacheUtils.findInCache(img, ImageLoader.getInstance().getDiskCache())) == null); i++)
			Thread.sleep(100);
		assertTrue(cached != null && cached.length() > 0);
	}
}
