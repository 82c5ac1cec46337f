/*
 * Shows the comments on one information item, named by the INFORMATIONID extra, and lets a
 * signed-in user with a nickname write a new one. init sizes the footer, wires the buttons and an
 * adapter over listAppraises, then initdata requests the comments. handleMessage turns code 122
 * into refreshUI, 123 into a failure toast and 50 into a fresh request. InformatonAppraiseActivity
 * sends code 50 to the static handler after a successful comment, so the list reloads without user
 * action.
 */
package cn.prirotia.shen.commercial.affairs.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.Appraise;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalNameActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.MyToast;

import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InformatonAppraiseListActivity extends Activity implements
		View.OnClickListener, Handler.Callback {
	/**
	 * Static alias of mHandler, reached from InformatonAppraiseActivity; onDestroy clears it only
	 * if no newer instance has replaced it.
	 */
	public static Handler handler;
	private Button back_btn, appraise_btn;
	private TextView title_txt;
	private ListView mListView;
	private RelativeLayout footLayout;
	private String informationId = "";
	/**
	 * Created once and kept for the activity's life; every adapter built here wraps this same
	 * list, and refreshUI refills it in place.
	 */
	private List<Appraise> listAppraises = new ArrayList<Appraise>();
	private InformationAppraiseListAdapter mAdapter;
	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_appraise_list_main);
		BaseApplication.getInstance().addActivity(this);
		mHandler = new Handler(this);
		handler = mHandler;
		init();
	}

	private void init() {
		try {
			Bundle extras = getIntent().getExtras();
			// If the extras are missing, the id stays empty and the request below is sent with an
			// empty articleid.
			informationId = extras.getString("INFORMATIONID");
		} catch (Exception e) {
		}
		footLayout = (RelativeLayout) findViewById(R.id.information_appraise_list_botton_foot_relative);
		// The footer bar is 3/20 of the screen width tall, e.g. 162 px on a 1080 px screen,
		// matching the send bar on the comment screen.
		LinearLayout.LayoutParams footLayoutparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				Utils.getScreenWidth(getBaseContext()) * 3 / 20);
		footLayout.setLayoutParams(footLayoutparams);
		appraise_btn = (Button) findViewById(R.id.information_appraise_list_appraise_btn);
		appraise_btn.setOnClickListener(this);
		title_txt = (TextView) findViewById(R.id.currency_title_name);
		title_txt.setText(R.string.information_appraise);
		back_btn = (Button) findViewById(R.id.currency_title_back);
		back_btn.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.information_appraise_list_listview);
		mAdapter = new InformationAppraiseListAdapter(this, listAppraises);
		mListView.setAdapter(mAdapter);
		// The list is still empty here; rows appear only once refreshUI handles a response.
		mAdapter.notifyDataSetChanged();
		initdata();
	}

	private void initdata() {
		// Without a network only a toast is shown and the current list is kept; message 50 retries
		// through this same method.
		if (Utils.checkNet(getBaseContext())) {
			String[] key = { "articleid" };
			String[] value = { informationId };
			asyncTaskUtils.getInformationAppraise(key, value);
		} else {
			MyToast.netToast(getBaseContext());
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
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.currency_title_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.information_appraise_list_appraise_btn:
			// The checks run in order: no uid, or no login state or token, opens the login screen;
			// a missing nickname opens PersonalNameActivity; only a user with all of them reaches
			// the comment screen.
			if (Configs.sharedConfigs().sharePreferenceUtil.getUid() == null
					|| Configs.sharedConfigs().sharePreferenceUtil.getUid()
							.length() <= 0) {
				Intent intent = new Intent(InformatonAppraiseListActivity.this,
						LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else if (!Configs.sharedConfigs().sharePreferenceUtil
					.getLoginState()
					|| Configs.sharedConfigs().sharePreferenceUtil
							.getLoginToken() == null
					|| Configs.sharedConfigs().sharePreferenceUtil
							.getLoginToken().length() == 0) {
				Intent intent = new Intent(InformatonAppraiseListActivity.this,
						LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else if (Configs.sharedConfigs().sharePreferenceUtil
					.getNickName() == null
					|| Configs.sharedConfigs().sharePreferenceUtil
							.getNickName().length() == 0) {
				Intent intent = new Intent(InformatonAppraiseListActivity.this,
						PersonalNameActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.putExtra("TAG", "HOME");
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			} else {
				Intent intent_appraise = new Intent(
						InformatonAppraiseListActivity.this,
						InformatonAppraiseActivity.class);
				intent_appraise
						.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent_appraise.putExtra("INFORMATIONID", informationId);
				// TAG INFORMATION matches none of the named tags in InformatonAppraiseActivity, so
				// its send button posts a comment through informationReplay.
				intent_appraise.putExtra("TAG", "INFORMATION");
				startActivity(intent_appraise);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Sent by InformatonAppraiseActivity after a successful comment, so the list fetches the
		// new entry.
		case 50:
			initdata();
			break;
		case 122:
			refreshUI((String) msg.obj);
			break;
		case 123:
			MyToast.toasts(getBaseContext(),
					R.string.get_informationappraise_fail);
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 刷新页面UI
	 */
	private void refreshUI(String result) {
		try {
			// The list is replaced only after a successful parse, so a reload replaces entries
			// instead of appending to them.
			List<Appraise> newAppraises = new ArrayList<Appraise>();
			if (result != null && result.length() > 0
					&& !result.equals("false")) {
				JSONObject obj = Tool.getJsonObject(result);
				String status = Tool.getString(obj, "status");
				// A non-"0" status, an empty result or the literal "false" keeps the previous list
				// and shows the failure toast; a parse error reaches the catch below and shows the
				// same toast.
				if (status.equals("0")) {
					JSONArray arr = Tool.getJsonArray(obj, "list");
					for (int i = 0; i < arr.length(); i++) {
						Appraise appraise = new Appraise();
						// Each element maps logo, nickname, content, time and userid onto one
						// Appraise, in server order.
						JSONObject object = Tool.getJSONObjectFromArray(arr, i);
						appraise.setImageUrl(Tool.getString(object, "logo"));
						appraise.setName(Tool.getString(object, "nickname"));
						appraise.setAppraisetxt(Tool.getString(object,
								"content"));
						appraise.setTime(Tool.getString(object, "time"));
						appraise.setUserid(Tool.getString(object, "userid"));
						newAppraises.add(appraise);
					}
					listAppraises.clear();
					listAppraises.addAll(newAppraises);
					// A fresh adapter over the same listAppraises is attached after each
					// successful load.
					mAdapter = new InformationAppraiseListAdapter(this,
							listAppraises);
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				} else {
					MyToast.toasts(getBaseContext(),
							R.string.get_informationappraise_fail);
				}
			} else {
				MyToast.toasts(getBaseContext(),
						R.string.get_informationappraise_fail);
			}
		} catch (Exception e) {
			MyToast.toasts(getBaseContext(), R.string.get_informationappraise_fail);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops pending messages so none reach this destroyed activity. The static field is nulled
		// only while it still points here, so a newer instance's handler survives this older one's
		// destruction.
		mHandler.removeCallbacksAndMessages(null);
		if (handler == mHandler) {
			handler = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Coming back marks the app as in the foreground and reconnects the shared Bgchat socket;
		// opening the comment or login screen does not disconnect it first, because those launches
		// add NO_USER_ACTION.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
		// 重新连接
		Bgchat.ws.reconnect();
		super.onResume();
	}

	@Override
	protected void onUserLeaveHint() {
		// Runs only when the user leaves by choice, e.g. with Home; it marks the app as in the
		// background and drops the socket until the next onResume.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
		// 断开连接
		Bgchat.ws.disconnect();
		super.onUserLeaveHint();
	}
}
