/*
 * Wraps org.json parsing and lookup so callers get a fallback value instead of a checked
 * exception: null for objects and arrays, -1 for int and double, the text "-1" for strings, and 0
 * for parseInt. The getters that take text first parse it with getJsonObject and return the same
 * fallback when that gives null. The list converters turn a JSON array of objects into a list of
 * maps whose values are each field's toString form. The postJson builders go the other way,
 * filling a JSONObject through putObject and putArray with keys and values taken from Utils.
 */
package com.quavetia.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tool {

	/**
	 * Text that is not a valid JSON object gives null after the stack trace is printed.
	 */
	public static JSONObject getJsonObject(String json) {
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static JSONArray getJsonArray(String json) {
		try {
			return new JSONArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Null when the text doesn't parse, or when keyName is missing or holds something other than
	 * an array.
	 */
	public static JSONArray getJsonArray(String json,String keyName) {
		try {
			JSONObject object = getJsonObject(json);
			if (object == null) return null;
			return object.getJSONArray(keyName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * object is used as given; a missing key or a non-array value gives null.
	 */
	public static JSONArray getJsonArray(JSONObject object,String keyName) {
		try {
			return object.getJSONArray(keyName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * -1 is both the failure marker and a legal value, so a stored -1 can't be told apart from a
	 * missing key.
	 */
	public static int getInt(String json, String keyName) {
		int value = -1;
		try {
			JSONObject obj = getJsonObject(json);
			if (obj == null) return -1;
			// org.json's getInt also accepts a number held as text and truncates, so "5" gives 5
			// and 5.9 gives 5.
			value = obj.getInt(keyName);
		} catch (JSONException e) {
			value = -1;
			e.printStackTrace();
		}
		return value;

	}
	
	public static double getDouble(String json, String keyName) {
		double value = -1;
		try {
			JSONObject obj = getJsonObject(json);
			if (obj == null) return -1;
			value = obj.getDouble(keyName);
		} catch (JSONException e) {
			value = -1;
			e.printStackTrace();
		}
		return value;

	}

	/**
	 * Failure gives the text "-1", never null; getString turns a non-string value into text, so a
	 * stored number 3 comes back as "3".
	 */
	public static String getString(String json, String keyName) {
		String value = "-1";
		try {
			JSONObject obj = getJsonObject(json);
			if (obj == null) return "-1";
			value = obj.getString(keyName);
		} catch (JSONException e) {
			value = "-1";
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Same -1 fallback as the text form, but obj is used directly with no parse step.
	 */
	public static int getInt(JSONObject obj, String keyName) {
		int value = -1;
		try {
			value = obj.getInt(keyName);
		} catch (JSONException e) {
			value = -1;
			e.printStackTrace();
		}
		return value;

	}
	
	
	public static double getDouble(JSONObject obj, String keyName) {
		double value = -1;
		try {
			value = obj.getDouble(keyName);
		} catch (JSONException e) {
			value = -1;
			e.printStackTrace();
		}
		return value;

	}

	public static String getString(JSONObject obj, String keyName) {
		String value = "-1";
		try {
			value = obj.getString(keyName);
		} catch (JSONException e) {
			value = "-1";
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * An index outside the array raises JSONException in org.json and so also yields "-1".
	 */
	public static String getStringFromArray(JSONArray arr, int index) {
		String value = "-1";
		try {
			value = arr.getString(index);
		} catch (JSONException e) {
			value = "-1";
			e.printStackTrace();
		}
		return value;
	}

	public static JSONObject getJSONObjectFromArray(JSONArray arr, int index) {
		JSONObject obj = null;
		try {
			// The element at index must be a JSONObject; only a JSONException, such as from an
			// out-of-range index, becomes null.
			obj = (JSONObject) arr.get(index);
			return obj;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static JSONArray getArrayFromArray(JSONArray arr, int index) {
		JSONArray obj = null;
		try {
			obj = arr.getJSONArray(index);
			return obj;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static JSONObject getObject(JSONObject obj, String keyName) {
		JSONObject value = null;
		try {
			value = obj.getJSONObject(keyName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Changes json in place and returns that same object, or null when put rejects the pair.
	 */
	public static JSONObject putObject(JSONObject json, String key,
			String content) {
		try {
			json.put(key, content);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return json;
	}

	/**
	 * Same contract as putObject, but it stores an array value.
	 */
	public static JSONObject putArray(JSONObject json, String key,
			JSONArray content) {
		try {
			json.put(key, content);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return json;
	}

	/**
	 * 转换JSON对象为HashMap列表 <br/>
	 * 如果是JSONArray下的JSONObject那么可以用这个 <br/>
	 * <br/>
	 * */
	public static ArrayList<HashMap<String, String>> getListMapByJson(Object json) {
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		JSONArray jsonArray = new JSONArray();
		try {
			if (json instanceof JSONArray) {
				jsonArray = (JSONArray) json;
			} else {
				String json1 = (String) json;
				// Empty text gives an empty list before any parsing is tried.
				if (json1.length() == 0) {
					return data;
				}
				jsonArray = new JSONArray(json1);
			}
		} catch (JSONException e) {
			// Text that is not an array is retried as a single object, so {"a":1} becomes a
			// one-element list; if that also fails, the array stays empty and so does the list.
			try {
				jsonArray.put(new JSONObject((String) json));
			} catch (JSONException e1) {
				Log.e("Tool", "转换josn格式错误");
			}
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			HashMap<String, String> item = new HashMap<String, String>();
			try {
				// Every value is stored through toString, so a nested object or array is kept as
				// its JSON text.
				Iterator<?> it = jsonArray.getJSONObject(i).keys();
				while (it.hasNext()) {
					String key = (String) it.next();
					item.put(key, jsonArray.getJSONObject(i).get(key)
							.toString());
				}
			} catch (Exception e) {
				// An element that isn't an object, such as the string "x", is stored under an
				// empty-string key, so ["x"] gives one map holding "x".
				try {
					item.put("", jsonArray.get(i).toString());
				} catch (JSONException e1) {
					Log.e("Tool", "转换josn格式错误");
				}
			}
			// The map is added even when only partly filled, so the list has one entry per array
			// element.
			data.add(item);
		}
		return data;
	}

	/**
	 * 转换JSONObject对象改为HashMap <br/>
	 * <br/>
	 * */
	public static HashMap<String, String> getMapByJsonObj(String json) {
		HashMap<String, String> data = new HashMap<String, String>();
		try {
			// Values go through getString, so numbers and nested objects come back as text; a
			// parse error leaves an empty map.
			JSONObject jsonObj = new JSONObject(json);
			Iterator<?> it = jsonObj.keys();
			while (it.hasNext()) {
				String key = (String) it.next();
				data.put(key, jsonObj.getString(key));
			}
		} catch (Exception e) {
			Log.e("Tool", "转换josn格式错误");
		}
		return data;
	}

	/**
	 * 转换JSONObject对象改为HashMap
	 * */
	public static HashMap<String, String> getMapByJsonObj(JSONObject json) {
		HashMap<String, String> data = new HashMap<String, String>();
		try {
			// A null json or an error partway is caught, and the method returns the entries read
			// up to that point.
			Iterator<?> it = json.keys();
			while (it.hasNext()) {
				String key = (String) it.next();
				data.put(key, json.getString(key));
			}
		} catch (Exception e) {
			Log.e("Tool", "转换josn格式错误");
		}
		return data;
	}

	/**
	 * 转换JSONArray对象改为HashMap列表 <br/>
	 * 如果是JSONArray 然后里面还有JSONObject如果有还要用到JSONObject 那么请用这个 <br/>
	 * <br/>
	 * */
	public static ArrayList<HashMap<String, String>> getListMapByJsonArray(
			Object json) {
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		JSONArray jsonArray = new JSONArray();
		try {
			if (json instanceof JSONArray) {
				// An array is copied by reparsing its text and a single object is wrapped as a
				// one-element array; any other type, including a String, leaves the list empty.
				jsonArray = new JSONArray(json.toString());
			} else if (json instanceof JSONObject) {
				jsonArray.put(new JSONObject(json.toString()));
			}
			// The first element that isn't an object ends the loop, and the maps added before it
			// are still returned.
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> item = new HashMap<String, String>();
				Iterator<?> it = jsonArray.getJSONObject(i).keys();
				while (it.hasNext()) {
					String key = (String) it.next();
					item.put(key, jsonArray.getJSONObject(i).get(key)
							.toString());
				}
				data.add(item);
			}
		} catch (Exception e) {
		}
		return data;
	}

	/**
	 * 转换JSONArray对象改为HashMap列表 <br/>
	 * 如果形如：[{},{},{}]存储到data数组里面 <br/>
	 * */
	public static ArrayList<HashMap<String, String>> getListMapByJsonArrayString(
			String json) {
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		JSONArray jsonArray = new JSONArray();
		try {
			// Unparsable text gives an empty list.
			jsonArray = new JSONArray(json);
		} catch (Exception e) {
			return data;
		}
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> item = new HashMap<String, String>();
				Iterator<?> it = jsonArray.getJSONObject(i).keys();
				while (it.hasNext()) {
					String key = (String) it.next();
					item.put(key, jsonArray.getJSONObject(i).get(key)
							.toString());
				}
				data.add(item);
			}
		} catch (Exception e) {
		}
		return data;
	}

	/**
	 * 传入integer值字符 返回相应的值
	 * 
	 * @param number
	 * @return 解析成功的数字，否则为零
	 */
	public static int parseInt(String number) {
		// Any failure, such as null or "12a", returns 0, the same result as a parsed "0".
		int value = 0;
		try {
			value = Integer.parseInt(number);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;

	}
	
	/**
	 * 添加json参数,以备上传到服务器
	 * 
	 * @param map
	 *            需要上传的数据列表，值全为String
	 */
	public static String postJson(HashMap<String, String> map) {
		JSONObject jsonObj = new JSONObject();
		// Keys and values come from separate Utils calls and are paired by index, and both arrays
		// are rebuilt on every pass of the loop.
		for (int i = 0; i < Utils.getkey(map).length; i++) {
			putObject(jsonObj, Utils.getkey(map)[i],
					Utils.getValues(map)[i]);
		}
		return jsonObj.toString();
	}
	
	/**
	 * 添加json参数,以备上传到服务器
	 * 
	 * @param map
	 *            需要上传的数据列表，值全为String
	 * @param maps
	 *            需要上传的数据列表，值为JsonArray
	 */
	public static String postJson(HashMap<String, String> map,
			HashMap<String, JSONArray> maps) {
		JSONObject jsonObj = new JSONObject();
		for (int i = 0; i < Utils.getkey(map).length; i++) {
			Tool.putObject(jsonObj, Utils.getkey(map)[i],
					Utils.getValues(map)[i]);
		}
		// Array entries are put after the string entries, so a key present in both maps ends with
		// the array value.
		for (int i = 0; i < Utils.getkey(maps).length; i++) {
			Tool.putArray(jsonObj, Utils.getkey(maps)[i],
					maps.get(Utils.getkey(maps)[i]));
		}
		return jsonObj.toString();
	}

	/**
	 * 添加json参数,以备上传到服务器
	 * 
	 * @param maps
	 *            需要上传的数据列表，值为JsonArray
	 */
	public static String postArrayJson(HashMap<String, JSONArray> maps) {
		JSONObject jsonObj = new JSONObject();
		// Each key's array is fetched back from maps itself, not from a parallel values array.
		for (int i = 0; i < Utils.getkey(maps).length; i++) {
			putArray(jsonObj, Utils.getkey(maps)[i],
					maps.get(Utils.getkey(maps)[i]));
		}
		return jsonObj.toString();
	}

}
