/*
 * Stand-in for the shop's servers: the start (version, token refresh, home page), the account, the
 * profile and the delivery addresses; pictures (seeded ones drawn plain, uploaded ones served back).
 */
package shopserver;

import static shopserver.ShopServer.on;
import static shopserver.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

public class Api {

	static final String HOST = "http://www.mall.example";
	static final Random random = new Random();

	static void init() {
		ShopServer.routes.clear();
		account();
		profile();
		addresses();
		pictures();
		ApiGoods.init();
		ApiOrders.init();
		Pay.init();
		ApiShops.init();
		ApiSocial.init();
		Pages.init();
	}

	// ---- shared by every part ----

	/** The user whose token the request carries, else the code's "log in first" answer. */
	static JsonObject need(ShopServer.Req r) {
		JsonObject u = userByToken(r.p("token", r.p("accesstoken")));
		if (u == null)
			throw new ShopServer.Answer(o("status", "1", "msg", "请先登录"));
		return u;
	}

	static JsonObject me(ShopServer.Req r) {
		return userByToken(r.p("token", r.p("accesstoken")));
	}

	static JsonObject ok(Object... kv) {
		JsonObject o = o(kv);
		JsonObject r = o("status", "0");
		for (String k : o.keySet())
			r.add(k, o.get(k));
		return r;
	}

	static JsonObject fail(String status, String msg) {
		return o("status", status, "msg", msg);
	}

	static String img(String name) {
		return name.startsWith("http") ? name : HOST + "/img/" + name + ".png";
	}

	/** Keeps an uploaded picture and answers its address. */
	static String keep(byte[] b) {
		String id = String.valueOf(ids.incrementAndGet());
		uploads.put(id, b);
		return HOST + "/upload/" + id + ".jpg";
	}

	static byte[] firstFile(ShopServer.Req r) {
		return r.files.isEmpty() ? null : r.files.values().iterator().next();
	}

	// ---- the start ----

	static void account() {
		on("appstartpage.php", r -> db.getAsJsonObject("app").deepCopy());
		on("download/update.apk", r -> ("update package, build " + s(db.getAsJsonObject("app"), "buildversion")).getBytes("UTF-8"));
		// the new version's apk (service.UpdateService: app/download/APP NAME.apk)
		ShopServer.prefix("/app/download/", r -> ("apk, version " + s(db.getAsJsonObject("app"), "version")).getBytes("UTF-8"));
		on("Admin/AutoTokenNewAPP.php", r -> {
			JsonObject u = userByToken(r.p("token"));
			return u == null ? fail("1", "请先登录") : ok("mobile_accesstoken", newToken(u), "uid", s(u, "uid"));
		});
		// log in with phone number and password (the MD5 the app sends)
		on("Login ClientUser/Login", r -> {
			JsonObject u = find("users", "phonenum", r.p("phonenum"));
			if (u == null)
				return fail("1", "手机号错误");
			if ("1".equals(s(u, "blocked")))
				return fail("-1", "账号已被封");
			if (!s(u, "password").equalsIgnoreCase(r.p("password")))
				return fail("2", "密码错误");
			return login(u);
		});
		on("AuthToken ClientUser/AuthToken.php", r -> profile(need(r), r.p("token", r.p("accesstoken"))));
		on("ClientUser/Logout", r -> {
			boolean had = tokens.remove(r.p("token")) != null;
			return had ? ok("msg", "已退出") : fail("1", "请先登录");
		});
		// forgot password: the code goes out (the stand-in's SMS is the answer itself), then the reset
		on("ClientUser/ForgetPassword", r -> {
			JsonObject u = find("users", "phonenum", r.p("phonenum"));
			if (u == null)
				return fail("1", "用户不存在");
			if ("1".equals(s(u, "blocked")))
				return fail("-1", "账号已被封");
			String code = String.valueOf(100000 + random.nextInt(900000));
			u.addProperty("resetcode", code);
			return ok("code", code);
		});
		on("ClientUser/ResetPassword", r -> {
			JsonObject u = find("users", "phonenum", r.p("phonenum"));
			if (u == null)
				return fail("1", "用户不存在");
			if ("1".equals(s(u, "blocked")))
				return fail("-1", "账号已被封");
			if (s(u, "resetcode").isEmpty() || r.p("password").isEmpty())
				return fail("2", "请先获取验证码");
			u.remove("resetcode");
			u.addProperty("password", r.p("password"));
			return login(u);
		});
		on("ModifyPassword ClientUser/ModifyPassword", r -> {
			JsonObject u = find("users", "phonenum", r.p("phonenum"));
			JsonObject t = me(r);
			if (u == null || t != null && t != u)
				return fail("1", "用户不存在");
			if ("1".equals(s(u, "blocked")))
				return fail("-1", "账号已被封");
			if (!s(u, "password").equalsIgnoreCase(r.p("oldPassword")))
				return fail("2", "原密码错误");
			u.addProperty("password", r.p("newPassword"));
			tokens.values().removeIf(v -> v.equals(s(u, "uid")));
			return login(u);
		});
		on("ModifyPayPassword", r -> {
			JsonObject u = me(r);
			if (u == null)
				return fail("1", "请先登录");
			if ("1".equals(s(u, "blocked")))
				return fail("-1", "账号已被封");
			if (!s(u, "password").equalsIgnoreCase(r.p("loginPassword")))
				return fail("3", "登录密码错误");
			if (!s(u, "paypassword").isEmpty() && !s(u, "paypassword").equalsIgnoreCase(r.p("oldPassword")))
				return fail("2", "原密码错误");
			u.addProperty("paypassword", r.p("newPassword"));
			return ok("msg", "密码修改成功");
		});
		on("ClientUser/CheckPassword", r -> {
			JsonObject u = need(r);
			return s(u, "paypassword").equalsIgnoreCase(r.p("password")) ? ok() : fail("2", "支付密码错误");
		});
	}

