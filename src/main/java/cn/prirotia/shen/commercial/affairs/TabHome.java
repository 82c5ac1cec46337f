/*
 * Hosts the shop's five tabs (information, shop home, shopping trolley, commodity list,
 * shopkeeper) under a bottom radio bar, with a title bar holding back and "more" buttons. Shop id,
 * name and start tab come from the launching intent; the shop id is copied into Configs for the
 * other screens. The static handler lets the tab activities send requests back here by message
 * code: retitle (10), re-enable "more" (12), open a commodity's details (52), or return to the
 * commodity list (134). The "more" button sends a message to CommodityActivity.handler based on
 * the stored sort mode, and stays disabled until that screen replies with 12.
 */
package cn.prirotia.shen.commercial.affairs;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.activity.CommodityActivity;
import cn.prirotia.shen.commercial.affairs.activity.CommodityDetailActivity;
import cn.prirotia.shen.commercial.affairs.information.InformationActivity;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.shop.ShopHomeActivity;
import cn.prirotia.shen.commercial.affairs.shopkeeper.ShopkeeperActivity;
import cn.prirotia.shen.commercial.affairs.shoppingtrolley.ShoppingtrolleyActivity;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.MyToast;

import com.quavetia.utils.Utils;

/**
 * 选项卡主界面
 * 
 * 
 */
