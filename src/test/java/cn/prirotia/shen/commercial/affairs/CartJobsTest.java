/*
 * Robolectric tests for the two cart screens. One is ShoppingCartFragment, hosted in
 * TransitionActivity; the other is the older ShoppingtrolleyActivity with its buy, settlement and
 * address screens. Each test restarts the local shop server, stores a login for user 1001 and
 * changes server data through direct HTTP calls. Totals and texts on screen are then checked
 * against the cart and order lists fetched from the server. The helpers find views by id among
 * visible views only, click the nth match and let the looper settle, so every index refers to
 * on-screen order.
 */
package cn.prirotia.shen.commercial.affairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.shoppingtrolley.ShoppingtrolleyActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.GoodsActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.PayWebActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.TransitionActivity;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.OtherShoppingCartFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.ShoppingCartFragment;
import cn.prirotia.shen.commercial.affairs.util.CacheUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart and the older cart: goods by shop, selection and total, quantity, delete, check out, settlement. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {

	@Before
	public void setUp() {
		shopserver.ShopServer.stop();
		shopserver.ShopServer.start();
		// Each test starts logged in as user 1001.
		logIn("1001", "seed-token-1001");
		// the carts' static handlers outlive a test's screens
		ShoppingCartFragment.shoppingCartFragment = null;
		OtherShoppingCartFragment.shoppingCartFragment = null;
	}

	/** The logged-in state as LoginActivity keeps it. */
	static void logIn(String uid, String token) {
		// The login lives in the "whjp_login" preferences: uid, token and the logged-in flag.
		SharePreferenceUtil sp = new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "whjp_login");
		sp.setUid(uid);
		sp.setLoginToken(token);
		sp.setLoginState(true);
		// The token is also cached under "token" through CacheUtils, a separate store from the
		// preferences.
		CacheUtils.cacheStringData(RuntimeEnvironment.getApplication(), "token", token);
	}

	@Test
	public void cartByShopSelectionQuantityDeleteAndCheckOut() throws Exception {
		get("http://api.shop.example/hhindex.php?action=ClientInterface.AddToCart&token=seed-token-1001&goodsid=201&num=1");
		// the main screen is a web page now; the cart fragment is hosted as the old tabs did
		BaseActivity host = (BaseActivity) AppHost.open(new Intent(RuntimeEnvironment.getApplication(), TransitionActivity.class));
		// The fragment replaces the host's content directly; false is passed as startFragment's
		// second argument.
		host.startFragment(new ShoppingCartFragment(), false);
		AppHost.settle(3000);
		View root = host.getWindow().getDecorView();
		// The server's seeded cart holds two of the first shop's goods at 32.00. The call above
		// added one of the second shop's goods at 15.90.
		assertTrue(AppHost.describe(host), AppHost.describe(host).contains("[店铺:  李四鲜果铺] [编辑] [赣南脐橙] [规格:单果200g] [￥32.00] [x2] [店铺:  张三百货] [编辑] [原木抽纸] [￥15.90] [x1]"));
		// by shop, by goods, all, none: the total follows
		click(root, R.id.fm_shopcart_page_cb_shop, 0);
		// Ticking the first shop selects its goods: 2 × 32.00 = 64.00.
		assertEquals("合计:￥64.00", text(root, R.id.fm_shopcart_page_all_pay));
		click(root, R.id.fm_shopcart_page_cb_good_cld, 1);
		// Ticking the second goods as well gives 64.00 + 15.90 = 79.90.
		assertEquals("合计:￥79.90", text(root, R.id.fm_shopcart_page_all_pay));
		click(root, R.id.fm_shopcart_page_cb_all, 0);
		// Select-all with everything already ticked keeps 79.90; pressing it a second time clears
		// everything to 0.00.
		assertEquals("合计:￥79.90", text(root, R.id.fm_shopcart_page_all_pay));
		click(root, R.id.fm_shopcart_page_cb_all, 0);
		assertEquals("合计:￥0.00", text(root, R.id.fm_shopcart_page_all_pay));
		click(root, R.id.fm_shopcart_page_cb_good_cld, 0);
		// The first goods alone again: 64.00.
		assertEquals("合计:￥64.00", text(root, R.id.fm_shopcart_page_all_pay));
		// quantity up to the stock (5), refused past it, then down
		click(root, R.id.fm_shopcart_page_title_chage_all, 0);
		// Starting from 2, the presses give 3, 4 and 5; the fourth is refused because the stock is
		// 5.
		for (int i = 0; i < 4; i++)
			click(root, R.id.fm_shopcart_page_bt_plus, 0);
		assertEquals("超过库存", ShadowToast.getTextOfLatestToast());
		assertEquals("5", text(root, R.id.fm_shopcart_page_tv_count));
		// 5 × 32.00 = 160.00, with the goods still selected.
		assertEquals("合计:￥160.00", text(root, R.id.fm_shopcart_page_all_pay));
		click(root, R.id.fm_shopcart_page_bt_minus, 0);
		// The server's cart shows the change, so each quantity step is sent to the server.
		assertTrue(cart().contains("\"goodsname\":\"赣南脐橙\",\"logo\""));
		assertTrue(cart().contains("\"quantity\":\"4\""));
		// several selected (here the other shop's one) deleted after the dialog
		click(root, R.id.fm_shopcart_page_cb_good_cld, 0);
		click(root, R.id.fm_shopcart_page_cb_good_cld, 1);
		click(root, R.id.fm_shopcart_page_delete_all, 0);
		confirm();
		assertTrue(cart().contains("赣南脐橙") && !cart().contains("原木抽纸"));
		// After the delete the total is 0.00 and the remaining goods shows x4, the count left
		// after the minus press.
		assertTrue(AppHost.describe(host).contains("[店铺:  李四鲜果铺] [编辑] [赣南脐橙] [规格:单果200g] [￥32.00] [x4] [全选] [合计:￥0.00] [结算]"));
		// check out with nothing selected: the cart says so and stays
		click(root, R.id.fm_shopcart_page_clearing, 0);
		assertEquals("购物车为空", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(host).getNextStartedActivity());
		// check out: the confirm-order page with the selected cart ids
		click(root, R.id.fm_shopcart_page_cb_good_cld, 0);
		click(root, R.id.fm_shopcart_page_clearing, 0);
		// The order page gets only the ticked line, whose cart id is 501.
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getStringExtra("Url").startsWith("http://api.shop.example/hhindex.php?action=ClientInterface.ConfirmOrderWeb&appsource=hanhuo&buysource=shoppingcart&cartids=501&"));
		// one deleted by its own button: the empty view
		click(root, R.id.fm_shopcart_page_title_chage_all, 0);
		// The item's own delete button, shown in edit mode.
		click(root, R.id.fm_shopcart_page_edit_bt, 0);
		confirm();
		assertTrue(cart().contains("\"list\":[]"));
		assertTrue(AppHost.describe(host).contains("[购物车是空的] [去逛逛]"));
	}

	@Test
	public void aDeleteByItsOwnButtonLeavesNoStaleSelectionForCheckOut() throws Exception {
		get("http://api.shop.example/hhindex.php?action=ClientInterface.AddToCart&token=seed-token-1001&goodsid=201&num=1");
		BaseActivity host = (BaseActivity) AppHost.open(new Intent(RuntimeEnvironment.getApplication(), TransitionActivity.class));
		host.startFragment(new ShoppingCartFragment(), false);
		AppHost.settle(3000);
		View root = host.getWindow().getDecorView();
		// 原木抽纸 ticked, then 赣南脐橙 deleted by its own button: the selection starts again
		click(root, R.id.fm_shopcart_page_cb_good_cld, 1);
		click(root, R.id.fm_shopcart_page_title_chage_all, 0);
		click(root, R.id.fm_shopcart_page_edit_bt, 0);
		confirm();
		// The surviving goods is shown unticked and the total reads 0.00.
		assertTrue(AppHost.describe(host).contains("[原木抽纸] [￥15.90] [x1] [全选] [合计:￥0.00] [结算]"));
		// check out: nothing is ordered that the cart shows unticked
		click(root, R.id.fm_shopcart_page_clearing, 0);
		assertEquals("购物车为空", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void theGoodsPageOpensTheCartWhoseTotalFollowsTheSelection() throws Exception {
		// Opens the goods page for goods 101; its cart button shows a cart inside the same
		// activity.
		Activity goods = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class).putExtra("goodsid", "101"));
		AppHost.settle(3000);
		View root = goods.getWindow().getDecorView();
		click(root, R.id.act_good_detail_shop_cart, 0);
		AppHost.settle(3000);
		assertTrue(AppHost.describe(goods), AppHost.describe(goods).contains("[店铺:  李四鲜果铺] [编辑] [赣南脐橙]"));
		click(root, R.id.fm_shopcart_page_cb_all, 0);
		// Select-all here gives 2 × 32.00 = 64.00.
		assertEquals("合计:￥64.00", text(root, R.id.fm_shopcart_page_all_pay));
		// opened again while the server is away: said so
		shopserver.ShopServer.stop();
		goods.findViewById(R.id.act_good_detail_shop_cart).performClick();
		AppHost.settle(3000);
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		// and with no network: no spinner is left turning, in this cart or the older one
		shadowOf((ConnectivityManager) goods.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		goods.findViewById(R.id.act_good_detail_shop_cart).performClick();
		AppHost.settle(1000);
		// The first ProgressBar under the parent of the cart's title bar must not be showing.
		assertFalse(StartTest.find((View) root.findViewById(R.id.fm_shopcart_page_title).getParent(), ProgressBar.class).isShown());
		// The same check on ShoppingCartFragment, hosted as in the first test.
		BaseActivity host = (BaseActivity) AppHost.open(new Intent(RuntimeEnvironment.getApplication(), TransitionActivity.class));
		host.startFragment(new ShoppingCartFragment(), false);
		AppHost.settle(1000);
		View older = host.getWindow().getDecorView();
		assertFalse(StartTest.find((View) older.findViewById(R.id.fm_shopcart_page_title).getParent(), ProgressBar.class).isShown());
	}

	@Test
	public void olderCartChangeDeleteSettleWithAnotherAddressAndOpenThePayScreen() throws Exception {
		get("http://api.shop.example/hhindex.php?action=ClientInterface.AddToCart&token=seed-token-1001&goodsid=201&num=1");
		get("http://api.shop.example/index.php?action=ClientInterface.SetAddress&type=0&token=seed-token-1001&username=%E5%BC%A0%E5%A4%AA&phonenum=13800000009&location=%E5%8C%97%E4%BA%AC%E5%B8%82&address=%E9%95%BF%E5%AE%89%E8%A1%971%E5%8F%B7");
		Activity cart = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), ShoppingtrolleyActivity.class));
		AppHost.settle(2000);
		View root = cart.getWindow().getDecorView();
		assertTrue(AppHost.describe(cart), AppHost.describe(cart).contains("[李四鲜果铺] [赣南脐橙] [32.00] [x2] [修改] [删除] [张三百货] [原木抽纸] [15.90] [x1]"));
		// change the quantity on the buy screen
		click(root, R.id.shoppingtrolley_updatabtn, 0);
		Activity buy = AppHost.open(shadowOf(cart).getNextStartedActivity());
		AppHost.settle(2000);
		// Plus takes the quantity from 2 to 3. Submit saves it, closes the buy screen, and the
		// cart shows x3.
		click(buy.getWindow().getDecorView(), R.id.buy_now_plus, 0);
		click(buy.getWindow().getDecorView(), R.id.buy_now_submit, 0);
		AppHost.settle(2000);
		assertTrue(buy.isFinishing());
		assertTrue(AppHost.describe(cart), AppHost.describe(cart).contains("[赣南脐橙] [32.00] [x3]"));
		// delete one after the dialog
		click(root, R.id.shoppingtrolley_deletebtn, 1);
		confirm();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(!AppHost.describe(cart).contains("原木抽纸") && !cart().contains("原木抽纸"));
		// select, settle: the default address
		click(root, R.id.shoppingtrolley_checkbox, 0);
		// Only the remaining goods is left, so 3 × 32.00 = 96.00.
		assertTrue(AppHost.describe(cart).contains("[合计：￥96.00]"));
		click(root, R.id.shoppingtrolley_foot_settlement, 0);
		Activity settle = AppHost.open(shadowOf(cart).getNextStartedActivity());
		AppHost.settle(2000);
		// The settlement screen opens on the default address.
		assertTrue(AppHost.describe(settle), AppHost.describe(settle).contains("[张三] [13800000001] [湖北省 武汉市 江汉区江汉路100号] [李四鲜果铺] [[1]] [合计：￥96.00] [赣南脐橙] [￥32.00] [x3] [3件商品]"));
		// another address picked on the address screen, handed back
		click(settle.getWindow().getDecorView(), R.id.settlement_address_relative, 0);
		Intent pick = shadowOf(settle).getNextStartedActivity();
		Activity addresses = AppHost.open(pick);
		AppHost.settle(2000);
		ListView list = (ListView) views(addresses.getWindow().getDecorView(), R.id.personal_delivery_address_listview, new ArrayList<View>()).get(0);
		// Picks row 1, the second address in the list.
		list.performItemClick(list.getChildAt(1), 1, 1);
		click(addresses.getWindow().getDecorView(), R.id.personal_delivery_address_title_back, 0);
		// The address screen's result is passed back to the settlement screen by hand with
		// receiveResult.
		shadowOf(settle).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
		assertTrue(AppHost.describe(settle).contains("[张太] [13800000009] [北京市长安街1号]"));
		// the order made, the pay screen opened for it
		click(settle.getWindow().getDecorView(), R.id.settlement_foot_settlement, 0);
		AppHost.settle(1000);
		// The order list is fetched so the new order can be matched to the ORDERID passed to the
		// pay screen.
		String order = get("http://api.shop.example/hhindex.php?action=ClientInterface.OrderList&token=seed-token-1001&flag=0");
		Intent pay = shadowOf(settle).getNextStartedActivity();
		assertEquals(PayWebActivity.class.getName(), pay.getComponent().getClassName());
		assertTrue(order, order.contains("\"orderid\":\"" + pay.getStringExtra("ORDERID") + "\""));
		assertTrue(order.contains("\"sendee\":\"张太\"") && order.contains("\"goodsname\":\"赣南脐橙\"") && order.contains("\"quantity\":\"3\""));
		// Placing the order closes the settlement screen and removes the goods from the server's
		// cart.
		assertTrue(settle.isFinishing() && !cart().contains("赣南脐橙"));
	}

	@Test
	public void settlementRefusesGoodsThatRanOutOfStock() throws Exception {
		// another order takes the whole stock of the cart's goods
		get("http://api.shop.example/hhindex.php?action=ClientInterface.ConfirmOrderWeb&token=seed-token-1001&goodsids=102&quantity=5&submit=1");
		Activity settle = settlement();
		click(settle.getWindow().getDecorView(), R.id.settlement_foot_settlement, 0);
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(settle).getNextStartedActivity());
	}

	@Test
	public void settlementShowsTheServersRefusalWhenTheStockRanOutMeanwhile() throws Exception {
		// The settlement screen is open before the stock changes, so the check it does on its own
		// passes.
		Activity settle = settlement();
		// another order leaves one of the cart's two
		get("http://api.shop.example/hhindex.php?action=ClientInterface.ConfirmOrderWeb&token=seed-token-1001&goodsids=102&quantity=4&submit=1");
		click(settle.getWindow().getDecorView(), R.id.settlement_foot_settlement, 0);
		assertEquals("库存不足：赣南脐橙", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(settle).getNextStartedActivity());
	}

	/** The older cart with all its goods selected, settled: the settlement screen. */
	static Activity settlement() throws Exception {
		Activity cart = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), ShoppingtrolleyActivity.class));
		AppHost.settle(2000);
		click(cart.getWindow().getDecorView(), R.id.shoppingtrolley_checkbox, 0);
		click(cart.getWindow().getDecorView(), R.id.shoppingtrolley_foot_settlement, 0);
		Activity settle = AppHost.open(shadowOf(cart).getNextStartedActivity());
		AppHost.settle(2000);
		return settle;
	}

	static String get(String url) {
		return httptool.getresult(url);
	}

	static void confirm() throws Exception {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle(2000);
	}

	static String cart() {
		// The server's view of user 1001's cart, as raw JSON text.
		return get("http://api.shop.example/hhindex.php?action=ClientInterface.ShopCartList&token=seed-token-1001");
	}

	/**
	 * Clicks the nth visible view with this id and settles for one second. An index past the
	 * matches throws.
	 */
	static void click(View root, int id, int nth) throws Exception {
		views(root, id, new ArrayList<View>()).get(nth).performClick();
		AppHost.settle(1000);
	}

	static String text(View root, int id) {
		// The text of the first visible view with this id.
		return ((TextView) views(root, id, new ArrayList<View>()).get(0)).getText().toString();
	}

	/** The shown views with this id, in order. */
	static List<View> views(View v, int id, List<View> out) {
		// A hidden view's whole subtree is skipped, so children of a GONE parent are never
		// matched. Views are visited in pre-order.
		if (v.getVisibility() != View.VISIBLE)
			return out;
		if (v.getId() == id)
			out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				views(((ViewGroup) v).getChildAt(i), id, out);
		return out;
	}
}
