/*
 * Shows one article's details and plays an embedded video. On creation it reads the article id,
 * logo URL and source tag from the launching intent, sizes the footer and button bars from the
 * screen width, wires the video player and its custom control bar, and asks AsyncTaskUtils to
 * fetch the article. The fetch result arrives as a message on the static handler, which this
 * activity points at its own handler. refreshUI then parses the JSON into title, shop and comment
 * fields and into a list of text and image segments shown through InformationDetailAdapter. Clicks
 * open the author's album, the shop home tab, the comment list, sharing, or a full-screen player
 * whose returned position is sought back into the embedded view, while myHandler refreshes the
 * seek bar every 100 ms once playback is prepared.
 */
package cn.prirotia.shen.commercial.affairs.information;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.TabHome;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.Infors;
import cn.prirotia.shen.commercial.affairs.personalcenter.AlbumActivity;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.MyDailogProgressBar;
import cn.prirotia.shen.commercial.affairs.util.MyToast;
import cn.prirotia.shen.commercial.affairs.util.ShareUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own Handler.Callback for fetch and share results, as click listener for every button
 * and layout registered in init, and as touch listener for the video area.
 */
public class InformationDetailActivity extends Activity implements Handler.Callback, View.OnClickListener, View.OnTouchListener  {

	/**
	 * The message myHandler handles to move the seek bar and time label; it re-posts itself every
	 * 100 ms after onPrepared sends the first one.
	 */
	private static final int PROGRESS_CHANGED = 0;
	 
	/**
	 * Removed from myHandler's queue when the user starts dragging the seek bar and posted again
	 * with delay TIME when the drag stops.
	 */
	private static final int HIDE_CONTROLER = 1;
	
	/**
	 * 全屏
	 */
	private static final int SCREEN_FULL = 0; // 全屏模式标识
	
	/**
	 * 默认屏幕
	 */
	private static final int SCREEN_DEFAULT = 1;// 默认屏幕标识

	/**
	 * 视频播放
	 */
	private VideoView vv;
	
	/**
	 * 视频控制条所在的layout
	 */
	private RelativeLayout rl_video_root;
	
	/**
	 * 视频加载按钮
	 */
	private ImageButton ib_video_press;
	
	/**
	 * 自定义的视频控件layout
	 */
	private View controlView;
	
	/**
	 * 控制视频播放按钮
	 */
	private ImageButton ib_control_on_off;
	
	/**
	 * 切换全屏 半屏
	 */
	private ImageButton ib_video_fullscreem;
	
	/**
	 * 视频播放控制条
	 */
	private SeekBar sb_video_seekbar;
	
	/**
	 * 播放时间
	 */
	private TextView tv_video_time;
	
	/**
	 * 百分比loading
	 */
	private ProgressBar pb_loading;

	/**
	 * Static bounds filled by getScreenSize from the default display; setVideoScale fits the video
	 * inside them.
	 */
	private static int screenWidth = 0;

	private static int screenHeight = 0;

	/**
	 * 是否在线播放
	 */
	private boolean isOnline = false;
	
	/**
	 * Set true when the press button loads the URI and false on completion; the pause toggle and
	 * the touch handler act only while it is true.
	 */
	private boolean isPlaying = false;
	
	/**
	 * 是否显示控制条
	 */
	private boolean isControlShowing = false;
	
	/**
	 * 是否暂停
	 */
	private boolean isPause = false;
	
	/**
	 * 是否全屏
	 */
	private boolean isFullScreen = false;
	
	/**
	 * 控制条显示的总时间
	 */
	private String totalTime;
	
	/**
	 * 控制控件的layout
	 */
	private LinearLayout linearLayout;
	
	/**
	 * The address loaded into the embedded player and passed to the full-screen activity, so both
	 * play the same source.
	 */
	private String url = "http://video.example/demo/demo.mp4"; 
	
	
	
	/**
	 * 背景
	 */
	private RelativeLayout mainLayout;
	/**
	 * 标题
	 */
	private TextView title_txt;
	
	/**
	 * 返回按钮
	 */
	private Button back_btn;
	
	/**
	 * 信息标题
	 */
	private TextView title;
	
	/**
	 * data shows the article's submit time; comment_txt shows the comment count wrapped in
	 * parentheses.
	 */
	private TextView data;
	private TextView comment_txt;
	
