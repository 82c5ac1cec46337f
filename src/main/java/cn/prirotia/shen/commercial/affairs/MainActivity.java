/*
 * Splash screen that fades in the logo over four seconds, on top of either a cached ad image or a
 * bundled drawable. When the fade ends, it opens the login screen or the main screen, depending on
 * whether a token is cached. During the fade, a pool thread fetches start-page data and may start
 * a download service, and an Rx chain asks for a fresh token. onCreate reads the ad cache right
 * after handing the fetch to a thread, so newly fetched ad values normally show on a later launch.
 */
package cn.prirotia.shen.commercial.affairs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.mode.Newtoken;
import cn.prirotia.shen.commercial.affairs.mode.Version;
import cn.prirotia.shen.commercial.affairs.service.MyService;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.util.CacheUtils;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.ImageUtil;
import cn.prirotia.shen.commercial.affairs.util.JsonUtil;
import cn.prirotia.shen.commercial.affairs.util.LogUtils;
import cn.prirotia.shen.commercial.affairs.util.OkHttpUtil;
import cn.prirotia.shen.commercial.affairs.util.Retrofit.RetrofitManager;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 引导页
 * 
 */
public class MainActivity extends BaseActivity {
	private ImageView iv_logo;//logo
	private SharePreferenceUtil sharePreferenceUtil;;
	private RelativeLayout linear_welcome;// 包裹着logo和文本的布局
	private AlphaAnimation start_anima;
	/**
	 * Fade length in milliseconds. The redirect happens when the fade ends, so this is how long
	 * the splash stays up.
	 */
	private static final int LOAD_DISPLAY = 4000;
	private int versionCode;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(false, R.layout.act_welcome);
		checkUpData();

