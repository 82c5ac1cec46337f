/*
 * Stand-in for the shop's servers: home, categories and cities, search, goods and their comments,
 * follows and collects, the cart, group buys and the themed stores' pages.
 */
package shopserver;

import static shopserver.Api.*;
import static shopserver.ShopServer.on;
import static shopserver.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class ApiGoods {

	static final int SIZE = 10;

	static void init() {
		home();
		browse();
		goods();
		cart();
		groups();
		stores();
	}

	// ---- shared pieces ----

	static JsonObject shopOf(JsonObject g) {
		return byId("shops", s(g, "shopid"));
	}

	/** A goods row as the lists read it (their field names differ, so each is given). */
	static JsonObject item(JsonObject g) {
		JsonObject sh = shopOf(g);
		JsonObject c = byId("categories", s(g, "category"));
		JsonObject area = byId("areas", s(sh, "areaid"));
		return o("id", s(g, "id"), "goodsid", s(g, "id"), "goodsname", s(g, "goodsname"), "goodslogo", s(g, "logo"), "logo", s(g, "logo"), "realgoodslogo", s(g, "logo"),
				"now_price", s(g, "nowprice"), "nowprice", s(g, "nowprice"), "old_price", s(g, "oldprice"), "oldprice", s(g, "oldprice"), "price", s(g, "nowprice"),
				"salescount", s(g, "salescount"), "inventory", s(g, "inventory"), "visitcount", s(g, "visitcount"), "shopid", s(g, "shopid"), "shopuserid", s(sh, "uid"),
				"shopname", s(sh, "shopname"), "sourcearea", s(area, "name"), "countryarea", s(area, "name"), "post_money_price", s(sh, "post_money_add"),
				"purchasedshop", "0", "goodstype", s(g, "store"), "goodsdiscount", money(10 * d(g, "nowprice") / Math.max(0.01, d(g, "oldprice"))),
				"describe", s(g, "buydesc"), "des", s(g, "buydesc"), "parentcategory", s(c, "parent"), "parentcategoryname", s(byId("categories", s(c, "parent")), "name"),
				"addtime", s(g, "addtime"), "image", s(g, "logo"), "collectcount", String.valueOf(where("goodsfollows", f -> s(f, "goodsid").equals(s(g, "id"))).size()));
	}

	/** A page of goods rows with the paging fields the lists read. */
	static JsonObject goodsPage(List<JsonObject> l, int page, String listName) {
		JsonArray a = new JsonArray();
		for (JsonObject g : page(l, page, SIZE))
			a.add(item(g));
		return ok(listName, a, "nowpage", String.valueOf(Math.max(page, 1)), "page", String.valueOf(Math.max(page, 1)), "nowpagecount", String.valueOf(a.size()),
				"pagecount", String.valueOf((l.size() + SIZE - 1) / SIZE));
	}

	/**
	 * A page (page=) of goods rows as the search and store lists read it: pagecount is the page's size (the
	 * request's pagecount=, else SIZE) and nowpagecount how many rows this page holds, so a short page is the last.
	 */
	static JsonObject goodsPage(List<JsonObject> l, ShopServer.Req r, String listName) {
		int page = Math.max(1, r.i("page", 1)), size = Math.max(1, r.i("pagecount", SIZE));
		JsonObject u = me(r);
		JsonArray a = new JsonArray();
		for (JsonObject g : page(l, page, size)) {
			// purchasedshop: "1" when the caller has bought from the goods' shop
			JsonObject it = item(g);
			it.addProperty("purchasedshop", u != null && !where("orders", x -> s(x, "uid").equals(s(u, "uid")) && s(x, "shopid").equals(s(g, "shopid"))).isEmpty() ? "1" : "0");
			a.add(it);
		}
		return ok(listName, a, "nowpage", String.valueOf(page), "page", String.valueOf(page), "nowpagecount", String.valueOf(a.size()),
				"pagecount", String.valueOf(size), "count", String.valueOf(l.size()), "totalpage", String.valueOf(Math.max(1, (l.size() + size - 1) / size)));
	}

	static List<JsonObject> sorted(List<JsonObject> l, String sort) {
		if (sort.contains("price"))
			l.sort(Comparator.comparingDouble(g -> d(g, "nowprice")));
		else if (sort.contains("sale"))
			l.sort(Comparator.comparingDouble(g -> -d(g, "salescount")));
		else if (sort.contains("visit"))
			l.sort(Comparator.comparingDouble(g -> -d(g, "visitcount")));
		else if (sort.contains("time"))
			l.sort(Comparator.comparing((JsonObject g) -> s(g, "addtime")).reversed());
		return l;
	}

	static boolean in(String category, JsonObject g) {
		JsonObject c = byId("categories", s(g, "category"));
		return category.equals(s(g, "category")) || c != null && category.equals(s(c, "parent"));
	}

	/** The shop as goods detail and group detail read it. */
	static JsonObject shopdata(JsonObject sh) {
		String id = s(sh, "id"), uid = s(sh, "uid");
		double st = d(sh, "describescore");
		return o("shopname", s(sh, "shopname"), "shopid", id, "shopuserid", uid, "visitorcounts", String.valueOf(where("goods", g -> s(g, "shopid").equals(id)).stream().mapToInt(g -> n(g, "visitcount")).sum()),
				"fanscounts", String.valueOf(where("follows", f -> s(f, "touid").equals(uid)).size()), "attentionedcounts", String.valueOf(where("follows", f -> s(f, "uid").equals(uid)).size()),
				"shoplogo", s(sh, "logo"), "deposit", s(sh, "deposit"), "onlineserviceflag", "1", "praisedcounts", String.valueOf(where("goodscomments", c -> id.equals(s(byId("goods", s(c, "goodsid")), "shopid")) && n(c, "star") >= 4).size()),
				"shoplevel", s(sh, "shoplevel"), "shopstar", o("shopstar1", st >= 4.5 ? "1" : "0", "shopstar2", "0", "shopstar3", "0", "shopstar4", "0"), "majorsell", s(sh, "majorsell"),
				"areaflag", s(sh, "areaid"), "address", s(sh, "address"), "shopkind", s(sh, "shopkind"), "phonenum", s(sh, "phonenum"), "adimg", s(sh, "adimg"),
				"post_money_add", s(sh, "post_money_add"), "goodscounts", String.valueOf(where("goods", g -> s(g, "shopid").equals(id)).size()),
				"videocounts", s(sh, "video").isEmpty() ? "0" : "1", "describescore", s(sh, "describescore"), "servicescore", s(sh, "servicescore"), "sendscore", s(sh, "sendscore"));
	}

	static JsonObject comment(JsonObject c) {
		JsonObject u = user(s(c, "uid"));
		List<String> imgs = new ArrayList<String>();
		if (c.has("images"))
			c.getAsJsonArray("images").forEach(e -> imgs.add(e.getAsString()));
		return o("commentid", s(c, "id"), "content", s(c, "content"), "nickname", s(u, "nickname"), "userlogo", s(u, "logo"), "userlevel", s(u, "userlevel"),
				"commentimg", String.join(",", imgs), "goodsid", s(c, "goodsid"), "submittime", s(c, "submittime"), "star", s(c, "star"), "replylist", c.has("replies") ? c.get("replies") : new JsonArray());
	}

	static Predicate<JsonObject> grade(String cond) {
		switch (cond) {
		case "1": return c -> n(c, "star") >= 4;
		case "2": return c -> n(c, "star") == 2 || n(c, "star") == 3;
		case "3": return c -> n(c, "star") <= 1;
		case "4": return c -> c.has("images") && c.getAsJsonArray("images").size() > 0;
		default: return c -> true;
		}
	}

	/** The goods detail: goods, specs, pictures, comment counts and its shop. */
	static JsonObject detail(JsonObject g, JsonObject u) {
		String id = s(g, "id");
		g.addProperty("visitcount", String.valueOf(n(g, "visitcount") + 1));
		List<JsonObject> cs = where("goodscomments", c -> s(c, "goodsid").equals(id));
		JsonArray cd = new JsonArray();
		for (JsonObject c : page(cs, 1, 3))
			cd.add(comment(c));
		double stars = cs.stream().mapToInt(c -> n(c, "star")).average().orElse(5);
		boolean follows = u != null && !where("goodsfollows", f -> s(f, "uid").equals(s(u, "uid")) && s(f, "goodsid").equals(id)).isEmpty();
		JsonObject gd = item(g);
		for (String k : "spe images parameters productparameters buydesc isonsale".split(" "))
			gd.add(k, g.get(k));
		gd.addProperty("followflag", follows ? "1" : "0");
		gd.addProperty("collected", follows ? "1" : "0");
		gd.addProperty("commentcount", String.valueOf(cs.size()));
		gd.addProperty("valuestar", money(stars));
		gd.addProperty("salescount", s(g, "salescount"));
		gd.addProperty("ordercounts", String.valueOf(cs.size()));
		gd.addProperty("ordercounts1", String.valueOf(where("goodscomments", c -> s(c, "goodsid").equals(id) && grade("1").test(c)).size()));
		gd.addProperty("ordercounts2", String.valueOf(where("goodscomments", c -> s(c, "goodsid").equals(id) && grade("2").test(c)).size()));
		gd.addProperty("ordercounts3", String.valueOf(where("goodscomments", c -> s(c, "goodsid").equals(id) && grade("3").test(c)).size()));
		gd.addProperty("extdes", s(g, "buydesc"));
		gd.addProperty("extdes2", "");
		gd.addProperty("exturl", "");
		gd.addProperty("introduction", s(g, "parameters").replaceAll("\\[.*", ""));
		gd.add("commentdata", cd);
		return ok("goodsdata", gd, "shopdata", shopdata(shopOf(g)));
	}

	// ---- home ----

	static void home() {
		on("HomePage3 HomePage2", r -> {
			JsonObject u = me(r);
			JsonArray banners = new JsonArray(), heads = new JsonArray(), praise = new JsonArray(), gbs = new JsonArray(), strip = new JsonArray();
			for (JsonObject b : where("banners", b -> s(b, "store").equals("home")))
				banners.add(o("img", s(b, "img"), "url", s(b, "url"), "title", s(b, "title")));
			for (JsonObject a : where("articles", a -> "1".equals(s(a, "headline"))))
				heads.add(o("id", s(a, "id"), "title", s(a, "title"), "icon", s(a, "images").isEmpty() ? "" : a.getAsJsonArray("images").get(0).getAsString(),
						"url", HOST + "/ClientUser/ArticleDetail?articleid=" + s(a, "id")));
			for (JsonObject c : page(sorted(all("goodscomments"), "time"), 1, 5)) {
				JsonObject x = comment(c);
				praise.add(o("id", s(c, "id"), "img", s(x, "userlogo"), "nickname", s(x, "nickname"), "goodsid", s(c, "goodsid"), "content", s(c, "content"),
						"submittime", s(c, "submittime"), "goodstype", s(byId("goods", s(c, "goodsid")), "store")));
			}
			for (JsonObject gb : all("groupbuys"))
				gbs.add(group(gb, u));
			for (JsonObject sh : all("shops"))
				strip.add(o("name", s(sh, "shopname"), "img", s(sh, "logo"), "url", "http://api.mall.example/hhindex.php?action=ClientInterface.ShopInfoWeb&shopid=" + s(sh, "id") + "&token="));
			// the recharge page and the ads (four slots, shown when there are ads) from the data file
			JsonObject h = db.getAsJsonObject("home");
			JsonArray actives = h.getAsJsonArray("actives");
			return ok("activeflag", actives.size() > 0 ? "1" : "0", "timerflag", "0", "charge_url", s(h, "charge_url"), "countdown", h.has("countdown") ? s(h, "countdown") : "0",
					"yhqflag", u != null && where("coupons", c -> s(c, "uid").equals(s(u, "uid"))).isEmpty() ? "1" : "0",
					"yhq1", "1", "yhq5", "5", "yhq1_goodsid", "", "yhq5_goodsid", "", "headnewsnew", heads, "headnews", heads, "actives", actives, "banners", banners,
					"publicpraise", praise, "threetitle", arr("团购", "说说", "9.9包邮"), "groupbuybanner", img("groupbuy-banner"), "groupbuy", gbs, "groupbuys", gbs,
					"groupcatelistnew", strip, "DoubleEleven", eleven(), "says", ApiSocial.says(all("moments"), u, 1), "sinceid", "0", "nowpage", "1");
		});
		on("DoubleEleven", r -> db.has("doubleeleven") ? ok("DoubleEleven", eleven()) : fail("2", "暂无活动"));
		on("OrderCounter", r -> ok("counter", String.valueOf(all("orders").size())));
		on("99postfree", r -> {
			JsonArray nine = new JsonArray(), one = new JsonArray();
			for (JsonObject g : page(where("goods", g -> "99".equals(s(g, "store"))), r.i("page", 1), SIZE))
				nine.add(item(g));
			for (JsonObject g : page(where("goods", g -> d(g, "nowprice") <= 1), r.i("page", 1), SIZE))
				one.add(item(g));
			return ok("99img", img("99-banner"), "tehuiimg", img("tehui-banner"), "banner", img("99-banner"), "99postfree", nine, "1postfree", one, "nowpage", r.p("page", "1"));
		});
	}

	static JsonObject eleven() {
		JsonObject e = db.has("doubleeleven") ? db.getAsJsonObject("doubleeleven") : o();
		return o("capitalpool", s(e, "capitalpool"), "starttime", s(e, "starttime"), "endtime", s(e, "endtime"), "nowtime", now(), "url", s(e, "url"), "showtime", s(e, "showtime"));
	}

	// ---- categories, cities, search ----

	static void browse() {
		on("AllCategory AllCatogory", r -> {
			JsonArray l = new JsonArray();
			for (JsonObject c : where("categories", c -> "0".equals(s(c, "parent")))) {
				JsonArray subs = new JsonArray();
				for (JsonObject x : where("categories", x -> s(x, "parent").equals(s(c, "id"))))
					subs.add(pick(x, "id name img=logo"));
				l.add(o("id", s(c, "id"), "name", s(c, "name"), "img", s(c, "logo"), "list", subs));
			}
			return ok("catogory", l, "list", l);
		});
		on("CategorySub", r -> {
			JsonArray l = new JsonArray();
			for (JsonObject c : where("categories", c -> r.p("id").isEmpty() ? "0".equals(s(c, "parent")) : s(c, "id").equals(r.p("id")))) {
				JsonArray subs = new JsonArray();
				for (JsonObject x : where("categories", x -> s(x, "parent").equals(s(c, "id"))))
					subs.add(pick(x, "id name img=logo"));
				l.add(o("id", s(c, "id"), "name", s(c, "name"), "list", subs));
			}
			return ok("list", l);
		});
		on("AreasNew", r -> {
			JsonArray l = new JsonArray();
			// the areas under provinceid (0: the provinces)
			for (JsonObject a : where("areas", a -> s(a, "parent").equals(r.p("provinceid", "0"))))
				l.add(o("cityid", s(a, "id"), "cityname", s(a, "name")));
			return ok("citydata", l);
		});
		on("ShopListByArea", r -> {
			JsonArray l = new JsonArray();
			for (JsonObject sh : where("shops", sh -> r.p("cityid").isEmpty() || s(sh, "areaid").equals(r.p("cityid"))))
				l.add(o("id", s(sh, "id"), "shopname", s(sh, "shopname"), "shoplogo", s(sh, "logo"), "url", "http://api.mall.example/hhindex.php?action=ClientInterface.ShopInfoWeb&shopid=" + s(sh, "id")));
			return ok("list", l);
		});
		on("HotSearchWords", r -> ok("list", db.get("hotwords")));
		// by name or category (the goods' own or its parent), within one shop (or themed store) when shopid is given
		on("GoodsSearch", r -> {
			String q = r.p("param").trim();
			if (q.isEmpty())
				return fail("2", "请输入搜索内容");
			List<JsonObject> l = where("goods", g -> (s(g, "goodsname").contains(q) || s(byId("categories", s(g, "category")), "name").contains(q)
					|| s(byId("categories", s(byId("categories", s(g, "category")), "parent")), "name").contains(q)) && (r.p("shopid").isEmpty() || (byId("shops", r.p("shopid")) != null ? s(g, "shopid").equals(r.p("shopid")) : storeGoods(r.p("shopid")).contains(g))));
			return goodsPage(sorted(l, r.p("sortcond")), r, "goodslist");
		});
		// goods by category (type=category&code=), by area (type=area), a store (type=store) or the region they come from (type=countryarea)
		on("GoodsListByType GoodsListBsqByType", r -> {
			String type = r.p("type", "category"), code = r.p("code");
			List<JsonObject> l = where("goods", g -> code.isEmpty() || (type.equals("area") ? s(g, "area").equals(code) : type.equals("store") ? s(g, "store").equals(code)
					: type.equals("countryarea") ? s(g, "countryarea").equals(code) : in(code, g)));
			if (r.key.equals("GoodsListBsqByType"))
				l.removeIf(g -> !"bsq".equals(s(g, "store")));
			return goodsPage(sorted(l, r.p("sort")), r, "list");
		});
		// the older goods lists of a shop (id is the shop)
		on("GoodsList ClientUser/GoodsList", r -> ApiShops.goods(r, "time"));
		on("ClientUser/GoodslistByvisits", r -> ApiShops.goods(r, "visit"));
		on("ClientUser/GoodslistBySalecount", r -> ApiShops.goods(r, "sale"));
	}

	// ---- goods ----

	static void goods() {
		on("GoodsDetail", r -> {
			JsonObject g = byId("goods", r.p("id", r.p("goodsid")));
			return g == null ? fail("2", "商品不存在") : detail(g, me(r));
		});
		// the older detail screen reads the goods' fields at the top level
		on("ClientUser/GoodsDetail.php", r -> {
			JsonObject g = byId("goods", r.p("id", r.p("goodsid")));
			if (g == null)
				return fail("5", "商品已下架");
			JsonObject flat = ok();
			for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : detail(g, me(r)).getAsJsonObject("goodsdata").entrySet())
				flat.add(e.getKey(), e.getValue());
			return flat;
		});
		on("GoodsCommentList ClientUser/GetGoodsCommentList", r -> {
			String id = r.p("id", r.p("goodsid"));
			List<JsonObject> cs = sorted(where("goodscomments", c -> s(c, "goodsid").equals(id)), "time");
			JsonArray l = new JsonArray();
			for (JsonObject c : page(where("goodscomments", c -> s(c, "goodsid").equals(id) && grade(r.p("searchcond", "all")).test(c)), r.i("page", 1), SIZE))
				l.add(comment(c));
			// the older comment list reads its rows, its pages and the shop's stars under these names
			for (com.google.gson.JsonElement e : l) {
				JsonObject x = e.getAsJsonObject();
				x.add("username", x.get("nickname"));
				x.add("logo", x.get("userlogo"));
				x.add("time", x.get("submittime"));
				x.addProperty("userid", s(find("goodscomments", "id", s(x, "commentid")), "uid"));
			}
			JsonObject sh = shopOf(byId("goods", id));
			return ok("goodsdata", o("commentdata", l, "goodcounts", cs.stream().filter(grade("1")).count(), "middlecounts", cs.stream().filter(grade("2")).count(),
					"badcounts", cs.stream().filter(grade("3")).count(), "imgcounts", cs.stream().filter(grade("4")).count()), "list", l,
					"totalpage", String.valueOf((cs.size() + SIZE - 1) / SIZE), "pagecount", String.valueOf((cs.size() + SIZE - 1) / SIZE), "count", String.valueOf(cs.size()),
					"nowpage", String.valueOf(Math.max(1, r.i("page", 1))), "valuestar", s(sh, "describescore"), "svaluestar", s(sh, "servicescore"), "dvaluestar", s(sh, "sendscore"));
		});
		// follow a goods (goodsid) or a user (uid / visituid); or friendid with type 1 user, 2 shop, 3 goods
		on("ClientUser/CollectGoods", r -> {
			JsonObject u = need(r);
			String gid = r.p("goodsid");
			if (byId("goods", gid) == null)
				return fail("5", "商品已下架");
			if (!where("goodsfollows", f -> s(f, "uid").equals(s(u, "uid")) && s(f, "goodsid").equals(gid)).isEmpty())
				return fail("20", "商品已收藏");
			add("goodsfollows", o("uid", s(u, "uid"), "goodsid", gid));
			return ok("msg", "收藏成功");
		});
		on("ClientUser/CancelCollectGoods", r -> {
			JsonObject u = need(r);
			List<JsonObject> l = where("goodsfollows", f -> s(f, "uid").equals(s(u, "uid")) && s(f, "goodsid").equals(r.p("goodsid")));
			for (JsonObject f : l)
				remove("goodsfollows", f);
			return l.isEmpty() ? fail("21", "商品未收藏") : ok("msg", "已取消收藏");
		});
		on("Attention ClientUser/Attention", r -> {
			JsonObject u = need(r);
			String type = r.p("type"), fid = r.p("friendid");
			String gid = r.p("goodsid", "3".equals(type) ? fid : ""), uid = r.p("uid", r.p("visituid", r.p("touid", "1".equals(type) ? fid : "")));
			if ("2".equals(type) && byId("shops", fid) != null) {
				if (where("shopcollects", c -> s(c, "uid").equals(s(u, "uid")) && s(c, "shopid").equals(fid)).isEmpty())
					add("shopcollects", o("uid", s(u, "uid"), "shopid", fid, "addtime", now()));
			} else if (!gid.isEmpty()) {
				if (byId("goods", gid) == null)
					return fail("2", "商品不存在");
				if (where("goodsfollows", f -> s(f, "uid").equals(s(u, "uid")) && s(f, "goodsid").equals(gid)).isEmpty())
					add("goodsfollows", o("uid", s(u, "uid"), "goodsid", gid));
			} else if (user(uid) != null && !uid.equals(s(u, "uid"))) {
				if (where("follows", f -> s(f, "uid").equals(s(u, "uid")) && s(f, "touid").equals(uid)).isEmpty())
					add("follows", o("uid", s(u, "uid"), "touid", uid));
			} else
				return fail("2", "关注失败");
			return ok("msg", "关注成功");
		});
		// friendid (no type): whichever of the caller's follows it names, goods, user or shop
		on("AttentionCancel ClientUser/CancelAttention", r -> {
			JsonObject u = need(r);
			String fid = r.p("friendid"), gid = r.p("goodsid", fid), uid = r.p("uid", r.p("visituid", r.p("touid", fid)));
			int n = 0;
			for (JsonObject f : where("follows", f -> s(f, "uid").equals(s(u, "uid")) && s(f, "touid").equals(uid)))
				n += remove("follows", f) ? 1 : 0;
			for (JsonObject f : where("goodsfollows", f -> s(f, "uid").equals(s(u, "uid")) && s(f, "goodsid").equals(gid)))
				n += remove("goodsfollows", f) ? 1 : 0;
			for (JsonObject f : where("shopcollects", f -> !fid.isEmpty() && s(f, "uid").equals(s(u, "uid")) && s(f, "shopid").equals(fid)))
				n += remove("shopcollects", f) ? 1 : 0;
			return n == 0 ? fail("2", "没有关注") : ok("msg", "已取消关注");
		});
		on("ClientUser/GetCollectGoods", r -> {
			JsonObject u = need(r);
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject f : where("goodsfollows", f -> s(f, "uid").equals(s(u, "uid"))))
				if (byId("goods", s(f, "goodsid")) != null)
					l.add(byId("goods", s(f, "goodsid")));
			return goodsPage(l, r, "list");
		});
		on("ClientUser/GetInventory", r -> {
			JsonObject g = byId("goods", r.p("goodsid"));
			return g == null ? fail("2", "商品不存在") : ok("inventory", s(g, "inventory"));
		});
	}

	// ---- the cart ----

	static void cart() {
		on("AddToCart ClientUser/AddToCart", r -> {
			JsonObject u = need(r);
			JsonObject g = byId("goods", r.p("goodsid"));
			int num = r.i("num", 1);
			if (g == null)
				return fail("2", "商品不存在");
			if (num < 1 || num > n(g, "inventory"))
				return fail("3", "库存不足");
			String spe = r.p("speid");
			List<JsonObject> same = where("carts", c -> s(c, "uid").equals(s(u, "uid")) && s(c, "goodsid").equals(s(g, "id")) && s(c, "speid").equals(spe));
			JsonObject c = same.isEmpty() ? add("carts", o("uid", s(u, "uid"), "goodsid", s(g, "id"), "speid", spe, "num", "0", "buytime", now())) : same.get(0);
			c.addProperty("num", String.valueOf(Math.min(n(g, "inventory"), n(c, "num") + num)));
			return ok("msg", "已加入购物车", "cartid", s(c, "id"), "count", String.valueOf(where("carts", x -> s(x, "uid").equals(s(u, "uid"))).size()));
		});
		on("ClientUser/CartNum.php", r -> ok("num", String.valueOf(where("carts", x -> s(x, "uid").equals(s(need(r), "uid"))).size())));
		on("ShopCartList ClientUser/ShopCartList", r -> {
			JsonObject u = need(r);
			List<JsonObject> mine = where("carts", c -> s(c, "uid").equals(s(u, "uid")));
			JsonArray groups = new JsonArray(), flat = new JsonArray();
			for (JsonObject sh : all("shops")) {
				JsonArray l = new JsonArray();
				for (JsonObject c : mine) {
					JsonObject g = byId("goods", s(c, "goodsid"));
					if (g != null && s(g, "shopid").equals(s(sh, "id")))
						l.add(cartRow(c, g));
				}
				if (l.size() > 0)
					groups.add(l);
				flat.addAll(l);
			}
			return ok("shopcounts", String.valueOf(mine.size()), "list", r.key.startsWith("ClientUser") ? flat : groups);
		});
		on("UpdateCartNum ClientUser/UpdateNum", r -> {
			JsonObject c = byId("carts", r.p("cartid"));
			JsonObject g = c == null ? null : byId("goods", s(c, "goodsid"));
			int num = r.i("num", 0);
			if (g == null)
				return fail("2", "购物车中没有该商品");
			if (num < 1 || num > n(g, "inventory"))
				return fail("3", "库存不足");
			c.addProperty("num", String.valueOf(num));
			return ok("num", String.valueOf(num));
		});
		on("DeleteCartGood ClientUser/DeleteCartGood", r -> {
			JsonObject u = me(r);
			int n = 0;
			for (String id : r.p("cartids").split(",")) {
				JsonObject c = byId("carts", id.trim());
				if (c != null && (u == null || s(c, "uid").equals(s(u, "uid"))) && remove("carts", c))
					n++;
			}
			return n == 0 ? fail("2", "删除失败") : ok("msg", "删除成功", "count", n);
		});
	}

	static JsonObject cartRow(JsonObject c, JsonObject g) {
		JsonObject sh = shopOf(g);
		String spe = "";
		if (g.has("spe"))
			for (com.google.gson.JsonElement e : g.getAsJsonArray("spe"))
				for (com.google.gson.JsonElement x : e.getAsJsonObject().getAsJsonArray("spedetails"))
					if (s(x.getAsJsonObject(), "speid").equals(s(c, "speid")))
						spe = s(e.getAsJsonObject(), "spename") + ":" + s(x.getAsJsonObject(), "specontent");
		return o("id", s(c, "id"), "cartid", s(c, "id"), "userid", s(c, "uid"), "goodsid", s(g, "id"), "shopid", s(sh, "id"), "shopuserid", s(sh, "uid"), "goodsname", s(g, "goodsname"),
				"logo", s(g, "logo"), "shopname", s(sh, "shopname"), "quantity", s(c, "num"), "num", s(c, "num"), "price", s(g, "nowprice"), "inventory", s(g, "inventory"),
				"buytime", s(c, "buytime"), "specontentstr", spe, "speid", s(c, "speid"));
	}

	// ---- group buys ----

	static JsonObject group(JsonObject gb, JsonObject u) {
		JsonObject g = byId("goods", s(gb, "goodsid"));
		JsonObject sh = shopOf(g);
		int have = gb.getAsJsonArray("members").size(), need = n(gb, "people");
		boolean mine = u != null && gb.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(s(u, "uid")));
		String code = have >= need ? "2" : "1";
		List<JsonObject> order = u == null ? new ArrayList<JsonObject>() : where("orders", x -> s(x, "uid").equals(s(u, "uid")) && s(x, "gid").equals(s(gb, "id")));
		return o("id", s(g, "id"), "gid", s(gb, "id"), "gtype", "1", "goodslogo", s(g, "logo"), "peoplenum", String.valueOf(need), "goodsdisicount", money(10 * d(gb, "price") / Math.max(0.01, d(g, "oldprice"))),
				"goodsname", s(g, "goodsname"), "introduction", s(g, "parameters").replaceAll("\\[.*", ""), "largelogo", s(g, "logo"), "groupbuy_price", s(gb, "price"),
				"now_price", s(g, "nowprice"), "save_price", money(d(g, "nowprice") - d(gb, "price")), "shopname", s(sh, "shopname"), "groupbuy_num", String.valueOf(have),
				"groupbuystatuscode", code, "groupbuystatus", code.equals("2") ? "已成团" : "拼团中", "gopayflag", mine ? "0" : "1", "orderid", order.isEmpty() ? "" : s(order.get(0), "id"),
				"payurl", "http://api.shop.example/wxpay/authorization/groupbuyingWeb.php?gid=" + s(gb, "id") + "&goodsid=" + s(g, "id"), "endtime", s(gb, "endtime"));
	}

	static void groups() {
		on("GroupBuyList", r -> {
			JsonObject u = me(r);
			boolean my = "my".equals(r.p("type"));
			if (my && u == null)
				return fail("1", "请先登录");
			JsonArray l = new JsonArray();
			for (JsonObject gb : page(where("groupbuys", gb -> !my || gb.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(s(u, "uid")))), r.i("page", 1), SIZE))
				l.add(group(gb, u));
			return ok("list", l, "mygroupbuy", l, "banner", img("groupbuy-banner"), "nowpage", r.p("page", "1"));
		});
		on("GroupBuydetail", r -> {
			JsonObject u = me(r);
			JsonObject g = byId("goods", r.p("id"));
			if (g == null)
				return fail("2", "商品不存在");
			JsonObject d = detail(g, u);
			JsonObject gd = d.getAsJsonObject("goodsdata");
			List<JsonObject> gbs = where("groupbuys", gb -> s(gb, "goodsid").equals(s(g, "id")));
			JsonArray l = new JsonArray();
			for (JsonObject gb : gbs) {
				JsonObject starter = user(s(gb, "starter"));
				l.add(o("gid", s(gb, "id"), "logo", s(starter, "logo"), "nickname", s(starter, "nickname"), "neednum", String.valueOf(n(gb, "people") - gb.getAsJsonArray("members").size()),
						"endtime", s(gb, "endtime")));
			}
			JsonObject first = gbs.isEmpty() ? null : group(gbs.get(0), u);
			gd.addProperty("freepay", "0");
			for (String k : "peoplenum groupbuy_price largelogo save_price groupbuystatuscode".split(" "))
				gd.addProperty(k, first == null ? "" : s(first, k));
			gd.addProperty("groupbuyenable", first == null ? "0" : "1");
			gd.addProperty("groupbuyhelp", "邀请好友参团，人满发货");
			d.add("groupbuylist", l);
			d.add("shareinfo", o("logo", s(g, "logo"), "title", s(g, "goodsname"), "content", s(gd, "introduction")));
			return d;
		});
	}

	// ---- themed stores: one page each, from the goods marked with the store's name (all goods while it has none) ----

	static final String MORE = "http://api.mall.example/hhindex.php?action=ClientInterface.SpecialSaleWeb";

	static void stores() {
		String[][] st = { { "HomePageBsq", "bsq" }, { "HomePageLppz", "lppz" }, { "HomePageLlmy", "llmy" }, { "HomePageXDGY", "xdgy" }, { "HomePageYfy", "yfy" },
				{ "HomePageYqz", "yqz" }, { "HomePageTsx", "tsx" }, { "HomePageYwt", "ywt" }, { "HomePageZAXH", "zaxh" }, { "HomePageZycp", "zycp" } };
		for (String[] x : st)
			on(x[0], r -> store(x[1]));
		// a channel of the bonded store: its categories, each with its goods
		on("ShopDetailBsq", r -> {
			JsonObject ch = byId("channels", r.p("shopid"));
			if (ch == null)
				return fail("2", "频道不存在");
			JsonArray l = new JsonArray();
			for (com.google.gson.JsonElement e : ch.getAsJsonArray("categories"))
				l.add(category(byId("categories", e.getAsString()), storeGoods(s(ch, "store"))));
			return ok("shopid", s(ch, "id"), "banners", o("img", img("channel-" + s(ch, "id")), "url", MORE), "banner_quicksend", img("quicksend"),
					"customservicephone", s(all("shops").get(0), "phonenum"), "list", l);
		});
	}

	static List<JsonObject> storeGoods(String name) {
		List<JsonObject> gs = where("goods", g -> name.equals(s(g, "store")));
		return gs.isEmpty() ? all("goods") : gs;
	}

	/** A goods row as the stores' boards read it. */
	static JsonObject flash(JsonObject g) {
		JsonObject f = item(g);
		f.addProperty("specialid", s(g, "id"));
		f.addProperty("channelname", s(byId("categories", s(g, "category")), "name"));
		f.addProperty("imgtype", "0");
		f.addProperty("is_half", d(g, "nowprice") * 2 <= d(g, "oldprice") ? "1" : "0");
		f.addProperty("is_self", s(shopOf(g), "shopkind"));
		f.addProperty("countryimg", s(g, "countryarea").isEmpty() ? "" : img("country-" + s(g, "countryarea").toLowerCase()));
		return f;
	}

	static JsonArray rows(List<JsonObject> gs) {
		JsonArray a = new JsonArray();
		for (JsonObject g : gs)
			a.add(flash(g));
		return a;
	}

	/** A category tab: its goods among gs (the category's own or its children's). */
	static JsonObject category(JsonObject c, List<JsonObject> gs) {
		List<JsonObject> in = new ArrayList<JsonObject>();
		for (JsonObject g : gs)
			if (in(s(c, "id"), g))
				in.add(g);
		return o("cateid", s(c, "id"), "catename", s(c, "name"), "goodslist", rows(page(in, 1, 6)));
	}

	static JsonObject tile(JsonObject b) {
		return o("url", MORE, "name", s(b, "name"), "logo", s(b, "logo"));
	}

	static JsonObject board(String store, int n, String name, List<JsonObject> gs) {
		return o("top", img(store + "-top" + n), "status", gs.isEmpty() ? "0" : "1", "name", name, "logo", img(store + "-board" + n), "icon", img(store + "-icon" + n), "url", MORE,
				"list", rows(gs));
	}

	/**
	 * A store's page in the shape its screen reads (the stores read different parts of it, all typed
	 * alike): banners, boards and lists of its goods, its category tabs, its shops or channels, coupons.
	 */
	static JsonObject store(String name) {
		List<JsonObject> gs = storeGoods(name);
		List<JsonObject> sale = new ArrayList<JsonObject>(), hot = sorted(new ArrayList<JsonObject>(gs), "sale");
		for (JsonObject g : gs)
			if (d(g, "nowprice") < d(g, "oldprice"))
				sale.add(g);
		JsonArray banners = new JsonArray(), shops = new JsonArray(), yhq = new JsonArray(), titles = new JsonArray(), cateids = new JsonArray(), recommend = new JsonArray(),
				logos = new JsonArray();
		for (JsonObject b : where("banners", b -> name.equals(s(b, "store")) || s(b, "store").equals("home")))
			banners.add(o("img", s(b, "img"), "url", s(b, "url"), "title", s(b, "title")));
		List<JsonObject> channels = where("channels", c -> name.equals(s(c, "store")));
		for (JsonObject c : channels)
			shops.add(o("shopid", s(c, "id"), "shopname", s(c, "name"), "shoplogo", s(c, "logo"), "url", MORE));
		if (channels.isEmpty())
			for (JsonObject sh : all("shops"))
				shops.add(o("shopid", s(sh, "id"), "shopname", s(sh, "shopname"), "shoplogo", s(sh, "logo"),
						"url", "http://api.mall.example/hhindex.php?action=ClientInterface.ShopInfoWeb&shopid=" + s(sh, "id")));
		for (JsonObject c : all("storecoupons"))
			yhq.add(o("url", "http://api.shop.example/wxpay/authorization/couponWeb.php", "name", s(c, "name"), "logo", s(c, "logo")));
		for (JsonObject c : where("categories", c -> "0".equals(s(c, "parent")))) {
			JsonObject tab = category(c, gs);
			if (tab.getAsJsonArray("goodslist").size() == 0)
				continue;
			titles.add(s(c, "name"));
			cateids.add(s(c, "id"));
			recommend.add(tab);
			logos.add(o("url", "http://api.mall.example/hhindex.php?action=ClientInterface.GoodsListByType&type=category&code=" + s(c, "id"), "categoryname", s(c, "name"),
					"categoryimg", s(c, "logo")));
		}
		int half = (gs.size() + 1) / 2;
		JsonObject b1 = board(name, 1, "精选", gs.subList(0, half)), b2 = board(name, 2, "热卖", gs.subList(half, gs.size())), b3 = board(name, 3, "特价", sale),
				b4 = board(name, 4, "人气", page(hot, 1, 4)), bottom = board(name, 5, "更多", new ArrayList<JsonObject>());
		java.util.Calendar midnight = java.util.Calendar.getInstance();
		midnight.add(java.util.Calendar.DAY_OF_MONTH, 1);
		for (int f : new int[] { java.util.Calendar.HOUR_OF_DAY, java.util.Calendar.MINUTE, java.util.Calendar.SECOND, java.util.Calendar.MILLISECOND })
			midnight.set(f, 0);
		JsonObject first = gs.get(0);
		return ok("shopid", name, "notice", "", "exttile", s(byId("stores", name), "exttile"), "sharetitle", name, "shareurl", MORE, "extdes", s(byId("stores", name), "extdes"), "customservicephone", s(shopOf(first), "phonenum"),
				"banners", banners, "banners_bottom", img(name + "-bottom"), "banners_bottom_url", MORE, "public_img", img(name + "-public"), "public_img_url", MORE,
				"recommendgoods_img", img(name + "-recommend"), "topimg", img(name + "-top"), "specialgoods_img", img(name + "-special"), "specialgoods_moreurl", MORE,
				"zdhhimg", img(name + "-zdhh"), "xptjimg", img(name + "-xptj"), "mrthimg", img(name + "-mrth"), "xsmsimg", img(name + "-xsms"), "bkrximg", img(name + "-bkrx"),
				"sgqq_time", String.valueOf((midnight.getTimeInMillis() - System.currentTimeMillis()) / 1000), "sgqq_moreurl", MORE, "qqrm_moreurl", MORE,
				"logoList1", logos, "logoList1_banner", img(name + "-logos1"), "logoList1_moreurl", MORE, "logoList2", logos, "logoList2_banner", img(name + "-logos2"),
				"logoList2_moreurl", MORE, "board1", b1, "board2", b2, "board3", b3, "board4", b4, "board_bottom", bottom, "boardList", o("board1", b1, "board2", b2),
				"shoplist", shops, "yhqList", yhq, "activeList", arr(tile(b1), tile(b2), tile(b3)), "singleactive", arr(tile(b4)), "ad", tile(o("name", name, "logo", img(name + "-ad"))),
				"sgqq", rows(sale), "adgoods", rows(hot), "hotgoods", rows(hot), "specialgoods", rows(sale), "zdhh", rows(sale), "xptj", rows(gs), "mrth", rows(hot),
				"xsms", rows(sale), "xsmssingle", rows(page(sale, 1, 1)), "bkrx", rows(hot), "qqrm", rows(hot), "hqjx", rows(gs), "list", rows(gs),
				"titles", titles, "cateids", cateids, "recommendgoods", recommend);
	}
}
