/*
 * Saves an image from a URL into the shared Pictures folder under a name built from the current
 * milliseconds, reporting success as a boolean.
 */
package cn.prirotia.shen.commercial.affairs.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 把图片下载到相册目录 */
public class Download {

	/** 成功返回 true；须在子线程调用 */
	public boolean downpic(String url) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// Fails early when the folder is missing and cannot be created.
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Any status other than 200 returns false before the file is opened, so nothing is
			// left on disk.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = null;
			try {
				out = new FileOutputStream(file);
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				// Nested finally closes the output first and still closes the input if that close
				// throws.
				try {
					if (out != null) {
						out.close();
					}
				} finally {
					in.close();
				}
			}
			return true;
		} catch (IOException e) {
			// Removes a partly written file on any I/O error, including a read that times out
			// after 15 seconds.
			file.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
