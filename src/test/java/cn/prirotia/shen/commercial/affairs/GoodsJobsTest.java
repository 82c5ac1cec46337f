/*
 * Drives the shop's browsing and goods screens end to end under Robolectric, against an in-process
 * shop server that is stopped and started before each test, with a user logged in the way the app
 * stores its session. Each test opens a screen through AppHost, waits with settle for its
 * background loads, then reads what is shown through describe or rows and checks the screen a
 * click opens with assertStarted. Some steps stop the server or drop the network to reach failure
 * paths. Others use Seed.copy to add rows so that a list runs past one page. The static helpers
 * render list rows as bracketed text and click rows or views by the text they show, and other test
 * classes reuse them.
 */
package cn.prirotia.shen.commercial.affairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.activity.BuyNowActivity;
import cn.prirotia.shen.commercial.affairs.activity.CollectActivity;
import cn.prirotia.shen.commercial.affairs.activity.CommodityActivity;
import cn.prirotia.shen.commercial.affairs.activity.CommodityDetailActivity;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.ui.activity.GoodsActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.GroupDetailActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.MainActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.SerachActivity;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.BaseFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.HomeFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.InformationFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.MyGroupFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.SearchFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.SearchPriceFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.SearchSellFragment;
import cn.prirotia.shen.commercial.affairs.util.CacheUtils;
import cn.prirotia.shen.commercial.affairs.widget.AddShoppingCardPopupWindow;
import cn.prirotia.shen.commercial.affairs.widget.SwipyRefreshLayout;
import cn.prirotia.shen.commercial.affairs.widget.SwipyRefreshLayoutDirection;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Browsing and goods: home, categories, search, goods detail, the older goods screens, group buys. */
@RunWith(RobolectricTestRunner.class)
public class GoodsJobsTest {
	/**
	 * Prefix that assertStarted puts before short class names such as "ui.activity.GoodsActivity".
	 * Names starting with "com." are compared as given.
	 */
	private static final String P = "cn.prirotia.shen.commercial.affairs.";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Stopping before starting restarts a server that an earlier test left running, so every
		// test begins on a freshly started server.
		shopserver.ShopServer.stop();
		shopserver.ShopServer.start();
		// Every test starts as user 1001. A test that needs user 1002 calls logIn again.
		logIn(app, "1001", "张三");
	}

	/** Logged in the way LoginActivity keeps it (seeded session seed-token-UID). */
	static void logIn(Application app, String uid, String nickname) {
		// The session goes into the "whjp_login" preferences: uid, nickname, token and the
		// logged-in flag. The same token is also cached under "token", so both stores hold
		// "seed-token-" plus the uid, e.g. seed-token-1001, which the server URLs below pass as
		// token.
		SharePreferenceUtil p = new SharePreferenceUtil(app, "whjp_login");
		p.setUid(uid);
		p.setNickName(nickname);
		p.setLoginToken("seed-token-" + uid);
		p.setLoginState(true);
		CacheUtils.cacheStringData(app, "token", "seed-token-" + uid);
	}

	@Test
	public void homeShowsItsBlocksTabsAndOpensItsScreens() throws Exception {
		// Logged in as 1002, whose group buy is the one row the group-buy tab lists below.
		logIn(app, "1002", "李四");
		// The home countdown is set to "0520" and shown one digit per view, so marquee1 further
		// down must read "5".
		shopserver.Seed.home("countdown", "0520");
		BaseActivity main = (BaseActivity) AppHost.open(new Intent(app, MainActivity.class));
		HomeFragment home = new HomeFragment();
		main.startFragment(home, false);
		AppHost.settle(3000);
		String shown = AppHost.describe(main);
		// Each expected text must appear inside brackets in the describe output, so it has to be
		// the whole text of a single view, not part of a longer one.
		for (String s : new String[] { "夏季水果上新", "张三:   很甜，包装好", "李四鲜果铺", "张三百货", "团购", "说说", "9.9包邮" })
			assertTrue(s + " in " + shown, shown.contains("[" + s + "]"));
		// the four-digit count, one digit each
		assertTrue(main.findViewById(R.id.home_count_bg).isShown());
		assertEquals("5", ((TextView) main.findViewById(R.id.marquee1)).getText().toString());
		ListView list = (ListView) main.findViewById(R.id.fm_home_page_lv);
		// rows() prints one {…} group per row with each visible text in brackets. Here that is the
		// single group-buy row: goods name, group size and price.
		assertEquals(" {[红富士苹果][3人团][￥19.90/件]}", rows(list));
		// a pull down taken back above where it started (down, move, move, up) asks for nothing
		SwipyRefreshLayout pull = (SwipyRefreshLayout) main.findViewById(R.id.fm_home_page_xpullandpush);
		// The pairs are MotionEvent actions and y positions: down (0) at 100, move (2) to 400,
		// move to -500, up (1) at -500. The finger ends above where it started, so the layout must
		// not start refreshing.
		for (int[] e : new int[][] { { 0, 100 }, { 2, 400 }, { 2, -500 }, { 1, -500 } })
			pull.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, e[0], pull.getWidth() / 2f, e[1], 0));
		assertTrue(!pull.isRefreshing());
		// a pull with no network stops spinning, at the top and at the bottom
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network reported, onRefresh must stop the spinner for both directions
		// instead of waiting on a request.
		shadowOf(cm).setActiveNetworkInfo(null);
		for (SwipyRefreshLayoutDirection d : new SwipyRefreshLayoutDirection[] { SwipyRefreshLayoutDirection.TOP, SwipyRefreshLayoutDirection.BOTTOM }) {
			pull.setRefreshing(true);
			home.onRefresh(d);
			AppHost.settle(1500);
			assertTrue(d + "", !pull.isRefreshing());
		}
		// Restores the saved network info, so the tab loads that follow can reach the server.
		shadowOf(cm).setActiveNetworkInfo(online);
		// tabs: moments, 9.9 post-free, back to group buys; pulling up asks for the next page
		clickText(main.getWindow().getDecorView(), "说说");
		AppHost.settle(2000);
		assertTrue(rows(list), rows(list).matches(" \\{\\[李四\\].*\\[新店开张\\].*\\} \\{\\[张三\\].*\\[买到的苹果真甜\\].*\\}"));
		// A second tap on the same tab must not add the posts again. The adapter count minus the
		// one footer row stays 2.
		clickText(main.getWindow().getDecorView(), "说说");
		AppHost.settle(2000);
		assertEquals(2, list.getAdapter().getCount() - 1);
		clickText(main.getWindow().getDecorView(), "9.9包邮");
		AppHost.settle(2000);
		assertEquals(" {[原木抽纸][￥15.90][￥20.00]}", rows(list));
		// The 9.9 tab holds a single goods, so a pull up for the next page must leave exactly that
		// one row.
		home.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
		AppHost.settle(3000);
		assertEquals(" {[原木抽纸][￥15.90][￥20.00]}", rows(list));
		// Switching back to the group-buy tab reloads its row from the server.
		clickText(main.getWindow().getDecorView(), "团购");
		AppHost.settle(1000);
		assertEquals(" {[红富士苹果][3人团][￥19.90/件]}", rows(list));
		// back from a paid group buy's page: my group buys
		Activity web = AppHost.open(new Intent(app, cn.prirotia.shen.commercial.affairs.activity.WebViewActivity.class).putExtra("Url", "http://api.mall.example/x"));
		WebShellJobsTest.click(web, "http://ext-toapp.mall.example/?refresh=true");
		AppHost.settle(2000);
		assertEquals(" {[红富士苹果][拼团中][￥19.90/件]}", rows(list));

		// banners, tiles and buttons
		ViewPager banners = StartTest.find(main.getWindow().getDecorView(), ViewPager.class);
		// Two banners are expected. The first is clicked below and the second is used in the
		// recharge test.
		assertEquals(2, banners.getAdapter().getCount());
		// Each row gives a view id, the screen its click must open, and an extra key with its
		// expected value. A null key skips the extra check.
		Object[][] clicks = { { R.id.fm_home_page_search, "ui.activity.SerachActivity", null, null },
				{ R.id.ofm_qrcode_icon, "com.sitech.oncon.barcode.core.CaptureActivity", null, null },
				{ R.id.fm_home_page_east_trade, "ui.activity.TransitionActivity", "type", 0 },
				{ R.id.fm_home_page_registration, "ui.activity.TransitionActivity", "type", 1 },
				{ R.id.fm_home_page_found, "ui.activity.TransitionActivity", "type", 5 },
				{ R.id.fm_home_page_yfy, "ui.activity.TransitionActivity", "type", 6 },
				{ R.id.fm_home_page_hypermarkets, "ui.activity.TransitionActivity", "type", 10 },
				{ R.id.fm_home_page_care, "activity.WebViewActivity", "Url", "http://api.shop.example/homepage/llmy/index.html" },
				{ R.id.fm_home_page_point, "activity.WebViewActivity", "Url", "http://api.shop.example/homepage/zaxh/index.html" },
				{ R.id.super_c_comments_img, "ui.activity.GoodsActivity", "goodsid", "101" },
				{ R.id.fm_hp_mc_parent, "activity.WebViewActivity", "title", "双十一活动" } };
		for (Object[] c : clicks) {
			View v = main.findViewById((Integer) c[0]);
			assertTrue(c[1] + " " + c[3], v.performClick());
			// assertStarted pops the next started intent, so each click's intent is checked before
			// the next click starts another.
			assertStarted(main, (String) c[1], (String) c[2], c[3]);
		}
		// The first banner's page is its child view 0. A click on it opens goods 101.
		banners.setCurrentItem(0);
		((ViewGroup) banners).getChildAt(0).performClick();
		assertStarted(main, "ui.activity.GoodsActivity", "goodsid", "101");
		android.widget.AdapterView<?> strip = (android.widget.AdapterView<?>) main.findViewById(R.id.fm_home_hlv);
		// Item 0 of the horizontal shop strip opens the shop's page in the web shell, titled with
		// the shop's name. The page the URL serves must carry the shop's description.
		strip.performItemClick(null, 0, 0);
		Intent shop = assertStarted(main, "activity.WebViewActivity", "title", "李四鲜果铺");
		assertTrue(WebShellJobsTest.fetch(shop.getStringExtra("Url")).contains("新鲜水果，当日送达"));
		// 张三 has no group buys: the empty footer, and a tap on it opens nothing
		logIn(app, "1001", "张三");
		WebShellJobsTest.click(AppHost.open(new Intent(app, cn.prirotia.shen.commercial.affairs.activity.WebViewActivity.class).putExtra("Url", "http://api.mall.example/x")),
				"http://ext-toapp.mall.example/?refresh=true");
		AppHost.settle(2000);
		assertEquals("", rows(list));
		// Empties the queue of started screens, so the check below sees only what the footer tap
		// opens.
		while (shadowOf(main).getNextStartedActivity() != null)
			; // screens that pushes opened meanwhile
		// The footer sits at the last position, list.getCount() - 1. Tapping it must open nothing.
		list.performItemClick(home.footer, list.getCount() - 1, 0);
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		// opened while the server is away: said so, and the page shows, so that a pull can load it
		shopserver.ShopServer.stop();
		org.robolectric.shadows.ShadowToast.reset();
		HomeFragment away = new HomeFragment();
		main.startFragment(away, false);
		AppHost.settle(1500);
		assertEquals("网络异常", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue(away.getView().findViewById(R.id.fm_home_page_lv).isShown());
		// a store whose goods have no comments yet still shows its home
		shopserver.ShopServer.start();
		// With every goods comment removed from the seed, the home must still load and show its
		// list.
		shopserver.Seed.clear("goodscomments");
		HomeFragment bare = new HomeFragment();
		main.startFragment(bare, false);
		AppHost.settle(3000);
		assertTrue(bare.getView().findViewById(R.id.fm_home_page_lv).isShown());
	}

	@Test
	public void homeRechargeAdsAndTheShopBannerOpenTheirPages() throws Exception {
		logIn(app, "1002", "李四");
		BaseActivity main = (BaseActivity) AppHost.open(new Intent(app, MainActivity.class));
		main.startFragment(new HomeFragment(), false);
		AppHost.settle(3000);
		// 充值: the recharge page in the web shell, its token added: the balance
		main.findViewById(R.id.fm_home_page_charge).performClick();
		Activity charge = AppHost.open(assertStarted(main, "activity.WebViewActivity", "isCharge", true));
		// The web shell adds the token to the URL it loads. Fetching that last loaded URL must
		// return the page with the account balance.
		String page = WebShellJobsTest.fetch(shadowOf(StartTest.find(charge.getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadedUrl());
		assertTrue(page, page.contains("账户余额：￥"));
		// the four ads, each opening its page
		for (int ad : new int[] { R.id.fm_home_ad1, R.id.fm_home_ad2, R.id.fm_home_ad3, R.id.fm_home_ad4 }) {
			assertTrue(main.findViewById(ad).isShown() && main.findViewById(ad).performClick());
			assertTrue(WebShellJobsTest.fetch(assertStarted(main, "activity.WebViewActivity", null, null).getStringExtra("Url")).contains("<h1>"));
		}
		// the second banner: the shop's page
		ViewPager banners = StartTest.find(main.getWindow().getDecorView(), ViewPager.class);
		// On banner 2 the current page is again child 0. It opens the seeded shop's page, whose
		// content carries the shop's description.
		banners.setCurrentItem(1);
		((ViewGroup) banners).getChildAt(0).performClick();
		assertTrue(WebShellJobsTest.fetch(assertStarted(main, "activity.WebViewActivity", "title", "李四鲜果铺").getStringExtra("Url")).contains("新鲜水果，当日送达"));
	}

	@Test
	public void categoriesAndShopsByCityOpenTheirGoods() throws Exception {
		BaseActivity main = (BaseActivity) AppHost.open(new Intent(app, MainActivity.class));
		InformationFragment info = new InformationFragment();
		main.startFragment(info, false);
		AppHost.settle(2000);
		ListView left = (ListView) main.findViewById(R.id.fm_information_page_catergory_listview);
		ListView right = (ListView) main.findViewById(R.id.fm_information_page_catergory_seconde_gv);
		// The left list holds the top categories. The right list starts with the first one: its
		// name row, then a row of its subcategories.
		assertEquals(" {[水果]} {[日用]}", rows(left));
		assertEquals(" {[水果]} {[苹果][柑橘]}", rows(right));
		// Picking the second top category reloads the right side with its own name and
		// subcategory.
		left.performItemClick(null, 1, 0);
		AppHost.settle(1000);
		assertEquals(" {[日用]} {[纸品]}", rows(right));
		// shown again (as the tab factory shows its kept fragment): reloaded from the first row
		main.getSupportFragmentManager().beginTransaction().remove(info).commitNow();
		main.startFragment(info, false);
		AppHost.settle(2000);
		assertEquals(" {[水果]} {[苹果][柑橘]}", rows(right));
		left.performItemClick(null, 1, 0);
		AppHost.settle(1000);
		assertEquals(" {[日用]} {[纸品]}", rows(right));
		left.performItemClick(null, 0, 0);
		AppHost.settle(1000);
		// The citrus cell opens the category goods screen with code "12". Its list holds the
		// orange, whose row opens goods 102.
		clickRow(right, "柑橘");
		Activity goods = AppHost.open(assertStarted(main, "ui.activity.CategoryGoodsActivity", "code", "12"));
		AppHost.settle(1000);
		ListView list = (ListView) goods.findViewById(R.id.act_category_good_lv);
		assertTrue(rows(list), rows(list).matches(" \\{\\[赣南脐橙\\].*\\}"));
		clickRow(list, "赣南脐橙");
		assertStarted(goods, "ui.activity.GoodsActivity", "goodsid", "102");
		// cities and their shops
		View toShops = main.findViewById(R.id.fm_information_page_title_bt);
		// A down and an up at x 5000, y 5 on the title button switch both lists from categories to
		// cities.
		toShops.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5000, 5, 0));
		toShops.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 5000, 5, 0));
		AppHost.settle(1000);
		assertEquals(" {[武汉市]} {[宜昌市]}", rows(left));
		// The second city's shops must include the department store and none of the other user's
		// shops.
		left.performItemClick(null, 1, 0);
		AppHost.settle(1000);
		assertTrue(rows(right), rows(right).contains("[张三百货]") && !rows(right).contains("李四"));
		clickRow(right, "张三百货");
		Intent shop = assertStarted(main, "activity.WebViewActivity", null, null);
		assertTrue(WebShellJobsTest.fetch(shop.getStringExtra("Url")).contains("日用百货一站购齐"));
	}

	@Test
	public void searchByRelevancePriceAndSalesKeepsTheLastFiveWithinAShop() throws Exception {
		// Empties the stored search history, so the five-search check below starts from nothing.
		new SharePreferenceUtil(app, "whjp_login").setSearchHistory("");
		SerachActivity search = (SerachActivity) AppHost.open(new Intent(app, SerachActivity.class).putExtra("", ""));
		AppHost.settle(1000);
		// The hot words are listed side by side. Tapping one copies it into the search field.
		assertTrue(AppHost.describe(search), AppHost.describe(search).contains("[苹果] [脐橙] [抽纸]"));
		clickText(search.getWindow().getDecorView(), "脐橙");
		assertEquals("脐橙", ((TextView) search.findViewById(R.id.act_search_title_search)).getText().toString());
		// an empty search is refused: nothing is listed
		searchFor(search, "");
		AppHost.settle(1000);
		assertEquals("", rows(results(search, 0)));
		searchFor(search, "水果");
		// 张三 has bought from 李四鲜果铺
		assertEquals(" {[红富士苹果][￥25.00][武汉市][10][120人付款][购买过的店]} {[赣南脐橙][￥32.00][武汉市][10][300人付款][购买过的店]} {[阿克苏冰糖心][￥48.00][武汉市][10][80人付款][购买过的店]}",
				rows(results(search, 0)));
		// a short page is the last: pulling up asks no more
		pullUp((View) results(search, 0).getParent());
		AppHost.settle(1000);
		assertEquals("已到最后一页", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// Tab 1 sorts by price, ascending 25.00, 32.00, 48.00. Tab 2 sorts by sales, descending
		// 300, 120, 80. Both values come from the rows checked just above.
		ViewPager tabs = (ViewPager) search.findViewById(R.id.act_search_page_tab_pager);
		tabs.setCurrentItem(1);
		AppHost.settle(1000);
		assertTrue(rows(results(search, 1)), rows(results(search, 1)).matches(" \\{\\[红富士苹果.*\\} \\{\\[赣南脐橙.*\\} \\{\\[阿克苏冰糖心.*\\}"));
		tabs.setCurrentItem(2);
		AppHost.settle(1000);
		assertTrue(rows(results(search, 2)), rows(results(search, 2)).matches(" \\{\\[赣南脐橙.*\\} \\{\\[红富士苹果.*\\} \\{\\[阿克苏冰糖心.*\\}"));
		clickRow(results(search, 2), "阿克苏冰糖心");
		assertStarted(search, "ui.activity.GoodsActivity", "goodsid", "103");
		// the last five searches
		for (String w : new String[] { "苹果", "纸", "橙", "日用", "柑橘" })
			searchFor(search, w);
		assertEquals("柑橘,日用,橙,纸,苹果,", new SharePreferenceUtil(app, "whjp_login").getSearchHistory());
		// With the field empty, the search icon shows the history in a popup list, in the same
		// order as it is stored.
		searchFor(search, "");
		search.findViewById(R.id.act_search_title_search_img).performClick();
		AppHost.settle(200);
		ListView history = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals(" {[柑橘]} {[日用]} {[橙]} {[纸]} {[苹果]}", rows(history));
		// within a shop: only its goods
		SerachActivity inShop = (SerachActivity) AppHost.open(new Intent(app, SerachActivity.class).putExtra("shopid", "2"));
		AppHost.settle(1000);
		assertEquals(View.GONE, inShop.findViewById(R.id.act_search_page_title_hot_search_rl).getVisibility());
		searchFor(inShop, "纸");
		assertTrue(rows(results(inShop, 0)), rows(results(inShop, 0)).matches(" \\{\\[原木抽纸\\].*\\}"));
		searchFor(inShop, "水果");
		assertEquals("", rows(results(inShop, 0)));
	}

	@Test
	public void searchWithinAShopPagesInEachTabsOrderAndKeepsToTheShop() throws Exception {
		// Adds eleven more papers to shop 2, so its twelve run past one page, and one paper gift
		// box to shop 1.
		papers();
		SerachActivity inShop = (SerachActivity) AppHost.open(new Intent(app, SerachActivity.class).putExtra("shopid", "2"));
		AppHost.settle(1000);
		// a pull before any search asks for nothing
		pullUp((View) results(inShop, 0).getParent());
		AppHost.settle(1000);
		searchFor(inShop, "纸");
		// a pull while the server is away: said so, and the next pull asks that page again
		shopserver.ShopServer.stop();
		pullUp((View) results(inShop, 0).getParent());
		AppHost.settle(1000);
		assertEquals("网络异常", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		shopserver.ShopServer.start();
		// The copies are added again on the restarted server before the tabs are paged.
		papers();
		ViewPager tabs = (ViewPager) inShop.findViewById(R.id.act_search_page_tab_pager);
		// In each of the three tabs a pull up must bring the list to all twelve shop-2 papers. The
		// gift box, which belongs to shop 1, must never appear.
		for (int tab = 0; tab < 3; tab++) {
			tabs.setCurrentItem(tab);
			AppHost.settle(1000);
			pullUp((View) results(inShop, tab).getParent());
			AppHost.settle(1000);
			String rows = rows(results(inShop, tab));
			assertEquals(rows, 12, rows.split(" \\{").length - 1);
			assertTrue(rows, !rows.contains("礼盒"));
		}
		// by sales on every page
		java.util.regex.Matcher sold = java.util.regex.Pattern.compile("\\[(\\d+)人付款\\]").matcher(rows(results(inShop, 2)));
		for (int last = Integer.MAX_VALUE; sold.find(); last = Integer.parseInt(sold.group(1)))
			assertTrue(rows(results(inShop, 2)), Integer.parseInt(sold.group(1)) <= last);
	}

	/** Twelve papers in shop 2, more than a page, and one in shop 1. */
	private static void papers() {
		// Copies goods 201 eleven times with sales 10, 20, … 110 and prices 1.00 … 11.00, giving
		// distinct orders for the price and sales tabs.
		for (int i = 1; i <= 11; i++)
			shopserver.Seed.copy("goods", "201", "salescount", String.valueOf(i * 10), "nowprice", i + ".00");
		shopserver.Seed.copy("goods", "201", "shopid", "1", "goodsname", "纸巾礼盒");
	}

	/** Types words in the search field (it has the focus then) and clicks search. */
	private static void searchFor(SerachActivity search, String words) throws Exception {
		// Robolectric keeps the focus apart from the views: the field that was typed in has it
		shadowOf(search).setCurrentFocus(search.findViewById(R.id.act_search_title_search));
		((TextView) search.findViewById(R.id.act_search_title_search)).setText(words);
		// The search button reads the field and runs the search. The settle waits for its results.
		search.findViewById(R.id.act_search_title_search_tv).performClick();
		AppHost.settle(1000);
	}

	/** The result list of one of the search's tabs. */
	private static ListView results(SerachActivity search, int tab) {
		// Tab 0 is the relevance fragment, 1 the price one, 2 the sales one. Each holds its own
		// list with the same id, so the list is looked up through the fragment.
		Class<?> c = tab == 0 ? SearchFragment.class : tab == 1 ? SearchPriceFragment.class : SearchSellFragment.class;
		for (android.support.v4.app.Fragment f : search.getSupportFragmentManager().getFragments())
			if (c.isInstance(f))
				return (ListView) f.getView().findViewById(R.id.fm_search_page_lv);
		// Reached only when no fragment of the wanted class is attached to the activity.
		throw new AssertionError("no tab " + tab);
	}

	/** A pull up at the bottom of a pull layout, as a finger makes it. */
	static void pullUp(View layout) {
		// y is set at least 700 so the drag of 690 upward stays on screen. For a layout 500 high,
		// y is 700 and the finger moves to 640, then to 10, before lifting.
		float x = layout.getWidth() / 2f, y = Math.max(layout.getHeight() - 10, 700);
		layout.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		layout.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, x, y - 60, 0));
		layout.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_MOVE, x, y - 690, 0));
		layout.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 30, android.view.MotionEvent.ACTION_UP, x, y - 690, 0));
	}

	@Test
	public void goodsDetailShowsItsGoodsShopCommentsAndFollows() throws Exception {
		GoodsActivity goods = (GoodsActivity) AppHost.open(new Intent(app, GoodsActivity.class).putExtra("goodsid", "101"));
		AppHost.settle(1500);
		String shown = AppHost.describe(goods);
		// Among these are one good and one middling comment, no bad ones, and the "(2)" count,
		// plus the shop name, a comment's text and the postage note.
		for (String s : new String[] { "[红富士苹果]", "[￥25.00]", "[30.00]", "[销售量 120笔]", "[所在地: 武汉市江汉路1号]", "[好评(1)]", "[中评(1)]", "[差评(0)]", "[(2)]",
				"[李四鲜果铺]", "[很甜，包装好]", "[满99包邮]" })
			assertTrue(s + " in " + shown, shown.contains(s));
		// On a plain goods page the add-to-cart button is hidden. The cart test shows it through
		// its click.
		assertEquals(View.GONE, goods.findViewById(R.id.act_good_detail_add_cart).getVisibility());
		// The footer list shows the description and then an empty row.
		assertEquals(" {[脆甜多汁]} {}", rows((ListView) goods.findViewById(R.id.footer)));
		// the description and parameter tabs, as the page's adapter gives them
		GoodsActivity.GoodsAdapter tabs = goods.new GoodsAdapter(goods.getSupportFragmentManager(), goods);
		assertEquals("商品详情 商品参数", tabs.getPageTitle(0) + " " + tabs.getPageTitle(1));
		goods.startFragment((BaseFragment) tabs.getItem(0), true);
		AppHost.settle(500);
		assertTrue(AppHost.describe(goods).contains("[脆甜多汁]"));
		goods.startFragment((BaseFragment) tabs.getItem(1), true);
		AppHost.settle(500);
		assertTrue(AppHost.describe(goods), AppHost.describe(goods).contains("产地:烟台;重量:5斤"));
		// follow and unfollow
		goods.findViewById(R.id.act_good_detail_care_rl).performClick();
		AppHost.settle(1000);
		assertEquals("已关注", ((TextView) goods.findViewById(R.id.act_good_detail_care_tv)).getText().toString());
		assertTrue(WebShellJobsTest.fetch("http://www.mall.example/ClientUser/GetCollectGoods?token=seed-token-1001").contains("红富士苹果"));
		// opened again, the followed goods says so
		Activity again = AppHost.open(new Intent(app, GoodsActivity.class).putExtra("goodsid", "101"));
		AppHost.settle(1500);
		assertEquals("已关注", ((TextView) again.findViewById(R.id.act_good_detail_care_tv)).getText().toString());
		// The first page is clicked again to unfollow. The label goes back to "关注" and the apple
		// leaves the server's list.
		goods.findViewById(R.id.act_good_detail_care_rl).performClick();
		AppHost.settle(1000);
		assertEquals("关注", ((TextView) goods.findViewById(R.id.act_good_detail_care_tv)).getText().toString());
		assertTrue(!WebShellJobsTest.fetch("http://www.mall.example/ClientUser/GetCollectGoods?token=seed-token-1001").contains("红富士苹果"));
		// all comments opened while the server is away: said so, and a pull loads the first page once it is back
		shopserver.ShopServer.stop();
		// Opening all comments with the server stopped shows the network-error toast. After the
		// restart, one pull up loads the two comments.
		goods.findViewById(R.id.act_good_detail_user_more_comment).performClick();
		AppHost.settle(1000);
		assertEquals("网络异常", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		shopserver.ShopServer.start();
		OrderJobsTest.pullUp(goods.findViewById(R.id.fm_goodlist_xpullandpush));
		assertEquals(2, ((ListView) goods.findViewById(R.id.fm_goodlist_lv)).getAdapter().getCount());
		// all comments, filtered
		goods.findViewById(R.id.act_good_detail_user_more_comment).performClick();
		AppHost.settle(1000);
		ListView comments = (ListView) goods.findViewById(R.id.fm_goodlist_lv);
		assertTrue(rows(comments), rows(comments).matches(" \\{.*很甜，包装好.*\\} \\{.*一般般.*\\}"));
		// The four filters are good, middling, bad and with pictures. The matching entry is the
		// text of the single expected row, and null means an empty list.
		int[] grades = { R.id.fm_goodlist_rb_good, R.id.fm_goodlist_rb_mid, R.id.fm_goodlist_rb_bad, R.id.fm_goodlist_rb_pic };
		String[] expected = { "很甜，包装好", "一般般", null, "很甜，包装好" };
		for (int g = 0; g < grades.length; g++) {
			goods.findViewById(grades[g]).performClick();
			AppHost.settle(2000);
			assertEquals(rows(comments), expected[g] == null ? 0 : 1, comments.getAdapter().getCount());
			if (expected[g] != null)
				assertTrue(rows(comments), rows(comments).contains(expected[g]));
		}
		// a goods that the server doesn't know: the failure is said
		AppHost.open(new Intent(app, GoodsActivity.class).putExtra("goodsid", "999"));
		AppHost.settle(1500);
		assertEquals("加载失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void goodsDetailAddsToTheCartBuysNowAndShowsTheCart() throws Exception {
		GoodsActivity goods = (GoodsActivity) AppHost.open(new Intent(app, GoodsActivity.class).putExtra("goodsid", "102"));
		AppHost.settle(1500);
		goods.findViewById(R.id.act_good_detail_add_cart).performClick();
		// The add-to-cart button opens the card as the application's latest popup window.
		AddShoppingCardPopupWindow pop = (AddShoppingCardPopupWindow) shadowOf(app).getLatestPopupWindow();
		View card = pop.getContentView();
		// quantity stops at the stock (5)
		for (int i = 0; i < 6; i++)
			card.findViewById(R.id.pop_sc_plus).performClick();
		assertEquals("5", ((TextView) card.findViewById(R.id.pop_sc_et)).getText().toString());
		assertEquals("￥160.00", ((TextView) card.findViewById(R.id.pop_sc_tv_total_price)).getText().toString());
		// the field cleared: minus counts from the last quantity
		((TextView) card.findViewById(R.id.pop_sc_et)).setText("");
		card.findViewById(R.id.pop_sc_minus).performClick();
		assertEquals("4", ((TextView) card.findViewById(R.id.pop_sc_et)).getText().toString());
		// A second minus leaves 3. Buying before a spec is picked shows the "pick at least one"
		// toast and adds nothing.
		card.findViewById(R.id.pop_sc_minus).performClick();
		card.findViewById(R.id.pop_sc_bt_buy).performClick();
		assertEquals("请您至少选择一项", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		pickSpec(card, "单果200g");
		card.findViewById(R.id.pop_sc_bt_buy).performClick();
		AppHost.settle(1000);
		assertEquals("加入购物车成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// the seeded cart row (2) now holds 5
		assertTrue(WebShellJobsTest.fetch("http://www.mall.example/ClientUser/ShopCartList?token=seed-token-1001").matches("(?s).*\"goodsid\":\"102\".*\"num\":\"5\".*"));
		// buy now: the confirm-order page with the goods
		goods.findViewById(R.id.act_good_detail_buy_now).performClick();
		card = shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals("立即购买", ((TextView) card.findViewById(R.id.pop_sc_bt_buy)).getText().toString());
		pickSpec(card, "单果200g");
		card.findViewById(R.id.pop_sc_plus).performClick();
		card.findViewById(R.id.pop_sc_bt_buy).performClick();
		Intent confirm = assertStarted(goods, "activity.WebViewActivity", null, null);
		String url = confirm.getStringExtra("Url");
		assertTrue(url, url.contains("ConfirmOrderWebNew2") && url.contains("goodsids=102") && url.contains("quantity=2") && url.contains("speid=1021"));
		assertTrue(WebShellJobsTest.fetch(url).contains("赣南脐橙"));
		// the cart inside the detail
		goods.findViewById(R.id.act_good_detail_shop_cart).performClick();
		AppHost.settle(1500);
		assertTrue(AppHost.describe(goods), AppHost.describe(goods).contains("[赣南脐橙]"));
		// gather-order mode: only adding to the cart
		Activity gather = AppHost.open(new Intent(app, GoodsActivity.class).putExtra("goodsid", "102").putExtra("gatherorder", true));
		for (int id : new int[] { R.id.act_good_detail_notice, R.id.act_good_detail_care_rl, R.id.act_good_detail_buy_now })
			assertEquals(View.GONE, gather.findViewById(id).getVisibility());
		assertEquals(View.VISIBLE, gather.findViewById(R.id.act_good_detail_add_cart).getVisibility());
		// sold out (stock 0): plus leaves the quantity at 1
		Activity soldOut = AppHost.open(new Intent(app, GoodsActivity.class).putExtra("goodsid", "103"));
		AppHost.settle(1500);
		soldOut.findViewById(R.id.act_good_detail_add_cart).performClick();
		card = shadowOf(app).getLatestPopupWindow().getContentView();
		card.findViewById(R.id.pop_sc_plus).performClick();
		assertEquals("1", ((TextView) card.findViewById(R.id.pop_sc_et)).getText().toString());
	}

	/** Clicks a spec in the add-to-cart card. */
	private static void pickSpec(View card, String spec) throws Exception {
		View rv = card.findViewById(R.id.pop_sc_rv);
		// The spec list is measured at 480 wide and up to 800 high, then laid out, so its items
		// exist as child views before clickText searches it.
		rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		rv.layout(0, 0, 480, rv.getMeasuredHeight());
		// clickText returns false when no view shows the spec, which fails with "not offered".
		assertTrue(spec + " not offered", clickText(rv, spec));
	}

	@Test
	public void olderGoodsScreensListSortCollectAndBuy() throws Exception {
		// a shop's goods: by time, sales and visits (the sort messages its menu sends), big or small pictures
		Configs.sharedConfigs().sharePreference.setTemporaryShopId("1");
		Activity list = AppHost.open(new Intent(app, CommodityActivity.class));
		AppHost.settle(1500);
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.commodity_listview)).getRefreshableView();
		assertEquals("运费10元", ((TextView) list.findViewById(R.id.commodity_main_title_postdes)).getText().toString());
		assertTrue(rows(rows), rows(rows).matches(" \\{.*赣南脐橙.*\\} \\{.*红富士苹果.*\\} \\{.*阿克苏冰糖心.*\\}"));
		// Numbers sent to the activity's static handler change its sort and its layout. After 60
		// the order stays orange, apple, aksu. After 56 the rows use the big-picture adapter.
		CommodityActivity.handler.sendEmptyMessage(60);
		AppHost.settle(1500);
		assertTrue(rows(rows), rows(rows).matches(" \\{.*赣南脐橙.*\\} \\{.*红富士苹果.*\\} \\{.*阿克苏冰糖心.*\\}"));
		CommodityActivity.handler.sendEmptyMessage(56);
		AppHost.settle(200);
		// The pull-to-refresh list wraps the adapter in a HeaderViewListAdapter, so the check
		// unwraps it first.
		assertTrue(rows.getAdapter() instanceof android.widget.HeaderViewListAdapter
				&& ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter() instanceof cn.prirotia.shen.commercial.affairs.adapter.CommodityBigAdapter);
		CommodityActivity.handler.sendEmptyMessage(58);
		AppHost.settle(1500);
		// a sort keeps the big pictures
		assertTrue(((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter() instanceof cn.prirotia.shen.commercial.affairs.adapter.CommodityBigAdapter);
		clickRow(rows, "阿克苏冰糖心");
		assertStarted(list, "ui.activity.GoodsActivity", "goodsid", "103");
		CommodityActivity.handler.sendEmptyMessage(57);
		AppHost.settle(200);
		// after a pull-up has brought page 2, a sort replaces the list with its page 1
		for (int i = 0; i < 8; i++)
			shopserver.Seed.copy("goods", "101", "salescount", String.valueOf(i));
		CommodityActivity.handler.sendEmptyMessage(58);
		AppHost.settle(1500);
		OrderJobsTest.pullUp(list.findViewById(R.id.commodity_listview), rows);
		AppHost.settle(1500);
		assertEquals(11, rows(rows).split(" \\{").length - 1);
		// Sorting after page 2 has loaded must replace the list with the new first page alone: ten
		// rows, starting with the orange.
		CommodityActivity.handler.sendEmptyMessage(59);
		AppHost.settle(1500);
		assertEquals(rows(rows), 10, rows(rows).split(" \\{").length - 1);
		assertTrue(rows(rows), rows(rows).startsWith(" {[赣南脐橙]"));

		// the older detail: collected already (seeded), uncollect and collect again
		Activity detail = AppHost.open(new Intent(app, CommodityDetailActivity.class).putExtra("COMMODITYID", "102"));
		AppHost.settle(1500);
		assertTrue(AppHost.describe(detail), AppHost.describe(detail).contains("[赣南脐橙]") && AppHost.describe(detail).contains("[￥32.00]"));
		detail.findViewById(R.id.commodity_detail_colloct).performClick();
		AppHost.settle(1000);
		assertEquals("已取消收藏", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue(!WebShellJobsTest.fetch("http://www.mall.example/ClientUser/GetCollectGoods?token=seed-token-1001").contains("赣南脐橙"));
		detail.findViewById(R.id.commodity_detail_colloct).performClick();
		AppHost.settle(1000);
		assertEquals("收藏成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// buy now: the stock stops the count, then the confirm-order page
		detail.findViewById(R.id.commodity_detail_foot_buy).performClick();
		Activity buy = AppHost.open(assertStarted(detail, "activity.BuyNowActivity", "TAG", "BUYNOW"));
		AppHost.settle(1000);
		assertTrue(AppHost.describe(buy), AppHost.describe(buy).contains("[库存：5]"));
		for (int i = 0; i < 5; i++)
			buy.findViewById(R.id.buy_now_plus).performClick();
		assertEquals("已达库存上限", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		buy.findViewById(R.id.buy_now_submit).performClick();
		String url = assertStarted(buy, "activity.WebViewActivity", null, null).getStringExtra("Url");
		assertTrue(url, url.contains("ConfirmOrderWeb&buysource=buy&goodsids=102") && url.endsWith("&quantity=5"));
		// add to the cart
		detail.findViewById(R.id.commodity_detail_foot_shoppingtrolley).performClick();
		Activity add = AppHost.open(assertStarted(detail, "activity.BuyNowActivity", "TAG", "SHOPPINGTROLLEY"));
		AppHost.settle(1000);
		// a cleared count: submit adds nothing; then plus counts from nothing
		((TextView) add.findViewById(R.id.buy_now_edit)).setText("");
		add.findViewById(R.id.buy_now_submit).performClick();
		assertEquals("超过库存", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.buy_now_plus).performClick();
		add.findViewById(R.id.buy_now_submit).performClick();
		AppHost.settle(1000);
		assertEquals("已加入购物车", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		String cart = WebShellJobsTest.fetch("http://www.mall.example/ClientUser/ShopCartList?token=seed-token-1001");
		assertTrue(cart, cart.matches("(?s).*\"goodsid\":\"102\"[^}]*\"num\":\"1\"[^}]*\"speid\":\"\".*"));
		// added again while the stock still loads (the background queue busy): each answer reaches its own request
		java.util.concurrent.Semaphore busy = new java.util.concurrent.Semaphore(0);
		android.os.AsyncTask.execute(busy::acquireUninterruptibly);
		Activity again = AppHost.open(new Intent(app, BuyNowActivity.class).putExtra("TAG", "SHOPPINGTROLLEY").putExtra("COMMODITYID", "102").putExtra("INVENTORY", "5"));
		again.findViewById(R.id.buy_now_submit).performClick();
		busy.release();
		AppHost.settle(1000);
		assertTrue(AppHost.describe(again), AppHost.describe(again).contains("[库存：5]"));
		assertEquals("已加入购物车", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// sold out: nothing to submit
		Activity none = AppHost.open(new Intent(app, BuyNowActivity.class).putExtra("TAG", "BUYNOW").putExtra("COMMODITYID", "103").putExtra("INVENTORY", "0"));
		AppHost.settle(1000);
		assertEquals("商品已售罄", ((TextView) none.findViewById(R.id.buy_now_submit)).getText().toString());
		assertTrue(!none.findViewById(R.id.buy_now_submit).isEnabled());

		// my collected goods, and uncollecting one
		Activity mine = AppHost.open(new Intent(app, CollectActivity.class));
		AppHost.settle(1500);
		ListView collected = ((PullToRefreshListView) mine.findViewById(R.id.collect_listview)).getRefreshableView();
		assertTrue(rows(collected), rows(collected).matches(" \\{.*赣南脐橙.*\\}"));
		// Position 1 is the first goods row, because position 0 is the pull list's header. Its
		// delete button asks for confirmation, and the positive button uncollects it.
		View row = collected.getAdapter().getView(1, null, collected);
		row.findViewById(R.id.collect_item_delete).performClick();
		android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle(1500);
		assertEquals("", rows(collected));
		assertTrue(!WebShellJobsTest.fetch("http://www.mall.example/ClientUser/GetCollectGoods?token=seed-token-1001").contains("赣南脐橙"));
		// more collected goods than a page: a pull-up adds page 2, and uncollecting one then reloads page 1 alone
		for (int i = 0; i < 11; i++)
			WebShellJobsTest.fetch("http://www.mall.example/ClientUser/CollectGoods?token=seed-token-1001&goodsid=" + shopserver.Seed.copy("goods", "101").get("id").getAsString());
		Activity more = AppHost.open(new Intent(app, CollectActivity.class));
		AppHost.settle(1500);
		ListView saved = ((PullToRefreshListView) more.findViewById(R.id.collect_listview)).getRefreshableView();
		OrderJobsTest.pullUp(more.findViewById(R.id.collect_listview), saved);
		assertEquals(rows(saved), 11, rows(saved).split(" \\{").length - 1);
		saved.getAdapter().getView(1, null, saved).findViewById(R.id.collect_item_delete).performClick();
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle(1500);
		assertEquals(rows(saved), 10, rows(saved).split(" \\{").length - 1);
	}

	@Test
	public void groupBuyStartJoinBuyAloneAndMyGroups() throws Exception {
		GroupDetailActivity group = (GroupDetailActivity) AppHost.open(new Intent(app, GroupDetailActivity.class).putExtra("id", "101"));
		AppHost.settle(1500);
		String shown = AppHost.describe(group);
		// The saving shown is 25.00 − 19.90 = 5.10. The three scores must appear side by side.
		for (String s : new String[] { "[红富士苹果]", "[¥19.90/件]", "[¥25.00/件]", "[3人团]", "[省5.10元]", "[支付开团并邀请 2 人参团,人数不足自动退款,详见下方拼团玩法]", "[李四]", "[还差2人成团]",
				"[4.8] [4.7] [4.9]" })
			assertTrue(s + " in " + shown, shown.contains(s));
		// the seeded group ends 2099-12-31 23:59:59: the hours left, in full
		long hours = (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2099-12-31 23:59:59").getTime() - System.currentTimeMillis()) / 3600000;
		assertTrue(shown, shown.matches(".*\\[剩余(" + hours + "|" + (hours + 1) + "):\\d\\d:\\d\\d结束\\].*"));
		// buy alone
		group.findViewById(R.id.act_gd_rl_right).performClick();
		assertStarted(group, "ui.activity.GoodsActivity", "goodsid", "101");
		// start a group: its page makes the group and the order to pay
		group.findViewById(R.id.act_gd_rl_left).performClick();
		String start = assertStarted(group, "activity.WebViewActivity", "title", "开团").getStringExtra("Url");
		assertTrue(WebShellJobsTest.fetch(start).contains("已参团"));
		// join 李四's group through its page
		ListView join = (ListView) group.findViewById(R.id.act_gd_lv_join);
		clickRow(join, "李四");
		String page = WebShellJobsTest.fetch(assertStarted(group, "activity.WebViewActivity", "title", "参团").getStringExtra("Url"));
		String joinLink = page.replaceAll("(?s).*href=\"([^\"]*addgroupbuyingWeb[^\"]*)\".*", "$1").replace("&amp;", "&");
		assertTrue(WebShellJobsTest.fetch(joinLink).contains("已参团"));
		// After joining, the other user's group is one member short and the group this user
		// started is two short, listed in that order.
		Activity again = AppHost.open(new Intent(app, GroupDetailActivity.class).putExtra("id", "101"));
		AppHost.settle(1500);
		assertTrue(AppHost.describe(again), AppHost.describe(again).matches(".*\\[李四\\] \\[还差1人成团\\].*\\[张三\\] \\[还差2人成团\\].*"));
		// my group buys: both, with their order
		BaseActivity main = (BaseActivity) AppHost.open(new Intent(app, MainActivity.class));
		main.startFragment(new MyGroupFragment(), true);
		AppHost.settle(1500);
		ListView mine = (ListView) main.findViewById(R.id.fm_my_group_lv);
		// Both group buys of user 1001 are listed as in progress with an invite button. The detail
		// label is removed before comparing.
		assertEquals(" {[红富士苹果][拼团中][￥19.90/件][邀请好友]} {[红富士苹果][拼团中][￥19.90/件][邀请好友]}", rows(mine).replace("[拼团详情]", ""));
		// Each row's detail button opens the order page, whose URL carries the order id and the
		// user's token.
		mine.getAdapter().getView(0, null, mine).findViewById(R.id.fm_my_group_item_detail).performClick();
		String order = assertStarted(main, "activity.WebViewActivity", "title", "订单详情").getStringExtra("Url");
		assertTrue(order, order.matches(".*OrderDetailWeb&orderid=\\d+&token=seed-token-1001"));
		// a group whose goods are sold out: its page says why
		String soldOut = shopserver.Seed.copy("groupbuys", "901", "goodsid", "103").get("id").getAsString();
		assertTrue(WebShellJobsTest.fetch(joinLink.replace("gid=901", "gid=" + soldOut)).contains("<p>库存不足：阿克苏冰糖心</p>"));
		// a goods that is gone: the page says it didn't load
		AppHost.open(new Intent(app, GroupDetailActivity.class).putExtra("id", "999"));
		AppHost.settle(1500);
		assertEquals("加载失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// 李四's group buys with the server down say they failed; a pull up loads them once it is back
		// (as seeded), and a page the server refuses (a lapsed login) stops the pull
		org.robolectric.shadows.ShadowToast.reset();
		shopserver.ShopServer.stop();
		CartJobsTest.logIn("1002", "seed-token-1002");
		MyGroupFragment groups = new MyGroupFragment();
		main.startFragment(groups, true);
		AppHost.settle(1500);
		assertEquals("加载失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		shopserver.ShopServer.start();
		SwipyRefreshLayout pull = groups.getView().findViewById(R.id.fm_my_group_xpullandpush);
		// (the list is too short on this screen to be pulled by hand, so the pull is made as a pull makes it)
		pull.setRefreshing(true);
		// onRefresh with BOTTOM is the call a pull up makes. Once the server is back it must fill
		// the list.
		groups.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
		AppHost.settle(2500);
		assertTrue(((ListView) groups.getView().findViewById(R.id.fm_my_group_lv)).getAdapter().getCount() > 0);
		// With a token the server refuses, the pull must end with the spinner stopped. The default
		// login is then restored.
		CartJobsTest.logIn("1001", "lapsed");
		pull.setRefreshing(true);
		groups.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
		AppHost.settle(2500);
		assertTrue(!pull.isRefreshing());
		logIn(app, "1001", "张三");
		// a goods with no pictures: its group page and its own page show it
		com.google.gson.JsonObject bare = shopserver.Seed.copy("goods", "101");
		bare.add("images", new com.google.gson.JsonArray());
		String bareId = bare.get("id").getAsString();
		shopserver.Seed.copy("groupbuys", "901", "goodsid", bareId);
		for (Class<?> screen : new Class<?>[] { GroupDetailActivity.class, GoodsActivity.class }) {
			// Both id and goodsid are set, so the same intent serves the group screen and the
			// goods screen. Each must still show the goods name.
			Activity goods = AppHost.open(new Intent(app, screen).putExtra("id", bareId).putExtra("goodsid", bareId));
			AppHost.settle(1500);
			assertTrue(AppHost.describe(goods), AppHost.describe(goods).contains("[红富士苹果]"));
		}
	}

	// ---- helpers ----

	static Intent assertStarted(Activity from, String cls, String extra, Object value) {
		// Takes the next started intent off the activity's queue, so each call consumes one start.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertTrue("nothing started, expected " + cls, i != null);
		assertEquals(cls.startsWith("com.") ? cls : P + cls, i.getComponent().getClassName());
		if (extra != null)
			assertEquals(value, i.getExtras().get(extra));
		return i;
	}

	/** The rows a list shows, each {[text]...}. */
	static String rows(ListView lv) {
		StringBuilder b = new StringBuilder();
		ListAdapter a = lv.getAdapter();
		// Header and footer rows are left out by their counts. Each row is built fresh through the
		// adapter, so rows that are not on screen are included too.
		for (int i = lv.getHeaderViewsCount(); i < a.getCount() - lv.getFooterViewsCount(); i++) {
			b.append(" {");
			texts(a.getView(i, null, lv), b);
			b.append("}");
		}
		return b.toString();
	}

	static void texts(View v, StringBuilder b) {
		// A view that is not VISIBLE is skipped together with all of its children.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Non-empty TextView texts are added in depth-first order, each in brackets, so a parent's
		// text comes before its children's.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			b.append('[').append(((TextView) v).getText()).append(']');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), b);
	}

	/** Clicks the row (or, in a grid, the cell) that shows text. */
	static void clickRow(ListView lv, String text) {
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, lv);
			StringBuilder b = new StringBuilder();
			texts(row, b);
			if (!b.toString().contains("[" + text + "]"))
				continue;
			// In a StickyGridHeadersGridView a row is a LinearLayout of cells, and only the cell
			// showing the text is clicked. A grid row of any other kind is skipped.
			if (lv instanceof StickyGridHeadersGridView && row instanceof android.widget.LinearLayout)
				for (int c = 0; c < ((ViewGroup) row).getChildCount(); c++) {
					StringBuilder cb = new StringBuilder();
					texts(((ViewGroup) row).getChildAt(c), cb);
					if (cb.toString().contains("[" + text + "]")) {
						((ViewGroup) row).getChildAt(c).performClick();
						return;
					}
				}
			else if (!(lv instanceof StickyGridHeadersGridView)) {
				// Other lists get an item click at the row's adapter position, with the adapter's
				// id for that position.
				lv.performItemClick(row, i, a.getItemId(i));
				return;
			}
		}
		// Reached when no row shows the text. The message lists the rows that are shown.
		throw new AssertionError(text + " not in" + rows(lv));
	}

	static boolean clickText(View v, String text) {
		// Only an exact match on the whole text counts. The first match in depth-first order is
		// clicked, and its performClick result is returned.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v.performClick();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (clickText(((ViewGroup) v).getChildAt(i), text))
					return true;
		// No view in the tree shows the text.
		return false;
	}
}
