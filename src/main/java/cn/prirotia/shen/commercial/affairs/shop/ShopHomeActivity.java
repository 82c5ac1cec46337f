/*
 * Shows one shop's detail page. init sizes the banner, logo and rows from the screen width, shows
 * a progress dialog and, when online, asks AsyncTaskUtils for the detail of the shop id held in
 * shared preferences. The reply comes back through the static handler. Message 111 hands JSON text
 * to refreshUI, which fills the views and the fields shopname, phone, latlng, imgurl, userid and
 * username; message 112 shows a failure toast. onClick reads those fields to open the map, dialer,
 * image viewer or album, so those actions depend on a detail response having arrived. The video
 * and review pages open in WebViewActivity.
 */
package cn.prirotia.shen.commercial.affairs.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.TabHome;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.conversation.AlbumDisplayActivity;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.personalcenter.AlbumActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.MyDailogProgressBar;
import cn.prirotia.shen.commercial.affairs.util.MyToast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.DateUtils;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;

import org.json.JSONObject;

public class ShopHomeActivity extends Activity implements View.OnClickListener,Handler.Callback{
	
	static float density;
	static Point size;
	
	/**
	 * 收藏用户、简介、产品数量、位置、客服
	 */
	private LinearLayout nameLayout,contactLayout,commoditycountLayout,watcherLayout,locationLayout,videoLayout,appraiseLayout;
	
	private LinearLayout itemLayout,itemLayout1,shophomeLayout;

	/**店铺logo*/
	private ImageView logoImg;
	/*个人关怀图标*/
	private ImageView iv_peoplecare;
	/*等级图标*/
	private ImageView iv_level;
	/*店铺主图*/
	private ImageView mImg;
	/**logo外轮廓，有待图片*/
	private ImageView logostroke;
	/**logo背景*/
	private RelativeLayout relative_homebg,relative_level;
	
	private PopupWindow pop;
	
	/**店铺名称、地址、简介、产品数量、关注人数*/
	private TextView name_txt,address_txt,description_txt,goodscount_txt,watchercount_txt;
	
	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();
	/*店铺ID*/
	private String shopId;
	
	//=========================================
	private String userid;
	/**
	 * username and userid (above) are taken from uname and uid in refreshUI and passed to
	 * AlbumActivity when the logo is tapped; uid "-1" is stored as an empty string.
	 */
	private String username;
	private String shoplogo;
	private String shopname;
	//=========================================
	
	private int width;
	/**店铺主图*/
	private String imgurl;
	/**手机号*/
	private String phone;
	/**地址坐标*/
	private String latlng;
	/**图片缓存异步加载*/
	protected ImageLoader imageLoader = ImageLoader.getInstance();


	/**
	 * shophomeLayout is looked up before init because refreshUI makes it visible only once a
	 * status 0 response arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shophome);
		BaseApplication.getInstance().addActivity(this);
		shophomeLayout=(LinearLayout) findViewById(R.id.shophome_main_linear);
		init();
	};
	
	private void init(){
		width=Utils.getScreenWidth(getBaseContext());
		shopId=Configs.sharedConfigs().sharePreference.getTemporaryShopId();
		// The static handler is rebound to this instance before initdata starts the fetch whose
		// reply it receives.
		handler=new Handler(this);
		/*店铺Logo背景*/
		relative_homebg=(RelativeLayout) findViewById(R.id.relative_homebg);
		// width drives every size below; with a width of 1080 the banner and the main image are
		// both 720 high (2/3).
		relative_homebg.getLayoutParams().height=width*2/3;
		
		relative_level=(RelativeLayout) findViewById(R.id.relative_level);
		
