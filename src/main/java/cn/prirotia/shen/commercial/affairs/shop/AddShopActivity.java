/*
 * Lists shops fetched from the server as checkbox rows, lets the user tick a shop to collect it or
 * untick it to cancel, and submits the chosen shop ids together. loadingData fills listImageInfos,
 * which the adapter renders, and seeds isSelected, the per-row checked state keyed by row
 * position. Each checkbox change starts a network task whose outcome is posted to the static
 * handler as a message code, and handleMessage turns each code into a toast, a login screen or a
 * list refresh. liInfos holds the shops currently chosen; the submit button joins their ids, and a
 * 116 message stores that list and closes the screen.
 */
package cn.prirotia.shen.commercial.affairs.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.ImageInfo;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.TabHome;
import cn.prirotia.shen.commercial.affairs.WelcomeActivity;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.PutList;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.mode.Shop;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.MyToast;

import com.quavetia.utils.HttpAsyncTaskUtils;
import com.quavetia.utils.HttpPostRequest;
import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddShopActivity extends BaseActivity {
	private View view;
	private ListView mListView;
	public static Handler handler;
	private MyAdapter mAdapter;
	/**
	 * Rows shown by the adapter, also indexed by position in onItemClick, so both always read the
	 * same list.
	 */
	private List<ImageInfo> listImageInfos = new ArrayList<ImageInfo>();
	/**
	 * Shops the user has chosen; the adapter receives this same list object and adds or removes
	 * entries as boxes change.
	 */
	private List<ImageInfo> liInfos = new ArrayList<ImageInfo>();
	private TextView title_txt;
	private Button back_btn;
	private Button sure_btn;
	private SharePreferenceUtil sharePreferenceUtil;
	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();
	/**
	 * Scratch values for the submit button: infoId ends up as the comma-joined ids of liInfos.
	 */
	private String infoIds[];
	private String infoId = "";
	private String token = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The handler is created before init so that tasks started from the list post to this
		// instance; because the field is static, the most recently created screen's handler is the
		// one they reach.
		super.onCreate(savedInstanceState);
		setContentView(false, R.layout.add_shop);
		BaseApplication.getInstance().addActivity(this);
		handler = new Handler(this);
		initTitle();
		init();
	}

	@Override
	protected void onResume() {
		// The background flag is updated before the socket reconnects.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
		// 当进入界面是，则执行重新连接.
		Bgchat.ws.reconnect();
		super.onResume();
	}

	@Override
	protected void onUserLeaveHint() {
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
		// 当从此界面移开则执行断开
		Bgchat.ws.disconnect();
		super.onUserLeaveHint();
	}

	private void init() {
		sharePreferenceUtil = new SharePreferenceUtil(getBaseContext(),
				"whjp_message");
		view = findViewById(R.id.add_shop_title);
		ViewGroup.LayoutParams liParams = view.getLayoutParams();
		// Title bar height is three-twentieths of the inherited width field, e.g. 720 gives 108;
		// list rows use the same ratio.
		liParams.height = width * 3 / 20;
		mListView = (ListView) findViewById(R.id.addshop_listview);
		mAdapter = new MyAdapter(this, liInfos, listImageInfos);
		mListView.setAdapter(mAdapter);
		// The activity itself handles row clicks through onItemClick.
		mListView.setOnItemClickListener(this);
		mAdapter.notifyDataSetChanged();
		loadingData();
	}

	private void initTitle() {
		title_txt = (TextView) findViewById(R.id.currency_title_name);
		title_txt.setText(R.string.add_shop);
		back_btn = (Button) findViewById(R.id.currency_title_back);
		back_btn.setOnClickListener(this);
		sure_btn = (Button) findViewById(R.id.add_shop_title_submit);
	}

	/**
	 * Keyed by row position, not shop id; MyAdapter.init replaces this map, and loadingData adds
	 * an entry for every row before the adapter refreshes, so getView finds one for each position.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	/**
	 * Only page "1" is requested, and the callback is registered inline.
	 */
	private void loadingData() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("page", "1");
		new HttpAsyncTaskUtils().request_post(
				"http://api.shop-app.example/ClientUser/GetShopList.php", map,
				new HttpAsyncTaskUtils.ConnectionsCallback() {

					@Override
					public void callBack(int msgWhat, String api,
							String result) {
						JSONObject object = Tool.getJsonObject(result);
						// The list is cleared on every callback, failed ones included, before the
						// status is checked.
						listImageInfos.clear();
						// msgWhat 1 means the request itself went through; any other value is
						// handed to Http_Status_Tips, while a server status other than "0" shows
						// the shop-list failure toast.
						if (msgWhat == 1) {
							if (Tool.getString(object, "status").equals("0")) {
								JSONArray array = Tool.getJsonArray(object,
										"list");
								List<Shop> liShops = new ArrayList<Shop>();
								for (int i = 0; i < array.length(); i++) {
									isSelected.put(i, false);
									JSONObject obj = null;
									ImageInfo info = null;
									Shop shop = new Shop();
									obj = Tool.getJSONObjectFromArray(
											array, i);
									shop.setShopId(Tool
											.getString(obj, "id"));
									shop.setShopName(Tool.getString(obj,
											"shopname"));
									shop.setShopLogoUrl(Tool.getString(obj,
											"shoplogo"));
									shop.setShopType(Tool.getString(obj,
											"shoptype"));
									shop.setShopIntroduction(Tool
											.getString(obj, "introduction"));
									// Paging values come from the outer response object, so every
									// Shop in one response carries the same totalpage, nowpage,
									// count and pagecount.
									shop.setShopTotalPage(Tool.getString(
											object, "totalpage"));
									shop.setShopNowPage(Tool.getString(
											object, "nowpage"));
									shop.setShopCount(Tool.getString(object,
											"count"));
									shop.setShopPageCount(Tool.getString(
											object, "pagecount"));
									info = new ImageInfo();
									info.id = Tool.getString(obj, "id");
									info.imageMsg = Tool.getString(obj,
											"shopname");
									info.imageUrl = Tool.getString(obj,
											"shoplogo");
									info.bgId = R.drawable.icon_bg01;
									listImageInfos.add(info);

									liShops.add(shop);
								}
								// The full shop list is cached in preferences as a string before
								// the rows are refreshed.
								Configs.sharedConfigs().sharePreference
										.setShopList(PutList
												.shopListString(liShops));
								mAdapter.notifyDataSetChanged();
							} else {
								MyToast.toasts(getBaseContext(),
										R.string.get_shoplist_fail);
							}
						} else {
							Http_Status_Tips.ShowHttpStatusTips(msgWhat,
									getBaseContext());
						}
					}
				});
	}

	/**
	 * Renders data, the activity's listImageInfos, and records selections in liInfos, which starts
	 * as the activity's selection list.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;
		private List<ImageInfo> data;
		private List<ImageInfo> liInfos;

		public MyAdapter(Context context, List<ImageInfo> liInfos,
				List<ImageInfo> data) {
			this.mInflater = LayoutInflater.from(context);
			this.mContext = context;
			this.data = data;
			this.liInfos = liInfos;
			init();
		}

		@SuppressLint("UseSparseArrays")
		public void init() {
			// At construction data is still empty, so this leaves an empty map; loadingData fills
			// it later.
			isSelected = new HashMap<Integer, Boolean>();
			for (int i = 0; i < data.size(); i++) {
				isSelected.put(i, false);
			}
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The collected-shop list is read from preferences on every getView call so that rows
			// reflect the latest collection.
			List<ImageInfo> im = PutList.StringCollectShopList(Configs
					.sharedConfigs().sharePreference.getCollectShopList());
			ViewHolder holder = null;
			ImageInfo info = data.get(position);
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.add_shop_listview_item, null);
				holder = new ViewHolder();
				holder.shopName = (TextView) convertView
						.findViewById(R.id.add_shop_item_tv);
				holder.shopCheckBox = (CheckBox) convertView
						.findViewById(R.id.add_shop_item_cb);
				holder.linearLayout = (LinearLayout) convertView
						.findViewById(R.id.add_shop_linear);
				// The row height is set only when a row is first inflated; recycled rows keep it
				// through the ViewHolder tag.
				AbsListView.LayoutParams liParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.getScreenWidth(mContext)*3/20);
				holder.linearLayout.setLayoutParams(liParams);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.shopName.setText(info.imageMsg);
			// in stays -1 unless this row's shop id is already in the collected list, in which
			// case it becomes the row position and the row is marked checked.
			int in = -1;
			try {
				// mark the row as selected when the shop is already collected
				for (int i = 0; i < im.size(); i++) {
					if (info.id.equals(im.get(i).id)) {
						in = position;
						isSelected.put(position, true);
					}
				}
			} catch (Exception e) {
			}
			// The old listener is detached first; otherwise setChecked on a recycled row would
			// fire it and start a collect or cancel request for the wrong shop.
			holder.shopCheckBox.setOnCheckedChangeListener(null);
			holder.shopCheckBox.setChecked(isSelected.get(position));
			holder.shopCheckBox.setOnCheckedChangeListener(new CheckedListenter(
					holder.shopCheckBox, in, position));
			return convertView;
		}

		class CheckedListenter implements CompoundButton.OnCheckedChangeListener {
			private int position;
			private int in;
			private CheckBox box;

			public CheckedListenter(CheckBox box, int in, int position) {
				this.position = position;
				this.in = in;
				this.box = box;
				init();
			}

			/**
			 * A row whose shop is already collected is added to the selection as each listener is
			 * built, then the list goes through Configs.removeDuplicate, since getView can run
			 * many times for the same row.
			 */
			private void init() {
				if (in >= 0) {
					liInfos.add(data.get(in));
				}
				liInfos = Configs.removeDuplicate(liInfos);
			}

			/**
			 * Both branches send the same name and value pairs, token and shopidList with the
			 * login token and this row's shop id; params[0] carries the names and params[1] the
			 * values.
			 */
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The new state is stored first so that a redraw of this row shows it.
				isSelected.put(position, box.isChecked());
				if (isChecked) {
					liInfos.add(data.get(position));
					String id = data.get(position).id;
					String[] name = { "token", "shopidList" };
					String[] value = {
							Configs.sharedConfigs().sharePreferenceUtil
									.getLoginToken(), id };
					new CollectShopTask().execute(name, value);
				} else {
					liInfos.remove(data.get(position));
					String id = data.get(position).id;
					String[] name = { "token", "shopidList" };
					String[] value = {
							Configs.sharedConfigs().sharePreferenceUtil
									.getLoginToken(), id };
					new CancleCollectShopTask().execute(name, value);
				}
			}

			class CollectShopTask extends AsyncTask<String[], Integer, String> {

				@Override
				protected String doInBackground(String[]... params) {
					String url = "http://www.shop-app.example/ClientUser/CollectShop?token={0}&shopidList={1}"
							.replace("{0}", "")
							.replace("{1}", "");
					return HttpPostRequest.requestHttps(url,
							params[0], params[1]);
				}

				@Override
				protected void onPostExecute(String result) {
					// Only a non-empty result other than "false" with status "0" refreshes the
					// collected list; every other outcome, a thrown exception included, posts 117
					// with the raw result.
					Log.i("AddShopActivity--CollectShopTask", result);
					try {
						if (result != null && result.length() > 0
								&& !result.equals("false")) {
							JSONObject object = Tool.getJsonObject(result);
							if (Tool.getString(object, "status").equals("0")) {
								asyncTaskUtils
										.getCollectShopList(Configs
												.sharedConfigs().sharePreferenceUtil
												.getLoginToken());
							} else {
								HandlerCommunication.sendMessage(handler, 117,
										result, handler);
							}
						} else {
							HandlerCommunication.sendMessage(handler, 117,
									result, handler);
						}
					} catch (Exception e) {
						HandlerCommunication.sendMessage(handler, 117, result,
								handler);
					}
					super.onPostExecute(result);
				}
			}

			class CancleCollectShopTask extends
					AsyncTask<String[], Integer, String> {

				@Override
				protected String doInBackground(String[]... params) {
					String url = "http://www.shop-app.example/ClientUser/CancelCollectShop?token={0}&shopidList={1}"
							.replace("{0}", "")
							.replace("{1}", "");
					return HttpPostRequest.requestHttps(url,
							params[0], params[1]);
				}

				/**
				 * Outcomes map to codes: status "0" refreshes the collected list, "1" posts 203,
				 * any other status 202, and an empty or "false" result or an exception 201.
				 */
				@Override
				protected void onPostExecute(String result) {
					Log.i("AddShopActivity--CancleCollectShopTask", result);
					// One Message per callback is enough, since each branch sends exactly once.
					Message message = new Message();
					try {
						if (result != null && result.length() > 0
								&& !result.equals("false")) {
							JSONObject object = Tool.getJsonObject(result);
							String status = Tool.getString(object, "status");
							if (status.equals("0")) {
								asyncTaskUtils
										.getCollectShopList(Configs
												.sharedConfigs().sharePreferenceUtil
												.getLoginToken());
							} else if (status.equals("1")) {
								message.what = 203;
								handler.sendMessage(message);
							} else {
								message.what = 202;
								handler.sendMessage(message);
							}
						} else {
							message.what = 201;
							handler.sendMessage(message);
						}
					} catch (Exception e) {
						message.what = 201;
						handler.sendMessage(message);
					}
					super.onPostExecute(result);
				}

			}

		}

	}

	/**
	 * Caches a row's views in the row's tag so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		private LinearLayout linearLayout;
		public TextView shopName = null;
		public CheckBox shopCheckBox = null;
	}

	/**
	 * Opens the shop's commodity list in TabHome and also stores the shop id and name as the
	 * temporary shop in preferences.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		ImageInfo imageInfo = listImageInfos.get(position);
		Intent intent = new Intent(this, TabHome.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtra("SHOPID", imageInfo.id);
		intent.putExtra("SHOPNAME", imageInfo.imageMsg);
		intent.putExtra("TAG", "COMMODITYLIST");
		Configs.sharedConfigs().sharePreference
				.setTemporaryShopId(imageInfo.id);
		Configs.sharedConfigs().sharePreference
				.setTemporaryShopName(imageInfo.imageMsg);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.currency_title_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.add_shop_title_submit:
			// Each id is appended with a trailing comma, which is then cut off: ids "3" and "8"
			// give "3,8," and then "3,8". With no selection, substring(0, -1) throws, the catch
			// leaves infoId as "", and the code continues to the login check.
			try {
				liInfos = Configs.removeDuplicate(liInfos);
				infoId = "";
				for (int i = 0; i < liInfos.size(); i++) {
					ImageInfo info = new ImageInfo();
					info = liInfos.get(i);
					infoIds = new String[] { info.id };
					for (int k = 0; k < infoIds.length; k++) {
						infoId += infoIds[k] + ",";
						continue;
					}
				}
				infoId = infoId.substring(0, infoId.length() - 1);
			} catch (Exception e) {
			}
			token = Configs.sharedConfigs().sharePreferenceUtil.getLoginToken();
			if ((token.length() > 0) && (token != null)
					&& (Configs.sharedConfigs().sharePreferenceUtil
							.getLoginState())) {
				// The button stays disabled until a 116 or 117 message re-enables it, which blocks
				// repeated submits.
				sure_btn.setEnabled(false);
				asyncTaskUtils.collectShop(infoId);
			} else {
				MyToast.toasts(getBaseContext(), R.string.no_login);
				Intent intent = new Intent(this, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns false for every code after handling it.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		String result = null;
		switch (msg.what) {
		case 30:
			mAdapter.notifyDataSetChanged();
			break;
		case 116:
			if (sure_btn != null) {
				sure_btn.setEnabled(true);
			}
			result = (String) msg.obj;
			if ((result != null) && (result.length() > 0)
					&& (!result.equals("false"))) {
			}
			// The deduplicated selection is sent to WelcomeActivity with code 115, then saved as
			// the collected list in the whjp_message preferences before the screen closes.
			liInfos = Configs.removeDuplicate(liInfos);
			HandlerCommunication.sendListMessage(WelcomeActivity.handler, 115,
					liInfos, handler);
			sharePreferenceUtil.setCollectShopList(PutList
					.collectShopListString(liInfos));
			mAdapter.notifyDataSetChanged();
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case 117:
			if (sure_btn != null) {
				sure_btn.setEnabled(true);
			}
			// On a collect failure the whole selection is dropped, and the user goes to login if
			// logged out or sees the failure toast otherwise.
			liInfos.clear();
			if (!Configs.sharedConfigs().sharePreferenceUtil.getLoginState()) {
				MyToast.toasts(getBaseContext(), R.string.no_login);
				Intent intent = new Intent(this, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else {
				MyToast.toasts(getBaseContext(), R.string.collect_shop_fail);
			}
			break;
		// Codes 201 and 202 show the same cancel-failure toast.
		case 201:
			MyToast.toasts(getBaseContext(), R.string.cancle_collect_shop_fail);
			break;
		case 202:
			MyToast.toasts(getBaseContext(), R.string.cancle_collect_shop_fail);
			break;
		// Code 203 comes from a cancel status of "1" and sends the user to the login screen.
		case 203:
			MyToast.toasts(getBaseContext(), R.string.login_fail);
			Intent intent = new Intent(this, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		default:
			break;
		}

		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back plays the same closing animation as the title back button and consumes the key;
		// other keys go to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;

		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
