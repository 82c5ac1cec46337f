/*
 * Builds POST bodies from parallel key and value arrays, either as a URL-encoded form or as
 * multipart with a file or a JPEG image, and sends them through HttpHelper.execute in send. On
 * every outcome, send stores the reply text in webContext. It maps HTTP 200 to SUCCESS and
 * HttpHelper's timeout and network-error codes to TIMEOUT and NET_ERROR, and returns any other
 * status unchanged. Read getWebContext after a call, on the same instance.
 */
package com.quavetia.utils;

import android.graphics.Bitmap;

import cn.prirotia.shen.commercial.affairs.http.HttpHelper;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 表单 POST。实例方法返回结果码（1 成功，NET_ERROR、TIMEOUT 或 HTTP 状态码），
 * 应答正文留在实例上，由 getWebContext 读取。
 */
public class HttpPostRequest {
	public static final int SUCCESS = 1;
	public static final int NET_ERROR = 0;
	public static final int TIMEOUT = 2;
	private static final ContentType TEXT = ContentType.create("text/plain", Charset.forName("UTF-8"));

	private String webContext = "";

	/** 成功返回正文，失败返回 "false" */
	public static String requestHttps(String url, String[] keys, String[] values) {
		HttpPostRequest request = new HttpPostRequest();
		return request.requestHttp(url, keys, values) == SUCCESS ? request.getWebContext() : "false";
	}

	public int requestHttp(String url, String[] keys, String[] values) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// values must be at least as long as keys; a pair with a null key is dropped, but a null
		// value is kept.
		for (int i = 0; i < keys.length; i++) {
			// 空 map 解出的键为 null
			if (keys[i] != null) {
				params.add(new BasicNameValuePair(keys[i], values[i]));
			}
		}
		try {
			return send(url, new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Reached only if UTF-8 is not supported; it is reported as a network error.
			webContext = "";
			return NET_ERROR;
		}
	}

	/** 表单加上本地文件：key 为字段名，value 为文件路径 */
	public int requestHttpByFile(String url, String[] keys, String[] values, String key, String value) {
		MultipartEntityBuilder builder = form(keys, values);
		builder.addBinaryBody(key, new File(value));
		return send(url, builder.build());
	}

	public int requestHttpFile(String url, String[] keys, String[] values, String key, String value) {
		return requestHttpByFile(url, keys, values, key, value);
	}

	/** 表单加上图片（JPEG） */
	public int requestHttpByBitmap(String url, String[] keys, String[] values, String key, Bitmap bitmap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// JPEG quality is 90, and the part's file name is the field name plus ".jpg", so the field
		// avatar sends avatar.jpg.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
		MultipartEntityBuilder builder = form(keys, values);
		builder.addBinaryBody(key, bos.toByteArray(), ContentType.create("image/jpeg"), key + ".jpg");
		return send(url, builder.build());
	}

	public String getWebContext() {
		return webContext;
	}

	private MultipartEntityBuilder form(String[] keys, String[] values) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		for (int i = 0; i < keys.length; i++) {
			// Unlike in requestHttp, a pair is skipped here when either its key or its value is
			// null.
			if (keys[i] != null && values[i] != null) {
				builder.addTextBody(keys[i], values[i], TEXT);
			}
		}
		return builder;
	}

	private int send(String url, HttpEntity entity) {
		HttpHelper.HttpResult r = HttpHelper.execute(url, entity);
		webContext = r.getString();
		if (r.getCode() == HttpURLConnection.HTTP_OK) {
			return SUCCESS;
		} else if (r.getCode() == HttpHelper.TIMEOUT) {
			return TIMEOUT;
		} else if (r.getCode() == HttpHelper.NET_ERROR) {
			return NET_ERROR;
		}
		// For example, a 404 reply returns 404, which Http_Status_Tips turns into the parameter
		// message.
		return r.getCode();
	}
}
