/*
 * Shows the user's shopping cart, loads it from the server, lets the user select all or none and
 * submits the selection for settlement. Requests go through asyncTaskUtils, and handleMessage,
 * reached through the static handler, dispatches their outcomes by what code. Selection state
 * lives in static collections on ShoppingtrolleyAdapter (ids, prices, items, shop names and a
 * position-to-selected map), which this activity clears and refills. A settlement response with
 * status 0 opens SettlementActivity with the raw response. Resuming and leaving by Home toggle the
 * background flag and the chat connection.
 */
package cn.prirotia.shen.commercial.affairs.shoppingtrolley;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.Shoppingtrolley;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.MyDailogProgressBar;
import cn.prirotia.shen.commercial.affairs.util.MyToast;

import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车界面
 */
public class ShoppingtrolleyActivity extends Activity implements
		View.OnClickListener, Handler.Callback {

	private TextView title_txt, totle_txt;
	private ListView mListView;
	private Button back_btn, settlement_btn;
	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();
	private ShoppingtrolleyAdapter mAdapter;
	private List<Shoppingtrolley> listShoppingtrolleys = new ArrayList<Shoppingtrolley>();
	private View viewfoot, view;
	private ImageView select_btn;
	/**
	 * These values are stored as select_btn's tag. UNSELECT means the next tap selects everything,
	 * and ISSELECT means it clears everything.
	 */
	public final static int UNSELECT = 1;
	public final static int ISSELECT = 0;
	/**
	 * Static entry point to this activity's handleMessage. ownHandler lets onDestroy tell whether
	 * the static field still points at this instance's handler.
	 */
	public static Handler handler;
	private Handler ownHandler;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoppingtrolley_main);
		BaseApplication.getInstance().addActivity(this);
		// Both fields share one Handler whose callback is this activity, so its messages run on
		// the main thread through handleMessage.
		handler = ownHandler = new Handler(this);
		init();
	}

	@Override
	protected void onDestroy() {
		// Pending messages are dropped first. The static handler is swapped for a callback-less
		// one only if no newer instance has taken it over, so later posts no longer reach a
		// destroyed activity.
		ownHandler.removeCallbacksAndMessages(null);
		if (handler == ownHandler) {
			handler = new Handler();
		}
		super.onDestroy();
	}

	private void init() {
		view = findViewById(R.id.shoppingtrolley_title_bar);
		viewfoot = findViewById(R.id.shoppingtrolley_foot);
		// Footer height is 3/20 of screen width, the same ratio as the settlement group rows.
		viewfoot.getLayoutParams().height = Utils.getScreenWidth(getBaseContext()) * 3 / 20;
		mListView = (ListView) findViewById(R.id.shoppingtrolley_listview);
		back_btn = (Button) findViewById(R.id.currency_title_back);
		back_btn.setOnClickListener(this);
		title_txt = (TextView) findViewById(R.id.currency_title_name);
		title_txt.setText(R.string.personal_shoppingtrolley);
		totle_txt = (TextView) findViewById(R.id.shoppingtrolley_foot_totle);
		select_btn = (ImageView) findViewById(R.id.shoppingtrolley_foot_select);
		settlement_btn = (Button) findViewById(R.id.shoppingtrolley_foot_settlement);
		select_btn.setOnClickListener(this);
		settlement_btn.setOnClickListener(this);
		// The adapter is first bound to the still-empty list, and initdata then requests the real
		// contents.
		mAdapter = new ShoppingtrolleyAdapter(this, listShoppingtrolleys);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		initdata();
	}

	private void initdata() {
		// The select-all control starts unselected, so the first tap selects everything.
		select_btn.setTag(UNSELECT);
		select_btn.setBackgroundResource(R.drawable.address_radio_normal);
		// The cart is requested only when a network is available. Codes 350 and 351 in
		// handleMessage cover a load's success and failure.
		if (Utils.checkNet(getBaseContext())) {
			asyncTaskUtils.getShoppingtrolleyList();
		} else {
			MyToast.netToast(getBaseContext());
		}
	}

	/**
	 * Consumes the back key; other keys go on to default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		default:
			break;
		}
		// Returns true for back so the event is consumed. Any other key falls through to default
		// handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.currency_title_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case R.id.shoppingtrolley_foot_settlement:// 结算
			if (Utils.checkNet(getBaseContext())) {
				// Turns the list's toString form into a comma-separated string, so "[12, 15]"
				// becomes "12, 15". An empty list gives "[]", which becomes "", and the size check
				// below then stops submission.
				String ids = ShoppingtrolleyAdapter.listid.toString().substring(
						1,
						ShoppingtrolleyAdapter.listid.toString().length() - 1)
						.trim();
				if (ShoppingtrolleyAdapter.listid.size() > 0) {
					// The button stays disabled and the progress dialog stays up until code 357 or
					// 358 arrives.
					settlement_btn.setEnabled(false);
					MyDailogProgressBar.show(this);
					asyncTaskUtils.shoppingtrolleyPay(ids);
				} else {
					MyToast.toasts(getBaseContext(),
							R.string.choose_commodity_first);
				}
			} else {
				MyToast.netToast(getBaseContext());
			}
			break;
		case R.id.shoppingtrolley_foot_select:// 全选
			// The tag is always an Integer set from UNSELECT or ISSELECT here, in initdata or in
			// code 356.
			int select = (Integer) v.getTag();
			float sum = 0;
			switch (select) {
			case UNSELECT:
				// All shared collections are emptied before rebuilding, so select-all never adds
				// an item twice.
				ShoppingtrolleyAdapter.listid.clear();
				ShoppingtrolleyAdapter.listPrice.clear();
				ShoppingtrolleyAdapter.liShoppingtrolleys.clear();
				ShoppingtrolleyAdapter.listshopname.clear();
				for (int i = 0; i < listShoppingtrolleys.size(); i++) {
					Shoppingtrolley shoppingtrolley = listShoppingtrolleys
							.get(i);
					try {
						// Line total is price times count, so price "12.5" and count "2" add 25.
						// If either fails to parse, the catch skips the item before anything is
						// added, leaving it unselected and out of the sum.
						sum += Float.parseFloat(shoppingtrolley.getPrice())
								* Float.parseFloat(shoppingtrolley.getCount());// 合计费用
						ShoppingtrolleyAdapter.listPrice
								.add(String.valueOf(Float.parseFloat(shoppingtrolley
										.getPrice())
										* Float.parseFloat(shoppingtrolley
												.getCount())));
						ShoppingtrolleyAdapter.listid.add(shoppingtrolley
								.getCommodityid());
						ShoppingtrolleyAdapter.liShoppingtrolleys
								.add(shoppingtrolley);
						ShoppingtrolleyAdapter.listshopname
								.add(shoppingtrolley.getShopname());
						// isSelected is keyed by list position, so it must line up with
						// listShoppingtrolleys.
						ShoppingtrolleyAdapter.isSelected.put(i, true);
						// The tag flips only when at least one item was added. An empty cart, or
						// one where no item parses, stays UNSELECT.
						select_btn.setTag(ISSELECT);
						select_btn
								.setBackgroundResource(R.drawable.address_radio_pressed);
					} catch (Exception e) {
					}
				}
				break;
			case ISSELECT: // 全不选
				// Every position is marked false and the sum drops to zero, which blanks the
				// footer below.
				for (int i = 0; i < listShoppingtrolleys.size(); i++) {
					sum = 0;
					try {
						ShoppingtrolleyAdapter.listPrice.clear();
						ShoppingtrolleyAdapter.listshopname.clear();
						ShoppingtrolleyAdapter.liShoppingtrolleys.clear();
						ShoppingtrolleyAdapter.listid.clear();
						ShoppingtrolleyAdapter.isSelected.put(i, false);
						select_btn.setTag(UNSELECT);
						select_btn
								.setBackgroundResource(R.drawable.address_radio_normal);
					} catch (Exception e) {
					}
				}
				break;
			default:
				break;
			}
			// "0.00" formats 0 as "0.00", and that string marks an empty total. 25 becomes
			// "25.00" and 0.5 becomes "0.50".
			DecimalFormat df_totlerice = new DecimalFormat("0.00");
			String rice = df_totlerice.format(sum);
			if (rice.equals("0.00")) {
				totle_txt.setText("");
			} else {
				totle_txt.setText(getString(R.string.shoppingtrolley_totlerice)
						+ rice);
			}
			// Redraws the rows after the shared selection state has changed.
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Unknown what codes fall through, and the method just returns false.
		switch (msg.what) {
		case 350:// 获取购物车成功
			refreshUI((String) msg.obj);
			break;
		case 351:// 获取购物车失败
			MyToast.toasts(getBaseContext(), R.string.get_shoppingtrolley_fail);
			break;
		case 352:// 删除购物车
			try {
				String deleteresult = (String) msg.obj;
				// A null, empty or literal "false" response counts as failure.
				if (null != deleteresult && deleteresult.length() > 0
						&& !deleteresult.equals("false")) {
					JSONObject jsonObject = Tool.getJsonObject(deleteresult);
					String status = Tool.getString(jsonObject, "status");
					if (status.equals("0")) {
						MyToast.toasts(getBaseContext(),
								R.string.delete_shoppingtrolley_success);
						// After a successful delete the cart is reloaded, so the list and totals
						// come from the server again.
						asyncTaskUtils.getShoppingtrolleyList();
					} else if (status.equals("6")) {// 商品不存在
						MyToast.toasts(getBaseContext(),
								R.string.commodity_isnull);
					} else if (status.equals("10")) {// 参数异常
						MyToast.toasts(getBaseContext(),
								R.string.parms_exception);
					} else if (status.equals("500")) {// 未知异常
						MyToast.toasts(getBaseContext(),
								R.string.unknow_exception);
					}
				} else {
					MyToast.toasts(getBaseContext(),
							R.string.delete_shoppingtrolley_fail);
				}
			} catch (Exception e) {
				MyToast.toasts(getBaseContext(),
						R.string.delete_shoppingtrolley_fail);
			}
			break;
		case 353:// 删除购物车
			MyToast.toasts(getBaseContext(), R.string.delete_shoppingtrolley_fail);
			break;
		case 354:
			// Code 354 only triggers a cart reload.
			asyncTaskUtils.getShoppingtrolleyList();
			break;
		case 356:
			// ShoppingtrolleyAdapter formats with "0.00", so "0.00" marks an empty total. Any
			// incoming total resets select-all to unselected.
			String totle = (String) msg.obj;
			if (totle.equals("0.00")) {
				select_btn.setTag(UNSELECT);
				select_btn
						.setBackgroundResource(R.drawable.address_radio_normal);
				totle_txt.setText("");
			} else {
				// Both branches reset select-all, because any change reported through 356 ends the
				// all-selected state.
				select_btn.setTag(UNSELECT);
				select_btn
						.setBackgroundResource(R.drawable.address_radio_normal);
				totle_txt.setText(getString(R.string.shoppingtrolley_totlerice)
						+ totle);
			}
			break;
		case 357:// 结算提交成功
			// Both settlement outcomes, 357 and 358, undo the disabling and progress dialog set in
			// onClick.
			settlement_btn.setEnabled(true);
			MyDailogProgressBar.dismiss();
			try {
				String payresult = (String) msg.obj;
				if (null != payresult && payresult.length() > 0
						&& !payresult.equals("false")) {
					JSONObject jsonObject = Tool.getJsonObject(payresult);
					String status = Tool.getString(jsonObject, "status");

					if (status.equals("0")) {
						Intent intent_pay = new Intent(this,
								SettlementActivity.class);
						intent_pay
								.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						// SettlementActivity receives the raw response string under
						// "PAYCOMMODITY".
						intent_pay.putExtra("PAYCOMMODITY", payresult);
						startActivity(intent_pay);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					} else if (status.equals("1")) {
						MyToast.toasts(getBaseContext(), R.string.login_first);
						Intent intent = new Intent(this, LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					} else if (status.equals("10")) {
						MyToast.toasts(getBaseContext(), R.string.parms_exception);
					} else if (status.equals("500")) {
						MyToast.toasts(getBaseContext(),
								R.string.unknow_exception);
					} else if (status.equals("202")) {
						MyToast.toasts(getBaseContext(),
								R.string.choose_commodity_first);
					}
				} else {
					MyToast.toasts(getBaseContext(), R.string.submit_fail);
				}
			} catch (Exception e) {
				Log.e("ShoppingtrolleyActivity--SHOPPINGTROLLEYPAY_SUCCESS",
						"" + e);
				MyToast.toasts(getBaseContext(), R.string.submit_fail);
			}
			break;
		case 358:// 结算提交失败
			settlement_btn.setEnabled(true);
			MyDailogProgressBar.dismiss();
			MyToast.toasts(getBaseContext(), R.string.submit_fail);
			break;
		// Code 50 reloads the cart when the network is available.
		case 50:
			if (Utils.checkNet(getBaseContext())) {
				asyncTaskUtils.getShoppingtrolleyList();
			} else {
				MyToast.netToast(getBaseContext());
			}
			break;
		case 150:
			// Code 150 hides the title bar.
			view.setVisibility(View.GONE);
			break;
		}
		// Returning false lets Handler.handleMessage run too, and for a Handler built from a
		// callback that default does nothing.
		return false;
	}

	private void refreshUI(String result) {
		try {
			// The list is cleared before parsing, so a failed or rejected response leaves it
			// empty.
			listShoppingtrolleys.clear();
			if (null != result && result.length() > 0
					&& !result.equals("false")) {
				JSONObject jsonObject = Tool.getJsonObject(result);
				String status = Tool.getString(jsonObject, "status");
				if (status.equals("0")) {
					JSONArray jsonArray = Tool.getJsonArray(jsonObject, "list");
					if (jsonArray.length() == 0) {
						// The empty-state view is attached only when the server returns an empty
						// list.
						mListView.setEmptyView(findViewById(R.id.shopping_txt));
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						Shoppingtrolley shoppingtrolley = new Shoppingtrolley();
						JSONObject jsonObject2 = Tool
								.getJSONObjectFromArray(jsonArray, i);
						// Server keys map to model fields under other names: goodsid becomes
						// commodityid, quantity becomes count, logo becomes the image URL and
						// buytime becomes addtime.
						shoppingtrolley.setId(Tool.getString(jsonObject2, "id"));
						shoppingtrolley.setUserid(Tool.getString(jsonObject2,
								"userid"));
						shoppingtrolley.setCommodityid(Tool.getString(
								jsonObject2, "goodsid"));
						shoppingtrolley.setShopid(Tool.getString(jsonObject2,
								"shopid"));
						shoppingtrolley.setShopname(Tool.getString(jsonObject2,
								"shopname"));
						shoppingtrolley.setCommodityname(Tool.getString(
								jsonObject2, "goodsname"));
						shoppingtrolley.setPrice(Tool.getString(jsonObject2,
								"price"));
						shoppingtrolley.setCount(Tool.getString(jsonObject2,
								"quantity"));
						shoppingtrolley.setCommodityimgurl(Tool.getString(
								jsonObject2, "logo"));
						shoppingtrolley.setAddtime(Tool.getString(jsonObject2,
								"buytime"));
						shoppingtrolley.setInventory(Tool.getString(jsonObject2, "inventory"));
						listShoppingtrolleys.add(shoppingtrolley);
					}
					// A fresh adapter is bound after each successful load, and the footer total is
					// blanked to match the cleared selection.
					totle_txt.setText("");
					mAdapter = new ShoppingtrolleyAdapter(this,
							listShoppingtrolleys);
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				} else if (status.equals("1")) {
					MyToast.toasts(getBaseContext(), R.string.login_first);
					Intent intent = new Intent(this, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				} else if (status.equals("200")) {
					// Status 200 is shown as an empty cart, because the list was already cleared
					// above.
					totle_txt.setText("");
					mAdapter = new ShoppingtrolleyAdapter(this,
							listShoppingtrolleys);
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				} else if (status.equals("500")) {
					MyToast.toasts(getBaseContext(), R.string.unknow_exception);
				}
			} else {
				MyToast.toasts(getBaseContext(), R.string.get_shoppingtrolley_fail);
			}
		} catch (Exception e) {
			MyToast.toasts(getBaseContext(), R.string.get_shoppingtrolley_fail);
		}
	}
	
	@Override
	protected void onResume() {
		// Marks the app as in the foreground and reconnects the chat socket. onUserLeaveHint does
		// the reverse.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
		Bgchat.ws.reconnect();
		super.onResume();
	}
	
	@Override
	protected void onUserLeaveHint() {//Home键离开页面
		// Runs when the user leaves by the Home key. It marks the app as in the background and
		// drops the chat connection.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
		Bgchat.ws.disconnect();
		super.onUserLeaveHint();
	}
}
