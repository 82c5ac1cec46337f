/*
 * Sends one request through HttpURLConnection and turns I/O failures into an HttpResult instead of
 * throwing. The result holds the status code and body, or TIMEOUT or NET_ERROR with an empty body.
 * The URL is percent-encoded by encodeUrl before the connection opens. A non-null entity switches
 * the request to POST and is written with its own content type. postImage only builds a
 * single-part multipart entity and passes it to execute.
 */
package cn.prirotia.shen.commercial.affairs.http;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/** HTTP 请求：不带实体为 GET，带实体为 POST；结果带状态码 */
public class HttpHelper {
	/** 连不上服务器 */
	public static final int NET_ERROR = -1;
	/** 连接或读取超时 */
	public static final int TIMEOUT = -2;
	/**
	 * Used for both connect and read timeouts: up to 15 s to connect, then up to 15 s between
	 * reads.
	 */
	private static final int TIMEOUT_MS = 15000;

	public static class HttpResult {
		private final int code;
		private final String content;

		HttpResult(int code, String content) {
			this.code = code;
			this.content = content;
		}

		/** HTTP 状态码，或 NET_ERROR / TIMEOUT */
		public int getCode() {
			return code;
		}

		/** 应答正文，失败时为空串 */
		public String getString() {
			return content;
		}
	}

	/** 以 multipart 上传图片，字段名 file */
	public static HttpResult postImage(String url, byte[] image) {
		HttpEntity entity = MultipartEntityBuilder.create()
				.addBinaryBody("file", image, ContentType.create("image/jpeg"), "image.jpg").build();
		return execute(url, entity);
	}

	public static HttpResult execute(String url, HttpEntity entity) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			if (entity != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				// The content type, including any multipart boundary, comes from the entity, so
				// header and body agree.
				conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
				OutputStream out = conn.getOutputStream();
				entity.writeTo(out);
				out.close();
			}
			int code = conn.getResponseCode();
			// For 4xx/5xx statuses HttpURLConnection throws from getInputStream, so the error
			// stream is read instead. It can be null when there is no body, which gives "".
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			return new HttpResult(code, in == null ? "" : read(in));
		} catch (SocketTimeoutException e) {
			return new HttpResult(TIMEOUT, "");
		} catch (IOException e) {
			return new HttpResult(NET_ERROR, "");
		} finally {
			// Runs on every path, including the returns above.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 地址里的空格、中文等按 UTF-8 转成 %XX，已有的转义和分隔符不动 */
	static String encodeUrl(String url) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			// Printable ASCII other than the listed characters passes unchanged, so '%', '/', '?'
			// and '&' keep their meaning.
			if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
				sb.append(c);
				continue;
			}
			// A surrogate pair is encoded together as one code point, so an emoji's two chars
			// become four %XX bytes. A space becomes %20, and '中' becomes %E4%B8%AD.
			int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
			try {
				for (byte b : url.substring(i, end).getBytes("UTF-8")) {
					sb.append('%').append(String.format("%02X", b & 0xff));
				}
			} catch (IOException e) {
				sb.append(c);
			}
			// Skips the low surrogate already consumed; the loop's i++ then moves past it.
			i = end - 1;
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		in.close();
		// Decodes the body as UTF-8 whatever charset the response declares.
		return bos.toString("UTF-8");
	}
}
