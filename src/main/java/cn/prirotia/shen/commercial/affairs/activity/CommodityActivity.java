/*
 * Lists the commodities of the shop held as the temporary shop id, with pull-down reload, pull-up
 * paging, three sort orders and two row layouts, and opens GoodsActivity on tap. onCreate puts
 * ownHandler in the static handler field, and init sets up both adapters and starts page 1 of the
 * default list. handleMessage receives list replies (126, 127, 128), layout switches (56, 57) and
 * sort switches (58, 59, 60). LOADINGTAG picks which of the three AsyncTaskUtils requests the
 * pulls repeat, and PAGETAG with page decides in refreshUI whether a reply replaces or extends
 * listCommodities. onDestroy detaches this instance from the static handler.
 */
package cn.prirotia.shen.commercial.affairs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.adapter.CommodityAdapter;
import cn.prirotia.shen.commercial.affairs.adapter.CommodityBigAdapter;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.mode.Commodity;
import cn.prirotia.shen.commercial.affairs.ui.activity.GoodsActivity;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.LogUtils;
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

public class CommodityActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,Handler.Callback {
	
	public static final int REFRESH 											= 0X0a;
	
	private ImageView commodity_main_title_back;
	private TextView commodity_main_title_postdes;
	
	/**
	 * Made visible only after a list reply with status "0".
	 */
	private LinearLayout commodityLayout;
	
	private PullToRefreshListView mPullRefreshListView;
	
	private List<Commodity> listCommodities 									= new ArrayList<Commodity>();
	
	/**
	 * Opened on the "whjp_message" preferences; its temporary shop id is the shop for every list
	 * request, and the sort and big-picture choices are written back to it.
	 */
	private SharePreferenceUtil sharePreference;
	
	/**
	 * Both adapters wrap the same listCommodities, so either can be attached without copying rows.
	 */
	private CommodityAdapter mAdapter;
	private CommodityBigAdapter mBigAdapter;
	
	public static Handler handler;
	
	private AsyncTaskUtils asyncTaskUtils 										= new AsyncTaskUtils();
	
	private int page 															= 1;
	
	/**
	 * These are static, so totalpage and PAGETAG keep their values from an earlier instance.
	 * initdata resets LOADINGTAG and always starts with getCommodityList.
	 */
	private static int totalpage 												= 1;
	private static int PAGETAG													= 0;//0 下拉  1 上拉
	/**
	 * LOADINGTAG decides which request both pull directions repeat: 0 is getCommodityList, 1 is by
	 * sale count and 2 is by visits. Messages 58, 59 and 60 change it, and initdata resets it to 0.
	 */
	private static int LOADINGTAG												= 0;//0 sort  1 销量 2 人气
	
	/**
	 * Read from the starting intent and only forwarded to GoodsActivity on item clicks.
	 */
	private boolean gatherOrder;
	
	/**
	 * Starts false for each new instance, so page-1 replies use CommodityAdapter until message 56
	 * sets it.
	 */
	private boolean isBigPic;
	
