/*
 * Each request builds a body (none for GET, a form, or multipart), hands it to HttpHelper.execute
 * and passes the reply through result, which keeps the body only for status 200. Each method
 * returns only after HttpHelper.execute has returned.
 */
package cn.prirotia.shen.commercial.affairs.util;

import android.graphics.Bitmap;

import cn.prirotia.shen.commercial.affairs.http.HttpHelper;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.List;

/**
 * 同步 HTTP 请求，须在子线程调用。返回应答正文，失败（连不上、非 200）返回空串。
 * 上传的文件或图片放在 multipart 的 file 字段。
 */
public class httptool {
	/**
	 * Text parts are sent as UTF-8 plain text so non-ASCII form values keep their characters.
	 */
	private static final ContentType TEXT = ContentType.create("text/plain", Charset.forName("UTF-8"));

	public static String doGet(String url) {
		return result(HttpHelper.execute(url, null));
	}

	public static String getresult(String url) {
		return doGet(url);
	}

	/** params 为已拼好的 a=1&b=2 */
	public static String doPost(String url, String params) {
		// params goes into the body unchanged, so its values must already be URL-encoded.
		StringEntity entity = new StringEntity(params,
				ContentType.create("application/x-www-form-urlencoded", Charset.forName("UTF-8")));
		return result(HttpHelper.execute(url, entity));
	}

	public static String sendPostRequest(String url, List<NameValuePair> params) {
		try {
			return result(HttpHelper.execute(url, new UrlEncodedFormEntity(params, "UTF-8")));
		} catch (UnsupportedEncodingException e) {
			// Only reached if UTF-8 were unsupported, which the Java platform rules out.
			return "";
		}
	}

	/** 表单字段加上本地文件 */
	public static String uploadRequest(String url, List<NameValuePair> params, String filePath) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		for (NameValuePair p : params) {
			builder.addTextBody(p.getName(), p.getValue(), TEXT);
		}
		// The text parts come before the file part in the body.
		builder.addBinaryBody("file", new File(filePath));
		return result(HttpHelper.execute(url, builder.build()));
	}

	/** 图片按 JPEG 上传 */
	public static String uploadbitmap(String url, Bitmap bitmap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Quality 90 of 100; the whole JPEG is held in memory before it is sent under the file
		// name image.jpg.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
		HttpEntity entity = MultipartEntityBuilder.create()
				.addBinaryBody("file", bos.toByteArray(), ContentType.create("image/jpeg"), "image.jpg").build();
		return result(HttpHelper.execute(url, entity));
	}

	private static String result(HttpHelper.HttpResult r) {
		// Any other status, such as 204 or 404, gives "" just like a failed connection.
		return r.getCode() == HttpURLConnection.HTTP_OK ? r.getString() : "";
	}
}