	static JsonObject login(JsonObject u) {
		u.addProperty("last_logindate", now());
		return profile(u, newToken(u));
	}

	/** What log-in, AuthToken and GetUserDetail answer: the user, money, coupons and order counts. */
	static JsonObject profile(JsonObject u, String token) {
		String uid = s(u, "uid");
		JsonObject p = ok("mobile_accesstoken", token);
		for (String k : "uid phonenum nickname userkind email sex birthday logo register_date last_logindate albumbg userlevel userpoints money address personsign".split(" "))
			p.addProperty(k, s(u, k));
		List<JsonObject> cs = where("coupons", c -> s(c, "uid").equals(uid) && !"1".equals(s(c, "used")));
		double sum = 0;
		for (JsonObject c : cs)
			sum += d(c, "money");
		p.addProperty("couponsnum", String.valueOf(cs.size()));
		p.addProperty("couponsmoneysum", money(sum));
		int[] by = new int[8];
		for (JsonObject o : where("orders", o -> s(o, "uid").equals(uid)))
			by[Math.min(7, Math.max(0, n(o, "status")))]++;
		p.addProperty("waitpay", String.valueOf(by[0]));
		p.addProperty("waitsend", String.valueOf(by[1]));
		p.addProperty("waitreceive", String.valueOf(by[2]));
		p.addProperty("waitcomment", String.valueOf(by[3]));
		p.addProperty("waitrefund", String.valueOf(by[5]));
		p.addProperty("unpayorder", by[0]);
		p.addProperty("waitshiporder", by[1]);
		p.addProperty("Confirm_receipt", by[2]);
		List<JsonObject> ns = where("notices", x -> s(x, "uid").equals(uid));
		JsonObject from = ns.isEmpty() ? null : user(s(ns.get(ns.size() - 1), "fromuid"));
		p.add("notice", arr(String.valueOf(ns.size()), from == null ? "" : s(from, "logo")));
		return p;
	}

	// ---- the profile ----

