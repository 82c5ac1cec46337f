package cn.prirotia.shen.commercial.affairs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.util.CacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part, as Android plays it: the stand-in servers up, the launcher started, each screen
 * that a screen starts started in turn, with the time passing and the background work done; a PNG
 * of each screen reached is written under target/screens/. README's start command runs start().
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	@Test
	public void start() throws Exception {
		String token = System.getProperty("start.token", "");
		if (!token.isEmpty()) CacheUtils.cacheStringData(RuntimeEnvironment.getApplication(), "token", token);
		for (Activity screen : launch(5)) System.out.println("reached " + describe(screen));
	}

	/** Starts the launcher and follows the screens it leads to; returns them in order. */
	public static List<Activity> launch(int maxScreens) throws Exception {
		shopserver.ShopServer.start();
		Application app = RuntimeEnvironment.getApplication();
		List<Activity> screens = new ArrayList<>();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (intent != null && screens.size() < maxScreens) {
			Activity screen = open(intent);
			screens.add(screen);
			settle(6000);
			screenshot(screen, screens.size() + "-" + screen.getClass().getSimpleName());
			intent = shadowOf(screen).getNextStartedActivity();
		}
		return screens;
	}

	/** Starts one screen as the host does. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Lets millis of the host's time pass, the main thread running what falls due and the background threads working. */
	public static void settle(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	public static File screenshot(Activity screen, String name) throws Exception {
		View decor = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/screens/" + name + ".png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return png;
	}

	/** The screen's name and the texts it shows. */
	public static String describe(Activity screen) {
		StringBuilder b = new StringBuilder(screen.getClass().getName()).append(':');
		texts(screen.getWindow().getDecorView(), b);
		return b.toString();
	}

	private static void texts(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(" [").append(((TextView) v).getText()).append(']');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
	}
}
