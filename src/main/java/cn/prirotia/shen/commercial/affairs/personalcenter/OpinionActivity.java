/*
 * Shows a paged list of opinions loaded through AsyncTaskUtils and lets the user post a new
 * opinion or reply to one, but onStart at once opens a web page in WebViewActivity and finishes
 * this screen. handleMessage treats message 30 as a list result, 31 as a failure, 50 as a reload
 * request and REFRESH as "stop the pull animation". PAGETAG records whether the pending request is
 * a reload or a next-page load, and page with totalpage bounds the paging. The title button and
 * send button check for a stored phone number and nickname, and route to login or name entry when
 * either is empty.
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
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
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

public class OpinionActivity extends Activity implements
		Handler.Callback, View.OnClickListener, AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {
	/**
	 * Message code that only ends the pull-to-refresh animation and loads nothing.
	 */
	public static final int REFRESH = 10;
	/**
	 * Static so code outside this instance can post to the live screen; onCreate points it at this
	 * instance.
	 */
	public static Handler handler;
	/**
	 * Keeps this instance's handler so onDestroy can tell whether the static one still points
	 * here.
	 */
	private Handler ownHandler;
	private TextView title;
	private Button back_btn;
	private Button opinion_btn;
	private EditText editText;
	private TextView send_btn;
	private RelativeLayout contentLayout;
	private PullToRefreshListView mPullRefreshListView;
	private OpinionAdapter mAdapter;

	/**
	 * Last page requested, starting at 1; pull-up raises it and a failed pull-up lowers it again.
	 */
	private int page = 1;
	/**
	 * Taken from the server's "totalpage" field; static, so its value carries over to later
	 * instances.
	 */
	private static int totalpage = 1;
	/**
	 * 0 means reload from page 1 (rebuild the list), 1 means next page (append); set before a
	 * request and read when its result arrives.
	 */
	private static int PAGETAG = 0;

	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();

	private List<Opinion> liOpinions = new ArrayList<Opinion>();

	/**
	 * "0" posts a new opinion, "1" replies to suggestid; both are passed to replyOpinion.
	 */
	private String type = "0";
	/**
	 * Set when a row is tapped; null until then.
	 */
	private String suggestid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opinion_main);
		BaseApplication.getInstance().addActivity(this);
		// Both fields get the same instance, so the static handler reaches this activity.
		ownHandler = handler = new Handler(this);
		init();
	}

	@Override
	protected void onDestroy() {
		// Drops pending messages so none reach this destroyed activity's views.
		ownHandler.removeCallbacksAndMessages(null);
		// Replaces the static handler only if it is still ours; a plain Handler has no callback,
		// so later posts to it do nothing.
		if (handler == ownHandler) {
			handler = new Handler();
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
	     // 直接打开网页版意见箱并关闭本页
	     String Url="http://api.app.example/ClientUser/mweb/suggestionBox2.php?token=";
	     // Runs after onCreate each time the activity starts, so init has already sent its page-1
	     // request; the web page then replaces this screen and finish() closes it.
	     Intent intent = new Intent(this,WebViewActivity.class); 
	     intent.putExtra("Url", Url);
	     startActivity(intent);
	     finish();
		super.onStart();
	}

	private void init() {
		contentLayout = (RelativeLayout) findViewById(R.id.opinion_layout_content);
		// The content layout starts hidden and is hidden again on row taps and scrolling.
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
		// BOTH enables pull-down (reload page 1) and pull-up (next page).
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setOnScrollListener(this);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					// Recomputed at the start of each pull, so every pull shows its own time.
					String label() {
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
						// As a reload, message 30 resets page to 1, and refreshUI clears the list
						// and installs a fresh adapter; no network check is made on this path.
						PAGETAG = 0;
						asyncTaskUtils.opinionList(Configs.sharedConfigs()
								.sharePreferenceUtil.getUid(), "1");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label());
						PAGETAG = 1;
						if (Utils.checkNet(getBaseContext())) {
							// Example: with page 2 and totalpage 3, page becomes 3 and page 3 is
							// requested; when page already equals totalpage, only REFRESH is sent
							// to end the pull.
							if (page < totalpage) {
								page++;
								asyncTaskUtils.opinionList(Configs
										.sharedConfigs().sharePreferenceUtil
										.getUid(), String.valueOf(page));
							} else {
								page = totalpage;
								Message message = new Message();
								message.what = REFRESH;
								handler.sendMessage(message);
							}
						} else {
							// With no network, a toast is shown and REFRESH is still sent so the
							// pull-up indicator stops.
							MyToast.netToast(getBaseContext());
							Message message = new Message();
							message.what = REFRESH;
							handler.sendMessage(message);
						}
					}
				});
		// The adapter reads liOpinions itself, so appended items appear after notifyDataSetChanged
		// without a new adapter.
		mAdapter = new OpinionAdapter(this, liOpinions);
		mPullRefreshListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		initdata();
	}

	private void initdata() {
		// Page 1 is requested only when Utils.checkNet passes; otherwise the list stays empty
		// after the toast.
		if (Utils.checkNet(getBaseContext())) {
			asyncTaskUtils.opinionList(Configs.sharedConfigs()
					.sharePreferenceUtil.getUid(), "1");
		} else {
			MyToast.netToast(getBaseContext());
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Reloads page 1 as a reload, so the result rebuilds the list.
		case 50:
			PAGETAG = 0;
			asyncTaskUtils.opinionList(Configs.sharedConfigs()
					.sharePreferenceUtil.getUid(), "1");
			break;
		// On a reload, page is reset before refreshUI, because refreshUI clears the list only when
		// page is 1.
		case 30:// 获取意见列表结果
			mPullRefreshListView.onRefreshComplete();
			String result = (String) msg.obj;
			if (PAGETAG == 0) {
				page = 1;
			}
			refreshUI(result);
			break;
		// A failed pull-up undoes its increment so the next pull asks for the same page; for
		// example, a failed page 3 sets page back to 2, and the next pull requests 3 again.
		case 31:
			mPullRefreshListView.onRefreshComplete();
			if (PAGETAG == 1 && page > 1) {
				page--;
			}
			MyToast.toasts(getBaseContext(), R.string.get_opinion_fail);
			break;
		case REFRESH:
			mPullRefreshListView.onRefreshComplete();
			break;
		default:
			break;
		}
		// Returning false lets the Handler run its own handleMessage as well, which does nothing
		// for a plain Handler.
		return false;
	}

	private void refreshUI(String result) {
		try {
			mPullRefreshListView.onRefreshComplete();
			// A null, empty or "false" result counts as a failure.
			if (result != null && result.length() > 0 && !result.equals("false")) {
				JSONObject object = Tool.getJsonObject(result);
				// parseInt throws on a non-numeric value; the catch below turns that into the
				// failure toast.
				totalpage = Integer.parseInt(Tool.getString(object, "totalpage"));
				// These three values are read but not used.
				Tool.getString(object, "count");
				Tool.getString(object, "pagecount");
				Tool.getString(object, "nowpage");
				// Page 1 replaces the list; any later page is appended to it.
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
				// A reload installs a new adapter over the same list, while an appended page only
				// notifies the existing adapter.
				if (PAGETAG == 0) {
					mAdapter = new OpinionAdapter(this, liOpinions);
					mPullRefreshListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				} else {
					mAdapter.notifyDataSetChanged();
				}
			} else {
				MyToast.toasts(getBaseContext(), R.string.get_opinion_fail);
			}
		} catch (Exception e) {
			MyToast.toasts(getBaseContext(), R.string.get_opinion_fail);
		}
	}

	@Override
	protected void onResume() {
		// Paired with onUserLeaveHint: marks the app as in the foreground and reconnects Bgchat's
		// socket.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
		Bgchat.ws.reconnect();
		super.onResume();
	}

	@Override
	protected void onUserLeaveHint() {
		// Called when the user leaves with Home or similar, not with Back, so Back keeps the
		// socket connected.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
		Bgchat.ws.disconnect();
		super.onUserLeaveHint();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Uses the same slide animation as the back key in onKeyDown.
		case R.id.currency_title_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.currency_title_more:
			// An empty phone number leads to LoginActivity and an empty nickname to
			// PersonalNameActivity; the write screen opens only when both are set.
			if (Configs.sharedConfigs().sharePreferenceUtil.getPhoneNum() != null
					&& Configs.sharedConfigs().sharePreferenceUtil
							.getPhoneNum().length() != 0) {
				if (Configs.sharedConfigs().sharePreferenceUtil
						.getNickName() != null
						&& Configs.sharedConfigs().sharePreferenceUtil
								.getNickName().length() != 0) {
					intent = new Intent(this, InformatonAppraiseActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent.putExtra("TAG", "OPINION");
					intent.putExtra("REPLY", "name");
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				} else {
					intent = new Intent(this, PersonalNameActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent.putExtra("TAG", "HOME");
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				}
			} else {
				intent = new Intent(this, LoginActivity.class);
				intent.putExtra("TAG", "OPINION");
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
			break;
		case R.id.chat_send:
			// The text is not trimmed, so input made only of whitespace still counts as content.
			String content = editText.getText().toString();
			if (Utils.checkNet(getBaseContext())) {
				if (content != null && content.length() > 0) {
					if (Configs.sharedConfigs().sharePreferenceUtil
							.getPhoneNum() != null
							&& Configs.sharedConfigs()
									.sharePreferenceUtil.getPhoneNum()
									.length() != 0) {
						if (Configs.sharedConfigs().sharePreferenceUtil
								.getNickName() != null
								&& Configs.sharedConfigs()
										.sharePreferenceUtil.getNickName()
										.length() != 0) {
							// Sends with the current type and suggestid; the text field is not
							// cleared here.
							asyncTaskUtils
									.replyOpinion(content, suggestid, type);
						} else {
							intent = new Intent(this,
									PersonalNameActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
							intent.putExtra("TAG", "HOME");
							startActivity(intent);
							overridePendingTransition(R.anim.in_from_right,
									R.anim.out_to_left);
						}
					} else {
						intent = new Intent(this, LoginActivity.class);
						intent.putExtra("TAG", "OPINION");
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);
					}
				} else {
					MyToast.toasts(getBaseContext(),
							R.string.information_reply_notnull);
				}
			} else {
				MyToast.netToast(getBaseContext());
			}
			break;
		default:
			break;
		}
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
		// Only back is consumed; other keys keep their default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		// The list's positions start one row before the first opinion, so position 1 maps to index
		// 0.
		Opinion opinion = liOpinions.get(position - 1);
		contentLayout.setVisibility(View.GONE);
		// Puts the composer in reply mode for this opinion.
		editText.setHint("回复" + opinion.username);
		type = "1";
		suggestid = opinion.suggestid;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any change of scroll state, including going idle, returns the composer to new-opinion
		// mode; suggestid keeps its last value but is sent with type "0".
		contentLayout.setVisibility(View.GONE);
		editText.setHint("发表意见");
		type = "0";
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

}
