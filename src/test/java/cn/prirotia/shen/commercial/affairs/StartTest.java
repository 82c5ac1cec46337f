/*
 * Robolectric tests of the app's start: AppHost.launch(2) gives the first two screens, and the
 * tests check which screen follows the splash and what the splash left behind. Without a cached
 * token the second screen is the login, the server's version and build number are stored, and
 * MyService is started with the download URL. With a token, the splash swaps it for a fresh one,
 * and the main screen's WebView loads the home page with the new token.
 */
package cn.prirotia.shen.commercial.affairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.service.MyService;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.util.CacheUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the splash, then the login screen or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void withoutTokenTheSplashLeadsToLoginAndAsksForTheVersion() throws Exception {
		// Two screens: the splash and the one it leads to, which here must be the login screen.
		List<Activity> screens = AppHost.launch(2);
		assertEquals(LoginActivity.class, screens.get(1).getClass());
		// appstartpage.php: version kept, the higher build's fix downloaded
		assertEquals("2.1.0", new SharePreferenceUtil(app, "whjp_login").getVersion());
		assertEquals(269, CacheUtils.getIntData(app, "buildversion", 0));
		Intent download = startedService(MyService.class);
		assertEquals("http://www.mall.example/download/update.apk", download.getStringExtra("Url"));
	}

	@Test
	public void withTokenTheSplashRefreshesItAndOpensTheHomePage() throws Exception {
		// Seeding the cached token makes the splash take its logged-in path.
		CacheUtils.cacheStringData(app, "token", "seed-token-1001");
		List<Activity> screens = AppHost.launch(2);
		Activity main = screens.get(1);
		assertEquals(cn.prirotia.shen.commercial.affairs.ui.activity.MainActivity.class, main.getClass());
		String token = CacheUtils.getStringData(app, "token", "");
		// The splash replaces the seeded token, and the home URL must carry the new one.
		assertNotEquals("seed-token-1001", token);
		WebView page = find(main.getWindow().getDecorView(), WebView.class);
		assertEquals("https://api.shop.example/EPayHHApp/home.php?token=" + token, shadowOf(page).getLastLoadedUrl());
		// Checks only that MessageService started; startedService throws if it did not.
		startedService(MessageService.class);
	}

	/**
	 * Walks the application's started-service queue, removing entries as it goes, until one
	 * targets cls; the others are listed in the failure message, e.g. "...MessageService not
	 * started; started: [...MyService]".
	 */
	private Intent startedService(Class<?> cls) {
		List<String> seen = new ArrayList<>();
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; seen.add(i.getComponent().getClassName()))
			if (i.getComponent().getClassName().equals(cls.getName())) return i;
		throw new AssertionError(cls.getName() + " not started; started: " + seen);
	}

	/**
	 * Depth-first, with the view itself checked first; answers null when nothing under v is of
	 * that type. ShopJobsTest uses it too.
	 */
	static <T> T find(android.view.View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				T t = find(((android.view.ViewGroup) v).getChildAt(i), type);
				if (t != null) return t;
			}
		return null;
	}
}
