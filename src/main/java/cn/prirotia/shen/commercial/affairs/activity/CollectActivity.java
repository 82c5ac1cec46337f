/*
 * Shows the user's collected commodities in a pull-up-to-load list and opens a commodity's detail
 * screen on tap. onCreate puts this instance's Handler in the static handler field, and init wires
 * the list and starts the page-1 request through AsyncTaskUtils. handleMessage then reacts to the
 * messages: case 339 parses the JSON list into Commodity rows, 336 reloads page 1 after a
 * cancel-collect reply, and the others show a failure or end the refresh animation. PAGETAG, page
 * and totalpage together decide whether a list reply replaces the rows or appends to them.
 */
package cn.prirotia.shen.commercial.affairs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.adapter.CollectAdapter;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.Commodity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.MyDailogProgressBar;
import cn.prirotia.shen.commercial.affairs.util.MyToast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectActivity extends Activity implements Handler.Callback,AdapterView.OnItemClickListener,View.OnClickListener {
	
	/**
	 * REFRESH is posted to this activity's own handler when a pull sends no request, only so that
	 * the pull animation ends.
	 */
	public static final int REFRESH 									= 0X0a;
	
	/**
	 * totalpage is taken from the last list reply and caps paging; PAGETAG is 0 for a page-1 load
	 * and 1 after a pull-up. Both are static, so a new instance starts with the values the
	 * previous one left.
	 */
	private static int totalpage 										= 1;
	private static int PAGETAG											= 0;
	
	private Button back_btn;
	
	private TextView title_txt;
	
	private PullToRefreshListView mPullRefreshListView;
	
	private List<Commodity> liCommodities 								= new ArrayList<Commodity>();
	
	private CollectAdapter mAdapter;
	
	/**
	 * Static and reassigned in onCreate, so posts to it reach the most recently created instance.
	 */
	public static Handler handler;
	
	private AsyncTaskUtils asyncTaskUtils 								= new AsyncTaskUtils();
	
	/**
	 * page is the last page requested; it grows only on pull-up and returns to 1 when a list reply
	 * arrives with PAGETAG 0.
	 */
	private int page 													= 1;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collect_main);
        BaseApplication.getInstance().addActivity(this);
        // Assigned before init, because init already starts the first list request.
        handler = new Handler(this);
        init();
    }
	
	private void init(){
		back_btn = (Button) findViewById(R.id.currency_title_back);
		back_btn.setOnClickListener(this);
		title_txt = (TextView) findViewById(R.id.currency_title_name);
		title_txt.setText(R.string.personal_my_collect);
		
		mPullRefreshListView 											= (PullToRefreshListView) findViewById(R.id.collect_listview);
		mPullRefreshListView.setOnItemClickListener(this);
		// Only pull-up is enabled, so page 1 is reloaded by initdata and after a cancel rather
		// than by pulling down.
		mPullRefreshListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			// This is evaluated at each pull, so the label shows the time of that pull.
			private String label(){
				return DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			}
			
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            	refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label());
	        	// Resetting PAGETAG makes the 339 reply set page back to 1 and clear the list
	        	// before adding rows.
	        	PAGETAG								 					= 0;
	        	asyncTaskUtils.collectCommodityList("1");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            	refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label());
	        	PAGETAG								 					= 1;
            	if(Utils.checkNet(getBaseContext())){
            		// Worked example: with page 2 and totalpage 3, page becomes 3 and "3" is
            		// requested; on the next pull 3 < 3 fails, so no request is sent and REFRESH
            		// only stops the animation.
            		if(page < totalpage){
	        			page 					 						+= 1;
	        			asyncTaskUtils.collectCommodityList(String.valueOf(page));
	        		} else {
	        			page 											= totalpage;
	        			Message msg 									= new Message();
	    				msg.what 										= REFRESH;
	    				handler.sendMessage(msg);
	        		}
            	} else {
            		MyToast.netToast(getBaseContext());
            		// REFRESH is still posted offline, because the list stays in its refreshing
            		// state until onRefreshComplete runs.
            		Message msg 										= new Message();
    				msg.what 											= REFRESH;
    				handler.sendMessage(msg);
            	}
            }
        });
		// The adapter wraps liCommodities itself, so clearing or adding to the list followed by
		// notifyDataSetChanged updates the rows.
		mAdapter 														= new CollectAdapter(this,liCommodities);
		mPullRefreshListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		initdata();
	}
	
	/**
	 * The progress dialog shown here is dismissed in cases 339 and 338; without a network
	 * connection nothing is requested and the list stays empty.
	 */
	private void initdata(){
		if(Utils.checkNet(getBaseContext())){
			MyDailogProgressBar.show(this);
			asyncTaskUtils.collectCommodityList("1");
		}else{
			MyToast.netToast(getBaseContext());
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// msg.obj is the response text; null, an empty string or "false" counts as failure and
		// shows collectlist_fail.
		case 339:
			MyDailogProgressBar.dismiss();
			// PAGETAG 0 marks a page-1 reply (first load, pull-down or cancel reload), so page is
			// forced to 1 and the rows are cleared below.
			if(PAGETAG == 0){
				page												= 1;
			}
			try {
				if(page == 1){
					liCommodities.clear();
					mAdapter.notifyDataSetChanged();
				}
				String result_collect 									=  (String) msg.obj;
				if(result_collect != null && result_collect.length()>0 && !result_collect.equals("false")){
					JSONObject jsonObject 								= Tool.getJsonObject(result_collect);
					String status 										= Tool.getString(jsonObject, "status");
					String totalpages 									= Tool.getString(jsonObject, "totalpage");
					// parseInt throws on a missing or non-numeric totalpage; the catch then shows
					// the failure toast, and a page-1 list already cleared stays empty.
					totalpage = Integer.parseInt(totalpages);
					// Status "0" carries rows and "1" opens LoginActivity; any other status adds
					// nothing and shows no message.
					if(status.equals("0")){
						JSONArray collectarrays 						= Tool.getJsonArray(jsonObject, "list");
						if(collectarrays.length() == 0){
							// null_txt becomes the empty view, which the list shows only while the
							// adapter has no rows.
							mPullRefreshListView.setEmptyView(findViewById(R.id.null_txt));
						}
						for(int i=0;i<collectarrays.length();i++){
							Commodity mCommodity 						= new Commodity(); 
							JSONObject collectarray 					= Tool.getJSONObjectFromArray(collectarrays, i);
							mCommodity.setCollectCount(Tool.getString(collectarray, "collectcount"));
							mCommodity.setCommodityId(Tool.getString(collectarray, "id"));
							mCommodity.setCommodityImgUrl(Tool.getString(collectarray, "image"));
							mCommodity.setCommodityName(Tool.getString(collectarray, "goodsname"));
							mCommodity.setCommodityNowPrice(Tool.getString(collectarray, "nowprice"));
							mCommodity.setShopname(Tool.getString(collectarray, "shopname"));
							mCommodity.setShopid(Tool.getString(collectarray, "shopid"));
							mCommodity.setInventory(Tool.getString(collectarray, "inventory"));
							liCommodities.add(mCommodity);
						}
						// For page 1 a fresh CollectAdapter is attached, which also puts the list
						// back at the top; later pages only append to the same list and notify.
						if(page == 1){
							mAdapter 									= new CollectAdapter(this,liCommodities);
							mPullRefreshListView.setAdapter(mAdapter);
						}
						mAdapter.notifyDataSetChanged();
					} else if(status.equals("1")){
						MyToast.toasts(getBaseContext(), R.string.login_first);
						Intent mloginIntent 							= new Intent(this,LoginActivity.class);
						mloginIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						startActivity(mloginIntent);
						this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				} else {
					MyToast.toasts(getBaseContext(), R.string.collectlist_fail);
				}
			} catch (Exception e) {
				MyToast.toasts(getBaseContext(), R.string.collectlist_fail);
			}
			// Runs after success and after a caught parse failure alike, so the pull animation
			// always ends for a list reply.
			mPullRefreshListView.onRefreshComplete();
			break;
		case 338:
			MyDailogProgressBar.dismiss();
			MyToast.toasts(getBaseContext(), R.string.collectlist_fail);
			mPullRefreshListView.onRefreshComplete();
			break;
		// On status "0" the list is reloaded from page 1 with PAGETAG 0, so the next 339 reply
		// replaces the rows and the cancelled item disappears.
		case 336:
			try {
				String result_canclecollect 							= (String) msg.obj;
				JSONObject jsonObject 									= Tool.getJsonObject(result_canclecollect);
				String status 											= Tool.getString(jsonObject, "status");
				if(status.equals("0")){
					PAGETAG 											= 0;
					asyncTaskUtils.collectCommodityList("1");
					MyToast.toasts(getBaseContext(), R.string.cancle_collect_commodity);
				} else {
					MyToast.toasts(getBaseContext(), R.string.cancle_collect_commodity_fail);
				}
			} catch (Exception e) {
				MyToast.toasts(getBaseContext(), R.string.cancle_collect_commodity_fail);
			}
			break;
		case 337:
			MyToast.toasts(getBaseContext(), R.string.cancle_collect_commodity_fail);
			break;
		case CollectActivity.REFRESH:
			mPullRefreshListView.onRefreshComplete();
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well; this Handler was built
		// with only this callback, so nothing else happens.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Click positions run one ahead of list indexes, so position 1 opens liCommodities.get(0).
		Commodity mCommodity 			= liCommodities.get(position - 1);
        Intent intent 					= new Intent(this,CommodityDetailActivity.class);
        intent.putExtra("COMMODITYID", 	mCommodity.getCommodityId());
        intent.putExtra("SHOPID", 		mCommodity.getShopid());
        intent.putExtra("SHOPNAME", 	mCommodity.getShopname());
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // Besides the extras, the shop id and name are stored as the temporary shop in shared
        // preferences.
        Configs.sharedConfigs().sharePreference.setTemporaryShopId(mCommodity.getShopid());
        Configs.sharedConfigs().sharePreference.setTemporaryShopName(mCommodity.getShopname());
        startActivity(intent);
        this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        	this.finish();
        	this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            break;
        default:
            break;
        }
        // This returns true for the back key; other keys reach default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
	
	@Override
	protected void onResume() {
		// Pairs with onUserLeaveHint: leaving marks the app as in the background and disconnects
		// Bgchat.ws, and returning clears the flag and reconnects.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.currency_title_back:
			this.finish();
        	this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}
}
