/*
 * Wraps one okhttp WebSocket connection and tracks whether it is open in a volatile flag, written
 * on okhttp's callback thread and read by callers. connect must be called before send or close has
 * any effect. On open, the login JSON from Configs is the first frame sent. Incoming text other
 * than the heartbeat is parsed, and only types 2 and 3 go on, to the handler and, depending on the
 * chat connection's flag in Configs, as a broadcast.
 */
package cn.prirotia.shen.commercial.affairs;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.prirotia.shen.commercial.affairs.logic.Configs;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocketListener;

/**
 * 到推送服务器的一条连接,由 WebSocketFactory 创建,收发交给 okhttp3 的 WebSocket。
 * 连上后先发登录信息(type 0,带 token 与 uid);"1"为心跳,服务器原样回"1";
 * 推送为 type 2/3(带 mid 与 payload);聊天连接(Bgchat)没连上时
 * 以 cn.prirotia.shen.commercial.affairs.shen.message 广播(extra "backmsg")发给应用。
 */
public class WebSocket {
	static final int PUSH_MESSAGE = 300;
	private static final String ACTION_MESSAGE = "cn.prirotia.shen.commercial.affairs.shen.message";
	/**
	 * Set true only in onOpen; cleared on closing, closed, failure or close(). While it is false,
	 * send drops its text.
	 */
	public volatile boolean isconnected = false;
	private final Handler handler;
	private final Context context;
	private okhttp3.WebSocket ws;

	WebSocket(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	void connect(OkHttpClient client, String url) {
		Request request = new Request.Builder().url(url).build();
		ws = client.newWebSocket(request, new WebSocketListener() {
			@Override
			public void onOpen(okhttp3.WebSocket webSocket, Response response) {
				isconnected = true;
				// Null means no login data, in which case the connection stays open without a
				// login frame.
				JSONObject login = Configs.getLoginJSONObject();
				if (login != null) {
					webSocket.send(login.toString());
				}
				Log.v("WebSocket", "onOpen");
			}

			@Override
			public void onMessage(okhttp3.WebSocket webSocket, String text) {
				if ("1".equals(text)) {
					return;
				}
				receive(text);
			}

			@Override
			public void onClosing(okhttp3.WebSocket webSocket, int code, String reason) {
				isconnected = false;
				// Answering the server's close with code 1000 (normal closure) completes the close
				// handshake, so onClosed follows.
				webSocket.close(1000, null);
			}

			@Override
			public void onClosed(okhttp3.WebSocket webSocket, int code, String reason) {
				isconnected = false;
			}

			@Override
			public void onFailure(okhttp3.WebSocket webSocket, Throwable t, Response response) {
				isconnected = false;
				Log.e("WebSocket", "connection lost: " + t);
			}
		});
	}

	// 推送(type 2/3):交给 handler;聊天连接(Bgchat)未连上时由这里广播给应用。
	// 不回执(type 7):消息留在服务器上,由 Bgchat 取回并存入聊天记录
	private void receive(String text) {
		int type;
		try {
			// optInt falls back to -1 when "type" is missing or not numeric, so such messages are
			// dropped by the check below. Text that is not a JSON object throws and is only
			// logged.
			type = new JSONObject(text).optInt("type", -1);
		} catch (Exception e) {
			Log.e("WebSocket", "not a push message: " + text);
			return;
		}
		if (type != 2 && type != 3) {
			return;
		}
		if (handler != null) {
			Message message = Message.obtain();
			message.what = PUSH_MESSAGE;
			message.obj = text;
			handler.sendMessage(message);
		}
		// Checked for each message. With a handler set and the chat connection down, the same push
		// goes both to the handler and out as a broadcast.
		if (!Configs.sharedConfigs().isconnected) {
			Intent intent = new Intent(ACTION_MESSAGE);
			intent.putExtra("backmsg", text);
			context.sendBroadcast(intent);
		}
	}

	public void send(String text) {
		if (ws != null && isconnected) {
			ws.send(text);
		}
	}

	/**
	 * Clearing the flag first makes send a no-op at once, before okhttp reports onClosing or
	 * onClosed.
	 */
	public void close() {
		isconnected = false;
		if (ws != null) {
			ws.close(1000, null);
		}
	}
}
