/*
 * Shows a user's home page: a header with banner, avatar, name, signature, level and four counters
 * above a list of that user's posts, with pull-up paging, following, chat, sharing and image
 * changes. onCreate builds the views and fetches the profile on longPool. progressData parses the
 * JSON into the shared UserCenter uc on that worker thread and signals code 400 to mHandler, whose
 * handleMessage runs initData on the main thread to fill the views. Paging runs LoadMore, which
 * asks for posts after uc.sinceid; progressLoadMore parses them, moves sinceid forward and posts
 * LOADMORESUCCESS so the main thread appends them.
 */
package cn.prirotia.shen.commercial.affairs.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.conversation.ChatActivity;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.mode.Comments;
import cn.prirotia.shen.commercial.affairs.mode.Praisesicon;
import cn.prirotia.shen.commercial.affairs.mode.Says;
import cn.prirotia.shen.commercial.affairs.mode.ShopStar;
import cn.prirotia.shen.commercial.affairs.mode.UserCenter;
import cn.prirotia.shen.commercial.affairs.personalcenter.AlbumClipPictureActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.ImgChoicePicActivity;
import cn.prirotia.shen.commercial.affairs.ui.adapter.HomePageAdapter;
import cn.prirotia.shen.commercial.affairs.util.DESUtil;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.ImageUtil;
import cn.prirotia.shen.commercial.affairs.util.MyDailogProgressBar;
import cn.prirotia.shen.commercial.affairs.util.MyToast;
import cn.prirotia.shen.commercial.affairs.util.ShareUtils;
import cn.prirotia.shen.commercial.affairs.util.StringUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;
import cn.prirotia.shen.commercial.affairs.widget.CircleImageView;
import cn.prirotia.shen.commercial.affairs.widget.MyListView;
import cn.prirotia.shen.commercial.affairs.widget.ProgressLayout;
import cn.prirotia.shen.commercial.affairs.widget.XPullAndPush;

