/*
 * Stand-in for the shop's servers: shops (list, detail, collect, collectors, staff, pages) and
 * articles (lists, headlines, detail, comments).
 */
package shopserver;

import static shopserver.Api.*;
import static shopserver.ShopServer.on;
import static shopserver.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

public class ApiShops {

	static final int SIZE = 10;

	static void init() {
		shops();
		articles();
	}

	static String lastArticle(JsonObject sh) {
		return where("articles", a -> s(a, "shopid").equals(s(sh, "id"))).stream().map(a -> s(a, "addtime")).max(String::compareTo).orElse("");
	}

	static JsonObject shopRow(JsonObject sh) {
		return o("id", s(sh, "id"), "shopid", s(sh, "id"), "uid", s(sh, "uid"), "shopname", s(sh, "shopname"), "shoplogo", s(sh, "logo"), "shoptype", s(sh, "shopkind"),
				"introduction", s(sh, "detail"), "lastarticletime", lastArticle(sh), "deposit", s(sh, "deposit"), "level", s(sh, "shoplevel"));
	}

	static JsonObject paged(List<JsonObject> l, int page, java.util.function.Function<JsonObject, JsonObject> f) {
		JsonArray a = new JsonArray();
		for (JsonObject x : page(l, page, SIZE))
			a.add(f.apply(x));
		return ok("list", a, "nowpage", String.valueOf(Math.max(1, page)), "totalpage", String.valueOf((l.size() + SIZE - 1) / SIZE),
				"pagecount", String.valueOf((l.size() + SIZE - 1) / SIZE), "count", String.valueOf(l.size()), "todayarticletime", now().substring(0, 10));
	}

	static List<JsonObject> collected(JsonObject u) {
		return where("shops", sh -> !where("shopcollects", c -> s(c, "uid").equals(s(u, "uid")) && s(c, "shopid").equals(s(sh, "id"))).isEmpty());
	}

	// ---- shops ----