		MobclickAgent.updateOnlineConfig(this);
		linear_welcome = (RelativeLayout) findViewById(R.id.linear_welcome);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		// width is inherited from BaseActivity; the logo gets three quarters of it.
		iv_logo.getLayoutParams().width = width * 3 / 4;
		sharePreferenceUtil = new SharePreferenceUtil(getBaseContext(), "whjp_login");
		//广告页
		ImageView act_main_ad = (ImageView) findViewById(R.id.act_main_ad);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) act_main_ad.getLayoutParams();
		layoutParams.width = SystemUtils.getResolution()[0];
		layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		act_main_ad.setScaleType(ImageView.ScaleType.FIT_XY);
		// Formatting as yyyyMMddHHmmss turns the time into a 14-digit number whose numeric order
		// matches time order, so it can be compared with the cached adexpiretime using <=.
		SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyyMMddHHmmss");
		String date=sDateFormat.format(new Date());
		long nowdate = Long.parseLong(date);
		// Defaults to "0" before any fetch succeeds, so the ad check fails. A non-numeric cached
		// value throws NumberFormatException out of onCreate.
		long intData =Long.parseLong( CacheUtils.getStringData(this,"adexpiretime","0"));
		String adflag= CacheUtils.getStringData(this,"adflag","0");
		String adurl = CacheUtils.getStringData(this, "adurl-hanhuo","");
		// Shows the cached ad only when it has not expired, the flag is exactly "1" and a saved
		// file path exists.
		if (nowdate <=intData &&adflag.equals("1")&&!adurl.equals(""))
		{ImageLoader.getInstance().displayImage("file://"+adurl, act_main_ad, HanhuoUtils.getAD());}
		else {
			act_main_ad.setAdjustViewBounds(true);
			ImageLoader.getInstance().displayImage("drawable://2130837619",act_main_ad,HanhuoUtils.getAD());
		}

		loadingData();
		initData();
	}

	private void checkUpData() {
		// Runs on a pool thread because it does network and file I/O. Any exception, such as a
		// non-numeric version code, is swallowed, and values cached before the failing step stay
		// written.
		ThreadManager.getLongPool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "http://api.appserver.example/appstartpage.php";
					String jsonContent = OkHttpUtil.getInstance().get1(url);
					Version version = JsonUtil.getClass(jsonContent, Version.class);
					if (version!=null) {
						int code = Integer.parseInt(version.getVersioncode());
						String versionInfo = version.getVersion();
						String description = version.getDescription();
						String Adexpiretime = version.getAdexpiretime();
						String adflag = version.getAdflag();
						CacheUtils.cacheStringData(MainActivity.this,"adflag",adflag);
						CacheUtils.cacheStringData(MainActivity.this,"adexpiretime",Adexpiretime);
						String Adimgurl = version.getAdimgurl();
						Bitmap returnBitMap = ImageUtil.returnBitMap(Adimgurl);
						String saveBitmap = ImageUtil.SaveBitmap(returnBitMap, Adexpiretime + ".jpg", MainActivity.this);
						CacheUtils.cacheStringData(MainActivity.this, "adurl-hanhuo", saveBitmap);
						sharePreferenceUtil.setVersionCode(code);
						sharePreferenceUtil.setVersion(versionInfo);
						sharePreferenceUtil.setDescription(description);
						int buildversion = Integer.parseInt(version.buildversion);
						// The cached build defaults to 268. For example, a server build of 270
						// starts MyService with the bugfix URL and stores 270, so the same build
						// does not start it again.
						if (buildversion > CacheUtils.getIntData(MainActivity.this, "buildversion", 268)) {
							//启动后台下载更新服务
							Intent intent = new Intent(MainActivity.this, MyService.class);
							intent.putExtra("Url", version.bugfixurl);
							startService(intent);
							CacheUtils.cacheIntData(MainActivity.this, "buildversion", buildversion);
						}
					}
				}catch (Exception e){}
			}
		});
	}


	private void loadingData() {
		sharePreferenceUtil.setLoginState(false);
		sharePreferenceUtil.setIsLoginingState(false);
		try{
			// A NameNotFoundException here is caught below, and the token refresh is then skipped.
			versionCode =getBaseContext().getPackageManager().getPackageInfo(getBaseContext().getPackageName(), 0).versionCode;
			HashMap<String, String> map = new HashMap<>();
			map.put("accesstoken", sharePreferenceUtil.getLoginToken());
			map.put("version", versionCode + "");
			// A zero-delay timer moves work off the main thread and back: onNext runs on the main
			// thread and then issues the token request on an io thread.
			mCompositeSubscription.add(Observable.timer(0, TimeUnit.MILLISECONDS)
					.subscribeOn(Schedulers.newThread())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<Long>() {
						@Override
						public void onCompleted() {

						}
						@Override
						public void onError(Throwable e) {
							LogUtils.e("zx" + e.getMessage());
						}

						@Override
						public void onNext(Long aLong) {
							// Sends the cached token, or "" if none is stored. Only a non-null
							// returned token overwrites the cache; on error the old token stays.
							RetrofitManager.getDefault().getNewtoken(CacheUtils.getStringData(MainActivity.this,"token",""))
									.subscribeOn(Schedulers.io())
									.observeOn(AndroidSchedulers.mainThread())
									.subscribe(new Observer<Newtoken>() {
										@Override
										public void onCompleted() {

										}

										@Override
										public void onError(Throwable e) {
											LogUtils.e(e.getMessage());
										}

										@Override
										public void onNext(Newtoken newtoken) {
											LogUtils.e("aaa"+(newtoken.getMobile_accesstoken()!=null));
											if (newtoken.getMobile_accesstoken()!=null){
												CacheUtils.cacheStringData(MainActivity.this,"token",newtoken.getMobile_accesstoken());
											}
										}
									});


						}
					}));

		}catch (Exception e){}



	}

	private void initData() {
		start_anima = new AlphaAnimation(0.1f, 1.0f);
		start_anima.setDuration(LOAD_DISPLAY);
		// Keeps the fully opaque end state instead of snapping back to 0.1 alpha.
		start_anima.setFillAfter(true);
		linear_welcome.startAnimation(start_anima);
		start_anima.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				redirectTo();
			}
		});
	}

	private void redirectTo() {
			String token= CacheUtils.getStringData(this,"token","");
			LogUtils.e("token"+!"".equals(token));
			Intent intent;
			// An empty token, including the default when nothing was stored, leads to
			// LoginActivity. Any other value opens the main screen in the ui.activity package,
			// which shares this class's simple name.
			if ("".equals(token)){
				 intent = new Intent(MainActivity.this, LoginActivity.class);
			} else {
				intent = new Intent(MainActivity.this, cn.prirotia.shen.commercial.affairs.ui.activity.MainActivity.class);}
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			// Finishing removes the splash, so Back from the next screen does not return to it.
			finish();
	}


	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);  //umeng
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);  //umeng
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the timer subscription if the activity ends before it fires.
		mCompositeSubscription.unsubscribe();
	}


}
