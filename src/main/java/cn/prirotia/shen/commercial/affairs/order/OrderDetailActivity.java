/*
 * Shows one order's full details and lets the user act on it according to the order stage passed
 * in the TAG extra: pay, remind the seller to ship, confirm receipt, delete, appraise, view
 * logistics or chat with the shop. onCreate calls init, which reads ORDERID and TAG, sizes rows
 * from the screen width and sets button text and row visibility for the stage, then initdata
 * starts the detail request. Results come back as Messages on the static handler, and
 * handleMessage dispatches them by what code. A successful detail result goes to refreshUI, which
 * parses the JSON and fills the views and lists. The fields orderid, shopid, shopname, totlemoney,
 * liOrders and listAppraiseOrder are written by refreshUI and read later by the click handlers, so
 * those actions depend on a detail load having succeeded first; resuming and leaving the screen
 * also reconnect and disconnect the chat socket.
 */
package cn.prirotia.shen.commercial.affairs.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.TabHome;
import cn.prirotia.shen.commercial.affairs.activity.CommodityDetailActivity;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.Order;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalAppraiseActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalCenterActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.PayWebActivity;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.MyDailogProgressBar;
import cn.prirotia.shen.commercial.affairs.util.MyToast;
import cn.prirotia.shen.widget.MyListViewFull;

import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener, Handler callback and list item listener, so every event
 * in this screen goes through onClick, handleMessage and onItemClick below.
 */
