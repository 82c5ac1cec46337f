/*
 * Robolectric tests cover the "me" page inside MainActivity and PersonalCenterActivity: what they
 * show from the server, where each row leads, and the logged-out state. Each test resets the app,
 * and signedIn seeds the preferences and the token cache directly instead of going through the
 * login screen. Screens are reached with AccountJobsTest helpers: mePage opens the page, and next
 * and open follow the activity a click starts, wrapped by row. Expected figures come from the
 * ShopServer's seeded data for user 1001.
 */
package cn.prirotia.shen.commercial.affairs;

import static cn.prirotia.shen.commercial.affairs.AccountJobsTest.get;
import static cn.prirotia.shen.commercial.affairs.AccountJobsTest.mePage;
import static cn.prirotia.shen.commercial.affairs.AccountJobsTest.next;
import static cn.prirotia.shen.commercial.affairs.AccountJobsTest.open;
import static cn.prirotia.shen.commercial.affairs.AccountJobsTest.prefs;
import static cn.prirotia.shen.commercial.affairs.AccountJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalCenterActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.MainActivity;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.MyGroupFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.SettingFragment;
import cn.prirotia.shen.commercial.affairs.util.CacheUtils;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.widget.XPullAndPush;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The profile: the "me" page, the personal center and the profile edits. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

	@Before
	public void fresh() throws Exception {
		AccountJobsTest.freshApp();
	}

	/** 张三 logged in, the stores set as the login screen sets them. */
	static void signedIn() {
		// The preferences and the cached "token" are both set, as the login screen sets both and
		// the pages read from them.
		SharePreferenceUtil p = prefs();
		p.setUid("1001");
		p.setPhoneNum("13800000001");
		p.setNickName("张三");
		p.setLoginToken("seed-token-1001");
		p.setPassword("123456");
		p.setLoginState(true);
		CacheUtils.cacheStringData(RuntimeEnvironment.getApplication(), "token", "seed-token-1001");
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the row and answers the screen it starts, started as the host does. */
	static Activity row(Activity a, int id) throws Exception {
		// next gives the intent the click started, or null; the assertion names the row's resource
		// so a dead row is easy to find, and the started screen is then opened for its class and
		// intent to be checked.
		a.findViewById(id).performClick();
		Intent i = next(a);
		assertNotNull("row " + a.getResources().getResourceEntryName(id) + " starts nothing", i);
		return open(i);
	}

	@Test
	public void mePageShowsTheServersProfileAfterAuthToken() throws Exception {
		signedIn();
		MainActivity main = mePage();
		// Sends message 50 to the fragment's handler, after which the test waits for the server's
		// profile to appear.
		SettingFragment.settingHander.sendEmptyMessage(50);
		// The name and the 200.00 balance are awaited together, since both arrive from the server.
		until(() -> text(main, R.id.fm_setting_page_name).equals("张三") && text(main, R.id.fm_setting_page_balance).contains("200.00"));
		assertTrue(text(main, R.id.fm_setting_page_contain), text(main, R.id.fm_setting_page_contain).contains("2"));
		assertTrue(text(main, R.id.fm_setting_page_integration_count).contains("120"));
		assertEquals("1", text(main, R.id.fm_setting_page_page_pending_prompted));
		// The server reports one order awaiting shipping, shown as "1"; the pending-payment prompt
		// stays hidden and the login and register bar is gone.
		assertEquals(View.GONE, main.findViewById(R.id.fm_setting_page_pending_payment_prompted).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.fm_setting_page_login_and_regist).getVisibility());
		assertEquals("http://www.mall.example/img/avatar-1001.png", prefs().getHeadLogo());
		// the avatar, fetched and drawn rounded (the placeholder is not)
		until(() -> ((ImageView) main.findViewById(R.id.fm_setting_page_civ)).getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
		// a refresh that cannot reach the server stops spinning and keeps the user logged in
		XPullAndPush pull = (XPullAndPush) main.findViewById(R.id.fm_home_page_xpullandpush);
		// With a refresh in progress and the server stopped, message 50 must still end the spinner
		// while keeping the name and the login.
		pull.setRefreshing(true);
		shopserver.ShopServer.stop();
		SettingFragment.settingHander.sendEmptyMessage(50);
		until(() -> !pull.isRefreshing());
		assertEquals("张三", text(main, R.id.fm_setting_page_name));
		assertTrue(HanhuoUtils.isLogin());
	}

	@Test
	public void mePageRowsOpenTheirScreens() throws Exception {
		signedIn();
		MainActivity main = mePage();
		// The five order rows pass "type" strings 0, 1, 2, 7 and 11, matched by index.
		int[] orders = { R.id.fm_setting_page_pending_payment_rl, R.id.fm_setting_page_pending_shipped_rl, R.id.fm_setting_page_pending_inbound_rl,
				R.id.fm_setting_page_pending_evaluated_rl, R.id.fm_setting_page_pending_aftermarket_rl };
		String[] types = { "0", "1", "2", "7", "11" };
		for (int i = 0; i < orders.length; i++)
			assertEquals(types[i], row(main, orders[i]).getIntent().getStringExtra("type"));
		assertEquals("AllOrdersActivity", row(main, R.id.fm_setting_page_all_orders).getClass().getSimpleName());
		// My projects passes "type" as an int, 7; the default 0 would mean it was missing.
		assertEquals(7, row(main, R.id.fm_setting_page_myproject).getIntent().getIntExtra("type", 0));
		assertEquals("mycare", row(main, R.id.fm_setting_page_operating).getIntent().getStringExtra("flag"));
		assertEquals("PersonalRechargeActivity", row(main, R.id.fm_setting_page_balance_rl).getClass().getSimpleName());
		assertEquals("PERSONALCENTER", row(main, R.id.fm_setting_page_civ).getIntent().getStringExtra("TAG"));
		assertEquals("SettingActivity", row(main, R.id.fm_setting_page_title_tv).getClass().getSimpleName());
		// Resource ids are kept as strings so id and page name fit one String[][]; each address
		// must name its page, carry the token and be served as an HTML page.
		String[][] pages = { { "" + R.id.fm_setting_page_member, "SuperSpecialWeb" }, { "" + R.id.fm_setting_page_registration, "UserSignWeb" },
				{ "" + R.id.fm_setting_page_integration, "TelecomPointsWeb" }, { "" + R.id.fm_setting_page_help, "HelpWeb" },
				{ "" + R.id.fm_setting_page_contain_rl, "couponWeb" }, { "" + R.id.fm_setting_page_integration_count_rl, "PointsWeb" },
				{ "" + R.id.fm_setting_page_integration_count, "MyPointWeb" } };
		for (String[] p : pages) {
			String url = row(main, Integer.parseInt(p[0])).getIntent().getStringExtra("Url");
			assertTrue(url, url.contains(p[1]) && url.contains("token=seed-token-1001"));
			assertTrue(url, get(url).startsWith("<!DOCTYPE html>"));
		}
		// My group swaps a fragment into the container rather than starting a screen, so the
		// container is checked after 300 ms.
		main.findViewById(R.id.fm_setting_page_mygroup).performClick();
		AppHost.settle(300);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragcontainer) instanceof MyGroupFragment);
	}

	@Test
	public void mePageLoggedOutOffersLoginAndRegister() throws Exception {
		// No signedIn here, so the page is opened logged out.
		MainActivity main = mePage();
		assertEquals("未登录", text(main, R.id.fm_setting_page_name));
		assertEquals(View.VISIBLE, main.findViewById(R.id.fm_setting_page_login_and_regist).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.fm_setting_page_all_orders).getVisibility());
		assertEquals("LoginActivity", row(main, R.id.fm_setting_page_bt_login).getClass().getSimpleName());
		// Logged out, both the login button and the avatar lead to LoginActivity.
		assertEquals("LoginActivity", row(main, R.id.fm_setting_page_civ).getClass().getSimpleName());
	}

	@Test
	public void personalCenterShowsAndKeepsTheBalanceAndCoupons() throws Exception {
		signedIn();
		PersonalCenterActivity pc = open(new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity.class).putExtra("TAG", "PERSONALCENTER"));
		// The figures arrive from the server; the page waits for the balance before reading the
		// others.
		until(() -> text(pc, R.id.personal_account_money).contains("200.00"));
		assertEquals("张三", text(pc, R.id.personal_name));
		assertEquals("2", text(pc, R.id.tv_red_envelope));
		// The screen adds the "￥" sign, while the preferences keep the bare "15.00".
		assertEquals("￥15.00", text(pc, R.id.tv_red_envelope_money));
		assertEquals("1", text(pc, R.id.personal_receipt_count));
		assertEquals("200.00", prefs().getAccountMoney());
		assertEquals("2", prefs().getCouponsnum());
		assertEquals("15.00", prefs().getCouponsmoneysum());
	}

	@Test
	public void personalCenterRowsOpenTheirScreens() throws Exception {
		signedIn();
		PersonalCenterActivity pc = open(new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity.class).putExtra("TAG", "PERSONALCENTER"));
		// Lets the page load before the rows are clicked.
		AppHost.settle(500);
		// Each row maps to the expected short class name, relative to the app package, plus its
		// "TAG" extra when the intent has one.
		Object[][] rows = { { R.id.personal_img, ".personalcenter.MyInformationActivity PERSONALCENTER" },
				{ R.id.personal_account_recharge, ".personalcenter.PersonalRechargeActivity" },
				{ R.id.personal_pendingpayment_relative, ".order.PendingPaymentActivity" }, { R.id.personal_shipped_relative, ".order.ShippedActivity SHIPPED" },
				{ R.id.personal_receipt_relative, ".order.ShippedActivity RECEIPT" }, { R.id.personal_completed, ".order.ShippedActivity COMPLETED" },
				{ R.id.row_shopping_circle, ".conversation.ShoppingCircleActivity PERSONALCENTER" },
				{ R.id.row_shoppingtrolley, ".shoppingtrolley.ShoppingtrolleyActivity" }, { R.id.row_my_album, ".personalcenter.AlbumActivity" },
				{ R.id.row_shopping_friend, ".conversation.MyFriendActivity PERSONALCENTER" }, { R.id.super_c, ".activity.WebViewActivity" },
				{ R.id.row_message_center, ".personalcenter.MessageCenterActivity" }, { R.id.row_collect, ".activity.CollectActivity" },
				{ R.id.row_recommend, ".personalcenter.ReCommendActivity" },
				{ R.id.personal_delivery_address_title_setting, ".personalcenter.MyInformationActivity" },
				{ R.id.row_address, ".personalcenter.PersonalDeliveryAddressActivity" } };
		// Both lists are built in full and compared once, so a failure shows every mismatching row
		// together.
		StringBuilder want = new StringBuilder(), got = new StringBuilder();
		for (Object[] row : rows) {
			pc.findViewById((Integer) row[0]).performClick();
			Intent i = next(pc);
			String tag = i == null ? null : i.getStringExtra("TAG");
			want.append(row[1]).append('\n');
			// A row that starts nothing reads "nothing"; an intent without "TAG" gets no suffix.
			got.append(i == null ? "nothing" : i.getComponent().getShortClassName() + (tag == null ? "" : " " + tag)).append('\n');
		}
		assertEquals(want.toString(), got.toString());
		// After all the clicks the center itself must be finishing.
		assertTrue(pc.isFinishing());
	}
}
