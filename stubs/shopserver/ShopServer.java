/*
 * Stand-in for the shop's servers and its push server (they can't be had): one small program on
 * 127.0.0.1 at the ports the app's URLs name (http 80, https 443, WebSocket 8080 and 8800), with an
 * in-memory store seeded from stubs/shopserver/data.json. Host names reach it through stubs/hosts
 * (-Djdk.net.hosts.file); https trusts stubs/truststore.p12.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ShopServer {

	/** One request: the path, its query and form values, and any uploaded files. */
	public static class Req {
		public String method, host, path, key, body = "";
		public byte[] raw = new byte[0];
		public final Map<String, String> p = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

		public String p(String k) {
			return p(k, "");
		}

		public String p(String k, String def) {
			String v = p.get(k);
			return v == null || v.length() == 0 ? def : v;
		}

		public int i(String k, int def) {
			try {
				return Integer.parseInt(p(k).trim());
			} catch (Exception e) {
				return def;
			}
		}
	}

	/** An endpoint: answers a JsonElement (sent as JSON), a String (HTML or text) or bytes (a picture). */
	public interface Fn {
		Object call(Req r) throws Exception;
	}

	/** Thrown to answer at once, e.g. the "log in first" answer. */
	public static class Answer extends RuntimeException {
		final Object body;

		public Answer(Object body) {
			super(null, null, false, false);
			this.body = body;
		}
	}

	static final Map<String, Fn> routes = new HashMap<String, Fn>();
	static final Map<String, Fn> prefixes = new LinkedHashMap<String, Fn>();
	static final Gson gson = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();
	static HttpServer http;
	static HttpsServer https;
	static Push chat, push;
	static ExecutorService pool;

	/** Registers one endpoint under one or more names (space separated). */
	static void on(String names, Fn f) {
		for (String n : names.split(" "))
			routes.put(n, f);
	}

	/** Registers one endpoint for every path that starts with prefix. */
	static void prefix(String prefix, Fn f) {
		prefixes.put(prefix, f);
	}

	public static synchronized void start() {
		if (http != null)
			return;
		try {
			Store.load();
			Api.init();
			pool = Executors.newCachedThreadPool();
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
			http.createContext("/", ShopServer::handle);
			http.setExecutor(pool);
			https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(tls()));
			https.createContext("/", ShopServer::handle);
			https.setExecutor(pool);
			http.start();
			https.start();
			chat = new Push(8080);
			push = new Push(8800);
			chat.start();
			push.start();
			chat.ready.await();
			push.ready.await();
		} catch (Exception e) {
			stop();
			throw new RuntimeException("shop server stand-in did not start", e);
		}
	}

	public static synchronized void stop() {
		if (http != null)
			http.stop(0);
		if (https != null)
			https.stop(0);
		try {
			if (chat != null)
				chat.stop(500);
			if (push != null)
				push.stop(500);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (pool != null)
			pool.shutdownNow();
		http = null;
		https = null;
		chat = push = null;
		pool = null;
	}

	/** The outside pay service's answer: unpaid unless a test sets it. */
	public static void setPaid(boolean paid) {
		Pay.paid = paid;
	}

	public static void main(String[] args) {
		start();
		System.out.println("shop server stand-in: http 80, https 443, ws 8080 and 8800 on 127.0.0.1");
	}

	static File stubs() {
		String d = System.getProperty("shopserver.dir");
		if (d != null)
			return new File(d);
		File f = new File("stubs");
		return f.isDirectory() ? f : new File("../stubs");
	}

	static SSLContext tls() throws Exception {
		char[] pw = "shopstub".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(stubs(), "server.p12"))) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext c = SSLContext.getInstance("TLS");
		c.init(kmf.getKeyManagers(), null, null);
		return c;
	}

	static void handle(HttpExchange x) {
		try {
			Req r = new Req();
			r.method = x.getRequestMethod();
			r.host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceAll(":.*", "");
			// "GET //a/b" (an address with a doubled slash) parses as authority "a": it is part of the path
			java.net.URI u = x.getRequestURI();
			r.path = ((u.getScheme() == null && u.getRawAuthority() != null ? "/" + u.getRawAuthority() : "") + u.getPath()).replaceAll("/+", "/");
			form(r, x.getRequestURI().getRawQuery());
			byte[] body = r.raw = read(x.getRequestBody());
			String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
			if (ct.startsWith("multipart/"))
				multipart(r, body, ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
			else {
				r.body = new String(body, StandardCharsets.UTF_8);
				if (!r.body.trim().startsWith("{"))
					form(r, r.body);
			}
			r.key = key(r);
			// the signature util.DESUtil.getDsgin adds: sign = MD5("whjp-sign" + timestamp)
			if (r.p.containsKey("sign") && !Pages.md5("whjp-sign" + r.p("timestamp")).equals(r.p("sign"))) {
				send(x, 403, Store.o("status", "-9", "msg", "签名错误"));
				return;
			}
			Fn f = routes.get(r.key);
			for (Map.Entry<String, Fn> e : prefixes.entrySet())
				if (f == null && r.path.startsWith(e.getKey()))
					f = e.getValue();
			Object out;
			try {
				out = f == null ? null : f.call(r);
			} catch (Answer a) {
				out = a.body;
			}
			send(x, out);
		} catch (Throwable e) {
			e.printStackTrace();
			try {
				send(x, Store.o("status", "2", "msg", String.valueOf(e)));
			} catch (Exception ignored) {
			}
		} finally {
			x.close();
		}
	}

	/** hhindex.php/index.php?action=ClientInterface.NAME → NAME; /ClientUser/NAME[.php] → ClientUser/NAME[.php]. */
	static String key(Req r) {
		String a = r.p("action");
		if (a.length() > 0 && r.path.matches("/(hh)?index\\.php"))
			return a.substring(a.indexOf('.') + 1);
		return r.path.substring(1);
	}

	static void send(HttpExchange x, Object out) throws Exception {
		send(x, 200, out);
	}

	static void send(HttpExchange x, int code, Object out) throws Exception {
		byte[] b;
		String type;
		if (out == null) {
			code = 404;
			type = "text/plain; charset=utf-8";
			b = "not found".getBytes(StandardCharsets.UTF_8);
		} else if (out instanceof byte[]) {
			b = (byte[]) out;
			type = "image/png";
		} else if (out instanceof JsonElement) {
			b = gson.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=utf-8";
		} else {
			String s = out.toString();
			type = (s.startsWith("<") ? "text/html" : "text/plain") + "; charset=utf-8";
			b = s.getBytes(StandardCharsets.UTF_8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(b);
		}
	}

	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			bo.write(buf, 0, n);
		return bo.toByteArray();
	}

	static void form(Req r, String q) throws Exception {
		if (q == null)
			return;
		for (String kv : q.split("&")) {
			int e = kv.indexOf('=');
			if (kv.length() == 0)
				continue;
			String k = dec(e < 0 ? kv : kv.substring(0, e));
			String v = e < 0 ? "" : dec(kv.substring(e + 1));
			if (!r.p.containsKey(k) || v.length() > 0)
				r.p.put(k, v);
		}
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** multipart/form-data: text parts become values, file parts are kept as bytes. */
	static void multipart(Req r, byte[] b, String boundary) {
		String s = new String(b, StandardCharsets.ISO_8859_1);
		for (String part : s.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0)
				continue;
			String head = part.substring(0, h);
			String data = part.substring(h + 4);
			if (data.endsWith("\r\n"))
				data = data.substring(0, data.length() - 2);
			String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
			if (head.contains("filename="))
				r.files.put(name, data.getBytes(StandardCharsets.ISO_8859_1));
			else
				r.p.put(name, new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
	}
}
