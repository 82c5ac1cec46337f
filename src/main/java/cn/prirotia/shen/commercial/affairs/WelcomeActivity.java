/*
 * Runs the main screen: a ViewPager of tiles counted in groups of eight, made of five fixed
 * entries followed by collected or displayed shops read from shared preferences, with a row of dot
 * indicators and a one-based page counter. onCreate makes sure the message service runs, records
 * network state, starts the heartbeat and caches the installed version code. findView then wires
 * the buttons and either builds the tiles from stored lists or first fetches page one of the shop
 * list. Later changes arrive as codes on the static handler, and handleMessage rebuilds the list,
 * sets a new adapter and re-syncs the dots and counter. Resume, leave-hint and confirmed exit set
 * a background flag and reconnect or disconnect Bgchat.ws.
 */
package cn.prirotia.shen.commercial.affairs;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.DB.UserDB;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.adapter.MyPagerAdapter;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.PutList;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.mode.Shop;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalCenterActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.SoundControlActivity;
import cn.prirotia.shen.commercial.affairs.shop.AddShopActivity;
import cn.prirotia.shen.commercial.affairs.shoppingtrolley.ShoppingtrolleyActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.CacheUtils;
import cn.prirotia.shen.commercial.affairs.util.MyToast;
import cn.prirotia.shen.commercial.affairs.widget.AlertDialog;

import com.quavetia.utils.HttpAsyncTaskUtils;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;
import com.sitech.oncon.barcode.core.CaptureActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity passes itself as click listener, page-change listener and Handler callback, so
 * BaseActivity supplies those interfaces; onPageSelected and handleMessage below override them.
 */
public class WelcomeActivity extends BaseActivity {

