/*
 * Robolectric tests for the app's remaining screens: sound switches and the chat notice, invite
 * and recommend, share and scan, the sale pages' links, assorted pages, and logging out. Before
 * each test the static config is cleared and the local server is restarted. Stored state is read
 * back through the login preferences wrapper and CacheUtils. followLinks passes every link of a
 * screen's WebView page to its client, and opened lists the screens started while checking the
 * shop id they leave behind.
 */
package cn.prirotia.shen.commercial.affairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.activity.CommodityDetailActivity;
import cn.prirotia.shen.commercial.affairs.activity.PropagateActivity;
import cn.prirotia.shen.commercial.affairs.activity.SalesActivity;
import cn.prirotia.shen.commercial.affairs.activity.TtnbhActivity;
import cn.prirotia.shen.commercial.affairs.information.InformationDetailActivity;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalPasswordActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalPhoneActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalReceiptActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.ReCommendActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.SoundControlActivity;
import cn.prirotia.shen.commercial.affairs.shop.ShopLocationActivity;
import cn.prirotia.shen.commercial.affairs.shoppingtrolley.AddShoppingtrolleyActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.SettingActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.TransitionActivity;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.HomeFragment;
import cn.prirotia.shen.commercial.affairs.util.CacheUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;

import com.ant.liao.GifView;
import com.sitech.oncon.barcode.core.CaptureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sound settings, invite and recommend, share and scan, and the remaining pages. */
@RunWith(RobolectricTestRunner.class)
public class PagesJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Wraps the "whjp_login" preferences, where the screens store the sound switches, phone
	 * number, invite code and login state that the tests read back.
	 */
	private final SharePreferenceUtil login = new SharePreferenceUtil(app, "whjp_login");

	@Before
	public void setUp() {
		// Configs.cfg is static, so it would otherwise stay set across tests run in the same JVM.
		Configs.cfg = null;
		shopserver.ShopServer.stop();
		shopserver.ShopServer.start();
	}

	/**
	 * Every screen opened in this class is started with FLAG_ACTIVITY_NO_USER_ACTION added.
	 */
	private Intent intent(Class<?> screen) {
		return new Intent(app, screen).addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
	}

	@Test
	public void theSoundSwitchesAreStoredAndTheChatNotificationFollowsThem() throws Exception {
		// from the older home's menu
		PreferenceActivity screen = (PreferenceActivity) AppHost.open(intent(SoundControlActivity.class).putExtra("TAG", "PERSONALCENTER"));
		assertTrue(AppHost.describe(screen).contains("[声音调节] [声音] [新消息时播放提示音] [震动] [新消息时震动]"));
		CheckBoxPreference voice = (CheckBoxPreference) screen.findPreference("checkvoice");
		CheckBoxPreference shake = (CheckBoxPreference) screen.findPreference("checkshake");
		assertTrue(voice.isChecked());
		// Sound starts on and vibration off. One click on each preference row flips both, and the
		// new values land in the login preferences.
		assertFalse(shake.isChecked());
		ListView rows = screen.getListView();
		shadowOf(rows).performItemClick(0);
		shadowOf(rows).performItemClick(1);
		assertFalse(voice.isChecked());
		assertTrue(shake.isChecked());
		assertFalse(login.getVoiceState());
		assertTrue(login.getShapeState());
		// a chat message comes in (as Bgchat announces it): the notice vibrates, silently
		app.sendBroadcast(new Intent("cn.prirotia.shen.commercial.affairs.shen.message").putExtra("backmsg", "{}"));
		AppHost.settle(200);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(Notification.DEFAULT_VIBRATE, shadowOf(nm).getAllNotifications().get(0).defaults);
	}

	@Test
	public void theInvitePageFetchesTheInviteCodeAndRecommendShowsTheShop() throws Exception {
		login.setPhoneNum("13800000001");
		Activity invite = AppHost.open(intent(PropagateActivity.class));
		AppHost.settle(2000);
		// The invite page fetches the invite code for the stored phone number and caches the
		// version info it receives.
		assertEquals("ZS1001", login.getInviteCode());
		assertEquals("2.1.0", CacheUtils.getStringData(app, "versionInfo", ""));
		GifView pointer = (GifView) invite.findViewById(R.id.gv_share);
		assertTrue(pointer.getMeasuredWidth() > 0 && pointer.getVisibility() == View.VISIBLE);
		// not logged in: sharing asks to log in first
		invite.findViewById(R.id.iv_share).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle(100);
		Intent next = shadowOf(invite).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("PROPAGATE", next.getStringExtra("TAG"));

		Activity recommend = AppHost.open(intent(ReCommendActivity.class));
		assertTrue(AppHost.describe(recommend).contains("[推荐给好友] [商城] [电话：400-000-0000] [地址：示例路1号]"));
		recommend.findViewById(R.id.currency_title_back).performClick();
		assertTrue(recommend.isFinishing());
	}

	@Test
	public void shareGoesToTheShareStandInAndScanComesBackCancelled() throws Exception {
		CartJobsTest.logIn("1001", "seed-token-1001");
		// an article's share button: the share stand-in opens nothing, the article stays
		Activity article = AppHost.open(intent(InformationDetailActivity.class).putExtra("INFORMATIONID", "701"));
		AppHost.settle(2000);
		article.findViewById(R.id.information_detail_bottom_foot_sharebtn).performClick();
		AppHost.settle(500);
		assertNull(shadowOf(article).getNextStartedActivity());
		assertFalse(article.isFinishing());
		// the scan buttons: the scanner stand-in closes at once with no result, the caller stays
		Activity older = AppHost.open(intent(WelcomeActivity.class));
		BaseActivity host = (BaseActivity) AppHost.open(intent(TransitionActivity.class));
		host.startFragment(new HomeFragment(), false);
		AppHost.settle(2000);
		// Starts recorded while the screens opened are cleared, so getNextStartedActivity below
		// sees only the scan buttons' starts.
		shadowOf(app).clearNextStartedActivities();
		for (Activity caller : new Activity[] { older, host }) {
			caller.findViewById(caller == older ? R.id.btn_main_qrcodescan : R.id.ofm_qrcode_icon).performClick();
			Intent scan = shadowOf(caller).getNextStartedActivity();
			assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
			Activity scanner = AppHost.open(scan);
			// Opened, the scanner finishes at once with RESULT_CANCELED. The caller must neither
			// finish nor start another screen on that result.
			assertTrue(scanner.isFinishing());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
			assertFalse(caller.isFinishing());
			assertNull(shadowOf(caller).getNextStartedActivity());
		}
	}

	/** The links on the page that the screen's WebView shows, each made as the page makes it. */
	private List<Intent> followLinks(Activity screen) throws Exception {
		WebView web = (WebView) screen.findViewById(R.id.web_sales);
		// The page is fetched from the URL the WebView last loaded. Each href, with &amp; turned
		// back into &, is passed to the WebView's client as a tap would be. Links that start no
		// screen are skipped, and the rest keep page order.
		String html = httptool.getresult(shadowOf(web).getLastLoadedUrl());
		List<Intent> opened = new ArrayList<Intent>();
		for (Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html); m.find();) {
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, m.group(1).replace("&amp;", "&"));
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null)
				opened.add(next);
		}
		return opened;
	}

	/** The screens opened, with their extras; the shop last opened is kept as the temporary shop. */
	private static String opened(List<Intent> intents) {
		StringBuilder b = new StringBuilder();
		String shop = "";
		for (Intent i : intents) {
			b.append(i.getComponent().getShortClassName()).append(i.getExtras()).append(' ');
			// shop ends as the SHOPID of the last intent that carries one, or "" if none does.
			// With shops 1 then 2 opened, for example, the stored temporary shop must be "2".
			// getShortClassName gives names relative to the app package, such as ".TabHome".
			shop = i.hasExtra("SHOPID") ? i.getStringExtra("SHOPID") : shop;
		}
		assertEquals(shop, Configs.sharedConfigs().sharePreference.getTemporaryShopId());
		return b.toString();
	}

	@Test
	public void theSaleAndTtnbhPagesOpenGoodsShopsAndArticles() throws Exception {
		// the older home's tiles 4 and 5
		Activity sale = AppHost.open(intent(SalesActivity.class));
		assertTrue(AppHost.describe(sale).contains("[促销]"));
		String links = opened(followLinks(sale));
		// Each expected entry is the short class name joined directly to its Bundle's text, as
		// opened builds it.
		assertTrue(links, links.contains(".activity.CommodityDetailActivity" + "Bundle[{COMMODITYID=101}]"));
		assertTrue(links, links.contains(".TabHome" + "Bundle[{SHOPID=1, TAG=SHOPHOME}]"));
		assertTrue(links, links.contains(".information.InformationDetailActivity" + "Bundle[{INFORMATIONID=701}]"));
		Activity ttnbh = AppHost.open(intent(TtnbhActivity.class));
		assertTrue(AppHost.describe(ttnbh).contains("[天天内部汇]"));
		links = opened(followLinks(ttnbh));
		assertTrue(links, links.contains(".TabHome" + "Bundle[{SHOPID=1, TAG=SHOPHOME}]") && links.contains(".TabHome" + "Bundle[{SHOPID=2, TAG=SHOPHOME}]"));
	}

	@Test
	public void theRemainingPagesOpenAndSettingsLogsOut() throws Exception {
		Activity add = AppHost.open(intent(AddShoppingtrolleyActivity.class));
		assertTrue(AppHost.describe(add).contains("[返回] [加入购物车]"));
		add.findViewById(R.id.currency_title_back).performClick();
		assertTrue(add.isFinishing());
		AppHost.open(intent(ShopLocationActivity.class).putExtra("SHOPNAME", "李四鲜果铺").putExtra("LATLNG", "30.58,114.29"));
		for (Class<?> page : new Class<?>[] { PersonalPasswordActivity.class, PersonalPhoneActivity.class, PersonalReceiptActivity.class })
			assertTrue(AppHost.describe(AppHost.open(intent(page))).contains("[返回] [昵称] [确定]"));
		AppHost.open(intent(cn.prirotia.shen.commercial.affairs.ui.activity.WelcomeActivity.class));
		// settings (the "me" page's title): log out ends the session on the server too
		CartJobsTest.logIn("1001", "seed-token-1001");
		Activity settings = AppHost.open(intent(SettingActivity.class));
		settings.findViewById(R.id.act_setting_log_off).performClick();
		AppHost.settle(1000);
		assertTrue(settings.isFinishing());
		assertFalse(login.getLoginState());
		// The default "x" makes a missing key fail the check, so the token must really be stored
		// as "".
		assertEquals("", CacheUtils.getStringData(app, "token", "x"));
		// Logging out must also end the session on the server, which then answers the old token
		// with a login prompt. On reopen, the settings screen hides its log-off button.
		assertTrue(httptool.getresult("http://www.shopapp.example/ClientUser/AuthToken.php?token=seed-token-1001").contains("请先登录"));
		assertEquals(View.GONE, AppHost.open(intent(SettingActivity.class)).findViewById(R.id.act_setting_log_off).getVisibility());
	}
}
