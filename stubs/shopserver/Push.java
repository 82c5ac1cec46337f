/*
 * Stand-in for the shop's push server (ws://…:8080 for logic.Bgchat's chat, ws://…:8800 for
 * MessageService): a user signs in with {"type":0,"token",...}; a chat message {"type":1,"from","to","msg"}
 * reaches the other user as type 3 (live) or type 2 (kept until {"type":8} asks, dropped on the
 * {"type":7,"mid"} receipt); "1" is the heartbeat, answered "1"; {"type":4} lists who is online.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;

public class Push extends WebSocketServer {

	/** Who is connected (uid → connections, on either port) and what waits for each user. */
	static final Map<String, Set<WebSocket>> online = new ConcurrentHashMap<String, Set<WebSocket>>();
	static final Map<String, List<JsonObject>> waiting = new ConcurrentHashMap<String, List<JsonObject>>();
	static final AtomicLong mids = new AtomicLong(1);
	final CountDownLatch ready = new CountDownLatch(1);

	Push(int port) {
		super(new InetSocketAddress("127.0.0.1", port));
		setReuseAddr(true);
	}

	@Override
	public void onStart() {
		ready.countDown();
	}

	@Override
	public void onOpen(WebSocket c, ClientHandshake h) {
	}

	@Override
	public void onClose(WebSocket c, int code, String reason, boolean remote) {
		String uid = c.getAttachment();
		if (uid != null && online.containsKey(uid))
			online.get(uid).remove(c);
	}

	@Override
	public void onError(WebSocket c, Exception e) {
		if (c == null)
			ready.countDown();
	}

	@Override
	public void onMessage(WebSocket c, String text) {
		if (text.trim().equals("1")) {
			c.send("1");
			return;
		}
		JsonObject m;
		try {
			m = JsonParser.parseString(text).getAsJsonObject();
		} catch (Exception e) {
			return;
		}
		String uid = c.getAttachment();
		int type = m.has("type") ? m.get("type").getAsInt() : -1;
		if (type == 0) {
			JsonObject u = Store.userByToken(Store.s(m, "token"));
			if (u == null) {
				c.close(1008, "log in first");
				return;
			}
			uid = Store.s(u, "uid");
			c.setAttachment(uid);
			online.computeIfAbsent(uid, k -> new CopyOnWriteArraySet<WebSocket>()).add(c);
			c.send(Store.o("type", 1, "payload", Store.o("uid", uid, "nickname", Store.s(u, "nickname"), "logo", Store.s(u, "logo"))).toString());
		} else if (uid == null) {
			return;
		} else if (type == 8) {
			List<JsonObject> l = box(uid);
			synchronized (l) {
				for (Iterator<JsonObject> it = l.iterator(); it.hasNext();) {
					JsonObject w = it.next().deepCopy();
					w.addProperty("type", 2);
					c.send(w.toString());
					if (Store.s(w.getAsJsonObject("payload"), "from").startsWith("00000000-"))
						it.remove();
				}
			}
		} else if (type == 7) {
			List<JsonObject> l = box(uid);
			synchronized (l) {
				for (Iterator<JsonObject> it = l.iterator(); it.hasNext();)
					if (Store.s(it.next(), "mid").equals(Store.s(m, "mid")))
						it.remove();
			}
		} else if (type == 4) {
			JsonArray li = new JsonArray();
			for (Map.Entry<String, Set<WebSocket>> e : online.entrySet())
				if (!e.getValue().isEmpty()) {
					JsonObject u = Store.user(e.getKey());
					li.add(Store.arr(e.getKey(), u == null ? "" : Store.s(u, "nickname")));
				}
			c.send(Store.o("type", 4, "onlineli", li).toString());
		} else if (type == 1 || type == 2) {
			send(uid, Store.s(m, "to"), Store.s(m, "msg"));
		}
	}

	/** Passes a message from one user (or a system sender id) to another, now if online, else later. */
	static void send(String from, String to, String msg) {
		JsonObject u = Store.user(from);
		JsonObject w = Store.o("type", 3, "mid", String.valueOf(mids.getAndIncrement()), "payload",
				Store.o("from", from, "to", to, "msg", msg, "msgtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
						"fromimgurl", u == null ? "" : Store.s(u, "logo"), "fromname", u == null ? "" : Store.s(u, "nickname")));
		List<JsonObject> l = box(to);
		synchronized (l) {
			l.add(w);
		}
		Set<WebSocket> cs = online.get(to);
		if (cs != null)
			for (WebSocket c : cs)
				c.send(w.toString());
		if (cs != null && !cs.isEmpty() && from.startsWith("00000000-"))
			synchronized (l) {
				l.remove(w);
			}
	}

	static List<JsonObject> box(String uid) {
		return waiting.computeIfAbsent(uid, k -> new ArrayList<JsonObject>());
	}
}
