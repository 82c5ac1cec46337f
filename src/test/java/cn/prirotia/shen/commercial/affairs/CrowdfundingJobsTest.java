/*
 * Robolectric tests of the seven-day crowdfunding screens, all hosted in TransitionActivity and
 * chosen by its int extra "type". Type 8 shows the tabs and projects, 7 the user's projects, 9
 * with "id" a project's detail, and 11 with "tradeno" a trade's share page. Each test restarts the
 * shop server and logs in as 1001. The tests then assert on AppHost.describe()'s bracketed texts,
 * on started intents and on toasts. Server-down cases stop the server mid-test and use
 * pullFailsThenLoads() to start it again and reload.
 */
package cn.prirotia.shen.commercial.affairs;

import static cn.prirotia.shen.commercial.affairs.CartJobsTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.mode.SevenDayPlanDetail;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalDeliveryAddressActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.TransitionActivity;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.SevenDayPlanChild.SevenDayPlanChildFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.sevenDayPlan.sevenDayPlanDetail.SevenDayPlanDetailFragment;
import cn.prirotia.shen.commercial.affairs.widget.SwipyRefreshLayout;
import cn.prirotia.shen.commercial.affairs.util.Retrofit.RetrofitManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Seven-day crowdfunding: the tabs, projects, my projects, a project's detail, support, pay and share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CrowdfundingJobsTest {

	@Before
	public void setUp() {
		shopserver.ShopServer.stop();
		shopserver.ShopServer.start();
		CartJobsTest.logIn("1001", "seed-token-1001");
	}

	static Activity transition(Intent extras) throws Exception {
		// setClass() keeps the caller's extras and only points the intent at TransitionActivity.
		// The host then gets 2000 ms for its fragment to load.
		Activity a = AppHost.open(extras.setClass(RuntimeEnvironment.getApplication(), TransitionActivity.class));
		AppHost.settle(2000);
		return a;
	}

	@Test
	public void projectsByCategoryTheDetailWithCountdownAndCommentsAndSupport() throws Exception {
		// a support still waiting for payment counts for nothing
		CartJobsTest.get("http://api.mall.example/crowdfunding/SupportItem.php?projectid=951&token=seed-token-1001");
		Activity plan = transition(new Intent().putExtra("type", 8));
		View root = plan.getWindow().getDecorView();
		String shown = AppHost.describe(plan);
		// describe() wraps each shown text in brackets, so this checks the tabs, then the project
		// card's texts, in that order.
		assertTrue(shown, shown.contains("[七天筹] [精选] [新品预售] [我的众筹] [李四鲜果铺] [2016-06-01 00:00:00] [七天众筹：烟台苹果] [七天凑够一千元就发货] [已有 1 人支持] [目标 1000.00 元] [已筹 20.00 元]"));
		// the next page asked for at the end: nothing more in this category
		OrderJobsTest.pullUp(plan.findViewById(R.id.fm_home_page_xpullandpush));
		// A pull up at the end loads nothing more, so the adapter stays at 2 items.
		assertEquals(2, ((RecyclerView) plan.findViewById(R.id.fm_sdp_child_rv)).getAdapter().getItemCount());
		clickText(root, "新品预售");
		assertTrue(!AppHost.describe(plan).contains("烟台苹果"));
		clickText(root, "我的众筹");
		// The 我的众筹 tab starts a new host with type 7, the screen that
		// myProjectsByStatusOpenTheirDetail() opens.
		assertEquals(7, shadowOf(plan).getNextStartedActivity().getIntExtra("type", -1));
		clickText(root, "精选");
		clickText(root, "七天众筹：烟台苹果");
		shown = AppHost.describe(plan);
		// (?s) lets .* cross line breaks, and \d+ accepts any remaining-day count, since the
		// countdown depends on the current date.
		assertTrue(shown, shown.matches("(?s).*\\[李四鲜果铺\\] \\[2016-06-01 00:00:00\\] \\[剩余 \\d+ 天\\] \\[七天众筹：烟台苹果\\].* \\[项目评论\\] \\[张三 支持了20.00元\\] \\[2016-06-02 10:00:00\\] \\[期待\\] \\[支持\\]"));
		click(root, R.id.fm_sdp_detail_bt, 0);
		Intent support = shadowOf(plan).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), support.getComponent().getClassName());
		// The support button opens the web page with the project id and token in its Url, which
		// contains the literal "?&".
		assertTrue(support.getStringExtra("Url").contains("crowdfunding/SupportItem.php?&projectid=951&token=seed-token-1001"));
		// the server down: a category that fails says so and shows its page, and a failed pull up stops;
		// back up, a pull down loads it
		shopserver.ShopServer.stop();
		// With the server down, a new child fragment for category "1" fails to load, shows the
		// failure toast and still shows its page.
		android.os.Bundle category = new android.os.Bundle();
		category.putString("category", "1");
		((BaseActivity) plan).startFragment(new SevenDayPlanChildFragment(), category, false);
		AppHost.settle(1500);
		assertEquals("加载失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		pullFailsThenLoads(plan);
		assertTrue(AppHost.describe(plan).contains("[七天众筹：烟台苹果]"));
	}

	/** A failed pull up on the shown list stops; with the server back, a pull down loads the list. */
	static void pullFailsThenLoads(Activity page) throws Exception {
		SwipyRefreshLayout pull = page.findViewById(R.id.fm_home_page_xpullandpush);
		OrderJobsTest.pullUp(pull);
		// A pull up that fails must leave the layout shown and stop its refreshing state.
		assertTrue(pull.isShown() && !pull.isRefreshing());
		shopserver.ShopServer.start();
		// A pull down (up=false) after the restart reloads the shown list.
		CircleJobsTest.pull(pull, false);
		AppHost.settle(1500);
	}

	@Test
	public void myProjectsByStatusOpenTheirDetail() throws Exception {
		Activity mine = transition(new Intent().putExtra("type", 7));
		View root = mine.getWindow().getDecorView();
		assertTrue(AppHost.describe(mine), AppHost.describe(mine).contains("[我的众筹-七天筹] [进行中] [已完成] [已失败] [红富士苹果] [已支持] [2016-06-02 10:00:00]"));
		clickText(root, "已完成");
		assertTrue(!AppHost.describe(mine).contains("红富士苹果"));
		clickText(root, "进行中");
		click(root, R.id.fm_sdpm_item_bt_left, 0);
		AppHost.settle(1000);
		assertTrue(AppHost.describe(mine).contains("[七天众筹：烟台苹果] [七天凑够一千元就发货]"));
		// with the server down a pull for more comments stops, and a project opened says it failed
		shopserver.ShopServer.stop();
		// The comment list's pull layout is taken from the fragment now in fragcontainer, that is,
		// the opened project detail.
		SwipyRefreshLayout comments = ((BaseActivity) mine).getSupportFragmentManager().findFragmentById(R.id.fragcontainer).getView().findViewById(R.id.fm_home_page_xpullandpush);
		OrderJobsTest.pullUp(comments);
		assertTrue(!comments.isRefreshing());
		// Toasts are reset before each failing load, so the assertion sees only the toast of that
		// load and not the earlier "加载失败".
		org.robolectric.shadows.ShadowToast.reset();
		transition(new Intent().putExtra("type", 9).putExtra("id", "951"));
		assertEquals("加载失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		org.robolectric.shadows.ShadowToast.reset();
		// back to the lists: a list not yet shown says it failed
		mine.onBackPressed();
		clickText(root, "已失败");
		assertEquals("加载失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		pullFailsThenLoads(mine);
		assertTrue(((RecyclerView) mine.findViewById(R.id.fm_sdpm_rv)).getAdapter() != null);
	}

	@Test
	public void theSharePageOfATradeOpensItsProjectAsSupported() throws Exception {
		Activity share = transition(new Intent().putExtra("type", 11).putExtra("tradeno", "T951001"));
		click(share.getWindow().getDecorView(), R.id.fm_sdps_bt, 0);
		AppHost.settle(1000);
		String shown = AppHost.describe(share);
		assertTrue(shown, shown.contains("[七天众筹：烟台苹果]") && shown.contains("[我已支持]"));
	}

	@Test
	public void thePayPageShowsTheGoodsTogglesOneAndPicksTheAddress() throws Exception {
		// the detail's goods, handed to the pay page as the detail does
		SevenDayPlanDetail detail = RetrofitManager.getDefault().getSDPD("ClientInterface.ProjectDetailNew", "seed-token-1001", "951", null, null).toBlocking().first();
		BaseActivity host = (BaseActivity) transition(new Intent().putExtra("type", 9).putExtra("id", "951"));
		SevenDayPlanDetailFragment fragment = (SevenDayPlanDetailFragment) host.getSupportFragmentManager().findFragmentById(R.id.fragcontainer);
		fragment.startFragment(R.id.fm_sdp_detail_bt, detail.data.allgoods);
		AppHost.settle(1000);
		View root = host.getWindow().getDecorView();
		// The total starts at 0元, and the second item's hook is INVISIBLE until its row is tapped.
		assertTrue(AppHost.describe(host), AppHost.describe(host).contains("[数量] [1] [20.00 元] [脆甜多汁] [合计: 0元] [确认支持]"));
		assertEquals(View.INVISIBLE, host.findViewById(R.id.fm_sdpp_item2_hook).getVisibility());
		click(root, R.id.fm_sdpp_item2_parent_prl, 0);
		assertEquals(View.VISIBLE, host.findViewById(R.id.fm_sdpp_item2_hook).getVisibility());
		click(root, R.id.fm_sdpp_item1_aib_plus, 0);
		assertTrue(AppHost.describe(host).contains("[数量] [2]"));
		// a cleared quantity counts on from the last one
		((TextView) host.findViewById(R.id.fm_sdpp_item1_et)).setText("");
		click(root, R.id.fm_sdpp_item1_aib_plus, 0);
		assertTrue(AppHost.describe(host).contains("[数量] [3]"));
		click(root, R.id.fm_sdpp_item1_parent_prl, 0);
		assertEquals(PersonalDeliveryAddressActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	/** A tap on the shown text. */
	static void clickText(View root, String text) throws Exception {
		View v = withText(root, text);
		assertTrue(text + " not shown", v != null);
		// Climbs to the nearest clickable ancestor. If none is clickable, the click goes to the
		// topmost view reached.
		while (!v.isClickable() && v.getParent() instanceof View)
			v = (View) v.getParent();
		v.performClick();
		AppHost.settle(1500);
	}

	static View withText(View v, String text) {
		// A view that is not VISIBLE hides its whole subtree. Otherwise the first exact text match
		// in depth-first child order is returned.
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}
}