	/**
	 * 店铺名字
	 */
	private TextView shopname;
	
	/**
	 * 我要评价
	 */
	private Button apraise_btn;
	
	/**
	 * 分享
	 */
	private Button share_btn;
	
	/**
	 * 进入店铺
	 */
	private Button shophome_btn;
	
	/**
	 * 分享的时候需要，文章标题
	 */
	private String titlename;
	
	/**
	 * 分享的时候需要，文章图片地址
	 */
	private String logourl;
	
	/**
	 * Its height is set to one sixth of the screen width in init.
	 */
	private LinearLayout btnLayout;
	
	private LinearLayout shophomeLayout;
	
	private LinearLayout shaLayout;
	
	private RelativeLayout rLayout;
	
	/**
	 * 店铺主页资讯布局
	 */
	private RelativeLayout shophomerelativeLayout;
	
	/**
	 * 评论总条数
	 */
	private String comments;
	
	
	/**
	 * 评论的布局
	 */
	private LinearLayout appraiseLayout;
	
	/**
	 * 底部分享layout
	 */
	private RelativeLayout relativeLayout;
	
	/**
	 * Lists the article body segments built by refreshUI.
	 */
	private ListView mListView;
	
	private InformationDetailAdapter mAdapter;
	/**
	 * 屏幕宽度
	 */
	private int width;
	
	/**
	 * 分享sdk获得Controller
	 */
	private UMSocialService mController;
	
	/**
	 * 网络图片加载器
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * 资讯ID
	 */
	private String informationId = "";
	
	/**
	 * Static so code outside this activity can post results here. onCreate points it at
	 * ownHandler, and onDestroy swaps it for a fresh Handler only if it still points at this
	 * instance's handler, so a newer instance that has already claimed it keeps it.
	 */
	public static Handler handler;
	
	private Handler ownHandler;
	
	/**
	 * 清屏时间，6868毫秒
	 */
	private static final int TIME = 6868;
	
	/**
	 * Runs the detail request; its outcome comes back as message 113 with the JSON string or as
	 * message 114 on failure.
	 */
	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();
	
	/**
	 * 店铺ID
	 */
	private String shopId = "";
	
	/**
	 * 店铺名字
	 */
	private String shopName = "";
	
	/**
	 * 页面来源标记
	 */
	private String tag = "";
	
	/**
	 * 文章用户名字
	 */
	private String username;
	
	/**
	 * 文章userid
	 */
	private String userid;
	
	/**
	 * 店家标记，0店家非0非店家
	 */
	private String kind;
	
