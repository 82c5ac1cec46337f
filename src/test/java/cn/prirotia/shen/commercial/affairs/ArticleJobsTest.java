/*
 * Exercises the article screens against a restarted shop server: the headlines, a shop's article
 * list, an article's detail with its picture rows, links and video player, and writing a comment.
 * ShopJobsTest helpers click a view and return the intent it starts, so each link is checked by
 * its target class and extras. Only some of those intents are then opened with AppHost.
 * Configs.cfg is cleared before and after each test, so configuration set by one test is not
 * reused by another.
 */
package cn.prirotia.shen.commercial.affairs;

import static cn.prirotia.shen.commercial.affairs.ShopJobsTest.assertStarts;
import static cn.prirotia.shen.commercial.affairs.ShopJobsTest.click;
import static cn.prirotia.shen.commercial.affairs.ShopJobsTest.clickItem;
import static cn.prirotia.shen.commercial.affairs.ShopJobsTest.login;
import static cn.prirotia.shen.commercial.affairs.ShopJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import cn.prirotia.shen.commercial.affairs.information.HeadlinesActivity;
import cn.prirotia.shen.commercial.affairs.information.InformationActivity;
import cn.prirotia.shen.commercial.affairs.information.InformationDetailActivity;
import cn.prirotia.shen.commercial.affairs.information.InformatonAppraiseActivity;
import cn.prirotia.shen.commercial.affairs.information.InformatonAppraiseListActivity;
import cn.prirotia.shen.commercial.affairs.information.VideoFullScream;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.Infors;
import cn.prirotia.shen.commercial.affairs.personalcenter.AlbumActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.util.httptool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Articles: a shop's, the headlines, an article and its comments. */
@RunWith(RobolectricTestRunner.class)
public class ArticleJobsTest {

	@Before
	public void setUp() {
		// Stopping before starting restarts the server even when an earlier test left it running.
		shopserver.ShopServer.stop();
		shopserver.ShopServer.start();
		// Cleared here as well as in tearDown, so a Configs left by a class that does not clear it
		// is not reused.
		Configs.cfg = null;
	}

	/** Configs outlives this test's application: let it go for the tests that follow. */
	@After
	public void tearDown() {
		Configs.cfg = null;
	}

	static String comments(String articleid) {
		// Reads an article's comments straight from the server as raw response text, bypassing the
		// screens.
		return httptool.getresult("http://www.mall.example/ClientUser/ArticleComment?articleid=" + articleid);
	}

	@Test
	public void theArticleListsAndAnArticleWithItsPicturesVideoShopAndAuthor() throws Exception {
		// the headlines (the home's first tile) and a shop's articles (its tab, the shop set as the tiles set it)
		Activity headlines = open(HeadlinesActivity.class);
		// describe() wraps each visible, non-empty TextView's text in brackets, so a "[...]" check
		// matches one whole view.
		String shown = AppHost.describe(headlines);
		assertTrue(shown, shown.contains("[夏季水果上新]") && !shown.contains("[如何挑选苹果]"));
		// The shop's article list takes its shop from the temporary shop id, so the id is set
		// before that screen opens.
		Configs.sharedConfigs().sharePreference.setTemporaryShopId("1");
		Activity articles = open(InformationActivity.class);
		Intent article = clickItem(articles.getWindow().getDecorView(), "如何挑选苹果");
		assertEquals("702", article.getStringExtra("INFORMATIONID"));
		article = clickItem(headlines.getWindow().getDecorView(), "夏季水果上新");
		assertStarts(InformationDetailActivity.class, article);
		assertEquals("701", article.getStringExtra("INFORMATIONID"));

		Activity detail = AppHost.open(article);
		// The detail loads in the background; three seconds of host time let it finish before its
		// texts are read.
		AppHost.settle(3000);
		shown = AppHost.describe(detail);
		assertTrue(shown, shown.contains("[夏季水果上新]") && shown.contains("[李四鲜果铺]") && shown.contains("本周新到一批西瓜和荔枝。") && shown.contains("[(1)]"));
		// its text and its picture, one row each
		android.widget.ListAdapter rows = ((android.widget.ListView) detail.findViewById(R.id.information_listview)).getAdapter();
		// The last adapter row is the article's picture, whose url field holds the image address.
		assertEquals("http://www.mall.example/img/article-701.png", ((Infors) rows.getItem(rows.getCount() - 1)).url);
		// the share stand-in opens nothing; the author's album; the shop; the comments
		click(detail.findViewById(R.id.information_detail_bottom_foot_sharebtn));
		Intent album = click(detail.findViewById(R.id.information_detail_shopname));
		assertStarts(AlbumActivity.class, album);
		assertEquals("1002", album.getStringExtra("USERID"));
		Intent shop = click(detail.findViewById(R.id.information_detail_shophome_linear));
		assertStarts(TabHome.class, shop);
		assertEquals("1", shop.getStringExtra("SHOPID"));
		Intent list = click(detail.findViewById(R.id.information_detail_aprraise_linear));
		assertStarts(InformatonAppraiseListActivity.class, list);
		assertEquals("701", list.getStringExtra("INFORMATIONID"));

		// the video (the screen keeps its row hidden; its controls are driven directly), full screen and back
		click(detail.findViewById(R.id.ib_video_press));
		Intent full = click(detail.findViewById(R.id.ib_video_fullscreem));
		assertStarts(VideoFullScream.class, full);
		assertEquals("http://video.example/demo/demo.mp4", full.getStringExtra("url"));
		Activity player = AppHost.open(full);
		// Back in the player finishes it with RESULT_OK and a currentTime extra.
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
		assertTrue(shadowOf(player).getResultIntent().hasExtra("currentTime"));
	}

	@Test
	public void aCommentWrittenIsInTheListAfterAndAnEmptyOneIsRefused() throws Exception {
		// Writing a comment needs a logged-in user.
		login("1001", "张三", "seed-token-1001");
		Activity list = open(InformatonAppraiseListActivity.class, "INFORMATIONID", "701");
		assertTrue(AppHost.describe(list).contains("[荔枝什么时候到？]"));
		Intent write = click(list.findViewById(R.id.information_appraise_list_appraise_btn));
		assertStarts(InformatonAppraiseActivity.class, write);
		assertEquals("INFORMATION", write.getStringExtra("TAG"));
		Activity compose = AppHost.open(write);

		// Sending an empty comment shows the refusal toast and keeps the screen open.
		compose.findViewById(R.id.information_appraise_send).performClick();
		AppHost.settle(1000);
		assertEquals(compose.getString(R.string.information_reply_notnull), ShadowToast.getTextOfLatestToast());
		assertFalse(compose.isFinishing());

		((EditText) compose.findViewById(R.id.information_appraise_edit)).setText("下周还有吗");
		compose.findViewById(R.id.information_appraise_send).performClick();
		// After a successful send the screen closes and the server holds the comment. The list,
		// still open, shows both the new and the old comment.
		AppHost.settle(3000);
		assertTrue(compose.isFinishing());
		assertTrue(comments("701").contains("下周还有吗"));
		String shown = AppHost.describe(list);
		assertTrue(shown, shown.contains("[下周还有吗]") && shown.contains("[荔枝什么时候到？]"));

		// logged out, writing asks for the login
		Configs.sharedConfigs().sharePreferenceUtil.setLoginState(false);
		assertStarts(LoginActivity.class, click(list.findViewById(R.id.information_appraise_list_appraise_btn)));
	}
}
