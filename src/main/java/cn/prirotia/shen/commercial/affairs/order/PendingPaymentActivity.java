/*
 * Shows the user's unpaid orders as an expandable list, one group per order with its goods as
 * children, and lets the user open an order's details or delete it. onCreate publishes this
 * screen's Handler in the static handler field, then init wires the views and initdata asks
 * AsyncTaskUtils for the list. handleMessage treats what 400 as the list reply, which refreshUI
 * parses, and 402 as the delete reply, which removes the chosen order. liPerants and lists are
 * kept index-parallel, so group position i addresses both an order header and its goods. After
 * each rebuild or delete, the order count is sent to PersonalCenterActivity with what 224.
 */
package cn.prirotia.shen.commercial.affairs.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.mode.Order;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalCenterActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.MyDailogProgressBar;
import cn.prirotia.shen.commercial.affairs.util.MyToast;

import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PendingPaymentActivity extends Activity implements Handler.Callback,
		View.OnClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

	private Button back_btn;
	private TextView title, null_txt;
	private int width;

	public static final int SET_ADDRESS = 0x0a;

	private RelativeLayout addressLayout;

	private ExpandableListView mListView;

	private PendingPaymentAdapter mAdapter;

	private String shopname, location, shopid;
	private int commoditytolte, commoditycount;
	private float totlemoney, money;// 记录总共的商品数量和金额
	private String address, phonenum, username;// 记录地址电话和用户姓名
	private String isDefault;// 记录是否为默认地址
	private String paycommodity;

	private SharePreferenceUtil sharePreference;

	/**
	 * Set to this screen's Handler in onCreate. onDestroy clears it only if it still points here,
	 * so a newer instance keeps its own.
	 */
	public static Handler handler;

	private Handler ownHandler;

	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();
	
	/**
	 * Goods per order, index-parallel to liPerants: lists.get(i) holds the children of group i,
	 * and the adapter reads both lists directly.
	 */
	private List<List<Order>> lists = new ArrayList<List<Order>>();
	private List<Order> liPerants = new ArrayList<Order>();
	private List<String> listid=new ArrayList<String>();
	private List<String> listname=new ArrayList<String>();
	private String addressid;
	private String addressId = "";
	/**
	 * Group index chosen in the context menu. The 402 delete reply removes this index, so it must
	 * still name the same order when the reply arrives.
	 */
	private int groupposition=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pendingpayment_main);

		BaseApplication.getInstance().addActivity(this);
		ownHandler = new Handler(this);
		handler = ownHandler;

		init();
	}

	private void init() {
		sharePreference = new SharePreferenceUtil(getBaseContext(),
				"whjp_message");
		width = Utils.getScreenWidth(getBaseContext());

		mListView = (ExpandableListView) findViewById(R.id.pendingpayment_expandablelist);
		mListView.setOnGroupClickListener(this);
		mListView.setOnChildClickListener(this);
		mListView.setGroupIndicator(null);
		

		back_btn = (Button) findViewById(R.id.currency_title_back);
		back_btn.setOnClickListener(this);
		title = (TextView) findViewById(R.id.currency_title_name);
		title.setText(R.string.personal_obligation);
		null_txt = (TextView) findViewById(R.id.null_txt);
		null_txt.setText(R.string.pendingpayment_isnull);
		 initdata();
	}

    /**
     * Without network only a toast is shown and the list stays empty. With network the progress
     * dialog stays up until handleMessage dismisses it on 400 or 401.
     */
    private void initdata() {
	    if(Utils.checkNet(getBaseContext())){
	    	MyDailogProgressBar.show(PendingPaymentActivity.this);
		    asyncTaskUtils.getPendingPaymentOrderList();
		}else{
			MyToast.netToast(getBaseContext());
		}
	    
	     //注册长按事件的上下文菜单
	     mListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener(){

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				   menu.setHeaderTitle("订单功能");
			       getMenuInflater().inflate(R.menu.order_menu, menu);
				
			}
	    	 
	     });
		
	}

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only the group part of the packed position is used, so long-pressing a goods row acts on
        // its whole order.
        ExpandableListView.ExpandableListContextMenuInfo info=(ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
        int groupPos =ExpandableListView.getPackedPositionGroup(info.packedPosition); 
        Order order=liPerants.get(groupPos);
        // Saved before the switch so the asynchronous delete reply in handleMessage knows which
        // group to drop.
        groupposition=groupPos;
        
    	final String orderid=order.orderid;
    	
        switch (item.getItemId()) {
        case R.id.order_detail:
        	//订单详情
        	Intent intent=new Intent(PendingPaymentActivity.this,OrderDetailActivity.class);
        	intent.putExtra("ORDERID", order.orderid);
			intent.putExtra("TAG", "PENDINGPAYMENT");
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			// Finishing removes this screen, so the detail screen is not stacked on top of it.
			finish();
            break;
        case R.id.delete_order:
        	if(Utils.checkNet(getBaseContext())){
		    	  MyDailogProgressBar.showDelete(PendingPaymentActivity.this);
		    	  asyncTaskUtils.deleteOrder(orderid, "PENDINGPAYMENT");
		    }else{
		    	MyToast.netToast(getBaseContext());
		    }
            break;
        default:
            break;
        }
        return false;
    }
    
	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {

		// Re-requests the list without showing the progress dialog; the reply still arrives as 400
		// or 401.
		case 50:
			
	    	asyncTaskUtils.getPendingPaymentOrderList();
	    	
	    	break;
	    	
		case 400:
            MyDailogProgressBar.dismiss();
			
			refreshUI((String)msg.obj);
			
			break;
			
         case 401:
        	MyDailogProgressBar.dismiss();
        	MyToast.toasts(getBaseContext(), R.string.orderlist_fail);
        	 break;


		case 402:
            MyDailogProgressBar.dismiss();
			
			try {
				String delete=(String)msg.obj;
				// An empty reply or the literal "false" counts as a failed delete. Status 0
				// removes the row and 500 shows an error, while any other status is ignored
				// without a message.
				if(delete!=null&&delete.length()>0&&!delete.equals("false")){
					JSONObject inputJsonObjec=Tool.getJsonObject(delete);
					String status= Tool.getString(inputJsonObjec, "status");
				    
					if(status.equals("0")){
						
						MyToast.toasts(getBaseContext(), R.string.orderdelete_success);
						
						
						// Both parallel lists drop the same index so headers and goods stay
						// aligned. For example, deleting group 1 of 3 moves the old group 2 to
						// index 1 in both lists.
						liPerants.remove(groupposition);
						
						lists.remove(groupposition);
						
						// A new adapter is set, and each remaining group is expanded again, so
						// every order still shows its goods.
						mAdapter = new PendingPaymentAdapter(PendingPaymentActivity.this, liPerants, lists);
				        mListView.setAdapter(mAdapter);
				        
				        int groupCount = liPerants.size();
				        for (int i=0; i<groupCount; i++) {
				            mListView.expandGroup(i);
				        }
				        mAdapter.notifyDataSetChanged();
						
				        if(liPerants.isEmpty()){
				            null_txt.setVisibility(View.VISIBLE);
				        }
				        // Keeps the personal center's unpaid count in step with the rows that
				        // remain.
				        HandlerCommunication.sendIntMessage(PersonalCenterActivity.handler, 224,liPerants.size(), handler);
						
					}else{
						if(status.equals("500")){
							
							MyToast.toasts(getBaseContext(), R.string.unknow_exception);
							
						}
					}
					
				}else{
					
					MyToast.toasts(getBaseContext(), R.string.orderdelete_fail);
					
				}
				
			} catch (Exception e) {

				// Any exception while parsing the reply ends here, after the dialog was already
				// dismissed.
				MyToast.toasts(getBaseContext(), R.string.orderdelete_fail);
				
			}
			
			break;
			
         case 403:
        	MyDailogProgressBar.dismiss();
        	MyToast.toasts(getBaseContext(), R.string.orderdelete_fail);
        	
        	break;
		}

		return false;
	}

	private void refreshUI(String result) {
		
		try {
			
            // The old data is cleared and the current adapter notified first, since that adapter
            // holds these same lists. A failed or non-zero reply therefore shows an empty list
            // rather than stale rows.
            liPerants.clear();
            listid.clear();
            listname.clear();
            lists.clear();
            if(mAdapter!=null){
                mAdapter.notifyDataSetChanged();
            }
            // These totals span all orders in one reply and restart from zero on each refresh.
            totlemoney = 0.0F;
            commoditycount = 0;
            commoditytolte = 0;
			
			if(result!=null&&result.length()>0&&!result.equals("false")){
				
			    JSONObject inputJsonObjec=Tool.getJsonObject(result);
				String status= Tool.getString(inputJsonObjec, "status");
				if(status.equals("0")){
					
			    	JSONArray array=Tool.getJsonArray(inputJsonObjec, "list");
			    	
			    	null_txt.setVisibility(View.GONE);
			    	if(array.length()==0){
			    		
						null_txt.setVisibility(View.VISIBLE);
						
					}
			    	
			    	for(int i=0;i<array.length();i++){
			    		
			    		// The sum restarts for each order, so each group header gets only its own
			    		// goods total.
			    		money=0.0F;
			    		
						JSONObject objects = Tool.getJSONObjectFromArray(array, i);
						Order orderperent = new Order();
						
						JSONArray arr=Tool.getJsonArray(objects, "list");
						List<Order> listItems = new ArrayList<Order>();
						for(int j=0;j<arr.length();j++){
							Order orderchild = new Order();
							JSONObject obj = Tool.getJSONObjectFromArray(arr, j);
							orderchild.ordergoodsid=Tool.getString(obj, "ordergoodsid");
							orderchild.commodityid = Tool.getString(obj, "goodsid");
							orderchild.commodityname = Tool.getString(obj, "goodsname");
							orderchild.logo = Tool.getString(obj, "logo");
							orderchild.price = Tool.getString(obj, "price");
							orderchild.count = Tool.getString(obj, "quantity");
							
							// Each goods line adds Utils.twofloatResult(price, quantity) to the
							// order sum. A price or quantity that is not a number throws, and the
							// catch reports the whole list as failed.
							float itemMoney=Utils.twofloatResult(Float
									.parseFloat(orderchild.price),
									Integer.parseInt(orderchild.count));
							
							listItems.add(orderchild);
							
							money += itemMoney;

							commoditycount = arr.length();
							
						}
						
						orderperent.orderid = Tool.getString(objects, "orderid");
						orderperent.shopname = Tool.getString(objects, "shopname");
						// The header total is the summed money passed through Utils.bigDecimals,
						// and it is what the group row displays.
						orderperent.totlemoney = Utils.bigDecimals(money);
						totlemoney += money;
						commoditytolte += commoditycount;
						liPerants.add(orderperent);
						
						listid.add(shopid);
						listname.add(shopname);
						lists.add(listItems);
						
			    	}
			    	
			    	// Sent only after a status 0 reply, including when the list is empty, so the
			    	// count can drop to 0.
			    	HandlerCommunication.sendIntMessage(PersonalCenterActivity.handler, 224,liPerants.size(), handler);
			        // All groups are expanded after setAdapter, so every order's goods show
			        // without a tap.
			        mAdapter = new PendingPaymentAdapter(PendingPaymentActivity.this, liPerants, lists);
			        mListView.setAdapter(mAdapter);
			        
			        int groupCount = liPerants.size();
			        for (int i=0; i<groupCount; i++) {
			            mListView.expandGroup(i);
			        }
			        mAdapter.notifyDataSetChanged();
					
				}else{
					
					// Status 1 shows the login_first toast and opens LoginActivity without
					// finishing this screen. Status 300 shows the empty text, and any unlisted
					// status does nothing.
					if(status.equals("1")){
						MyToast.toasts(getBaseContext(), R.string.login_first);
						Intent intent=new Intent(PendingPaymentActivity.this,LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
					}else if(status.equals("300")){
						
						null_txt.setVisibility(View.VISIBLE);
					
					}else if(status.equals("301")){
						
						MyToast.toasts(getBaseContext(), R.string.parms_exception);
						
					}else if(status.equals("500")){
						
						MyToast.toasts(getBaseContext(), R.string.unknow_exception);
						
					}
				}
				
			}else{
				MyToast.toasts(getBaseContext(), R.string.orderlist_fail);
			}
			
		} catch (Exception e) {
			
			MyToast.toasts(getBaseContext(), R.string.orderlist_fail);
			
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.currency_title_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		
		}

	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		
		// Returning true consumes the tap, so groups never collapse or expand by touch and stay as
		// expanded in refreshUI.
		Order order = liPerants.get(groupPosition);
		Intent intent=new Intent(PendingPaymentActivity.this,OrderDetailActivity.class);
		intent.putExtra("ORDERID", order.orderid);
		intent.putExtra("TAG", "PENDINGPAYMENT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
		finish();
		
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		
		// Any goods row opens the detail of its whole order, the same as a group tap.
		Order order = liPerants.get(groupPosition);
		Intent intent=new Intent(PendingPaymentActivity.this,OrderDetailActivity.class);
		intent.putExtra("ORDERID", order.orderid);
		intent.putExtra("TAG", "PENDINGPAYMENT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
		finish();
		
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The hardware back key uses the same slide animation as the title bar's back button.
		case KeyEvent.KEYCODE_BACK:
			
			finish();

			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			return true;
		}
		// Back is consumed here; other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Marks the app as in the foreground and reconnects the chat socket; onUserLeaveHint does
		// the reverse.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
		Bgchat.ws.reconnect();// 聊天的重新连接

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Drops pending messages so a late reply cannot act on the views of a destroyed screen.
		ownHandler.removeCallbacksAndMessages(null);
		if(handler==ownHandler){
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
	
}
