/*
 * Runs work on the main thread through one Handler bound to the main Looper, converts dp and sp to
 * pixels, and shows toasts from any thread.
 */
package cn.prirotia.shen.commercial.affairs.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.prirotia.shen.commercial.affairs.BaseApplication;

/** 主线程任务、尺寸换算和可在任意线程调用的提示 */
public class UIUtils {
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static Context getContext() {
		return BaseApplication.getApplication();
	}

	public static int dip2px(int dip) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 +
		// 0.5, giving 5 px.
		return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static boolean postDelayed(Runnable runnable, long delayMillis) {
		return handler.postDelayed(runnable, delayMillis);
	}

	public static void removeCallbacks(Runnable runnable) {
		handler.removeCallbacks(runnable);
	}

	/** 在主线程执行：已在主线程就直接执行 */
	public static void runInMainThread(Runnable runnable) {
		// On the main thread the runnable runs at once, before this method returns; from any other
		// thread it is queued and runs later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			handler.post(runnable);
		}
	}

	/** 子线程里也能弹出的提示 */
	public static void showToastSafe(final String msg) {
		runInMainThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
