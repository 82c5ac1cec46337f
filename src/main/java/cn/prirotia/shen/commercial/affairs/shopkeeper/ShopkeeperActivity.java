/*
 * Screen that lists a shop's manager and clerks and lets the user chat with or phone each one.
 * onCreate publishes its Handler in the static handler field before init runs. init may seed the
 * list with one kind "1" entry from intent extras, attaches a ShopkeeperAdapter to the same list,
 * and asks AsyncTaskUtils for the members of the temporary shop id kept in preferences. A message
 * whose what is 140 carries the JSON reply, which refreshUI parses and appends to the list before
 * rebuilding the adapter. onResume and onUserLeaveHint flip a background flag in preferences and
 * call reconnect or disconnect on Bgchat.ws.
 */
package cn.prirotia.shen.commercial.affairs.shopkeeper;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.mode.Shopkeeper;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.MyToast;

import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 店长信息的界面
 * 
 */
public class ShopkeeperActivity extends BaseActivity implements Handler.Callback, AdapterView.OnItemClickListener,
		View.OnClickListener {

	private ShopkeeperAdapter mAdapter;
	/**
	 * Shared with the adapter by reference; each successful reply appends to it and nothing clears
	 * it.
	 */
	private List<Shopkeeper> listShopkeepers = new ArrayList<Shopkeeper>();
	private SharePreferenceUtil sharePreference;
	private ListView mListView;
	/**
	 * Points at the handler of the most recently created instance of this screen.
	 */
	public static Handler handler;
	private Handler mHandler;
	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopkeeper_main);
		// Translucent status and navigation bars are requested only above API 18, that is from API
		// 19 on.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		BaseApplication.getInstance().addActivity(this);
		mHandler = new Handler(this);
		// Published before init issues the request, so the handler is in place before the request
		// starts.
		handler = mHandler;
		init();
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still belongs to this instance, so destroying an older screen does
		// not unhook a newer one.
		if (handler == mHandler) {
			handler = null;
		}
		// Drops pending messages so refreshUI cannot run against a destroyed screen.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void init() {
		sharePreference = new SharePreferenceUtil(getBaseContext(), "whjp_message");
		ImageView act_shop_title_back = (ImageView) findViewById(R.id.act_shop_title_back);
		// The NAME, UID, IMG and phone extras name the owner; the shop's tab passes none, and then
		// only the staff are listed.
		String name = getIntent().getStringExtra("NAME");
		String UID = getIntent().getStringExtra("UID");
		String IMG = getIntent().getStringExtra("IMG");
		String phone = getIntent().getStringExtra("phone");
		Shopkeeper shopkeeper = new Shopkeeper();
		// The seeded entry is always kind "1" and is added only when a UID extra is present.
		shopkeeper.setUserKind("1");
		shopkeeper.setNikeName(name);
		shopkeeper.setImageUrl(IMG);
		shopkeeper.setPhoneNum(phone);
		shopkeeper.setUid(UID);
		if (UID != null) {
			listShopkeepers.add(shopkeeper);
		}

		mListView = (ListView) findViewById(R.id.shopkeeper_listview);
		// The gap between rows is a fiftieth of the screen width, e.g. 1080 / 50 = 21 px.
		mListView.setDividerHeight(Utils.getScreenWidth(getBaseContext()) / 50);

		act_shop_title_back.setOnClickListener(this);
		mAdapter = new ShopkeeperAdapter(this, listShopkeepers);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		mListView.setOnItemClickListener(this);
		// Runs last, after the adapter and listeners are attached.
		asyncTaskUtils.getShopkeeperList(sharePreference.getTemporaryShopId());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back finishes with a slide-out transition and consumes the key; every other key goes to
		// the superclass.
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;

		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 140:
			refreshUI((String) msg.obj);
			// Both branches return false, so the Handler's own handleMessage still runs after this
			// callback.
			return false;
		default:
			return false;
		}
	}

	/**
	 * 更新店长、店员的Listview UI
	 * 
	 * @param result
	 */
	private void refreshUI(String result) {

		// Null, empty and the literal "false" replies are ignored without a toast.
		if (result != null && result.length() > 0 && !result.equals("false")) {
			try {
				JSONObject obj = Tool.getJsonObject(result);
				String status = Tool.getString(obj, "status");
				// Only status "0" carries a list; "4" and "10" show toasts and any other status
				// does nothing. A null status throws and is swallowed by the catch below.
				if (status.equals("0")) {
					JSONArray arr = Tool.getJsonArray(obj, "list");

					for (int i = 0; i < arr.length(); i++) {
						Shopkeeper shopkeeper = new Shopkeeper();
						JSONObject object = Tool.getJSONObjectFromArray(arr, i);
						String userkind = Tool.getString(object, "userkind");
						String username = Tool.getString(object, "nickname");
						shopkeeper.setUid(Tool.getString(object, "userid"));
						// An empty nickname is replaced by the role label for kind "1" or "2"; any
						// other kind keeps the empty name, and a null kind throws, leaving entries
						// already added in the list without rebuilding the adapter.
						if (username == null || username.length() == 0) {
							if (userkind.equals("1")) {
								username = getString(R.string.shop_manager);
							} else if (userkind.equals("2")) {
								username = getString(R.string.shop_clerk);
							}
						}
						shopkeeper.setNikeName(username);
						shopkeeper.setImageUrl(Tool.getString(object, "logo"));
						shopkeeper.setPhoneNum(Tool.getString(object, "phonenum"));
						shopkeeper.setUserKind(userkind);
						listShopkeepers.add(shopkeeper);
					}
					// A new adapter over the same list is set instead of only notifying the
					// existing one.
					mAdapter = new ShopkeeperAdapter(this, listShopkeepers);
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				} else if (status.equals("4")) {
					MyToast.toasts(getBaseContext(), R.string.shop_isnull);
				} else if (status.equals("10")) {
					MyToast.toasts(getBaseContext(), R.string.parms_exception);
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onClick(View v) {
		// The back arrow finishes without the slide transition that the back key uses.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.act_shop_title_back:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		// Clears the background flag and calls reconnect each time the screen comes to the front.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
		Bgchat.ws.reconnect();
		super.onResume();
	}

	@Override
	protected void onUserLeaveHint() {
		// Runs when the user leaves by their own action, such as Home; launches that carry
		// FLAG_ACTIVITY_NO_USER_ACTION do not trigger it.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
		Bgchat.ws.disconnect();
		super.onUserLeaveHint();
	}
}
