/*
 * Shows a paged headlines list that can be refreshed by pulling at either end, and opens a detail
 * screen for a tapped item. The first load and each pull ask asyncTaskUtils for a page. The reply
 * arrives as a message on the static handler, whose handleMessage ends the refresh spinner and
 * hands a result string to refreshUI, which parses the JSON and then replaces or extends
 * listInformations. page belongs to each instance, while totalpage and PAGETAG are static and
 * shared by every instance. PAGETAG records whether the last pull was down (0) or up (1), so the
 * reply is read as a reload or an append.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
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
 * 头条
 */
public class HeadlinesActivity extends Activity implements
		AdapterView.OnItemClickListener, Handler.Callback, View.OnClickListener {
	public static final int REFRESH = 10;
	/**
	 * Highest page number from the last parsed reply. It starts at 1, so a pull-up before any
	 * reply makes no request and only ends the spinner.
	 */
	private static int totalpage = 1;
	private static int PAGETAG = 0;

	private View view;

	// ui
	private TextView null_txt;
	private Button back_btn;
	private TextView title;
	private PullToRefreshListView mPullRefreshListView;
	private List<Information> listInformations = new ArrayList<Information>();
	private InformationAdapter mAdapter;
	/**
	 * Public and static so that code outside this class can post to it; each onCreate overwrites
	 * it with a handler bound to the newest instance.
	 */
	public static Handler handler;
	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();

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

		view = findViewById(R.id.information_title_bar);
		view.setVisibility(View.VISIBLE);

		back_btn = (Button) findViewById(R.id.currency_title_back);
		back_btn.setOnClickListener(this);

		title = (TextView) findViewById(R.id.currency_title_name);
		title.setText(R.string.headlines);

		null_txt = (TextView) findViewById(R.id.null_txt);
		null_txt.setText(R.string.information_isnull);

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
						// A pull-down always asks for page 1, but page itself is reset only when
						// the reply arrives in handleMessage.
						PAGETAG = 0;
						asyncTaskUtils.getHeadlinesList("1");

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label());
						PAGETAG = 1;

						if (Utils.checkNet(getBaseContext())) {
							// Example: with page 2 and totalpage 3 the pull-up requests page 3.
							// With page 3 no request is sent, and the REFRESH message alone stops
							// the spinner, since no reply will come to end it.
							if (page < totalpage) {
								page++;
								asyncTaskUtils
										.getHeadlinesList(String.valueOf(page));
							} else {
								page = totalpage;
								Message message = new Message();
								message.what = REFRESH;
								handler.sendMessage(message);
							}
						} else {
							// Without a network, page stays unchanged and REFRESH closes the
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
			asyncTaskUtils.getHeadlinesList("1");
		} else {
			MyToast.netToast(getBaseContext());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is shifted down by one to index listInformations, which assumes one row
		// sits ahead of the data rows in the list view.
		Information information = listInformations.get(position - 1);

		Intent intent_information = new Intent(this,
				InformationDetailActivity.class);
		// The detail screen gets the item id and image URL as the extras INFORMATIONID and
		// LOGOURL.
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
			break;
		}
		// Only the back key is consumed here; other keys reach the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Message 120 carries the reply string in msg.obj. After a pull-down, page is set back to
		// 1 so refreshUI clears the list before adding, rather than appending.
		case 120:
			mPullRefreshListView.onRefreshComplete();
			String result = (String) msg.obj;

			if (PAGETAG == 0) {
				page = 1;
			}

			refreshUI(result);

			break;
		// Message 121 marks a failed request. After a failed pull-up, page steps back so the next
		// pull asks for the same page again; for example, page went from 2 to 3, the request
		// fails, and page returns to 2.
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
		try {
			// Null, empty and the literal "false" are all treated as a failed load.
			if (result != null && result.length() != 0 && !result.equals("false")) {
				JSONObject obj = Tool.getJsonObject(result);
				Information info;
				String status = Tool.getString(obj, "status");
				// Status "0" is success and "500" gets the parameter-error toast. Any other
				// status, or any parse error caught below, gets the generic failure toast.
				if (status.equals("0")) {
					// totalpage is updated before the list changes, so the next pull-up compares
					// page against the new count.
					totalpage = Integer.parseInt(Tool.getString(obj, "totalpage"));

					if (page == 1)
						listInformations.clear();

					JSONArray arr = Tool.getJsonArray(obj, "list");
					// The empty-text view follows only the page just received: it is shown when
					// that page has no items and hidden otherwise.
					if (arr.length() == 0) {
						null_txt.setVisibility(View.VISIBLE);
					} else {
						null_txt.setVisibility(View.GONE);
					}

					for (int i = 0; i < arr.length(); i++) {
						info = new Information();
						JSONObject object = Tool.getJSONObjectFromArray(arr, i);

						info.setId(Tool.getString(object, "id"));
						info.setTitle(Tool.getString(object, "title"));
						info.setTime(Tool.getString(object, "submittime"));
						info.setImageUrl(Tool.getString(object, "faceimg"));
						// The introduction is filled from the same title field as the title.
						info.setIntroduction(Tool.getString(object, "title"));
						info.setComment(Tool.getString(object, "comments"));
						info.setTrace(Tool.getString(object, "views"));
						listInformations.add(info);
					}

					// After a pull-down a new adapter is set on the list, while an append only
					// notifies the existing one.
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
			} else {
				MyToast.toasts(getBaseContext(), R.string.get_information_fail);
			}
		} catch (Exception ex) {

			MyToast.toasts(getBaseContext(), R.string.get_information_fail);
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
	protected void onResume() {
		// Returning to the foreground clears the background flag and reconnects Bgchat.ws;
		// onUserLeaveHint below does the reverse when the user leaves.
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