	static void shops() {
		on("ClientUser/GetShopList.php", r -> paged(all("shops"), r.i("page", 1), ApiShops::shopRow));
		// the collected shops, each one the user may take off the home page
		on("ClientUser/GetCollect.php", r -> {
			JsonObject u = need(r);
			return paged(collected(u), 1, sh -> {
				JsonObject row = shopRow(sh);
				row.addProperty("iscanbedelete", "1");
				row.addProperty("collecttime", s(where("shopcollects", c -> s(c, "uid").equals(s(u, "uid")) && s(c, "shopid").equals(s(sh, "id"))).get(0), "addtime"));
				return row;
			});
		});
		on("ClientUser/CollectShop ClientUser/CancelCollectShop", r -> {
			JsonObject u = need(r);
			boolean cancel = r.key.contains("Cancel");
			int n = 0;
			for (String id : r.p("shopidList").split(",")) {
				String sid = id.trim();
				List<JsonObject> have = where("shopcollects", c -> s(c, "uid").equals(s(u, "uid")) && s(c, "shopid").equals(sid));
				if (cancel)
					for (JsonObject c : have)
						n += remove("shopcollects", c) ? 1 : 0;
				else if (have.isEmpty() && byId("shops", sid) != null && add("shopcollects", o("uid", s(u, "uid"), "shopid", sid, "addtime", now())) != null)
					n++;
			}
			return ok("msg", cancel ? "已取消收藏" : "收藏成功", "count", n);
		});
		on("ClientUser/ShopCollect", r -> {
			List<JsonObject> l = where("shopcollects", c -> s(c, "shopid").equals(r.p("shopid")));
			return paged(l, r.i("page", 1), c -> {
				JsonObject u = user(s(c, "uid"));
				return o("logo", s(u, "logo"), "username", s(u, "nickname"), "nickname", s(u, "nickname"), "userid", s(u, "uid"), "uid", s(u, "uid"));
			});
		});
		on("ClientUser/GetShopDetail.php", r -> {
			JsonObject sh = byId("shops", r.p("id", r.p("shopid")));
			if (sh == null)
				return fail("2", "店铺不存在");
			JsonObject owner = user(s(sh, "uid"));
			return ok("id", s(sh, "id"), "shopimage", s(sh, "adimg"), "shopname", s(sh, "shopname"), "shoplogo", s(sh, "logo"), "shoptype", s(sh, "shopkind"),
					"introduction", s(sh, "detail"), "address", s(sh, "address"), "collectcount", String.valueOf(where("shopcollects", c -> s(c, "shopid").equals(s(sh, "id"))).size()),
					"goodscount", String.valueOf(where("goods", g -> s(g, "shopid").equals(s(sh, "id"))).size()), "description", s(sh, "detail"), "havestore", "1",
					"createtime", s(owner, "register_date"), "deposit", s(sh, "deposit"), "level", s(sh, "shoplevel"), "latlng", s(sh, "lat") + "," + s(sh, "lng"),
					"phonenum", s(sh, "phonenum"), "uid", s(sh, "uid"), "uname", s(owner, "nickname"), "video", s(sh, "video"));
		});
		on("ClientUser/GetStaff", r -> {
			JsonArray l = new JsonArray();
			for (JsonObject st : where("staff", st -> s(st, "shopid").equals(r.p("shopid")))) {
				JsonObject u = user(s(st, "uid"));
				l.add(o("userkind", s(u, "userkind"), "nickname", s(u, "nickname"), "userid", s(u, "uid"), "logo", s(u, "logo"), "phonenum", s(u, "phonenum"), "job", s(st, "job")));
			}
			return ok("list", l);
		});
		on("ClientUser/GetShopVideo", r -> {
			JsonObject sh = byId("shops", r.p("id", r.p("shopid")));
			JsonArray l = new JsonArray();
			if (sh != null && !s(sh, "video").isEmpty())
				l.add(o("videourl", s(sh, "video"), "image", s(sh, "adimg"), "description", s(sh, "shopname")));
			return sh == null ? fail("4", "店铺不存在") : ok("video", l);
		});
		// a shop by its owner's id, as the shopkeeper page reads it
		on("ShopDetail", r -> {
			JsonObject sh = find("shops", "uid", r.p("visituid", r.p("uid")));
			if (sh == null)
				return fail("2", "店铺不存在");
			JsonObject d = ApiGoods.shopdata(sh);
			JsonObject u = user(s(sh, "uid"));
			String id = s(sh, "id");
			d.addProperty("personsign", s(u, "personsign"));
			d.addProperty("logo", s(sh, "logo"));
			d.addProperty("userlevel", s(u, "userlevel"));
			// followed as the page follows it: the shop (Attention type 2, a collect)
			JsonObject me = me(r);
			d.addProperty("followflag", me != null && !where("shopcollects", c -> s(c, "uid").equals(s(me, "uid")) && s(c, "shopid").equals(id)).isEmpty() ? "1" : "0");
			List<JsonObject> cs = where("goodscomments", c -> id.equals(s(byId("goods", s(c, "goodsid")), "shopid")));
			d.addProperty("ordercounts", String.valueOf(cs.size()));
			for (int i = 1; i <= 3; i++) {
				d.addProperty("ordercounts" + i, String.valueOf(cs.stream().filter(ApiGoods.grade(String.valueOf(i))).count()));
			}
			return ok("list", d);
		});
		on("ClientUser/ShopCommentList", r -> {
			String id = r.p("shopid");
			List<JsonObject> cs = where("goodscomments", c -> id.equals(s(byId("goods", s(c, "goodsid")), "shopid")));
			return paged(cs, r.i("page", 1), ApiGoods::comment);
		});
		on("ClientUser/GetUserInfo", r -> {
			JsonObject u = user(r.p("friendid", r.p("userid")));
			if (u == null)
				return fail("2", "用户不存在");
			JsonObject me = user(r.p("userid"));
			return ok("uid", s(u, "uid"), "nickname", s(u, "nickname"), "logo", s(u, "logo"), "sex", s(u, "sex"), "personsign", s(u, "personsign"), "address", s(u, "address"),
					"albumbg", s(u, "albumbg"), "userlevel", s(u, "userlevel"), "userkind", s(u, "userkind"), "email", s(u, "email"), "birthday", s(u, "birthday"),
					"attention", ApiSocial.follows(me, s(u, "uid")) ? "1" : "0");
		});
	}

