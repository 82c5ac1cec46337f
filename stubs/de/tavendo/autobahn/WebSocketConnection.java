package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocketListener;

/**
 * Replacement for the Autobahn WebSocket client, written from this project's callers: the
 * connection is OkHttp's WebSocket, and the handler's events are posted to the main thread.
 */
public class WebSocketConnection implements WebSocket {

	private static final int CLOSE_NORMAL = 1000, CLOSE_ABNORMAL = 1006;

	private final OkHttpClient mClient = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private Request mRequest;
	private WebSocketConnectionHandler mHandler;
	// The connection being opened or open; null when closed.
	private okhttp3.WebSocket mSocket;
	private boolean mOpen;

	@Override
	public synchronized void connect(String wsUri, WebSocketConnectionHandler handler) throws WebSocketException {
		if (mSocket != null) {
			throw new WebSocketException("already connected");
		}
		try {
			mRequest = new Request.Builder().url(wsUri).build();
		} catch (IllegalArgumentException e) {
			throw new WebSocketException("invalid uri: " + wsUri);
		}
		mHandler = handler;
		mSocket = mClient.newWebSocket(mRequest, new Listener());
	}

	@Override
	public synchronized void reconnect() {
		if (mSocket == null && mRequest != null) {
			mSocket = mClient.newWebSocket(mRequest, new Listener());
		}
	}

	@Override
	public synchronized void disconnect() {
		if (mSocket != null) {
			mSocket.close(CLOSE_NORMAL, null);
			closed(mSocket, CLOSE_NORMAL, "disconnected");
		}
	}

	@Override
	public synchronized boolean isConnected() {
		return mOpen;
	}

	/** Sent once the connection is open; dropped when there is none. */
	@Override
	public synchronized void sendTextMessage(String payload) {
		if (mSocket != null) {
			mSocket.send(payload);
		}
	}

	/** Marks socket closed and tells the handler, unless socket is no longer the connection. */
	private synchronized void closed(okhttp3.WebSocket socket, final int code, final String reason) {
		if (socket != mSocket) {
			return;
		}
		final WebSocketConnectionHandler handler = mHandler;
		mSocket = null;
		mOpen = false;
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				handler.onClose(code, reason);
			}
		});
	}

	/** OkHttp's events of one connection, on OkHttp's threads. */
	private class Listener extends WebSocketListener {

		@Override
		public void onOpen(okhttp3.WebSocket socket, Response response) {
			final WebSocketConnectionHandler handler;
			synchronized (WebSocketConnection.this) {
				if (socket != mSocket) {
					return;
				}
				mOpen = true;
				handler = mHandler;
			}
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					handler.onOpen();
				}
			});
		}

		@Override
		public void onMessage(okhttp3.WebSocket socket, final String text) {
			final WebSocketConnectionHandler handler;
			synchronized (WebSocketConnection.this) {
				if (socket != mSocket) {
					return;
				}
				handler = mHandler;
			}
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					handler.onTextMessage(text);
				}
			});
		}

		@Override
		public void onClosing(okhttp3.WebSocket socket, int code, String reason) {
			socket.close(CLOSE_NORMAL, null);
			closed(socket, code, reason);
		}

		@Override
		public void onFailure(okhttp3.WebSocket socket, Throwable t, Response response) {
			closed(socket, CLOSE_ABNORMAL, String.valueOf(t));
		}
	}
}