		/*店铺主图*/
		mImg=(ImageView) findViewById(R.id.shophome_img);
		mImg.getLayoutParams().width=width;
		mImg.getLayoutParams().height=width*2/3;
		mImg.setOnClickListener(this);
		/*个人关怀图标*/
		iv_peoplecare=(ImageView) findViewById(R.id.iv_peoplecare);
		/*等级图标*/
		iv_level=(ImageView) findViewById(R.id.iv_level);
		/*店铺Logo*/
		logostroke=(ImageView) findViewById(R.id.shophome_logo_stroke);
		logoImg=(ImageView) findViewById(R.id.shophome_logo);
		// The logo is a square a quarter of the width wide, with left margin width/16 and top
		// margin width*2/3 - width/12, so it overlaps the bottom of the banner; for 1080 that is a
		// 270 square at 67, 630.
		RelativeLayout.LayoutParams para=new RelativeLayout.LayoutParams(Utils.getScreenWidth(getBaseContext())/4, Utils.getScreenWidth(getBaseContext())/4);
		para.setMargins(width/16, width*2/3-width/12,0, 0);
		logoImg.setLayoutParams(para);
		logoImg.setOnClickListener(this);
		// The stroke is 10 larger and shifted 5 up and 5 left, so it rims the logo by 5 on every
		// side: 280 at 62, 625 for 1080.
		RelativeLayout.LayoutParams para1=new RelativeLayout.LayoutParams(Utils.getScreenWidth(getBaseContext())/4+10, Utils.getScreenWidth(getBaseContext())/4+10);
		para1.setMargins(width/16-5, width*2/3-width/12-5,0, 0);
		logostroke.setLayoutParams(para1);
		