public class TabHome extends TabActivity implements RadioGroup.OnCheckedChangeListener,
		Handler.Callback, View.OnClickListener {

	// 选项卡内容
	private static final String INFORMATION_TAB = "information";
	private static final String SHOP_TAB = "shophome";
	private static final String SHOPPINGTROLLEY_TAB = "shoppingtrolley";
	private static final String COMMODITYLIST_TAB = "commodity";
	private static final String SHOPKEEPER_TAB = "shopkeeper";
	private TabHost tabHost;
	// 实例RadioButton，设置按钮点击监听器记录选项
	private RadioButton infoRadioButton;
	private RadioButton shopRadioButton;
	private RadioButton commodityRadioButton;
	private RadioButton shopkeeperRadioButton;
	private RadioButton radio_shoppingtrolley;
	private RadioGroup radioGroup;
	private String shopid = "";
	private String shopname = "";
	private String tag = "";

	private Button back_btn;
	private Button more_btn;
	private TextView title_txt;
	private SharePreferenceUtil sharePreference;

	/**
	 * Static, so each new TabHome replaces the previous instance's context and handler.
	 */
	public static Context mContext;
	public static Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_home);
		// 更新mContext
		mContext = getBaseContext();
		BaseApplication.getInstance().addActivity(this);
		// 初始化布局
		init();

		// Created only after init(), so TabHome.handler is not yet this instance's handler while
		// the tabs are being built.
		handler = new Handler(this);

	}

	/**
	 * 初始化布局
	 */
	private void init() {

		sharePreference = new SharePreferenceUtil(getBaseContext(),
				"whjp_message");

		try {
			// 获取上一个Activity传过来的参数
			Bundle extras = getIntent().getExtras();
			// If the intent has no extras, the NullPointerException is swallowed and the fields
			// keep their "" defaults; if a key is missing, getString returns null instead.
			shopid = extras.getString("SHOPID");
			tag = extras.getString("TAG");
			shopname = extras.getString("SHOPNAME");
		} catch (Exception e) {
		}
		// 记录店铺id
		Configs.sharedConfigs().shopId = shopid;

		back_btn = (Button) findViewById(R.id.currency_title_back);
		back_btn.setOnClickListener(this);
		more_btn = (Button) findViewById(R.id.currency_title_more);
		more_btn.setOnClickListener(this);
		// 设置按钮图片
		more_btn.setBackgroundResource(R.drawable.selector_commodity_big);
	//代表是小图，标记设置小图
		sharePreference.setCommodityIsBigPic(false);

		title_txt = (TextView) findViewById(R.id.currency_title_name);
		title_txt.setText(shopname);

		radioGroup = (RadioGroup) findViewById(R.id.rg_main_btns);
		// The radio bar's height is one tenth of the screen height, e.g. 80 px on an 800 px
		// screen.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, Utils.getScreenHeight(getBaseContext()) * 1
						/ 10);
		radioGroup.setLayoutParams(params);

		// 获取选项卡
		tabHost = this.getTabHost();

		TabHost.TabSpec informationSpec = tabHost.newTabSpec(INFORMATION_TAB)
				.setIndicator(INFORMATION_TAB)
				.setContent(
						new Intent(this, InformationActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
		TabHost.TabSpec shophomeSpec = tabHost.newTabSpec(SHOP_TAB)
				.setIndicator(SHOP_TAB)
				.setContent(
						new Intent(this, ShopHomeActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
		TabHost.TabSpec shoppingtrolleySpec = tabHost
				.newTabSpec(SHOPPINGTROLLEY_TAB)
				.setIndicator(SHOPPINGTROLLEY_TAB)
				.setContent(
						new Intent(this, ShoppingtrolleyActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
		TabHost.TabSpec commoditylistSpec = tabHost
				.newTabSpec(COMMODITYLIST_TAB)
				.setIndicator(COMMODITYLIST_TAB)
				.setContent(
						new Intent(this, CommodityActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
		TabHost.TabSpec shopkeeperSpec = tabHost.newTabSpec(SHOPKEEPER_TAB)
				.setIndicator(SHOPKEEPER_TAB)
				.setContent(
						new Intent(this, ShopkeeperActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION));
		/** 将选项卡加入TabHost中 **/
		tabHost.addTab(informationSpec);
		tabHost.addTab(shophomeSpec);
		tabHost.addTab(shoppingtrolleySpec);
		tabHost.addTab(commoditylistSpec);
		tabHost.addTab(shopkeeperSpec);

		/** 设置按钮点击监听器 **/
		radioGroup.setOnCheckedChangeListener(this);

		infoRadioButton = (RadioButton) findViewById(R.id.my_information);
		shopRadioButton = (RadioButton) findViewById(R.id.my_shop);
		commodityRadioButton = (RadioButton) findViewById(R.id.my_commoditylist);
		shopkeeperRadioButton = (RadioButton) findViewById(R.id.my_shopkeeper);
		radio_shoppingtrolley = (RadioButton) findViewById(R.id.my_shoppingtrolley);
		// 选中选项卡
		if ("SHOPKEEPER".equals(tag)) {
			shopkeeperRadioButton.setChecked(true);
			tabHost.setCurrentTabByTag(SHOPKEEPER_TAB);
			more_btn.setVisibility(View.GONE);
		} else if ("SHOPHOME".equals(tag)) {
			shopRadioButton.setChecked(true);
			tabHost.setCurrentTabByTag(SHOP_TAB);
			more_btn.setVisibility(View.GONE);
		} else {
			commodityRadioButton.setChecked(true);
			tabHost.setCurrentTabByTag(COMMODITYLIST_TAB);
			more_btn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case switches the TabHost to the tab that matches the checked button, and shows
		// "more" only for the commodity list.
		switch (checkedId) {
		case R.id.my_information:
			tabHost.setCurrentTabByTag(INFORMATION_TAB);
			infoRadioButton.setChecked(true);
			more_btn.setVisibility(View.GONE);
			break;

		case R.id.my_shop:
			tabHost.setCurrentTabByTag(SHOP_TAB);
			shopRadioButton.setChecked(true);
			more_btn.setVisibility(View.GONE);
			break;

		case R.id.my_shoppingtrolley:
			tabHost.setCurrentTabByTag(SHOPPINGTROLLEY_TAB);
			// 通知购物车页面
			ShoppingtrolleyActivity.handler
					.sendEmptyMessage(150);
			radio_shoppingtrolley.setChecked(true);
			more_btn.setVisibility(View.GONE);
			break;

		case R.id.my_commoditylist:
			tabHost.setCurrentTabByTag(COMMODITYLIST_TAB);
			commodityRadioButton.setChecked(true);
			more_btn.setVisibility(View.VISIBLE);
			break;

		case R.id.my_shopkeeper:
			tabHost.setCurrentTabByTag(SHOPKEEPER_TAB);
			shopkeeperRadioButton.setChecked(true);
			more_btn.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first ACTION_DOWN of a back press finishes with the slide animation; the event
		// is still passed to super afterwards.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
		}
		return super.dispatchKeyEvent(event);
	};

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 10:
			// 修改标题栏店铺名称
			String shopname = (String) msg.obj;
			title_txt.setText(shopname);
		
			break;
		//标记再一次启用编辑按钮
			case 12:
			more_btn.setEnabled(true);
			break;
		case 52:
		 String cmmodityId = (String) msg.obj;
		 Intent intent_commodity = new Intent(TabHome.this, CommodityDetailActivity.class);
		 intent_commodity.putExtra("COMMODITYID", cmmodityId);
		 // Passes the shop id and name along with the commodity id, so the detail screen gets the
		 // same shop context.
		 intent_commodity.putExtra("SHOPID", shopid);
		 intent_commodity.putExtra("SHOPNAME", this.shopname);
		 intent_commodity.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		 startActivity(intent_commodity);
		 overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		 break;
	   case 134:
			tabHost.setCurrentTabByTag(COMMODITYLIST_TAB);
			commodityRadioButton.setChecked(true);
		   break;

		}

		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}

	@Override
	protected void onResume() {
		//设置程序进入前台
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
		///中心服务器的重连
				Bgchat.ws.reconnect();
		super.onResume();
	}

	@Override
	protected void onUserLeaveHint() {
		//设置程序进入后台
				Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
				/// 中心服务器的断开
				Bgchat.ws.disconnect();
		super.onUserLeaveHint();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.currency_title_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.currency_title_more:
			// Without a network connection, only a toast is shown and the button stays enabled.
			if (Utils.checkNet(getBaseContext())) {
				more_btn.setEnabled(false);
				// 按当前排序方式通知商品列表切换显示
				if (sharePreference.getCommoditySort() == 1) {
					HandlerCommunication.sendEmpty(CommodityActivity.handler,
							59, TabHome.handler);
				} else if (sharePreference.getCommoditySort() == 2) {
					HandlerCommunication.sendEmpty(CommodityActivity.handler,
							60, TabHome.handler);
				} else if (sharePreference.getCommoditySort() == 0) {
					HandlerCommunication.sendEmpty(CommodityActivity.handler,
							58, TabHome.handler);
				}

			} else {
				MyToast.netToast(getBaseContext());
			}
			break;
		}
	}

}
