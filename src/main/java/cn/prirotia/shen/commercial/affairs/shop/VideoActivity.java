/*
 * Builds a video list screen for the SHOPID extra and requests its videos. onStart, which follows
 * every onCreate, then opens the shop video web page in WebViewActivity and finishes this
 * activity. A reply posted to the static handler as 129 carries JSON that refreshUI turns into
 * Video items in listVideos; 130 shows a failure toast. onDestroy drops queued messages and nulls
 * the handler.
 */
package cn.prirotia.shen.commercial.affairs.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.mode.Video;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.MyDailogProgressBar;
import cn.prirotia.shen.commercial.affairs.util.MyToast;

import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoActivity extends Activity implements Handler.Callback,View.OnClickListener {
	/*标题栏控件*/
	private Button back_btn;
	private TextView title_txt;
	private View view;
	private int width;
	//=============================
	private String shopName;
	private String shopId;
	private ListView mListView;
	private VideoAdapter mAdapter;
	private List<Video> listVideos = new ArrayList<Video>();
	//==============================
	
	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_main);
		BaseApplication.getInstance().addActivity(this);
		// The handler is assigned before init because init starts the request whose reply is
		// posted to it.
		handler=new Handler(this);
		init();
	}
	/**
	 * Runs after every onCreate, so each launch ends in WebViewActivity. The page URL uses the
	 * token and temporary shop id from the whjp_message preferences, not the SHOPID extra, and
	 * finish() is called before super.onStart().
	 */
	@Override
	protected void onStart() {
		// 视频列表改为网页显示，直接跳转并关闭当前页
		SharePreferenceUtil sp = new SharePreferenceUtil(getBaseContext(),"whjp_message");
		String Url = "http://api.shop.example/ClientUser/mweb/ShopVideo.php?token=" + sp.getLoginToken()
				+ "&shopid=" + sp.getTemporaryShopId();
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("Url", Url);
		startActivity(intent);
		this.finish();
		super.onStart();
	}
	
	private void init(){
		width = Utils.getScreenWidth(getBaseContext());
		view=findViewById(R.id.video_title_bar);
		// Title bar height is width*3/20, which is 162 for a width of 1080.
		LinearLayout.LayoutParams layout_params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width*3/20);
		view.setLayoutParams(layout_params);
		
		MyDailogProgressBar.show(this);
		// With no extras, getExtras() returns null and the exception is swallowed, so shopId and
		// shopName stay null.
		try {
			Bundle bundle=getIntent().getExtras();
			shopId=bundle.getString("SHOPID");
			shopName=bundle.getString("SHOPNAME");
		} catch (Exception e) {
			
		}
		
		back_btn=(Button) findViewById(R.id.currency_title_back);
		back_btn.setOnClickListener(this);
		title_txt=(TextView) findViewById(R.id.currency_title_name);
		title_txt.setText(R.string.video_play);
		
		mListView=(ListView) findViewById(R.id.video_listview);
		// The adapter is bound to the same listVideos instance that refreshUI later appends to.
		mAdapter=new VideoAdapter(this, listVideos);
		mListView.setAdapter(mAdapter);
		initdata();
	}
	
	/**
	 * Offline, the dialog shown in init is dismissed here, because no 129 or 130 reply will come
	 * to dismiss it.
	 */
	private void initdata(){
		if (Utils.checkNet(getBaseContext())) {
			
			asyncTaskUtils.getVideoList(shopId);
			
		}else {
			MyDailogProgressBar.dismiss();
			MyToast.netToast(getBaseContext());
		}
	}
	
	/**
	 * Static and shared by all instances; onCreate rebinds it and onDestroy clears it.
	 */
	public static Handler handler;
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		/*获取视频列表*/
		case 129:
			MyDailogProgressBar.dismiss();
			refreshUI((String) msg.obj);
			break;
		/*获取视频列表失败*/
		case 130:
			MyDailogProgressBar.dismiss();
			MyToast.toasts(getBaseContext(),R.string.video_fail);
			break;
		default:
			break;
		}
		// Returning false also lets the Handler's own handleMessage run, and for a plain Handler
		// that does nothing.
		return false;
	}
	
	/**
	 * Status "0" fills the list, "4" and "10" show their own toasts, and any other status shows
	 * nothing. A parse or binding exception shows the same toast as message 130.
	 */
	private void refreshUI(String result){
		try {
			JSONObject obj=Tool.getJsonObject(result);
			String status=Tool.getString(obj, "status");
			if (status.equals("0")) {
				JSONArray arr=Tool.getJsonArray(obj, "video");
				for (int i = 0; i < arr.length(); i++) {
					Video video=new Video();
					JSONObject object=Tool.getJSONObjectFromArray(arr, i);
					
					video.setVideoUrl(Tool.getString(object, "videourl"));
					video.setImageUrl(Tool.getString(object, "image"));
					video.setDescription(Tool.getString(object, "description"));
					
					// Items are appended without clearing the list first, so a second response
					// adds to the videos already shown.
					listVideos.add(video);
				}
				if (listVideos.size()>0) {
					// A new adapter is built over the same list, so the notify call after it only
					// repeats the refresh that setAdapter already triggers.
					mAdapter=new VideoAdapter(this, listVideos);
					mListView.setAdapter(mAdapter);
					
					mAdapter.notifyDataSetChanged();
				}else {
					// An empty video array with status "0" is reported as no videos, not as a
					// failure.
					MyToast.toasts(getBaseContext(), R.string.video_isnull);
				}
				
			}else if (status.equals("4")) {
				MyToast.toasts(getBaseContext(), R.string.shop_isnull);
			}else if (status.equals("10")) {
				MyToast.toasts(getBaseContext(), R.string.parms_exception);
			}
		} catch (Exception e) {
			MyToast.toasts(getBaseContext(), R.string.video_fail);
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is reported as handled, but only back does anything: it finishes with the
		// reverse slide.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		default:
			break;
		}
		return true;
	}
	
	@Override
	protected void onResume() {
		// Clears the background flag and reconnects the Bgchat socket on each return to the
		// foreground; onUserLeaveHint reverses both.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
		Bgchat.ws.reconnect();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// Removing all queued messages before nulling the static field means nothing left in the
		// queue reaches this finished instance.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		super.onDestroy();
	}
	@Override
	protected void onUserLeaveHint() {
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
		Bgchat.ws.disconnect();
		super.onUserLeaveHint();
	}
	/**
	 * Only the title bar's back button is wired here, and it closes the screen with the same
	 * animation as the back key.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.currency_title_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}
	
}
