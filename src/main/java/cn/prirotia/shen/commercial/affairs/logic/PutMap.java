/*
 * Stores a String-to-String HashMap as Base64 text of its Java serialized form and restores it,
 * with "false" marking an encoding failure and null marking a decoding failure, as PutList does
 * for lists.
 */
package cn.prirotia.shen.commercial.affairs.logic;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.HashMap;

public class PutMap {

	// 把Map转化为String
	public static String lasttimeString(HashMap<String, String> lasttimeMap) {
		String tempString = "false";
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream(3000);
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(lasttimeMap);
			tempString = Base64.encodeToString(bytes.toByteArray(),
					Base64.DEFAULT);
			out.close();
			bytes.close();

		} catch (IOException e) {
			tempString = "false";
		}
		return tempString;
	}

	// 把String转化为Map
	@SuppressWarnings({ "resource", "unchecked" })
	public static HashMap<String, String> Stringlasttime(String lasttimeString) {
		HashMap<String, String> lastTime = null;
		try {
			// Unlike the list decoders, bad Base64 here is caught below, so malformed text yields
			// null instead of an exception; a null argument still throws NullPointerException.
			byte[] decoded = Base64.decode(lasttimeString.getBytes(),
					Base64.DEFAULT);
			ByteArrayInputStream bis = new ByteArrayInputStream(decoded);
			ObjectInputStream ois = new ObjectInputStream(bis);
			// The cast requires a HashMap, so any other stored object throws ClassCastException,
			// which is not caught.
			lastTime = (HashMap<String, String>) ois.readObject();
			ois.close();
			bis.close();
		} catch (StreamCorruptedException e1) {
			lastTime = null;
		} catch (IOException e) {
			lastTime = null;
		} catch (ClassNotFoundException e1) {
			lastTime = null;
		} catch (IllegalArgumentException e) {
			// IllegalArgumentException comes from Base64.decode on bad padding and is turned into
			// the same null result.
			lastTime = null;
		}
		return lastTime;
	}
	

}
