/*
 * Builds one OkHttpClient and passes it to every WebSocket it creates, so all connections from one
 * factory share the same client settings. The application context is kept when available, so
 * sockets do not hold on to an activity.
 */
package cn.prirotia.shen.commercial.affairs;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 推送长连接的工厂(MessageService、AlarmService):
 * getInstance(url) 建立一条到推送服务器的 WebSocket 连接。
 * 收到的推送交给 handler(不为 null 时,what 为 WebSocket.PUSH_MESSAGE),并以广播发给应用。
 */
public class WebSocketFactory {
	private final Handler handler;
	private final Context context;
	private final OkHttpClient client;

	public WebSocketFactory(Handler handler, Context context) {
		this.handler = handler;
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// A read timeout of 0 disables it, so an idle long-lived connection is not dropped while
		// waiting for pushes. Connecting still fails after 15 seconds.
		this.client = new OkHttpClient.Builder()
				.connectTimeout(15, TimeUnit.SECONDS)
				.readTimeout(0, TimeUnit.MILLISECONDS)
				.build();
	}

	/**
	 * Each call opens a new connection; closing earlier ones is up to the caller.
	 */
	public WebSocket getInstance(String url) {
		WebSocket socket = new WebSocket(handler, context);
		socket.connect(client, url);
		return socket;
	}
}
