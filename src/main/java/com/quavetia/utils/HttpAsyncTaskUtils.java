package com.quavetia.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Http 异步连接
 * 使用范例：
 *     HttpAsyncTaskUtils atu = new HttpAsyncTaskUtils();
 *	   atu.request_post(URl, map, new ConnectionsCallback() {	
 *			@Override
 *			public void callBack(int code, String api, String content) {
 *				
 *			}
 *		});
 *
 */
public class HttpAsyncTaskUtils {
	private static String TAG ="AsyncTaskUtils";
	/**
	 * All requests made through one instance share this request object; each task reads the
	 * response from it in doInBackground, right after its own call returns.
	 */
	private HttpPostRequest httpPostRequest = new HttpPostRequest();
	private Handler handler;
	private String key = "";
	private String value = "";
	private Bitmap bitmap = null;
	public ConnectionsCallback mcallback;//回调监听;
	
	/**
	 * 请求接口方式1 ，不带文件
	 * @param	api 请求URL
	 * @param	map 请求参数列表
	 * @param	callback 回调监听，return到此页面
	 */
	public void request_post(String api, HashMap<String, String> map, ConnectionsCallback callback) {
		this.mcallback = callback;
		// The URL is passed as a one-element array because every task parameter is a String[];
		// tasks read it back as params[2][0].
		String[] url = { api };
		// Keys and values travel as two parallel arrays, and index i of each belongs to the same
		// map entry.
		new HttpPostTask().execute(getkey(map), getValue(map), url);// 启动新线程
	}

	/**
	 * 请求接口方式2 ，带文件参数；文件参数为空时按方式1请求
	 * @param	api 请求URL
	 * @param	map 请求参数列表
	 * @param	key 文件参数名
	 * @param	value 文件参数值
	 * @param	callback 回调监听，return到此页面
	 */
	public void requestByFile_post(String api, HashMap<String, String> map,  String key, String value, ConnectionsCallback callback) {
		this.mcallback = callback;
		String[] url = { api };
		// Stored on the instance because the file task takes key and value from it
		// instead of receiving them through execute.
		this.key = key;
		this.value = value;
		// A null or empty file name or value falls back to the plain request without a file.
		if(key!=null&&key.length()>0&&value!=null&&value.length()>0){
			new HttpPostByFileTask().execute(getkey(map), getValue(map), url);// 启动新线程
		}else{
			new HttpPostTask().execute(getkey(map), getValue(map), url);// 启动新线程
		}
	}
	
	/**
	 * 请求接口方式3 ，带文件参数；文件参数为空时按方式1请求
	 * @param	api 请求URL
	 * @param	map 请求参数列表
	 * @param	key 文件参数名
	 * @param	value 文件参数值
	 * @param	callback 回调监听，return到此页面
	 */
	public void requestFile_post(String api, HashMap<String, String> map,  String key, String value, ConnectionsCallback callback) {
		this.mcallback = callback;
		String[] url = { api };
		this.key = key;
		this.value = value;
		if(key!=null&&key.length()>0&&value!=null&&value.length()>0){
			new HttpPostFileTask().execute(getkey(map), getValue(map), url);// 启动新线程
		}else{
			new HttpPostTask().execute(getkey(map), getValue(map), url);// 启动新线程
		}
	}
	
	/**
	 * 请求接口方式4 ，带图片；图片为空时按方式1请求
	 * @param	api 请求URL
	 * @param	map 请求参数列表
	 * @param	key 图片参数名
	 * @param	bitmap 图片
	 * @param	callback 回调监听，return到此页面
	 */
	public void requestByBitmap_post(String api, HashMap<String, String> map,  String key, Bitmap bitmap,ConnectionsCallback callback) {
		this.mcallback = callback;
		String[] url = { api };
		this.key = key;
		this.bitmap = bitmap;
		// Needs a non-empty key and a non-null bitmap; otherwise the plain request is used.
		if(key!=null&&key.length()>0&& bitmap!=null){
			new HttpPostByBitmapTask().execute(getkey(map), getValue(map), url);// 启动新线程
		}else{
			new HttpPostTask().execute(getkey(map), getValue(map), url);// 启动新线程
		}
	}

