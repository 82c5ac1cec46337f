/*
 * Stand-in for the shop's servers: checkout (from the cart or a buy-now), orders by state, cancel,
 * remind, confirm receipt, review, refund, and the order pages.
 * Order status: 0 unpaid, 1 paid (to ship), 2 shipped (to receive), 3 received (to review),
 * 4 done, 5 refunding.
 */
package shopserver;

import static shopserver.Api.*;
import static shopserver.ShopServer.on;
import static shopserver.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiOrders {

	static final String[] STATE = { "待付款", "待发货", "确认收货", "未评价", "交易完成", "退款中" };

	static void init() {
		checkout();
		orders();
		pages();
		projects();
	}

	static double total(JsonObject o) {
		double t = d(o, "postmoney");
		for (JsonElement e : o.getAsJsonArray("items"))
			t += d(e.getAsJsonObject(), "price") * n(e.getAsJsonObject(), "num");
		return t;
	}

	static String state(JsonObject o) {
		int st = n(o, "status");
		return st == 5 ? ("1".equals(s(o, "shipped")) ? "已发货退款" : "未发货退款") : STATE[Math.max(0, Math.min(4, st))];
	}

	static JsonObject mine(ShopServer.Req r, JsonObject u) {
		JsonObject o = byId("orders", r.p("orderid"));
		if (o == null || u != null && !s(o, "uid").equals(s(u, "uid")))
			throw new ShopServer.Answer(fail("2", "订单不存在"));
		return o;
	}

	/** An order as the lists and the detail read it. */
	static JsonObject row(JsonObject o) {
		JsonObject sh = byId("shops", s(o, "shopid"));
		JsonObject a = byId("addresses", s(o, "addressid"));
		JsonArray l = new JsonArray();
		for (JsonElement e : o.getAsJsonArray("items")) {
			JsonObject it = e.getAsJsonObject(), g = byId("goods", s(it, "goodsid"));
			l.add(o("ordergoodsid", s(it, "id"), "goodsid", s(it, "goodsid"), "goodsname", s(g, "goodsname"), "logo", s(g, "logo"), "goodslogo", s(g, "logo"),
					"price", s(it, "price"), "quantity", s(it, "num"), "specontents", s(ApiGoods.cartRow(o("speid", s(it, "speid")), g), "specontentstr"),
					"commentstatus", n(o, "status") >= 4 || "1".equals(s(it, "commented")) ? "1" : "0"));
		}
		return o("orderid", s(o, "id"), "orderno", s(o, "orderno"), "gid", s(o, "gid"), "ordertype", s(o, "status"), "orderstatus", state(o), "orderstauts", state(o), "shopname", s(sh, "shopname"),
				"shopid", s(sh, "id"), "shopuserid", s(sh, "uid"), "shoplogo", s(sh, "logo"), "shopphonenum", s(sh, "phonenum"), "shopphone", s(sh, "phonenum"),
				"time", s(o, "addtime"), "ordertime", s(o, "addtime"), "ordermoney", money(total(o)), "postmoney", s(o, "postmoney"), "sendee", s(a, "username"),
				"phone", s(a, "phonenum"), "address", s(a, "location") + " " + s(a, "address"), "tradeNo", s(o, "tradeno"), "paytime", s(o, "paytime"),
				"shiptime", s(o, "shiptime"), "express_company", s(o, "express"), "waybill_number", s(o, "expressno"), "list", l);
	}

	/** Makes one order per shop from rows {goodsid, speid, num}; stock is held for the order. */
	static List<JsonObject> make(JsonObject u, String addressid, List<JsonObject> rows) {
		Map<String, JsonObject> byShop = new LinkedHashMap<String, JsonObject>();
		for (JsonObject x : rows) {
			JsonObject g = byId("goods", s(x, "goodsid"));
			if (g == null || n(x, "num") < 1 || n(x, "num") > n(g, "inventory"))
				throw new ShopServer.Answer(fail("306", "库存不足：" + s(g, "goodsname")));
		}
		for (JsonObject x : rows) {
			JsonObject g = byId("goods", s(x, "goodsid"));
			JsonObject o = byShop.computeIfAbsent(s(g, "shopid"), k -> add("orders", o("orderno", String.valueOf(System.currentTimeMillis()) + ids.incrementAndGet(), "uid", s(u, "uid"),
					"shopid", k, "status", "0", "addressid", addressid, "addtime", now(), "items", new JsonArray(), "postmoney", s(byId("shops", k), "post_money_add"))));
			o.getAsJsonArray("items").add(o("id", String.valueOf(ids.incrementAndGet()), "goodsid", s(g, "id"), "speid", s(x, "speid"), "num", s(x, "num"),
					"price", x.has("price") ? s(x, "price") : s(g, "nowprice")));
			g.addProperty("inventory", String.valueOf(n(g, "inventory") - n(x, "num")));
		}
		return new ArrayList<JsonObject>(byShop.values());
	}

	static String defaultAddress(JsonObject u) {
		List<JsonObject> l = where("addresses", a -> s(a, "uid").equals(s(u, "uid")) && "0".equals(s(a, "isDefault")));
		return l.isEmpty() ? "" : s(l.get(0), "id");
	}

	/** The user's cart rows named by cart ids (or goods ids). */
	static List<JsonObject> cartRows(JsonObject u, String ids) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (String id : ids.split(","))
			for (JsonObject c : where("carts", c -> s(c, "uid").equals(s(u, "uid")) && (s(c, "id").equals(id.trim()) || s(c, "goodsid").equals(id.trim()))))
				if (!l.contains(c))
					l.add(c);
		return l;
	}

	/** What the older settlement reads: goods grouped by shop. */
	static JsonObject settlement(List<JsonObject> rows) {
		JsonArray shops = new JsonArray();
		for (JsonObject sh : all("shops")) {
			JsonArray l = new JsonArray();
			for (JsonObject x : rows) {
				JsonObject g = byId("goods", s(x, "goodsid"));
				if (s(g, "shopid").equals(s(sh, "id")))
					l.add(o("goodsid", s(g, "id"), "goodsname", s(g, "goodsname"), "price", s(g, "nowprice"), "quantity", s(x, "num"), "num", s(x, "num"), "logo", s(g, "logo"),
							"inventory", s(g, "inventory"), "cartid", s(x, "id"), "speid", s(x, "speid")));
			}
			if (l.size() > 0)
				shops.add(o("shopid", s(sh, "id"), "shopname", s(sh, "shopname"), "list", l));
		}
		return ok("list", shops);
	}

	static JsonObject placed(List<JsonObject> os) {
		JsonArray l = new JsonArray();
		for (JsonObject o : os)
			l.add(o("orderid", s(o, "id"), "ordermoney", money(total(o))));
		return ok("msg", "下单成功", "list", l, "orderid", s(os.get(0), "id"));
	}

	// ---- checkout ----

	static void checkout() {
		on("ClientUser/SettlementCart", r -> {
			List<JsonObject> rows = cartRows(need(r), r.p("goodsid"));
			return rows.isEmpty() ? fail("2", "请选择商品") : settlement(rows);
		});
		on("ClientUser/BuyOnTime", r -> {
			need(r);
			JsonObject g = byId("goods", r.p("goodsid"));
			if (g == null)
				return fail("2", "商品不存在");
			if (r.i("quantity", 1) > n(g, "inventory"))
				return fail("10", "库存不足");
			return settlement(java.util.Collections.singletonList(o("goodsid", s(g, "id"), "num", String.valueOf(r.i("quantity", 1)))));
		});
		// {"token","addrid","list":[{shopid, list:[{goodsid, quantity, cartid?}]}]}
		on("ClientUser/CashOrder", r -> {
			JsonObject d = JsonParser.parseString(r.p("data", r.body)).getAsJsonObject();
			JsonObject u = userByToken(s(d, "token"));
			if (u == null)
				return fail("1", "请先登录");
			if (byId("addresses", s(d, "addrid")) == null)
				return fail("2", "请选择收货地址");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonElement sh : d.getAsJsonArray("list"))
				for (JsonElement x : sh.getAsJsonObject().getAsJsonArray("list")) {
					JsonObject it = x.getAsJsonObject();
					rows.add(o("goodsid", s(it, "goodsid"), "speid", s(it, "speid"), "num", s(it, "quantity").isEmpty() ? s(it, "num") : s(it, "quantity"), "cartid", s(it, "cartid")));
				}
			List<JsonObject> os = make(u, s(d, "addrid"), rows);
			for (JsonObject x : rows)
				for (JsonObject c : where("carts", c -> s(c, "uid").equals(s(u, "uid")) && (s(c, "id").equals(s(x, "cartid")) || s(c, "goodsid").equals(s(x, "goodsid")))))
					remove("carts", c);
			return placed(os);
		});
	}

	// ---- orders ----

	static void orders() {
		on("OrderList ClientUser/OrderList", r -> {
			JsonObject u = need(r);
			String f = r.p("flag", "all");
			int st = f.equals("7") || f.equals("8") && r.key.startsWith("Client") ? 3 : f.equals("6") ? 4 : f.equals("11") ? 5 : f.matches("[0-5]") ? Integer.parseInt(f) : -1;
			if (r.key.startsWith("Client") && f.equals("8"))
				st = 4;
			int want = st;
			// the older completed list holds the received orders too, reviewed or not
			boolean done = want == 4 && r.key.startsWith("Client");
			List<JsonObject> l = where("orders", o -> s(o, "uid").equals(s(u, "uid")) && (want < 0 || n(o, "status") == want || done && n(o, "status") == 3));
			l.sort(Comparator.comparing((JsonObject o) -> s(o, "addtime")).reversed());
			JsonArray a = new JsonArray();
			for (JsonObject o : page(l, r.i("page", 1), 10))
				a.add(row(o));
			// the lists read a page shorter than pagecount (the page's size) as the last one
			return ok("list", a, "nowpage", r.p("page", "1"), "pagecount", "10", "datacounts", String.valueOf(a.size()));
		});
		on("OrderDetail ClientUser/OrderDetail", r -> {
			JsonObject o = byId("orders", r.p("orderid"));
			if (o == null)
				return fail("2", "订单不存在");
			JsonObject x = row(o);
			x.addProperty("status", "0");
			// the older detail screen reads the state as a code: 0 to pay, 1 to ship, 2 to receive, 7 to review, 6 done
			if (r.key.startsWith("ClientUser") && n(o, "status") < 5)
				x.addProperty("orderstatus", new String[] { "0", "1", "2", "7", "6" }[n(o, "status")]);
			return x;
		});
		// cancel: an unpaid order is gone and its stock returns
		on("DeleteOrder ClientUser/DeleteOrder.php", r -> {
			JsonObject o = mine(r, need(r));
			if (n(o, "status") == 0)
				for (JsonElement e : o.getAsJsonArray("items")) {
					JsonObject g = byId("goods", s(e.getAsJsonObject(), "goodsid"));
					if (g != null)
						g.addProperty("inventory", String.valueOf(n(g, "inventory") + n(e.getAsJsonObject(), "num")));
				}
			else if (n(o, "status") != 4)
				return fail("2", "该订单不能删除");
			remove("orders", o);
			return ok("msg", "订单已删除");
		});
		on("RemindDelivery", r -> {
			JsonObject o = mine(r, need(r));
			if (n(o, "status") != 1)
				return fail("2", "该订单不需要提醒发货");
			o.addProperty("reminded", now());
			return ok("msg", "已提醒卖家发货");
		});
		on("ConfirmReceiptOrder ClientUser/Confirm_receipt", r -> {
			JsonObject o = mine(r, need(r));
			if (n(o, "status") != 2)
				return fail("2", "该订单不能确认收货");
			o.addProperty("status", "3");
			return ok("msg", "已确认收货");
		});
		on("OrderComment", r -> {
			JsonObject u = need(r);
			JsonObject o = mine(r, u);
			if (n(o, "status") != 3)
				return fail("2", "该订单不能评价");
			for (JsonElement e : JsonParser.parseString(r.p("goodscomment", "[]")).getAsJsonArray()) {
				JsonObject c = e.getAsJsonObject();
				JsonArray imgs = new JsonArray();
				for (String i : s(c, "img").split(","))
					if (!i.trim().isEmpty())
						imgs.add(i.trim());
				add("goodscomments", o("goodsid", s(c, "goodsid"), "uid", s(u, "uid"), "orderid", s(o, "id"), "star", String.valueOf((int) Math.round(d(c, "goodsvaluestar"))),
						"content", s(c, "content"), "images", imgs, "submittime", now()));
			}
			o.addProperty("scores", r.p("describe_score") + "," + r.p("service_score") + "," + r.p("send_score"));
			o.addProperty("status", "4");
			return ok("msg", "评价成功");
		});
		on("OrderRefundApply", r -> {
			JsonObject o = mine(r, need(r));
			if (n(o, "status") < 1 || n(o, "status") > 3)
				return fail("2", "该订单不能退款");
			if (d(o("m", r.p("refundmoney")), "m") > total(o))
				return fail("2", "退款金额不能大于订单金额");
			o.addProperty("shipped", n(o, "status") >= 2 ? "1" : "0");
			o.add("refund", o("money", r.p("refundmoney"), "reason", r.p("refundreason"), "type", r.p("refundtype"), "describe", r.p("describe"), "img", r.p("img"),
					"goodstatus", r.p("goodstatus"), "time", now()));
			o.addProperty("status", "5");
			return ok("msg", "退款申请已提交");
		});
		on("ClientUser/GetPayMoney ClientUser/GetPayMoney.php", r -> {
			JsonObject u = need(r);
			double t = 0;
			for (String id : r.p("orderid").split(",")) {
				JsonObject o = byId("orders", id.trim());
				if (o != null && s(o, "uid").equals(s(u, "uid")))
					t += total(o);
			}
			return ok("money", money(t), "accountmoney", s(u, "money"));
		});
	}

	// ---- the order pages ----

	static void pages() {
		on("OrderDetailWeb", r -> {
			JsonObject o = byId("orders", r.p("orderid"));
			if (o == null)
				return Pages.page("订单详情", "<p>订单不存在</p>");
			JsonObject x = row(o);
			StringBuilder b = new StringBuilder("<p>订单号：" + s(o, "orderno") + "</p><p>状态：" + state(o) + "</p><p>合计：￥" + s(x, "ordermoney") + "</p>");
			for (JsonElement e : x.getAsJsonArray("list"))
				b.append(Pages.a(Pages.GOODS + s(e.getAsJsonObject(), "goodsid"), s(e.getAsJsonObject(), "goodsname") + " ×" + s(e.getAsJsonObject(), "quantity")));
			int st = n(o, "status");
			if (st == 0)
				b.append(Pages.a("http://ext-pay.mall.example/?token=" + r.p("token") + "&orderid=" + s(o, "id"), "去支付"));
			if (st >= 1 && st <= 3)
				b.append(Pages.a("http://api.mall.example/refund?orderid=" + s(o, "id"), "申请退款"));
			if (st == 3)
				b.append(Pages.a("http://api.mall.example/ordercomment?orderid=" + s(o, "id"), "评价"));
			if (st >= 2)
				b.append(Pages.a("http://api.mall.example/hhindex.php?action=ClientInterface.kdqueryweb&id=" + s(o, "id"), "查看物流"));
			return Pages.page("订单详情", b.toString());
		});
		on("kdqueryweb ClientUser/kuaidi", r -> {
			JsonObject o = byId("orders", r.p("id", r.p("orderid")));
			if (o == null)
				return Pages.page("物流", "<p>订单不存在</p>");
			String track = n(o, "status") < 2 ? "<p>商家还未发货</p>"
					: "<p>" + Pages.esc(s(o, "express")) + " " + Pages.esc(s(o, "expressno")) + "</p><p>" + Pages.esc(s(o, "shiptime").isEmpty() ? s(o, "addtime") : s(o, "shiptime")) + " 已发货</p>";
			return Pages.page("物流", track);
		});
		// the confirm-order page (from the cart: cartids; buy now: goodsids, quantity, speid); submit=1 places the order
		on("ConfirmOrderWeb ConfirmOrderWebNew2", r -> {
			JsonObject u = me(r);
			if (u == null)
				return Pages.page("确认订单", Pages.a(Pages.LOGIN, "请先登录"));
			List<JsonObject> rows = !r.p("cartids").isEmpty() ? cartRows(u, r.p("cartids")) : new ArrayList<JsonObject>();
			if (rows.isEmpty() && !r.p("goodsids").isEmpty())
				rows.add(o("goodsid", r.p("goodsids").split(",")[0], "num", String.valueOf(r.i("quantity", 1)), "speid", r.p("speid")));
			String addr = r.p("seladdrid", defaultAddress(u));
			JsonObject a = byId("addresses", addr);
			if ("1".equals(r.p("submit"))) {
				if (a == null || rows.isEmpty())
					return Pages.page("确认订单", "<p>请选择收货地址和商品</p>");
				List<JsonObject> os;
				try {
					os = make(u, addr, rows);
				} catch (ShopServer.Answer e) {
					return Pages.page("确认订单", "<p>" + Pages.esc(s((JsonObject) e.body, "msg")) + "</p>");
				}
				for (JsonObject x : rows)
					if (x.has("uid"))
						remove("carts", x);
				StringBuilder ids = new StringBuilder();
				for (JsonObject o : os)
					ids.append(ids.length() == 0 ? "" : ",").append(s(o, "id"));
				return Pages.page("订单已提交", Pages.a("http://ext-pay.mall.example/?token=" + r.p("token") + "&orderid=" + ids, "去支付"));
			}
			StringBuilder b = new StringBuilder();
			b.append(a == null ? "<p>请添加收货地址</p>" : "<p>" + Pages.esc(s(a, "username") + " " + s(a, "phonenum") + " " + s(a, "location") + " " + s(a, "address")) + "</p>");
			String self = "http://api.mall.example/hhindex.php?action=ClientInterface." + r.key + "&token=" + r.p("token") + "&cartids=" + r.p("cartids") + "&goodsids=" + r.p("goodsids")
					+ "&quantity=" + r.p("quantity") + "&speid=" + r.p("speid");
			b.append(Pages.a("http://api.mall.example/address?redirecturl=" + Pages.enc(self), "修改收货地址"));
			double t = 0;
			for (JsonObject x : rows) {
				JsonObject g = byId("goods", s(x, "goodsid"));
				t += d(g, "nowprice") * n(x, "num");
				b.append(Pages.a(Pages.GOODS + s(g, "id"), s(g, "goodsname") + " ￥" + s(g, "nowprice") + " ×" + s(x, "num")));
			}
			b.append("<p>合计：￥" + money(t) + "</p>").append(Pages.a(self + "&seladdrid=" + addr + "&submit=1", "提交订单"));
			return Pages.page("确认订单", b.toString());
		});
	}

	// ---- seven-day crowdfunding projects ----

	static int daysLeft(JsonObject p) {
		try {
			java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return (int) Math.max(0, (f.parse(s(p, "enddate")).getTime() - System.currentTimeMillis()) / 86400000L);
		} catch (Exception e) {
			return 0;
		}
	}

	static String projectState(JsonObject p) {
		try {
			if (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s(p, "enddate")).getTime() > System.currentTimeMillis())
				return "1";
		} catch (Exception e) {
		}
		return d(project(p), "raised_money") >= d(p, "target") ? "2" : "3";
	}

	static JsonObject project(JsonObject p) {
		JsonObject sh = byId("shops", find("shops", "uid", s(p, "uid")) == null ? "" : s(find("shops", "uid", s(p, "uid")), "id"));
		List<JsonObject> sup = where("projectsupports", x -> s(x, "projectid").equals(s(p, "id")) && "1".equals(s(x, "status")));
		double raised = sup.stream().mapToDouble(x -> d(x, "money")).sum();
		JsonArray logos = new JsonArray();
		for (JsonObject x : sup)
			logos.add(o("userimg", s(user(s(x, "uid")), "logo")));
		return o("id", s(p, "id"), "project_name", s(p, "title"), "project_img", p.getAsJsonArray("images").get(0).getAsString(), "category", n(p, "category"),
				"raised_percent", Math.round(100 * raised / Math.max(0.01, d(p, "target"))), "raise_days", 7, "end_days", daysLeft(p), "raise_money", s(p, "target"),
				"raised_money", money(raised), "releasetime", s(p, "startdate"), "projectstatus", n(p, "status"), "existpeople", sup.size(), "shopid", s(sh, "id"),
				"shopname", s(sh, "shopname"), "shopimage", s(sh, "logo"), "status", s(p, "status"), "project_summary", s(p, "desc"), "existlogo", logos);
	}

	static void projects() {
		on("AllProjectNew", r -> {
			JsonArray l = new JsonArray(), banners = new JsonArray();
			List<JsonObject> ps = where("projects", p -> r.p("category").isEmpty() || "0".equals(r.p("category")) || s(p, "category").equals(r.p("category")));
			for (JsonObject p : page(ps, r.i("page", 1), 10)) {
				l.add(project(p));
				banners.add(o("url", "http://api.mall.example/hhindex.php?action=ClientInterface.ProjectDetailWeb&id=" + s(p, "id"), "img", p.getAsJsonArray("images").get(0).getAsString(),
						"title", s(p, "title")));
			}
			return ok("projects", l, "banners", banners, "nowpage", r.p("page", "1"));
		});
		on("ProjectDetailNew", r -> {
			JsonObject p = byId("projects", r.p("id"));
			if (p == null)
				return fail("2", "项目不存在");
			JsonObject x = project(p), g = byId("goods", s(p, "goodsid"));
			JsonObject d = o("id", s(p, "id"), "shopid", s(x, "shopid"), "shopimage", s(x, "shopimage"), "shopname", s(x, "shopname"), "freight", "0", "expecttime", s(p, "enddate"),
					"releasetime", s(p, "startdate"), "project_name", s(p, "title"), "project_summary", s(p, "desc"), "imgUrl", s(x, "project_img"), "title", s(p, "title"),
					"link", "http://api.mall.example/hhindex.php?action=ClientInterface.ShareProjectWeb&projectid=" + s(p, "id"), "desc", s(p, "desc"), "images", p.get("images"),
					"project_img", s(x, "project_img"), "precharge_percent", s(x, "raised_percent"), "raise_days", "7", "startdate", s(p, "startdate"), "enddate", s(p, "enddate"),
					"now_time", now(), "end_days", daysLeft(p), "submittime", s(p, "startdate"), "moreurl", "", "status", s(p, "status"),
					"allgoods", arr(o("raise_money", s(p, "target"), "raised_money", s(x, "raised_money"), "raised_percent", x.get("raised_percent"), "goods_id", s(g, "id"),
							"goods_describe", s(g, "parameters").replaceAll("\\[.*", ""), "goods_name", s(g, "goodsname"), "goods_money", s(p, "price"), "end_days", daysLeft(p),
							"sale_counts", s(x, "existpeople"), "target_counts", String.valueOf((int) (d(p, "target") / Math.max(0.01, d(p, "price")))), "goods_img", s(g, "logo"))));
			return ok("data", d);
		});
		on("ProjectCommentList", r -> {
			List<JsonObject> l = where("projectcomments", c -> s(c, "projectid").equals(r.p("projectid")));
			JsonArray a = new JsonArray();
			for (JsonObject c : page(l, r.i("page", 1), 10)) {
				JsonObject u = user(s(c, "uid"));
				double m = where("projectsupports", x -> s(x, "projectid").equals(s(c, "projectid")) && s(x, "uid").equals(s(c, "uid")) && "1".equals(s(x, "status"))).stream().mapToDouble(x -> d(x, "money")).sum();
				a.add(o("logo", s(u, "logo"), "money", money(m), "nickname", s(u, "nickname"), "commentid", s(c, "id"), "content", s(c, "content"), "submittime", s(c, "addtime"),
						"shopreply", s(c, "reply").isEmpty() ? null : o("replycontent", s(c, "reply"), "shopname", s(find("shops", "uid", s(byId("projects", s(c, "projectid")), "uid")), "shopname"))));
			}
			int pages = (l.size() + 9) / 10;
			return ok("commentlist", a, "nowpage", String.valueOf(r.i("page", 1)), "pagecount", String.valueOf(pages), "nextpage", String.valueOf(Math.min(pages, r.i("page", 1) + 1)));
		});
		on("MyProject", r -> {
			JsonObject u = need(r);
			// status: the project's, 1 running, 2 reached its target, 3 ended short of it
			List<JsonObject> l = where("projectsupports", x -> s(x, "uid").equals(s(u, "uid")) && (r.p("status").isEmpty() || projectState(byId("projects", s(x, "projectid"))).equals(r.p("status"))));
			JsonArray a = new JsonArray();
			for (JsonObject x : page(l, r.i("page", 1), 10)) {
				JsonObject p = byId("projects", s(x, "projectid")), g = byId("goods", s(p, "goodsid"));
				a.add(o("goodsid", s(g, "id"), "orderstatus", "1".equals(s(x, "status")) ? "已支持" : "待支付", "paytime", s(x, "addtime"), "goodsname", s(g, "goodsname"),
						"kdqueryurl", "", "projectshareurl", "http://api.mall.example/hhindex.php?action=ClientInterface.ShareProjectWeb&projectid=" + s(p, "id"), "status", n(x, "status"),
						"orderid", s(x, "id"), "goodsimg", s(g, "logo"), "gid", "", "projectid", s(p, "id"), "tradeno", s(x, "tradeno")));
			}
			return ok("myprojectlist", a, "nowpage", String.valueOf(r.i("page", 1)), "pagecount", String.valueOf((l.size() + 9) / 10), "nextpage", String.valueOf(r.i("page", 1) + 1));
		});
		on("GetShareDataByTradeno", r -> {
			JsonObject x = find("projectsupports", "tradeno", r.p("tradeno"));
			JsonObject p = x == null ? null : byId("projects", s(x, "projectid"));
			if (p == null)
				return fail("2", "交易不存在");
			String img = p.getAsJsonArray("images").get(0).getAsString();
			return ok("title", s(p, "title"), "imgUrl", img, "adimg", img, "desc", s(p, "desc"), "adarea", "", "projectid", s(p, "id"), "goodsid", s(p, "goodsid"), "gid", "",
					"link", "http://api.mall.example/hhindex.php?action=ClientInterface.ShareProjectWeb&projectid=" + s(p, "id"));
		});
	}
}
