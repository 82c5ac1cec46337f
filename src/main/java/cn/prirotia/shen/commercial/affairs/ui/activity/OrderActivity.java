/*
 * Shows one category of the user's orders, picked by the "type" intent extra, in a list that loads
 * further pages when pulled up from its end. Network work runs on a thread pool: RequestRunnable
 * fetches the first page and LoadMore the next one. Both pass the JSON to processData, which
 * parses order heads with their goods lines off the main thread. Each parsed page comes back as
 * message 400; handleMessage appends it to al and refreshes the adapter, while an empty 400 only
 * stops the loading indicator. Tapping an order opens its detail page in WebViewActivity.
 */
package cn.prirotia.shen.commercial.affairs.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.mode.AllOrder;
import cn.prirotia.shen.commercial.affairs.mode.AllOrderDetail;
import cn.prirotia.shen.commercial.affairs.mode.AllOrderHead;
import cn.prirotia.shen.commercial.affairs.ui.adapter.AllOrdersAdapter;
import cn.prirotia.shen.commercial.affairs.util.DESUtil;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.LogUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;
import cn.prirotia.shen.commercial.affairs.widget.ProgressLayout;
import cn.prirotia.shen.commercial.affairs.widget.XPullAndPush;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends BaseActivity {
	private Handler handler;
	private ProgressLayout progress_layout_act_order;
	private String type;
	/**
	 * Backs the adapter; it is only changed in handleMessage on the main thread, while worker
	 * threads build separate page lists.
	 */
	private ArrayList<AllOrderHead> al=new ArrayList<AllOrderHead>();
	private AllOrdersAdapter allOrdersAdapter;
	private  XPullAndPush act_order_xpullandpush; 
	/**
	 * Paging state written by processData on a worker thread from the server's nowpage, pagecount
	 * and datacounts fields, and read by LoadMore.
	 */
	private  int nowPage=0;
	private  int page_count;
	private  int data_counts;
	private AllOrder ao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_order);
	    // Above API 18 the status and navigation bars turn translucent, so the progress layout is
	    // padded by the status bar height at the top and getKeyheight at the bottom to keep
	    // content out from under them.
	    if (Build.VERSION.SDK_INT >Build.VERSION_CODES.JELLY_BEAN_MR2) {
	        Window window = getWindow();
	        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	        progress_layout_act_order = (ProgressLayout) findViewById(R.id.progress_layout_act_order);
	        progress_layout_act_order.setPadding(0, SystemUtils.getStatusBarHeight(this), 0, getKeyheight());
	    }
	    sharePreferenceUtil = new SharePreferenceUtil(BaseApplication.getApplication(), "whjp_login");
	    // The starting intent must carry extras with a "type" string; initView calls equals on it.
	    type=getIntent().getExtras().getString("type");
	    initView();
	    // handler is created before the first request is queued, because processData sends its
	    // result through it.
	    handler=new Handler(this);
        ThreadManager.getLongPool().execute(new RequestRunnable());
        
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 400:
			// 新的一页在主线程加进列表
			if (msg.obj != null)
				al.addAll((ArrayList<AllOrderHead>) msg.obj);
			LoadData();
			break;
		}
		return super.handleMessage(msg);
	}
    
    

    private void LoadData() {
    	act_order_xpullandpush.setLoading(false);
    	allOrdersAdapter.notifyDataSetChanged();
	}

	class RequestRunnable implements Runnable {
		@Override
		public void run() {			
			String url="http://api.store.example/hhindex.php?action=ClientInterface.OrderList&appsource=hanhuo&flag="+type+"&token="+sharePreferenceUtil.getLoginToken();
			String json_result = httptool.getresult(url);				
			LogUtils.e("http://api.store.example/hhindex.php?action=ClientInterface.OrderList&appsource=hanhuo&flag="+type+DESUtil.getDsgin());
			// TextUtils.isEmpty treats null as empty too, so a failed fetch skips parsing and
			// sends no message.
			if (!TextUtils.isEmpty(json_result))			
				processData(json_result);			
		}
	}
	/**
	 * The paging fields are parsed before status is checked, so even a failed status updates
	 * nowPage, page_count and data_counts; a missing key throws JSONException, which is printed
	 * and no message is sent.
	 */
	public void processData(String json_result){
		try {
			JSONObject jsonObject=new JSONObject(json_result);
		    String status=jsonObject.getString("status");
		    String nowpage=jsonObject.getString("nowpage");
		    String pagecount=jsonObject.getString("pagecount");
		    String datacounts=jsonObject.getString("datacounts");
		    page_count =Integer.parseInt(pagecount);
		    data_counts =Integer.parseInt(datacounts);
		    nowPage=Integer.parseInt(nowpage);
			// Only status "0" counts as success; any other value shows a toast and sends an empty
			// 400 so the loading indicator stops.
			if(status.equals("0")){
			   JSONArray list=jsonObject.getJSONArray("list");
			   ao=new AllOrder();
			   // page is sent even when the server list is empty, and then handleMessage appends
			   // nothing.
			   ArrayList<AllOrderHead> page=new ArrayList<AllOrderHead>();
			   if (list.length()>0) {
				   ao.allOrderHead=new ArrayList<AllOrderHead>();
				   for (int i = 0; i < list.length(); i++) 
				   {
					        AllOrderHead aoh=new AllOrderHead();
							aoh.orderid=list.getJSONObject(i).getString("orderid");
							aoh.ordertype=list.getJSONObject(i).getString("ordertype");
							aoh.shopname=list.getJSONObject(i).getString("shopname");
							aoh.orderstauts=list.getJSONObject(i).getString("orderstatus");
							aoh.time=list.getJSONObject(i).getString("time");
							aoh.ordermoney=list.getJSONObject(i).getString("ordermoney");
							aoh.shopid=list.getJSONObject(i).getString("shopid");
							aoh.shopuserid=list.getJSONObject(i).getString("shopuserid");
							aoh.shoplogo=list.getJSONObject(i).getString("shoplogo");
							aoh.shopphonenum=list.getJSONObject(i).getString("shopphonenum");
						    // Each order carries its own nested "list" of goods lines;
						    // allOrderDetail stays null, not empty, when that array has no
						    // entries.
						    JSONArray jsonArray=list.getJSONObject(i).getJSONArray("list");
						    if (jsonArray.length()>0){
						    	aoh.allOrderDetail=new ArrayList<AllOrderDetail>();
						    	for(int j=0;j<jsonArray.length();j++){
						    		 AllOrderDetail aod=new AllOrderDetail();
						    		 aod.ordergoodsid=jsonArray.getJSONObject(j).getString("ordergoodsid");
						    		 aod.goodsid=jsonArray.getJSONObject(j).getString("goodsid");
						    		 aod.goodsname=jsonArray.getJSONObject(j).getString("goodsname");
						    		 aod.logo=jsonArray.getJSONObject(j).getString("logo");
						    		 aod.price=jsonArray.getJSONObject(j).getString("price");
						    		 aod.quantity=jsonArray.getJSONObject(j).getString("quantity");
						    		 aod.specontents=jsonArray.getJSONObject(j).getString("specontents");
						    		 LogUtils.e(aod.specontents);
									 aoh.allOrderDetail.add(aod);
								}							    
						    }
						    page.add(aoh);											  
				   }	
				   
			    }
				HandlerCommunication.sendListMessage(handler, 400, page, handler);
			}else {
				UIUtils.showToastSafe("订单列表获取失败");
				HandlerCommunication.sendEmpty(handler, 400, handler);
			}
		 } catch (JSONException e) {
			 e.printStackTrace();
		}
	}
	@SuppressLint("ResourceAsColor") private void initView() {
		ImageView act_order_title_back=(ImageView) findViewById(R.id.act_order_title_back);
		TextView act_order_title_tv=(TextView) findViewById(R.id.act_order_title_tv);
		// Type codes "0", "1", "2", "7" and "11" pick the title; any other code keeps the title
		// from the layout.
		if (type.equals("0")) {
			act_order_title_tv.setText("待付款");
		}else if (type.equals("1")) {
			act_order_title_tv.setText("待发货");
		}else if (type.equals("2")) {
			act_order_title_tv.setText("待收货");
		}else if (type.equals("7")) {
			act_order_title_tv.setText("待评价");
		}else if (type.equals("11")) {
			act_order_title_tv.setText("售后退款");
		}
	    act_order_title_back.setOnClickListener(this);
	    ListView act_order_lv = (ListView) findViewById(R.id.act_order_lv);
	    act_order_xpullandpush= (XPullAndPush) findViewById(R.id.act_order_xpullandpush);
	    allOrdersAdapter=new AllOrdersAdapter(this, al);
		act_order_lv.setAdapter(allOrdersAdapter);
		act_order_lv.setOnItemClickListener(this);
		act_order_xpullandpush.setMode(XPullAndPush.Mode.PULL_FROM_END);
		act_order_xpullandpush.setColor(R.color.xpull_color_red, R.color.xpull_color_yellow, R.color.xpull_color_blue, R.color.xpull_color_green);
		act_order_xpullandpush.setOnLoadListener(new XPullAndPush.OnLoadListener() {
		    @Override
		    public void onLoad() {	  
				// The network is checked before LoadMore is queued; when offline only a toast
				// appears.
				if(SystemUtils.checkNet(OrderActivity.this)){
					longPool.execute(new LoadMore());
				}else
					UIUtils.showToastSafe("网络异常");
		    }
		});		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.act_order_title_back:
			finish();
			break;

		default:
			break;
		}
	}
    
	class LoadMore implements Runnable{
		@Override
		public void run() {
			// When data_counts is below page_count the list is treated as finished: an empty 400
			// stops the loading indicator and a toast reports the last page.
			if (data_counts<page_count) {
				HandlerCommunication.sendEmpty(handler, 400, handler);
				UIUtils.showToastSafe("已到最后一页");
			}else {
				// nowPage is advanced before the request, so after page 1 the request asks for
				// page=2; on success processData then overwrites nowPage with the number the
				// server reports.
				nowPage++;
      		    // Unlike the first request, this URL also carries the DESUtil.getDsgin() suffix
      		    // and the page parameter.
      		    String order_str = httptool.getresult("http://api.store.example/hhindex.php?action=ClientInterface.OrderList&appsource=hanhuo&flag="+type+DESUtil.getDsgin()+"&token="+sharePreferenceUtil.getLoginToken()+"&page="+nowPage);
				if (!TextUtils.isEmpty(order_str)) {
					processData(order_str);
				} else {
					// 没取到: 停止加载, 下次上拉再取这一页
					nowPage--;
					HandlerCommunication.sendEmpty(handler, 400, handler);
					UIUtils.showToastSafe("订单列表获取失败");
				}
		    }	   		
			
		}    	
    }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
        Intent intent=new Intent(this, WebViewActivity.class);
        // position indexes al directly, which holds because initView adds no header views to
        // act_order_lv; the login token is appended to the detail URL.
        String url="http://api.store.example/hhindex.php?action=ClientInterface.OrderDetailWeb&orderid="+ al.get(position).orderid+"&token="+sharePreferenceUtil.getLoginToken();
        intent.putExtra("Url", url);
		startActivity(intent);
	}	
}
