/*
 * Robolectric tests that drive the moments screens against a local shop server: a user's homepage,
 * a topic list, web-backed list pages, the topic bridge and the eat ring. Each test seeds data by
 * calling the server's interface through CircleJobsTest.get, opens a screen, and waits with
 * AppHost.settle so asynchronous loads finish. It then checks adapter counts, view text, toasts
 * and the server's own answers. The helpers click and find search a view tree for visible text,
 * row and says skip list headers, pages flips a ViewPager to reach each page's WebView, and
 * followLinks feeds a page's links to its WebViewClient and collects the screens started. setUp
 * runs before each test, so every test begins logged in against a restarted server.
 */
package cn.prirotia.shen.commercial.affairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.mode.Says;
import cn.prirotia.shen.commercial.affairs.ui.activity.AppraiseSaysActivity;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.CongregationActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.EatCommentActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.GoodsActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.GroupDetailActivity;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.EatRingFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.Topicfragment;
import cn.prirotia.shen.commercial.affairs.ui.activity.ShopKeeperActivity;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.CareFragment;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.CareFragment1;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.CareFragment2;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.CareFragment3;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.FoundFragment1;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.FoundFragment2;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.FoundFragment3;
import cn.prirotia.shen.commercial.affairs.ui.activity.FoundActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.PublishedTalk;
import cn.prirotia.shen.commercial.affairs.ui.activity.SaysDetailActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.TopicActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.UserCententActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Moments, topics, the eat ring; the web lists. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CircleJobsTest.DeviceDebug.class)
public class MomentsJobsTest {

	/**
	 * Runs before every test: the chat socket is disconnected before the server is stopped and
	 * started again, and login then sets the current user whose token the screens' requests carry.
	 */
	@Before
	public void setUp() {
		Bgchat.ws.disconnect();
		shopserver.ShopServer.stop();
		shopserver.ShopServer.start();
		CircleJobsTest.login(CircleJobsTest.ME, "张三", "seed-token-1001");
	}

	/**
	 * The same description serves as the assertion message, so a failing check prints what the
	 * screen showed.
	 */
	static String shows(Activity a) {
		return AppHost.describe(a);
	}

	@Test
	public void homepageShowsPagesFollowsAndChangesTheCover() throws Exception {
		// Ten public moments are posted with the other account's token, which fills the homepage's
		// first page; the pull below expects one more moment from the server's own data.
		for (int i = 0; i < 10; i++)
			CircleJobsTest.get("http://api.mall.example/hhindex.php?action=ClientInterface.PublicMoment&token=seed-token-1002&ispublic=1&content=m" + i);
		Activity his = CircleJobsTest.open(UserCententActivity.class, "UID", CircleJobsTest.HIM);
		AppHost.settle(1000);
		assertTrue(shows(his), shows(his).contains("李四") && shows(his).contains("小店欢迎您"));
		ListView list = his.findViewById(R.id.act_user_centent_lv);
		// Header rows are subtracted because the adapter counts them; 10 here means exactly the
		// first page.
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount());
		// The list is scrolled to its end first, then the pull with true asks for the next page,
		// which brings the count to 11.
		list.setSelection(list.getCount() - 1);
		AppHost.settle(300);
		CircleJobsTest.pull(his.findViewById(R.id.act_user_centent_xpullandpush), true);
		AppHost.settle(1500);
		assertEquals(11, list.getAdapter().getCount() - list.getHeaderViewsCount());
		// getItem takes a raw adapter index with headers included, unlike says(), so index 11 is
		// checked here directly.
		assertEquals("新店开张", ((cn.prirotia.shen.commercial.affairs.mode.Says) list.getAdapter().getItem(11)).content);

		// follow and unfollow
		android.widget.TextView care = his.findViewById(R.id.act_user_centent_care);
		// The page opens already followed; each click toggles the label, and the server query
		// confirms the unfollow took effect there, not only on screen.
		assertEquals("已关注", care.getText().toString());
		care.performClick();
		AppHost.settle(1000);
		assertEquals("关注", care.getText().toString());
		assertFalse(CircleJobsTest.get("http://api.mall.example/hhindex.php?action=ClientInterface.PersonHomePage&visituid=1002&token=seed-token-1001").contains("\"followflag\":\"1\",\"sinceid"));
		care.performClick();
		AppHost.settle(1000);
		assertEquals("已关注", care.getText().toString());

