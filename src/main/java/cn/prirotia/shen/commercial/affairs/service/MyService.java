/*
 * Each start command runs a new thread that downloads the given URL into files/bugfix. It then
 * calls stopSelf with that start's id, so the service keeps running while a later start is still
 * pending.
 */
package cn.prirotia.shen.commercial.affairs.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载修复包:启动页发现新的buildversion时以"Url"传入bugfixurl,
 * 下载到 files/bugfix/ 下(文件名取url的最后一段),完成后自行停止
 */
public class MyService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String url = intent == null ? null : intent.getStringExtra("Url");
		if (url == null || url.length() == 0) {
			stopSelf(startId);
			// Not sticky, so the system will not restart the service with a null intent after
			// killing it.
			return START_NOT_STICKY;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File dir = new File(getFilesDir(), "bugfix");
					dir.mkdirs();
					download(url, new File(dir, fileName(url)));
				} catch (Exception e) {
					Log.e("MyService", "download " + url + " failed: " + e);
				}
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	// url最后一段作文件名,去掉参数
	static String fileName(String url) {
		// The query is cut off and the last path segment kept. Example: "a/b/fix.jar?v=2" gives
		// "fix.jar", and a path ending in "/" gives "bugfix".
		String path = url;
		int q = path.indexOf('?');
		if (q >= 0) {
			path = path.substring(0, q);
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		return name.length() == 0 ? "bugfix" : name;
	}

	// 先写临时文件,下载完整后再改名
	static void download(String url, File dest) throws Exception {
		// A non-200 reply throws before any file is created.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			// The copy goes to dest plus ".tmp" and is only renamed once fully read, so dest is
			// not left half-written.
			File tmp = new File(dest.getPath() + ".tmp");
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			// The old file is removed first, because renameTo may fail when the target exists.
			if (dest.exists()) {
				dest.delete();
			}
			if (!tmp.renameTo(dest)) {
				throw new Exception("rename " + tmp);
			}
		} finally {
			conn.disconnect();
		}
	}
}
