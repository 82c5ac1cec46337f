package cn.prirotia.shen.commercial.affairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.SerachActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.TransitionActivity;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.BaseFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.XDFragmentBottom;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.XDFragmentTop;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.YFYFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.ywt.view.YWTFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.zy.view.ZYFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The themed stores: TransitionActivity's types, and the store fragments nothing opens yet, hosted as the code hosts fragments. */
@RunWith(RobolectricTestRunner.class)
public class StoresJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		shopserver.ShopServer.stop();
		shopserver.ShopServer.start();
		GoodsJobsTest.logIn(app, "1001", "张三");
	}

	/** A store by TransitionActivity's type, or (type -1) a store fragment hosted in its container. */
	private BaseActivity open(int type, BaseFragment hosted) throws Exception {
		BaseActivity a = (BaseActivity) AppHost.open(new Intent(app, TransitionActivity.class).putExtra("type", type));
		if (hosted != null)
			a.startFragment(hosted, false);
		AppHost.settle(2500);
		return a;
	}

	@Test
	public void eachStoreShowsItsPageOpensItsGoodsAndSearchesWithinIt() throws Exception {
		// type (-1: hosted), hosted fragment, its search button, the store's id, a tab it shows, the list of goods tiles
		Object[][] stores = { { 0, null, R.id.fm_east_bonded_found_title_iv, "bsq", "[澳洲]", 0 }, { 1, null, R.id.fm_lppz_found_title_iv, "lppz", "[日用]", R.id.fm_lppz_top_gv_goods1 },
				{ 2, null, R.id.fm_llmy_more_iv, "llmy", "[日用]", 0 }, { 3, null, R.id.fm_xd_found_title_iv, "xdgy", "[日用]", 0 },
				{ 4, null, R.id.fm_xd_found_title_iv, "zaxh", null, R.id.fm_zaxh_lv }, { 5, null, R.id.fm_xd_found_title_iv, "yqz", null, R.id.fm_eqz_rv },
				{ 6, null, R.id.fm_xd_found_title_iv, "ywt", null, 0 }, { 10, null, R.id.fm_xd_found_title_iv, "tsx", "[水果]", 0 },
				{ -1, new YFYFragment(), R.id.fm_yfy_found_title_iv, "yfy", "[日用]", 0 }, { -1, new ZYFragment(), R.id.fm_xd_found_title_iv, "zycp", null, R.id.fm_xd_gv } };
		// the titles that carry the store's subtitle
		java.util.Map<String, String> titles = new java.util.HashMap<String, String>();
		titles.put("bsq", "[全球保税(跨境直供)]");
		titles.put("llmy", "[楼兰蜜语(新疆瓜果)]");
		titles.put("xdgy", "[绿源商行(绿色食品)]");
		titles.put("yfy", "[誉福园(滋补养生)]");
		titles.put("tsx", "[淘三峡(三峡特产)]");
		for (Object[] st : stores) {
			BaseActivity store = open((Integer) st[0], (BaseFragment) st[1]);
			String seen = seen(store.getWindow().getDecorView());
			if (titles.containsKey(st[3]))
				assertTrue(st[3] + " shows " + seen, seen.contains(titles.get(st[3])));
			if (st[4] != null)
				assertTrue(st[3] + " shows " + seen, seen.contains("阿克苏冰糖心") && seen.contains((String) st[4]));
			if (java.util.Arrays.asList("xdgy", "yfy").contains(st[3]))
				// the first tab shows its own goods, not every tab's
				assertTrue(st[3] + " shows " + seen, !seen.contains("原木抽纸"));
			if (java.util.Arrays.asList("lppz", "llmy").contains(st[3])) {
				// so does its grid here (the boards above it show all goods)
				String grid = rows((AdapterView<?>) store.findViewById("lppz".equals(st[3]) ? R.id.fm_lppz_gv : R.id.fm_llmy_gv));
				assertTrue(st[3] + grid, grid.contains("阿克苏冰糖心") && !grid.contains("原木抽纸"));
			}
			if (!st[5].equals(0)) {
				// image tiles: the first opens its goods
				tile(store.findViewById((Integer) st[5]));
				assertEquals(st[3] + "", "101", started(store, "ui.activity.GoodsActivity").getStringExtra("goodsid"));
			}
			store.findViewById((Integer) st[2]).performClick();
			assertEquals(st[3] + "", st[3], started(store, "ui.activity.SerachActivity").getStringExtra("shopid"));
			if ("[日用]".equals(st[4])) {
				// its second category tab pages that category's goods
				assertTrue(st[3] + "", GoodsJobsTest.clickText(store.getWindow().getDecorView(), "日用"));
				AppHost.settle(1500);
				assertTrue(st[3] + " " + seen(store.getWindow().getDecorView()), seen(store.getWindow().getDecorView()).matches("\\[[^\\]]*\\]\\[[^\\]]*\\]\\[原木抽纸\\].*"));
			}
		}
		// the search stays within the store: the bonded store holds only 阿克苏冰糖心 of the fruit
		SerachActivity search = (SerachActivity) AppHost.open(new Intent(app, SerachActivity.class).putExtra("shopid", "bsq"));
		AppHost.settle(500);
		shadowOf(search).setCurrentFocus(search.findViewById(R.id.act_search_title_search));
		((TextView) search.findViewById(R.id.act_search_title_search)).setText("水果");
		search.findViewById(R.id.act_search_title_search_tv).performClick();
		AppHost.settle(1500);
		String found = seen(search.getWindow().getDecorView());
		assertTrue(found, found.contains("阿克苏冰糖心") && !found.contains("红富士苹果"));
	}

	@Test
	public void categoryTabsPageTheirGoodsAndTheBondedStoresChannelsShowTheirs() throws Exception {
		// a store's category tab: its goods, page by page (a short page is the last)
		BaseActivity lppz = open(1, null);
		GoodsJobsTest.clickText(lppz.findViewById(R.id.fm_lppz_top_mypageTab), "日用");
		AppHost.settle(1500);
		AdapterView<?> grid = (AdapterView<?>) lppz.findViewById(R.id.fm_lppz_gv);
		assertTrue(rows(grid), rows(grid).matches(" \\{\\[原木抽纸\\].*\\}"));
		// the bonded store's regions: 澳洲 holds 阿克苏冰糖心, 美洲 nothing
		BaseActivity bonded = open(0, null);
		grid = (AdapterView<?>) bonded.findViewById(R.id.fm_east_bonded_gv);
		bonded.findViewById(R.id.fm_east_bonded_top_bt_item5).performClick();
		AppHost.settle(1500);
		assertTrue(rows(grid), rows(grid).matches(" \\{\\[阿克苏冰糖心\\].*\\}"));
		bonded.findViewById(R.id.fm_east_bonded_top_bt_item2).performClick();
		AppHost.settle(1500);
		assertEquals("", rows(grid).replace(" {}", ""));
		// a channel: its categories, each with the bonded goods in it
		bonded.findViewById(R.id.fm_east_bonded_top_bt_fruitshop).performClick();
		AppHost.settle(1500);
		String channel = seen(bonded.getWindow().getDecorView());
		assertTrue(channel, channel.contains("[全球保税-水果店]") && channel.contains("[水果]") && channel.contains("阿克苏冰糖心"));
		tile(bonded.findViewById(R.id.fm_east_bonded_other_gv));
		assertEquals("103", started(bonded, "ui.activity.GoodsActivity").getStringExtra("goodsid"));
		// the new-goods store's parts, handed its page as XDFragment would
		BaseActivity parts = open(-1, null);
		XDFragmentTop top = new XDFragmentTop();
		android.os.Bundle page = new android.os.Bundle();
		page.putString("content", WebShellJobsTest.fetch("http://api.mall.example/hhindex.php?action=ClientInterface.HomePageXDGY"));
		top.setArguments(page);
		parts.startFragment(top, false);
		AppHost.settle(1000);
		// its shops and its sale goods (all four are below their old price), as pictures
		assertEquals(2, ((AdapterView<?>) parts.findViewById(R.id.fm_xd_top_gv1)).getAdapter().getCount());
		assertEquals(4, ((AdapterView<?>) parts.findViewById(R.id.fm_xd_top_lv1)).getAdapter().getCount());
		parts.startFragment(new XDFragmentBottom(), false);
		AppHost.settle(1000);
		assertEquals(4, ((android.support.v4.view.ViewPager) parts.findViewById(R.id.fm_xd_detail_tab_pager)).getAdapter().getCount());
	}

	@Test
	public void aStoreStillRefreshesAfterATabFailedToLoad() throws Exception {
		// type, its tabs, its goods grid, its pull-down layout
		int[][] stores = { { 1, R.id.fm_lppz_top_mypageTab, R.id.fm_lppz_gv, R.id.fm_lppz_xpullandpush }, { 2, R.id.fm_llmy_mypageTab, R.id.fm_llmy_gv, R.id.fm_llmy_xpullandpush } };
		for (int[] st : stores) {
			BaseActivity store = open(st[0], null);
			AdapterView<?> grid = (AdapterView<?>) store.findViewById(st[2]);
			GoodsJobsTest.clickText(store.findViewById(st[1]), "日用");
			AppHost.settle(1500);
			// the server goes away while the first tab loads, and comes back: pulling down shows that tab
			shopserver.ShopServer.stop();
			GoodsJobsTest.clickText(store.findViewById(st[1]), "水果");
			AppHost.settle(1500);
			shopserver.ShopServer.start();
			CircleJobsTest.pull(store.findViewById(st[3]), false);
			AppHost.settle(2500);
			assertTrue(st[0] + rows(grid), rows(grid).contains("阿克苏冰糖心") && !rows(grid).contains("原木抽纸"));
		}
		// 誉福园: a tab that failed to load asks for its first page again on the next scroll
		YFYFragment yfy = new YFYFragment();
		BaseActivity store = open(-1, yfy);
		shopserver.ShopServer.stop();
		GoodsJobsTest.clickText(store.getWindow().getDecorView(), "日用");
		AppHost.settle(1500);
		shopserver.ShopServer.start();
		android.widget.AbsListView grid = (android.widget.AbsListView) store.findViewById(R.id.fm_yfy_gv);
		yfy.onScroll(grid, 0, grid.getCount(), grid.getCount());
		AppHost.settle(1500);
		assertTrue(rows(grid), rows(grid).contains("原木抽纸"));
	}

	@Test
	public void aStoreOpenedWhileTheServerIsDownLoadsOnAPullAndItsTabsKeepTheScreen() throws Exception {
		ZYFragment tabs = new ZYFragment();
		BaseActivity zy = open(-1, tabs);
		// its page comes over https, whose first handshake may take a while
		for (int i = 0; i < 20 && !seen(zy.getWindow().getDecorView()).contains("中影出品"); i++)
			AppHost.settle(500);
		shopserver.ShopServer.stop();
		// a tab chosen while the server is down leaves the store on screen (a crash would reach the thread's handler)
		final Throwable[] crash = new Throwable[1];
		Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crash[0] = e);
		tabs.clickItem(1);
		AppHost.settle(500);
		Thread.currentThread().setUncaughtExceptionHandler(null);
		assertEquals(null, crash[0]);
		// a store opened then shows its page, not a spinner for ever, and a pull from the top loads it once the server is back
		YFYFragment yfy = new YFYFragment();
		BaseActivity store = open(-1, yfy);
		assertTrue(store.findViewById(R.id.fm_yfy_xpullandpush).isShown());
		// 青禾小铺 (no pull) says it failed under its title; 宜味淘 and 中影 show their pages
		open(4, null);
		assertEquals("加载失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		BaseActivity ywt = open(-1, new YWTFragment()), select = open(-1, new ZYFragment());
		assertTrue(ywt.findViewById(R.id.fm_xd_xpullandpush).isShown() && select.findViewById(R.id.fm_xd_xpullandpush).isShown());
		shopserver.ShopServer.start();
		CircleJobsTest.pull(select.findViewById(R.id.fm_xd_xpullandpush), false);
		AccountJobsTest.until(() -> seen(select.getWindow().getDecorView()).contains("中影出品"));
		yfy.onRefresh(cn.prirotia.shen.commercial.affairs.widget.SwipyRefreshLayoutDirection.TOP);
		AppHost.settle(2500);
		String seen = seen(store.getWindow().getDecorView());
		assertTrue(seen, seen.contains("[誉福园(滋补养生)]"));
		// so do 良品铺子 and 楼兰蜜语
		for (int pull : new int[] { R.id.fm_lppz_xpullandpush, R.id.fm_llmy_xpullandpush }) {
			shopserver.ShopServer.stop();
			BaseActivity down = open(pull == R.id.fm_lppz_xpullandpush ? 1 : 2, null);
			shopserver.ShopServer.start();
			CircleJobsTest.pull(down.findViewById(pull), false);
			AccountJobsTest.until(() -> seen(down.getWindow().getDecorView()).contains("阿克苏冰糖心"));
		}
	}

	@Test
	public void aStoreOpenedOfflineShowsItsPageAndLoadsOnAPullAndOneWhoseServerFailsStaysUp() throws Exception {
		// offline: no spinner is left turning, and the buttons that need the store's data wait for it
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		BaseActivity store = null;
		for (int type : new int[] { 10, 5, 6 }) {
			store = open(type, null);
			assertTrue(type + "", store.findViewById(R.id.fm_xd_found_title_iv).isShown());
			store.findViewById(R.id.fm_xd_found_title_iv).performClick();
			store.findViewById(R.id.fm_xd_found_more_iv).performClick();
			if (type == 10)
				store.findViewById(R.id.frag_ttx_bt1).performClick();
		}
		// back online, a pull loads the page
		shadowOf(cm).setActiveNetworkInfo(online);
		CircleJobsTest.pull(store.findViewById(R.id.fm_xd_xpullandpush), false);
		View page = store.getWindow().getDecorView();
		AccountJobsTest.until(() -> seen(page).contains("[宜味淘]"));
		// the server down: the requests fail, and as on a phone an error nobody handles would end the app
		shopserver.ShopServer.stop();
		Thread.currentThread().setUncaughtExceptionHandler((t, e) -> { throw new AssertionError(e); });
		for (int type : new int[] { 5, 6, 10 })
			open(type, null);
		Thread.currentThread().setUncaughtExceptionHandler(null);
	}

	/** Clicks the first goods tile of a store's list, grid or recycler. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void tile(View list) {
		if (list instanceof AdapterView) {
			AdapterView<?> a = (AdapterView<?>) list;
			int first = a instanceof android.widget.ListView ? ((android.widget.ListView) a).getHeaderViewsCount()
					: a instanceof com.etsy.android.grid.ExtendableListView ? ((com.etsy.android.grid.ExtendableListView) a).getHeaderViewsCount() : 0;
			a.performItemClick(null, first, 0);
			return;
		}
		RecyclerView.Adapter a = ((RecyclerView) list).getAdapter();
		for (int i = 0; i < a.getItemCount(); i++) {
			RecyclerView.ViewHolder h = a.createViewHolder((ViewGroup) list, a.getItemViewType(i));
			a.bindViewHolder(h, i);
			View goods = h.itemView.findViewById(R.id.fm_eqz_item_goods_si);
			if (goods != null) {
				goods.performClick();
				return;
			}
		}
	}

	/** The screen a store started, from the store or (for its presenters) from the application. */
	private Intent started(Activity from, String cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null)
			i = shadowOf(app).getNextStartedActivity();
		assertTrue("nothing started, expected " + cls, i != null);
		assertEquals("cn.prirotia.shen.commercial.affairs." + cls, i.getComponent().getClassName());
		return i;
	}

	// ---- helpers ----

	/** The goods rows of a store's grid (its headers left out), each {[text]...}. */
	static String rows(AdapterView<?> grid) {
		Adapter a = grid.getAdapter();
		if (a instanceof android.widget.WrapperListAdapter)
			a = ((android.widget.WrapperListAdapter) a).getWrappedAdapter();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) {
			b.append(" {");
			GoodsJobsTest.texts(a.getView(i, null, grid), b);
			b.append('}');
		}
		return b.toString();
	}

	/** What a screen shows: the visible texts, and every row its lists and grids hold. */
	static String seen(View v) {
		StringBuilder b = new StringBuilder();
		seen(v, b);
		return b.toString();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void seen(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			b.append('[').append(((TextView) v).getText()).append(']');
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			Adapter a = ((AdapterView<?>) v).getAdapter();
			for (int i = 0; i < Math.min(a.getCount(), 60); i++)
				if (a.getItemViewType(i) >= 0)
					seen(a.getView(i, null, (ViewGroup) v), b);
		} else if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
			RecyclerView.Adapter a = ((RecyclerView) v).getAdapter();
			for (int i = 0; i < a.getItemCount(); i++) {
				RecyclerView.ViewHolder h = a.createViewHolder((ViewGroup) v, a.getItemViewType(i));
				a.bindViewHolder(h, i);
				seen(h.itemView, b);
			}
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				seen(((ViewGroup) v).getChildAt(i), b);
	}
}
