/*
 * Stand-in for the shop's servers: the in-memory store, seeded from stubs/shopserver/data.json, with
 * the small helpers the endpoints share (tokens, look-ups, paging, JSON building).
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

public class Store {

	static JsonObject db;
	/** token → uid: the seeded sessions and every log-in since. */
	static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	/** uploaded pictures, served back under /upload/NAME */
	static final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	static final AtomicLong ids = new AtomicLong(5000);

	static synchronized void load() throws Exception {
		File f = new File(ShopServer.stubs(), "shopserver/data.json");
		db = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		pictures(db, null);
		tokens.clear();
		uploads.clear();
		Push.waiting.clear();
		Push.online.clear();
		Pay.paid = false;
		for (JsonObject u : all("users"))
			tokens.put(s(u, "token"), s(u, "uid"));
		for (JsonObject n : all("pushes"))
			Push.send(s(n, "from"), s(n, "to"), s(n, "msg"));
	}

	/** Seeded picture names (logo, img, images ...) become the stand-in's picture addresses. */
	static void pictures(JsonElement e, String key) {
		if (e.isJsonObject())
			for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
				JsonElement v = x.getValue();
				if (v.isJsonPrimitive() && x.getKey().matches("logo|img|adimg|albumbg") && v.getAsString().matches("[a-z][\\w-]*"))
					x.setValue(new JsonPrimitive(Api.img(v.getAsString())));
				else
					pictures(v, x.getKey());
			}
		else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++)
				if ("images".equals(key) && a.get(i).isJsonPrimitive())
					a.set(i, new JsonPrimitive(Api.img(a.get(i).getAsString())));
				else
					pictures(a.get(i), key);
		}
	}

	// ---- look-ups ----

	/** A collection of the store (created empty when the data file has none). */
	static synchronized List<JsonObject> all(String name) {
		if (!db.has(name))
			db.add(name, new JsonArray());
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : db.getAsJsonArray(name))
			l.add(e.getAsJsonObject());
		return l;
	}

	static List<JsonObject> where(String name, Predicate<JsonObject> p) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : all(name))
			if (p.test(o))
				l.add(o);
		return l;
	}

	static JsonObject find(String name, String field, String value) {
		for (JsonObject o : all(name))
			if (s(o, field).equals(value))
				return o;
		return null;
	}

	static JsonObject byId(String name, String id) {
		return find(name, "id", id);
	}

	static synchronized JsonObject add(String name, JsonObject o) {
		all(name);
		if (!o.has("id"))
			o.addProperty("id", String.valueOf(ids.incrementAndGet()));
		db.getAsJsonArray(name).add(o);
		return o;
	}

	static synchronized boolean remove(String name, JsonObject o) {
		return db.getAsJsonArray(name).remove(o);
	}

	static JsonObject user(String uid) {
		return find("users", "uid", uid);
	}

	static JsonObject userByToken(String token) {
		String uid = token == null ? null : tokens.get(token);
		return uid == null ? null : user(uid);
	}

	static String newToken(JsonObject u) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, s(u, "uid"));
		return t;
	}

	// ---- values ----

	static String s(JsonObject o, String k) {
		if (o == null || !o.has(k) || o.get(k).isJsonNull())
			return "";
		JsonElement e = o.get(k);
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static double d(JsonObject o, String k) {
		try {
			return Double.parseDouble(s(o, k));
		} catch (Exception e) {
			return 0;
		}
	}

	static int n(JsonObject o, String k) {
		return (int) d(o, k);
	}

	static String money(double v) {
		return String.format(java.util.Locale.ROOT, "%.2f", v);
	}

	static JsonElement j(Object v) {
		if (v == null)
			return JsonNull.INSTANCE;
		if (v instanceof JsonElement)
			return (JsonElement) v;
		if (v instanceof Number)
			return new JsonPrimitive((Number) v);
		if (v instanceof Boolean)
			return new JsonPrimitive((Boolean) v);
		if (v instanceof List) {
			JsonArray a = new JsonArray();
			for (Object x : (List<?>) v)
				a.add(j(x));
			return a;
		}
		return new JsonPrimitive(String.valueOf(v));
	}

	/** An object from key, value pairs. */
	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2)
			o.add(String.valueOf(kv[i]), j(kv[i + 1]));
		return o;
	}

	static JsonArray arr(Object... v) {
		JsonArray a = new JsonArray();
		for (Object x : v)
			a.add(j(x));
		return a;
	}

	/** A copy of o with only the named fields, each "name" or "name=field" (renamed from field). */
	static JsonObject pick(JsonObject o, String fields) {
		JsonObject r = new JsonObject();
		for (String f : fields.split(" ")) {
			String[] a = f.split("=");
			String from = a.length > 1 ? a[1] : a[0];
			r.add(a[0], o.has(from) ? o.get(from) : new JsonPrimitive(""));
		}
		return r;
	}

	/** One page (1-based) of a list. */
	static <T> List<T> page(List<T> l, int page, int size) {
		int from = Math.max(0, (Math.max(page, 1) - 1) * size);
		return from >= l.size() ? new ArrayList<T>() : new ArrayList<T>(l.subList(from, Math.min(l.size(), from + size)));
	}

	static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}
}
