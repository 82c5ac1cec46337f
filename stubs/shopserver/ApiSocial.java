/*
 * Stand-in for the shop's servers: moments and their comments, topics, users' home pages and
 * follows, the shopping circle's albums with comments and replies, notices and suggestions.
 */
package shopserver;

import static shopserver.Api.*;
import static shopserver.ShopServer.on;
import static shopserver.Store.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ApiSocial {

	static final int SIZE = 10;

	static void init() {
		moments();
		albums();
		notices();
	}

	static boolean follows(JsonObject u, String touid) {
		return u != null && !where("follows", f -> s(f, "uid").equals(s(u, "uid")) && s(f, "touid").equals(touid)).isEmpty();
	}

	static String images(JsonObject o) {
		List<String> l = new ArrayList<String>();
		if (o.has("images"))
			for (JsonElement e : o.getAsJsonArray("images"))
				l.add(e.getAsString());
		return String.join(",", l);
	}

	/** Moments as the lists read them ("says"), newest first, one page. */
	static JsonArray says(List<JsonObject> ms, JsonObject viewer, int page) {
		ms.sort(Comparator.comparing((JsonObject m) -> s(m, "addtime")).reversed());
		return list(ms, viewer, page);
	}

	static JsonArray list(List<JsonObject> ms, JsonObject viewer, int page) {
		JsonArray a = new JsonArray();
		for (JsonObject m : page(ms, page, SIZE))
			a.add(say(m, viewer));
		return a;
	}

	static JsonObject say(JsonObject m, JsonObject viewer) {
		JsonObject u = user(s(m, "uid"));
		JsonObject sh = find("shops", "uid", s(m, "uid"));
		JsonArray cs = new JsonArray();
		for (JsonObject c : where("momentcomments", c -> s(c, "momentid").equals(s(m, "id")))) {
			JsonObject cu = user(s(c, "uid")), ru = user(s(c, "replyuid"));
			cs.add(o("commentid", s(c, "id"), "content", s(c, "content"), "usericon", s(cu, "logo"), "nickname", s(cu, "nickname"), "userid", s(c, "uid"),
					"submittime", s(c, "addtime"), "userlevel", s(cu, "userlevel"), "replynickname", s(ru, "nickname"), "replyuserid", s(c, "replyuid")));
		}
		JsonObject t = byId("topics", s(m, "referid"));
		return o("id", s(m, "id"), "userid", s(m, "uid"), "usericon", s(u, "logo"), "nickname", s(u, "nickname"), "userlevel", s(u, "userlevel"), "userkind", s(u, "userkind"),
				"img", images(m), "video", s(m, "video"), "content", s(m, "content"), "submittime", s(m, "addtime"),
				"followflag", viewer != null && s(viewer, "uid").equals(s(m, "uid")) ? "2" : follows(viewer, s(m, "uid")) ? "1" : "0",
				"praiseflag", "0", "referid", s(m, "referid"), "referurl", t == null ? "" : "http://api.mall.example/hhindex.php?action=ClientInterface.TopicDetailWeb&id=" + s(t, "id"),
				"areaflag", s(sh, "areaid"), "momentflag", s(m, "ispublic"), "momenttype", t == null ? "1" : "3", "commentcounts", String.valueOf(cs.size()),
				"shopname", s(sh, "shopname"), "deposit", s(sh, "deposit"), "goodstype", "", "shopstar", o("shopstar1", sh == null ? "0" : "1", "shopstar2", "0", "shopstar3", "0", "shopstar4", "0"),
				"comments", cs, "praisesicon", new JsonArray(), "likes", s(m, "likes"));
	}

	static List<JsonObject> newest(List<JsonObject> l) {
		l.sort(Comparator.comparing((JsonObject m) -> s(m, "addtime")).reversed());
		return l;
	}

	/** The moments after the one with id maxid (all when it is empty or unknown). */
	static List<JsonObject> after(List<JsonObject> l, String maxid) {
		for (int i = 0; i < l.size(); i++)
			if (s(l.get(i), "id").equals(maxid))
				return new ArrayList<JsonObject>(l.subList(i + 1, l.size()));
		return l;
	}

	/** Where the next load goes on: the last moment of this answer. */
	static String sinceid(JsonArray a, String none) {
		return a.size() == 0 ? none : s(a.get(a.size() - 1).getAsJsonObject(), "id");
	}

	static List<JsonObject> hot(List<JsonObject> l) {
		l.sort(Comparator.comparingInt((JsonObject m) -> -n(m, "likes")));
		return l;
	}

	// ---- moments, topics, home pages ----

	static void moments() {
		// public moments; of one topic (referid); of the users one follows (type=2); hot first (querytype=hot)
		on("AllMoment", r -> {
			JsonObject u = me(r);
			List<JsonObject> l = where("moments", m -> ("1".equals(s(m, "ispublic")) || u != null && s(m, "uid").equals(s(u, "uid")))
					&& (r.p("referid").isEmpty() || s(m, "referid").equals(r.p("referid"))) && (!"2".equals(r.p("type")) || follows(u, s(m, "uid")))
					&& (r.p("visituid").isEmpty() || s(m, "uid").equals(r.p("visituid"))));
			// paged by page, or (maxid, the sinceid of the last answer) by what follows that moment
			JsonArray a = "hot".equals(r.p("querytype")) ? list(after(hot(l), r.p("maxid")), u, r.i("page", 1)) : says(after(newest(l), r.p("maxid")), u, r.i("page", 1));
			return ok("says", a, "sayshot", a, "nowpage", r.p("page", "1"), "sinceid", sinceid(a, r.p("maxid", "0")));
		});
		on("PublicMoment", r -> {
			JsonObject u = need(r);
			if (r.p("content").trim().isEmpty() && r.p("images").isEmpty())
				return fail("2", "请输入内容");
			JsonArray imgs = new JsonArray();
			for (String i : r.p("images").split(","))
				if (!i.trim().isEmpty())
					imgs.add(i.trim());
			JsonObject m = add("moments", o("uid", s(u, "uid"), "content", r.p("content"), "images", imgs, "ispublic", r.p("ispublic", "1"), "referid", r.p("referid"),
					"addtime", now(), "likes", "0"));
			return ok("msg", "发表成功", "id", s(m, "id"));
		});
		on("PublicMomentComment", r -> {
			JsonObject u = need(r);
			JsonObject m = byId("moments", r.p("parentid"));
			if (m == null)
				return fail("2", "说说不存在");
			if (r.p("content").trim().isEmpty())
				return fail("2", "请输入评论内容");
			JsonObject reply = byId("momentcomments", r.p("replyid"));
			JsonObject c = add("momentcomments", o("momentid", s(m, "id"), "uid", s(u, "uid"), "replyuid", reply == null ? "" : s(reply, "uid"), "content", r.p("content"), "addtime", now()));
			return ok("msg", "评论成功", "list", say(m, u), "commentid", s(c, "id"));
		});
		on("PersonHomePage", r -> {
			JsonObject v = me(r);
			JsonObject u = user(r.p("visituid"));
			if (u == null)
				return fail("2", "用户不存在");
			String uid = s(u, "uid");
			JsonArray a = says(where("moments", m -> s(m, "uid").equals(uid) && ("1".equals(s(m, "ispublic")) || v == u)), v, r.i("page", 1));
			JsonObject list = o("nickname", s(u, "nickname"), "userid", uid, "personsign", s(u, "personsign"), "logo", s(u, "logo"), "userlevel", s(u, "userlevel"),
					"userimage", s(u, "albumbg"), "visitorcounts", "0", "fanscounts", String.valueOf(where("follows", f -> s(f, "touid").equals(uid)).size()),
					"attentionedcounts", String.valueOf(where("follows", f -> s(f, "uid").equals(uid)).size()), "praisedcounts", "0",
					"followflag", v == u ? "2" : follows(v, uid) ? "1" : "0", "sinceid", sinceid(a, "0"), "says", a);
			JsonObject sh = find("shops", "uid", uid);
			if (sh != null)
				for (java.util.Map.Entry<String, JsonElement> e : ApiGoods.shopdata(sh).entrySet())
					if (!list.has(e.getKey()))
						list.add(e.getKey(), e.getValue());
			return ok("list", list, "says", a, "sinceid", s(list, "sinceid"), "nowpage", r.p("page", "1"));
		});
		on("TopicDetail", r -> {
			JsonObject u = me(r);
			JsonObject t = byId("topics", r.p("id"));
			if (t == null)
				return fail("2", "话题不存在");
			List<JsonObject> ms = where("moments", m -> s(m, "referid").equals(s(t, "id")) && "1".equals(s(m, "ispublic")));
			JsonArray imgs = new JsonArray();
			for (JsonObject m : ms)
				for (String i : images(m).split(","))
					if (!i.isEmpty())
						imgs.add(i);
			return ok("topic", o("id", s(t, "id"), "icon", s(t, "logo"), "title", s(t, "title"), "backgroundimg", s(t, "logo"), "content", s(t, "desc"), "summary", s(t, "desc"),
					"commentcounts", String.valueOf(ms.size()), "praisecounts", "0", "endtime", "2099-12-31 23:59:59", "imglist", imgs), "says", says(new ArrayList<JsonObject>(ms), u, 1),
					"sayshot", list(hot(new ArrayList<JsonObject>(ms)), u, 1));
		});
	}

	// ---- the shopping circle: albums (posts), their comments and replies ----

	static JsonObject pageOf(List<JsonObject> l, int page, java.util.function.Function<JsonObject, JsonElement> f) {
		JsonArray a = new JsonArray();
		for (JsonObject x : page(l, page, SIZE))
			a.add(f.apply(x));
		String pages = String.valueOf((l.size() + SIZE - 1) / SIZE);
		return ok("list", a, "nowpage", String.valueOf(Math.max(1, page)), "totalpage", pages, "pagecount", pages, "count", String.valueOf(l.size()));
	}

	static JsonObject albumComment(JsonObject c) {
		JsonObject u = user(s(c, "uid")), to = user(s(c, "touid"));
		JsonObject x = o("commentid", s(c, "id"), "content", s(c, "content"), "userid", s(c, "uid"), "username", s(u, "nickname"), "userlogo", s(u, "logo"),
				"type", s(c, "touid").isEmpty() ? "0" : "1", "commenttime", s(c, "addtime"));
		// a reply names whom it answers; a comment has no reply fields
		if (to != null) {
			x.addProperty("replyuserid", s(c, "touid"));
			x.addProperty("replyusername", s(to, "nickname"));
		}
		return x;
	}

	static JsonObject album(JsonObject a) {
		JsonObject u = user(s(a, "uid"));
		JsonArray cs = new JsonArray();
		for (JsonObject c : where("albumcomments", c -> s(c, "albumid").equals(s(a, "id"))))
			cs.add(albumComment(c));
		// type 1 shares an article, 2 a goods; sharecontent is a JSON text with the shared thing's picture ("image")
		JsonObject shared = "1".equals(s(a, "type")) ? byId("articles", s(a, "shareid")) : "2".equals(s(a, "type")) ? byId("goods", s(a, "shareid")) : null;
		String img = images(a);
		JsonObject sc = shared == null ? new JsonObject() : o("image", shared.has("logo") ? s(shared, "logo") : images(shared).split(",")[0], "title", shared.has("title") ? s(shared, "title") : s(shared, "goodsname"));
		return o("id", s(a, "id"), "userid", s(a, "uid"), "type", s(a, "type"), "images", img, "image", img.isEmpty() ? "" : img.split(",")[0], "description", s(a, "content"),
				"shareid", s(a, "shareid"), "sharecontent", sc.toString(), "time", s(a, "addtime"), "logo", s(u, "logo"), "username", s(u, "nickname"),
				"commentlist", cs, "commentcount", String.valueOf(cs.size()));
	}

	static List<JsonObject> albumsOf(String uid) {
		List<JsonObject> l = where("albums", a -> uid.isEmpty() || s(a, "uid").equals(uid));
		// newest first; of two in the same second, the later added
		l.sort(Comparator.comparing((JsonObject a) -> s(a, "addtime")).thenComparingLong(a -> Long.parseLong(s(a, "id"))).reversed());
		return l;
	}

	static void albums() {
		// the circle: one's own posts and those of the users one follows
		on("ClientUser/AlbumDynamic", r -> {
			JsonObject u = user(r.p("userid"));
			List<JsonObject> l = where("albums", a -> u == null || s(a, "uid").equals(s(u, "uid")) || follows(u, s(a, "uid")));
			l.sort(Comparator.comparing((JsonObject a) -> s(a, "addtime")).reversed());
			JsonObject p = pageOf(l, r.i("page", 1), ApiSocial::album);
			p.addProperty("albumbg", s(u, "albumbg"));
			p.addProperty("logo", s(u, "logo"));
			return p;
		});
		on("ClientUser/AlbumList", r -> {
			JsonObject u = user(r.p("id"));
			JsonObject p = pageOf(albumsOf(r.p("id")), r.i("page", 1), ApiSocial::album);
			p.addProperty("albumbg", s(u, "albumbg"));
			p.addProperty("logo", s(u, "logo"));
			return p;
		});
		// the same, grouped by day
		on("ClientUser/IOSAlbumList", r -> {
			JsonObject u = user(r.p("id"));
			List<JsonObject> l = page(albumsOf(r.p("id")), r.i("page", 1), SIZE);
			JsonArray days = new JsonArray();
			for (JsonObject a : l) {
				String day = s(a, "addtime").substring(0, 10);
				JsonObject last = days.size() == 0 ? null : days.get(days.size() - 1).getAsJsonObject();
				// date: [day, month]
				if (last == null || !last.get("date").equals(arr(day.substring(8, 10), day.substring(5, 7))))
					days.add(last = o("date", arr(day.substring(8, 10), day.substring(5, 7)), "value", new JsonArray()));
				last.getAsJsonArray("value").add(album(a));
			}
			int all = albumsOf(r.p("id")).size();
			return ok("list", days, "nowpage", r.p("page", "1"), "totalpage", String.valueOf((all + SIZE - 1) / SIZE), "pagecount", String.valueOf((all + SIZE - 1) / SIZE),
					"count", String.valueOf(all), "albumbg", s(u, "albumbg"), "logo", s(u, "logo"));
		});
		on("ClientUser/SingleAlbum", r -> {
			JsonObject a = byId("albums", r.p("id"));
			JsonObject x = a == null ? fail("2", "动态不存在") : album(a);
			x.addProperty("status", a == null ? "2" : "0");
			return x;
		});
		// type 0: a photo post (img), 1: a shared article, 2: a shared goods (shareid)
		on("ClientUser/publishAlbum ShareMoment", r -> {
			JsonObject u = need(r);
			JsonArray imgs = new JsonArray();
			for (byte[] b : r.files.values())
				imgs.add(keep(b));
			if (imgs.size() == 0 && r.p("description").trim().isEmpty())
				return fail("2", "请输入内容");
			JsonObject a = add("albums", o("uid", s(u, "uid"), "content", r.p("description", r.p("content")), "images", imgs, "addtime", now(), "type", r.p("type", "0"),
					"shareid", r.p("shareid")));
			return ok("msg", "发布成功", "id", s(a, "id"));
		});
		on("ClientUser/deleteAlbum", r -> {
			JsonObject u = need(r);
			JsonObject a = byId("albums", r.p("albumid"));
			if (a == null || !s(a, "uid").equals(s(u, "uid")))
				return fail("2", "删除失败");
			remove("albums", a);
			return ok("msg", "删除成功");
		});
		// type 0 comments the post, type 1 replies to a comment (commentid)
		on("ClientUser/AlbumReply", r -> {
			JsonObject u = need(r);
			JsonObject a = byId("albums", r.p("albumid"));
			if (a == null)
				return fail("2", "动态不存在");
			if (r.p("content").trim().isEmpty())
				return fail("2", "请输入评论内容");
			JsonObject to = byId("albumcomments", r.p("commentid"));
			JsonObject c = add("albumcomments", o("albumid", s(a, "id"), "uid", s(u, "uid"), "touid", "1".equals(r.p("type")) && to != null ? s(to, "uid") : "", "content", r.p("content"),
					"addtime", now()));
			String owner = to != null && "1".equals(r.p("type")) ? s(to, "uid") : s(a, "uid");
			if (!owner.equals(s(u, "uid")))
				add("notices", o("uid", owner, "fromuid", s(u, "uid"), "albumid", s(a, "id"), "content", r.p("content"), "addtime", now()));
			return ok("msg", "评论成功", "commentid", s(c, "id"), "list", album(a).get("commentlist"));
		});
		on("ClientUser/deleteAlbumReply", r -> {
			JsonObject u = need(r);
			JsonObject c = byId("albumcomments", r.p("commentid"));
			JsonObject a = c == null ? null : byId("albums", s(c, "albumid"));
			if (c == null || !s(c, "uid").equals(s(u, "uid")) && !s(a, "uid").equals(s(u, "uid")))
				return fail("2", "删除失败");
			remove("albumcomments", c);
			return ok("msg", "删除成功");
		});
		on("ClientUser/AttentionList", r -> {
			JsonObject u = need(r);
			JsonArray l = new JsonArray();
			for (JsonObject f : where("follows", f -> s(f, "uid").equals(s(u, "uid")))) {
				JsonObject x = user(s(f, "touid"));
				l.add(o("uid", s(x, "uid"), "name", s(x, "nickname"), "nickname", s(x, "nickname"), "logo", s(x, "logo")));
			}
			return ok("list", l);
		});
		// friends: those one follows who follow back; a name filters (friend search)
		on("ClientUser/FriendsList MyFriends", r -> {
			JsonObject u = need(r);
			List<JsonObject> l = where("users", x -> follows(u, s(x, "uid")) && follows(x, s(u, "uid")) && s(x, "nickname").contains(r.p("name", r.p("keyword"))));
			return pageOf(l, r.i("page", 1), x -> o("uid", s(x, "uid"), "name", s(x, "nickname"), "nickname", s(x, "nickname"), "logo", s(x, "logo"), "personsign", s(x, "personsign")));
		});
		// everyone the friend search may find (the app asks it without a token)
		on("ClientUser/ALLFriendsList", r -> {
			JsonArray l = new JsonArray();
			for (JsonObject x : where("users", x -> !"1".equals(s(x, "blocked"))))
				l.add(o("uid", s(x, "uid"), "name", s(x, "nickname"), "logo", s(x, "logo")));
			return ok("list", l);
		});
	}

	// ---- notices (message center) and suggestions ----

	static void notices() {
		on("ClientUser/GetNotices", r -> {
			JsonObject u = need(r);
			List<JsonObject> l = where("notices", x -> s(x, "uid").equals(s(u, "uid")));
			l.sort(Comparator.comparing((JsonObject x) -> s(x, "addtime")).reversed());
			return pageOf(l, r.i("page", 1), x -> {
				JsonObject f = user(s(x, "fromuid"));
				JsonObject a = byId("albums", s(x, "albumid"));
				return o("id", s(x, "id"), "nickname", s(f, "nickname"), "content", s(x, "content"), "time", s(x, "addtime"), "logo", s(f, "logo"),
						"image", a == null ? "" : s(album(a), "image"), "articleid", s(x, "albumid"), "albumid", s(x, "albumid"));
			});
		});
		on("ClientUser/deleteNotice ClientUser/feedBackNotice", r -> {
			int n = 0;
			for (String id : r.p("ids").split(","))
				if (byId("notices", id.trim()) != null && remove("notices", byId("notices", id.trim())))
					n++;
			return n == 0 ? fail("2", "删除失败") : ok("msg", "删除成功");
		});
		on("ClientUser/ClearNotices", r -> {
			JsonObject u = need(r);
			for (JsonObject x : where("notices", x -> s(x, "uid").equals(s(u, "uid"))))
				remove("notices", x);
			return ok("msg", "已清空");
		});
		on("ClientUser/SuggestionList", r -> {
			List<JsonObject> l = where("suggestions", x -> r.p("uid").isEmpty() || s(x, "uid").equals(r.p("uid")));
			l.sort(Comparator.comparing((JsonObject x) -> s(x, "addtime")).reversed());
			return pageOf(l, r.i("page", 1), x -> {
				JsonObject u = user(s(x, "uid"));
				return o("suggestid", s(x, "id"), "username", s(u, "nickname"), "userid", s(x, "uid"), "userlogo", s(u, "logo"), "content", s(x, "content"),
						"type", s(x, "parent").isEmpty() ? "0" : "1", "time", s(x, "addtime"), "reply", s(x, "reply"));
			});
		});
		// type 0 a new suggestion, otherwise a reply to suggestid
		on("ClientUser/Suggestion", r -> {
			JsonObject u = user(r.p("userid"));
			if (u == null)
				return fail("1", "请先登录");
			if (r.p("scontent").trim().isEmpty())
				return fail("2", "请输入内容");
			String parent = "0".equals(r.p("type", "0")) ? "" : r.p("suggestid");
			if (!parent.isEmpty() && byId("suggestions", parent) == null)
				return fail("2", "意见不存在");
			add("suggestions", o("uid", s(u, "uid"), "content", r.p("scontent"), "reply", "", "addtime", now(), "parent", parent));
			return ok("msg", "提交成功");
		});
	}
}