		// my own page: the cover
		Activity mine = CircleJobsTest.open(UserCententActivity.class, "UID", "");
		AppHost.settle(1000);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.act_all_order_camera_icon).getVisibility());
		// The long press starts the picture pick; pickAndCrop completes it, after which the
		// server's homepage answer points the cover at an uploaded image.
		mine.findViewById(R.id.act_user_centent_bg).performLongClick();
		CircleJobsTest.pickAndCrop(mine);
		String cover = CircleJobsTest.get("http://api.mall.example/hhindex.php?action=ClientInterface.PersonHomePage&visituid=1001");
		assertTrue(cover, cover.contains("\"userimage\":\"http://push.imagehost.example/getimg?imgid="));
		// a page that didn't load: share does nothing
		Activity none = CircleJobsTest.open(UserCententActivity.class, "UID", "9999");
		AppHost.settle(1000);
		none.findViewById(R.id.act_all_order_share_icon).performClick();
	}

	/** Clicks the view that shows text (a tab, a row's button). */
	static void click(View v, String text) {
		// A missing view fails with an AssertionError naming the text, not with a
		// NullPointerException on the click.
		View t = find(v, text);
		if (t == null)
			throw new AssertionError("no " + text);
		t.performClick();
	}

	/**
	 * Depth-first search that checks a view before its children and returns the first match in
	 * child order, or null. Only TextViews whose whole text equals the argument match. The
	 * visibility test reads the view's own flag only, so a view inside a hidden parent can still
	 * match.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.getVisibility() == View.VISIBLE)
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	@Test
	public void topicListsPagesPublishesCommentsAndOpensAMoment() throws Exception {
		// Ten moments of type 3 tied to topic 851 are posted by the other account so the topic has
		// a full first page.
		for (int i = 0; i < 10; i++)
			CircleJobsTest.get("http://api.mall.example/hhindex.php?action=ClientInterface.PublicMoment&token=seed-token-1002&ispublic=1&mtype=3&referid=851&content=t" + i);
		Activity topic = CircleJobsTest.open(TopicActivity.class, "referid", "851");
		AppHost.settle(1000);
		assertTrue(shows(topic), shows(topic).contains("分享你买到的好水果"));
		ListView list = topic.findViewById(R.id.fm_topic_lv);
		// The first tab click is checked without settling, so its list is expected to be in place
		// at once.
		click(list, "最热");
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount());
		assertEquals("买到的苹果真甜", says(list, 0).content);
		// After the other tab and a pull up, the moment from the server's data comes last, at
		// index 10, after the ten posted above.
		click(list, "最新");
		list.setSelection(list.getCount() - 1);
		AppHost.settle(300);
		CircleJobsTest.pull(topic.findViewById(R.id.fm_topic_hot_xpullandpush), true);
		AppHost.settle(3000);
		assertEquals(11, list.getAdapter().getCount() - list.getHeaderViewsCount());
		assertEquals("买到的苹果真甜", says(list, 10).content);

		// take part: a picture, not public
		list.setSelection(0);
		AppHost.settle(300);
		click(list, "参与话题");
		// next returns the intent the topic screen started for PublishedTalk, and AppHost.open
		// launches it.
		Activity talk = AppHost.open(CircleJobsTest.next(topic, PublishedTalk.class));
		talk.findViewById(R.id.act_publishedtalk_bt_add_img).performClick();
		CircleJobsTest.pickAndCrop(talk);
		((EditText) talk.findViewById(R.id.act_publishedtalk_ev_content)).setText("我也买了");
		talk.findViewById(R.id.act_publishedtalk_bt_push).performClick();
		AppHost.settle(2000);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertTrue(talk.isFinishing());
		// the topic loads again: its first page, once
		AccountJobsTest.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 10);
		String mine = CircleJobsTest.get("http://api.mall.example/hhindex.php?action=ClientInterface.PersonHomePage&visituid=1001&token=seed-token-1001");
		// The server's answer for the own homepage must hold the new text, a momentflag of 0 and
		// an image id.
		assertTrue(mine, mine.contains("\"content\":\"我也买了\"") && mine.contains("\"momentflag\":\"0\"") && mine.contains("getimg?imgid="));

		// comment on a moment; its detail
		click(list, "最热");
		// The row comes from getView, so its buttons carry the adapter's listeners even though the
		// row is not in the list.
		row(list, 0).findViewById(R.id.says_item_review).performClick();
		Activity appraise = AppHost.open(CircleJobsTest.next(topic, AppraiseSaysActivity.class));
		((EditText) appraise.findViewById(R.id.edit_submit)).setText("真不错");
		appraise.findViewById(R.id.btn_submit).performClick();
		// confirm answers the dialog the submit button raises before the comment is sent.
		CircleJobsTest.confirm();
		AppHost.settle(2000);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		row(list, 0).findViewById(R.id.says_item_content).performClick();
		Activity detail = AppHost.open(CircleJobsTest.next(topic, SaysDetailActivity.class));
		assertTrue(shows(detail), shows(detail).contains("买到的苹果真甜") && shows(detail).contains("谢谢支持") && shows(detail).contains("真不错"));
	}

	/** The row of the i-th moment, as the list draws it. */
	static View row(ListView list, int i) {
		// Builds a fresh row with no view to reuse, at the moment's position shifted past the
		// headers; the row is not attached to the list.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	static Says says(ListView list, int i) {
		return (Says) list.getAdapter().getItem(list.getHeaderViewsCount() + i);
	}

	/**
	 * A web list page: it loads from the stand-in, and each link the page shows does what its
	 * WebViewClient says (the screens it starts open). Returns the screens started.
	 */
	static java.util.List<String> followLinks(Activity host, WebView wv) throws Exception {
		// The page the WebView last loaded is fetched again directly, every href is read from it,
		// &amp; is unescaped, and each link is passed to the client as if tapped. A page without
		// links fails the test.
		String url = shadowOf(wv).getLastLoadedUrl();
		String page = CircleJobsTest.get(url);
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("href=\"([^\"]+)\"").matcher(page);
		WebViewClient client = shadowOf(wv).getWebViewClient();
		int links = 0;
		while (m.find()) {
			client.shouldOverrideUrlLoading(wv, m.group(1).replace("&amp;", "&"));
			links++;
		}
		assertTrue(url + ": " + page, links > 0);
		AppHost.settle(500);
		java.util.List<String> started = new java.util.ArrayList<String>();
		// getNextStartedActivity removes each intent as it returns it, so the loop drains every
		// start; intents without a component are skipped and each class is opened once, in the
		// order first started.
		for (Intent i; (i = shadowOf(host).getNextStartedActivity()) != null;)
			if (i.getComponent() != null && !started.contains(i.getComponent().getClassName())) {
				started.add(i.getComponent().getClassName());
				AppHost.open(i);
			}
		return started;
	}

	/** The pager's pages, each shown in turn: the web view of each. */
	static java.util.List<WebView> pages(FragmentActivity host, int pagerId) throws Exception {
		// Each page is made current and settled so its fragment and web view exist; the fragment
		// is looked up by the tag FragmentPagerAdapter gives to position i of this pager.
		ViewPager pager = host.findViewById(pagerId);
		java.util.List<WebView> l = new java.util.ArrayList<WebView>();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i);
			AppHost.settle(500);
			Fragment f = host.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + i);
			l.add(BackgroundJobsTest.find(f.getView(), WebView.class));
		}
		return l;
	}

	/** A fragment that no screen hosts yet, shown in host as its twin's screen shows its own. */
	static WebView host(FragmentActivity host, Fragment f, String url) throws Exception {
		// The url goes into the arguments before the fragment is added; commitNow adds it to the
		// activity's content view at once, so after the settle its view can be searched.
		Bundle b = new Bundle();
		b.putString("url", url);
		f.setArguments(b);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		AppHost.settle(500);
		return BackgroundJobsTest.find(f.getView(), WebView.class);
	}

	@Test
	public void webListsOpenAndTheirLinksWork() throws Exception {
		// A group buy is created for the current user so one care tab holds a row that opens
		// GroupDetailActivity.
		CircleJobsTest.get("http://api.shop.example/wxpay/authorization/addgroupbuyingWeb.php?gid=901&token=seed-token-1001");
		java.util.List<String> started = new java.util.ArrayList<String>(), careTabs = new java.util.ArrayList<String>();
		// The found screen is opened once per flag; links from the care tabs are collected apart
		// so their order can be checked exactly.
		for (String flag : new String[] { "message", "mycare" }) {
			FragmentActivity found = (FragmentActivity) CircleJobsTest.open(FoundActivity.class, "flag", flag);
			for (WebView wv : pages(found, R.id.act_found_tab_pager))
				(flag.equals("mycare") ? careTabs : started).addAll(followLinks(found, wv));
		}
		// the care tabs: the shops, the goods and the group buys one follows, each opening its screen
		assertEquals(java.util.Arrays.asList(ShopKeeperActivity.class.getName(), GoodsActivity.class.getName(), GroupDetailActivity.class.getName()), careTabs);
		FragmentActivity congregation = (FragmentActivity) CircleJobsTest.open(CongregationActivity.class);
		java.util.List<WebView> projects = pages(congregation, R.id.act_congregation_tab_pager);
		// The first project page's address is kept so its detail link can be pulled out below.
		String list = shadowOf(projects.get(0)).getLastLoadedUrl();
		for (WebView wv : projects)
			started.addAll(followLinks(congregation, wv));
		// a project opened from the list is supported as the logged-in user
		String detail = CircleJobsTest.get(list).replaceAll("(?s).*href=\"([^\"]*ProjectDetailWeb[^\"]*)\".*", "$1").replace("&amp;", "&");
		shadowOf(projects.get(0)).getWebViewClient().shouldOverrideUrlLoading(projects.get(0), detail);
		String support = CircleJobsTest.get(shadowOf(projects.get(0)).getLastLoadedUrl()).replaceAll("(?s).*href=\"([^\"]*SupportItem[^\"]*)\".*", "$1").replace("&amp;", "&");
		assertTrue(support, CircleJobsTest.get(support).contains("交易号"));
		// the discovery and care pages that no screen shows yet, with their twins' addresses
		String discovery = "http://api.shop.example/hhindex.php?action=ClientInterface.DiscoveryListWeb";
		String care = "http://api.shop.example/hhindex.php?action=ClientInterface.MyAttentionWeb";
		// The first three fragments load the discovery address and the other four the care
		// address, each in a fresh found screen.
		Fragment[] orphans = { new FoundFragment1(), new FoundFragment2(), new FoundFragment3(), new CareFragment(), new CareFragment1(), new CareFragment2(),
				new CareFragment3() };
		for (int i = 0; i < orphans.length; i++) {
			FragmentActivity host = (FragmentActivity) CircleJobsTest.open(FoundActivity.class, "flag", "message");
			started.addAll(followLinks(host, host(host, orphans[i], i < 3 ? discovery : care)));
		}
	}

	@Test
	public void topicFromTheWebBridgeTheEatRingAndEatComments() throws Exception {
		// The web screen gets its address and title through the Url and title extras.
		FragmentActivity web = (FragmentActivity) CircleJobsTest.open(WebViewActivity.class, "Url", "http://api.mall.example/hhindex.php?action=ClientInterface.TopicDetailWeb&id=851", "title", "话题");
		WebView wv = web.findViewById(R.id.webview);
		WebViewClient bridge = shadowOf(wv).getWebViewClient();
		// A TopicDetailWeb link carrying pagetitle is not loaded; the bridge puts a Topicfragment
		// into the fragment container instead.
		bridge.shouldOverrideUrlLoading(wv, "http://api.mall.example/hhindex.php?action=ClientInterface.TopicDetailWeb&id=851&pagetitle=x");
		AppHost.settle(1500);
		Topicfragment topic = (Topicfragment) web.getSupportFragmentManager().findFragmentById(R.id.fragcontainer);
		ListView list = topic.getView().findViewById(R.id.fm_topic_lv);
		assertTrue(shows(web), shows(web).contains("分享你买到的好水果"));
		click(list, "最新");
		assertEquals("买到的苹果真甜", says(list, 0).content);
		// A topicmoment link starts PublishedTalk with the referid taken from the link.
		bridge.shouldOverrideUrlLoading(wv, "http://api.mall.example/topicmoment?referid=851");
		assertEquals("851", CircleJobsTest.next(web, PublishedTalk.class).getStringExtra("referid"));
		// a topic that is gone: the page leaves its progress, so its back arrow shows
		bridge.shouldOverrideUrlLoading(wv, "http://api.mall.example/hhindex.php?action=ClientInterface.TopicDetailWeb&id=999&pagetitle=x");
		AppHost.settle(1500);
		Topicfragment gone = (Topicfragment) web.getSupportFragmentManager().findFragmentById(R.id.fragcontainer);
		assertTrue(gone != topic && gone.getView().findViewById(R.id.fm_topic_title_iv_back).isShown());

		// the eat ring: the moments of those one follows
		((cn.prirotia.shen.commercial.affairs.activity.BaseActivity) web).startFragment(new EatRingFragment(), true);
		AppHost.settle(1500);
		ListView ring = web.findViewById(R.id.fm_eat_ring_page_lv);
		// The eat ring holds the single moment of the followed account.
		assertEquals(1, ring.getAdapter().getCount() - ring.getHeaderViewsCount());
		assertEquals("新店开张", says(ring, 0).content);

		// eat comments: three web lists, each link doing what its page's client says
		FragmentActivity eat = (FragmentActivity) CircleJobsTest.open(EatCommentActivity.class);
		java.util.List<String> started = new java.util.ArrayList<String>();
		for (WebView page : pages(eat, R.id.act_eat_comment_tab_pager))
			started.addAll(followLinks(eat, page));
		// Only the goods screen is required among those the three pages started.
		assertTrue(started.toString(), started.contains(GoodsActivity.class.getName()));
	}
}
