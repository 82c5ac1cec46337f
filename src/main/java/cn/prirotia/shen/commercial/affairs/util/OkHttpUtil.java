/*
 * Holds one lazily created OkHttpClient with 15 second connect and read timeouts, shared by all
 * callers through getInstance. The asynchronous get runs on OkHttp's dispatcher threads, reads the
 * whole body there, then posts onResponse or onError to a Handler on the main looper. get1 makes
 * the same request on the calling thread and reports errors as IOException.
 */
package cn.prirotia.shen.commercial.affairs.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** OkHttp 封装：异步 get 的结果在主线程回调，get1 为同步请求 */
public class OkHttpUtil {
	private static OkHttpUtil instance;
	private final OkHttpClient client;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private OkHttpUtil() {
		client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
				.readTimeout(15, TimeUnit.SECONDS).build();
	}

	public static synchronized OkHttpUtil getInstance() {
		if (instance == null) {
			instance = new OkHttpUtil();
		}
		return instance;
	}

	/** 同步 GET，须在子线程调用；非 2xx 抛出 IOException */
	public String get1(String url) throws IOException {
		// execute blocks until the response headers arrive, so calling it on the main thread would
		// freeze the UI.
		Response response = client.newCall(new Request.Builder().url(url).build()).execute();
		try {
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code());
			}
			// string reads the whole body into memory and can be called only once per response.
			return response.body().string();
		} finally {
			// Releases the connection even when the status check throws.
			response.close();
		}
	}

	public void get(String url, final ResultCallback callback) {
		final Request request = new Request.Builder().url(url).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				sendError(callback, request, e);
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					if (!response.isSuccessful()) {
						sendError(callback, request, new IOException("HTTP " + response.code()));
						return;
					}
					// Read on the worker thread, because reading the body is network I/O and must
					// finish before the response is closed.
					final String body = response.body().string();
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(body);
						}
					});
				} catch (IOException e) {
					sendError(callback, request, e);
				} finally {
					// On the non-2xx path the body is never read, so this close is what frees the
					// connection.
					response.close();
				}
			}
		});
	}

	private void sendError(final ResultCallback callback, final Request request, final Exception e) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(request, e);
			}
		});
	}

	/** 回调都在主线程执行 */
	public static abstract class ResultCallback {
		public abstract void onError(Request request, Exception e);

		public abstract void onResponse(String response);
	}
}
