/*
 * Shows the user's delivery addresses in a list. The list is fetched on start and rebuilt whenever
 * address JSON arrives as message 118 on the static handler. Tapping a row does one of two things.
 * With tag SETTLEMENT it only marks the row as the checkout address. Otherwise, if online, a
 * background pool thread sends a set-default request, then a fresh list request, and posts the
 * list back through the handler. Either way the chosen address is copied into the
 * temporary-address preferences, and the static pos field tells the adapter which row to highlight
 * in checkout mode.
 */
package cn.prirotia.shen.commercial.affairs.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.PutList;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.mode.Address;
import cn.prirotia.shen.commercial.affairs.shoppingtrolley.SettlementActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.MyDailogProgressBar;
import cn.prirotia.shen.commercial.affairs.util.MyToast;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;

import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人中心-收货地址管理
 */
public class PersonalDeliveryAddressActivity extends Activity implements View.OnClickListener, Handler.Callback, AdapterView.OnItemClickListener {

	/**
	 * Backing list handed to each adapter; refreshUI clears and refills it in place rather than
	 * replacing it.
	 */
	private List<Address> listAddresses;
	private PersonalDeliveryAddressAdapter mAdapter;
	private ListView mListView;
	private AsyncTaskUtils asyncTaskUtils;
	/**
	 * Static, and read by the worker Runnable in onItemClick to post results back; reassigned on
	 * every onCreate.
	 */
	public static Handler handler;
	private View view;
	private Button bact_btn, set_button;
	private TextView title_txt;
	/**
	 * Index of the row highlighted in SETTLEMENT mode, read directly by the adapter's getView; set
	 * from the saved temporary address id in refreshUI or from a tap.
	 */
	public static int pos;
	private SharePreferenceUtil sharePreferenceUtil;
	/**
	 * Mode taken from the TAG extra: "SETTLEMENT" makes taps only pick a row, and "Web"
	 * additionally returns the tapped address id to the caller.
	 */
	public  String intentTag;
	/**
	 * Taken from the SETTLEMENTADDRESS extra; when it equals "SETTLEMENTADDRESS", leaving this
	 * screen sets RESULT_OK so the opener receives a result.
	 */
	public  String tag;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listAddresses = new ArrayList<Address>();
		asyncTaskUtils = new AsyncTaskUtils();
		setContentView(R.layout.personal_delivery_address_main);
		BaseApplication.getInstance().addActivity(this);
		// Created before init() so the static handler already exists when init() starts the first
		// address fetch.
		handler = new Handler(this);
		init();
	}

	private void init() {
		tag = "";
		intentTag = "";
		// With no extras, getExtras() returns null and the call throws; the empty catch then
		// leaves both tags as empty strings.
		try {
			Bundle extras = getIntent().getExtras();
			intentTag = extras.getString("TAG");
			tag = extras.getString("SETTLEMENTADDRESS", "");
		} catch (Exception e) {
		}
		sharePreferenceUtil = new SharePreferenceUtil(getBaseContext(), "whjp_message");
		view = findViewById(R.id.personal_delivery_address_title);
		// Header height is 3/20 of the screen width, e.g. a 1080 px wide screen gives a 162 px
		// tall bar.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getScreenWidth(getBaseContext()) * 3 / 20);
		view.setLayoutParams(params);
		bact_btn = (Button) findViewById(R.id.personal_delivery_address_title_back);
		bact_btn.setOnClickListener(this);
		set_button = (Button) findViewById(R.id.personal_delivery_address_title_setting);
		set_button.setOnClickListener(this);
		title_txt = (TextView) findViewById(R.id.personal_delivery_address_title_title);
		title_txt.setText(R.string.personal_delivery_address);
		mListView = (ListView) findViewById(R.id.personal_delivery_address_listview);
		// The adapter starts over the still-empty list; refreshUI swaps in a new adapter once data
		// arrives.
		mAdapter = new PersonalDeliveryAddressAdapter(this, listAddresses,intentTag);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		mListView.setOnItemClickListener(this);
		initdata();
	}

	private void initdata() {
		asyncTaskUtils.getDeliveryAddress();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			// In settlement mode the result is RESULT_OK so the opener can react; otherwise the
			// screen just closes. Returning true below consumes the key so the default back
			// handling does not also run.
			if(tag.equals("SETTLEMENTADDRESS")){
				Intent intent = new Intent(this,SettlementActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				setResult(RESULT_OK, intent);
				finish();
			}else{
				finish();
			}
			break;

		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_delivery_address_title_back:
			if(tag.equals("SETTLEMENTADDRESS")){
				Intent intent = new Intent(this,SettlementActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}else{
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
			break;
		case R.id.personal_delivery_address_title_setting:
			// Opens the edit screen and finishes this one, so this list is not left underneath it.
			Intent intent_set = new Intent(this, PersonalDeliveryAddressEditActivity.class);
			intent_set.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent_set);
			finish();
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Codes 50 and 201 refetch the list if online; 118 carries the list JSON in msg.obj; 119
		// and 202 report failures; 700 confirms a default change.
		switch (msg.what) {
		case 50:
			if (Utils.checkNet(getBaseContext())) {
				asyncTaskUtils.getDeliveryAddress();
			} else {
				MyToast.netToast(getBaseContext());
			}
			break;
		case 118:
			refreshUI((String) msg.obj);
			MyDailogProgressBar.dismiss();
			break;
		case 119:
			MyDailogProgressBar.dismiss();
			MyToast.toasts(getBaseContext(), R.string.get_addresslist_fail);
			break;
		case 201:
			if (Utils.checkNet(getBaseContext())) {
				asyncTaskUtils.getDeliveryAddress();
			} else {
				MyToast.netToast(getBaseContext());
			}
			break;
		case 202:
			MyToast.toasts(getBaseContext(), R.string.change_address_fail);
			break;
		// 设置默认地址成功
		case 700:
			MyDailogProgressBar.dismiss();
			UIUtils.showToastSafe("修改默认地址成功");			
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well, which does nothing for
		// a plain Handler.
		return false;
	}

	private void refreshUI(String result) {
		try {
			// A null, empty or literal "false" reply is treated as a failed fetch.
			if (result != null && result.length() > 0 && !result.equals("false")) {
				// Cleared before the status is checked, so any reply that passes the guard empties
				// the old contents.
				listAddresses.clear();
				JSONObject obj = Tool.getJsonObject(result);
				String status = Tool.getString(obj, "status");
				// Status "0" means success and carries the list; "1" sends the user to log in; any
				// other value shows no message.
				if (status.equals("0")) {
					JSONArray arr = Tool.getJsonArray(obj, "list");
					for (int i = 0; i < arr.length(); i++) {
						Address address = new Address();
						JSONObject object = Tool.getJSONObjectFromArray(arr, i);
						address.setId(Tool.getString(object, "id"));
						address.setName(Tool.getString(object, "username"));
						address.setPhone(Tool.getString(object, "phonenum"));
						address.setPlace(Tool.getString(object, "location"));
						address.setAddress(Tool.getString(object, "address"));
						address.setIsDefault(Tool.getString(object, "isDefault"));
						listAddresses.add(address);
						// Matches against the saved temporary address id read through Configs, so
						// the previously chosen row stays highlighted; e.g. with three entries
						// whose second id matches, pos becomes 1.
						if(address.getId().equals(Configs.sharedConfigs().sharePreference.getTemporaryAddressId())){
							PersonalDeliveryAddressActivity.pos = i;
						}
						// With exactly one address, that address is saved as the temporary one, so
						// checkout has an address without any tap.
						if(arr.length() == 1){
							sharePreferenceUtil.setTemporaryPhoneNum(address.getPhone());
							sharePreferenceUtil.setTemporaryUserName(address.getName());
							sharePreferenceUtil.setTemporaryPlace(address.getPlace());
							sharePreferenceUtil.setTemporaryAddress(address.getAddress());
							sharePreferenceUtil.setTemporaryAddressId(address.getId());
						}
					}
					// The parsed list is also cached in preferences as a serialized string.
					sharePreferenceUtil.setDeliveryAddressList(PutList.deliveryAddressListString(listAddresses));
					// A new adapter resets the static isSelected map to one false entry per
					// address before the list is redrawn.
					mAdapter = new PersonalDeliveryAddressAdapter(this, listAddresses,intentTag);
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				} else if (status.equals("1")) {
					// A toast plus a jump to LoginActivity; this screen itself stays open.
					MyToast.toasts(getBaseContext(), R.string.login_fail);
					Intent intent = new Intent(this, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			} else {
				MyToast.toasts(getBaseContext(), R.string.get_addresslist_fail);
			}
		} catch (Exception e) {
			MyToast.toasts(getBaseContext(), R.string.get_addresslist_fail);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes listAddresses directly, because the adapter is built over this same
		// list.
		final Address address = listAddresses.get(position);
		// Settlement mode changes only the local selection and the saved temporary address; no
		// request is sent.
		if(intentTag.equals("SETTLEMENT")){
			PersonalDeliveryAddressAdapter.isSelected.clear();
			sharePreferenceUtil.setTemporaryPhoneNum(address.getPhone());
			sharePreferenceUtil.setTemporaryUserName(address.getName());
			sharePreferenceUtil.setTemporaryPlace(address.getPlace());
			sharePreferenceUtil.setTemporaryAddress(address.getAddress());
			sharePreferenceUtil.setTemporaryAddressId(address.getId());
			// pos decides which row getView highlights; clearing isSelected first leaves at most
			// one true entry.
			PersonalDeliveryAddressActivity.pos = position;
			PersonalDeliveryAddressAdapter.isSelected.put(position, true);
			mAdapter.notifyDataSetChanged();
		}else{
			// Other modes make the tapped address the default on the server, so the network is
			// checked first.
			if (Utils.checkNet(getBaseContext())) {
				sharePreferenceUtil.setTemporaryPhoneNum(address.getPhone());
				sharePreferenceUtil.setTemporaryUserName(address.getName());
				sharePreferenceUtil.setTemporaryPlace(address.getPlace());
				sharePreferenceUtil.setTemporaryAddress(address.getAddress());
				sharePreferenceUtil.setTemporaryAddressId(address.getId());
				MyDailogProgressBar.showDialog(this,getString(R.string.setting_defaultaddress));
				// Both requests run on a pool thread. The set call goes first so that the list
				// read after it already shows the new default.
				ThreadManager.getLongPool().execute(new Runnable() {
					@Override
					public void run() {
						try {
							String result = httptool.doGet("http://api.shop.example/index.php?action=ClientInterface.SetAddress&type=3&id="+address.getId()+"&token="+ Configs.sharedConfigs().sharePreferenceUtil.getLoginToken());
							String getAddress = httptool.doGet("http://api.shop.example/index.php?action=ClientInterface.GetAddress&token="+ Configs.sharedConfigs().sharePreferenceUtil.getLoginToken());
							// The list is posted as message 118 only when the set request returned
							// something; refreshUI then parses it and dismisses the progress
							// dialog on the main thread.
							if (result != null) {
								HandlerCommunication.sendMessage(handler, 118, getAddress, handler);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				PersonalDeliveryAddressAdapter.isSelected.put(position, true);
			} else {
				MyToast.netToast(getBaseContext());
			}
		}
		// Checked after either branch, so a "Web" caller also goes through the default-setting
		// path above before getting the address id back with RESULT_OK.
		if (intentTag.equals("Web")) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("addressid", address.getId());
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * 回到前台：标记前台并重新连接
	 */
	@Override
	protected void onResume() {
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
		Bgchat.ws.reconnect();
		super.onResume();
	}

	/**
	 * app进入后台：标记后台并断开连接
	 */
	@Override
	protected void onUserLeaveHint() {
		// onUserLeaveHint fires when the user chooses to leave, such as pressing Home, not when
		// this screen finishes itself.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
		Bgchat.ws.disconnect();
		super.onUserLeaveHint();
	}
}
