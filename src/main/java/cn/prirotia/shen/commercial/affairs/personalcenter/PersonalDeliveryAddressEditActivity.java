/*
 * Shows the signed-in user's delivery addresses in a list and opens the address editor to add or
 * change one. On creation the list comes from a string cached in preferences. If that cache is
 * empty or "false", DeliveryAddressTask fetches the list with the login token instead. Its reply
 * travels as a SUCCESS or FAIL message through the static handler to handleMessage, where
 * refreshUI parses the JSON, rebuilds listAddresses and writes the list back to the cache.
 * Resuming and leaving the screen also toggle the shared background flag and the chat connection.
 */
package cn.prirotia.shen.commercial.affairs.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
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
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.PutList;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.mode.Address;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.util.MyToast;

import com.quavetia.utils.HttpPostRequest;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收货地址管理
 * 
 */
public class PersonalDeliveryAddressEditActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener, Handler.Callback {

	/**
	 * SUCCESS and FAIL are the message codes posted by DeliveryAddressTask and handled in
	 * handleMessage.
	 */
	private static final int SUCCESS = 0;
	private static final int FAIL = 1;

	/**
	 * 消息处理
	 */
	public static Handler handler;
	/**
	 * 标题栏
	 */
	private View view;
	/**
	 * 返回按钮
	 */
	private Button bact_btn;
	/**
	 * 添加按钮
	 */
	private Button add_button;
	/**
	 * 标题文本
	 */
	private TextView title_txt;
	/**
	 * 显示收货列表
	 */
	private ListView mListView;
	/**
	 * 适配器
	 */
	private PersonalDeliveryAddressEditAdapter mAdapter;
	/**
	 * 收货列表集合
	 */
	private List<Address> listAddresses = new ArrayList<Address>();
	/**
	 * 数据存储
	 */
	private SharePreferenceUtil sharePreferenceUtil;
	/**
	 * 收货列表，字符串形式
	 */
	private String deliceryAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_delivery_address_edit_main);

		BaseApplication.getInstance().addActivity(this);

		// The handler must exist before init runs, because init may start DeliveryAddressTask,
		// whose onPostExecute posts to it.
		handler = new Handler(this);

		init();
	}

	private void init() {
		sharePreferenceUtil = new SharePreferenceUtil(getBaseContext(),
				"whjp_message");
		view = findViewById(R.id.personal_delivery_address_edit_title);
		// The title bar height is three twentieths of the screen width in integer math: a
		// 720-pixel-wide screen gives 720*3/20 = 108 pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, Utils.getScreenWidth(
						getBaseContext()) * 3 / 20);
		view.setLayoutParams(params);
		mListView = (ListView) findViewById(R.id.personal_delivery_address_listview);
		mListView.setOnItemClickListener(this);
		bact_btn = (Button) findViewById(R.id.personal_delivery_address_title_back);
		bact_btn.setOnClickListener(this);
		add_button = (Button) findViewById(R.id.personal_delivery_address_title_add);
		add_button.setOnClickListener(this);
		title_txt = (TextView) findViewById(R.id.personal_delivery_address_title_title);
		title_txt.setText(R.string.personal_delivery_address_edit);
		initdata();
	}

	/**
	 * Uses the cached list when preferences hold a non-empty string other than "false". Otherwise
	 * it requests the list from the server with the stored login token, and the reply reaches
	 * refreshUI through the handler.
	 */
	private void initdata() {
		deliceryAddress = sharePreferenceUtil.getDeliveryAddressList();
		if (deliceryAddress != null && deliceryAddress.length() > 0
				&& !deliceryAddress.equals("false")) {
			List<Address> liAddresses = PutList
					.StringDeliveryAddressList(deliceryAddress);
			for (Address address : liAddresses) {
				listAddresses.add(address);
				mAdapter = new PersonalDeliveryAddressEditAdapter(this,
						listAddresses);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			}
		} else {
			String[] key = { "token" };
			String[] value = { Configs.sharedConfigs().sharePreferenceUtil
					.getLoginToken() };
			// Keys and values are passed as two parallel arrays matched by index, which
			// doInBackground reads as params[0] and params[1].
			new DeliveryAddressTask().execute(new String[][] { key, value });
		}
	}

	/**
	 * 返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;

		default:
			return super.onKeyDown(keyCode, event);
		}
		// This returns true for the back key, which is consumed here; other keys go to the default handling.
		return true;
	}

	/**
	 * The add button opens the editor with no extras and finishes this screen, whereas a row tap
	 * in onItemClick leaves this screen on the back stack.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_delivery_address_title_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.personal_delivery_address_title_add:
			Intent intent_set = new Intent(this,
					PersonalAddressEditActivity.class);
			intent_set.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent_set);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Passes each field of the tapped address as extras keyed ID, NAME, PHONE, ADDRESS, PLACE and
	 * ISDEFAULT; position indexes listAddresses directly because the adapter shows that same list
	 * in the same order.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Address address = listAddresses.get(position);
		Intent intent = new Intent(this, PersonalAddressEditActivity.class);
		intent.putExtra("ID", address.getId());
		intent.putExtra("NAME", address.getName());
		intent.putExtra("PHONE", address.getPhone());
		intent.putExtra("ADDRESS", address.getAddress());
		intent.putExtra("PLACE", address.getPlace());
		intent.putExtra("ISDEFAULT", address.getIsDefault());
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * Returning false means, under the Handler.Callback contract, that the Handler's own
	 * handleMessage also runs after this one.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case SUCCESS:// 获取数据解析
			refreshUI((String) msg.obj);
			break;
		case FAIL:// 获取失败提示
			MyToast.toasts(getBaseContext(), R.string.get_addresslist_fail);
			break;
		// Code 50 refetches the list only when Utils.checkNet passes; otherwise it shows the
		// network toast and sends no request.
		case 50:
			if (Utils.checkNet(getBaseContext())) {
				String[] key = { "token" };
				String[] value = { Configs.sharedConfigs().sharePreferenceUtil
						.getLoginToken() };
				new DeliveryAddressTask().execute(new String[][] { key, value });
			} else {
				MyToast.netToast(getBaseContext());
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Handles the raw server reply. Status "0" rebuilds listAddresses from the "list" array,
	 * caches it as a string through PutList for the next initdata, and rebinds the adapter. Status
	 * "1" shows a login failure and opens LoginActivity. An empty or "false" reply, or any
	 * exception while parsing, shows the fetch-failure toast.
	 */
	private void refreshUI(String result) {
		try {
			if (result != null && result.length() > 0
					&& !result.equals("false")) {
				// The list is emptied before the status is read, so for any status other than "0"
				// it stays empty.
				listAddresses.clear();
				JSONObject obj = Tool.getJsonObject(result);
				String status = Tool.getString(obj, "status");
				if (status.equals("0")) {
					JSONArray arr = Tool.getJsonArray(obj, "list");
					for (int i = 0; i < arr.length(); i++) {
						Address address = new Address();
						JSONObject object = Tool.getJSONObjectFromArray(arr, i);
						// Server field names differ from the model: username maps to name,
						// phonenum to phone and location to place.
						address.setId(Tool.getString(object, "id"));
						address.setName(Tool.getString(object, "username"));
						address.setPhone(Tool.getString(object, "phonenum"));
						address.setPlace(Tool.getString(object, "location"));
						address.setAddress(Tool.getString(object, "address"));
						address.setIsDefault(Tool
								.getString(object, "isDefault"));
						listAddresses.add(address);
					}
					sharePreferenceUtil.setDeliveryAddressList(PutList
							.deliveryAddressListString(listAddresses));
					mAdapter = new PersonalDeliveryAddressEditAdapter(this,
							listAddresses);
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				} else if (status.equals("1")) {
					MyToast.toasts(getBaseContext(), R.string.login_fail);
					Intent intent = new Intent(
							PersonalDeliveryAddressEditActivity.this,
							LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);

				}
			} else {
				MyToast.toasts(getBaseContext(), R.string.get_addresslist_fail);
			}
		} catch (Exception e) {
			MyToast.toasts(getBaseContext(), R.string.get_addresslist_fail);
		}
	}

	/**
	 * 聊天模式是否在后台切换
	 */
	@Override
	protected void onResume() {
		// The flag is cleared before the chat socket reconnects; onUserLeaveHint reverses both
		// steps when the user leaves the screen.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
		Bgchat.ws.reconnect();
		super.onResume();
	}

	/**
	 * 聊天模式是否在后台切换
	 */
	@Override
	protected void onUserLeaveHint() {
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
		Bgchat.ws.disconnect();
		super.onUserLeaveHint();
	}

	/**
	 * 获取收货地址列表异步线程
	 * 
	 */
	class DeliveryAddressTask extends AsyncTask<String[], Integer, String> {

		/**
		 * Runs on a background thread and returns the raw response text from
		 * HttpPostRequest.requestHttps, built from the keys in params[0] and the values in
		 * params[1].
		 */
		@Override
		protected String doInBackground(String[]... params) {

			String url = "http://api.shop.example/hhindex.php?action=ClientInterface.GetAddress&token={0}";
			url = url.replace("{0}", "");

			return HttpPostRequest.requestHttps(url, params[0], params[1]);
		}

		/**
		 * Runs on the UI thread. A null, empty or "false" reply becomes a FAIL message, and
		 * anything else becomes a SUCCESS message carrying the reply, so all parsing happens in
		 * refreshUI.
		 */
		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					Message message = new Message();
					message.what = SUCCESS;
					message.obj = result;
					handler.sendMessage(message);
				} else {
					Message message = new Message();
					message.what = FAIL;
					handler.sendMessage(message);
				}
			} catch (Exception e) {
				Message message = new Message();
				message.what = FAIL;
				handler.sendMessage(message);
			}
			super.onPostExecute(result);
		}
	}
}
