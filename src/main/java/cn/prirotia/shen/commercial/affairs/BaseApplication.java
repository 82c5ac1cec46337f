/*
 * Keeps the process-wide Context in a static field once the framework calls onCreate, and sets up
 * the Universal Image Loader singleton unless it is already initialized. Open activities are
 * recorded in a list guarded by its own lock. The nested LazyImageLoader reads that static
 * context, so if it is asked for a bitmap before onCreate has run, it initializes the loader with
 * whatever context is set at that moment. Bitmap lookups check the memory cache first and only
 * block on the network off the main thread.
 */
package cn.prirotia.shen.commercial.affairs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口：保存全局 context，初始化图片加载器。
 * Configs、Bgchat、AsyncTaskUtils 继承本类并用 new 创建，所以构造时不依赖框架。
 */
public class BaseApplication extends Application {
	/** 应用 context，onCreate 或 Configs(Context) 设置 */
	public static Context context;
	/** 聊天图片：已缓存的直接返回，主线程上只在后台预取 */
	public static LazyImageLoader lazyImageLoader = new LazyImageLoader();

	private static BaseApplication instance;
	/**
	 * Locked on itself in addActivity; a LinkedList keeps removal through the iterator cheap.
	 */
	private final List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before initImageLoader, so from here on getInstance returns the framework instance.
		instance = this;
		context = getApplicationContext();
		initImageLoader(context);
	}

	/** 框架创建的实例；应用类未启动时给一个只记录界面的实例 */
	public static BaseApplication getInstance() {
		if (instance == null) {
			instance = new BaseApplication();
		}
		return instance;
	}

	public static Context getApplication() {
		return context;
	}

	/** 记录打开的界面，已结束的顺便移除 */
	public void addActivity(Activity activity) {
		// Finished activities are pruned on each add, so the list holds only live screens;
		// contains() then stops the same activity from being recorded twice.
		synchronized (activityList) {
			Iterator<Activity> it = activityList.iterator();
			while (it.hasNext()) {
				if (it.next().isFinishing()) {
					it.remove();
				}
			}
			if (!activityList.contains(activity)) {
				activityList.add(activity);
			}
		}
	}

	private static void initImageLoader(Context context) {
		// Returning early stops a second call, from onCreate or from LazyImageLoader.get, from
		// re-initializing the singleton.
		if (ImageLoader.getInstance().isInited()) {
			return;
		}
		// Loader threads run two steps below normal priority, and only one decoded size per URI is
		// held in memory. The disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes under
		// MD5 file names. The newest queued request is served first (LIFO).
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	public static class LazyImageLoader {
		/** 先查内存缓存；主线程上不阻塞，只发起加载并返回 null */
		public Bitmap get(String url) {
			ImageLoader loader = ImageLoader.getInstance();
			if (!loader.isInited()) {
				initImageLoader(context);
			}
			List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader.getMemoryCache());
			if (!cached.isEmpty()) {
				return cached.get(0);
			}
			// On the main thread a synchronous load would block the UI, so the load is only
			// started, with in-memory caching, and null is returned. A later call with the same
			// URL then finds the bitmap through the cache lookup above.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				loader.loadImage(url, new DisplayImageOptions.Builder().cacheInMemory(true).build(), null);
				return null;
			}
			// Off the main thread the caller waits for the download and decode.
			return loader.loadImageSync(url);
		}
	}
}
