/*
 * Shows one category of the user's orders in an expandable list, where each group is an order and
 * its children are the goods in it. The "TAG" intent extra picks the category, and with it the
 * title, the request started through the shared AsyncTaskUtils, and the empty-list text. Replies
 * arrive as messages on the static handler bound in onCreate. handleMessage passes successful JSON
 * to refreshUI, which rebuilds the parallel lists and a new adapter. Tapping an order opens
 * OrderDetailActivity, and resuming or leaving toggles a background flag and the Bgchat
 * connection.
 */
package cn.prirotia.shen.commercial.affairs.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.Order;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.MyDailogProgressBar;
import cn.prirotia.shen.commercial.affairs.util.MyToast;

import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShippedActivity extends Activity implements Handler.Callback, View.OnClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener{
	public static final int SET_ADDRESS = 10;
	private ExpandableListView mListView;
	private Button back_btn;
	private TextView title;
	private PendingPaymentAdapter mAdapter;

	/**
	 * Static so other code can post to this screen; each onCreate replaces it, so messages reach
	 * the latest instance.
	 */
	public static Handler handler;
	
	private String shopid;
	private String shopname;
	private String tag;
	
	private float money;
	
	private float totlemoney;
	
	private int commoditycount;
	private int commoditytolte;
	
	/**
	 * Children per group; index i here matches index i in liPerants, since both are added in the
	 * same loop pass.
	 */
	private List<List<Order>> lists = new ArrayList<List<Order>>();
	private List<Order> liPerants = new ArrayList<Order>();
	/**
	 * listid and listname are filled alongside liPerants with the current shopid and shopname
	 * values, which this class never assigns.
	 */
	private  List<String> listid = new ArrayList<String>();
	private List<String> listname = new ArrayList<String>();
	private TextView null_txt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pendingpayment_main);
		BaseApplication.getInstance().addActivity(this);
		// Must be set before init, because initdata starts the request whose reply arrives on this
		// handler.
		handler = new Handler(this);
		init();
	}
	
	/**
	 * 初始化控制事件
	 */
	private void init(){
		// Any failure reading the extra, such as a missing extras bundle, is swallowed and tag
		// keeps its previous value.
		try {
			tag = this.getIntent().getExtras().getString("TAG");
		} catch (Exception e) {
		}
		
		mListView = (ExpandableListView) this.findViewById(R.id.pendingpayment_expandablelist);
		mListView.setOnGroupClickListener(this);
		mListView.setOnChildClickListener(this);
		mListView.setGroupIndicator(null);
		
		back_btn = (Button) this.findViewById(R.id.currency_title_back);
		back_btn.setOnClickListener(this);
		
		title = (TextView) this.findViewById(R.id.currency_title_name);
		
		null_txt= (TextView) this.findViewById(R.id.null_txt);
		// A tag other than the three known values leaves the title as the layout set it.
		if(tag.equals("SHIPPED")){
			title.setText(R.string.personal_to_be_shipped);
		}else if(tag.equals("RECEIPT")){
			title.setText(R.string.personal_after_receipt);
		}else if(tag.equals("COMPLETED")){
			title.setText(R.string.personal_completed);
		}
		
		initdata();
		
	}
	
	private void initdata(){
		// Without a network only a toast appears; no progress dialog opens and no request is sent.
		if(Utils.checkNet(getBaseContext())){
			MyDailogProgressBar.show(ShippedActivity.this);
			if(tag.equals("SHIPPED")){//待发货
				asyncTaskUtils.getShippedList();
			}else if(tag.equals("RECEIPT")){//已收货
				asyncTaskUtils.getReceiptList();
			}else if(tag.equals("COMPLETED")){//已完成
				asyncTaskUtils.getCompletedList();
			}
		}else{
			MyToast.netToast(getBaseContext());
		}
	}
	

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		// Reloads using the tag carried in msg.obj rather than this screen's own tag; only SHIPPED
		// and RECEIPT trigger a request.
		case 414:
			String backTag = (String) msg.obj;
			if(backTag.equals("SHIPPED")){
				asyncTaskUtils.getShippedList();
			}else if(backTag.equals("RECEIPT")){
				asyncTaskUtils.getReceiptList();
			}
			break;
		case 404:// 获取代发货数据成功
			MyDailogProgressBar.dismiss();

			String shippedResult = (String) msg.obj;
			refreshUI(shippedResult);
			break;
		case 405:// 获取代发货数据失败
			MyDailogProgressBar.dismiss();
			MyToast.toasts(getBaseContext(), R.string.orderlist_fail);
			break;
		case 406:// 获取已收货数据成功
			MyDailogProgressBar.dismiss();

			String receiptResult = (String) msg.obj;
			refreshUI(receiptResult);
			break;
		case 407:// 获取已收货数据失败
			MyDailogProgressBar.dismiss();
			MyToast.toasts(getBaseContext(), R.string.orderlist_fail);
			break;
		// Reloads for the current tag without opening the progress dialog; COMPLETED is not
		// reloaded here.
		case 50:
			if(tag.equals("SHIPPED")){
				asyncTaskUtils.getShippedList();
			}else if(tag.equals("RECEIPT")){
				asyncTaskUtils.getReceiptList();
			}
			break;
		case 408:// 获取已完成完成数据成功
			MyDailogProgressBar.dismiss();
			String completedResult = (String) msg.obj;
			refreshUI(completedResult);
			break;
		case 409:// 获取已完成完成数据失败
			MyDailogProgressBar.dismiss();
			MyToast.toasts(getBaseContext(), R.string.orderlist_fail);
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
	
	/** 解析订单列表并刷新UI */
	private void refreshUI(String json){
		try {
			// Everything is reset first, so repeated calls do not stack onto earlier results.
			liPerants.clear();
			listid.clear();
			listname.clear();
			lists.clear();
			totlemoney = 0;
			commoditycount = 0;
			commoditytolte = 0;
			
			// A null, empty or literal "false" body is treated as a failed fetch.
			if(null != json && json.length() > 0 && !json.equals("false")){
				JSONObject object = Tool.getJsonObject(json);
				String status = Tool.getString(object, "status");
				if(status.equals("0")){
					JSONArray array = Tool.getJsonArray(object, "list");
					
					// Hidden first and shown again only when the array is empty, so an old empty
					// message does not stay over new rows.
					null_txt.setVisibility(View.GONE);
					if(array.length() == 0){
						null_txt.setVisibility(View.VISIBLE);
						if(tag.equals("SHIPPED")){
							null_txt.setText(R.string.shipped_isnull);
						}else if(tag.equals("RECEIPT")){
							null_txt.setText(R.string.receipt_isnull);
						}else if(tag.equals("COMPLETED")){
							null_txt.setText(R.string.completed_isnull);
						}
					}
					
					for (int i = 0; i < array.length(); i++) {
						// money is the running total of one order and restarts for each group.
						money = 0;
						JSONObject objects = Tool.getJSONObjectFromArray(array, i);
						Order orderperent = new Order();
						JSONArray arr = Tool.getJsonArray(objects, "list");
						List<Order> listItems = new ArrayList<Order>();
						for (int j = 0; j < arr.length(); j++) {
							Order orderchild = new Order();
							JSONObject obj = Tool.getJSONObjectFromArray(arr, j);
							orderchild.ordergoodsid = Tool.getString(obj, "ordergoodsid");
							orderchild.commodityid = Tool.getString(obj, "goodsid");
							orderchild.commodityname = Tool.getString(obj, "goodsname");
							orderchild.logo = Tool.getString(obj, "logo");
							orderchild.price = Tool.getString(obj, "price");
							orderchild.count = Tool.getString(obj, "quantity");
							// A price or quantity that does not parse as a number throws, and the
							// catch at the end shows the failure toast.
							float itemMoney = Utils.twofloatResult(Float.parseFloat(orderchild.price), Integer.parseInt(orderchild.count));
							listItems.add(orderchild);
							money = money + itemMoney;
							// Assigned on each inner pass, so after the loop it equals this
							// order's goods count.
							commoditycount = arr.length();
						}
						orderperent.orderid = Tool.getString(objects, "orderid");
						orderperent.shopname = Tool.getString(objects, "shopname");
						// The order header keeps money after bigDecimals formatting, while the
						// field totlemoney keeps the raw float sum across all orders.
						orderperent.totlemoney = Utils.bigDecimals(money);
						totlemoney = totlemoney + money;
						// Two orders holding 3 and 2 goods give commoditytolte = 3 + 2 = 5.
						commoditytolte = commoditytolte + commoditycount;
						liPerants.add(orderperent);
						listid.add(shopid);
						listname.add(shopname);
						lists.add(listItems);
					}
					
					// A new adapter is built on each refresh over the same list objects.
					mAdapter = new PendingPaymentAdapter(this,liPerants,lists);
					mListView.setAdapter(mAdapter);
					
					 int groupCount =  liPerants.size();
					 // Expands every group so each order's goods show without a tap.
					 for (int i=0; i<groupCount; i++) {
						 
						 mListView.expandGroup(i);
					 }
					 
					mAdapter.notifyDataSetChanged();
					
				}else if(status.equals("1")){
					// Status "1" shows a login toast and opens LoginActivity, leaving this screen
					// on the stack.
					MyToast.toasts(getBaseContext(), R.string.login_first);
					Intent intent = new Intent(this, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					startActivity(intent);
					this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}else if(status.equals("300")){
					// Status "300" shows the same empty text as an empty list, but leaves the
					// adapter untouched.
					null_txt.setVisibility(View.VISIBLE);
					if(tag.equals("SHIPPED")){
						null_txt.setText(R.string.shipped_isnull);
					}else if(tag.equals("RECEIPT")){
						null_txt.setText(R.string.receipt_isnull);
					}else if(tag.equals("COMPLETED")){
						null_txt.setText(R.string.completed_isnull);
					}
				}else if(status.equals("301")){
					MyToast.toasts(getBaseContext(), R.string.parms_exception);
				}else if(status.equals("500")){
					MyToast.toasts(getBaseContext(), R.string.unknow_exception);
				}
			}else{
				MyToast.toasts(getBaseContext(), R.string.orderlist_fail);
			}
		} catch (Exception e) {
			// Parse or number errors end here with the generic failure toast, and the lists may be
			// left partly filled.
			MyToast.toasts(getBaseContext(), R.string.orderlist_fail);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮点击事件
		case R.id.currency_title_back:
			this.finish();
			this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;

		}
	}

	/**
	 * Shared by initdata and handleMessage; the field initializer runs before onCreate, so the
	 * instance exists when init runs.
	 */
	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
			long id) {
		// groupPosition indexes liPerants, which is the order the adapter was given.
		Order order = liPerants.get(groupPosition);

		Intent intent = new Intent(this, OrderDetailActivity.class);
		intent.putExtra("ORDERID", order.orderid);
		// Passes the tag on unchanged for the three known values; any other tag sends no TAG
		// extra.
		if(tag.equals("SHIPPED")){
			intent.putExtra("TAG", "SHIPPED");
		}else if(tag.equals("RECEIPT")){
			intent.putExtra("TAG", "RECEIPT");
		}else if(tag.equals("COMPLETED")){
			intent.putExtra("TAG", "COMPLETED");
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent);
		this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		// Returning true consumes the click, so a tap opens the details instead of collapsing the
		// group, and all groups stay expanded.
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {

		// The child position is ignored; any goods row opens the detail of its parent order.
		Order order = liPerants.get(groupPosition);

		Intent intent = new Intent(this, OrderDetailActivity.class);
		intent.putExtra("ORDERID", order.orderid);
		if(tag.equals("SHIPPED")){
			intent.putExtra("TAG", "SHIPPED");
		}else if(tag.equals("RECEIPT")){
			intent.putExtra("TAG", "RECEIPT");
		}else if(tag.equals("COMPLETED")){
			intent.putExtra("TAG", "COMPLETED");
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent);
		this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

		// Reports the click as unhandled, although the detail screen has already been started.
		return false;
	}
	
	/**
	 * Back键直接关闭当前页面
	 */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	 // Consumes the back key; other keys go to the default handling.
    	 switch( keyCode ) {
	        case KeyEvent.KEYCODE_BACK:
	        	// Same exit animation as the title back button.
	        	this.finish();
				this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	            break;
    	 }
	    // Returns true for back, so the default back handling does not run a second time.
	    return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
     }
    
    @Override
    protected void onResume() {
    	// Marks the app as in the foreground and reconnects the socket before the base resume
    	// runs.
    	Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
    	Bgchat.ws.reconnect();
    	super.onResume();
    }
    
    @Override
    protected void onUserLeaveHint() {
    	// Runs when the user leaves by choice, such as pressing Home, but not when this screen
    	// finishes itself; the flag is set and the socket dropped.
    	Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
    	Bgchat.ws.disconnect();
    	super.onUserLeaveHint();
    }
}
