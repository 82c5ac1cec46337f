/*
 * Shows a paged message list in a pull-to-refresh view, opens the album detail for a tapped row,
 * and asks for confirmation before clearing all messages. Pulls, the first load and button presses
 * start requests through asyncTaskUtils. handleMessage, the callback of the static handler, turns
 * numbered codes into UI updates. refreshUI parses list replies into liMessageCenters, the same
 * list the adapter reads. page, totalpage and PAGETAG carry paging state from the pull that starts
 * a request to the code that handles its reply.
 */
package cn.prirotia.shen.commercial.affairs.personalcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import cn.prirotia.shen.commercial.affairs.conversation.AlbumDetailActivity;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.MessageCenter;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.MyDailogProgressBar;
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
 * 消息管理界面
 * 
 */
public class MessageCenterActivity extends Activity implements AdapterView.OnItemClickListener, Handler.Callback,
		View.OnClickListener {

	/**
	 * Message code that only ends the refresh animation; it is posted when a pull-up has no
	 * further page or there is no network.
	 */
	public static final int REFRESH = 10;// 下拉刷新

	private MessageCenterAdapter mAdapter;
	private PullToRefreshListView mPullRefreshListView;

	private List<MessageCenter> liMessageCenters = new ArrayList<MessageCenter>();// 消息数组
	private TextView title, null_txt;// 标题
	private View view;
	private Button back_btn, clear_btn;
	/**
	 * Public and static, so code outside this class can post to it; each onCreate replaces it, so
	 * it points at the most recently created instance.
	 */
	public static Handler handler;
	/**
	 * Static, so every instance shares one value; it starts at 1 and is set from the totalpage
	 * field of each successful list reply.
	 */
	private static int totalpage = 1;// 总页数
	/**
	 * 0 means the pending request reloads page 1 and replaces the list; 1 means it appends the
	 * next page. Static like totalpage.
	 */
	private static int PAGETAG = 0;// 分页类型
	/**
	 * 1-based page of the latest page request; reset to 1 when a reload reply arrives, lowered
	 * again when a next-page request fails.
	 */
	private int page = 1;

	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();
	private int width;// 屏幕宽度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_center);
		BaseApplication.getInstance().addActivity(this);
		// Created before init so the pull listeners set up there already find a handler; this
		// instance is the callback, so messages reach handleMessage.
		handler = new Handler(MessageCenterActivity.this);
		init();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		width = Utils.getScreenWidth(getBaseContext());
		view = findViewById(R.id.messagecenter_title_bar);
		// Title bar height is 3/20 of the screen width, e.g. 1080 px wide gives 162 px.
		view.getLayoutParams().height = width * 3 / 20;
		back_btn = (Button) findViewById(R.id.personal_title_back);
		clear_btn = (Button) findViewById(R.id.personal_title_sure);
		title = (TextView) findViewById(R.id.personal_title_title);
		title.setText(R.string.message_center);
		back_btn.setOnClickListener(this);
		clear_btn.setOnClickListener(this);
		clear_btn.setText(R.string.clear);
		null_txt = (TextView) findViewById(R.id.null_txt);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.messagecenter_listview);
		mPullRefreshListView.setOnItemClickListener(this);
		// BOTH enables pulling down, which reloads page 1, and pulling up, which asks for the next
		// page.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// Recomputed at each pull, so the label shows the time of that pull.
			String label() {
				return DateUtils.formatDateTime(MessageCenterActivity.this.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label());
				PAGETAG = 0;// 第一页
				// Reload request; code 30 then resets page to 1, so refreshUI clears the old rows.
				asyncTaskUtils.messageList("1");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label());
				PAGETAG = 1;
				if (Utils.checkNet(getBaseContext())) {
					// page is raised before the request is sent; a failed request lowers it again
					// in handleMessage.
					if (page < totalpage) {
						page++;
						asyncTaskUtils.messageList(String.valueOf(page));
					} else {
						// On the last page no request is sent, so the REFRESH message alone stops
						// the spinner. This also clamps page if totalpage shrank, e.g. page 5 with
						// totalpage 3 becomes 3.
						page = totalpage;
						Message message = new Message();
						message.what = MessageCenterActivity.REFRESH;
						handler.sendMessage(message);
					}
				} else {
					// Without network, the same REFRESH message still stops the spinner.
					MyToast.netToast(getBaseContext());
					Message message = new Message();
					message.what = MessageCenterActivity.REFRESH;
					handler.sendMessage(message);
				}
			}
		});
		mAdapter = new MessageCenterAdapter(this, liMessageCenters);
		mPullRefreshListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		initdata();
	}

	/**
	 * 初始化数据
	 */
	private void initdata() {
		if (Utils.checkNet(getBaseContext())) {
			// The progress dialog is dismissed only under codes 30 and 31 in handleMessage.
			MyDailogProgressBar.show(MessageCenterActivity.this);
			asyncTaskUtils.messageList("1");
		} else {
			MyToast.netToast(getBaseContext());
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Besides REFRESH the codes are plain numbers: 30 and 31 for list success and failure, 32
		// and 33 for a single delete, 227 for clear all, 50 for a push notice.
		switch (msg.what) {
		case REFRESH:// 结束刷新
			mPullRefreshListView.onRefreshComplete();
			break;
		case 30:// 成功
			MyDailogProgressBar.dismiss();
			String result = (String) msg.obj;
			// Only a reload resets page, so refreshUI sees page 1 and drops the old rows before
			// adding the new ones.
			if (PAGETAG == 0) {
				page = 1;
			}
			refreshUI(result);
			break;
		case 31:// 失败
			MyDailogProgressBar.dismiss();
			// Undoes the early increment from the pull-up. For example, a failed request for page
			// 3 puts page back to 2, so the next pull asks for 3 again. A failed reload leaves
			// page unchanged.
			if (PAGETAG == 1 && page > 1) {
				page--;
			}
			mPullRefreshListView.onRefreshComplete();
			MyToast.toasts(getBaseContext(), R.string.message_fail);
			break;
		case 32:// 成功
			String delete = (String) msg.obj;
			try {
				// An empty body or the literal "false" counts as failure; a body that fails to
				// parse lands in the catch below.
				if (delete == null || delete.length() <= 0 || delete.equals("false")) {
					MyToast.toasts(getBaseContext(), R.string.messagedelete_fail);
				} else {
					JSONObject jsonObject = Tool.getJsonObject(delete);
					String status = Tool.getString(jsonObject, "status");
					if (status.equals("0")) {
						// After a successful delete the list is reloaded from page 1, replacing it.
						// The deleted row stays in the adapter until that reply arrives.
						PAGETAG = 0;
						asyncTaskUtils.messageList("1");
						MyToast.toasts(getBaseContext(), R.string.messagedelete_success);
					} else {
						MyToast.toasts(getBaseContext(), R.string.messagedelete_fail);
					}
				}
			} catch (Exception e) {
				MyToast.toasts(getBaseContext(), R.string.messagedelete_fail);
			}
			break;
		case 33:// 失败
			MyToast.toasts(getBaseContext(), R.string.messagedelete_fail);
			break;
		case 227:// 全部删除成功
			String deleteall = (String) msg.obj;
			try {
				if (deleteall == null || deleteall.length() <= 0 || deleteall.equals("false")) {
					MyToast.toasts(getBaseContext(), R.string.messagedelete_fail);
				} else {
					JSONObject jsonObject = Tool.getJsonObject(deleteall);
					String status = Tool.getString(jsonObject, "status");
					if (status.equals("0")) {
						PAGETAG = 0;
						asyncTaskUtils.messageList("1");
						MyToast.toasts(getBaseContext(), R.string.messagedelete_success);
					} else if (status.equals("1")) {
						MyToast.toasts(getBaseContext(), R.string.login_first);
						Intent intent_login = new Intent(this, LoginActivity.class);
						intent_login.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						intent_login.putExtra("TAG", "MESSAGECENTER");
						startActivity(intent_login);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					} else if (status.equals("500")) {
						MyToast.unknowExceptionToast(getBaseContext());
					} else {
						MyToast.toasts(getBaseContext(), R.string.messagedelete_fail);
					}
				}
			} catch (Exception e) {
				MyToast.toasts(getBaseContext(), R.string.messagedelete_fail);
			}
			break;
		case 50:// 推送消息
			// A push notice reloads page 1 just like a pull-down.
			PAGETAG = 0;
			asyncTaskUtils.messageList("1");
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	/**
	 * 列表UI刷新
	 * 
	 * @param result
	 */
	private void refreshUI(String result) {
		try {
			// The spinner is stopped first, so it ends even when the reply is empty, has another
			// status or fails to parse.
			mPullRefreshListView.onRefreshComplete();
			if (result != null && result.length() > 0 && !result.equals("false")) {
				JSONObject jsonObject = Tool.getJsonObject(result);
				String status = Tool.getString(jsonObject, "status");
				if (status.equals("0")) {
					// A non-numeric totalpage makes parseInt throw, which lands in the catch and
					// shows the failure toast.
					totalpage = Integer.parseInt(Tool.getString(jsonObject, "totalpage"));// 总页数
					Tool.getString(jsonObject, "count");// 消息总数
					Tool.getString(jsonObject, "pagecount");// 每页条数
					Tool.getString(jsonObject, "nowpage");// 当前页
					// page is 1 on the first load and after a reload reply, so the old rows are
					// dropped; later pages are appended.
					if (page == 1) {
						liMessageCenters.clear();
					}
					JSONArray jsonArray = Tool.getJsonArray(jsonObject, "list");
					// The empty-state text follows only the rows of this reply.
					if (jsonArray.length() == 0) {
						null_txt.setVisibility(View.VISIBLE);
					} else {
						null_txt.setVisibility(View.GONE);
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = Tool.getJSONObjectFromArray(jsonArray, i);
						MessageCenter messageCenter = new MessageCenter();
						messageCenter.id = Tool.getString(jsonObject2, "id");
						messageCenter.name = Tool.getString(jsonObject2, "nickname");// 用户昵称
						messageCenter.content = Tool.getString(jsonObject2, "content");// 内容
						messageCenter.time = Tool.getString(jsonObject2, "time");// 时间
						messageCenter.logoUrl = Tool.getString(jsonObject2, "logo");// LOGO图片
						messageCenter.imgUrl = Tool.getString(jsonObject2, "image");// 文章图片链接
						messageCenter.articleid = Tool.getString(jsonObject2, "articleid");// 文章ID
						liMessageCenters.add(messageCenter);
					}
					// A reload installs a new adapter over the same list; a next page only
					// notifies the existing adapter.
					if (PAGETAG == 0) {
						mAdapter = new MessageCenterAdapter(this, liMessageCenters);
						mPullRefreshListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					} else {
						mAdapter.notifyDataSetChanged();
					}
					// 发送消息个数被请求消息
					HandlerCommunication.sendEmpty(PersonalCenterActivity.handler, 50, handler);
				} else if (status.equals("1")) {
					// Status 1 sends the user to login; any other status leaves the list as it
					// was, with no message.
					MyToast.toasts(getBaseContext(), R.string.login_first);
					Intent intent_login = new Intent(this, LoginActivity.class);
					intent_login.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent_login.putExtra("TAG", "MESSAGECENTER");
					startActivity(intent_login);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			}
		} catch (Exception e) {
			MyToast.toasts(getBaseContext(), R.string.message_fail);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {// 列表点击事件
		// Minus one maps the list's row position to the data index, since one leading row sits
		// ahead of the data in the pull-to-refresh list.
		MessageCenter messageCenter = liMessageCenters.get(position - 1);
		Intent intent_album = new Intent(this, AlbumDetailActivity.class);
		intent_album.putExtra("ALBUMID", messageCenter.articleid);
		intent_album.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent_album);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_title_back:// 返回
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case R.id.personal_title_sure:// 清空
			// Only the confirm button sends the clear-all request; cancel just closes the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.spinner_tip_icon);
			builder.setTitle("消息管理");
			builder.setMessage("是否删除所有消息");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					asyncTaskUtils.messageAllDelete();
				}
			});
			builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			});
			builder.show();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 返回建
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;

		default:
			return super.onKeyDown(keyCode, event);
		}
		// Back finishes with a slide animation; other keys reach the default handling.
		return true;
	}

	@Override
	protected void onResume() {
		// Marks the app as being in the foreground and reconnects Bgchat.ws each time this screen
		// comes back into view.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
		Bgchat.ws.reconnect();
		super.onResume();
	}

	@Override
	protected void onUserLeaveHint() {
		// Android calls this when the user chooses to leave, for example by pressing Home, but not
		// when the screen is finished. It marks the app as being in the background and disconnects
		// the socket.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
		Bgchat.ws.disconnect();
		super.onUserLeaveHint();
	}
}