	/**
	 * Keeps this instance's Handler so onDestroy can tell whether the static handler still points
	 * at it.
	 */
	private Handler ownHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commodity_main);
		BaseApplication.getInstance().addActivity(this);
		ownHandler								= new Handler(this);
		handler  								= ownHandler;
		commodityLayout 						= (LinearLayout) findViewById(R.id.commodity_main_linear);
		init();
		// Read after init has already sent the first request; that is harmless because gatherOrder
		// is only used on item clicks.
		gatherOrder =  getIntent().getBooleanExtra("gatherorder", false);
	}
	
	private void init(){
		commodity_main_title_back 				= (ImageView) findViewById(R.id.commodity_main_title_back);
		commodity_main_title_back.setOnClickListener(this);
		
		sharePreference							= new SharePreferenceUtil(getBaseContext(), "whjp_message");
		
		mPullRefreshListView 					= (PullToRefreshListView) findViewById(R.id.commodity_listview);
		commodity_main_title_postdes			= (TextView) findViewById(R.id.commodity_main_title_postdes);
		mPullRefreshListView.setOnItemClickListener(this);
		mPullRefreshListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			// This is evaluated at each pull, so the label shows when that pull happened.
			private String label(){
				return DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			}
			
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            	refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label());
	        	PAGETAG					= 0;
	        	// Pull-down repeats the request of the current sort, always for page 1.
	        	if(LOADINGTAG == 0){
	        		asyncTaskUtils.getCommodityList(sharePreference.getTemporaryShopId(), "1");
	        	} else if(LOADINGTAG == 1){
	        		asyncTaskUtils.getCommodityListBySaleCount(sharePreference.getTemporaryShopId(), "1");
	        	} else if(LOADINGTAG == 2){
	        		asyncTaskUtils.getCommodityListbyVisits(sharePreference.getTemporaryShopId(), "1");
	        	}
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            	refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label());
	        	PAGETAG				= 1;
            	if(Utils.checkNet(getBaseContext())){
            		// Worked example: with page 2 and totalpage 3, page becomes 3 and "3" is
            		// requested with the current sort; at page 3 nothing is sent and REFRESH only
            		// ends the animation.
            		if(page < totalpage){
	        			page 		+= 1;
	        			if(LOADINGTAG == 0){
	    	        		asyncTaskUtils.getCommodityList(sharePreference.getTemporaryShopId(), String.valueOf(page));
	    	        	} else if(LOADINGTAG == 1){
	    	        		asyncTaskUtils.getCommodityListBySaleCount(sharePreference.getTemporaryShopId(), String.valueOf(page));
	    	        	} else if(LOADINGTAG == 2){
	    	        		asyncTaskUtils.getCommodityListbyVisits(sharePreference.getTemporaryShopId(), String.valueOf(page));
	    	        	}
	        		} else {
	        			page 	= totalpage;
	        			Message msg 	= new Message();
	    				msg.what 		= REFRESH;
	    				handler.sendMessage(msg);
	        		}
            	} else {
            		MyToast.netToast(getBaseContext());
            		Message msg 		= new Message();
    				msg.what 			= REFRESH;
    				handler.sendMessage(msg);
            	}
            }
        });
		// The big-picture adapter is created and then replaced by CommodityAdapter, so the list
		// starts in the small layout while mBigAdapter already exists for the append branch of
		// refreshUI, which notifies both.
		mBigAdapter 		= new CommodityBigAdapter(this,listCommodities);
		mPullRefreshListView.setAdapter(mBigAdapter);
		mBigAdapter.notifyDataSetChanged();
		mAdapter 			= new CommodityAdapter(this,listCommodities);
		mPullRefreshListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		initdata();
	}
	
	private void initdata(){
		LOADINGTAG = 0;
		if(Utils.checkNet(getBaseContext())){
			MyDailogProgressBar.showDialog(this, getString(R.string.loading));
			LogUtils.e("sharePreference.getTemporaryShopId()"+sharePreference.getTemporaryShopId());
			asyncTaskUtils.getCommodityList(sharePreference.getTemporaryShopId(), "1");
		}else{
			MyToast.netToast(getBaseContext());
		}
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        	this.finish();
            break;
        default:
            break;
        }
        // This returns true for the back key; other keys reach default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commodity_main_title_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Click positions run one ahead of list indexes, so position 1 opens
		// listCommodities.get(0).
		Commodity mCommodity 				= listCommodities.get(position - 1);
        Intent intent 						= new Intent(this,GoodsActivity.class);
        intent.putExtra("goodsid", mCommodity.getCommodityId());
        intent.putExtra("gatherorder", gatherOrder);
        startActivity(intent);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 126:
			MyDailogProgressBar.dismiss();
			String result_commodity_list 		= (String) msg.obj;
			// PAGETAG 0 marks a page-1 request (first load, pull-down or sort change), so page
			// returns to 1 and refreshUI clears the rows first.
			if(PAGETAG == 0){
				page							= 1;
			}
			refreshUI(result_commodity_list);
			break;
		case 127:
			mPullRefreshListView.onRefreshComplete();
			// A failed pull-up steps page back so the next pull asks again: page 3 failing returns
			// page to 2, and the next pull requests "3".
			if(PAGETAG == 1 && page > 1){
				page -= 1;
			}
			MyDailogProgressBar.dismiss();
			MyToast.toasts(getBaseContext(), R.string.get_commodity_fail);
			break;
		case CommodityActivity.REFRESH:
			mPullRefreshListView.onRefreshComplete();
			break;
		case 128:
			MyDailogProgressBar.dismiss();
			mPullRefreshListView.onRefreshComplete();
			break;
		case 56:
			// Builds a new big-picture adapter over the same list; the stored preference and
			// isBigPic make later page-1 replies keep this layout.
			mBigAdapter = new CommodityBigAdapter(this, listCommodities);
			mPullRefreshListView.setAdapter(mBigAdapter);
			mAdapter.notifyDataSetChanged();
			sharePreference.setCommodityIsBigPic(true);
			isBigPic = true;
			break;
		case 57:
			mAdapter = new CommodityAdapter(this, listCommodities);
			mPullRefreshListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			sharePreference.setCommodityIsBigPic(false);
			isBigPic = false;
			break;
		case 58:
			// setCommoditySort receives 1 for the default order here, 2 for sale count and 0 for
			// visits, so the stored value differs from LOADINGTAG.
			LOADINGTAG											= 0;
			sharePreference.setCommoditySort(1);
			// The sort messages request page 1 as a pull-down does, so the reply replaces the list.
			PAGETAG												= 0;
			MyDailogProgressBar.showDialog(this, getString(R.string.loading));
    		asyncTaskUtils.getCommodityList(sharePreference.getTemporaryShopId(),"1");
			break;
		case 60:
			LOADINGTAG											= 2;
			sharePreference.setCommoditySort(0);
			PAGETAG												= 0;
			MyDailogProgressBar.showDialog(this, getString(R.string.loading));
			asyncTaskUtils.getCommodityListbyVisits(sharePreference.getTemporaryShopId(),"1");
			break;
		case 59:
			LOADINGTAG											= 1;
			sharePreference.setCommoditySort(2);
			PAGETAG												= 0;
			MyDailogProgressBar.showDialog(this, getString(R.string.loading));
			asyncTaskUtils.getCommodityListBySaleCount(sharePreference.getTemporaryShopId(),"1");
			break;
		default:
			break;
		}
		return false;
	}
	
	private void refreshUI(String result){
		try {
			// The animation ends before parsing, so it also ends when the reply is empty, "false"
			// or unparseable.
			mPullRefreshListView.onRefreshComplete();
			if(result != null && result.length()>0 && !result.equals("false")){
				JSONObject object 							= Tool.getJsonObject(result);
				String status 								= Tool.getString(object, "status");
				String postdes 								= Tool.getString(object, "postdes");
				// postdes is shown for every parsed reply, before the status is checked.
				commodity_main_title_postdes.setText(postdes);
				if(status.equals("0")){
					String total 							= Tool.getString(object, "totalpage");
					// Parsed before the list is cleared, so a missing or non-numeric totalpage
					// leaves the old rows in place and shows get_commodity_fail.
					totalpage				 				= Integer.parseInt(total);
					commodityLayout.setVisibility(View.VISIBLE);
					String count 							= Tool.getString(object, "count");
					String pagecount 						= Tool.getString(object, "pagecount");
					String nowpage 							= Tool.getString(object, "nowpage");
					// Page 1 replaces the rows; later pages are appended.
					if(page == 1){
						listCommodities.clear();
					}
					JSONArray arr 							= Tool.getJsonArray(object, "list");
					if(arr.length() == 0){
						mPullRefreshListView.setEmptyView(findViewById(R.id.null_txt));
					}
					for(int i = 0;i<arr.length();i++){
						Commodity mcommodity 				= new Commodity();
						JSONObject obj 						= Tool.getJSONObjectFromArray(arr, i);
						mcommodity.setCommodityBigImageUrl(Tool.getString(obj, "bigimage"));
						mcommodity.setCommodityId(Tool.getString(obj, "id"));
						mcommodity.setCommodityImgUrl(Tool.getString(obj, "image"));
						mcommodity.setCommodityName(Tool.getString(obj, "goodsname"));
						mcommodity.setCommodityOldPrice(Tool.getString(obj, "oldprice"));
						mcommodity.setCommodityNowPrice(Tool.getString(obj, "nowprice"));
						mcommodity.setCommodityDiscount(Tool.getString(obj, "discount"));
						mcommodity.setCommodityWorkOffCount(Tool.getString(obj, "salescount"));
						mcommodity.setCollectCount(Tool.getString(obj, "collectNum"));
						mcommodity.setAppraiseCount(Tool.getString(obj, "commentNum"));
						mcommodity.setInventory(Tool.getString(obj, "inventory"));
						listCommodities.add(mcommodity);
					}
					
					// A page-1 reply attaches a new adapter for the current layout, which also
					// returns the list to the top; a pull-up reply only notifies both adapters,
					// since both wrap listCommodities.
					if(PAGETAG == 0){
						if(isBigPic){
							mBigAdapter 	= new CommodityBigAdapter(this,listCommodities);
							mPullRefreshListView.setAdapter(mBigAdapter);
							mBigAdapter.notifyDataSetChanged();
						} else {
							mAdapter 		= new CommodityAdapter(this,listCommodities);
							mPullRefreshListView.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();
						}
					} else {
						mAdapter.notifyDataSetChanged();
						mBigAdapter.notifyDataSetChanged();
					}
				} else if(status.equals("4")){
					MyToast.toasts(getBaseContext(), R.string.shop_isnull);
				} else if(status.equals("10")){
					MyToast.toasts(getBaseContext(), R.string.commodity_parms_exception);
				}
			}
		} catch (Exception e) {
			MyToast.toasts(getBaseContext(), R.string.get_commodity_fail);
		}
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
	protected void onDestroy() {
		// Pending messages for this instance are dropped, and the static handler is swapped for a
		// plain Handler only when no newer instance has taken it over, so later posts do nothing
		// instead of reaching this destroyed activity.
		ownHandler.removeCallbacksAndMessages(null);
		if(handler == ownHandler){
			handler = new Handler();
		}
		super.onDestroy();
	}
}