		/*店铺名称*/
		nameLayout=(LinearLayout) findViewById(R.id.shophome_name_linear);
		LinearLayout.LayoutParams layoutparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Left padding width*5/16+20 clears the logo's right edge (width/16 + width/4 = 5/16 of
		// the width) plus 20; for 1080 that is 337 + 20 = 357.
		nameLayout.setPadding(width*5/16+20, 10, 0, 0);
		nameLayout.setLayoutParams(layoutparams);
		/*店铺介绍、关注、地址等*/
		itemLayout=(LinearLayout) findViewById(R.id.shophome_item_linear);
		itemLayout1=(LinearLayout) findViewById(R.id.shophome_item2_linear);
		// Both item rows share one params object, with height width*13/64 (219 for 1080).
		LinearLayout.LayoutParams mParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width*13/64);
		itemLayout.setLayoutParams(mParams);
		itemLayout1.setLayoutParams(mParams);
		/*店铺地址、描述、产品数及收藏店铺的人数*/
		name_txt=(TextView) findViewById(R.id.shophome_name);
		address_txt=(TextView) findViewById(R.id.shophome_address);
		description_txt=(TextView) findViewById(R.id.shophome_description);
		goodscount_txt=(TextView) findViewById(R.id.shophome_commodity_count);
		watchercount_txt=(TextView) findViewById(R.id.shophome_watcher);
		//显示进度条
		MyDailogProgressBar.show(this);
		
		/*收藏店铺的人*/
		watcherLayout=(LinearLayout) findViewById(R.id.shophome_watcher_linear);
		watcherLayout.setOnClickListener(this);
		/*店铺产品*/
		commoditycountLayout=(LinearLayout) findViewById(R.id.shophome_commoditycount_linear);
		commoditycountLayout.setOnClickListener(this);
		/*地址*/
		locationLayout=(LinearLayout) findViewById(R.id.shophome_location_linear);
		locationLayout.setOnClickListener(this);
		/*客服*/
		contactLayout=(LinearLayout) findViewById(R.id.shophome_contact_linear);
		contactLayout.setOnClickListener(this);
		/*视频*/
		videoLayout=(LinearLayout) findViewById(R.id.shophome_video_linear);
		videoLayout.setOnClickListener(this);
		/*评价*/
		appraiseLayout=(LinearLayout) findViewById(R.id.shophome_appraise_linear);
		appraiseLayout.setOnClickListener(this);
		initdata();
	};
	
	/**
	 * Online, the detail request for shopId runs 50 ms later on the main thread through a new
	 * Handler, and the dialog shown in init stays up until message 111 or 112 dismisses it.
	 * Offline, the dialog is dismissed here, a network toast is shown and no request is made.
	 */
	private void initdata(){
		//检测网络
		if (Utils.checkNet(getBaseContext())) {
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						asyncTaskUtils.getShopDetail(shopId);
					}
				}, 50);
		}else {
			MyDailogProgressBar.dismiss();
			MyToast.netToast(getBaseContext());
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/*店铺产品数量*/
		case R.id.shophome_commoditycount_linear:
			// Passes code 134 and this activity's handler to HandlerCommunication for
			// TabHome.handler; no screen is started from here.
			HandlerCommunication.sendEmpty(TabHome.handler,134,handler);
			break;
		/*关闭弹窗*/	
		case R.id.cancle_btn:
			pop.dismiss();
			break;
		/*关注店铺的人*/	
		case R.id.shophome_watcher_linear:
			Intent intent_watcher=new Intent(this, ShopCollectUserActivity.class);
			intent_watcher.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent_watcher.putExtra("TAG", "SHOPHOME");
			intent_watcher.putExtra("SHOPID", shopId);
			startActivity(intent_watcher);
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;
		//地理位置
		case R.id.shophome_location_linear:
			// shopname and latlng are set only by refreshUI; ShopLocationActivity builds its map
			// query from these two extras.
			Intent intent_location=new Intent(this, ShopLocationActivity.class);
			intent_location.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent_location.putExtra("SHOPNAME",shopname);
			intent_location.putExtra("LATLNG", latlng);
			startActivity(intent_location);
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;
		/*电话号码*/	
		case R.id.shophome_contact_linear:
			// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
			Uri uri=Uri.parse("tel:"+phone);
			Intent intent_contact=new Intent(Intent.ACTION_DIAL, uri);
			intent_contact.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent_contact);
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;
		/*店铺视频*/	
		case R.id.shophome_video_linear:
			// The video and review pages read the token and shop id from a fresh
			// SharePreferenceUtil over the whjp_message store, not from the shopId field.
			SharePreferenceUtil sp1 = new SharePreferenceUtil(getBaseContext(),"whjp_message");
			String Url1 = "http://api.shop.example/ClientUser/mweb/ShopVideo.php?token=" + sp1.getLoginToken()
					+ "&shopid=" + sp1.getTemporaryShopId();
			Intent intent1 = new Intent(this, WebViewActivity.class);
			intent1.putExtra("Url", Url1);
			startActivity(intent1);
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			break;
		/**评价店铺*/	
		case R.id.shophome_appraise_linear:
			SharePreferenceUtil sp = new SharePreferenceUtil(getBaseContext(),"whjp_message");
			String Url = "http://api.shop.example/ClientUser/mweb/ShopComments.php?token=" + sp.getLoginToken()
					+ "&shopid=" + sp.getTemporaryShopId();
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("Url", Url);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			break;
		case R.id.shophome_img:
			// imgurl is set only after a status 0 response, so a tap before that, or on a shop
			// whose image is empty, does nothing.
			if (imgurl!=null && imgurl.length()>0) {
					Intent intent_img=new Intent(this, AlbumDisplayActivity.class);
					intent_img.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent_img.putExtra("PIC_PATH", imgurl);
					startActivity(intent_img);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
			// With no uid the user goes to login tagged PERSONALCENTER. A uid alone is not enough:
			// the login state must be true and the token non-empty before the owner's album opens
			// with userid and username from the detail response; otherwise the user goes to login.
			case R.id.shophome_logo:
				//判断是否登录，已登录则打开店主相册，否则到登录页面
				if(Configs.sharedConfigs().sharePreferenceUtil.getUid()==null||Configs.sharedConfigs().sharePreferenceUtil.getUid().length()<=0){
					//到登录页面
					Intent intents = new Intent(this, LoginActivity.class);
					intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intents.putExtra("TAG","PERSONALCENTER");
					startActivity(intents);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}else{
					if(Configs.sharedConfigs().sharePreferenceUtil.getLoginState()&&Configs.sharedConfigs().sharePreferenceUtil.getLoginToken()!=null&&Configs.sharedConfigs().sharePreferenceUtil.getLoginToken().length()!=0){
						Intent intent_album=new Intent(this, AlbumActivity.class);
						intent_album.putExtra("USERID", userid);
						intent_album.putExtra("USERNAME", username);
						intent_album.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						startActivity(intent_album);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}else{
						Intent intents = new Intent(this, LoginActivity.class);
						intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						intents.putExtra("TAG","PERSONALCENTER");
						startActivity(intents);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				}
				break;
		default:
			break;
		}
	};

	/**
	 * Public and static, so it is reachable without an instance; each init replaces it with a
	 * Handler bound to the newest instance.
	 */
	public static Handler handler;
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		/*获取商铺信息*/
		case 111:
			MyDailogProgressBar.dismiss();
			refreshUI((String) msg.obj);
			break;
		/*获取商铺信息失败*/
		case 112:
			MyDailogProgressBar.dismiss();
			MyToast.toasts(getBaseContext(), R.string.get_shopdetail_fail);
			break;
		default:
			break;
		}
		// Returning false also lets the Handler's own handleMessage run, and for a plain Handler
		// that does nothing.
		return false;
	}
	
	/**
	 * Only status "0" fills the page. Any other status, and any exception while parsing or
	 * binding, shows the same failure toast as message 112.
	 */
	private void refreshUI(String result){
		try {
			JSONObject obj=Tool.getJsonObject(result);
			if (Tool.getString(obj, "status").equals("0")) {
				shophomeLayout.setVisibility(View.VISIBLE);
				String shopId=Tool.getString(obj, "id");
				//大图
				String shopimage=Tool.getString(obj, "shopimage");
				//店铺姓名
				shopname=Tool.getString(obj, "shopname");
				//小图
				shoplogo=Tool.getString(obj, "shoplogo");
				//店铺类型
			    String shoptype=Tool.getString(obj, "shoptype");
			    //店铺介绍
			   String introduction=Tool.getString(obj, "introduction");
			    //地址
			    String address=Tool.getString(obj, "address");
			   //收藏人数
			    String collectcount=Tool.getString(obj, "collectcount");
			   //商品数量
			    String goodscount=Tool.getString(obj, "goodscount");
			   //描述
			    String description=Tool.getString(obj, "description");
			    //是否有实体店
			    String havestore=Tool.getString(obj, "havestore");
			    //创建时间
			    String createtime=Tool.getString(obj, "createtime");
			    //是否显示个人关怀
			    String deposit=Tool.getString(obj, "deposit");
			    //等级标识
			    String level=Tool.getString(obj, "level");
			    //标注
			    latlng=Tool.getString(obj, "latlng");
			    //电话
			    phone=Tool.getString(obj, "phonenum");
			    //获取用户id
			    userid=Tool.getString(obj, "uid");
			    //获取用户名称
			    username=Tool.getString(obj, "uname");
			    
			    //替换标题
			    Message msg = new Message();
				// The title message is sent before the views below are bound, so the name goes out
				// even if a later step throws.
				msg.what = 10;
				msg.obj = shopname;
				TabHome.handler.sendMessage(msg);
				//大图
			    imgurl=shopimage;
			    // A uid of "-1" becomes an empty string, and that is what AlbumActivity then gets
			    // as USERID.
			    if (userid.equals("-1")) {
					userid="";
				}
			    if (!deposit.equals("0")) {
			    	iv_peoplecare.setVisibility(View.VISIBLE);
				}else {
					iv_peoplecare.setVisibility(View.GONE);
				}
			    imageLoader.displayImage(shopimage,mImg,Configs.rectangleoptions);
			    imageLoader.displayImage(shoplogo,logoImg,Configs.squareoptions);
			    // Level "0" hides the whole level container; otherwise the icon URL is built from
			    // the level value plus a day parameter from DateUtils.leveltime().
			    if (!level.equals("0")) {
			    	String url="http://www.shop.example/images/shoplevel/"+level+".png?day="+DateUtils.leveltime();
			    	imageLoader.displayImage(url,iv_level,Configs.squareoptions);
				}else {
					relative_level.setVisibility(View.GONE);
				}
			    name_txt.setText(shopname);
			    address_txt.setText(address);
			    // Each newline becomes a blank line plus an 8-space indent, and the prefix indents
			    // the first paragraph the same way: "a\nb" shows as 8 spaces and a, an empty line,
			    // then 8 spaces and b. Any literal {#&%} already in the text becomes a break too.
			    description=description.replace("\n", "{#&%}");
			    description=description.replace("{#&%}", "\n\n        ");
			    description_txt.setText("        "+description);
			    goodscount_txt.setText(goodscount);
			    watchercount_txt.setText(collectcount);
			}else {
				MyToast.toasts(getBaseContext(), R.string.get_shopdetail_fail);
			}
		} catch (Exception e) {
			MyToast.toasts(getBaseContext(), R.string.get_shopdetail_fail);
		}
	};
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the reverse slide and reports the key as handled; every other key
		// gets the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	@Override
	protected void onResume() {
		// Clears the background flag and reconnects the Bgchat socket each time this screen
		// returns to the foreground; onUserLeaveHint below undoes both when the user leaves for
		// another app, for example by pressing Home.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
		Bgchat.ws.reconnect();
		super.onResume();
	}
	@Override
	protected void onUserLeaveHint() {
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
		Bgchat.ws.disconnect();
		super.onUserLeaveHint();
	}
}