import com.quavetia.utils.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class UserCententActivity extends BaseActivity implements MyListView.MyOnItemClickListener, View.OnLongClickListener{

	/**
	 * Message code sent by progressLoadMore and handled in handleMessage to append a fetched page
	 * of posts and end the pull-up spinner.
	 */
	protected static final int LOADMORESUCCESS = 700;
	private ImageView act_user_centent_bg;
	private TextView fm_home_page_visite;
	private TextView fm_home_page_fans;
	private TextView fm_home_page_care;
	private TextView fm_home_page_praise;
	private CircleImageView act_user_centent_civ;
    private TextView act_user_centent_name;
    private TextView act_user_centent_time;
	private TextView act_user_centent_level;
	private TextView act_user_centent_care;
	/**
	 * Profile and post list shared between threads: written by progressData and progressLoadMore
	 * on pool threads, then read by initData, the click handlers and LoadMore.
	 */
	private UserCenter uc;
	private ListView act_user_centent_lv;
	/**
	 * Static handle to the current instance's mHandler, so code outside this activity can post
	 * messages such as 250 to make it reload the profile.
	 */
	public static Handler UserCententhandler;
	private Handler mHandler;
	private SharePreferenceUtil sharePreferenceUtil;
	/**
	 * User id of the page being viewed; an empty string selects the logged-in user's own page in
	 * every request and in the chat, share and long-press checks.
	 */
	private String UID="";
	/**
	 * One Runnable reused for every pull-up load; it reads uc.sinceid when it runs, so each load
	 * starts after the page fetched before it.
	 */
	private LoadMore lm;
	private ImageButton act_all_order_camera_icon;
	private HomePageAdapter homePageAdapter;
	private XPullAndPush act_user_centent_xpullandpush;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending messages such as 400 or LOADMORESUCCESS so that no handler callback
		// touches this activity's views after it is gone.
		if(mHandler!=null){
			mHandler.removeCallbacksAndMessages(null);
		}
		// Clears the static handle only if it still points to this instance, so a newer instance
		// that replaced it keeps its own handler.
		if(UserCententhandler==mHandler){
			UserCententhandler=null;
		}
	}
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.act_user_centent);
		// On API 19 and above the status and navigation bars are made translucent and the content
		// draws under them, so the root layout is padded by the status bar height on top and
		// getKeyheight() at the bottom to keep it visible.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 透明状态栏
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);// 透明导航栏
			ProgressLayout progress_layout_user_centent = (ProgressLayout) findViewById(R.id.progress_layout_user_centent);
			progress_layout_user_centent.setPadding(0, SystemUtils.getStatusBarHeight(this), 0, getKeyheight());
		}
		try{
			// A missing extras bundle throws here, and the outer catch then skips the fetch, the
			// handler setup and initView.
			UID=this.getIntent().getExtras().getString("UID");
			lm = new LoadMore();
			MyDailogProgressBar.show(this);
			sharePreferenceUtil = new SharePreferenceUtil(BaseApplication.getApplication(),
					"whjp_login");
			longPool.execute(new Runnable() {
				@Override
				public void run() {
					try {
						String getresult;
						// Own page: the visituid query value is the stored login uid; otherwise
						// the passed UID is URL-encoded first, since it comes from another screen.
						if (UID.equals("")) {
							getresult = httptool
									.getresult("http://api.shopapp.example/hhindex.php?"
											+ "action=ClientInterface.PersonHomePage&visituid="
											+ sharePreferenceUtil.getUid()
											+ DESUtil.getDsgin() + "&token="
											+ sharePreferenceUtil.getLoginToken());
						} else {
							String NewUID = URLEncoder.encode(UID, "UTF-8");
							getresult = httptool
									.getresult("http://api.shopapp.example/hhindex.php?"
											+ "action=ClientInterface.PersonHomePage&visituid="
											+ NewUID + DESUtil.getDsgin()
											+ "&token="
											+ sharePreferenceUtil.getLoginToken());
						}
						// An empty reply is ignored and no message is sent, so the progress dialog
						// shown above stays up.
						if (!TextUtils.isEmpty(getresult)) {
							progressData(getresult);
						}
					} catch (Exception e) {
					}
				}
			});
			// The Handler is built on the main thread, so handleMessage runs there. initView runs
			// in this same call, so the views exist before the main looper can deliver message 400
			// to initData.
			UserCententhandler=mHandler=new Handler(this);
			initView();
		}catch(Exception e){
		
		}
	}
	
	/**
	 * Runs on a pool thread. Only status "0" is parsed; each getString and getJSONObject throws on
	 * a missing key, which aborts the whole parse so that nothing is shown and only the dialog is
	 * closed.
	 */
	protected void progressData(String getresult) {
		try {
			JSONObject jsonObject=new JSONObject(getresult);
			if(jsonObject.getString("status").equals("0")){
				JSONObject list = jsonObject.getJSONObject("list");
				uc = new UserCenter();
				uc.nickname =list.getString("nickname");
				uc.userid = list.getString("userid");
				uc.personsign = list.getString("personsign");
				uc.logo = list.getString("logo");
				// sinceid is the cursor that LoadMore sends as maxid for the next page.
				uc.sinceid = list.getString("sinceid");
				uc.userlevel = list.getString("userlevel");
				uc.userimage = list.getString("userimage");
				uc.visitorcounts = list.getString("visitorcounts");
				uc.fanscounts = list.getString("fanscounts");
				uc.attentionedcounts = list.getString("attentionedcounts");
				uc.praisedcounts = list.getString("praisedcounts");
				uc.followflag = list.getString("followflag");
				JSONArray says=list.getJSONArray("says");
				// The list is built fresh on each call, so a reload through message 250 or result
				// 500 replaces the posts instead of adding to them.
				uc.says = new ArrayList<Says>();
				if(says.length()>0){
					for(int i=0;i<says.length();i++){
					Says say=new Says();
					     say.followflag = says.getJSONObject(i).getString("followflag");
						 say.usericon = says.getJSONObject(i).getString("usericon");
						 say.img = says.getJSONObject(i).getString("img");
						 say.video = says.getJSONObject(i).getString("video");
						 say.userid = says.getJSONObject(i).getString("userid");
						 say.id = says.getJSONObject(i).getString("id");
						 say.nickname = says.getJSONObject(i).getString("nickname");
						 say.areaflag = says.getJSONObject(i).getString("areaflag");
						 // The JSON key userlevel is stored in the post's level field.
						 say.level = says.getJSONObject(i).getString("userlevel");
						 say.content = says.getJSONObject(i).getString("content");
						 say.momenttype = says.getJSONObject(i).getString("momenttype");
						 say.momentflag = says.getJSONObject(i).getString("momentflag");
						 say.referid = says.getJSONObject(i).getString("referid");
						 say.referurl = says.getJSONObject(i).getString("referurl");
						 say.submittime= says.getJSONObject(i).getString("submittime");
						 say.commentcounts = says.getJSONObject(i).getString("commentcounts");
						 say.praiseflag = says.getJSONObject(i).getString("praiseflag");
						 say.userkind = says.getJSONObject(i).getString("userkind");
						 say.deposit = says.getJSONObject(i).getString("deposit");
						 // Each post needs a shopstar object with four string fields, and a
						 // comments and a praisesicon array, even if both are empty; a missing one
						 // fails the whole response.
						 JSONObject shopStar =says.getJSONObject(i).getJSONObject("shopstar");
						 say.shopstar=new ShopStar();
						 say.shopstar.shopstar1 =shopStar.getString("shopstar1");
						 say.shopstar.shopstar2 =shopStar.getString("shopstar2");
						 say.shopstar.shopstar3 =shopStar.getString("shopstar3");
						 say.shopstar.shopstar4 =shopStar.getString("shopstar4");
						 JSONArray comments =says.getJSONObject(i).getJSONArray("comments");
							say.comments = new ArrayList<Comments>();
							if(comments.length()>0){
								for(int y=0;y<comments.length();y++){
									Comments comment=new Comments();
									comment.commentid = comments.getJSONObject(y).getString("commentid");
									comment.content =comments.getJSONObject(y).getString("content");
									comment.usericon = comments.getJSONObject(y).getString("usericon");
									comment.nickname = comments.getJSONObject(y).getString("nickname");
									comment.userid = comments.getJSONObject(y).getString("userid");
									comment.submittime = comments.getJSONObject(y).getString("submittime");
									comment.level = comments.getJSONObject(y).getString("userlevel");
									comment.replynickname = comments.getJSONObject(y).getString("replynickname");
									comment.replyuserid = comments.getJSONObject(y).getString("replyuserid");
									say.comments.add(comment);
								}
							}
						 JSONArray praisesicons =says.getJSONObject(i).getJSONArray("praisesicon");
							say.praisesicon = new ArrayList<Praisesicon>();
							if(praisesicons.length()>0){
								for(int z=0;z<praisesicons.length();z++){
									Praisesicon praisesicon=new Praisesicon();
									praisesicon.logo =praisesicons.getJSONObject(z).getString("logo");
									praisesicon.userid = praisesicons.getJSONObject(z).getString("userid");
									praisesicon.userkind = praisesicons.getJSONObject(z).getString("userkind");
								    say.praisesicon.add(praisesicon);
								}
							}
							uc.says.add(say);
					}
			}
			// Signals code 400 to mHandler so that initData runs on the main thread after uc is
			// fully built.
			HandlerCommunication.sendEmpty(mHandler, 400, mHandler);
			}
		}catch(Exception e){
			// Dialog dismissal is posted to the main thread because this method runs on a worker
			// thread.
			UIUtils.runInMainThread(new Runnable() {
				@Override
				public void run() {
					MyDailogProgressBar.dismiss();
				}
			});
			
		}
	}
	/**
	 * Finds and sizes the views and wires the listeners, but shows no data; the header layout is
	 * inflated and added as a list header, so its children are found through act_user_center_top
	 * while the title bar icons come from the activity.
	 */
	private void initView() {
		int width = SystemUtils.getResolution()[0];
		act_user_centent_lv = (ListView) findViewById(R.id.act_user_centent_lv);
		RelativeLayout act_user_center_top =(RelativeLayout) View.inflate(this,R.layout.act_user_center_top, null);
		act_user_centent_lv.addHeaderView(act_user_center_top);
		act_user_centent_bg = (ImageView)act_user_center_top.findViewById(R.id.act_user_centent_bg);
		ImageView act_all_order_share_icon = (ImageView) findViewById(R.id.act_all_order_share_icon);
		act_all_order_share_icon.setOnClickListener(this);
		act_user_centent_bg.setOnLongClickListener(this);
	    ImageView act_all_order_title_back = (ImageView) findViewById(R.id.act_all_order_title_back);
	    act_user_centent_xpullandpush = (XPullAndPush) findViewById(R.id.act_user_centent_xpullandpush);
		act_user_centent_care =(TextView)act_user_center_top.findViewById(R.id.act_user_centent_care);
	    // Only pulling from the end of the list is enabled, so the gesture only loads older posts
	    // and never refreshes.
	    act_user_centent_xpullandpush.setMode(XPullAndPush.Mode.PULL_FROM_END);
	    act_user_centent_xpullandpush.setColor(R.color.xpull_color_red,
					R.color.xpull_color_yellow, R.color.xpull_color_blue,
					R.color.xpull_color_green);
	    act_user_centent_xpullandpush.setOnLoadListener(new XPullAndPush.OnLoadListener() {
					@Override
					public void onLoad() {
						// Without a network connection the load is not started.
						if (SystemUtils
								.checkNet(UserCententActivity.this)) {
							longPool.execute(lm);
						}
					}
				});
	    act_all_order_title_back.setOnClickListener(this);
		LinearLayout.LayoutParams layoutParams =(LinearLayout.LayoutParams) act_user_centent_bg.getLayoutParams();
		// The banner keeps a 3:1 ratio across the screen width; on a 1080-pixel-wide screen it is
		// 1080 by 360.
		layoutParams.height = width / 3;
		layoutParams.width = width;
		act_user_centent_bg.setLayoutParams(layoutParams);
	    act_all_order_camera_icon = (ImageButton) findViewById(R.id.act_all_order_camera_icon);
	    act_all_order_camera_icon.setOnClickListener(this);
		act_user_centent_level = (TextView)act_user_center_top.findViewById(R.id.act_user_centent_level);
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) act_user_centent_level.getLayoutParams();
		params2.leftMargin = UIUtils.dip2px(80);
		act_user_centent_level.setLayoutParams(params2);
		act_user_centent_name = (TextView)act_user_center_top.findViewById(R.id.act_user_centent_name);
		act_user_centent_time = (TextView)act_user_center_top.findViewById(R.id.act_user_centent_time);
		fm_home_page_visite = (TextView)act_user_center_top.findViewById(R.id.fm_home_page_visite);
		fm_home_page_fans = (TextView)act_user_center_top.findViewById(R.id.fm_home_page_fans);
		fm_home_page_care = (TextView)act_user_center_top.findViewById(R.id.fm_home_page_care);
		fm_home_page_praise = (TextView)act_user_center_top.findViewById(R.id.fm_home_page_praise);
		act_user_centent_civ =(CircleImageView) act_user_center_top.findViewById(R.id.act_user_centent_civ);
		RelativeLayout.LayoutParams layoutparams =(RelativeLayout.LayoutParams) act_user_centent_civ.getLayoutParams();
		// Puts the avatar's top half a 70dp height above the banner's bottom edge. With width 1080
		// and dip2px(70) = 210, the margin is 360 - 105 = 255.
		layoutparams.topMargin = width/3-UIUtils.dip2px(70)/2;
		layoutparams.leftMargin = UIUtils.dip2px(10);
		act_user_centent_civ.setLayoutParams(layoutparams);
		act_user_centent_civ.setOnClickListener(this);
		act_user_centent_lv.setOnItemClickListener(this);
		
	}

	/**
	 * Fills the views from uc; it is called only from message 400, so uc and every view from
	 * initView are set by then.
	 */
	private void initData(){
		// The banner image is loaded only when the value contains "http"; otherwise the banner
		// keeps whatever it showed before.
		if(uc.userimage!=null&&uc.userimage.contains("http")){
			imageLoader.displayImage(uc.userimage,act_user_centent_bg,HanhuoUtils.getImgOpinion());
		}
		imageLoader.displayImage(uc.logo,act_user_centent_civ,HanhuoUtils.getImgOpinion());
		act_user_centent_name.setText(uc.nickname);
		// An empty signature is shown with no label prefix.
		if(uc.personsign.equals("")){
			act_user_centent_time.setText(uc.personsign);
		}else{
			act_user_centent_time.setText("个人签名: "+uc.personsign);
		}
		String personLevel="";
		// The level string picks an entry of the user_level array by index, so "2" shows entry 2.
		int id=Integer.parseInt(uc.userlevel);
		personLevel=getResources().getStringArray(R.array.user_level)[id];
		act_user_centent_level.setText(personLevel);
		CharSequence visite=StringUtils.getBigText("访客 ",uc.visitorcounts,"",UIUtils.dip2px(18));
		CharSequence fans=StringUtils.getBigText("粉丝 ",uc.fanscounts,"",UIUtils.dip2px(18));
		CharSequence care=StringUtils.getBigText("关注 ",uc.attentionedcounts,"",UIUtils.dip2px(18));
		CharSequence prise=StringUtils.getBigText("赞 ",uc.praisedcounts,"",UIUtils.dip2px(18));
		fm_home_page_visite.setText(visite);
		fm_home_page_fans.setText(fans);
		fm_home_page_care.setText(care);
		fm_home_page_praise.setText(prise);
		// The adapter wraps uc.says itself, so the appends in LOADMORESUCCESS show up after
		// notifyDataSetChanged without a new adapter.
		homePageAdapter = new HomePageAdapter(UserCententActivity.this,uc.says, false,act_user_centent_lv,false);
        act_user_centent_lv.setAdapter(homePageAdapter);
		// followflag "0" shows an unselected follow button and hides the camera button; "2" hides
		// the follow button and shows the camera button; any other value shows the button selected
		// with the followed label and colors.
		if(uc.followflag.equals("0")){
			act_user_centent_care.setSelected(false);
			act_user_centent_care.setTextColor(Color.parseColor("#c0272d"));
			act_all_order_camera_icon.setVisibility(View.GONE);
			act_user_centent_care.setVisibility(View.VISIBLE);
			act_user_centent_care.setBackgroundResource(R.drawable.fm_page_care_bg);
		}else if(uc.followflag.equals("2")){
			act_user_centent_care.setVisibility(View.GONE);
			act_all_order_camera_icon.setVisibility(View.VISIBLE);
		}else{
		    act_user_centent_care.setSelected(true);
			act_user_centent_care.setVisibility(View.VISIBLE);
			act_user_centent_care.setText("已关注");
			act_user_centent_care.setTextColor(Color.parseColor("#808080"));
			act_user_centent_care.setBackgroundResource(R.drawable.fm_page_care_bg_ed);
			act_all_order_camera_icon.setVisibility(View.GONE);
		}
		act_user_centent_care.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if(HanhuoUtils.isLogin()){
					// The selected state marks whether the user is followed and picks the request:
					// selected sends AttentionCancel, unselected sends Attention. It is flipped at
					// once, before the request, so a second tap sends the opposite request.
					if(v.isSelected()){
						v.setSelected(false);
						ThreadManager.getLongPool().execute(new Runnable() {
							@Override
							public void run() {
								String result=httptool.getresult("http://api.shopapp.example/hhindex.php?"+"action=ClientInterface.AttentionCancel"
										+"&friendid="+uc.userid
										+"&token="+Configs.sharedConfigs().sharePreferenceUtil.getLoginToken());
								try {
									JSONObject json=new JSONObject(result);
									if(json.getString("status").equals("0")){
										UIUtils.runInMainThread(new Runnable() {
											@Override
											public void run() {
												TextView tv=(TextView)v;
												tv.setText("关注");
												uc.setFollowflag("0");
												tv.setTextColor(Color.parseColor("#c0272d"));
												tv.setBackgroundResource(R.drawable.fm_page_care_bg);
											}
										});
									}else{
										// The request was refused, so the selection goes back to
										// true, which matches the label and colors that were never
										// changed.
										restoreSelected(v, true);
									}
								} catch (Exception e) {
									e.printStackTrace();
									restoreSelected(v, true);
								}
							}
						});
						// Stops here so that the follow branch below runs only for an unselected
						// button.
						return;
					}
					v.setSelected(true);
					ThreadManager.getLongPool().execute(new Runnable() {
						
						@Override
						public void run() {
							String result=httptool.getresult("http://api.shopapp.example/hhindex.php?"+"action=ClientInterface.Attention"
									+"&friendid="+uc.userid
									+"&token="+Configs.sharedConfigs().sharePreferenceUtil.getLoginToken()+"&type=1");
							try {
								JSONObject json=new JSONObject(result);
								if(json.getString("status").equals("0")){
									UIUtils.runInMainThread(new Runnable() {
										
										@Override
										public void run() {
											TextView tv=(TextView)v;
											tv.setText("已关注");
											uc.setFollowflag("1");
											tv.setTextColor(Color.parseColor("#808080"));
											tv.setBackgroundResource(R.drawable.fm_page_care_bg_ed);
										}
									});
								}else{
									// A refused or failed follow request puts the selection back
									// to false.
									restoreSelected(v, false);
								}
							} catch (Exception e) {
								e.printStackTrace();
								restoreSelected(v, false);
							}
						}
					});
					return;
				}
				// A user who is not logged in goes to the login screen instead of sending either
				// request.
				Intent intents=new Intent(UserCententActivity.this,LoginActivity.class);
				intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intents);
			}
		});
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.act_all_order_title_back:
			finish();
			break;
		case R.id.act_all_order_share_icon:
			// The share button does nothing until the profile has loaded.
			if (uc == null) break;
			 ShareUtils.ShareShow(this,Configs.sharedConfigs().sharePreferenceUtil.getNickName()+"分享了:",
					 Configs.sharedConfigs().sharePreferenceUtil.getNickName()+"分享了:",
					 uc.logo,
					 "http://api.shopapp.example/hhindex.php?"+"action=ClientInterface.ShareUserHomeWeb&uid="+uc.userid,
					 uc.userid,"sharemoment");
			break;
		case R.id.act_all_order_camera_icon:
			Intent intent_img = new Intent(UserCententActivity.this,
					ImgChoicePicActivity.class);
			intent_img.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			// Request 114: the picked photo goes on to the cropper with the UserCenter tag in
			// onActivityResult.
			startActivityForResult(intent_img, 114);
			break;
		case R.id.act_user_centent_civ:
			if(HanhuoUtils.isLogin()){
				// Chat opens only on another user's page; UID is compared to the login uid without
				// regard to case, and an empty UID (own page) opens nothing.
				if(!UID.equals("")&&!UID.equalsIgnoreCase(sharePreferenceUtil.getUid())){
					intent = new Intent(UserCententActivity.this,
							ChatActivity.class);
					 Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent.putExtra("NAME", uc.nickname);
					intent.putExtra("UID",UID);
					intent.putExtra("IMG", uc.logo);
					startActivity(intent);
				}
				return;
			}
				// Not logged in: a toast is shown and no chat is opened.
				UIUtils.showToastSafe("请先登录");
			break;
		default:
			break;
		}
	}
	/**
	 * Fetches the next page of the viewed user's posts on a pool thread, using uc.sinceid as
	 * maxid; it needs uc, so it only works after the first profile load.
	 */
	class LoadMore implements Runnable {
		@Override
		public void run() {
			try {
				String getresult;
				if (UID.equals("")) {
					getresult = httptool.doGet("http://api.shopapp.example/hhindex.php?"
							+ "action=ClientInterface.AllMoment&ispublic=1&token="
							+ DESUtil.getDsgin() + "&maxid="
							+uc.sinceid+ "&token="
							+ sharePreferenceUtil.getLoginToken()
							+ "&visituid="+sharePreferenceUtil.getUid());
				} else {
					getresult = httptool.doGet("http://api.shopapp.example/hhindex.php?"
							+ "action=ClientInterface.AllMoment&ispublic=1&token="
							+ DESUtil.getDsgin() + "&maxid="
							+ uc.sinceid + "&token="
							+  sharePreferenceUtil.getLoginToken()
							+ "&visituid="+URLEncoder.encode(UID, "UTF-8"));
				}
				// An empty reply returns without a message or stopLoading.
				if (!TextUtils.isEmpty(getresult)) {
					progressLoadMore(getresult);
				}
			} catch (Exception e) {
				// Any failure, such as a null uc or a failed request, stops the spinner on the
				// main thread so the list can be pulled again.
				stopLoading();
			}
		}

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		 super.onActivityResult(requestCode, resultCode, intent);
	        // A null result intent skips both switches, so no result of any request is handled
	        // then.
	        if (intent != null) {
	        	// This switch looks at the result code alone, whatever the request was: 500
	        	// reloads the own page's profile, 600 shows the image URL from the extra "Url" in
	        	// the banner.
	        	switch (resultCode) {
				case 500:
					longPool.execute(new Runnable() {
						@Override
						public void run() {
								String getresult=httptool.getresult("http://api.shopapp.example/hhindex.php?"
										+"action=ClientInterface.PersonHomePage&visituid="
										+sharePreferenceUtil.getUid()+
										DESUtil.getDsgin()+"&token="
										+sharePreferenceUtil.getLoginToken());
								if (!TextUtils.isEmpty(getresult)) {
									progressData(getresult);
								}
						}
					});
					break;
				case 600:
					String Url=intent.getExtras().getString("Url",null);
					imageLoader.displayImage(Url, act_user_centent_bg,HanhuoUtils.getImgOpinion());
					break;
				default:
					break;
				}
	        	// Image flow: 114 (camera button) and 116 (banner long-press) both send the picked
	        	// path to CropperActivity as request 113; only the Tag value differs, and 116 also
	        	// sets the background extra.
	        	switch (requestCode) {
	   		 	case 113:
	   		 		//为头像剪切
	   		 		if(resultCode == RESULT_OK){
	   		 			if (Utils.checkNet(UserCententActivity.this)) {
	   		 				// The cropped image is read from the byte array that
	   		 				// AlbumClipPictureActivity keeps in a static field, not from the
	   		 				// intent, and is scaled with a size of 220.
	   		 				byte[] bis=AlbumClipPictureActivity.bitmapByte;
	   		 				Bitmap bmp = BitmapFactory.decodeByteArray(bis, 0, bis.length);
	   		 				int size=220;
	   		 				ImageUtil.picZoom(bmp,size);
	   		 			}else{
	   		 				// With no network the image is not processed and a network toast is
	   		 				// shown.
	   		 				MyToast.netToast(UserCententActivity.this);
	   		 				return;
	   		 			}
	              }
	   		 		break;
	   		 	case 114:
	   		 		if(resultCode == RESULT_OK){
	   		 			 String picPath = intent.getStringExtra("photo_path");
	   		 			Intent i = new Intent(UserCententActivity.this, CropperActivity.class);
	   		 			 i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
	   		 			i.putExtra("tempFile", picPath);
	   		 			i.putExtra("SECOND", false);
	   		 			i.putExtra("Tag", "UserCenter");
	   		 			startActivityForResult(i,113);
	        		 }
	   		 		break;
	   		 	case 116:
	   		 		if(resultCode == RESULT_OK){
	   		 			 String picPath = intent.getStringExtra("photo_path");
	   		 			Intent i = new Intent(UserCententActivity.this, CropperActivity.class);
	   		 			 i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
	   		 			i.putExtra("tempFile", picPath);
	   		 			i.putExtra("SECOND", false);
	   		 			i.putExtra("Tag", "background");
	   		 			i.putExtra("background", true);
	   		 			startActivityForResult(i,113);
	        		 }
	   		 		break;
	            }	
	        }
	}
	/**
	 * Runs on the main thread for mHandler. Returning false reports the message as not handled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 400:
			MyDailogProgressBar.dismiss();
			initData();
			break;
		case LOADMORESUCCESS:
			// The spinner is stopped before the append, so it ends even when the page is empty.
			act_user_centent_xpullandpush.setLoading(false);
			if(msg.obj!=null){
				// A message with no list still refreshes the adapter without changing the data.
				uc.says.addAll((ArrayList<Says>) msg.obj);
			}
			homePageAdapter.notifyDataSetChanged();
			break;
		// Code 250 repeats the profile fetch from onCreate; progressData then replaces uc and
		// signals 400, so initData rebuilds the header and a new adapter.
		case 250:
			longPool.execute(new Runnable() {
				@Override
				public void run() {
					try {
						String getresult;
						if (UID.equals("")) {
							getresult = httptool
									.getresult("http://api.shopapp.example/hhindex.php?"
											+ "action=ClientInterface.PersonHomePage&visituid="
											+ sharePreferenceUtil.getUid()
											+ DESUtil.getDsgin() + "&token="
											+ sharePreferenceUtil.getLoginToken());
						} else {
							String NewUID = URLEncoder.encode(UID, "UTF-8");
							getresult = httptool
									.getresult("http://api.shopapp.example/hhindex.php?"
											+ "action=ClientInterface.PersonHomePage&visituid="
											+ NewUID + DESUtil.getDsgin()
											+ "&token="
											+ sharePreferenceUtil.getLoginToken());
						}
						if (!TextUtils.isEmpty(getresult)) {
							progressData(getresult);
						}
					} catch (Exception e) {
					}
				}
			});
			break;
		default:
			break;
		}
		return false;
	}
	@Override
	public void onItemClick(ViewGroup parent, View view, int position,Object con) {
		
	}

	/**
	 * Puts the follow button's selection back on the main thread after a failed or refused request
	 * on a pool thread.
	 */
	private void restoreSelected(final View v, final boolean selected) {
		UIUtils.runInMainThread(new Runnable() {
			@Override
			public void run() {
				v.setSelected(selected);
			}
		});
	}

	/**
	 * Ends the pull-up spinner from a worker thread by posting to the main thread.
	 */
	private void stopLoading() {
		UIUtils.runInMainThread(new Runnable() {
			@Override
			public void run() {
				act_user_centent_xpullandpush.setLoading(false);
			}
		});
	}

	/**
	 * Runs on the LoadMore pool thread. Unlike progressData, sinceid, nowpage and says sit at the
	 * top level of the response, and each post also needs a shopname.
	 */
	public void progressLoadMore(String getresult) {
		try {
		JSONObject jsonObject=new JSONObject(getresult);
		if(jsonObject.getString("status").equals("0")){
			// Moving the cursor forward here makes the next LoadMore ask for the page after this
			// one.
			uc.sinceid = jsonObject.getString("sinceid");
			uc.nowpage= jsonObject.getString("nowpage");
			JSONArray says=jsonObject.getJSONArray("says");
			// New posts go into a separate list and are added to uc.says only on the main thread
			// in LOADMORESUCCESS, so the adapter's list is changed only on the main thread.
			ArrayList<Says> newSays=new ArrayList<Says>();
			if(says.length()>0){
				for(int i=0;i<says.length();i++){
				Says say=new Says();
				 say.followflag = says.getJSONObject(i).getString("followflag");
				 say.usericon = says.getJSONObject(i).getString("usericon");
				 say.img = says.getJSONObject(i).getString("img");
				 say.video = says.getJSONObject(i).getString("video");
				 say.userid = says.getJSONObject(i).getString("userid");
				 say.id = says.getJSONObject(i).getString("id");
				 say.nickname = says.getJSONObject(i).getString("nickname");
				 say.areaflag = says.getJSONObject(i).getString("areaflag");
				 say.level = says.getJSONObject(i).getString("userlevel");
				 say.content = says.getJSONObject(i).getString("content");
				 say.submittime= says.getJSONObject(i).getString("submittime");
				 say.referid = says.getJSONObject(i).getString("referid");
				 say.referurl = says.getJSONObject(i).getString("referurl");
				 say.praiseflag = says.getJSONObject(i).getString("praiseflag");
				 say.commentcounts = says.getJSONObject(i).getString("commentcounts");
				 say.userkind = says.getJSONObject(i).getString("userkind");
				 say.deposit = says.getJSONObject(i).getString("deposit");
				 say.shopname = says.getJSONObject(i).getString("shopname");
				 JSONObject shopStar =says.getJSONObject(i).getJSONObject("shopstar");
				 say.shopstar=new ShopStar();
				 say.shopstar.shopstar1 =shopStar.getString("shopstar1");
				 say.shopstar.shopstar2 =shopStar.getString("shopstar2");
				 say.shopstar.shopstar3 =shopStar.getString("shopstar3");
				 say.shopstar.shopstar4 =shopStar.getString("shopstar4");
				 JSONArray comments =says.getJSONObject(i).getJSONArray("comments");
					say.comments = new ArrayList<Comments>();
					if(comments.length()>0){
						for(int y=0;y<comments.length();y++){
							Comments comment=new Comments();
							comment.commentid = comments.getJSONObject(y).getString("commentid");
							comment.content =comments.getJSONObject(y).getString("content");
							comment.usericon = comments.getJSONObject(y).getString("usericon");
							comment.nickname = comments.getJSONObject(y).getString("nickname");
							comment.userid = comments.getJSONObject(y).getString("userid");
							comment.submittime = comments.getJSONObject(y).getString("submittime");
							comment.level = comments.getJSONObject(y).getString("userlevel");
							comment.replynickname = comments.getJSONObject(y).getString("replynickname");
							comment.replyuserid = comments.getJSONObject(y).getString("replyuserid");
							say.comments.add(comment);
						}
					}
				 JSONArray praisesicons =says.getJSONObject(i).getJSONArray("praisesicon");
					say.praisesicon = new ArrayList<Praisesicon>();
					if(praisesicons.length()>0){
						for(int z=0;z<praisesicons.length();z++){
							Praisesicon praisesicon=new Praisesicon();
							praisesicon.logo =praisesicons.getJSONObject(z).getString("logo");
							praisesicon.userid = praisesicons.getJSONObject(z).getString("userid");
							praisesicon.userkind = praisesicons.getJSONObject(z).getString("userkind");
						    say.praisesicon.add(praisesicon);
						}
					}
					newSays.add(say);
			}
		}
		mHandler.obtainMessage(LOADMORESUCCESS, newSays).sendToTarget();
		 }
		} catch (Exception e) {
			// A parse error stops the spinner; a status other than "0" sends no message and leaves
			// it running.
			stopLoading();
		}
	}
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.act_user_centent_bg:
			// Only the own page lets the banner be changed: an empty UID, or one that matches the
			// login uid without regard to case, opens the picker as request 116.
			if(UID.equals("")||UID.equalsIgnoreCase(sharePreferenceUtil.getUid())){
			Intent intent_img = new Intent(UserCententActivity.this,
					ImgChoicePicActivity.class);
			intent_img.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivityForResult(intent_img, 116);
			}
			break;
		default:
			break;
		}
		// Returns false, reporting the long press as not consumed.
		return false;
	}
}
