/*
 * Robolectric tests for paying orders and recharging by card against the local server. The
 * server's paid flag decides whether a payment or a recharge succeeds. Tests turn it on where they
 * need success, and the @After method turns it off again. The static helpers read the balance and
 * order lists, show a WebView's page by fetching it and loading its pictures through the client,
 * and tap a page link by its text; OrderJobsTest reuses orders and tap.
 */
package cn.prirotia.shen.commercial.affairs;

import static cn.prirotia.shen.commercial.affairs.CartJobsTest.click;
import static cn.prirotia.shen.commercial.affairs.CartJobsTest.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalRechargeActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.OrderActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.PayWebActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Payment through the pay stand-in, and recharge by card. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

	@Before
	public void setUp() {
		shopserver.ShopServer.stop();
		shopserver.ShopServer.start();
		CartJobsTest.logIn("1001", "seed-token-1001");
	}

	@After
	public void unpaid() {
		shopserver.ShopServer.setPaid(false);
	}

	@Test
	public void theConfirmOrderPagesPayLinkOpensThePayScreenWhichReportsUnpaid() throws Exception {
		// the cart's check out: the confirm-order page, its submit link, then its pay link
		Activity page = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("Url", "http://api.shop.example/hhindex.php?action=ClientInterface.ConfirmOrderWeb&appsource=hanhuo&buysource=shoppingcart&cartids=501&token=seed-token-1001"));
		WebView web = StartTest.find(page.getWindow().getDecorView(), WebView.class);
		// The confirm page for cart item 501 is shown, and its submit link places the order. Its
		// pay link then starts PayWebActivity with the new ORDERID, which is already on the to-pay
		// list.
		tap(web, "提交订单");
		tap(web, "去支付");
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(PayWebActivity.class.getName(), intent.getComponent().getClassName());
		String orderid = intent.getStringExtra("ORDERID");
		assertTrue(orders("0").contains("\"orderid\":\"" + orderid + "\""));
		Activity pay = AppHost.open(intent);
		show(StartTest.find(pay.getWindow().getDecorView(), WebView.class));
		// While unpaid, the pay screen reports failure, and the order stays on the to-pay list.
		assertTrue(AppHost.describe(pay), AppHost.describe(pay).contains("[支付失败] [确定]"));
		assertTrue(orders("0").contains("\"orderid\":\"" + orderid + "\""));
	}

	@Test
	public void paidFromTheToPayListTheOrderAwaitsShipmentAndTheListDropsIt() throws Exception {
		String placed = get("http://api.shop.example/hhindex.php?action=ClientInterface.ConfirmOrderWeb&token=seed-token-1001&goodsids=101&quantity=2&submit=1");
		String orderid = placed.replaceAll("(?s).*orderid=(\\d+).*", "$1");
		Activity list = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("type", "0"));
		AppHost.settle(2000);
		assertTrue(AppHost.describe(list), AppHost.describe(list).contains("[待付款] [店铺:  李四鲜果铺] [待付款] [红富士苹果]"));
		click(list.getWindow().getDecorView(), R.id.fm_all_order_page_concroll_pay, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(orderid, intent.getStringExtra("ORDERID"));
		// unpaid, the page reports the failure and the order stays in the list
		Activity unpaid = AppHost.open(intent);
		show(StartTest.find(unpaid.getWindow().getDecorView(), WebView.class));
		assertTrue(AppHost.describe(unpaid), AppHost.describe(unpaid).contains("[支付失败] [确定]"));
		assertTrue(AppHost.describe(list).contains("红富士苹果"));
		// The same pay intent is opened a second time after the paid flag is set. The order then
		// moves to the to-ship list, and the open to-pay list stops showing it. The match ends
		// with ",\"orderno\"" so only this exact id passes.
		shopserver.ShopServer.setPaid(true);
		Activity pay = AppHost.open(intent);
		show(StartTest.find(pay.getWindow().getDecorView(), WebView.class));
		assertTrue(AppHost.describe(pay), AppHost.describe(pay).contains("[支付成功] [确定]"));
		assertTrue(orders("1").contains("\"orderid\":\"" + orderid + "\",\"orderno\""));
		assertTrue(orders("1").contains("\"orderstatus\":\"待发货\""));
		assertTrue(!AppHost.describe(list).contains("红富士苹果"));
		click(pay.getWindow().getDecorView(), R.id.btn_pay_sure, 0);
		assertTrue(pay.isFinishing());
	}

	@Test
	public void rechargeByCardRefusesAShortNumberReportsUnpaidThenAddsTheValueOnce() throws Exception {
		Activity recharge = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), PersonalRechargeActivity.class));
		EditText card = (EditText) recharge.findViewById(R.id.personal_recharge_edit);
		// A 17-digit card number is refused on the phone with no request made, and the button
		// stays enabled. The 18-digit number is sent.
		card.setText("12345678901234567");
		click(recharge.getWindow().getDecorView(), R.id.personal_recharge_btn, 0);
		assertEquals("充值卡号错误", ShadowToast.getTextOfLatestToast());
		assertTrue(recharge.findViewById(R.id.personal_recharge_btn).isEnabled());
		card.setText("123456789012345678");
		click(recharge.getWindow().getDecorView(), R.id.personal_recharge_btn, 0);
		AppHost.settle(1000);
		assertEquals("充值卡未激活", ShadowToast.getTextOfLatestToast());
		// An unpaid recharge leaves the balance at 200.00. A paid one adds 50.00, making 250.00.
		// Using the same card a second time is refused, and the balance does not change.
		assertTrue(money().contains("\"money\":\"200.00\""));
		shopserver.ShopServer.setPaid(true);
		click(recharge.getWindow().getDecorView(), R.id.personal_recharge_btn, 0);
		AppHost.settle(1000);
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		assertTrue(recharge.isFinishing());
		assertTrue(money().contains("\"money\":\"250.00\""));
		Activity again = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), PersonalRechargeActivity.class));
		((EditText) again.findViewById(R.id.personal_recharge_edit)).setText("123456789012345678");
		click(again.getWindow().getDecorView(), R.id.personal_recharge_btn, 0);
		AppHost.settle(1000);
		assertEquals("充值卡已使用", ShadowToast.getTextOfLatestToast());
		assertTrue(money().contains("\"money\":\"250.00\""));
	}

	static String money() {
		return get("http://api.mall.example/ClientUser/GetMoney?token=seed-token-1001");
	}

	static String orders(String flag) {
		return get("http://api.shop.example/hhindex.php?action=ClientInterface.OrderList&token=seed-token-1001&flag=" + flag);
	}

	/** The WebView shows its page (fetched from the stand-in) and loads the page's pictures through its client, as a WebView does; returns the page. */
	static String show(WebView web) throws Exception {
		// The page is fetched from the WebView's last loaded URL. Each <img> source, with &amp;
		// unescaped, is passed to the client's onLoadResource in page order. The settle lets any
		// work that this starts finish before the page is returned.
		String html = get(shadowOf(web).getLastLoadedUrl());
		Matcher m = Pattern.compile("<img src=\"([^\"]+)\"").matcher(html);
		while (m.find())
			shadowOf(web).getWebViewClient().onLoadResource(web, m.group(1).replace("&amp;", "&"));
		AppHost.settle(500);
		return html;
	}

	/** A tap on the link of the shown page with this text, as the page hands it to the WebViewClient. */
	static void tap(WebView web, String text) throws Exception {
		// Calls show first, so the page's pictures are loaded before the tap. The link must be
		// written exactly as <a href="...">text<. Pattern.quote makes the text match literally,
		// and a missing link fails with the text and the page URL.
		Matcher m = Pattern.compile("<a href=\"([^\"]+)\">" + Pattern.quote(text) + "<").matcher(show(web));
		assertTrue(text + " not on " + shadowOf(web).getLastLoadedUrl(), m.find());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, m.group(1).replace("&amp;", "&"));
		AppHost.settle(500);
	}
}
