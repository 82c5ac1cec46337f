/*
 * Stand-in for the shop's servers: the web pages the app shows in its WebViews, plain HTML built from
 * the store, with the links that the app's native code intercepts (activity.WebViewActivity).
 */
package shopserver;

import static shopserver.Api.*;
import static shopserver.ShopServer.on;
import static shopserver.Store.*;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;

public class Pages {

	static final String GOODS = "http://ext-goodsdetail.mall.example/?goodsid=";
	static final String SHOP = "http://ext-goodslist.mall.example/?visituid=";
	static final String LOGIN = "http://ext-login.mall.example/";
	static final String SUCC = "http://api.shop-portal.example/Server/Views/succ=0";

	static void init() {
		on("EPayHHApp/home.php", Pages::home);
		on("server/views/registerweb.php Server/Views/registerweb.php", Pages::register);
		on("Server/Views/forgetpassword.php", Pages::forget);
		on("Server/Views/succ=0", r -> page("完成", "<p>操作成功</p>" + a(LOGIN, "登录")));
		misc();
		web();
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body
				+ "</body></html>";
	}

	/** A page's links to the app (ext-…) under the domain the page was asked from, which the asking screen looks for. */
	static String local(ShopServer.Req r, String html) {
		return r.host.startsWith("api.") ? html.replaceAll("http://(ext-[\\w-]+)\\.mall\\.example", "http://$1." + r.host.substring(4)) : html;
	}

	/** The discovery and care pages: FoundActivity asks them from api.shop.example, and its FoundFragment looks for links under shopapp.example. */
	static String found(ShopServer.Req r, String html) {
		return local(r, html).replaceAll("http://(ext-[\\w-]+)\\.shop\\.example", "http://$1.shopapp.example");
	}

