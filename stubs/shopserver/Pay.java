/*
 * Stand-in for the outside pay service (order payment and card recharge): it answers unpaid, so the
 * pay page ends on its fail link and a card answers as not activated. Only a test sets it to paid
 * (ShopServer.setPaid); then the orders are paid and a card's value is added to the balance once.
 */
package shopserver;

import static shopserver.Api.*;
import static shopserver.ShopServer.on;
import static shopserver.Store.*;

import com.google.gson.JsonObject;

public class Pay {

	static volatile boolean paid;
	static final String SUCCEED = "http://www.mall.example/PayResult/Succeed", FAIL = "http://www.mall.example/PayResult/Fail";

	static void init() {
		on("Server/Views/payWebnew.php", Pay::page);
		on("PayResult/Succeed", r -> Pages.page("支付成功", "<p>支付成功</p>"));
		on("PayResult/Fail", r -> Pages.page("支付失败", "<p>支付未完成</p>"));
		on("ClientUser/PayOrder.php ClientUser/AliPayOrder ClientUser/SavePayOrder", r -> {
			JsonObject u = need(r);
			return pay(u, r.p("orderid")) ? ok("msg", "支付成功") : fail("2", "支付未完成");
		});
		on("ClientUser/Recharge.php", r -> recharge(need(r), r.p("cardNo")));
	}

	/** Adds a card's value to the user's balance, once, when the pay service says paid. */
	static JsonObject recharge(JsonObject u, String cardNo) {
		JsonObject card = find("cards", "cardno", cardNo);
		if (card == null)
			return fail("104", "卡号错误");
		synchronized (Pay.class) {
			if ("1".equals(s(card, "used")))
				return fail("101", "该卡已使用");
			if (!paid)
				return fail("100", "该卡未激活");
			card.addProperty("used", "1");
			u.addProperty("money", money(d(u, "money") + d(card, "money")));
		}
		return ok("money", s(u, "money"));
	}

	/** Pays the user's unpaid orders (comma separated ids) when the pay service says paid. */
	static synchronized boolean pay(JsonObject u, String orderids) {
		if (!paid)
			return false;
		boolean any = false;
		for (String id : orderids.split(",")) {
			JsonObject o = byId("orders", id.trim());
			if (o == null || !s(o, "uid").equals(s(u, "uid")) || n(o, "status") != 0)
				continue;
			o.addProperty("status", "1");
			o.addProperty("paytime", now());
			o.addProperty("tradeno", "PAY" + s(o, "id"));
			for (com.google.gson.JsonElement e : o.getAsJsonArray("items")) {
				JsonObject g = byId("goods", s(e.getAsJsonObject(), "goodsid"));
				if (g != null)
					g.addProperty("salescount", String.valueOf(n(g, "salescount") + n(e.getAsJsonObject(), "num")));
			}
			any = true;
		}
		return any;
	}

	/** The pay page: it ends on the result link (the app watches for it). */
	static Object page(ShopServer.Req r) {
		JsonObject u = me(r);
		boolean ok = u != null && pay(u, r.p("orderid"));
		String to = ok ? SUCCEED : FAIL;
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta http-equiv=\"refresh\" content=\"1;url=" + to + "\"><title>支付</title></head><body><h1>支付</h1><p>订单 "
				+ Pages.esc(r.p("orderid")) + (ok ? " 已支付" : " 未支付") + "</p><img src=\"" + to + "\" alt=\"\"><p><a href=\"" + to + "\">" + (ok ? "支付成功" : "支付失败") + "</a></p></body></html>";
	}
}