public class OrderDetailActivity extends Activity implements View.OnClickListener,Handler.Callback,
												AdapterView.OnItemClickListener{
	//声明UI控件
	private TextView title;
	private TextView state_txt;
	private TextView consignee_txt;
	private TextView phone_txt;
	private TextView address_txt;
	private TextView seller_txt;
	private TextView ordernum_txt;
	private TextView totle_txt;
	private TextView transactionnum_txt;
	private TextView shippedtime_txt;
	private TextView ordertime_txt;
	private TextView transactiontime_txt;
	private TextView logisticscompany;
	private TextView logisticsnumber;
	private Button back_btn;
	private Button settlement_btn;
	private Button appraise_btn;
	private Button conversation_btn;
	private TextView delete_btn;
	private ScrollView mScrollView;
	private MyListViewFull mListView;
	private OrderDetailAdapter mAdapter;
	private RelativeLayout deleteLayout;
	private RelativeLayout sellerLayout;
	private RelativeLayout stateLayout;
	private LinearLayout addressLayout;
	private RelativeLayout logisticsLayout;
	private RelativeLayout transactionnumLayout;
	private RelativeLayout ordertimeLayout;
	private RelativeLayout ordernumLayout;
	private RelativeLayout transactiontimeLayout;
	private RelativeLayout shippedtimeLayout;
	private RelativeLayout ordernuminfoLayout;
	private RelativeLayout footLayout;
	//声明变量
	private int width;
	/**
	 * Stage key compared in init and onClick: PENDINGPAYMENT, SHIPPED, RECEIPT or COMPLETED;
	 * message 12 switches it to SHIPPED at runtime.
	 */
	private String tag;
    private String orderid;
    private String shopid;
    private String shopname;
    /**
     * Server status code, separate from tag: tag picks what the settlement button does, while
     * orderstatus picks the state label and hides buttons for codes 6 and 7.
     */
    private String orderstatus;
    private String salerphonenum;
    private String express_company;
    private String waybill_number;
    /**
     * Order total summed from the item list; refreshUI resets it to 0 before each parse so that
     * reloads do not add to it twice.
     */
    private float totlemoney;
    private String paylist;
    //声明对象
    private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();
    private List<Order> liOrders = new ArrayList<Order>();//订单商品列表
	/**
	 * Subset of liOrders whose commentstatus is "0"; it shares the same Order objects, and only
	 * its first entry is used by the appraise button.
	 */
	private List<Order> listAppraiseOrder = new ArrayList<Order>();//待评价商品
	//声明Handler 
	public static Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_main);
		BaseApplication.getInstance().addActivity(this);
		// The field is static, so each new instance replaces it, and messages sent through it
		// reach the newest screen; creating the Handler in onCreate binds it to the main thread,
		// so handleMessage may touch views.
		handler = new Handler(this);
		init();
	}
	/**初始化UI和变量**/
	private void init(){
		//获取前界面的值
		tag = "";
		// If the extras bundle is missing, the exception is swallowed, orderid stays null and tag
		// keeps the empty default, so none of the stage branches below match.
		try{
			Bundle bun = getIntent().getExtras();
			orderid = bun.getString("ORDERID");
			tag = bun.getString("TAG");
		}catch(Exception e){
		}
		width = Utils.getScreenWidth(getBaseContext());
		//按屏幕宽度适配
		footLayout = (RelativeLayout)findViewById(R.id.order_detail_foot);
		// Height is 3/20 of the screen width in integer math, e.g. 1080 px wide gives 1080*3/20 =
		// 162 px for the footer and the following delete, seller and state rows.
		footLayout.getLayoutParams().height = width*3/20;					
		deleteLayout = (RelativeLayout)findViewById(R.id.order_detail_deleterelative);
		deleteLayout.setMinimumHeight(width*3/20);
		sellerLayout = (RelativeLayout)findViewById(R.id.order_detail_sellerrelative);
		sellerLayout.setMinimumHeight(width*3/20);		
		stateLayout = (RelativeLayout)findViewById(R.id.order_state_relative);
		stateLayout.setMinimumHeight(width*3/20);		
		addressLayout = (LinearLayout)findViewById(R.id.order_detail_addresslinear);
		// A fifth of the width, e.g. 216 px on a 1080 px screen, for the taller address and
		// logistics rows.
		addressLayout.setMinimumHeight(width/5);		
		logisticsLayout = (RelativeLayout)findViewById(R.id.order_detail_logisticsrelative);
		logisticsLayout.setMinimumHeight(width/5);
		logisticsLayout.setOnClickListener(this);
		ordernuminfoLayout = (RelativeLayout)findViewById(R.id.order_numberinfor_linear);
		ordertimeLayout = (RelativeLayout)findViewById(R.id.order_time_relative);
		ordernumLayout = (RelativeLayout)findViewById(R.id.order_number_relative);
		transactiontimeLayout = (RelativeLayout)findViewById(R.id.transaction_time_relative);
		transactionnumLayout = (RelativeLayout)findViewById(R.id.transaction_number_relative);
		shippedtimeLayout = (RelativeLayout)findViewById(R.id.shipped_time_relative);
		// Half the standard row height, e.g. 1080*3/40 = 81 px, for the compact order number, time
		// and transaction rows.
		transactionnumLayout.setMinimumHeight(width*3/40);
		ordernuminfoLayout.setMinimumHeight(width*3/40);
		ordertimeLayout.setMinimumHeight(width*3/40);
		ordernumLayout.setMinimumHeight(width*3/40);
		transactiontimeLayout.setMinimumHeight(width*3/40);
		shippedtimeLayout.setMinimumHeight(width*3/40);
		mScrollView = (ScrollView)findViewById(R.id.order_detail_scroll);
		title = (TextView)findViewById(R.id.currency_title_name);
		title.setText(R.string.order_detail);
		back_btn = (Button)findViewById(R.id.currency_title_back);
		back_btn.setOnClickListener(this);
		conversation_btn = (Button) findViewById(R.id.order_detail_conversition);
		conversation_btn.setOnClickListener(this);
		settlement_btn = (Button)findViewById(R.id.order_payment);
		settlement_btn.setOnClickListener(this);
		appraise_btn = (Button) findViewById(R.id.order_appraise);
		appraise_btn.setOnClickListener(this);
		delete_btn = (TextView)findViewById(R.id.order_detail_delete);
		delete_btn.setOnClickListener(this);
		mListView = (MyListViewFull)findViewById(R.id.order_detail_listview);
		mAdapter = new OrderDetailAdapter(this, liOrders);
		mListView.setAdapter(mAdapter);
		// The list is still empty here; rows appear only after refreshUI rebuilds the adapter.
		mAdapter.notifyDataSetChanged();
		mListView.setOnItemClickListener(this);
		state_txt = (TextView)findViewById(R.id.order_detail_state);
		consignee_txt = (TextView)findViewById(R.id.order_detail_consignee);
		phone_txt = (TextView)findViewById(R.id.order_detail_phone);
		address_txt = (TextView)findViewById(R.id.order_delivery_address);
		seller_txt = (TextView)findViewById(R.id.order_detail_seller);
		ordernum_txt = (TextView)findViewById(R.id.order_detail_num);
		ordertime_txt = (TextView)findViewById(R.id.order_time);
		transactiontime_txt = (TextView)findViewById(R.id.transaction_time);
		transactionnum_txt = (TextView)findViewById(R.id.transaction_num);
		shippedtime_txt = (TextView)findViewById(R.id.shipped_time);
		totle_txt = (TextView)findViewById(R.id.order_detail_totle);
		logisticscompany = (TextView)findViewById(R.id.order_detail_logisticscompany);	
		logisticsnumber = (TextView)findViewById(R.id.order_detail_logisticsnumber);
		//获取传过来的值不同的值情况
		if(tag.equals("PENDINGPAYMENT")){
			settlement_btn.setText(R.string.payment);
			transactiontimeLayout.setVisibility(View.GONE);
			transactionnumLayout.setVisibility(View.GONE);
			shippedtimeLayout.setVisibility(View.GONE);
			logisticsLayout.setVisibility(View.GONE);
		}else if(tag.equals("SHIPPED")){
			settlement_btn.setText(R.string.remind_the_seller_shipped);
			shippedtimeLayout.setVisibility(View.GONE);
			deleteLayout.setVisibility(View.GONE);
			logisticsLayout.setVisibility(View.GONE);
		}else if(tag.equals("RECEIPT")){
			settlement_btn.setText(R.string.confirm_receipt);
			deleteLayout.setVisibility(View.GONE);
		}else if(tag.equals("COMPLETED")){
			settlement_btn.setVisibility(View.GONE);
			deleteLayout.setVisibility(View.GONE);
		}
		initdata();
	}
	/**初始化数据**/
	private void initdata(){
		// When offline only a toast is shown; no request is sent and the fields stay unset, so
		// later actions that read orderid, shopid or totlemoney use null or zero.
		if(Utils.checkNet(getBaseContext())){
			//联网获取
        	MyDailogProgressBar.show(this);
        	asyncTaskUtils.getOrderDetail(orderid);
		}else{
        	MyToast.netToast(getBaseContext());
		}
	}
	/**信息回调**/
	@Override
	public boolean handleMessage(Message msg) {
		// Each request reports through a pair of codes: the first carries the server's JSON string
		// and the second means the call failed. 410/411 are detail, 402/403 delete, 417/418 SMS
		// reminder and 413/412 confirm receipt; 50 and 12 trigger a reload.
		switch (msg.what) {
		// The progress dialog opened by initdata or a reload is closed before the JSON is parsed.
		case 410:
			MyDailogProgressBar.dismiss();
			refreshUI((String)msg.obj);
			break;
		case 411:
			MyDailogProgressBar.dismiss();
			MyToast.toasts(getBaseContext(), R.string.orderdetail_fail);
			break;
		// A reload without the network check made in initdata; it is posted both from outside and
		// by the RECEIPT click below.
		case 50:
			//重新获取订单详情
			MyDailogProgressBar.show(this);
			asyncTaskUtils.getOrderDetail(orderid);
			break;
		case 402:
			MyDailogProgressBar.dismiss();
			try{
				String delete = (String)msg.obj;
				// A null, empty or literal "false" body counts as a failed delete; a JSON parse
				// error lands in the catch with the same toast.
				if(null !=delete && delete.length()>0 && !delete.equals("false")){
					JSONObject delete_obj = Tool.getJsonObject(delete);
					String delete_status = Tool.getString(delete_obj, "status");
					// On status "0" the pending-payment list is told to refresh with code 50
					// before this screen closes; statuses other than "0" and "500" produce no
					// message.
					if(delete_status.equals("0")){
						HandlerCommunication.sendEmpty(PendingPaymentActivity.handler, 
								50, handler);
						MyToast.toasts(getBaseContext(), R.string.orderdelete_success);
						finish();
						overridePendingTransition(R.anim.slide_in_left , R.anim.slide_out_right);
					}else if(delete_status.equals("500")){
						//服务器异常
						MyToast.toasts(getBaseContext(), R.string.unknow_exception);
					}
				}else{
					MyToast.toasts(getBaseContext(), R.string.orderdelete_fail);
				}
			}catch(Exception e){
				MyToast.toasts(getBaseContext(), R.string.orderdelete_fail);
			}
			break;
		// Transport failure of the delete request, with no body to inspect.
		case 403:
			MyDailogProgressBar.dismiss();
			MyToast.toasts(getBaseContext(), R.string.orderdelete_fail);
			break;
		// The settlement button was disabled when the SMS reminder was sent, so every outcome of
		// that request re-enables it first.
		case 417:
			settlement_btn.setEnabled(true);
			MyDailogProgressBar.dismiss();
			try{
				String messageresult=(String)msg.obj;
				if(null!=messageresult && messageresult.length()>0 && !messageresult.equals("false")){
					//解析Json
					JSONObject message_data = Tool.getJsonObject(messageresult);
					String status = Tool.getString(message_data, "status");
					if(status.equals("0")){
						//短信发送成功
						MyToast.toasts(getBaseContext(), R.string.shortmessage_success);
					}else if(status.equals("100")){
						//参数异常
						MyToast.toasts(getBaseContext(), R.string.parms_exception);
					}else if(status.equals("200")){
						//短信发送异常
						MyToast.toasts(getBaseContext(), R.string.shortmessage_fail);
					}else if(status.equals("300")){
						//手机号码不正确
						MyToast.toasts(getBaseContext(), R.string.phone_iswrong);
					}else if(status.equals("400")){
						//未知异常
						MyToast.unknowExceptionToast(getBaseContext());
					}
				}else{
					//服务器异常，短信发送失败
					MyToast.toasts(getBaseContext(), R.string.shortmessage_fail);
				}
			}catch(Exception e){
				//异常，短信发送失败
				MyToast.toasts(getBaseContext(), R.string.shortmessage_fail);
			}
			break;
		// Failure of the SMS request itself; the button is re-enabled just as for a parsed reply.
		case 418:
			settlement_btn.setEnabled(true);
			MyDailogProgressBar.dismiss();
			//异常，短信发送失败
			MyToast.toasts(getBaseContext(), R.string.shortmessage_fail);
			break;
		// Confirm-receipt reply, parsed like the delete reply: status "0" succeeds, "1" sends the
		// user to login, "500" is a server error, and an empty body or parse error shows the
		// failure toast.
		case 413:
			MyDailogProgressBar.dismiss();
			settlement_btn.setEnabled(true);
			try{
				String confirmrecerpt = (String)msg.obj;
				if(null !=confirmrecerpt && confirmrecerpt.length()>0 && !confirmrecerpt.equals("false")){
					JSONObject confirm_obj = Tool.getJsonObject(confirmrecerpt);
					String confirm_status = Tool.getString(confirm_obj, "status");
					if(confirm_status.equals("0")){
						MyToast.toasts(getBaseContext(), R.string.confirm_receipt_success);
						// Before closing, the shipped list receives 414 with the current tag and
						// the personal center receives 50, so both screens can update their
						// counts.
						HandlerCommunication.sendMessage(ShippedActivity.handler, 
								414,tag, handler);
						HandlerCommunication.sendEmpty(PersonalCenterActivity.handler, 
								50, handler);
						//以已完成状态重新打开订单详情
						finish();
						// The screen is replaced by a fresh instance with TAG COMPLETED, so init
						// hides the settlement button and delete row for the finished order.
						Intent in = new Intent(this, OrderDetailActivity.class);
						in.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						in.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						in.putExtra("TAG", "COMPLETED");
						in.putExtra("ORDERID", orderid);
						startActivity(in);
					}else if(confirm_status.equals("1")){
						//未登录
						MyToast.toasts(getBaseContext(), R.string.login_first);
						// Login opens on top of this screen, which stays on the back stack.
						Intent intent = new Intent(OrderDetailActivity.this,LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right , R.anim.out_to_left);
					}else if(confirm_status.equals("500")){
						//服务器异常
						MyToast.toasts(getBaseContext(), R.string.unknow_exception);
					}
				}else{
					MyToast.toasts(getBaseContext(), R.string.confirm_receipt_fail);
				}
			}catch(Exception e){
				MyToast.toasts(getBaseContext(), R.string.confirm_receipt_fail);
			}
			break;
		// Transport failure of confirm receipt; the button disabled in onClick is re-enabled.
		case 412:
			settlement_btn.setEnabled(true);
			MyDailogProgressBar.dismiss();
			MyToast.toasts(getBaseContext(), R.string.confirm_receipt_fail);
			break;
		// Moves the screen to the SHIPPED stage in place, applying the same visibility as init's
		// SHIPPED branch, and refetches the details.
		case 12:
			tag = "SHIPPED";
			settlement_btn.setText(R.string.remind_the_seller_shipped);
			shippedtimeLayout.setVisibility(View.GONE);
			deleteLayout.setVisibility(View.GONE);
			logisticsLayout.setVisibility(View.GONE);
			MyDailogProgressBar.show(this);
			asyncTaskUtils.getOrderDetail(orderid);
			break;
		}
		// Returning false lets the Handler run its own handleMessage as well, which does nothing
		// for a plain Handler.
		return false;
	}
	/**刷新UI响应**/
	private void refreshUI(String result){
		try {
			// The scroll view is shown before parsing, so it appears even if the status is not "0"
			// or parsing throws.
			mScrollView.setVisibility(View.VISIBLE);
			if(null !=result && result.length()>0 && !result.equals("false")){
				JSONObject obj = Tool.getJsonObject(result);
				String status = Tool.getString(obj, "status");//状态
				if(status.equals("0")){
					// Clearing both lists first keeps reloads from codes 50 and 12 from adding the
					// same items again.
					liOrders.clear();
					listAppraiseOrder.clear();
					totlemoney = 0;
					// orderid is replaced with the value the server returns, and later delete, pay
					// and logistics actions send that value.
					orderid = Tool.getString(obj, "orderid");//订单号
					String sendee = Tool.getString(obj, "sendee");//收货人
					String phone = Tool.getString(obj, "phone");//收货人手机
					String address = Tool.getString(obj, "address");//收货地址
					shopid = Tool.getString(obj, "shopid");//店铺ID
					shopname = Tool.getString(obj, "shopname");//店铺名称
					String ordertime = Tool.getString(obj, "ordertime");//下单时间
					String transactionnum = Tool.getString(obj, "tradeNo");//交易号
					String transactiontime = Tool.getString(obj, "paytime");//交易时间
					String shippedtime = Tool.getString(obj, "shiptime");//发货时间
					orderstatus = Tool.getString(obj, "orderstatus");//商品信息状态：0-待付款；1-待发货；2-待收货；5-已取消；6-交易关闭；7-待评价
					salerphonenum = Tool.getString(obj, "shopphone");//商家电话号码	
					express_company = Tool.getString(obj, "express_company");//物流公司
					waybill_number = Tool.getString(obj, "waybill_number");//物流号
					paylist = Tool.getString(obj, "list");
					//商品信息数组
					JSONArray arr = Tool.getJsonArray(obj, "list");
					// A missing or non-numeric price or quantity makes parseFloat or parseInt
					// throw; the outer catch then shows the fetch-failure toast and leaves the
					// views partly filled.
					for(int i=0;i<arr.length();i++){
						JSONObject object =Tool.getJSONObjectFromArray(arr, i);
						Order order = new Order();
						order.ordergoodsid = Tool.getString(object, "ordergoodsid");//订单商品id
						order.commodityid = Tool.getString(object, "goodsid");//商品id
						order.commodityname = Tool.getString(object, "goodsname");//订单商品名称
						order.logo = Tool.getString(object,"logo");//订单商品Logo
						order.price = Tool.getString(object, "price");//订单商品单价
						order.count = Tool.getString(object, "quantity");//订单商品数量
						order.goodsappraisestatus = Tool.getString(object, "commentstatus");
						//计算所有商品的钱
						totlemoney += Utils.twofloatResult(Float.parseFloat(order.price), Integer.parseInt(order.count));
						liOrders.add(order);
						// Only items with commentstatus "0" can be appraised; other values keep
						// the item out of the appraise list.
						if(order.goodsappraisestatus.equals("0")){
							listAppraiseOrder.add(order);
						}
					}
					consignee_txt.setText(sendee);
					phone_txt.setText(phone);
					// Hyphens in the stored address are removed before display.
					address_txt.setText(address.replace("-", ""));
					seller_txt.setText(shopname);
					ordernum_txt.setText(orderid);
					ordertime_txt.setText(ordertime);
					// The summed total is prefixed with the fullwidth currency sign U+FFE5 and
					// formatted by Utils.bigDecimals.
					totle_txt.setText("\uffe5"+Utils.bigDecimals(totlemoney));
					transactionnum_txt.setText(transactionnum);
					transactiontime_txt.setText(transactiontime);
					shippedtime_txt.setText(shippedtime);
					logisticscompany.setText(getString(R.string.logistics_company)+express_company);
					logisticsnumber.setText(getString(R.string.logistics_number)+waybill_number);
					// Codes 0, 1, 2 and 5 only set the label and leave the buttons as init
					// arranged them; codes 6 and 7 share the completed label but differ in whether
					// the appraise button is shown.
					if(orderstatus.equals("0")){
						state_txt.setText(R.string.order_pendingpayment);
					}else if(orderstatus.equals("1")){
						state_txt.setText(R.string.order_shipped);
					}else if(orderstatus.equals("2")){
						state_txt.setText(R.string.order_receipt);
					}else if(orderstatus.equals("5")){
						state_txt.setText(R.string.order_cancle);
					}else if(orderstatus.equals("6")){
						state_txt.setText(R.string.order_completed);
						// Code 6 (closed) hides both the settlement and appraise buttons.
						settlement_btn.setVisibility(View.GONE);
						appraise_btn.setVisibility(View.GONE);
					}else if(orderstatus.equals("7")){
						// Code 7 (awaiting review) shows the appraise button, which appraises the
						// first entry of listAppraiseOrder.
						state_txt.setText(R.string.order_completed);
						settlement_btn.setVisibility(View.GONE);
						appraise_btn.setVisibility(View.VISIBLE);
					}
					// A new adapter is bound on every successful load, over the same liOrders list
					// that the init adapter used.
					mAdapter = new OrderDetailAdapter(this, liOrders);
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}else if(status.equals("1")){
					//未登录
					MyToast.toasts(getBaseContext(), R.string.login_first);
					Intent intent = new Intent(OrderDetailActivity.this,LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right , R.anim.out_to_left);
				}else if(status.equals("302")){
					//服务器异常，订单信息为空
					MyToast.toasts(getBaseContext(), R.string.order_isnull);
				}else if(status.equals("500")){
					//服务器异常，订单信息获取失败
					MyToast.toasts(getBaseContext(), R.string.unknow_exception);
				}
			}else{
				//服务器异常，订单信息获取失败
				MyToast.toasts(getBaseContext(), R.string.orderdetail_fail);
			}
		} catch (Exception e) {
			//错误，订单信息获取失败
			MyToast.toasts(getBaseContext(), R.string.orderdetail_fail);
		}
	}
	
	/**UI响应**/
	@Override
	public void onClick(View v) {
		// Actions are chosen by view id; the settlement button's action depends on tag, not on the
		// server's orderstatus.
		switch(v.getId()){
		case R.id.currency_title_back:
			//返回
			finish();
			overridePendingTransition(R.anim.slide_in_left , R.anim.slide_out_right);
			break;
		case R.id.order_payment:
			//付款响应
			if(Utils.checkNet(getBaseContext())){
				// Payment passes the order id and the total formatted the same way as the
				// on-screen price, then closes this screen so the payment page replaces it.
				if(tag.equals("PENDINGPAYMENT")){
					Intent insubmit = new Intent(this,PayWebActivity.class);
					insubmit.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					insubmit.putExtra("ORDERID", orderid);
					insubmit.putExtra("TOTLEMONEY", Utils.bigDecimals(totlemoney));
					startActivity(insubmit);
					overridePendingTransition(R.anim.in_from_right , R.anim.out_to_left);
					finish();
				}else if(tag.equals("SHIPPED")){
					//提醒商家联系短信
					settlement_btn.setEnabled(false);
					// The button stays disabled until a 417 or 418 reply arrives, which stops
					// repeated reminders; the SMS goes to the shop phone read in refreshUI.
					MyDailogProgressBar.show(this);
					asyncTaskUtils.sendShortMessage(salerphonenum, getString(R.string.newordershipped));
				}else if(tag.equals("RECEIPT")){
					// Confirm receipt disables the button until a 413 or 412 reply arrives.
					settlement_btn.setEnabled(false);
					MyDailogProgressBar.show(this);
					asyncTaskUtils.confirmReceipt(orderid);
					// Posting 50 to this screen's own handler starts a detail reload alongside the
					// confirm request.
					HandlerCommunication.sendEmpty(handler, 
							50, handler);
				}
			}else{
				MyToast.netToast(getBaseContext());
			}
			break;
		case R.id.order_appraise:
			// With no item awaiting appraisal, get(0) throws IndexOutOfBoundsException, which is
			// caught so the tap does nothing.
			try {
				//去评价响应
				Order order = listAppraiseOrder.get(0);
				Intent intent_appraise = new Intent(this,PersonalAppraiseActivity.class);
				intent_appraise.putExtra("GOODSID", order.ordergoodsid);
				intent_appraise.putExtra("GOODSIMG",order.logo);
				intent_appraise.putExtra("GOODSNAME",order.commodityname);
				intent_appraise.putExtra("GOODSPRICE",order.price);
				intent_appraise.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent_appraise);
				overridePendingTransition(R.anim.in_from_right , R.anim.out_to_left);
			} catch (Exception e) {
				//没有待评价商品
			}
			break;
		case R.id.order_detail_delete:
			//删除本订单响应
			AlertDialog.Builder builder = new AlertDialog.Builder(this); 
			// Deletion goes through a confirmation dialog, and the network is checked only when
			// the user confirms.
			builder.setIcon(R.drawable.spinner_tip_icon);
			builder.setTitle("取消订单");
			builder.setMessage("是否删除本订单");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// The second argument marks this screen as the source of the delete request;
					// the reply arrives as 402 or 403.
					if(Utils.checkNet(getBaseContext())){
						MyDailogProgressBar.show(OrderDetailActivity.this);
						asyncTaskUtils.deleteOrder(orderid,"ORDERDETAIL");
					}else{
			        	MyToast.netToast(getBaseContext());
					}
				}
			});
			// The neutral button has an empty listener, so pressing it only closes the dialog.
			builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			builder.show();
			break;
		case R.id.order_detail_logisticsrelative:
			//查看物流响应
			Intent inlogistics = new Intent(this, LogisticsWebActivity.class);
			// Logistics are looked up by order id alone; the company and waybill shown on screen
			// are not passed on.
			inlogistics.putExtra("ORDERID", orderid);
			inlogistics.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(inlogistics);
			overridePendingTransition(R.anim.in_from_right , R.anim.out_to_left);
			break;
		case R.id.order_detail_conversition:
			//联系（进入聊天界面）
			Intent intent_conversation = new Intent(this,TabHome.class);
			// Chat opens the tab host in shop-keeper mode for this order's shop; shopid and
			// shopname come from the last successful detail load and are null before one.
			intent_conversation.putExtra("SHOPID", shopid);
			intent_conversation.putExtra("SHOPNAME", shopname);
			intent_conversation.putExtra("TAG", "SHOPKEEPER");
			intent_conversation.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent_conversation.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			// The shop is also stored in shared preferences as the temporary shop, in addition to
			// the intent extras.
			Configs.sharedConfigs().sharePreference.setTemporaryShopId(shopid);
			Configs.sharedConfigs().sharePreference.setTemporaryShopName(shopname);
			startActivity(intent_conversation);
			overridePendingTransition(R.anim.in_from_right , R.anim.out_to_left);

			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so that leaving plays the same slide animation as the title back
		// button.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			//返回退出效果
			finish();
			overridePendingTransition(R.anim.slide_in_left , R.anim.slide_out_right);
			return true;
		}
		// Keys other than back go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
		//订单商品列表项响应跳转商品详情界面
		Order order = liOrders.get(position);
		// The tapped position indexes liOrders directly, matching the adapter built from that same
		// list.
		Intent intent = new Intent(this,CommodityDetailActivity.class);
		intent.putExtra("COMMODITYID", order.commodityid);
		intent.putExtra("SHOPID", shopid);
		intent.putExtra("SHOPNAME", shopname);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		Configs.sharedConfigs().sharePreference.setTemporaryShopId(shopid);
		Configs.sharedConfigs().sharePreference.setTemporaryShopName(shopname);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right , R.anim.out_to_left);
	}
	@Override
	protected void onResume() {
		//回到前台，重新连接
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
				// The background flag is cleared before the chat socket reconnects, each time the
				// screen comes to the foreground.
				Bgchat.ws.reconnect();
		
		super.onResume();
	}
	@Override
	protected void onUserLeaveHint() {
		//进入后台，断开连接
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
		// Leaving by the home key or similar marks the app as in the background and closes the
		// chat socket; onResume reverses both steps.
		Bgchat.ws.disconnect();
		super.onUserLeaveHint();
	}
	
}
