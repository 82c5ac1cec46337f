/*
 * Shows a paged information list for a shop, refreshable at both ends, and opens a detail screen
 * for a tapped item. Each request passes the temporary shop id read from a SharePreferenceUtil
 * named "whjp_message", together with a page number. Replies reach the static handler as messages;
 * handleMessage ends the spinner and passes result strings to refreshUI, which fills
 * listInformations. totalpage and PAGETAG are static and shared across instances, and PAGETAG
 * tells whether the last pull was a reload (0) or an append (1).
 */
package cn.prirotia.shen.commercial.affairs.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.mode.Information;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.MyToast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资讯中心
 */
public class InformationActivity extends Activity implements
		AdapterView.OnItemClickListener, Handler.Callback {
	public static final int REFRESH = 10;
	private static int totalpage = 1;
	private static int PAGETAG = 0;

	// ui
	private PullToRefreshListView mPullRefreshListView;
	private List<Information> listInformations = new ArrayList<Information>();
	private InformationAdapter mAdapter;
	/**
	 * Public and static so that outside code can post replies to it; each onCreate rebinds it to
	 * the newest instance.
	 */
	public static Handler handler;
	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();
	private SharePreferenceUtil sharePreference;

	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.information_main);

		BaseApplication.getInstance().addActivity(this);

		handler = new Handler(this);

		init();

	}

	private void init() {
		// Created first because the refresh listener and initdata both read the shop id from it.
		// The id is read again at each request, so a changed id applies from the next pull.
		sharePreference = new SharePreferenceUtil(getBaseContext(),
				"whjp_message");

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.information_listview);
		mPullRefreshListView.setOnItemClickListener(this);

		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					// Formatted at each pull, so the label shows the time of that pull.
					private String label() {
						return DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
					}

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label());
						// A pull-down always requests page 1; page is reset to 1 only when the
						// reply arrives.
						PAGETAG = 0;
						asyncTaskUtils.getInformationList(
								sharePreference.getTemporaryShopId(), "1");

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label());
						PAGETAG = 1;

						if (Utils.checkNet(getBaseContext())) {
							// Example: with page 1 and totalpage 2 the next page is requested;
							// once page reaches totalpage, only REFRESH is sent to stop the
							// spinner.
							if (page < totalpage) {
								page++;
								asyncTaskUtils.getInformationList(
										sharePreference.getTemporaryShopId(),
										String.valueOf(page));
							} else {
								page = totalpage;
								Message message = new Message();
								message.what = REFRESH;
								handler.sendMessage(message);
							}
						} else {
							// Without a network, page is left as it is and REFRESH closes the
							// spinner.
							MyToast.netToast(getBaseContext());
							Message message = new Message();
							message.what = REFRESH;
							handler.sendMessage(message);
						}
					}

				});

		mAdapter = new InformationAdapter(this, listInformations);
		mPullRefreshListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		initdata();

	}

	private void initdata() {

		if (Utils.checkNet(getBaseContext())) {
			asyncTaskUtils.getInformationList(
					sharePreference.getTemporaryShopId(), "1");
		} else {
			MyToast.netToast(getBaseContext());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is reduced by one to index listInformations, which assumes one row sits
		// ahead of the data rows in the list view.
		Information information = listInformations.get(position - 1);

		Intent intent_information = new Intent(this,
				InformationDetailActivity.class);
		intent_information.putExtra("INFORMATIONID", information.getId());
		intent_information.putExtra("LOGOURL", information.getImageUrl());

		intent_information
				.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent_information);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			return true;
		}
		// Only Back is consumed; other keys get default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Message 120 carries the reply string in msg.obj. A pull-down reply resets page so
		// refreshUI replaces the list instead of appending.
		case 120:
			mPullRefreshListView.onRefreshComplete();
			String result = (String) msg.obj;

			if (PAGETAG == 0) {
				page = 1;
			}

			refreshUI(result);

			break;
		// Message 121 marks a failure. A failed pull-up undoes the page increment, so the next
		// pull-up retries the same page; for example, page 3 goes back to 2.
		case 121:
			mPullRefreshListView.onRefreshComplete();
			if (PAGETAG == 1 && page > 1) {
				page--;
			}

			MyToast.toasts(getBaseContext(), R.string.get_information_fail);
			break;

		case REFRESH:
			mPullRefreshListView.onRefreshComplete();
			break;

		}
		return false;
	}

	private void refreshUI(String result) {
		// Null, empty and "false" count as a failed load. This check sits outside the try, so only
		// parsing errors reach the catch below.
		if (result != null && result.length() != 0 && !result.equals("false")) {
			try {
				JSONObject obj = Tool.getJsonObject(result);
				Information info;
				String status = Tool.getString(obj, "status");
				// Status "0" is success and "500" gets the parameter-error toast; any other status
				// gets the generic failure toast.
				if (status.equals("0")) {
					totalpage = Integer.parseInt(Tool
							.getString(obj, "totalpage"));

					if (page == 1)
						listInformations.clear();

					JSONArray arr = Tool.getJsonArray(obj, "list");
					if (arr.length() == 0) {
						// The empty view is attached only when a received page has no items; from
						// then on the list shows null_txt whenever its adapter has no rows.
						mPullRefreshListView.setEmptyView(findViewById(R.id.null_txt));
					}

					for (int i = 0; i < arr.length(); i++) {
						info = new Information();
						JSONObject object = Tool.getJSONObjectFromArray(arr, i);

						info.setId(Tool.getString(object, "id"));
						info.setTitle(Tool.getString(object, "title"));
						info.setTime(Tool.getString(object, "submittime"));
						info.setImageUrl(Tool.getString(object, "faceimg"));
						// The introduction reuses the title field.
						info.setIntroduction(Tool.getString(object, "title"));
						info.setComment(Tool.getString(object, "comments"));
						info.setTrace(Tool.getString(object, "views"));
						listInformations.add(info);
					}

					// A reload sets a new adapter on the list, while an append only notifies the
					// current one.
					if (PAGETAG == 0) {
						mAdapter = new InformationAdapter(this, listInformations);
						mPullRefreshListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();

					} else {
						mAdapter.notifyDataSetChanged();
					}
				} else if (status.equals("500")) {
					MyToast.toasts(getBaseContext(), R.string.parms_exception);
				} else {
					MyToast.toasts(getBaseContext(), R.string.get_information_fail);
				}
			} catch (Exception ex) {

				MyToast.toasts(getBaseContext(), R.string.get_information_fail);
			}
		} else {
			MyToast.toasts(getBaseContext(), R.string.get_information_fail);
		}
	
	}

	@Override
	protected void onResume() {
		// Foregrounding clears the background flag and reconnects Bgchat.ws, mirrored by
		// onUserLeaveHint below.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
		Bgchat.ws.reconnect();

		super.onResume();
	}

	@Override
	protected void onUserLeaveHint() {
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
		Bgchat.ws.disconnect();

		super.onUserLeaveHint();
	}

}