	/**
	 * refreshUI appends one entry per text or image segment; the adapter is built over this same
	 * list.
	 */
	private List<Infors> liInfors = new ArrayList<Infors>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_detail_main);
		// Registers this activity in the application's activity list.
		BaseApplication.getInstance().addActivity(this);   
		// The static handler must be set before init, because init ends in initdata, whose network
		// reply is posted to it.
		ownHandler = new Handler(this);
		handler = ownHandler;
		mainLayout = (RelativeLayout)findViewById(R.id.information_detail_main_relative);
		init();
	}

	private View viewfoot;
	/**
	 * Reads the intent extras, sizes and wires the views, sets up the player listeners, and
	 * finally starts the data request.
	 */
	private void init() {
		width = Utils.getScreenWidth(getBaseContext());
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// A missing extras bundle throws here and is swallowed, leaving informationId "" and the
		// other two fields null; a missing key makes Bundle.getString return null for that field.
		try {
			Bundle infor = getIntent().getExtras();
			informationId = infor.getString("INFORMATIONID");
			logourl = infor.getString("LOGOURL");
			tag = infor.getString("TAG");
		} catch(Exception e) {
		}
		
		viewfoot = findViewById(R.id.information_detail_bottom_foot);
		// Footer height is 3/20 of the screen width, so a 720 px wide screen gets a 108 px footer.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, width*3/20);
		viewfoot.setLayoutParams(params);
		
		btnLayout = (LinearLayout)findViewById(R.id.information_detail_btn_linear);
		// Button bar height is width/6, for example 120 px on a 720 px screen.
		btnLayout.getLayoutParams().height = width/6;
		
		shophomeLayout = (LinearLayout)findViewById(R.id.information_detail_shophome_linear);
		shophomeLayout.setOnClickListener(this);
		
		shophomerelativeLayout = (RelativeLayout)findViewById(R.id.information_detail_shophome_relative);
		
		appraiseLayout = (LinearLayout)findViewById(R.id.information_detail_aprraise_linear);
		appraiseLayout.setOnClickListener(this);
		
		shaLayout = (LinearLayout)findViewById(R.id.appraise_linear);
		
		comment_txt = (TextView)findViewById(R.id.information_detail_commentcount);
		
		title_txt = (TextView)findViewById(R.id.currency_title_name);
		title_txt.setText(R.string.information_detail);
		
		back_btn = (Button)findViewById(R.id.currency_title_back);
		back_btn.setOnClickListener(this);
		
		share_btn = (Button)findViewById(R.id.information_detail_bottom_foot_sharebtn);
		share_btn.setOnClickListener(this);
		
		
		title = (TextView)findViewById(R.id.information_detail_title);
		
		data = (TextView)findViewById(R.id.information_detail_data);
		
		shopname = (TextView)findViewById(R.id.information_detail_shopname);
		shopname.setOnClickListener(this);
		
		mListView = (ListView)findViewById(R.id.information_listview);
		
		/*
		 * videoplay
		 */
		RelativeLayout rl_video = (RelativeLayout) findViewById(R.id.rl_video);
		
		// The video area starts hidden; its touch listener toggles the control bar while a video
		// plays.
		rl_video.setVisibility(View.GONE);
		
		rl_video.setOnTouchListener(this);
		 
		vv = (VideoView)findViewById(R.id.vv_videoplayer);
		
		rl_video_root = (RelativeLayout)findViewById(R.id.rl_video_root);
		
		ib_video_press = (ImageButton)findViewById(R.id.ib_video_press);
		
		ib_video_press.setOnClickListener(this);
		
		// The control bar is inflated separately and added into rl_video_root, so its children
		// must be found on controlView rather than on the activity.
		controlView = getLayoutInflater().inflate(R.layout.vidiocontrol, null);
		
		ib_control_on_off = (ImageButton)controlView.findViewById(R.id.ib_control_on_off);
		
		ib_control_on_off.setOnClickListener(this);
		
		ib_video_fullscreem = (ImageButton)controlView.findViewById(R.id.ib_video_fullscreem);
		
		ib_video_fullscreem.setOnClickListener(this);
		
		tv_video_time = (TextView)controlView.findViewById(R.id.tv_video_time);
		
		sb_video_seekbar = (SeekBar)controlView.findViewById(R.id.sb_video_seekbar);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		controlView.setLayoutParams(layoutParams);
		
		rl_video_root.addView(controlView);
		
		ib_video_press.setVisibility(View.VISIBLE);
		
		pb_loading = (ProgressBar)findViewById(R.id.pb_loading);
		
		//超出播放能力，能进这里
		vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			// Stops playback, clears isOnline and shows a dialog that cannot be dismissed by back,
			// only by its button.
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				vv.stopPlayback();
				isOnline = false;
				new AlertDialog.Builder(InformationDetailActivity.this).setTitle("对不起").setMessage("您所播的视频格式不正确，播放已停止。").setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						vv.stopPlayback();
					}
				}).setCancelable(false).show();
				return false;
			}
		});
		
		// Whenever the player reports a size change, the video is refitted to the default
		// aspect-preserving scale.
		vv.setMySizeChangeLinstener(new VideoView.MySizeChangeLinstener() {
			
			@Override
			public void onSizeChange() {
				setVideoScale(SCREEN_DEFAULT);
			}
		});
		
		sb_video_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onProgressChanged(SeekBar seekbar, int progress,
					boolean fromUser) {
				// Only drags by the user seek; the setProgress calls from myHandler arrive with
				// fromUser false, so the progress loop never seeks itself. Seeking is also skipped
				// when isOnline is set.
				if(fromUser) {
					if(!isOnline) {
						vv.seekTo(progress);
					}
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				// While the thumb is held, the pending hide message is dropped so the bar stays
				// up; onStopTrackingTouch posts it again with delay TIME.
				myHandler.removeMessages(HIDE_CONTROLER);
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIME);
			}
		});
		
		// Must run before any setVideoScale call, since scaling reads the static screen size
		// fields.
		getScreenSize();
		
		vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer arg0) {
				isFullScreen = false;
				// The duration in milliseconds becomes the seek bar maximum, so progress values
				// are positions in milliseconds and can be passed straight to seekTo.
				int i = vv.getDuration();
				Log.d("onCompletion", ""+i);
				sb_video_seekbar.setMax(i);
				// Milliseconds to mm:ss, with hours printed in front when non-zero, so 3725000 ms
				// is shown as "01:02:05".
				i /= 1000;
				int minute = i / 60;
				int hour = minute / 60;
				int second = i % 60;
				minute %= 60;
				totalTime = hour > 0 ? String.format("%02d:%02d:%02d", hour, minute, second)
						: String.format("%02d:%02d", minute, second);
				tv_video_time.setText("00:00/"+totalTime);
				pb_loading.setVisibility(View.GONE);
				rl_video_root.setVisibility(View.VISIBLE);
				// The control bar is shown, playback starts, and the first PROGRESS_CHANGED
				// message begins the 100 ms refresh loop.
				isControlShowing = true;
				vv.start();
				myHandler.sendEmptyMessage(PROGRESS_CHANGED);
			}
		});
		
		vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer arg0) {
				// Resets to the initial state: the press button returns so the video can be loaded
				// again and the control bar is hidden.
				vv.stopPlayback();
				isPlaying = false;
				ib_video_press.setVisibility(View.VISIBLE);
				rl_video_root.setVisibility(View.GONE);
				isControlShowing = false;
			}
		});
		initdata();
	}
	
	/** 
	 * 设置全屏和默认屏幕、半屏 
	 * @param flag 
	 */  
	private void setVideoScale(int flag) {  
		vv.getLayoutParams();  
		switch (flag) {  
		case SCREEN_FULL: 
			vv.setVideoScale(screenWidth, screenHeight); 
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  
			break;  
		case SCREEN_DEFAULT:  
			// 原始比例  
			int videoWidth = vv.getVideoWidth();
			int videoHeight = vv.getVideoHeight();  
			int mWidth = screenWidth;
			int mHeight = screenHeight; 
			// Fits the video inside the screen by its aspect ratio: on a 1080x1920 screen a
			// 1280x720 video gives 1280*1920 > 1080*720, so the height becomes 1080*720/1280 = 607
			// and the result is 1080x607. A taller video narrows the width instead, equal ratios
			// keep the full screen size, and unknown (zero) video dimensions also fill the screen.
			if (videoWidth > 0 && videoHeight > 0) {  
				if (videoWidth * mHeight > mWidth * videoHeight) {  
					mHeight = mWidth * videoHeight / videoWidth;  
				} else if (videoWidth * mHeight < mWidth * videoHeight) {  
					mWidth = mHeight * videoWidth / videoHeight;  
				}
			}
			vv.setVideoScale(mWidth, mHeight); 
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  
			break;  
		}  
	}   
	
	private void getScreenSize() {  
		Display display = getWindowManager().getDefaultDisplay();  
		screenHeight = display.getHeight();  
		screenWidth = display.getWidth();  
	}  
	
	/**
	 * 获取数据
	 */
	private void initdata() {
		// The request is sent only when the network check passes; the progress dialog it shows is
		// dismissed in handleMessage on message 113 or 114.
		if(Utils.checkNet(getBaseContext())) {
			MyDailogProgressBar.show(this);
			asyncTaskUtils.getInformationDetail(informationId);
		} else {
			MyToast.netToast(getBaseContext());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		switch (keyCoder) {
		case KeyEvent.KEYCODE_BACK:
			// Playback stops before the activity finishes with the slide-back animation; returning
			// true consumes the back key.
			vv.stopPlayback();
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			return true;
		}
		// Back is consumed; other keys get the default handling.
		return super.onKeyDown(keyCoder, event);
	}

	/**
	 * 30 and 31 report share success or failure, 113 carries the detail JSON string in obj, and
	 * 114 reports a failed fetch. It returns false for every message.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
		case 30:
			MyToast.toasts(getBaseContext(), R.string.share_success);
			break;
		case 31:
			MyToast.toasts(getBaseContext(), R.string.share_fail);
			break;
		case 113:
			String result = (String)msg.obj;
			MyDailogProgressBar.dismiss();
			refreshUI(result);
			break;
		case 114:
			MyDailogProgressBar.dismiss();
			MyToast.toasts(getBaseContext(), R.string.get_informationdetail_fail);
			break;
		}
		return false;
	}
	
	
	/**
	 * 更新资讯详情内容
	 * @param result
	 */
	private void refreshUI(String result) {
		try {
			// A null, empty or literal "false" result is ignored without any toast; only a parsed
			// status other than "0" or a thrown exception shows the failure toast.
			if(result != null && result.length() > 0 && !result.equals("false")) {
				JSONObject obj = Tool.getJsonObject(result);
				if(Tool.getString(obj, "status").equals("0")) {
					mainLayout.setVisibility(View.VISIBLE);
					titlename = Tool.getString(obj, "title");
					title.setText(titlename);
					data.setText(Tool.getString(obj, "submittime"));
					shopname.setText(Tool.getString(obj, "shopname"));
					
					shopName = Tool.getString(obj, "shopname"); 
					shopId = Tool.getString(obj, "shopid");
					kind = Tool.getString(obj, "kind");
					comments = Tool.getString(obj, "comments");
					username = Tool.getString(obj, "username");
					userid = Tool.getString(obj, "userid");
					
					String content = Tool.getString(obj, "content");
					// Both tag forms become [img], and every paragraph is indented by eight
					// spaces. For example, "Hi[img]u[/img]Bye\nEnd" becomes "
					// Hi[img]u[img]Bye\n        End" and splits into "        Hi", "u" and "Bye\n
					// End". Each piece that Utils.isUrl accepts becomes an image entry, and any
					// other piece becomes a text entry.
					String temp ="        " + content.replace("[/img]", "[img]");
					temp = temp.replace("\n", "{#&%}");
					temp = temp.replace("{#&%}", "\n        ");
					String[] str = temp.split("\\[img]");
					for(int i=0;i<str.length;i++) {
						Infors infors = new Infors();
						if(Utils.isUrl(str[i])) {
							infors.url = str[i];
							infors.content = "";
						} else {
							infors.content = str[i];
							infors.url = "";
						}
						liInfors.add(infors);
					}
					
					// Kind "0" marks a shop account, so the shop home entry is shown; the click
					// handler applies the same check before opening the shop.
					if(kind.equals("0")) {
						shophomerelativeLayout.setVisibility(View.VISIBLE);
					} else {
						shophomerelativeLayout.setVisibility(View.GONE);
					}
					
					comment_txt.setText("("+comments+")");
					
					mAdapter = new InformationDetailAdapter(this, liInfors);
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				} else {
					MyToast.toasts(getBaseContext(), R.string.get_informationdetail_fail);
				}
			}
		} catch(Exception e) {
			MyToast.toasts(getBaseContext(), R.string.get_informationdetail_fail);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.ib_video_press:
			// The URI is loaded only once per play; preparing it triggers onPrepared, which hides
			// the spinner and starts playback.
			if(!isPlaying) {
				vv.setVideoURI(Uri.parse(url));
				isPlaying = true;
				pb_loading.setVisibility(View.VISIBLE);
				ib_video_press.setVisibility(View.GONE);
			}
			break;
		
		case R.id.currency_title_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
			
		case R.id.information_detail_bottom_foot_sharebtn:
			// The share link is built from the article id, and the shared text is the title
			// followed directly by that link.
			String shareurl = "http://www.shop.example/SharePage/ShowArticle?articleid=" + informationId;
			ShareUtils.ShareInfo(InformationDetailActivity.this, titlename, titlename + shareurl, logourl, informationId, shareurl, titlename);
			break;
			
		case R.id.information_detail_shopname:
			// Opens the author's album; userid is only set after refreshUI succeeds.
			if(userid.length() > 0 && !userid.equals("")) {
				Intent intent_album = new Intent(InformationDetailActivity.this, AlbumActivity.class);
				intent_album.putExtra("USERID", userid);
				intent_album.putExtra("USERNAME", username);
				intent_album.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent_album);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
			
		case R.id.information_detail_shophome_linear:
			if(kind.equals("0")) {
				Intent intent = new Intent(InformationDetailActivity.this, TabHome.class);
				intent.putExtra("SHOPID", shopId);
				intent.putExtra("SHOPNAME", shopName);
				intent.putExtra("TAG", "SHOPHOME");
				// The shop id and name are also saved as temporary values in the shared
				// configuration before TabHome is opened in shop home mode.
				Configs.sharedConfigs().sharePreference.setTemporaryShopId(shopId);
				Configs.sharedConfigs().sharePreference.setTemporaryShopName(shopName);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
			
		case R.id.information_detail_aprraise_linear:
			Intent intent_comment = new Intent(InformationDetailActivity.this, InformatonAppraiseListActivity.class);
			intent_comment.putExtra("INFORMATIONID", informationId);
			intent_comment.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent_comment);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
			
		case R.id.ib_control_on_off:
			// Toggles between pause and resume while a video is loaded; the selected state of the
			// button and the visible press button mirror the paused state.
			if(isPlaying && !isPause) {
				isPause = true;
				vv.pause();
				ib_control_on_off.setSelected(true);
				ib_video_press.setVisibility(View.VISIBLE);
			} else if(isPlaying && isPause) {
				vv.start();
				isPause = false;
				ib_control_on_off.setSelected(false);
				ib_video_press.setVisibility(View.GONE);
			}
			break;
			
		case R.id.ib_video_fullscreem:
			// Passes the current position and the URL to the full-screen player under request code
			// 200, then pauses the embedded view so the two do not play at once.
			Intent intent = new Intent(this,VideoFullScream.class);
			int currentPosition = vv.getCurrentPosition();
			intent.putExtra("currentPosition", currentPosition);
			intent.putExtra("url", url);
			startActivityForResult(intent, 200);
			vv.pause();
			isFullScreen = isFullScreen ? false:true;
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to the UMeng SSO handler registered for that request code, so
		// share logins can finish.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// When the full-screen player returns normally, its reported position is sought in the
		// embedded view and the loading spinner is shown.
		if(requestCode == 200 && resultCode == RESULT_OK) {
			pb_loading.setVisibility(View.VISIBLE);
			int currentTime = data.getIntExtra("currentTime", 0);
			vv.seekTo(currentTime);
		}
	}
	
	@Override
	protected void onResume() {
		// Clears the background flag and reconnects the chat socket each time this activity comes
		// to the front.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
		Bgchat.ws.reconnect();
		super.onResume();
	}

	@Override
	protected void onUserLeaveHint() {
		// Marks the app as backgrounded and disconnects the chat socket when the user leaves by
		// the home key or a similar action.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
		Bgchat.ws.disconnect();
		super.onUserLeaveHint();
	}
	
	@Override
	protected void onDestroy() {
		// Stops the progress loop and any queued fetch or share messages so none run against views
		// of a destroyed activity.
		myHandler.removeMessages(PROGRESS_CHANGED);
		myHandler.removeMessages(HIDE_CONTROLER);
		ownHandler.removeCallbacksAndMessages(null);
		if(handler == ownHandler) {
			handler = new Handler();
		}
		if(vv.isPlaying()) {
			vv.stopPlayback();
		}
		super.onDestroy();
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so its messages run on the UI
	 * thread and may touch the views directly.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGED:
				int i = vv.getCurrentPosition();
				sb_video_seekbar.setProgress(i);
				
				if(isOnline) { 
					int j = vv.getBufferPercentage();
					// Buffered percentage is scaled to the millisecond range, so 40% of a 200000
					// ms video marks 80000 as buffered.
					sb_video_seekbar.setSecondaryProgress(j * sb_video_seekbar.getMax() / 100);
				} else {
					sb_video_seekbar.setSecondaryProgress(0);
				}
				
				i /= 1000;
				int minute = i / 60;
				int hour = minute / 60;
				int second = i % 60;
				minute %= 60;
				String time = hour > 0 ? String.format("%02d:%02d:%02d", hour, minute, second)
						: String.format("%02d:%02d", minute, second);
				tv_video_time.setText(time+"/"+totalTime);
				// Re-posts itself, so the loop runs until onDestroy removes the pending message.
				sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * Each ACTION_DOWN while a video is loaded flips the control bar between visible and
	 * invisible. Returning true consumes every event, so the view keeps receiving the rest of each
	 * gesture.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(isPlaying && !isControlShowing) {
				rl_video_root.setVisibility(View.VISIBLE);
				isControlShowing = true;
			} else if(isPlaying && isControlShowing) {
				rl_video_root.setVisibility(View.INVISIBLE);
				isControlShowing = false;
			}
			break;
		}
		return true;
	}

}
