/*
 * Shows the followed accounts in a pull-to-refresh list and opens a chat with the one tapped.
 * initdata first shows the list cached in shared preferences, then calls
 * asyncTaskUtils.concernFriend() when the network is up. handleMessage reacts to message codes on
 * the static handler; for code 440 it hands the reply string to refreshUI, which replaces or
 * extends liConcerns, updates the shared uid-to-name and uid-to-image maps and saves the list back
 * to preferences. liConcerns is the list the adapter holds, so changes show after
 * notifyDataSetChanged.
 */
package cn.prirotia.shen.commercial.affairs.conversation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.PutList;
import cn.prirotia.shen.commercial.affairs.mode.MyConcern;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.MyToast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyConcernActivity extends Activity implements Handler.Callback,AdapterView.OnItemClickListener,View.OnClickListener
{
	/**
	 * Static, so the page count and the pull direction are shared by every instance of this
	 * activity.
	 */
	private static int totalpage=1;
	/**
	 * Set to 0 by a pull from the top and to 1 by a pull from the bottom; handleMessage reads it
	 * to decide whether page goes back to 1.
	 */
	private static int PAGETAG=0;
	private Button back_btn,right_btn;
	public Context context;
	public TextView title,mTextView,concern_announcement;
	public ImageView mImageView;
	private PullToRefreshListView mPullRefreshListView;
	public MyConcernAdapter mAdapter;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private View view;
	/**
	 * Static and reassigned in onCreate, so it points at the most recently created instance.
	 */
	public static Handler handler;
	public static final int REFRESH = 10;
	public List<MyConcern> liConcerns=new ArrayList<MyConcern>();
	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();
	/**
	 * Current page, kept between 1 and totalpage; refreshUI clears the list only when it is 1.
	 */
	private int page = 1;
	public Bgchat bgchat=new Bgchat();
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_concern_main);		
		BaseApplication.getInstance().addActivity(this);
		handler = new Handler(this);
		init();
	}

	private String tag;
	private void init()
	{
		tag = "";
		view=findViewById(R.id.my_concern_title);
		back_btn = (Button) findViewById(R.id.currency_title_back);
		back_btn.setOnClickListener(this);
		right_btn = (Button) findViewById(R.id.currency_title_more);
		right_btn.setOnClickListener(this);
		try {
			// getExtras() is null when the activity starts without extras; the exception is
			// swallowed and tag stays "".
			tag = getIntent().getExtras().getString("TAG");
		} catch (Exception e) {
		}
		// Only TAG "PERSONALCENTER" shows the title bar and its right button; any other value
		// hides both.
		if ("PERSONALCENTER".equals(tag)) {
			view.setVisibility(View.VISIBLE);
			right_btn.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);	
			right_btn.setVisibility(View.GONE);
		}
		
    	title = (TextView) findViewById(R.id.currency_title_name);
    	title.setText(R.string.my_concern);
    	concern_announcement=(TextView)findViewById(R.id.concern_announcement);
    	mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.concern_pull_refresh_list);
    	mPullRefreshListView.setOnItemClickListener(this);
    	// Only pulling from the top of the list is enabled.
    	mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    	mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
    	{
			// Computed at each pull, so it shows the time of that refresh
			String label() {
				return DateUtils.formatDateTime(getApplicationContext(),System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) 
			{
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label());
				// Marks a full reload, so the 440 reply resets page to 1 and refreshUI replaces
				// the list instead of appending.
				PAGETAG=0;
				asyncTaskUtils.concernFriend();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) 
			{
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label());
				PAGETAG=1;
				if (Utils.checkNet(getBaseContext()))
				{
					// Example with totalpage 3: page goes 1, 2, 3, and a further pull keeps it at
					// 3 and sends REFRESH to the handler.
					if(page<totalpage)
					{
						page++;
					}
					else
					{
						page=totalpage;
						Message message = new Message();
						message.what = REFRESH;
						handler.sendMessage(message);
					}
				}
				else
				{
					MyToast.netToast(getBaseContext());
					Message message = new Message();
					message.what = REFRESH;
					handler.sendMessage(message);
				}
			}
		});
    	// The adapter holds a reference to liConcerns itself, so later changes to the list appear
    	// after notifyDataSetChanged.
    	mAdapter=new MyConcernAdapter(getBaseContext(), liConcerns);
		mPullRefreshListView.setAdapter(mAdapter);
		initdata();
	}
	
	private void initdata()
	{
		String fr=Configs.sharedConfigs().sharePreferenceUtil.getMyConcernList();
		List<MyConcern> lis=PutList.StringMyConcernList(fr);
		
		// fr is checked first, so lis.size() is reached only when a non-empty string was stored;
		// cached rows are shown before the network call so the screen is not blank while waiting.
		if (fr!=null&&fr.length()>0&&lis.size()>0) {		
			for(MyConcern mc:lis){
				Configs.sharedConfigs().mapUsername.put(mc.uid, mc.name);
				Configs.sharedConfigs().mapUserimg.put(mc.uid, mc.img);
				liConcerns.add(mc);
			}				
			// uid "1" always maps to the app's name; it is put after the cached entries, so it
			// replaces any stored name for that uid.
			Configs.sharedConfigs().mapUsername.put("1", getString(R.string.app_name));
			mAdapter=new MyConcernAdapter(getBaseContext(), liConcerns);
			mPullRefreshListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			if (Utils.checkNet(getBaseContext()))
			{
				asyncTaskUtils.concernFriend();
			}else{
				MyToast.netToast(getBaseContext());
			}
		}else if(Utils.checkNet(getBaseContext()))
		{
			asyncTaskUtils.concernFriend();
		}
		else
		{
			MyToast.netToast(getBaseContext());
		}
		
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) 
		{
			case 50:
				// Code 50 ends the pull animation and requests the list again, or shows a toast
				// when offline.
				mPullRefreshListView.onRefreshComplete();
				if (Utils.checkNet(getBaseContext()))
				{
					asyncTaskUtils.concernFriend();
				}
				else
				{
					MyToast.netToast(getBaseContext());
				}
				break;
			case 55:
				// Each array item adds a row with nickname and uid but no image; a
				// NullPointerException while parsing stops the loop, and the rows already added
				// stay.
				String receive = (String) msg.obj;
				try {
					JSONArray arr = Tool.getJsonArray(receive);
					for (int i = 0; i < arr.length(); i++) {
						MyConcern myConcern = new MyConcern();
						JSONObject obj = Tool.getJSONObjectFromArray(arr, i);
						myConcern.name = Tool.getString(obj, "nickname");
						myConcern.uid = Tool.getString(obj, "uid");
						liConcerns.add(myConcern);
						
					}
				} catch (NullPointerException e) {

				}
				mAdapter.notifyDataSetChanged();
				// falls through
			case 404:
				mAdapter.notifyDataSetChanged();
				break;
			case 402:
				// One timestamp for the whole batch; it makes this call's image URLs differ from
				// those of earlier calls.
				String time_current = String.valueOf(System.currentTimeMillis());
				JSONArray arr = Tool.getJsonArray(Tool.getJsonObject((String) msg.obj),"uidlist");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj =Tool.getJSONObjectFromArray(arr, i);
					String id = obj.toString();					
					String imgURL = "http://push.avatar-host.example/avatar?uid="
							+ id
							+ "&appid=" + Configs.sharedConfigs().appid + "&time="
							+ time_current;
					// Loads into mAdapter.holder.img, the image view of whichever row the adapter
					// bound last, so every avatar in this loop targets that same view.
					imageLoader.displayImage(imgURL,mAdapter.holder.img, Configs.options);
				}
				mAdapter.notifyDataSetChanged();
				break;
			case 440:
				mPullRefreshListView.onRefreshComplete();
				String str=(String) msg.obj;
				// After a pull from the top, page returns to 1 and refreshUI clears the list
				// before adding; after a pull from the bottom, page keeps its value.
				if(PAGETAG==0)
				{
					page = 1;
				}
				refreshUI(str);
				break;
			case 441:
				// Code 441 ends the pull animation and shows a failure toast, then falls into
				// default.
				mPullRefreshListView.onRefreshComplete();
				MyToast.toasts(getBaseContext(), R.string.getallfriend_fail);
			default:
				break;
		}
		// Returning false lets the Handler's own handleMessage run as well, which does nothing for
		// a plain Handler.
		return false;
	}
	private void refreshUI(String str)
	{
		try 
		{
			// A null, empty or "false" reply counts as failure, and so does any exception while
			// parsing, which the catch turns into the same toast.
			if(str!=null&&str.length()>0&&!str.equals("false"))
			{
				JSONObject obj=Tool.getJsonObject(str);
				String status=Tool.getString(obj, "status");
				// Status "0" is success, "1" sends the user to LoginActivity with TAG "MYCONCERN",
				// "500" shows a timeout toast, and any other status does nothing.
				if(status.equals("0"))
				{
					if(page == 1)
					{
						// Page 1 replaces the list and later pages append; for example, 20 rows
						// from page 1 and 20 from page 2 give 40.
						liConcerns.clear();
					}
					JSONArray arr=Tool.getJsonArray(obj,"list");
					for(int i=0;i<arr.length();i++){
						MyConcern myConcern=new MyConcern();
						JSONObject object=Tool.getJSONObjectFromArray(arr, i);
						myConcern.img= Tool.getString(object, "logo");
						myConcern.name=Tool.getString(object, "name");
						myConcern.uid=Tool.getString(object, "uid");
						liConcerns.add(myConcern);
						Configs.sharedConfigs().mapUsername.put(myConcern.uid, myConcern.name);
						Configs.sharedConfigs().mapUserimg.put(myConcern.uid,myConcern.img);
					}
					// The whole list is saved, not only this page, so initdata shows all of it
					// next time.
					Configs.sharedConfigs().sharePreferenceUtil.setMyConcernList(PutList.myConcernListString(liConcerns));
					Configs.sharedConfigs().mapUsername.put("1", getString(R.string.app_name));
					mAdapter=new MyConcernAdapter(getBaseContext(), liConcerns);
					mPullRefreshListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}
				else if(status.equals("1"))
				{
					MyToast.toasts(getBaseContext(), R.string.login_first);
					Intent  intent=new Intent(MyConcernActivity.this,LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			 		intent.putExtra("TAG", "MYCONCERN");
			 		startActivity(intent);
			 		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
				else if(status.equals("500"))
				{
					MyToast.toasts(getBaseContext(), R.string.network_connection_timed_out);
				}
			}
			else
			{
				MyToast.toasts(getBaseContext(), R.string.getallfriend_fail);
			}
		} catch (Exception e) 
		{
			MyToast.toasts(getBaseContext(), R.string.getallfriend_fail);
		}
	}
	/**
	 * Builds uid and appid pairs from its first argument; onPostExecute shows the announcement
	 * only when the result is the empty JSON array "[]".
	 */
	class loadwatchinfo extends AsyncTask<String, Integer, String>{
		String uid;
		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("uid",params[0]));
            nameValuePairs.add(new BasicNameValuePair("appid",Configs.sharedConfigs().appid));
			return null;
         }
		@Override
		protected void onPostExecute(String result) {
			if(result.equals("[]")){
				concern_announcement.setVisibility(View.VISIBLE);
			}else{
				concern_announcement.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Row positions run one higher than liConcerns indexes, so position 1 opens liConcerns[0].
		MyConcern myConcern=liConcerns.get(position-1);
		Intent intent=new Intent(MyConcernActivity.this,ChatActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtra("UID", myConcern.uid);
		intent.putExtra("NAME", myConcern.name);
		intent.putExtra("IMG", myConcern.img);
		startActivity(intent);

	} 
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.currency_title_back:
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);				
				break;
			// The right title button, visible only when opened from the personal centre, opens
			// MyFriendActivity.
			case R.id.currency_title_more:
				Intent intent=new Intent(MyConcernActivity.this,MyFriendActivity.class);
	 			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
	 			startActivity(intent);
	 			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;	
		}		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:    
				finish(); 
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);	    
			return true;			
		}
		// Back is consumed above; other keys go to the default Activity handling.
		return super.onKeyDown(keyCode, event);
	}
	

	  @Override  
	  protected void onResume() {  
		  // Marks the app as foreground and reconnects the shared Bgchat socket whenever this
		  // screen comes back.
		  Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
		  Bgchat.ws.reconnect();
		  
	      super.onResume();  
	  
	}  
	  
	  @Override  
	  protected void onUserLeaveHint() {  
		  // When the user leaves by choice, the app is marked as background and the socket is
		  // closed.
		  Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
		  Bgchat.ws.disconnect();
		  super.onUserLeaveHint();
	  
	}      
	
	
}