	/** A shop's goods (id is the shop) as its goods tab reads them, in one of its sorts. */
	static JsonObject goods(ShopServer.Req r, String sort) {
		JsonObject sh = byId("shops", r.p("id"));
		if (sh == null)
			return fail("4", "店铺不存在");
		List<JsonObject> l = ApiGoods.sorted(where("goods", g -> s(g, "shopid").equals(s(sh, "id"))), sort);
		JsonObject p = ApiGoods.goodsPage(l, r.i("page", 1), "list");
		for (com.google.gson.JsonElement e : p.getAsJsonArray("list")) {
			JsonObject row = e.getAsJsonObject(), g = byId("goods", s(row, "id"));
			row.addProperty("image", s(g, "logo"));
			row.addProperty("bigimage", g.getAsJsonArray("images").size() > 0 ? g.getAsJsonArray("images").get(0).getAsString() : s(g, "logo"));
			row.addProperty("discount", s(row, "goodsdiscount") + "折");
			row.addProperty("collectNum", String.valueOf(where("goodsfollows", f -> s(f, "goodsid").equals(s(g, "id"))).size()));
			row.addProperty("commentNum", String.valueOf(where("goodscomments", c -> s(c, "goodsid").equals(s(g, "id"))).size()));
		}
		p.addProperty("totalpage", s(p, "pagecount"));
		p.addProperty("count", String.valueOf(l.size()));
		p.addProperty("postdes", n(sh, "post_money_add") == 0 ? "本店包邮" : "运费" + s(sh, "post_money_add") + "元");
		return p;
	}

	// ---- articles ----

	static JsonObject articleRow(JsonObject a) {
		return o("id", s(a, "id"), "title", s(a, "title"), "submittime", s(a, "addtime"), "faceimg", a.getAsJsonArray("images").size() > 0 ? a.getAsJsonArray("images").get(0).getAsString() : "",
				"comments", String.valueOf(where("articlecomments", c -> s(c, "articleid").equals(s(a, "id"))).size()), "views", s(a, "visits"));
	}

	static List<JsonObject> newest(List<JsonObject> l) {
		l.sort(Comparator.comparing((JsonObject a) -> s(a, "addtime")).reversed());
		return l;
	}

	static void articles() {
		on("ClientUser/ArticleList", r -> paged(newest(where("articles", a -> s(a, "shopid").equals(r.p("shopid")))), r.i("page", 1), ApiShops::articleRow));
		on("ClientUser/Headlines.php", r -> paged(newest(where("articles", a -> "1".equals(s(a, "headline")))), r.i("page", 1), ApiShops::articleRow));
		on("ClientUser/ArticleDetail", r -> {
			JsonObject a = byId("articles", r.p("articleid"));
			if (a == null)
				return fail("2", "资讯不存在");
			a.addProperty("visits", String.valueOf(n(a, "visits") + 1));
			JsonObject sh = byId("shops", s(a, "shopid"));
			JsonObject u = user(s(a, "uid"));
			StringBuilder c = new StringBuilder(s(a, "content"));
			for (com.google.gson.JsonElement i : a.getAsJsonArray("images"))
				c.append("[img]").append(i.getAsString()).append("[/img]");
			return ok("title", s(a, "title"), "submittime", s(a, "addtime"), "shopname", s(sh, "shopname"), "shopid", s(sh, "id"), "kind", find("shops", "uid", s(a, "uid")) != null ? "0" : "1",
					"comments", String.valueOf(where("articlecomments", x -> s(x, "articleid").equals(s(a, "id"))).size()), "username", s(u, "nickname"), "userid", s(u, "uid"),
					"content", c.toString(), "video", s(a, "video"), "logo", s(sh, "logo"));
		});
		on("ClientUser/ArticleComment", r -> {
			List<JsonObject> l = newest(where("articlecomments", c -> s(c, "articleid").equals(r.p("articleid"))));
			return paged(l, r.i("page", 1), c -> {
				JsonObject u = user(s(c, "uid"));
				return o("logo", s(u, "logo"), "nickname", s(u, "nickname"), "content", s(c, "content"), "time", s(c, "addtime"), "userid", s(c, "uid"));
			});
		});
		on("ClientUser/ArticleReply", r -> {
			JsonObject u = need(r);
			if (byId("articles", r.p("articleid")) == null)
				return fail("2", "资讯不存在");
			if (r.p("content").trim().isEmpty())
				return fail("2", "请输入评论内容");
			add("articlecomments", o("articleid", r.p("articleid"), "uid", s(u, "uid"), "content", r.p("content"), "addtime", now()));
			return ok("msg", "评论成功");
		});
		on("ClientUser/ArticleTrace", r -> {
			JsonObject a = byId("articles", r.p("id"));
			return a == null ? fail("2", "资讯不存在") : ok("views", s(a, "visits"));
		});
	}
}
