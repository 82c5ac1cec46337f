/*
 * Robolectric tests that drive the shop screens by clicks, then check which screens start, what
 * they show and what the shop server holds afterwards. setUp restarts shopserver.ShopServer and
 * drops Configs.cfg, and tearDown clears the app's static handlers and the pager's delete flag, so
 * no test inherits another's state. Most helpers follow one order: drain the application's queue
 * of started activities, act on a view, call AppHost.settle, then read the next started intent, so
 * the answer can only come from that action. The tab shadows named in @Config let TabHome really
 * start its tabs, so tab() can return the activity each tab hosts.
 */
package cn.prirotia.shen.commercial.affairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.activity.CommodityActivity;
import cn.prirotia.shen.commercial.affairs.activity.CopyOfAppraiseListActivity;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.adapter.MyPagerAdapter;
import cn.prirotia.shen.commercial.affairs.conversation.AlbumDisplayActivity;
import cn.prirotia.shen.commercial.affairs.conversation.ChatActivity;
import cn.prirotia.shen.commercial.affairs.conversation.PersonalInformationActivity;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.personalcenter.AlbumActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.SoundControlActivity;
import cn.prirotia.shen.commercial.affairs.shop.AddShopActivity;
import cn.prirotia.shen.commercial.affairs.shop.ShopCollectUserActivity;
import cn.prirotia.shen.commercial.affairs.shop.ShopHomeActivity;
import cn.prirotia.shen.commercial.affairs.shop.ShopLocationActivity;
import cn.prirotia.shen.commercial.affairs.shop.VideoActivity;
import cn.prirotia.shen.commercial.affairs.shoppingtrolley.ShoppingtrolleyActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.GoodsActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.ShopKeeperActivity;
import cn.prirotia.shen.commercial.affairs.util.CacheUtils;

import com.sitech.oncon.barcode.core.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