	/**
	 *  抽象的线程通用类
	 * 
	 * @param 参数 <Params, Progress, Result> 
	 */
	abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	}

	/**
	 * 回调
	 */
	public static interface ConnectionsCallback {
		void callBack(int code, String api, String content);
	}

	/**
	 * 参数反解
	 */
	public static String[] getkey(Map<String, String> map) {
		// getValue walks the same key set, so keys[i] and values[i] pair up as long as the map is
		// unchanged between the two calls.
		Set<String> keySet = map.keySet();
		Iterator<String> it = keySet.iterator();
		List<String> list = new ArrayList<String>();
		while (it.hasNext()) {
			String key = it.next();
			list.add(key);
		}
		// An empty map gives a one-element array holding null, because toArray fills the length-1
		// array it is handed.
		return list.toArray(new String[1]);
	}

	/**
	 * value 
	 */
	public static String[] getValue(Map<String, String> map) {
		Set<String> keySet = map.keySet();
		Iterator<String> it = keySet.iterator();
		List<String> list = new ArrayList<String>();
		while (it.hasNext()) {
			String key = it.next();
			list.add(map.get(key));
		}
		return list.toArray(new String[1]);
	}

	/***
	 * 建立一个Handler,把结果交给回调
	 */
	private static Handler getHandler(final String api, final ConnectionsCallback callBack) {
		// Created in onPostExecute, so the Handler binds to the main thread's looper and the
		// callback runs there on a later message.
		return new Handler() {
			public void handleMessage(Message msg) {
				try {
					// A callback exception is caught and printed so it cannot escape
					// handleMessage; the log line is then skipped.
					callBack.callBack(msg.what, api, msg.obj.toString());
					Log.i(TAG, msg.what+"------"+api+"------"+msg.obj.toString()+"");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * 不带文件POST请求
	 */
	class HttpPostTask extends AsyncTask<String[], Integer, Integer> {
		String url = "";
		String webContext = "";
		final ConnectionsCallback taskCallback = mcallback;

		@Override
		protected Integer doInBackground(String[]... params) {
			// Saved for onPostExecute, which runs only after this method returns.
			url = params[2][0];
			Integer code = httpPostRequest.requestHttp(params[2][0], params[0], params[1]);
			webContext = httpPostRequest.getWebContext();
			return code;
		}

		@Override
		protected void onPostExecute(Integer result) {
			handler = getHandler(url, taskCallback);
			Message msg = new Message();
			msg.what = result;
			// Only code 1 counts as success. Any other code still reaches the callback with that
			// code and empty content, never null.
			if (result == HttpPostRequest.SUCCESS) {
				msg.obj = webContext;
				handler.sendMessage(msg);
			} else {
				msg.obj = "";
				handler.sendMessage(msg);
			}
			super.onPostExecute(result);
		}
	};

	/**
	 * 带文件参数POST请求
	 */
	class HttpPostByFileTask extends AsyncTask<String[], Integer, Integer> {
		String url = "";
		String webContext = "";
		final ConnectionsCallback taskCallback = mcallback;
		final String fileKey = key;
		final String fileValue = value;

		@Override
		protected Integer doInBackground(String[]... params) {
			url = params[2][0];
			Integer code = httpPostRequest.requestHttpByFile(params[2][0], params[0], params[1], fileKey, fileValue);
			webContext = httpPostRequest.getWebContext();
			return code;
		}

		@Override
		protected void onPostExecute(Integer result) {
			handler = getHandler(url, taskCallback);
			Message msg = new Message();
			msg.what = result;
			if (result == HttpPostRequest.SUCCESS) {
				msg.obj = webContext;
				handler.sendMessage(msg);
			} else {
				msg.obj = "";
				handler.sendMessage(msg);
			}
			super.onPostExecute(result);
		}
	};

	/**
	 * 带文件参数POST请求
	 */
	class HttpPostFileTask extends AsyncTask<String[], Integer, Integer> {
		String url = "";
		String webContext = "";
		final ConnectionsCallback taskCallback = mcallback;
		final String fileKey = key;
		final String fileValue = value;

		@Override
		protected Integer doInBackground(String[]... params) {
			url = params[2][0];
			Integer code = httpPostRequest.requestHttpFile(params[2][0], params[0], params[1], fileKey, fileValue);
			webContext = httpPostRequest.getWebContext();
			return code;
		}

		@Override
		protected void onPostExecute(Integer result) {
			handler = getHandler(url, taskCallback);
			Message msg = new Message();
			msg.what = result;
			if (result == HttpPostRequest.SUCCESS) {
				msg.obj = webContext;
				handler.sendMessage(msg);
			} else {
				msg.obj = "";
				handler.sendMessage(msg);
			}
			super.onPostExecute(result);
		}
	};

	/**
	 * 带图片POST请求
	 */
	class HttpPostByBitmapTask extends AsyncTask<String[], Integer, Integer> {
		String url = "";
		String webContext = "";
		final ConnectionsCallback taskCallback = mcallback;
		final String fileKey = key;
		final Bitmap fileBitmap = bitmap;

		@Override
		protected Integer doInBackground(String[]... params) {
			url = params[2][0];
			Integer code = httpPostRequest.requestHttpByBitmap(params[2][0], params[0], params[1], fileKey, fileBitmap);
			webContext = httpPostRequest.getWebContext();
			return code;
		}

		@Override
		protected void onPostExecute(Integer result) {
			handler = getHandler(url, taskCallback);
			Message msg = new Message();
			msg.what = result;
			if (result == HttpPostRequest.SUCCESS) {
				msg.obj = webContext;
				handler.sendMessage(msg);
			} else {
				msg.obj = "";
				handler.sendMessage(msg);
			}
			super.onPostExecute(result);
		}
	};

}
