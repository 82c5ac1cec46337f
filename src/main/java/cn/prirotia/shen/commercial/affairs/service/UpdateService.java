/*
 * A start command is ignored while a download runs. Otherwise a worker thread builds the apk URL
 * from a string resource and streams the file to external storage, updating one notification with
 * the percentage. When it finishes, it shows a tap-to-install notification and opens the
 * installer. On failure it deletes the partial apk and shows a failure notice. Either way the
 * worker clears the flag and stops the service.
 */
package cn.prirotia.shen.commercial.affairs.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import cn.prirotia.shen.commercial.affairs.util.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 下载新版本apk:服务器上的 app/download/应用名.apk,存到存储卡的 app/download/ 下,
 * 通知栏显示进度,下载完成后打开安装界面
 */
public class UpdateService extends Service {
	/**
	 * Progress, completion and failure all reuse this id, so each update replaces the previous
	 * notification.
	 */
	private static final int NOTIFY_ID = 0x7f0a0001;
	private static final String DOWNLOAD_PATH = "app/download/";
	private NotificationManager notificationManager;
	private boolean downloading = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 正在下载时不重复下载
		if (downloading) {
			return START_NOT_STICKY;
		}
		int titleId = intent == null ? 0 : intent.getIntExtra("titleId", 0);
		// One resource string names both the local apk and the file requested from the server.
		final String title = getString(titleId);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		downloading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				File dir = new File(Environment.getExternalStorageDirectory(), DOWNLOAD_PATH);
				File apk = new File(dir, title + ".apk");
				try {
					dir.mkdirs();
					// Example: the title "My App" becomes "My%20App", because URLEncoder writes
					// spaces as "+" and the URL path needs "%20".
					String url = Constants.NEW_REALM_NAME + "/" + DOWNLOAD_PATH
							+ URLEncoder.encode(title, "UTF-8").replace("+", "%20") + ".apk";
					download(url, apk, title);
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Progress 0 shows no bar. The pending intent opens the installer and lets a
					// tap dismiss the notice.
					showNotification(title, "下载完成,点击安装", 0, PendingIntent.getActivity(UpdateService.this, 0, install, 0));
					startActivity(install);
				} catch (Exception e) {
					Log.e("UpdateService", "download failed: " + e);
					// Removes any partly written apk so no truncated installer is left on storage.
					if (apk.exists()) {
						apk.delete();
					}
					showNotification(title, "下载失败", 0, null);
				}
				downloading = false;
				stopSelf();
			}
		}).start();
		return START_NOT_STICKY;
	}

	private void download(String url, File dest, String title) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			// -1 when the server sends no length, in which case percent stays 0 and no bar is
			// drawn.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(dest);
			try {
				byte[] buf = new byte[8192];
				long done = 0;
				// Starting at -1 makes the first chunk post a notification.
				int lastPercent = -1;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					// Example: 3,000,000 of 12,000,000 bytes gives 25. Using long keeps done*100
					// from overflowing.
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					// 每变化1%刷新一次通知
					if (percent != lastPercent) {
						lastPercent = percent;
						showNotification(title, "正在下载 " + percent + "%", percent, null);
					}
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	// progress>0 时显示进度条
	private void showNotification(String title, String text, int progress, PendingIntent pi) {
		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(title)
				.setContentText(text)
				.setAutoCancel(pi != null);
		if (progress > 0) {
			builder.setProgress(100, progress, false);
		}
		if (pi != null) {
			builder.setContentIntent(pi);
		}
		notificationManager.notify(NOTIFY_ID, builder.build());
	}
}
