/*
 * Robolectric tests of ChatActivity against the push server: history from MessageDB, sending and
 * receiving text through Bgchat, sending a picture, forwarding copied text, and a failed upload.
 * The other side is Peer, a raw OkHttp WebSocket client that logs in with its token and queues
 * every JSON frame it receives. Tests block on that queue to see what the app sent. setUp drops
 * Bgchat's static connection and restarts the server before logging in, and tearDown closes both
 * sockets.
 */
package cn.prirotia.shen.commercial.affairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import cn.prirotia.shen.commercial.affairs.DB.MessageDB;
import cn.prirotia.shen.commercial.affairs.DB.UserDB;
import cn.prirotia.shen.commercial.affairs.conversation.ChatActivity;
import cn.prirotia.shen.commercial.affairs.conversation.MyConcernActivity;
import cn.prirotia.shen.commercial.affairs.conversation.PictureDisplayActivity;
import cn.prirotia.shen.commercial.affairs.conversation.RetransmissionActivity;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.mode.ChatMsgEntity;
import cn.prirotia.shen.commercial.affairs.mode.MyConcern;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

/** The chat, through logic.Bgchat and the push stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CircleJobsTest.DeviceDebug.class)
public class ChatJobsTest {
	final Application app = RuntimeEnvironment.getApplication();
	Peer lisi;

	/** The other user: a plain WebSocket client speaking the push server's protocol. */
	static class Peer extends WebSocketListener {
		/**
		 * Filled from OkHttp's reader thread and drained by the test thread; the queue has no size
		 * limit.
		 */
		final BlockingQueue<JSONObject> got = new LinkedBlockingQueue<JSONObject>();
		final WebSocket ws;

		Peer(String token) {
			// The connection opens in the background. OkHttp queues the login frame sent next
			// until it is open.
			ws = new OkHttpClient().newWebSocket(new Request.Builder().url("ws://push.example:8080").build(), this);
			// A type 0 frame logs this client in with its token.
			ws.send("{\"type\":0,\"token\":\"" + token + "\"}");
		}

		@Override
		public void onMessage(WebSocket w, String text) {
			try {
				// Frames that are not JSON objects are dropped.
				got.add(new JSONObject(text));
			} catch (Exception e) {
			}
		}

		/** The next chat message that reaches this user. */
		JSONObject message() throws InterruptedException {
			// Skips frames that are not chat messages (type 3), waiting at most 5 s for each
			// frame. The loop ends when 5 s pass with no frame.
			for (JSONObject m; (m = got.poll(5, TimeUnit.SECONDS)) != null;)
				if (m.optInt("type") == 3)
					return m.optJSONObject("payload");
			throw new AssertionError("no message");
		}

		void say(String to, String msg) throws Exception {
			// A type 1 frame addressed to a user id.
			ws.send(new JSONObject().put("type", 1).put("to", to).put("msg", msg).toString());
		}
	}

	@Before
	public void setUp() throws Exception {
		Bgchat.ws.disconnect();
		shopserver.ShopServer.stop();
		shopserver.ShopServer.start();
		CircleJobsTest.login(CircleJobsTest.ME, "张三", "seed-token-1001");
		lisi = new Peer("seed-token-1002");
	}

	@After
	public void tearDown() {
		lisi.ws.close(1000, null);
		Bgchat.ws.disconnect();
	}

	Activity chat() throws Exception {
		// Chat with user 1002; UID, NAME and IMG are passed as intent extras.
		Activity chat = CircleJobsTest.open(ChatActivity.class, "UID", "1002", "NAME", "李四", "IMG", "http://www.mall.example/img/avatar-1002.png");
		AppHost.settle(1500);
		return chat;
	}

	@Test
	public void chatShowsHistorySendsAndReceives() throws Exception {
		MessageDB db = new MessageDB(app);
		// A stored message, so the screen has history to show on opening.
		db.addEntity(new ChatMsgEntity("0", "1002", "上次聊到这里", "2016-06-01 10:00:00", "1001"));
		db.close();
		Activity chat = chat();
		assertTrue(CircleJobsTest.shows(chat), CircleJobsTest.shows(chat).contains("上次聊到这里"));

		((EditText) chat.findViewById(R.id.chat_editmessage)).setText("你好，苹果还有吗");
		chat.findViewById(R.id.chat_send).performClick();
		JSONObject m = lisi.message();
		assertEquals("1001", m.getString("from"));
		assertEquals("你好，苹果还有吗", m.getString("msg"));

		lisi.say("1001", "还有十斤");
		AppHost.settle(1500);
		assertTrue(CircleJobsTest.shows(chat), CircleJobsTest.shows(chat).contains("还有十斤"));
		db = new MessageDB(app);
		// Three rows: the stored one, the one sent and the one received.
		assertEquals(3, db.findEntity("1002").size());
		db.close();
		UserDB users = new UserDB(app);
		MyConcern row = users.getOneUser("1002").get(0);
		users.close();
		// The one received message counts as unread, and it is also the last message.
		assertEquals("1", row.unreadmsgnum);
		assertEquals("还有十斤", row.lastmsg);
	}

	@Test
	public void chatSendsAPictureAndForwardsAText() throws Exception {
		Activity chat = chat();
		// Registers the test media provider so the scanned picture gets a content URI.
		Robolectric.setupContentProvider(PictureJobsTest.Media.class, MediaStore.AUTHORITY);
		chat.findViewById(R.id.chat_image).performClick();
		// the quick action's "相册", and the gallery answers a picture
		((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(MediaStore.scanFile(app.getContentResolver(), CircleJobsTest.picture())));
		AppHost.settle(3000);
		String msg = lisi.message().getString("msg");
		// A picture is sent as the prefix "img:" followed by the image URL.
		assertTrue(msg, msg.startsWith("img:http://push.imagehost.example/getimg?imgid="));
		// substring(4) strips "img:", and the image downloaded from that URL must decode.
		assertNotNull(android.graphics.BitmapFactory.decodeStream(new java.net.URL(msg.substring(4)).openStream()));
		ListView list = chat.findViewById(R.id.listview);
		list.getChildAt(list.getChildCount() - 1).findViewById(R.id.chat_content_img).performClick();
		// Tapping the sent picture opens it full size: the path ends with "&thumb=0".
		assertTrue(CircleJobsTest.next(chat, PictureDisplayActivity.class).getStringExtra("PIC_PATH").endsWith("&thumb=0"));
		// a pick that brings no picture sends nothing, not the last picture again
		int rows = list.getAdapter().getCount();
		// A result with no data must not add a row.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, null);
		AppHost.settle(3000);
		assertEquals(rows, list.getAdapter().getCount());

		// forward a copied text to one of my follows
		CircleJobsTest.open(MyConcernActivity.class, "TAG", "PERSONALCENTER");
		((ClipboardManager) app.getSystemService(Application.CLIPBOARD_SERVICE)).setText("明天见");
		// Forward is picked from the message's context menu and sends the text copied to the
		// clipboard.
		chat.onContextItemSelected(new RoboMenuItem(R.id.menu_retransmission));
		Activity forward = AppHost.open(CircleJobsTest.next(chat, RetransmissionActivity.class));
		ListView friends = forward.findViewById(R.id.retransmission_friend_list_main_listview);
		// Picks the first follow in the list, user 1002.
		friends.performItemClick(friends.getChildAt(0), 0, 0);
		CircleJobsTest.confirm();
		AppHost.settle(500);
		assertEquals("明天见", lisi.message().getString("msg"));
		// After forwarding, the chat with the chosen user is opened.
		Intent opened = CircleJobsTest.next(forward, ChatActivity.class);
		assertEquals("1002", opened.getStringExtra("UID"));
		// a picture that fails to upload (the server down) is not sent, and the screen says so
		shopserver.ShopServer.stop();
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(MediaStore.scanFile(app.getContentResolver(), CircleJobsTest.picture())));
		AppHost.settle(3000);
		// The upload fails with the server stopped, so the upload-failure text is toasted.
		assertEquals(app.getString(R.string.upload_fail), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}
