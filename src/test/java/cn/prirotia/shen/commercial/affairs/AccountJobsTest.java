/*
 * Robolectric tests that drive the account screens as a user would: they type into fields and
 * click, then read toasts, started intents, saved preferences and the ShopServer's own answers.
 * freshApp runs before each test. It resets the static state the app keeps across activities
 * (server, config, push connection, image loader, fragment cache) and then runs the application's
 * onCreate again. Tests wait for background requests with until, which keeps letting AppHost time
 * pass until a condition holds. next reads the activity a screen started, so tests check
 * navigation without running it.
 */
package cn.prirotia.shen.commercial.affairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.activity.FastLoginActivity;
import cn.prirotia.shen.commercial.affairs.activity.FindThePasswordActivity;
import cn.prirotia.shen.commercial.affairs.activity.ForgetThePasswordActivity;
import cn.prirotia.shen.commercial.affairs.activity.UserAgreementActivity;
import cn.prirotia.shen.commercial.affairs.activity.WebForgetpasswordActivity;
import cn.prirotia.shen.commercial.affairs.activity.WebRegisterActivity;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalCenterActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.MainActivity;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.FragmentFactory;
import cn.prirotia.shen.commercial.affairs.util.CacheUtils;

import java.net.URL;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account: log in, log out, register, forgotten password, agreement, quick login. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * The account the server knows; the tests log in to it with "123456".
	 */
	static final String PHONE = "13800000001";

	@Before
	public void fresh() throws Exception {
		freshApp();
	}

	/** A fresh store on the stand-in and the app's statics pointed at this test's application. */
	static void freshApp() throws Exception {
		// The server is stopped and started again so that each test talks to a freshly started
		// one.
		shopserver.ShopServer.stop();
		shopserver.ShopServer.start();
		// Clears the static config so that nothing carries over from an earlier test's
		// application.
		Configs.cfg = null;
		// the push connection is static too: none until a screen opens it (new Bgchat())
		Bgchat.ws.disconnect();
		Bgchat.ws = new de.tavendo.autobahn.WebSocketConnection();
		// the picture loader is a singleton: its caches belong to this test's application
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy();
		// The image loader was destroyed first so that the application's start-up here can set it
		// up again.
		RuntimeEnvironment.getApplication().onCreate();
		// FragmentFactory's private static map is cleared through reflection, so fragments made
		// for an earlier test's activities are not handed out again.
		java.lang.reflect.Field f = FragmentFactory.class.getDeclaredField("mFragmentMap");
		f.setAccessible(true);
		((Map<?, ?>) f.get(null)).clear();
	}

	/** Lets host time pass until the condition holds (at most about 10 s of real time for the background work). */
	static void until(BooleanSupplier done) throws Exception {
		// Runs up to 500 rounds of AppHost.settle(100), then checks the condition once more, so a
		// condition met in the last round still passes; otherwise the test fails with "timed out".
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) AppHost.settle(100);
		assertTrue("timed out", done.getAsBoolean());
	}

	static SharePreferenceUtil prefs() {
		// The preferences file from which the tests read login state, token, profile and check
		// code.
		return new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "whjp_login");
	}

	static <T extends Activity> T open(Class<T> cls) throws Exception {
		return open(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) throws Exception {
		return (T) AppHost.open(intent);
	}

	/** Logs in on the login screen, as the user does. */
	static LoginActivity login(String phone, String password) throws Exception {
		LoginActivity a = open(LoginActivity.class);
		((EditText) a.findViewById(R.id.act_login_phonenum)).setText(phone);
		((EditText) a.findViewById(R.id.act_login_password)).setText(password);
		a.findViewById(R.id.act_login_submit).performClick();
		// The request counts as finished once the submit button is enabled again.
		until(() -> a.findViewById(R.id.act_login_submit).isEnabled());
		return a;
	}

	/** A GET to the stand-in, as a page or another device would make it. */
	static String get(String url) throws Exception {
		try (java.util.Scanner in = new java.util.Scanner(new URL(url).openStream(), "UTF-8")) {
			// The \A delimiter makes the whole body a single token; an empty body gives "".
			return in.useDelimiter("\\A").hasNext() ? in.next() : "";
		}
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static Intent next(Activity a) {
		// Robolectric hands out each started intent once and returns null when none is left, which
		// lets tests check screens that must not navigate.
		return shadowOf(a).getNextStartedActivity();
	}

	/** The "me" page, hosted as the code hosts its fragments: FragmentFactory's tab in the main screen's container. */
	static MainActivity mePage() throws Exception {
		MainActivity main = open(MainActivity.class);
		main.startFragment(FragmentFactory.createFragment(FragmentFactory.TAB_SETTING), false);
		// Gives the fragment transaction time to run, so the page's views can be found on main.
		AppHost.settle(200);
		return main;
	}

	@Test
	public void logInOpensTheMainScreenAndKeepsTokenAndProfile() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		LoginActivity a = login(PHONE, "123456");
		assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
		String token = CacheUtils.getStringData(app, "token", "");
		// The token is 32 characters and the same in CacheUtils and in prefs; the last check asks
		// the server whether it accepts the token.
		assertEquals(32, token.length());
		assertEquals(token, prefs().getLoginToken());
		assertEquals("张三", prefs().getNickName());
		assertEquals("1001", prefs().getUid());
		assertTrue(prefs().getLoginState());
		assertTrue(get("http://www.mall.example/ClientUser/GetUserDetail?token=" + token).contains("\"nickname\":\"张三\""));
	}

	@Test
	public void logInRefusesAWrongPasswordAndEmptyFields() throws Exception {
		LoginActivity a = login(PHONE, "654321");
		assertEquals("密码错误", toast());
		assertFalse(prefs().getLoginState());
		assertEquals(null, next(a));
		((EditText) a.findViewById(R.id.act_login_phonenum)).setText("");
		// These field checks answer at once, so the toast is read right after the click without
		// until.
		a.findViewById(R.id.act_login_submit).performClick();
		assertEquals(a.getString(R.string.phone_cannot_null), toast());
		((EditText) a.findViewById(R.id.act_login_phonenum)).setText(PHONE);
		((EditText) a.findViewById(R.id.act_login_password)).setText("");
		a.findViewById(R.id.act_login_submit).performClick();
		assertEquals(a.getString(R.string.password_notnull), toast());
	}

	@Test
	public void logOutEndsTheSessionAndClosesThePushConnection() throws Exception {
		login(PHONE, "123456");
		String token = prefs().getLoginToken();
		new Bgchat(); // the push connection, opened as the chat screens open it
		PersonalCenterActivity pc = open(new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity.class).putExtra("TAG", "PERSONALCENTER"));
		until(() -> {
			// Asks for a reconnect in each round until the push socket reports connected, so the
			// logout has an open connection to close.
			Bgchat.ws.reconnect();
			return Bgchat.ws.isConnected();
		});
		TextView off = (TextView) pc.findViewById(R.id.personal_log_off);
		assertEquals(pc.getString(R.string.personal_log_off), off.getText().toString());
		off.performClick();
		// One second of host time for the logout to finish.
		AppHost.settle(1000);
		assertFalse(prefs().getLoginState());
		assertEquals("", prefs().getLoginToken());
		assertFalse(Bgchat.ws.isConnected());
		assertEquals(pc.getString(R.string.login), off.getText().toString());
		// For the old token, the server now answers with status 1 instead of the profile.
		assertTrue(get("http://www.mall.example/ClientUser/GetUserDetail?token=" + token).contains("\"status\":\"1\""));
	}

	@Test
	public void registerOpensTheRegisterPageWhoseLoginLinkOpensTheLoginScreen() throws Exception {
		MainActivity main = mePage();
		main.findViewById(R.id.fm_setting_page_bt_registration).performClick();
		Intent i = next(main);
		assertEquals(WebRegisterActivity.class.getName(), i.getComponent().getClassName());
		WebRegisterActivity reg = open(i);
		// Finds the register page's WebView under the window's decor view; its last loaded URL
		// must be the register page, and the server must serve that page.
		WebView web = StartTest.find(reg.getWindow().getDecorView(), WebView.class);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.contains("/server/views/registerweb.php?isType=1"));
		assertTrue(get(url).contains("<title>注册</title>"));
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The client claims the login link and starts LoginActivity instead of loading the link.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://ext-login.mall.example/"));
		assertEquals(LoginActivity.class.getName(), next(reg).getComponent().getClassName());
	}

	@Test
	public void forgottenPasswordSendsACodeChecksItResetsAndLogsIn() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		login.findViewById(R.id.act_login_forget).performClick();
		ForgetThePasswordActivity forget = open(next(login));
		((EditText) forget.findViewById(R.id.register_forget_password_phone_edit)).setText(PHONE);
		forget.findViewById(R.id.register_forget_password_sunmit).performClick();
		// A six-character check code in prefs shows that the code request has come back.
		until(() -> prefs().getCheckCode().length() == 6);
		Intent i = next(forget);
		assertEquals(PHONE, i.getStringExtra("PHONENUM"));
		FindThePasswordActivity find = open(i);
		((EditText) find.findViewById(R.id.register_find_password_check_edit)).setText("000000");
		// A wrong code is refused at once with a toast.
		find.findViewById(R.id.register_find_password_sunmit).performClick();
		assertEquals(find.getString(R.string.checkcode_wrong), toast());
		((EditText) find.findViewById(R.id.register_find_password_check_edit)).setText(prefs().getCheckCode());
		((EditText) find.findViewById(R.id.register_find_password_password_edit)).setText("abcdef");
		((EditText) find.findViewById(R.id.register_find_password_againpassword_edit)).setText("abcdef");
		find.findViewById(R.id.register_find_password_sunmit).performClick();
		// A successful reset finishes all three screens and logs in; the earlier next(login)
		// already took the intent for the forget screen, so the next intent is MainActivity.
		until(() -> find.isFinishing() && forget.isFinishing() && login.isFinishing());
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
		assertTrue(prefs().getLoginState());
		assertEquals("张三|湖北省武汉市", prefs().getNickName() + "|" + prefs().getAdress());
		assertTrue(get("http://www.mall.example/ClientUser/GetUserDetail?token=" + prefs().getLoginToken()).contains("\"uid\":\"1001\""));
	}

	@Test
	public void forgottenPasswordAnswersUnknownAndBlockedUsers() throws Exception {
		ForgetThePasswordActivity forget = open(ForgetThePasswordActivity.class);
		EditText phone = (EditText) forget.findViewById(R.id.register_forget_password_phone_edit);
		phone.setText("13800000009");
		forget.findViewById(R.id.register_forget_password_sunmit).performClick();
		// Both answers arrive as toasts after a request, so the test waits for them with until.
		until(() -> "用户不存在".equals(toast()));
		phone.setText("13800000003");
		forget.findViewById(R.id.register_forget_password_sunmit).performClick();
		until(() -> "账号已被封".equals(toast()));
		// Neither answer opens the code screen.
		assertEquals(null, next(forget));
	}

	@Test
	public void webForgottenPasswordPageReturnsToTheLoginScreen() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		WebForgetpasswordActivity a = open(WebForgetpasswordActivity.class);
		WebView web = (WebView) a.findViewById(R.id.web_sales);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(get(url).contains("<title>找回密码</title>"));
		// The client claims a URL containing succ=0 and closes the web page, while the login
		// screen opened before it stays open.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://api.shop-portal.example/Server/Views/succ=0"));
		AppHost.settle(200);
		assertTrue(a.isFinishing());
		assertFalse(login.isFinishing());
	}

	@Test
	public void agreementAndQuickLoginShowTheirTexts() throws Exception {
		UserAgreementActivity agreement = open(UserAgreementActivity.class);
		assertEquals(agreement.getString(R.string.user_agreement),
				((TextView) agreement.findViewById(R.id.register_user_agreement_txt)).getText().toString());
		FastLoginActivity fast = open(FastLoginActivity.class);
		assertEquals("无账号快捷登陆", ((TextView) fast.findViewById(R.id.register_title_title)).getText().toString());
		((EditText) fast.findViewById(R.id.register_fast_login_phonenum_edit)).setText("123");
		fast.findViewById(R.id.register_fast_login_getcode).performClick();
		// A three-digit number is refused at once with a toast.
		assertEquals("您输入的手机号有误，请重新输入", toast());
	}
}