/** Shops: the older native home, a shop's tabs, collecting shops, the shopkeeper's page, comments and videos. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShopJobsTest.HostTabHost.class, ShopJobsTest.HostTabSpec.class, ShopJobsTest.HostTabActivity.class, ShopJobsTest.HostSandbox.class })
public class ShopJobsTest {

	// A device's TabActivity starts each tab's activity in its TabHost; Robolectric's own shadows of
	// these classes only record the tabs, so these keep the framework's code.
	@Implements(android.widget.TabHost.class)
	public static class HostTabHost extends ShadowViewGroup {
	}

	@Implements(android.widget.TabHost.TabSpec.class)
	public static class HostTabSpec {
	}

	// Extending ShadowActivity keeps the usual activity shadow for TabActivity subclasses such as
	// TabHome, so shadowOf and started-activity tracking still work on them.
	@Implements(android.app.TabActivity.class)
	public static class HostTabActivity extends ShadowActivity {
	}

	// LocalActivityManager's launch asks whether the intent is an SDK sandbox's; a plain app's never is
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class HostSandbox {
		/**
		 * Answering false for every intent keeps LocalActivityManager on its ordinary launch path
		 * for each tab these tests open.
		 */
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	// Restarting the server gives each test the seed data again, so a shop collected or dropped in
	// one test is not seen by the next.
	@Before
	public void setUp() {
		shopserver.ShopServer.stop();
		shopserver.ShopServer.start();
		// Dropping Configs.cfg discards the configuration object an earlier test left, so
		// preferences read through Configs.sharedConfigs() start from this test's writes.
		Configs.cfg = null;
	}

	/** The app's statics outlive this test's screens: let them go for the tests that follow. */
	@After
	public void tearDown() {
		Configs.cfg = null;
		WelcomeActivity.handler = null;
		AddShopActivity.handler = null;
		TabHome.handler = null;
		MyPagerAdapter.isShowDelete = false;
	}

	/** The logged-in state as LoginActivity keeps it. */
	static void login(String uid, String nickname, String token) {
		// Cleared first so the uid, nickname, token and login flag below are written through the
		// configuration object that screens fetch from now on.
		Configs.cfg = null;
		SharePreferenceUtil sp = Configs.sharedConfigs().sharePreferenceUtil;
		sp.setUid(uid);
		sp.setNickName(nickname);
		sp.setLoginToken(token);
		sp.setLoginState(true);
		// The token is also cached under "token" in CacheUtils, the key StartTest seeds to make
		// the splash take its logged-in path, so both stores agree.
		CacheUtils.cacheStringData(RuntimeEnvironment.getApplication(), "token", token);
	}

	// Extras are name/value pairs: open(X, "SHOPID", "1", "TAG", "x") puts SHOPID=1 and TAG=x; an
	// odd trailing name is dropped because the loop needs i + 1 in range.
	static Activity open(Class<? extends Activity> cls, String... extras) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int i = 0; i + 1 < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		Activity a = AppHost.open(intent);
		AppHost.settle(3000);
		return a;
	}

	/** The next screen started (by anything) since the last call. */
	static Intent started() {
		// getNextStartedActivity removes the intent it returns from the application's queue, so
		// each call moves on, and it answers null once the queue is empty.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Clicks v and answers the screen that the click starts. */
	static Intent click(View v) throws Exception {
		// Draining first means the intent returned below can only be one the click itself started,
		// not one left by an earlier step.
		while (started() != null) {
		}
		// performClick answers false when the view has no click listener, so a button that does
		// nothing fails here and not at a later assertion.
		assertTrue(v.performClick());
		AppHost.settle(500);
		return started();
	}

	static void assertStarts(Class<?> cls, Intent intent) {
		// Compares class names because the intent names its target only as a component; a null
		// intent, meaning nothing started, fails with a NullPointerException.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
	}

	/** The texts a view shows, as AppHost.describe gives a screen's. */
	static String texts(View v) {
		StringBuilder b = new StringBuilder();
		// A view that is not VISIBLE returns before its children are read, so nothing under a
		// hidden or gone view is reported.
		if (v.getVisibility() != View.VISIBLE)
			return "";
		// Each non-empty text is wrapped as " [text]"; a row showing 张三 and 1001 gives " [张三]
		// [1001]", and callers search for "[张三]" so that 张三百货 does not match.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			b.append(" [").append(((TextView) v).getText()).append(']');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	/** The item of an adapter view (a grid or a list) that shows text. */
	static int item(View root, String text) {
		return item(adapterViewShowing(root, text), text);
	}

	static int item(AdapterView<?> list, String text) {
		// Only laid-out children are searched, so the text must be on screen; the child index
		// becomes an adapter position by adding the first visible position, e.g. child 2 under
		// first visible 5 gives 7.
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains("[" + text + "]"))
				return list.getFirstVisiblePosition() + i;
		throw new AssertionError(text + " not shown");
	}

	static AdapterView<?> adapterViewShowing(View v, String text) {
		// isShown needs the view and all its ancestors visible, so a list on a hidden tab is
		// skipped; the search is depth-first and the first matching adapter view wins.
		if (v instanceof AdapterView && v.isShown() && texts(v).contains("[" + text + "]"))
			return (AdapterView<?>) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AdapterView<?> a = adapterViewShowing(((ViewGroup) v).getChildAt(i), text);
				if (a != null)
					return a;
			}
		return null;
	}

	static Intent clickItem(View root, String text) throws Exception {
		while (started() != null) {
		}
		// The list and the position are looked up separately: item answers an adapter position,
		// which is turned back into a child index for the view passed to the click.
		AdapterView<?> list = adapterViewShowing(root, text);
		int i = item(root, text);
		// The position is passed as the id too; the click goes through the list's item listener
		// just as a tap on the row would.
		list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
		AppHost.settle(500);
		return started();
	}

	// ---- the older native home ----

	@Test
	public void welcomeShowsTheShopsTheTilesTheButtonsAndTheMenu() throws Exception {
		Activity home = open(WelcomeActivity.class);
		String shown = AppHost.describe(home);
		assertTrue(shown, shown.contains("[头条]") && shown.contains("[聊天]") && shown.contains("[李四鲜果铺]") && shown.contains("[张三百货]"));

		// Tapping the tile both starts TabHome for shop 1 and records shop 1 as the temporary shop
		// in the shared preferences.
		Intent shop = clickItem(home.getWindow().getDecorView(), "李四鲜果铺");
		assertStarts(TabHome.class, shop);
		assertEquals("1", shop.getStringExtra("SHOPID"));
		assertEquals("1", Configs.sharedConfigs().sharePreference.getTemporaryShopId());
		assertStarts(ShoppingtrolleyActivity.class, click(home.findViewById(R.id.btn_main_shoppingtrolley)));
		assertStarts(CaptureActivity.class, click(home.findViewById(R.id.btn_main_qrcodescan)));
		// not logged in: adding shops and the personal center ask for the login first
		assertStarts(LoginActivity.class, click(home.findViewById(R.id.main_addshop)));
		assertStarts(LoginActivity.class, click(home.findViewById(R.id.main_personal_center)));
		Intent feedback = click(home.findViewById(R.id.main_opinion));
		assertStarts(WebViewActivity.class, feedback);
		// The feedback intent is opened as its own screen to check it shows the 意见箱 title.
		assertTrue(AppHost.describe(AppHost.open(feedback)).contains("意见箱"));

		// clickMenuItem answers whether the activity handled the item: the sound entry starts
		// SoundControlActivity, and the exit entry finishes the home screen.
		assertTrue(shadowOf(home).clickMenuItem(WelcomeActivity.Menu_Sound));
		assertStarts(SoundControlActivity.class, started());
		assertTrue(shadowOf(home).clickMenuItem(WelcomeActivity.Menu_Exit));
		assertTrue(home.isFinishing());
	}

	// ---- a shop's tabs ----

	/** A shop's tabs, started as the shop tiles and lists start them. */
	static TabHome shopTabs(String tag) throws Exception {
		// The temporary shop id and name are set as a tile click sets them, besides the SHOPID,
		// SHOPNAME and TAG extras, so the tabs see the same shop either way.
		Configs.sharedConfigs().sharePreference.setTemporaryShopId("1");
		Configs.sharedConfigs().sharePreference.setTemporaryShopName("李四鲜果铺");
		return (TabHome) open(TabHome.class, "SHOPID", "1", "SHOPNAME", "李四鲜果铺", "TAG", tag);
	}

	static Activity tab(TabHome tabs, int radio) throws Exception {
		// Radio 0 means keep the tab already chosen; any other value is a radio button id that is
		// clicked to switch tabs.
		if (radio != 0)
			tabs.findViewById(radio).performClick();
		AppHost.settle(3000);
		// The answer is whatever activity the TabHost's LocalActivityManager now shows, after the
		// settle lets that tab start.
		return tabs.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void theShopHomeTabShowsTheShopAndOpensItsPages() throws Exception {
		TabHome tabs = shopTabs("SHOPHOME");
		Activity home = tab(tabs, 0);
		assertEquals(ShopHomeActivity.class, home.getClass());
		String shown = AppHost.describe(home);
		assertTrue(shown, shown.contains("[武汉市江汉路1号]") && shown.contains("新鲜水果，当日送达"));
		// The seeded shop 1 has three goods and one collector, shown in these two counts.
		assertEquals("3", ((TextView) home.findViewById(R.id.shophome_commodity_count)).getText().toString());
		assertEquals("1", ((TextView) home.findViewById(R.id.shophome_watcher)).getText().toString());

		Intent collectors = click(home.findViewById(R.id.shophome_watcher_linear));
		assertStarts(ShopCollectUserActivity.class, collectors);
		assertEquals("1", collectors.getStringExtra("SHOPID"));
		Intent location = click(home.findViewById(R.id.shophome_location_linear));
		assertStarts(ShopLocationActivity.class, location);
		// The position travels as "latitude,longitude" text in the LATLNG extra.
		assertEquals("30.58,114.29", location.getStringExtra("LATLNG"));
		// Opened, the location screen hands the position and the URI-encoded shop name to a map
		// app through a geo: intent and finishes itself.
		Activity map = AppHost.open(location);
		Intent geo = started();
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		assertEquals("geo:0,0?q=30.58,114.29(" + Uri.encode("李四鲜果铺") + ")", geo.getDataString());
		assertTrue(map.isFinishing());
		Intent dial = click(home.findViewById(R.id.shophome_contact_linear));
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02788880001", dial.getDataString());
		// the video and comment pages: their titles, and what the pages hold
		String[][] pages = { { "视频", "李四鲜果铺 视频" }, { "评论", "很甜，包装好" } };
		// Parallel to pages: button i opens the page whose title and content are pages[i].
		int[] buttons = { R.id.shophome_video_linear, R.id.shophome_appraise_linear };
		for (int i = 0; i < 2; i++) {
			Intent web = click(home.findViewById(buttons[i]));
			assertStarts(WebViewActivity.class, web);
			Activity shownPage = AppHost.open(web);
			AppHost.settle(2000);
			assertTrue(AppHost.describe(shownPage).contains("[" + pages[i][0] + "]"));
			// The page's content is fetched straight from the Url extra through httptool, since
			// Robolectric's WebView does not load pages.
			assertTrue(cn.prirotia.shen.commercial.affairs.util.httptool.getresult(web.getStringExtra("Url")).contains(pages[i][1]));
		}
		Intent picture = click(home.findViewById(R.id.shophome_img));
		assertStarts(AlbumDisplayActivity.class, picture);
		assertEquals("http://www.mall.example/img/shop-1-ad.png", picture.getStringExtra("PIC_PATH"));
		// the owner's album is behind the login
		assertStarts(LoginActivity.class, click(home.findViewById(R.id.shophome_logo)));
		// Once logged in as 1001, the same tap opens the album of the shop's owner, user 1002, not
		// the viewer's own.
		login("1001", "张三", "seed-token-1001");
		Intent album = click(home.findViewById(R.id.shophome_logo));
		assertStarts(AlbumActivity.class, album);
		assertEquals("1002", album.getStringExtra("USERID"));
		// the goods count leads to the goods tab
		home.findViewById(R.id.shophome_commoditycount_linear).performClick();
		// tab(tabs, 0) only reads the current tab, which the goods-count click has just switched
		// to CommodityActivity.
		assertEquals(CommodityActivity.class, tab(tabs, 0).getClass());
		// opened offline: the loading dialog doesn't stay over the shop
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so it can be put back once the offline open is done; a null
		// active network is how the test goes offline.
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		tab(shopTabs("SHOPHOME"), 0);
		shadowOf(cm).setActiveNetworkInfo(online);
		// The latest dialog is the one raised by the offline open; it must have been dismissed.
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theArticlesCartGoodsAndStaffTabs() throws Exception {
		// Logged in first, as the cart and the chat button below need a user.
		login("1001", "张三", "seed-token-1001");
		TabHome tabs = shopTabs("COMMODITYLIST");
		// goods, with the shop's postage; "more" turns through the sorts, each one shown
		Activity goods = tab(tabs, 0);
		String shown = AppHost.describe(goods);
		assertTrue(shown, shown.contains("[红富士苹果]") && shown.contains("[赣南脐橙]") && shown.contains("[运费10元]"));
		SharePreferenceUtil sp = Configs.sharedConfigs().sharePreference;
		View more = tabs.findViewById(R.id.currency_title_more);
		// Each tap moves the sort one step, 0 to 1, 2 and back to 0, and the button must be
		// enabled again once each reload is done.
		for (int sort : new int[] { 1, 2, 0 }) {
			more.performClick();
			AppHost.settle(2000);
			assertEquals(sort, sp.getCommoditySort());
			assertTrue(more.isEnabled());
			assertTrue(AppHost.describe(goods).contains("[赣南脐橙]"));
		}

		Activity articles = tab(tabs, R.id.my_information);
		shown = AppHost.describe(articles);
		assertTrue(shown, shown.contains("[夏季水果上新]") && shown.contains("[如何挑选苹果]"));
		assertTrue(AppHost.describe(tab(tabs, R.id.my_shoppingtrolley)).contains("[赣南脐橙]"));

		// the staff: 李四 the manager, his phone and a chat with him
		Activity staff = tab(tabs, R.id.my_shopkeeper);
		shown = AppHost.describe(staff);
		assertTrue(shown, shown.contains("[李四]"));
		// The row for 李四 is found by its text, and its phone and chat buttons are clicked
		// directly.
		View row = adapterViewShowing(staff.getWindow().getDecorView(), "李四").getChildAt(item(staff.getWindow().getDecorView(), "李四"));
		Intent dial = click(row.findViewById(R.id.shopkeeper_item_phone));
		assertEquals("tel:13800000002", dial.getDataString());
		Intent chat = click(row.findViewById(R.id.shopkeeper_item_conversition));
		assertStarts(ChatActivity.class, chat);
		assertEquals("1002", chat.getStringExtra("UID"));
		// With the login flag off, the same chat button sends to the login screen instead of the
		// chat.
		Configs.sharedConfigs().sharePreferenceUtil.setLoginState(false);
		assertStarts(LoginActivity.class, click(row.findViewById(R.id.shopkeeper_item_conversition)));
	}

	// ---- collecting shops ----

	/** The shops a user has collected, as the server holds them. */
	static String collected(String token) throws Exception {
		// Reads the collection from the server, not from the screen, so a test can check that a
		// tick really reached it.
		return cn.prirotia.shen.commercial.affairs.util.httptool.getresult("http://api.mall.example/ClientUser/GetCollect.php?token=" + token);
	}

	static android.widget.CheckBox tick(View root, String shop) {
		AdapterView<?> list = adapterViewShowing(root, shop);
		// The adapter position from item is turned back into a child index before looking for the
		// row's checkbox.
		return (android.widget.CheckBox) list.getChildAt(item(root, shop) - list.getFirstVisiblePosition()).findViewById(R.id.add_shop_item_cb);
	}

	@Test
	public void tickingShopsCollectsThemAndTheHomeTilesFollow() throws Exception {
		Activity home = open(WelcomeActivity.class);
		// Not logged in, adding a shop asks for the login, which AccountJobsTest.login then
		// completes as 13800000001.
		assertStarts(LoginActivity.class, click(home.findViewById(R.id.main_addshop)));
		AccountJobsTest.login("13800000001", "123456");
		AppHost.settle(3000);
		// logged in, the home shows the shops 张三 collects (李四鲜果铺, seed)
		String tiles = AppHost.describe(home);
		assertTrue(tiles, tiles.contains("[李四鲜果铺]") && !tiles.contains("[张三百货]"));

		// a long press on a collected shop's tile shows its delete mark, which takes it off
		AdapterView<?> grid = adapterViewShowing(home.getWindow().getDecorView(), "李四鲜果铺");
		int at = item(grid, "李四鲜果铺");
		// The long-click listener is called directly with the tile's position as both position and
		// id, and must report the event consumed.
		assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(at), at, at));
		AppHost.settle(500);
		grid = adapterViewShowing(home.getWindow().getDecorView(), "李四鲜果铺");
		grid.getChildAt(at).findViewById(R.id.main_pager_tile_delete).performClick();
		AppHost.settle(3000);
		// Tapping the delete mark removes the shop on the server, and the home tiles follow.
		assertFalse(collected("seed-token-1001").contains("李四鲜果铺"));
		assertFalse(AppHost.describe(home).contains("[李四鲜果铺]"));

		Intent add = click(home.findViewById(R.id.main_addshop));
		assertStarts(AddShopActivity.class, add);
		Activity shops = AppHost.open(add);
		AppHost.settle(3000);
		View root = shops.getWindow().getDecorView();
		// Unticked, since the delete above removed it from the collection.
		assertFalse(tick(root, "李四鲜果铺").isChecked());
		// Each tick reaches the server at once rather than on submit: ticking 李四鲜果铺 and 张三百货 adds
		// both, and unticking 李四鲜果铺 removes it again.
		tick(root, "李四鲜果铺").performClick();
		AppHost.settle(3000);
		tick(root, "张三百货").performClick();
		AppHost.settle(3000);
		String now = collected("seed-token-1001");
		assertTrue(now, now.contains("李四鲜果铺") && now.contains("张三百货"));
		assertTrue(AppHost.describe(home).contains("[张三百货]"));
		tick(root, "李四鲜果铺").performClick();
		AppHost.settle(3000);
		assertFalse(collected("seed-token-1001").contains("李四鲜果铺"));

		// Submitting finishes the list; the server and the home tiles then show only 张三百货.
		click(shops.findViewById(R.id.add_shop_title_submit));
		AppHost.settle(3000);
		assertTrue(shops.isFinishing());
		now = collected("seed-token-1001");
		assertTrue(now, now.contains("张三百货") && !now.contains("李四鲜果铺"));
		tiles = AppHost.describe(home);
		assertTrue(tiles, tiles.contains("[张三百货]") && !tiles.contains("[李四鲜果铺]"));
	}

	@Test
	public void aShopsCollectorsLeadToTheirProfiles() throws Exception {
		Activity collectors = open(ShopCollectUserActivity.class, "TAG", "SHOPHOME", "SHOPID", "1");
		// Tapping the collector 张三 opens his profile with USERID 1001, which shows his mail
		// address.
		Intent profile = clickItem(collectors.getWindow().getDecorView(), "张三");
		assertStarts(PersonalInformationActivity.class, profile);
		assertEquals("1001", profile.getStringExtra("USERID"));
		Activity page = AppHost.open(profile);
		AppHost.settle(3000);
		assertTrue(AppHost.describe(page), AppHost.describe(page).contains("[zhangsan@mail.example]"));
	}

	// ---- a shop's page by its owner's id ----

	@Test
	public void theShopkeepersPageShowsTheShopFollowsAndTheMoments() throws Exception {
		// 张三 collects shop 1 in the seed, which is why the page below shows the shop as followed.
		login("1001", "张三", "seed-token-1001");
		Activity page = open(ShopKeeperActivity.class, "UID", "1002");
		String shown = AppHost.describe(page);
		// 张三 follows the shop (he collects it)
		assertTrue(shown, shown.contains("[李四鲜果铺]") && shown.contains("[主营: 水果 生鲜]") && shown.contains("[已关注]"));
		WebView web = StartTest.find(page.getWindow().getDecorView(), WebView.class);
		// The URL the WebView last loaded is fetched from the server to check that the shop page
		// lists 红富士苹果.
		assertTrue(cn.prirotia.shen.commercial.affairs.util.httptool.getresult(shadowOf(web).getLastLoadedUrl()).contains("红富士苹果"));
		View care = page.findViewById(R.id.fm_shop_keeper_home_shop_care);
		// The follow button toggles: 已关注 turns to 关注 and drops the shop from 张三's collection, and
		// a second tap restores both.
		care.performClick();
		AppHost.settle(2000);
		assertEquals("关注", ((TextView) care).getText().toString());
		assertFalse(collected("seed-token-1001").contains("李四鲜果铺"));
		care.performClick();
		AppHost.settle(2000);
		assertEquals("已关注", ((TextView) care).getText().toString());
		assertTrue(collected("seed-token-1001").contains("李四鲜果铺"));
		// the shop page's links: a goods, the shop's goods
		Intent goods = follow(web, "http://ext-goodsdetail.shopapp.example/?goodsid=101");
		assertStarts(GoodsActivity.class, goods);
		assertEquals("101", goods.getStringExtra("goodsid"));
		assertStarts(CommodityActivity.class, follow(web, "http://ext-goodslist.shopapp.example/?shopid=1"));
		// Opening the shop's goods also records shop 1 as the temporary shop.
		assertEquals("1", Configs.sharedConfigs().sharePreference.getTemporaryShopId());

		// the shopkeeper: his sign, whom 张三 follows, his moments
		page.findViewById(R.id.act_shop_keeper_detail).performClick();
		AppHost.settle(3000);
		shown = AppHost.describe(page);
		assertTrue(shown, shown.contains("[个性签名: 小店欢迎您]") && shown.contains("[新店开张]") && shown.contains("[已关注]"));
		// his shop's three goods
		assertEquals("3", ((TextView) page.findViewById(R.id.fm_shop_keeper_detail_shop_count)).getText().toString());
		care = page.findViewById(R.id.fm_shop_keeper_detail_shop_care);
		// Unfollowing on the detail part sticks: switching to the home part and back still shows
		// 关注.
		care.performClick();
		AppHost.settle(2000);
		assertEquals("关注", ((TextView) care).getText().toString());
		page.findViewById(R.id.act_shop_keeper_home).performClick();
		page.findViewById(R.id.act_shop_keeper_detail).performClick();
		AppHost.settle(3000);
		assertEquals("关注", ((TextView) page.findViewById(R.id.fm_shop_keeper_detail_shop_care)).getText().toString());
		// Logged out, the follow button sends to the login screen.
		Configs.sharedConfigs().sharePreferenceUtil.setLoginState(false);
		assertStarts(LoginActivity.class, click(page.findViewById(R.id.fm_shop_keeper_detail_shop_care)));
	}

	/** Follows a link as the page does; answers the screen it starts. */
	static Intent follow(WebView web, String url) throws Exception {
		while (started() != null) {
		}
		// shouldOverrideUrlLoading's answer is not used; only the screen it starts is checked.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		AppHost.settle(200);
		return started();
	}

	// ---- shop comments and videos ----

	/** Opens a screen that hands over to a web page; answers the page's screen, opened. */
	static Activity handsOver(Class<? extends Activity> cls, String page, String... extras) throws Exception {
		while (started() != null) {
		}
		Activity a = open(cls, extras);
		// The screen must finish at once and hand over to WebViewActivity, with no user token in
		// the Url and shop 1, the temporary shop, as shopid.
		assertTrue(a.isFinishing());
		Intent web = started();
		assertStarts(WebViewActivity.class, web);
		assertTrue(web.getStringExtra("Url"), web.getStringExtra("Url").contains(page + "?token=&shopid=1"));
		Activity shown = AppHost.open(web);
		AppHost.settle(2000);
		return shown;
	}

	@Test
	public void theShopsCommentAndVideoPagesOpen() throws Exception {
		// Shop 1 is set as the temporary shop, which handsOver expects in the Url as shopid=1.
		Configs.sharedConfigs().sharePreference.setTemporaryShopId("1");
		// as the goods detail and the goods screens' bottom bar open the comments
		Activity comments = handsOver(cn.prirotia.shen.commercial.affairs.shop.AppraiseListActivity.class, "ShopComments.php", "ID", "101", "NAME", "红富士苹果", "TAG", "COMMODITYDETAIL");
		assertTrue(AppHost.describe(comments).contains("[评论]"));
		// No toast is expected when handing over to the comments.
		assertNull(ShadowToast.getTextOfLatestToast());
		comments = handsOver(cn.prirotia.shen.commercial.affairs.activity.AppraiseListActivity.class, "ShopComments.php");
		String page = cn.prirotia.shen.commercial.affairs.util.httptool.getresult(shadowOf(StartTest.find(comments.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
		assertTrue(page, page.contains("很甜，包装好") && page.contains("有几个坏的"));
		// Toasts are reset so that one raised by the comment screens cannot count against the
		// video screen.
		ShadowToast.reset();
		Activity video = handsOver(VideoActivity.class, "ShopVideo.php", "SHOPID", "1", "SHOPNAME", "李四鲜果铺");
		assertTrue(AppHost.describe(video).contains("[视频]"));
		assertNull(ShadowToast.getTextOfLatestToast());

		// the older copy of the comment list stays a native screen
		Activity copy = open(CopyOfAppraiseListActivity.class, "ID", "1", "NAME", "李四鲜果铺", "TAG", "SHOPHOME");
		String shown = AppHost.describe(copy);
		assertTrue(shown, shown.contains("[评论]") && shown.contains("[李四鲜果铺]"));
	}
}