	static void profile() {
		on("ClientUser/GetUserDetail.php ClientUser/GetUserDetail", r -> profile(need(r), r.p("token")));
		on("SetUserInfo ClientUser/SetUserInfo", r -> {
			JsonObject u = need(r);
			for (String k : "nickname sex address birthday email".split(" "))
				if (r.p.containsKey(k))
					u.addProperty(k, r.p(k));
			return ok("msg", "修改成功", "nickname", s(u, "nickname"));
		});
		on("SetPersonSign", r -> {
			JsonObject u = need(r);
			if (r.p("personsign").isEmpty())
				return fail("2", "请输入您的说说");
			u.addProperty("personsign", r.p("personsign"));
			return ok("msg", "签名发布成功");
		});
		// the cover of the user's home page, a picture uploaded before (its address)
		on("SetUserImage", r -> {
			JsonObject u = need(r);
			if (!r.p("userimage").startsWith("http"))
				return fail("2", "没有图片");
			u.addProperty("albumbg", r.p("userimage"));
			return ok("msg", "设置成功", "userimage", r.p("userimage"));
		});
		on("ClientUser/SetHeadPhoto", r -> {
			JsonObject u = need(r);
			byte[] b = firstFile(r);
			if (b == null)
				return fail("2", "没有图片");
			u.addProperty("logo", keep(b));
			return ok("msg", "上传成功", "logo", s(u, "logo"));
		});
		on("ClientUser/GetHeadPhoto", r -> {
			JsonObject u = user(r.p("userid"));
			return u == null ? fail("1", "用户不存在") : ok("logo", s(u, "logo"));
		});
		on("ClientUser/SetBackground", r -> {
			JsonObject u = need(r);
			byte[] b = firstFile(r);
			if (b == null)
				return fail("2", "没有图片");
			u.addProperty("albumbg", keep(b));
			return ok("albumbg", s(u, "albumbg"), "img", s(u, "albumbg"));
		});
		on("ClientUser/GetMoney", r -> ok("money", s(need(r), "money")));
	}

	// ---- delivery addresses ----

	static void addresses() {
		on("GetAddress", r -> {
			String uid = s(need(r), "uid");
			JsonArray l = new JsonArray();
			for (JsonObject a : where("addresses", a -> s(a, "uid").equals(uid)))
				l.add(pick(a, "id username phonenum location address isDefault zipcode"));
			return ok("list", l);
		});
		on("ClientUser/GetDefaultAddress", r -> {
			String uid = s(need(r), "uid");
			List<JsonObject> l = where("addresses", a -> s(a, "uid").equals(uid) && "0".equals(s(a, "isDefault")));
			return l.isEmpty() ? fail("201", "没有默认地址") : ok("address", pick(l.get(0), "id username phonenum location address isDefault zipcode"));
		});
		// type 0 add, 1 edit, 2 delete, 3 make default; isDefault "0" is the default address, "1" another (as the app reads it)
		on("SetAddress", r -> {
			String uid = s(need(r), "uid");
			String type = r.p("type");
			JsonObject a = byId("addresses", r.p("id"));
			if (!type.equals("0") && (a == null || !s(a, "uid").equals(uid)))
				return fail("2", "地址不存在");
			if (type.equals("2")) {
				remove("addresses", a);
				return ok("msg", "删除成功");
			}
			if (type.equals("0") || type.equals("1")) {
				if (r.p("username").isEmpty() || r.p("phonenum").isEmpty() || r.p("address").isEmpty())
					return fail("3", "请填写完整的收货信息");
				if (a == null)
					a = add("addresses", o("uid", uid));
				for (String k : "username phonenum location address zipcode".split(" "))
					a.addProperty(k, r.p(k));
				a.addProperty("isDefault", r.p("isDefault", "1"));
			}
			if (type.equals("3"))
				a.addProperty("isDefault", "0");
			if ("0".equals(s(a, "isDefault")) || where("addresses", x -> s(x, "uid").equals(uid)).size() == 1) {
				for (JsonObject x : where("addresses", x -> s(x, "uid").equals(uid)))
					x.addProperty("isDefault", "1");
				a.addProperty("isDefault", "0");
			}
			return ok("msg", "保存成功", "id", s(a, "id"));
		});
	}

	// ---- pictures ----

	static void pictures() {
		ShopServer.prefix("/img/", r -> plain(r.path.replaceAll(".*/", "").replaceAll("\\..*", "")));
		ShopServer.prefix("/upload/", r -> uploads.get(r.path.replaceAll(".*/", "").replaceAll("\\..*", "")));
	}

	/** A plain one-colour picture for a seeded picture name (its colour follows the name). */
	static byte[] plain(String name) throws Exception {
		BufferedImage b = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = b.getGraphics();
		g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f));
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(b, "png", o);
		return o.toByteArray();
	}
}