	static String a(String href, String text) {
		return "<p><a href=\"" + esc(href) + "\">" + esc(text) + "</a></p>";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static String goodsLink(JsonObject g) {
		return a(GOODS + s(g, "id"), s(g, "goodsname") + " ￥" + s(g, "nowprice"));
	}

	static String groupLink(JsonObject gb) {
		return a("http://api.mall.example/groupbuydetail?gid=" + s(gb, "id") + "&goodsid=" + s(gb, "goodsid"), s(byId("goods", s(gb, "goodsid")), "goodsname") + " 团购价 ￥" + s(gb, "price"));
	}

	/** The password as the app sends it: MD5 of "whjp" + the password (the page does it for the user). */
	static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, d));
	}

	// ---- the main screen's home page ----

	static Object home(ShopServer.Req r) {
		JsonObject u = me(r);
		StringBuilder b = new StringBuilder();
		if (u == null)
			b.append(a(LOGIN, "登录"));
		else
			b.append("<p>欢迎，" + esc(s(u, "nickname")) + "</p>").append(a("http://sign.mall.example/", "签到"));
		b.append("<h2>团购</h2>");
		for (JsonObject gb : all("groupbuys"))
			b.append(groupLink(gb));
		b.append("<h2>商品</h2>");
		for (JsonObject g : all("goods"))
			b.append(goodsLink(g));
		b.append("<h2>店铺</h2>");
		for (JsonObject sh : all("shops"))
			b.append(a(SHOP + s(sh, "uid"), s(sh, "shopname")));
		b.append("<h2>话题</h2>");
		for (JsonObject t : all("topics"))
			b.append(a("http://api.mall.example/hhindex.php?action=ClientInterface.TopicDetailWeb&id=" + s(t, "id") + "&pagetitle=" + enc(s(t, "title")), s(t, "title")));
		return page("首页", b.toString());
	}

	// ---- register and forgotten password, on the web ----

	static Object register(ShopServer.Req r) throws Exception {
		String phone = r.p("phone"), pw = r.p("pw");
		String err = "";
		if ("POST".equals(r.method)) {
			if (!phone.matches("1\\d{10}"))
				err = "手机号错误";
			else if (find("users", "phonenum", phone) != null)
				err = "该手机号已注册";
			else if (pw.length() < 6)
				err = "密码至少6位";
			else {
				String uid = String.valueOf(ids.incrementAndGet());
				add("users", o("uid", uid, "phonenum", phone, "password", md5("whjp" + pw), "paypassword", "", "nickname", r.p("nickname", phone), "userkind", "0",
						"logo", img("avatar-" + uid), "albumbg", "", "register_date", now(), "last_logindate", now(), "userlevel", "1", "userpoints", "0",
						"money", "0.00", "sex", "", "email", "", "birthday", "", "address", "", "personsign", "", "invitecode", "U" + uid));
				return page("注册成功", "<p>注册成功，请登录</p>" + a(LOGIN, "去登录"));
			}
		}
		return page("注册", (err.isEmpty() ? "" : "<p class=\"err\">" + esc(err) + "</p>")
				+ "<form method=\"post\"><input name=\"phone\" placeholder=\"手机号\"><input name=\"nickname\" placeholder=\"昵称\">"
				+ "<input name=\"pw\" type=\"password\" placeholder=\"密码\"><button type=\"submit\">注册</button></form>" + a(LOGIN, "已有账号，登录"));
	}

	static Object forget(ShopServer.Req r) throws Exception {
		String err = "", note = "";
		if ("POST".equals(r.method)) {
			JsonObject u = find("users", "phonenum", r.p("phone"));
			if (u == null)
				err = "用户不存在";
			else if ("1".equals(s(u, "blocked")))
				err = "账号已被封";
			else if (r.p("code").isEmpty()) {
				u.addProperty("resetcode", String.valueOf(100000 + random.nextInt(900000)));
				note = "验证码已发送：" + s(u, "resetcode");
			} else if (!r.p("code").equals(s(u, "resetcode")))
				err = "验证码错误";
			else if (r.p("pw").length() < 6)
				err = "密码至少6位";
			else {
				u.remove("resetcode");
				u.addProperty("password", md5("whjp" + r.p("pw")));
				return page("密码已重置", "<p>密码已重置</p>" + a(SUCC, "完成"));
			}
		}
		return page("找回密码", (err.isEmpty() ? "" : "<p class=\"err\">" + esc(err) + "</p>") + (note.isEmpty() ? "" : "<p>" + esc(note) + "</p>")
				+ "<form method=\"post\"><input name=\"phone\" value=\"" + esc(r.p("phone")) + "\" placeholder=\"手机号\"><input name=\"code\" placeholder=\"验证码\">"
				+ "<input name=\"pw\" type=\"password\" placeholder=\"新密码\"><button type=\"submit\">提交</button></form>");
	}

	// ---- outside helpers: SMS, map converter, chat pictures, invite code ----

	static void misc() {
		on("Interface/SubmitShortMessage", r -> r.p("phonenum").matches("\\d{11}") && !r.p("msg").isEmpty() ? ok("msg", "短信已发送", "phonenum", r.p("phonenum")) : fail("2", "手机号错误"));
		// the map converter: coordinates pass unchanged (base64, as the converter answers)
		on("ag/coord/convert", r -> o("error", 0, "x", java.util.Base64.getEncoder().encodeToString(r.p("x").getBytes("UTF-8")),
				"y", java.util.Base64.getEncoder().encodeToString(r.p("y").getBytes("UTF-8"))));
		on("sendimg ClientUser/ChatImgUpload.php", r -> {
			byte[] b = r.files.isEmpty() ? r.raw : firstFile(r);
			if (b == null || b.length == 0)
				return fail("2", "没有图片");
			String id = r.p("imgid", String.valueOf(ids.incrementAndGet()));
			uploads.put(id, b);
			return ok("msg", "上传成功", "url", "http://push.imagehost.example/getimg?imgid=" + id, "imgid", id);
		});
		on("getimg", r -> uploads.get(r.p("imgid")));
		on("avatar", r -> {
			JsonObject u = user(r.p("uid"));
			return u == null ? null : plain("avatar-" + s(u, "uid"));
		});
		on("getcontact", r -> {
			com.google.gson.JsonArray l = new com.google.gson.JsonArray();
			for (JsonObject f : where("follows", f -> s(f, "uid").equals(r.p("uid")))) {
				JsonObject u = user(s(f, "touid"));
				l.add(o("uid", s(u, "uid"), "name", s(u, "nickname"), "logo", s(u, "logo")));
			}
			return ok("list", l);
		});
		on("sendlocationandlogintime", r -> ok());
		on("ClientUser/GetInviteCode.php", r -> {
			JsonObject u = find("users", "phonenum", r.p("phonenum"));
			return u == null ? fail("1", "用户不存在") : ok("invitecode", s(u, "invitecode"));
		});
		on("GroupBuyShareInfo", r -> {
			JsonObject o = byId("orders", r.p("orderid"));
			JsonObject g = o == null ? null : byId("goods", s(o.getAsJsonArray("items").get(0).getAsJsonObject(), "goodsid"));
			return g == null ? fail("2", "订单不存在") : ok("logo", s(g, "logo"), "title", s(g, "goodsname"), "content", s(g, "buydesc"), "msg", "分享给好友",
					"shareurl", "http://api.mall.example/hhindex.php?action=ClientInterface.GoodsShareWeb&goodsid=" + s(g, "id"));
		});
		on("ClientUser/uploadImages", r -> {
			com.google.gson.JsonArray l = new com.google.gson.JsonArray();
			for (byte[] b : r.files.values())
				l.add(keep(b));
			return l.size() == 0 ? fail("2", "没有图片") : ok("list", l, "url", l.get(0).getAsString());
		});
		// the older rating of one bought goods (PersonalAppraiseActivity)
		on("ClientUser/GoodsComment", r -> {
			JsonObject u = need(r);
			for (JsonObject o : where("orders", o -> s(o, "uid").equals(s(u, "uid"))))
				for (com.google.gson.JsonElement e : o.getAsJsonArray("items"))
					if (s(e.getAsJsonObject(), "id").equals(r.p("ordergoodsid"))) {
						if (r.p("evaluate").trim().isEmpty())
							return fail("8", "请输入评价");
						e.getAsJsonObject().addProperty("commented", "1");
						add("goodscomments", o("goodsid", s(e.getAsJsonObject(), "goodsid"), "uid", s(u, "uid"), "orderid", s(o, "id"), "star", r.p("valuestar", "5").replaceAll("\\..*", ""),
								"content", r.p("evaluate"), "images", new com.google.gson.JsonArray(), "submittime", now()));
						return ok("msg", "评价成功");
					}
			return fail("10", "订单商品不存在");
		});
	}

	// ---- the web pages: each built from the store, with the links the app intercepts ----

	static String goodsList(java.util.List<JsonObject> gs) {
		StringBuilder b = new StringBuilder();
		for (JsonObject g : gs)
			b.append(goodsLink(g));
		return b.toString();
	}

	static String says(java.util.List<JsonObject> ms) {
		StringBuilder b = new StringBuilder();
		for (JsonObject m : ms) {
			JsonObject u = user(s(m, "uid"));
			b.append("<div><p>" + esc(s(u, "nickname")) + "：" + esc(s(m, "content")) + "</p>")
					.append(a("http://api.mall.example/sharediscovery?id=" + s(m, "id") + "&logo=" + s(u, "logo") + "&content=" + enc(s(m, "content")), "分享")).append("</div>");
		}
		return b.toString();
	}

	static String shopPage(JsonObject sh, ShopServer.Req r) {
		if (sh == null)
			return page("店铺", "<p>店铺不存在</p>");
		JsonObject u = user(s(sh, "uid"));
		return page(s(sh, "shopname"), "<p>" + esc(s(sh, "detail")) + "</p><p>" + esc(s(sh, "address")) + "</p>"
				+ a("http://api.mall.example/contactuser?phonenum=" + s(sh, "phonenum") + "&touid=" + s(sh, "uid") + "&shopname=" + enc(s(sh, "shopname")) + "&shoplogo=" + s(sh, "logo"), "联系店家")
				+ a(SHOP + s(u, "uid"), "进入店铺") + a("http://api.mall.example/shareshop?shopid=" + s(sh, "id") + "&logo=" + s(sh, "logo") + "&content=" + enc(s(sh, "shopname")), "分享店铺")
				+ goodsList(where("goods", g -> s(g, "shopid").equals(s(sh, "id")))));
	}

	static String projectsPage(java.util.List<JsonObject> ps, String token) {
		StringBuilder b = new StringBuilder();
		for (JsonObject p : ps) {
			JsonObject x = ApiOrders.project(p);
			b.append("<div><p>" + esc(s(p, "title")) + " 已筹 ￥" + s(x, "raised_money") + " / ￥" + s(p, "target") + "</p>")
					.append(a("http://api.mall.example/hhindex.php?action=ClientInterface.ProjectDetailWeb&id=" + s(p, "id") + "&token=" + token, "查看项目"))
					.append(a("http://api.mall.example/shareproject?projectid=" + s(p, "id") + "&logo=" + s(x, "project_img") + "&content=" + enc(s(p, "title")), "分享")).append("</div>");
		}
		return b.toString();
	}

	static String comments(java.util.List<JsonObject> cs) {
		StringBuilder b = new StringBuilder();
		for (JsonObject c : cs) {
			b.append("<p>" + esc(s(user(s(c, "uid")), "nickname")) + " " + s(c, "star") + "星：" + esc(s(c, "content")) + "</p>");
			// the goods it is about
			if (byId("goods", s(c, "goodsid")) != null)
				b.append(goodsLink(byId("goods", s(c, "goodsid"))));
		}
		return b.length() == 0 ? "<p>暂无评价</p>" : b.toString();
	}

	static void web() {
		on("GoodsShareWeb Server/Views/goodsid=", r -> {
			JsonObject g = byId("goods", r.p("goodsid", r.p("id")));
			return g == null ? page("商品", "<p>商品不存在</p>") : page(s(g, "goodsname"), "<p>￥" + s(g, "nowprice") + "</p>" + goodsLink(g)
					+ a("http://api.mall.example/sharegoods?goodsid=" + s(g, "id") + "&goodslogo=" + s(g, "logo") + "&goodsname=" + enc(s(g, "goodsname")), "分享"));
		});
		on("ShopInfoWeb ShareShopWeb ShopDetailBsqWeb", r -> shopPage(r.p("shopid").isEmpty() ? find("shops", "uid", r.p("visituid", r.p("uid"))) : byId("shops", r.p("shopid")), r));
		on("ClientUser/mweb/ShopComments.php CommentListWeb OrderCommentListWeb", r -> {
			JsonObject sh = r.p("shopid").isEmpty() ? find("shops", "uid", r.p("visituid", r.p("uid"))) : byId("shops", r.p("shopid"));
			String id = s(sh, "id");
			return local(r, page("评价", comments(where("goodscomments", c -> id.isEmpty() || id.equals(s(byId("goods", s(c, "goodsid")), "shopid"))))));
		});
		on("ClientUser/mweb/ShopVideo.php", r -> {
			JsonObject sh = byId("shops", r.p("shopid", r.p("id")));
			return page("视频", sh == null || s(sh, "video").isEmpty() ? "<p>暂无视频</p>" : a(s(sh, "video"), s(sh, "shopname") + " 视频"));
		});
		on("ClientUser/mweb/suggestionBox2.php", r -> {
			StringBuilder b = new StringBuilder();
			for (JsonObject x : where("suggestions", x -> s(x, "parent").isEmpty())) {
				b.append("<p>" + esc(s(x, "content")) + (s(x, "reply").isEmpty() ? "" : " —— 回复：" + esc(s(x, "reply"))) + "</p>");
				// the users' answers to it
				for (JsonObject y : where("suggestions", y -> s(y, "parent").equals(s(x, "id"))))
					b.append("<p>　" + esc(s(user(s(y, "uid")), "nickname")) + "：" + esc(s(y, "content")) + "</p>");
			}
			return page("意见反馈", b.toString());
		});
		on("UserSignWeb", r -> {
			JsonObject u = me(r);
			if (u == null)
				return page("签到", a(LOGIN, "请先登录"));
			String today = now().substring(0, 10);
			boolean first = !today.equals(s(u, "signday"));
			if (first) {
				u.addProperty("signday", today);
				u.addProperty("userpoints", String.valueOf(n(u, "userpoints") + 5));
			}
			return page("签到", "<p>" + (first ? "签到成功，积分+5" : "今天已签到") + "</p><p>当前积分：" + s(u, "userpoints") + "</p>");
		});
		on("PointsWeb pointsWeb MyPointWeb TelecomPointsWeb", r -> {
			JsonObject u = me(r);
			return page("积分", u == null ? a(LOGIN, "请先登录") : "<p>我的积分：" + s(u, "userpoints") + "</p>" + goodsList(where("goods", g -> d(g, "nowprice") * 10 <= n(u, "userpoints"))));
		});
		on("wxpay/authorization/couponWeb.php CouponsRuleWeb", r -> {
			JsonObject u = me(r);
			StringBuilder b = new StringBuilder();
			if (u != null)
				for (JsonObject c : where("coupons", c -> s(c, "uid").equals(s(u, "uid"))))
					b.append("<p>" + esc(s(c, "name")) + " ￥" + s(c, "money") + ("1".equals(s(c, "used")) ? " 已使用" : " 有效期至 " + s(c, "expire")) + "</p>");
			return page("优惠券", (u == null ? a(LOGIN, "请先登录") : b.length() == 0 ? "<p>暂无优惠券</p>" : b.toString()) + a("http://api.mall.example/ext-coupons?type=0", "返回"));
		});
		on("HelpWeb WeixinguideWeb", r -> page("帮助", "<p>客服电话：" + esc(s(all("shops").get(0), "phonenum")) + "</p>" + a("http://api.mall.example/?phonenum=" + s(all("shops").get(0), "phonenum"), "拨打")));
		// the home's 充值, in the web shell with the token: the balance, and a card's value added to it
		on("RechargeWeb", r -> {
			JsonObject u = me(r);
			if (u == null)
				return page("充值", a(LOGIN, "请先登录"));
			JsonObject done = r.p("cardNo").isEmpty() ? null : Pay.recharge(u, r.p("cardNo"));
			return page("充值", (done == null ? "" : "<p>" + ("0".equals(s(done, "status")) ? "充值成功" : esc(s(done, "msg"))) + "</p>") + "<p>账户余额：￥" + s(u, "money")
					+ "</p><form><input type=\"hidden\" name=\"action\" value=\"ClientInterface.RechargeWeb\"><input type=\"hidden\" name=\"token\" value=\"" + esc(r.p("token"))
					+ "\"><input name=\"cardNo\" placeholder=\"卡号\"><button type=\"submit\">充值</button></form>");
		});
		on("BindUserWeb", r -> {
			JsonObject u = me(r);
			return page("绑定", u == null ? a(LOGIN, "请先登录") : "<p>已绑定手机：" + esc(s(u, "phonenum")) + "</p>");
		});
		on("SpecialSaleWeb SuperSpecialWeb bsqserviceweb bsqindexweb bsqClassweb homepage/llmy/index.html homepage/zaxh/index.html tenwow/index.html SingleShop/superc.php",
				r -> page("特卖", goodsList(ApiGoods.sorted(where("goods", g -> d(g, "nowprice") < d(g, "oldprice")), "sale"))));
		// the sale (SalesActivity): the goods on sale, their shops and the shops' articles; 天天内部汇 (TtnbhActivity): the shops
		on("Server/Views/specialsale.php", r -> {
			java.util.List<JsonObject> gs = ApiGoods.sorted(where("goods", g -> d(g, "nowprice") < d(g, "oldprice")), "sale");
			java.util.List<JsonObject> shops = where("shops", sh -> gs.stream().anyMatch(g -> s(g, "shopid").equals(s(sh, "id"))));
			StringBuilder b = new StringBuilder(goodsList(gs));
			for (JsonObject sh : shops)
				b.append(a("http://api.shop-portal.example/Server/Views/shop.php?shopid=" + s(sh, "id"), s(sh, "shopname")));
			for (JsonObject ar : where("articles", ar -> shops.stream().anyMatch(sh -> s(sh, "id").equals(s(ar, "shopid")))))
				b.append(a("http://api.shop-portal.example/Server/Views/article.php?articleid=" + s(ar, "id"), s(ar, "title")));
			return page("特卖", b.toString());
		});
		on("Server/Views/ttnbh.php", r -> {
			StringBuilder b = new StringBuilder();
			for (JsonObject sh : all("shops"))
				b.append(a("http://api.shop-portal.example/Server/Views/shop.php?shopid=" + s(sh, "id"), s(sh, "shopname")));
			return page("天天内部汇", b.toString());
		});
		on("DiscoveryListWeb ShareDiscoveryWeb", r -> found(r, page("发现", says(where("moments", m -> "1".equals(s(m, "ispublic")) && (r.p("id").isEmpty() || s(m, "id").equals(r.p("id"))))))));
		on("ShareUserHomeWeb", r -> {
			JsonObject u = user(r.p("uid"));
			return u == null ? page("主页", "<p>用户不存在</p>") : page(s(u, "nickname"), "<p>" + esc(s(u, "personsign")) + "</p>" + says(where("moments", m -> s(m, "uid").equals(s(u, "uid")) && "1".equals(s(m, "ispublic")))));
		});
		on("MyAttentionWeb", r -> {
			JsonObject u = me(r);
			StringBuilder b = new StringBuilder();
			// type 2: the goods one follows, 4: the group buys one started or joined, else (1) the shops one follows
			String type = r.p("type");
			if (u != null && type.equals("2"))
				for (JsonObject f : where("goodsfollows", f -> s(f, "uid").equals(s(u, "uid"))))
					b.append(goodsLink(byId("goods", s(f, "goodsid"))));
			else if (u != null && type.equals("4"))
				for (JsonObject gb : where("groupbuys", gb -> gb.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(s(u, "uid")))))
					b.append(groupLink(gb));
			else if (u != null)
				for (JsonObject f : where("follows", f -> s(f, "uid").equals(s(u, "uid"))))
					b.append(a(SHOP + s(f, "touid"), s(user(s(f, "touid")), "nickname")));
			return found(r, page("我的关注", u == null ? a(LOGIN, "请先登录") : b.length() == 0 ? "<p>暂无关注</p>" : b.toString()));
		});
		on("TopicDetailWeb", r -> {
			JsonObject t = byId("topics", r.p("id"));
			return t == null ? page("话题", "<p>话题不存在</p>") : page(s(t, "title"), "<p>" + esc(s(t, "desc")) + "</p>" + a("http://api.mall.example/topicmoment?referid=" + s(t, "id"), "参与话题")
					+ says(where("moments", m -> s(m, "referid").equals(s(t, "id")) && "1".equals(s(m, "ispublic")))));
		});
		on("ProjectIndexWeb", r -> local(r, page("七日众筹", projectsPage(where("projects", p -> r.p("shopid").isEmpty() || r.p("shopid").equals(s(find("shops", "uid", s(p, "uid")), "id"))), r.p("token")))));
		on("ProjectDetailWeb ShareProjectWeb", r -> {
			JsonObject p = byId("projects", r.p("id", r.p("projectid")));
			return p == null ? page("项目", "<p>项目不存在</p>") : page(s(p, "title"), "<p>" + esc(s(p, "desc")) + "</p>" + projectsPage(java.util.Collections.singletonList(p), r.p("token"))
					+ a("http://api.mall.example/crowdfunding/SupportItem.php?projectid=" + s(p, "id") + "&token=" + r.p("token"), "支持"));
		});
		// supporting a project: a support waiting for the pay service
		on("crowdfunding/SupportItem.php", r -> {
			JsonObject u = me(r), p = byId("projects", r.p("projectid", r.p("id")));
			if (u == null || p == null)
				return page("支持", u == null ? a(LOGIN, "请先登录") : "<p>项目不存在</p>");
			boolean paid = Pay.paid;
			JsonObject x = add("projectsupports", o("projectid", s(p, "id"), "uid", s(u, "uid"), "money", s(p, "price"), "tradeno", "T" + ids.incrementAndGet(), "status", paid ? "1" : "0", "addtime", now()));
			return page("支持", "<p>支持 ￥" + s(p, "price") + "，交易号 " + s(x, "tradeno") + "</p>" + a(paid ? Pay.SUCCEED : Pay.FAIL, paid ? "支付成功" : "支付未完成"));
		});
		on("FreeEatListWeb FreeEatDetailWeb FreeEatMyWeb ShareFreeEatWeb", r -> {
			StringBuilder b = new StringBuilder();
			for (JsonObject gb : all("groupbuys")) {
				JsonObject g = byId("goods", s(gb, "goodsid"));
				b.append(goodsLink(g)).append(a("http://api.mall.example/sharefreeeat?freeid=" + s(gb, "id") + "&logo=" + s(g, "logo") + "&content=" + enc(s(g, "goodsname")), "分享"));
			}
			return page("试吃", b.toString());
		});
		on("SharePage/ShowArticle", r -> {
			JsonObject art = byId("articles", r.p("articleid"));
			return art == null ? page("资讯", "<p>资讯不存在</p>") : page(s(art, "title"), "<p>" + esc(s(art, "content")) + "</p>" + a("http://api.mall.example/articlecomment?articleid=" + s(art, "id"), "评论"));
		});
		// group buys: the group's page, joining it (an order at the group price), buying alone
		on("wxpay/authorization/groupbuyingWeb.php", r -> {
			JsonObject gb = byId("groupbuys", r.p("gid"));
			if (gb == null)
				return page("拼团", "<p>团购不存在</p>");
			JsonObject x = ApiGoods.group(gb, me(r));
			return page("拼团", "<p>" + esc(s(x, "goodsname")) + " 团购价 ￥" + s(x, "groupbuy_price") + "，" + s(x, "groupbuy_num") + "/" + s(x, "peoplenum") + " 人</p>"
					+ a("http://api.shop.example/wxpay/authorization/addgroupbuyingWeb.php?gid=" + s(gb, "id") + "&token=" + r.p("token"), "参团"));
		});
		on("wxpay/authorization/addgroupbuyingWeb.php", r -> {
			JsonObject u = me(r), gb = byId("groupbuys", r.p("gid"));
			// no gid: the caller starts a new group of the goods, on the terms of its group buy
			JsonObject terms = gb == null ? find("groupbuys", "goodsid", r.p("goodsid")) : null;
			if (u != null && terms != null)
				gb = add("groupbuys", o("goodsid", s(terms, "goodsid"), "price", s(terms, "price"), "people", s(terms, "people"), "hours", s(terms, "hours"), "status", "1",
						"starttime", now(), "endtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() + 3600000L * n(terms, "hours"))),
						"members", new com.google.gson.JsonArray(), "starter", s(u, "uid")));
			if (u == null || gb == null)
				return page("参团", u == null ? a(LOGIN, "请先登录") : "<p>团购不存在</p>");
			if (gb.getAsJsonArray("members").size() >= n(gb, "people"))
				return page("参团", "<p>该团已满</p>");
			String addr = ApiOrders.defaultAddress(u);
			JsonObject o;
			try {
				o = ApiOrders.make(u, addr, java.util.Collections.singletonList(o("goodsid", s(gb, "goodsid"), "num", "1", "price", s(gb, "price")))).get(0);
			} catch (ShopServer.Answer refused) {
				// sold out: no order, and a group started for it is gone
				if (terms != null)
					remove("groupbuys", gb);
				return page("参团", "<p>" + esc(s((JsonObject) refused.body, "msg")) + "</p>");
			}
			gb.getAsJsonArray("members").add(s(u, "uid"));
			o.addProperty("gid", s(gb, "id"));
			return page("参团", "<p>已参团</p>" + a("http://ext-pay.mall.example/?token=" + r.p("token") + "&orderid=" + s(o, "id"), "去支付"));
		});
		on("wxpay/authorization/goodsWeb.php", r -> {
			JsonObject g = byId("goods", r.p("goodsid", r.p("id")));
			return g == null ? page("购买", "<p>商品不存在</p>") : page("单独购买", goodsLink(g)
					+ a("http://api.mall.example/hhindex.php?action=ClientInterface.ConfirmOrderWebNew2&buysource=buy&goodsids=" + s(g, "id") + "&quantity=1&token=" + r.p("token"), "立即购买"));
		});
		ShopServer.prefix("/images/shoplevel/", r -> plain("level-" + r.path.replaceAll(".*/", "")));
		on("demo/demo.mp4", r -> "stand-in video".getBytes("UTF-8"));
	}
}