	/**
	 * Index of the dot now drawn as current; changePointView resets this dot before highlighting
	 * the new one, and updates it only when both dots exist.
	 */
	private int positon = 0;
	private MyPagerAdapter mAdapter;
	private ViewPager vpager;
	private Button add_btn,personal_btn,converson_btn,btn_share,btn_shoppingtrolley,btn_qrcodescan;
	private LinearLayout rightLayout;
	/**
	 * Tile list shared by the adapter built in findView and initData, by data(), and by messages
	 * 405, 409, 35, 204 and 138; it is changed in place and then handed to a new adapter.
	 */
	private ArrayList<ImageInfo> data = new ArrayList<ImageInfo>();
	/**
	 * Used only by messages 50 and 200 to reload the collected shop list with the login token.
	 */
	private AsyncTaskUtils asyncTask = new AsyncTaskUtils();
	private String collectShop;
	private SharePreferenceUtil sharePreferenceUtil;
	private UserDB userDB;
	/**
	 * Set to true in checkService only when an active network is available; nothing in this class
	 * sets it back to false.
	 */
	public static boolean isNetConnect = false;
	private LinearLayout pointLinear;
	/**
	 * Static so other classes can post codes to this screen; each onCreate replaces it with a
	 * handler whose callback is this activity, so every code lands in handleMessage.
	 */
	public static Handler handler;
	protected static final int Menu_Sound = Menu.FIRST;
	protected static final int Menu_Exit = Menu.FIRST+1;
	/**
	 * Shows the one-based page number; handleMessage parses it with Integer.parseInt, so it must
	 * hold a decimal integer, and empty text is first replaced with "0".
	 */
	private static TextView mynum;
	/**
	 * Last page reported by onPageSelected; deleteState returns the pager to it after re-setting
	 * the adapter.
	 */
	private int pagenum = 0;
	public boolean isServiceRunning = false;
	private Bgchat bgchat = new Bgchat();
	private String tag = "";
	private UMSocialService mController;
	int count = 0;
	
	
	/**
	 * Starts MessageService only when it is not already in the running-service list, then records
	 * whether a network is active.
	 */
	public void checkService(){
        
        ActivityManager myManager=(ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 30 running services are returned; a MessageService outside those 30 counts as
        // stopped and is started again, which for a running service only delivers another start
        // command.
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(30);

        Intent i = new Intent(WelcomeActivity.this,MessageService.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        Log.v("check", "ischecking");
        
        for(int j = 0;j < runningService.size();j++){
        	Log.v("check",runningService.get(j).service.getClassName().toString());
        	// Matches on the fully qualified class name string, so moving or renaming
        	// MessageService makes this match fail and the service is started on every call.
        	if(runningService.get(j).service.getClassName().toString().equals("cn.prirotia.shen.commercial.affairs.MessageService")){
        		isServiceRunning = true;
        		Log.v("service", "service-is-running");
        	}
        }
        
        // isServiceRunning is never cleared, so once found it stays true for this instance.
        if(!isServiceRunning){
        	Log.v("service", "service-isnot-run");
            startService(i);
        }
        
        ConnectivityManager cManager;
        NetworkInfo info;
        cManager = (ConnectivityManager)getSystemService(this.CONNECTIVITY_SERVICE);
        info = cManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, hence the null check before
        // isAvailable.
        if (info != null && info.isAvailable()) {
        	Log.v("Prirotia", "net-is-connected");
        	isNetConnect = true;
        }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The handler is created before checkService and findView because findView can call
		// loadingData, whose callback posts code 12 through it.
		super.onCreate(savedInstanceState);
		setContentView(false,R.layout.act_main);
		// Registers this activity in the application's activity list.
		BaseApplication.getInstance().addActivity(this);
		// The "whjp_message" preferences supply the collected and displayed shop lists that
		// appendData and data() read.
		sharePreferenceUtil = new SharePreferenceUtil(getBaseContext(), "whjp_message");
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		handler = new Handler(this);
		//start the message service if it is not running
		checkService();
		//heartBeat
        bgchat.heartbeat();
		//checkUpdate
        this.checkForUpdate();
        UmengUpdateAgent.setDefault();
		// Runs last because it needs the content view and the handler set up above.
		findView();
		
	}
	
	private void doUpdate(){
		
	}

	/**
	 * Deletes the apk named after app_name under the relative folder "app/download/"; nothing
	 * happens when the file is absent.
	 */
	private void cheanUpdateFile(){
        File updateFile = new File("app/download/",getResources().getString(R.string.app_name)+".apk");
        if(updateFile.exists()){
              updateFile.delete();
        }
     }
	
/**
 * Compares the cached "versionCode" string (default "0") with the installed versionCode and also
 * caches the installed code under "version"; for example cached "12" and installed 10 returns
 * true, while equal codes return false.
 */
private boolean checkForUpdate() {
		
		int versionCode =0;
		int currentCode = 0;
		boolean isUpdate = false;
		// The parse runs first, so a non-numeric cached value throws before the installed code is
		// read or cached, leaving both codes 0 and the result false.
		try {
			versionCode = Integer.parseInt(CacheUtils.getStringData(
					BaseApplication.context, "versionCode", "0"));
			
			currentCode = this.getBaseContext()
					.getPackageManager()
					.getPackageInfo(this.getBaseContext().getPackageName(), 0).versionCode;
			CacheUtils.cacheStringData(this, "version", "" + currentCode);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// isUpdate stays false, so the result is simply versionCode > currentCode.
		return versionCode > currentCode ? true : isUpdate;
	}
 
	private void findView(){
		rightLayout = (LinearLayout)findViewById(R.id.main_right_linear);
		// The right-hand button column takes one fifth of the screen width, for example 216 px on
		// a 1080 px screen.
		rightLayout.getLayoutParams().width = Utils.getScreenWidth(getBaseContext())/5;
		rightLayout.setOnClickListener(this);
		
		add_btn = (Button)findViewById(R.id.main_addshop);
		add_btn.setOnClickListener(this);
		personal_btn = (Button)findViewById(R.id.main_personal_center);
		personal_btn.setOnClickListener(this);
		converson_btn = (Button)findViewById(R.id.main_opinion);
		converson_btn.setOnClickListener(this);
		
		btn_share = (Button)findViewById(R.id.btn_main_share);
		btn_share.setOnClickListener(this);
		btn_shoppingtrolley = (Button)findViewById(R.id.btn_main_shoppingtrolley); 
		btn_shoppingtrolley.setOnClickListener(this);
		btn_qrcodescan =(Button)findViewById(R.id.btn_main_qrcodescan);
		btn_qrcodescan.setOnClickListener(this);
		
		mynum = (TextView)findViewById(R.id.mynum);
		vpager  = (ViewPager)findViewById(R.id.vPager);
		// Right padding equal to that fifth keeps pages clear of the column, and the page margin
		// is the fifth plus 10 (226 px in the same example).
		vpager.setPadding(0, 0, Utils.getScreenWidth(getBaseContext())/5, 0);
		// Starts on the still empty list; initData later replaces this adapter.
		mAdapter = new MyPagerAdapter(this, data);
		vpager.setAdapter(mAdapter);
		vpager.setPageMargin(Utils.getScreenWidth(getBaseContext())/5 + 10);
		vpager.setOnPageChangeListener(this);
		pointLinear = (LinearLayout)findViewById(R.id.main_gallery_point_linear);
		// A logged-in user gets tiles at once from stored lists; otherwise page one of the shop
		// list is fetched, and its callback posts 12, which runs initData.
		if(isLogin()){
			initData();
		}else{
			loadingData();
		}
		// With positon 0 this highlights the first dot; on the loadingData path no dots exist yet,
		// so both lookups return null and nothing changes.
		changePointView(positon);
		// getExtras() is null when the intent carries no extras; the exception is swallowed and
		// tag keeps "".
		try{
			tag = getIntent().getExtras().getString("TAG");
		}catch(Exception e){
			
		}
		// Arriving with TAG "REGISTER" opens the login screen straight away on top of this one.
		if(tag!=null && tag.equals("REGISTER")){
			Intent intents = new Intent(WelcomeActivity.this, LoginActivity.class);
			intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intents);
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
		}
	}
	
	/**
	 * Shows progress, posts page=1, and on a result with msgWhat 1 stores parsed shop and tile
	 * lists in preferences before posting 12; any other msgWhat only closes the progress.
	 */
	private void loadingData(){
		showProgress(getString(R.string.loading));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("page", "1");
		// asyncTaskUtils is not declared in this class and comes from BaseActivity; it is a
		// separate object from the asyncTask field.
		asyncTaskUtils.request_post("http://api.shopapp.example/ClientUser/GetShopList.php", map, new HttpAsyncTaskUtils.ConnectionsCallback() {
			@Override
			public void callBack(int msgWhat, String api, String result) {
				closeProgress();
				if(msgWhat==1){
					JSONObject object = Tool.getJsonObject(result);
					JSONArray array = Tool.getJsonArray(object,"list");
					List<Shop> liShops = new ArrayList<Shop>();
					List<ImageInfo> liInfos = new ArrayList<ImageInfo>();
					// Lists are filled only when status is "0"; otherwise the empty lists are
					// still saved below, replacing the stored ones, and 12 is still sent.
					if(Tool.getString(object, "status").equals("0")){
						String todayarticletime = Tool.getString(object, "todayarticletime");
						for(int i=0;i<array.length();i++){
							Shop shop = new Shop();
							ImageInfo info = new ImageInfo();
							JSONObject obj = Tool.getJSONObjectFromArray(array, i);
							shop.setShopId(Tool.getString(obj, "id"));
							shop.setShopName(Tool.getString(obj, "shopname"));
							shop.setShopLogoUrl(Tool.getString(obj, "shoplogo"));
							shop.setShopType(Tool.getString(obj, "shoptype"));
							shop.setShopIntroduction(Tool.getString(obj, "introduction"));
							// Paging totals come from the top-level object, so every shop carries
							// the same totalpage, nowpage, count and pagecount.
							shop.setShopTotalPage(Tool.getString(object, "totalpage"));
							shop.setShopNowPage(Tool.getString(object, "nowpage"));
							shop.setShopCount(Tool.getString(object, "count"));
							shop.setShopPageCount(Tool.getString(object, "pagecount"));
							shop.setLasttime(Tool.getString(obj, "lastarticletime"));
							shop.setLevel(Tool.getString(obj, "level"));
							shop.setDeposit(Tool.getString(obj, "deposit"));
							info.id = Tool.getString(obj, "id");
							info.imageMsg = Tool.getString(obj, "shopname");
							info.imageUrl = Tool.getString(obj, "shoplogo");
							info.lasttime = Tool.getString(obj, "lastarticletime");
							info.deposit = Tool.getString(obj, "deposit");
							info.level = Tool.getString(obj, "level");
							// Shops fetched here start with no unread count and the default tile
							// background.
							info.unreadNum = "0";
							info.bgId = R.drawable.icon_bg01;
							liShops.add(shop);
							liInfos.add(info);
						}
						// Saved only on success; initData compares it with the old value to decide
						// whether the headline tile gets its extra "1" argument.
						Configs.sharedConfigs().sharePreference.setTodayAticleTime(todayarticletime);
					}
					Configs.sharedConfigs().sharePreference.setShopList(PutList.shopListString(liShops));
					Configs.sharedConfigs().sharePreference.setDisplayShopList(PutList.displayShopListString(liInfos));
					// The rebuild goes through the handler so initData runs in handleMessage
					// rather than inside this callback.
					handler.sendEmptyMessage(12);
				}
			}
		});
	}
	
	@Override
	public void onPageSelected(int page) {
		super.onPageSelected(page);
		// The pager is zero-based and the counter one-based: page 0 shows "1".
		mynum.setText(page+1+"");
		changePointView(page);
		pagenum = page;
	}
	
	/**
	 * Moves the highlight from dot positon to dot cur, with negative cur treated as 0; for example
	 * with three dots, positon 1 and cur 2, dot 1 is reset, dot 2 highlighted and positon becomes
	 * 2, while a cur past the last dot leaves everything unchanged.
	 */
	public void changePointView(int cur){
		if(cur<0){
			cur = 0;
		}
		// Looked up again on each call; this local shadows the pointLinear field but refers to the
		// same layout id.
		LinearLayout pointLinear = (LinearLayout)findViewById(R.id.main_gallery_point_linear);
		View view = pointLinear.getChildAt(positon);
		View curView = pointLinear.getChildAt(cur);
		if(view!=null && curView!=null){
			ImageView pointView = (ImageView)view;
			ImageView curPointView = (ImageView)curView;
			pointView.setBackgroundResource(R.drawable.feature_point);
			curPointView.setBackgroundResource(R.drawable.feature_point_cur);
			positon = cur;
		}
	}
	
	/**
	 * Rebuilds data as headline, chat, circle, sales and ttnbh tiles with ids "1" to "5", appends
	 * shops, and sets a new adapter, which puts the pager back on its first page; hence the
	 * counter is reset to "1".
	 */
	private void initData(){
		data.clear();
		mynum.setText("1");
		ImageInfo imageInfo;
		// When today's article time differs from the stored old time, the headline tile is built
		// with the extra "1" argument.
		if(Configs.sharedConfigs().sharePreference.getTodayAticleTime().equals(Configs.sharedConfigs().sharePreference.getOldTodayAticleTime())){
			imageInfo = new ImageInfo("1", getString(R.string.headlines),getString(R.string.headlinelogourl), R.drawable.icon_bg01);
		}else{
			imageInfo = new ImageInfo("1", getString(R.string.headlines),getString(R.string.headlinelogourl), R.drawable.icon_bg01, "1");
		}
		ImageInfo imageInfo_chat;
		// The chat tile carries the unread total only for a logged-in user.
		if(isLogin()){
			imageInfo_chat = new ImageInfo("2", getString(R.string.chat), getString(R.string.chatlogourl), R.drawable.icon_bg01, unreadnum());
		}else{
			imageInfo_chat = new ImageInfo("2", getString(R.string.chat), getString(R.string.chatlogourl), R.drawable.icon_bg01);
		}
		ImageInfo imageInfo_shoppingcircle = new ImageInfo("3", getString(R.string.dynamic), getString(R.string.circlelogourl), R.drawable.icon_bg01);
		ImageInfo imageInfo_sales = new ImageInfo("4", getString(R.string.sales), getString(R.string.saleslogourl), R.drawable.icon_bg01);
		ImageInfo imageInfo_ttnbh = new ImageInfo("5", getString(R.string.ttnbh), getString(R.string.nbhlogourl), R.drawable.icon_bg01);
		data.add(imageInfo);
		data.add(imageInfo_chat);
		data.add(imageInfo_shoppingcircle);
		data.add(imageInfo_sales);
		data.add(imageInfo_ttnbh);
		appendData();
		mAdapter = new MyPagerAdapter(this, data);
		vpager.setAdapter(mAdapter);
	}
	
/**
 * Prefers the collected shop list; when it is null or empty, the displayed shop list is used
 * instead and any exception from reading or parsing it is swallowed, leaving only the fixed tiles.
 */
private void appendData(){
		collectShop = sharePreferenceUtil.getCollectShopList();
		if(collectShop!=null && collectShop.length()>0){
			List<ImageInfo> liInfos = PutList.StringCollectShopList(collectShop);
			if(liInfos!=null && liInfos.size()!=0){
				for (ImageInfo imageInfo : liInfos) {
					data.add(imageInfo);
				}
			}
		}else{
			try{
				List<ImageInfo> liShopInfos = PutList.StringDisplayShopList(sharePreferenceUtil.getDisplayShopList());
				for (ImageInfo imageInfo : liShopInfos) {
					data.add(imageInfo);
				}
			}catch(Exception e){
				
			}
		}
		// pad with blank items so the last page holds 8
		for(int i=0;i<data.size()%8;i++){
			data.add(new ImageInfo("", "", "", 0));
		}
		// One dot per started group of eight, for example 17 tiles give ceil(2.125) = 3 dots.
		double count = Math.ceil((double)data.size()/(double)8);
		pointview(count);
	}
	
	/**
	 * Drops every dot and adds (int) count plain dots; highlighting one is left to
	 * changePointView.
	 */
	private void pointview(double count){
		pointLinear.removeAllViews();
		for(int i=0;i<(int)count;i++){
			ImageView pointView = new ImageView(this);
			pointView.setBackgroundResource(R.drawable.feature_point);
			pointLinear.addView(pointView);
		}
	}
	
	private String msgnum;
	/**
	 * Sums the unread counts returned by UserDB, stored as strings, into the shared Configs.sum
	 * and returns the total as a string, for example "2" and "5" give "7".
	 */
	private String unreadnum(){
		// On any exception the remaining steps are skipped: msgnum keeps its previous value (null
		// on the first call) and the shared sum is not reset.
		try{
			userDB = new UserDB(getBaseContext());
			Configs.sharedConfigs().listMsgNum = userDB.getUnreadNum();
			for(int i=0;i<Configs.sharedConfigs().listMsgNum.size();i++ ){
				int msgNum = Integer.parseInt(Configs.sharedConfigs().listMsgNum.get(i));
				Configs.sharedConfigs().sum += msgNum;
			}
			userDB.close();
			
			msgnum = String.valueOf(Configs.sharedConfigs().sum);
			// sum is shared Configs state, so it is zeroed after each use or the next call would
			// add onto this total.
			Configs.sharedConfigs().sum = 0;
		}catch(Exception e){}
		return msgnum;
	}
	
	/**
	 * Rebuilds data like initData but always shows the unread total on the chat tile, lets
	 * exceptions from the displayed list propagate, and leaves the adapter and dots to its callers
	 * (messages 204 and 138).
	 */
	private void data(){
		data.clear();
		ImageInfo imageInfo;
		if(Configs.sharedConfigs().sharePreference.getTodayAticleTime().equals(Configs.sharedConfigs().sharePreference.getOldTodayAticleTime())){
			imageInfo = new ImageInfo("1", getString(R.string.headlines),getString(R.string.headlinelogourl), R.drawable.icon_bg01);
		}else{
			imageInfo = new ImageInfo("1", getString(R.string.headlines),getString(R.string.headlinelogourl), R.drawable.icon_bg01, "1");
		}
		ImageInfo imageInfo_chat = new ImageInfo("2", getString(R.string.chat), getString(R.string.chatlogourl), R.drawable.icon_bg01, unreadnum());
		ImageInfo imageInfo_shoppingcircle = new ImageInfo("3", getString(R.string.dynamic), getString(R.string.circlelogourl), R.drawable.icon_bg01);
		ImageInfo imageInfo_sales = new ImageInfo("4", getString(R.string.sales), getString(R.string.saleslogourl), R.drawable.icon_bg01);
		ImageInfo imageInfo_ttnbh = new ImageInfo("5", getString(R.string.ttnbh), getString(R.string.nbhlogourl), R.drawable.icon_bg01);
		data.add(imageInfo);
		data.add(imageInfo_chat);
		data.add(imageInfo_shoppingcircle);
		data.add(imageInfo_sales);
		data.add(imageInfo_ttnbh);
		collectShop = sharePreferenceUtil.getCollectShopList();
		if(collectShop!=null && collectShop.length()>0){
			List<ImageInfo> liInfos = PutList.StringCollectShopList(collectShop);
			for (ImageInfo imageInfo1 : liInfos) {
				data.add(imageInfo1);
			}
		}else{
			List<ImageInfo> liShopInfos = PutList.StringDisplayShopList(sharePreferenceUtil.getDisplayShopList());
			for (ImageInfo imageInfos : liShopInfos) {
				data.add(imageInfos);
			}
		}
		for(int i=0;i<data.size()%8;i++){
			data.add(new ImageInfo("", "", "", 0));
		}
	}
	
	/**
	 * Clears the adapter's static delete-mode flag and sets the adapter again so tiles redraw
	 * without it; setAdapter resets the position, so the pager then returns to pagenum.
	 */
	private void deleteState(){
		MyPagerAdapter.isShowDelete = false;
		vpager = (ViewPager)findViewById(R.id.vPager);
		vpager.setAdapter(mAdapter);
		vpager.setCurrentItem(pagenum);
	}
	
	/**
	 * Logged in means a non-empty uid, a true login state and a non-empty login token, all from
	 * the shared Configs preferences.
	 */
	private boolean isLogin(){
		return Configs.sharedConfigs().sharePreferenceUtil.getUid()!=null && Configs.sharedConfigs().sharePreferenceUtil.getUid().length()>0
				&& Configs.sharedConfigs().sharePreferenceUtil.getLoginState() && Configs.sharedConfigs().sharePreferenceUtil.getLoginToken()!=null
				&& Configs.sharedConfigs().sharePreferenceUtil.getLoginToken().length()>0;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_shoppingtrolley:
			Intent intent_shoppingtrolley = new Intent(WelcomeActivity.this,ShoppingtrolleyActivity.class);
			intent_shoppingtrolley.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent_shoppingtrolley);
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;
		case R.id.btn_main_qrcodescan:
			Intent intent_qrcodescan = new Intent(WelcomeActivity.this,CaptureActivity.class);
			intent_qrcodescan.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent_qrcodescan);
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;
		case R.id.main_addshop:
			// Adding a shop and the personal center need a login; without one the login screen
			// opens instead.
			if(isLogin()){
				Intent intent_add = new Intent(WelcomeActivity.this, AddShopActivity.class);
				intent_add.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent_add);
				overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			}else{
				Intent intents = new Intent(WelcomeActivity.this, LoginActivity.class);
				intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intents);
				overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			}
			break;
		case R.id.main_personal_center:
			if(isLogin()){
				Intent intent_set = new Intent(WelcomeActivity.this, PersonalCenterActivity.class);
				intent_set.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent_set.putExtra("TAG", "PERSONALCENTER");
				startActivity(intent_set);
				overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			}else{
				Intent intents = new Intent(WelcomeActivity.this, LoginActivity.class);
				intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intents);
				overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			}
			break;
		case R.id.main_opinion:
			// The suggestion page gets the current login token appended as a query parameter and
			// opens in WebViewActivity.
			String Url="https://api.shopapp.example/ClientUser/mweb/suggestionBox2.php?token="+Configs.sharedConfigs().sharePreferenceUtil.getLoginToken();
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent.putExtra("Url",Url);
			startActivity(intent);
		    overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;
		}
		// Runs after every click, including ids not handled above such as the right-hand column,
		// so any click ends delete mode.
		deleteState();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 12:
			initData();
			break;
		case 115:
			// msg.obj must be an ArrayList of ImageInfo; this unchecked cast throws
			// ClassCastException otherwise.
			ArrayList<ImageInfo> list = (ArrayList<ImageInfo>) msg.obj;
			ImageInfo imageInfo;
			if(Configs.sharedConfigs().sharePreference.getTodayAticleTime().equals(Configs.sharedConfigs().sharePreference.getOldTodayAticleTime())){
				imageInfo = new ImageInfo("1", getString(R.string.headlines),getString(R.string.headlinelogourl), R.drawable.icon_bg01);
			}else{
				imageInfo = new ImageInfo("1", getString(R.string.headlines),getString(R.string.headlinelogourl), R.drawable.icon_bg01, "1");
			}
			// The five fixed tiles are inserted at indices 0 to 4 ahead of the shops in the
			// received list.
			list.add(0, imageInfo);
			list.add(1, new ImageInfo("2", getString(R.string.chat), getString(R.string.chatlogourl), R.drawable.icon_bg01, unreadnum()));
			list.add(2, new ImageInfo("3", getString(R.string.dynamic), getString(R.string.circlelogourl), R.drawable.icon_bg01));
			list.add(3, new ImageInfo("4", getString(R.string.sales), getString(R.string.saleslogourl), R.drawable.icon_bg01));
			list.add(4, new ImageInfo("5", getString(R.string.ttnbh), getString(R.string.nbhlogourl), R.drawable.icon_bg01));
			for(int i=0;i<list.size()%8;i++){
				list.add(new ImageInfo("", "", "", 0));
			}
			ViewPager vpager1 = (ViewPager)findViewById(R.id.vPager);
			vpager1.setAdapter(new MyPagerAdapter(WelcomeActivity.this, list));
			// Empty counter text becomes "0" so parseInt succeeds; the else branch then asks for
			// page -1, which ViewPager clamps to 0 and changePointView treats as 0.
			if(0==mynum.getText().toString().length()){
				mynum.setText("0");
			}
			// The counter is capped at floor(list.size()/8). With 24 items, a shown page above 3
			// is reset to 3.
			if(Integer.parseInt(mynum.getText().toString())>(int)Math.floor((double)list.size()/(double)8)){
				vpager1.setCurrentItem((int)Math.floor((double)list.size()/(double)8));
				mynum.setText(""+(int)Math.floor((double)list.size()/(double)8));
				pointview((int)Math.floor((double)list.size()/(double)8));
				changePointView((int)Math.floor((double)list.size()/(double)8)-1);
			}else{
				// The counter is one-based, hence minus one for both the pager and the dots.
				vpager1.setCurrentItem(Integer.parseInt(mynum.getText().toString())-1);
				changePointView(Integer.parseInt(mynum.getText().toString())-1);
			}
			break;
		case 405:
			// msg.obj must be a non-null Integer tile index; unboxing null throws.
			int indexs = (Integer)msg.obj;
			ViewPager vpager2 = (ViewPager)findViewById(R.id.vPager);
			vpager2.setAdapter(new MyPagerAdapter(WelcomeActivity.this, data));
			// The page holding the tile is index/8 rounded down, for example index 13 lands on
			// page 1.
			vpager2.setCurrentItem((int)Math.floor(((double)indexs/(double)8)));
			double count2 = Math.ceil((double)data.size()/(double)8);
			pointview(count2);
			changePointView((int)Math.floor(((double)indexs/(double)8)));
			break;
		case 201:
			MyToast.toasts(getBaseContext(), R.string.cancle_collect_shop_fail);
			break;
		case 204:
			// data() refills the list from stored preferences, then the counter is kept or capped
			// as in code 115, with dots rebuilt in both branches as floor(size/8), for example 20
			// tiles give 2 dots.
			data();
			ViewPager vpager3 = (ViewPager)findViewById(R.id.vPager);
			vpager3.setAdapter(new MyPagerAdapter(WelcomeActivity.this, data));
			if(0==mynum.getText().toString().length()){
				mynum.setText("0");
			}
			if(Integer.parseInt(mynum.getText().toString())>(int)Math.floor((double)data.size()/(double)8)){
				vpager3.setCurrentItem((int)Math.floor((double)data.size()/(double)8));
				mynum.setText(""+(int)Math.floor((double)data.size()/(double)8));
				pointview((int)Math.floor((double)data.size()/(double)8));
				changePointView((int)Math.floor((double)data.size()/(double)8)-1);
			}else{
				pointview((int)Math.floor((double)data.size()/(double)8));
				vpager3.setCurrentItem(Integer.parseInt(mynum.getText().toString())-1);
				changePointView(Integer.parseInt(mynum.getText().toString())-1);
			}
			break;
		case 205:
			MyToast.toasts(getBaseContext(), R.string.cancle_collect_shop_fail);
			break;
		case 50:
			// Codes 50 and 200 both reload the collected shop list with the current login token.
			asyncTask.getCollectShopList(Configs.sharedConfigs().sharePreferenceUtil.getLoginToken());
			break;
		case 200:
			asyncTask.getCollectShopList(Configs.sharedConfigs().sharePreferenceUtil.getLoginToken());
			break;
		case 202:
			MyToast.toasts(getBaseContext(), R.string.cancle_collect_shop_fail);
			break;
		case 409:
			if(0==mynum.getText().toString().length()){
				mynum.setText("0");
			}
			// Index 1 is the chat tile placed by initData or data(); it is swapped for one with a
			// fresh unread total while the pager stays on the counter's page.
			data.remove(1);
			ImageInfo imageInfo_chat = new ImageInfo("2", getString(R.string.chat), getString(R.string.chatlogourl), R.drawable.icon_bg01, unreadnum());
			data.add(1,imageInfo_chat);
			ViewPager vpager4 = (ViewPager)findViewById(R.id.vPager);
			vpager4.setAdapter(new MyPagerAdapter(WelcomeActivity.this, data));
			vpager4.setCurrentItem(Integer.parseInt(mynum.getText().toString())-1);
			double count = Math.ceil((double)data.size()/(double)8);
			pointview(count);
			changePointView(Integer.parseInt(mynum.getText().toString())-1);
			break;
		case 35:
			if(0==mynum.getText().toString().length()){
				mynum.setText("0");
			}
			// Index 0 is the headline tile, rebuilt so its extra "1" argument follows the current
			// article times.
			data.remove(0);
			ImageInfo imageInfo_heahline;
			if(Configs.sharedConfigs().sharePreference.getTodayAticleTime().equals(Configs.sharedConfigs().sharePreference.getOldTodayAticleTime())){
				imageInfo_heahline = new ImageInfo("1", getString(R.string.headlines),getString(R.string.headlinelogourl), R.drawable.icon_bg01);
			}else{
				imageInfo_heahline = new ImageInfo("1", getString(R.string.headlines),getString(R.string.headlinelogourl), R.drawable.icon_bg01, "1");
			}
			data.add(0,imageInfo_heahline);
			ViewPager vPager_headline = (ViewPager)findViewById(R.id.vPager);
			vPager_headline.setAdapter(new MyPagerAdapter(WelcomeActivity.this, data));
			vPager_headline.setCurrentItem(Integer.parseInt(mynum.getText().toString())-1);
			double count1 = Math.ceil((double)data.size()/(double)8);
			pointview(count1);
			changePointView(Integer.parseInt(mynum.getText().toString())-1);
			break;
		case 138:
			// Like 204, but the pager moves to the page of the given tile index, for example index
			// 17 goes to page 2.
			int index = (Integer)msg.obj;
			data();
			ViewPager vpager = (ViewPager)findViewById(R.id.vPager);
			vpager.setAdapter(new MyPagerAdapter(WelcomeActivity.this, data));
			vpager.setCurrentItem((int)Math.floor(index/(double)8));
			pointview((int)Math.floor((double)data.size()/(double)8));
			changePointView((int)Math.floor(index/(double)8));
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Two options-menu entries, sound control and exit, using the ids declared above.
		menu.add(Menu.NONE, Menu_Sound, Menu.NONE, getString(R.string.soundcontrol));
		menu.add(Menu.NONE, Menu_Exit, Menu.NONE, getString(R.string.exit));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case Menu_Sound:
			Intent intent_user = new Intent(WelcomeActivity.this, SoundControlActivity.class);
			intent_user.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent_user.putExtra("TAG", "PERSONALCENTER");
			startActivity(intent_user);
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;
		case Menu_Exit:
			// Exit finishes only this activity.
			finish();
			break;
		}
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first leaves delete mode if it is on; otherwise a confirmation dialog appears and
		// only its positive button exits.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(MyPagerAdapter.isShowDelete){
				deleteState();
			}else{
				new AlertDialog(WelcomeActivity.this).builder()
				.setTitle(getString(R.string.systeminfo))
				.setMsg(getString(R.string.exit_sure))
				.setPositiveButton("退出", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Before finishing, the background flag is set and Bgchat.ws is
						// disconnected, the same steps as onUserLeaveHint.
						Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
						Bgchat.ws.disconnect();
						finish();
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();
			}
        }
		// False is returned for every key, including back.
		return false;
	}

	@Override
	protected void onResume() {
		// Clears the background flag and reconnects Bgchat.ws before super.onResume, undoing what
		// onUserLeaveHint and the exit dialog do.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
		Bgchat.ws.reconnect();
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// onPause only reports to the analytics agent; the connection is left alone.
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onUserLeaveHint() {
		// Called when the user navigates away, for example with Home: the background flag is set
		// and Bgchat.ws is disconnected until onResume.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
		Bgchat.ws.disconnect();
		super.onUserLeaveHint();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result to the share service's single-sign-on handler for this request code,
		// when one exists, so a login started through it can complete.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	

}
