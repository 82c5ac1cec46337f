/*
 * Drives the app's web shell under Robolectric against the shop server, which setUp stops and
 * starts again before each test. Each test logs a user in, then opens either the main screen
 * through openMain, which first empties the fragment cache, or a WebViewActivity on a fixed page
 * through openPage. It then feeds links to the page's WebViewClient through click and checks what
 * follows: the URL the page loaded, the toast or dialog shown, or the Intent the screen started.
 * fetch reads a URL's body straight from the server, so a test can also check what the server
 * holds after an action.
 */
package cn.prirotia.shen.commercial.affairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.ui.activity.MainActivity;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.FragmentFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The web shell: the main screen's home page and the web pages' bridge to the native screens. */
@RunWith(RobolectricTestRunner.class)
public class WebShellJobsTest {
	/**
	 * Common prefix of the server's ClientInterface actions; tests append an action name and its
	 * parameters, as in API + "ShopCartList&token=seed-token-1001".
	 */
	static final String API = "http://api.mall.example/hhindex.php?action=ClientInterface.";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Stopping first means each test gets a newly started server, whether a previous test left
		// it running or stopped it.
		shopserver.ShopServer.stop();
		shopserver.ShopServer.start();
	}

	@Test
	public void mainScreenShowsTheHomePageWithTheTokenAndBackGoesBackThenAsksToExit() throws Exception {
		// The home page URL must carry the logged-in user's token; the end of this test logs in
		// user 1002 to show the token follows the login.
		GoodsJobsTest.logIn(app, "1001", "张三");
		Activity main = openMain();
		WebView page = StartTest.find(main.getWindow().getDecorView(), WebView.class);
		String home = "https://api.shop.example/EPayHHApp/home.php?token=seed-token-1001";
		assertEquals(home, shadowOf(page).getLastLoadedUrl());
		// fetch checks that the server greets the same user by name for this token, so the URL and
		// the login agree.
		assertTrue(fetch(home).contains("欢迎，张三"));
		// a plain link of the page opens in the page (the history as the device's WebView keeps it)
		String next = home + "&p=2";
		// The shadow WebView records history only through pushEntryToHistory, so both pages are
		// pushed by hand to give Back an entry to return to.
		shadowOf(page).pushEntryToHistory(home);
		// Passing the link through shouldOverrideUrlLoading, as a tap would, checks that a plain
		// link loads into the same page instead of opening a screen.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, next);
		assertEquals(next, shadowOf(page).getLastLoadedUrl());
		shadowOf(page).pushEntryToHistory(next);
		// The first Back must step back to home with no dialog; the second, with only home left,
		// must show the exit question and leave the activity running.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(home, page.getUrl());
		// No dialog may have been shown yet in this test, so a null latest dialog also counts as
		// no question.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertEquals("确认退出应用吗?", shadowOf(ask).getMessage().toString());
		assertFalse(main.isFinishing());
		// another user logs in (the login screen's new main screen clears the old): the page carries the new token
		Instrumentation host = InstrumentationRegistry.getInstrumentation();
		// The old main screen is taken through pause, stop and destroy by hand before the new
		// login, so the new MainActivity must load home with user 1002's token.
		host.callActivityOnPause(main);
		host.callActivityOnStop(main);
		host.callActivityOnDestroy(main);
		GoodsJobsTest.logIn(app, "1002", "李四");
		Activity again = AppHost.open(new Intent(app, MainActivity.class));
		AppHost.settle(1000);
		page = StartTest.find(again.getWindow().getDecorView(), WebView.class);
		assertEquals("https://api.shop.example/EPayHHApp/home.php?token=seed-token-1002", shadowOf(page).getLastLoadedUrl());
	}

	/** Each link that the pages' bridge handles opens its screen with the values the link carries. */
	@Test
	public void webPageLinksOpenTheirScreens() throws Exception {
		GoodsJobsTest.logIn(app, "1001", "张三");
		String img = "http://www.mall.example/img/goods-101.png";
		String[][] links = {
				{ "http://ext-goodsdetail.mall.example/?goodsid=101", "ui.activity.GoodsActivity", "goodsid", "101" },
				{ "http://ext-goodslist.mall.example/?visituid=1002", "ui.activity.ShopKeeperActivity", "UID", "1002" },
				{ "http://ext-login.mall.example/", "ui.activity.LoginActivity", null, null },
				{ "http://ext-pay.mall.example/?token=seed-token-1001&orderid=601", "ui.activity.PayWebActivity", "ORDERID", "601" },
				{ "http://ext-payflwl.mall.example/?orderid=601&pointused=0", "ui.activity.PayWebActivity", "ORDERID", "601" },
				{ "http://api.mall.example/refund?orderid=601", "ui.activity.CustomerServiceActivity", "orderid", "601" },
				{ "http://ext-image.mall.example/?image=" + java.net.URLEncoder.encode(img, "UTF-8"), "ui.activity.ImageDisActivity", "imgs", img },
				{ "http://api.mall.example/topicmoment?referid=851", "ui.activity.PublishedTalk", "referid", "851" },
				{ "http://api.mall.example/articlecomment?articleid=701", "information.InformatonAppraiseListActivity", "INFORMATIONID", "701" },
				{ "http://api.mall.example/groupbuydetail?gid=901&goodsid=101", "ui.activity.GroupDetailActivity", "gid", "901" },
				{ "http://ext-shop.mall.example/?visituid=1002", "ui.activity.ShopKeeperActivity", "UID", "1002" },
				{ "http://api.mall.example/?phonenum=02788880001", Intent.ACTION_DIAL, null, null },
				{ "http://video.example/demo/demo.mp4", Intent.ACTION_VIEW, null, null },
				{ "http://ext-gatherorder.mall.example/?buysource=buy&goodsids=201&quantity=2&shopid=2", "activity.CommodityActivity", "gatherorder", "true" },
				{ "http://api.mall.example/address?redirecturl=" + java.net.URLEncoder.encode("http://api.mall.example/hhindex.php?action=ClientInterface.ConfirmOrderWeb&goodsid=101", "UTF-8"),
						"personalcenter.PersonalDeliveryAddressActivity", "TAG", "Web" },
				{ "http://api.mall.example/contactuser?phonenum=02788880001&touid=1002&shopname=%E6%9D%8E%E5%9B%9B&shoplogo=http://www.mall.example/img/shop-1002.png",
						"shopkeeper.ShopkeeperActivity", "UID", "1002" }, };
		// the main screen's page handles the first links the same way
		Activity main = openMain();
		// Rows 0 to 3, 11 and 12 are also checked on the main screen's page; every row gets a
		// fresh WebViewActivity, so one link's started intent is never read for another.
		for (int i = 0; i < links.length; i++)
			for (Activity web : i < 4 || i == 11 || i == 12 ? new Activity[] { main, openPage() } : new Activity[] { openPage() }) {
				String[] l = links[i];
				click(web, l[0]);
				Intent started = shadowOf(web).getNextStartedActivity();
				assertTrue(l[0] + " opened nothing", started != null);
				// Explicit intents are compared by class name with the package prefix removed, for
				// example "ui.activity.GoodsActivity"; implicit ones such as dial and video by
				// their action.
				String what = started.getComponent() != null ? started.getComponent().getClassName().replace("cn.prirotia.shen.commercial.affairs.", "") : started.getAction();
				assertEquals(l[0], l[1], what);
				// A row with a null key checks only which screen opened; otherwise the extra is
				// compared as a string, so a numeric extra still matches "601".
				if (l[2] != null)
					assertEquals(l[0], l[3], String.valueOf(started.getExtras().get(l[2])));
			}
	}

	/** Links that act in place: the cart, the address pick, alerts, pages loaded with the token, the topic, back to the app. */
	@Test
	public void webPageLinksActInPlace() throws Exception {
		GoodsJobsTest.logIn(app, "1001", "张三");
		WebViewActivity web = openPage();
		// The cart link must add goods 201 with quantity 2 on the server, as the cart list fetched
		// below shows, and also start the shop's goods screen, which is opened next and must list
		// that shop's goods.
		click(web, "http://ext-gatherorder.mall.example/?buysource=buy&goodsids=201&quantity=2&shopid=2");
		AppHost.settle(3000);
		assertTrue(fetch(API + "ShopCartList&token=seed-token-1001").matches("(?s).*\"goodsid\":\"201\".*\"num\":\"2\".*"));
		Activity shopGoods = AppHost.open(shadowOf(web).getNextStartedActivity());
		AppHost.settle(1500);
		assertTrue(AppHost.describe(shopGoods), AppHost.describe(shopGoods).contains("原木抽纸"));

		String confirm = API + "ConfirmOrderWeb&goodsid=101";
		// The address link starts the address pick; handing back address 401 as its result must
		// reload the redirect URL in the same page with &seladdrid=401 appended.
		WebView page = click(web, "http://api.mall.example/address?redirecturl=" + java.net.URLEncoder.encode(confirm, "UTF-8"));
		Intent pick = shadowOf(web).getNextStartedActivity();
		shadowOf(web).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("addressid", "401"));
		assertEquals(confirm + "&seladdrid=401", shadowOf(page).getLastLoadedUrl());

		// The msg parameter, URL-decoded, becomes the toast text.
		click(web, "http://ext-alert2.mall.example/?msg=%E5%B7%B2%E7%AD%BE%E5%88%B0");
		assertEquals("已签到", ShadowToast.getTextOfLatestToast());
		click(web, "http://sign.mall.example/");
		assertEquals(API + "UserSignWeb&token=seed-token-1001", shadowOf(page).getLastLoadedUrl());
		click(web, "http://ext-specialsale.mall.example/");
		assertEquals(API + "SpecialSaleWeb&token=seed-token-1001", shadowOf(page).getLastLoadedUrl());
		click(web, "http://api.mall.example/shopproject?shopid=1");
		// This URL carries a timestamp, so it is matched by pattern: the action, a timestamp, the
		// token, and shop id 1 at the end.
		assertTrue(shadowOf(page).getLastLoadedUrl().matches(".*ProjectIndexWeb&timestamp=.*&token=seed-token-1001.*1"));
		click(web, API + "TopicDetailWeb&id=851&pagetitle=%E6%99%92");
		assertTrue(AppHost.describe(web), AppHost.describe(web).contains("分享你买到的好水果"));
		// The back-to-app link with refresh=true finishes the web screen.
		click(web, "http://ext-toapp.mall.example/?refresh=true");
		assertTrue(web.isFinishing());
	}

	/** The page's JavaScript interface "app". */
	@Test
	public void pagesScriptInterface() throws Exception {
		GoodsJobsTest.logIn(app, "1001", "张三");
		WebViewActivity web = openPage();
		WebView page = StartTest.find(web.getWindow().getDecorView(), WebView.class);
		// The bridge object is read from the shadow under the name "app", the name the page's
		// scripts call it by.
		WebViewActivity.JsInteration js = (WebViewActivity.JsInteration) shadowOf(page).getJavascriptInterface("app");
		assertEquals("seed-token-1001", js.getToken());
		js.setTitle("我的页面");
		AppHost.settle(200);
		assertTrue(AppHost.describe(web).contains("我的页面"));
		// The version reported to scripts comes from the login preferences, so writing 2.1.0 there
		// must show in getClientVersion's JSON.
		new SharePreferenceUtil(app, "whjp_login").setVersion("2.1.0");
		assertTrue(js.getClientVersion(), js.getClientVersion().contains("\"version\":\"2.1.0\""));
		js.toastMessage("你好");
		assertEquals("你好", ShadowToast.getTextOfLatestToast());
		js.openDialog("确定要删除吗");
		assertEquals("确定要删除吗", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		js.closeDialog();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		js.openBrowser("http://www.mall.example/");
		assertEquals("http://www.mall.example/", shadowOf(web).getNextStartedActivity().getStringExtra("Url"));
		// Each row holds the scene's first argument, its name, its parameter string, the screen it
		// must start and the extra that carries the value; for example "group" with goodsid=101
		// starts GroupDetailActivity with id 101.
		Object[][] scenes = { { "1", "goods", "goodsid=101", "ui.activity.GoodsActivity", "goodsid", "101" },
				{ "1", "group", "goodsid=101", "ui.activity.GroupDetailActivity", "id", "101" },
				{ "0", "pay", "orderid=601", "ui.activity.PayWebActivity", "ORDERID", "601" },
				{ "1", "CrowdFundingResult", "tradeno=T951001", "ui.activity.TransitionActivity", "tradeno", "T951001" } };
		for (Object[] sc : scenes) {
			js.goToScene((String) sc[0], (String) sc[1], (String) sc[2], "1");
			Intent started = shadowOf(web).getNextStartedActivity();
			assertEquals("cn.prirotia.shen.commercial.affairs." + sc[3], started.getComponent().getClassName());
			assertEquals(sc[5], started.getStringExtra((String) sc[4]));
		}
		// Scene "0" with a URL as its name loads in the page instead of starting a screen: name
		// and parameters are joined into the API URL and the token is appended.
		js.goToScene("0", API.replace("?action=ClientInterface.", ""), "action=ClientInterface.TopicListWeb&pagetitle=%E8%AF%9D%E9%A2%98", "1");
		AppHost.settle(200);
		assertEquals(API + "TopicListWeb&pagetitle=%E8%AF%9D%E9%A2%98&token=seed-token-1001", shadowOf(page).getLastLoadedUrl());
		// a link to another site loads without the interface; the app's own pages have it again
		click(web, "http://www.other-site.test/news.html");
		assertEquals("http://www.other-site.test/news.html", shadowOf(page).getLastLoadedUrl());
		assertEquals(null, shadowOf(page).getJavascriptInterface("app"));
		click(web, "http://www.mall.example/news.html");
		assertEquals("http://www.mall.example/news.html", shadowOf(page).getLastLoadedUrl());
		assertTrue(shadowOf(page).getJavascriptInterface("app") instanceof WebViewActivity.JsInteration);
	}

	/** With no network no page loads; Back and the title's back button still leave the screen. */
	@Test
	public void aPageThatCouldNotLoadIsLeftByBack() throws Exception {
		GoodsJobsTest.logIn(app, "1001", "张三");
		// With no active network the page loads nothing; Back and the title's back button must
		// still finish the screen.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		WebViewActivity web = openPage();
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(web.isFinishing());
		web = openPage();
		web.findViewById(R.id.act_web_back).performClick();
		assertTrue(web.isFinishing());
	}

	private Activity openMain() throws Exception {
		// the page fragment is kept for the process; a fresh process starts without it
		java.lang.reflect.Field f = FragmentFactory.class.getDeclaredField("mFragmentMap");
		// The map is static, so it is read with null as the target; clearing it makes MainActivity
		// build a new page fragment, which then loads the current login's URL.
		f.setAccessible(true);
		((Map<?, ?>) f.get(null)).clear();
		Activity main = AppHost.open(new Intent(app, MainActivity.class));
		AppHost.settle(1000);
		return main;
	}

	/**
	 * Every page starts on the special-sale page; the link tests then drive it through click.
	 */
	private WebViewActivity openPage() throws Exception {
		return (WebViewActivity) AppHost.open(new Intent(app, WebViewActivity.class).putExtra("Url", "http://api.mall.example/hhindex.php?action=ClientInterface.SpecialSaleWeb"));
	}

	/**
	 * Hands the link to the page's WebViewClient as a tapped link would, then lets queued work run
	 * for half a second; the WebView is returned so callers can check what it loaded.
	 */
	static WebView click(Activity web, String link) throws Exception {
		WebView page = StartTest.find(web.getWindow().getDecorView(), WebView.class);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
		AppHost.settle(500);
		return page;
	}

	/**
	 * Reads the whole body in 8 KB chunks and decodes it as UTF-8; the loop stops at end of
	 * stream, where read returns -1, and try-with-resources closes the stream even when reading
	 * throws.
	 */
	static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				b.write(buf, 0, n);
			return b.toString("UTF-8");
		}
	}
}
