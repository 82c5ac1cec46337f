/*
 * Shows a paged feedback list in a pull-to-refresh list and lets the user post new feedback or
 * reply to a tapped entry. Requests go through AsyncTaskUtils (opinionList, replyOpinion). Results
 * come back as messages on the static handler, which onCreate points at this activity;
 * handleMessage passes the JSON text to refreshUI. Paging is tracked by page, the static totalpage
 * and the static PAGETAG (0 reloads from page 1, 1 appends the next page). The type/suggestid pair
 * switches between a new post ("0") and a reply ("1"): an item click sets reply mode and any
 * scroll resets it.
 */
package cn.prirotia.shen.commercial.affairs.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.information.InformatonAppraiseActivity;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.Opinion;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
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
 * 意见反馈
 */
public class CopyOfOpinionActivity extends Activity implements Handler.Callback, View.OnClickListener,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	/**
	 * Static, so it is shared by every instance and overwritten by each parsed response. Its
	 * starting value of 1 means a pull-up before any load only closes the spinner.
	 */
	private static int totalpage = 1;
	/**
	 * Records which kind of request ran last, so a response or a failure can tell a first-page
	 * reload from an append.
	 */
	private static int PAGETAG = 0;
	private int page = 1;

	private PullToRefreshListView mPullRefreshListView;
	private OpinionAdapter mAdapter;
	private Button back_btn, opinion_btn;
	private TextView title, send_btn;
	private EditText editText;
	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();
	private List<Opinion> liOpinions = new ArrayList<Opinion>();
	private String type = "0";
	private String suggestid;

	private RelativeLayout contentLayout;
	/**
	 * Static so that code outside this activity can post results here. It is set in onCreate and
	 * replaced in onDestroy only while it still points at this instance's handler.
	 */
	public static Handler handler;
	private Handler mHandler;

	/**
	 * Carries no data; handleMessage only ends the refresh animation for it.
	 */
	public static final int REFRESH = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opinion_main);
		BaseApplication.getInstance().addActivity(this);

		mHandler = new Handler(this);
		// handleMessage reads 30 as a successful list result with the JSON string in obj, 31 as a
		// failure and 50 as a request to reload page 1.
		handler = mHandler;
		init();
	}

	private void init() {
		contentLayout = (RelativeLayout) findViewById(R.id.opinion_layout_content);
		contentLayout.setVisibility(View.GONE);

		title = (TextView) findViewById(R.id.currency_title_name);
		title.setText(R.string.opinion);
		back_btn = (Button) findViewById(R.id.currency_title_back);
		back_btn.setOnClickListener(this);

		opinion_btn = (Button) findViewById(R.id.currency_title_more);
		opinion_btn.setOnClickListener(this);
		opinion_btn.setBackgroundResource(R.drawable.write_opinion);
		opinion_btn.setVisibility(View.VISIBLE);

		send_btn = (TextView) findViewById(R.id.chat_send);
		send_btn.setOnClickListener(this);

		editText = (EditText) findViewById(R.id.chat_editmessage);
		editText.setHint("发表意见");

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.opinion_pull_refresh_list);
		mPullRefreshListView.setOnItemClickListener(this);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setOnScrollListener(this);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// Formatted at each refresh
			String label() {
				return DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label());
				// page itself is reset to 1 only when the response arrives, in case 30.
				PAGETAG = 0;
				asyncTaskUtils.opinionList(Configs.sharedConfigs().sharePreferenceUtil.getUid(), "1");// 请求内容
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label());
				PAGETAG = 1;
				if (Utils.checkNet(getBaseContext())) {
					// Example: at page 2 of 3, page becomes 3 and is requested; at page 3 of 3 no
					// request is sent and page is clamped to totalpage.
					if (page < totalpage) {
						page++;
						asyncTaskUtils.opinionList(Configs.sharedConfigs().sharePreferenceUtil.getUid(), String.valueOf(page));
					} else {
						page = totalpage;
						// With no request in flight, nothing else would close the pull-up spinner,
						// so a REFRESH message does it.
						Message message = new Message();
						message.what = REFRESH;
						handler.sendMessage(message);
					}

				} else {
					MyToast.netToast(getBaseContext());
					Message message = new Message();
					message.what = REFRESH;
					handler.sendMessage(message);
				}
			}
		});

		// The adapter holds the same liOpinions list that refreshUI fills, so notifyDataSetChanged
		// is enough to show appended rows.
		mAdapter = new OpinionAdapter(CopyOfOpinionActivity.this, liOpinions);
		mPullRefreshListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		initdata();
	}

	private void initdata() {
		if (Utils.checkNet(getBaseContext())) {
			asyncTaskUtils.opinionList(Configs.sharedConfigs().sharePreferenceUtil.getUid(), "1");
		} else {
			MyToast.netToast(getBaseContext());
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 30:
			mPullRefreshListView.onRefreshComplete();
			String result = (String) msg.obj;
			if (PAGETAG == 0) {
				page = 1;
			}
			refreshUI(result);
			break;
		case 31:
			mPullRefreshListView.onRefreshComplete();
			// A failed pull-up undoes the page increment, so the next pull-up retries the same
			// page: a failure at page 3 sets it back to 2.
			if (PAGETAG == 1 && page > 1) {
				page--;
			}
			MyToast.toasts(getBaseContext(), R.string.get_opinion_fail);
			break;
		case REFRESH:
			mPullRefreshListView.onRefreshComplete();
			break;
		case 50:
			PAGETAG = 0;
			// Case 50 falls through into default, which only breaks.
			asyncTaskUtils.opinionList(Configs.sharedConfigs().sharePreferenceUtil.getUid(), "1");
		default:
			break;
		}
		return false;
	}

	private void refreshUI(String result) {

		try {
			mPullRefreshListView.onRefreshComplete();
			// A null, empty or literal "false" response counts as a failure, and the list is left
			// as it was.
			if (result == null || result.length() <= 0 || result.equals("false")) {
				MyToast.toasts(getBaseContext(), R.string.get_opinion_fail);
				return;
			}

			JSONObject object = Tool.getJsonObject(result);
			// A missing or non-numeric totalpage throws here and lands in the catch before the
			// list is touched.
			totalpage = Integer.parseInt(Tool.getString(object, "totalpage"));

			Tool.getString(object, "count");
			Tool.getString(object, "pagecount");
			Tool.getString(object, "nowpage");

			// Loading page 1 replaces the list; any later page appends to it.
			if (page == 1) {
				liOpinions.clear();
			}

			JSONArray arr = Tool.getJsonArray(object, "list");

			for (int i = 0; i < arr.length(); i++) {
				Opinion opinion = new Opinion();
				JSONObject obj = Tool.getJSONObjectFromArray(arr, i);
				opinion.username = Tool.getString(obj, "username");
				opinion.userid = Tool.getString(obj, "userid");
				opinion.content = Tool.getString(obj, "content");
				opinion.type = Tool.getString(obj, "type");
				opinion.time = Tool.getString(obj, "time");
				opinion.suggestid = Tool.getString(obj, "suggestid");
				opinion.userlogo = Tool.getString(obj, "userlogo");
				liOpinions.add(opinion);
			}
			// A first-page load rebinds a new adapter over the same list, while an append only
			// notifies the existing one.
			if (PAGETAG == 0) {
				mAdapter = new OpinionAdapter(CopyOfOpinionActivity.this, liOpinions);
				mPullRefreshListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			} else {
				mAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			// Any parse error shows the failure toast; entries added before the error remain in
			// the list.
			MyToast.toasts(getBaseContext(), R.string.get_opinion_fail);
		}
	}

	@Override
	protected void onResume() {
		// Coming to the foreground clears the background flag and reconnects the shared Bgchat
		// socket; onUserLeaveHint does the reverse.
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

	@Override
	protected void onDestroy() {
		// Dropping queued messages keeps late results from reaching handleMessage on a destroyed
		// activity.
		mHandler.removeCallbacksAndMessages(null);
		// The static handler is swapped only if it is still ours, so a newer instance that has
		// already taken it over keeps it.
		if (handler == mHandler) {
			handler = new Handler();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.currency_title_back:
			finish();
			this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case R.id.currency_title_more:
			// The order of checks matters: without a stored phone number the user goes to login,
			// without a nickname to PersonalNameActivity, and only with both to the feedback
			// composer tagged "OPINION".
			if ((Configs.sharedConfigs().sharePreferenceUtil.getPhoneNum() != null)
					&& (Configs.sharedConfigs().sharePreferenceUtil.getPhoneNum().length() != 0)) {
				if ((Configs.sharedConfigs().sharePreferenceUtil.getNickName() != null)
						&& (Configs.sharedConfigs().sharePreferenceUtil.getNickName().length() != 0)) {
					Intent intent1 = new Intent(this, InformatonAppraiseActivity.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent1.putExtra("TAG", "OPINION");
					intent1.putExtra("REPLY", "name");
					startActivity(intent1);
					this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				} else {
					Intent intent1 = new Intent(this, PersonalNameActivity.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent1.putExtra("TAG", "HOME");
					startActivity(intent1);
					this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			} else {
				Intent intent1 = new Intent(this, LoginActivity.class);
				intent1.putExtra("TAG", "OPINION");
				intent1.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent1);
				this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
		case R.id.chat_send:
			String content = editText.getText().toString();
			if (Utils.checkNet(getBaseContext())) {
				if ((content != null) && (content.length() > 0)) {
					if ((Configs.sharedConfigs().sharePreferenceUtil.getPhoneNum() != null)
							&& (Configs.sharedConfigs().sharePreferenceUtil.getPhoneNum().length() != 0)) {
						if ((Configs.sharedConfigs().sharePreferenceUtil.getNickName() != null)
								&& (Configs.sharedConfigs().sharePreferenceUtil.getNickName().length() != 0)) {
							// Sends with the current mode: type "0" and a suggestid that stays
							// null if no item has been clicked yet, or type "1" with the clicked
							// entry's suggestid.
							asyncTaskUtils.replyOpinion(content, suggestid, type);// 请求内容
						} else {
							Intent intent = new Intent(this, PersonalNameActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
							intent.putExtra("TAG", "HOME");
							startActivity(intent);
							this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						}
					} else {
						Intent intent = new Intent(this, LoginActivity.class);
						intent.putExtra("TAG", "OPINION");
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						startActivity(intent);
						this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				} else {
					MyToast.toasts(getBaseContext(), R.string.information_reply_notnull);
				}
			} else {
				MyToast.netToast(getBaseContext());
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			return true;
		}
		// Only back is consumed here; other keys reach default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
		// The -1 offset matches the pull-to-refresh list's header row, which takes position 0.
		Opinion opinion = liOpinions.get(position - 1);
		contentLayout.setVisibility(View.GONE);
		editText.setHint("回复" + opinion.username);
		// Switches the send button to reply mode for this entry until the next scroll resets it.
		type = "1";
		suggestid = opinion.suggestid;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll state change returns to new-post mode. suggestid keeps its last value, but
		// type "0" marks the post as new.
		contentLayout.setVisibility(View.GONE);
		editText.setHint("发表意见");
		type = "0";
	}
}
