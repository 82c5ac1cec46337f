/*
 * Lets the user change the payment password by entering the login password, the current payment
 * password and a new one. onClick checks the fields, hashes each with the same "whjp"-prefixed
 * MD5, and runs a GET request on the long-running thread pool. The worker posts the response as
 * what 200 to the static handler, which init binds to this instance on the main thread.
 * handleMessage then shows the result and closes the screen on success. Unlike the login-password
 * change, nothing is written to preferences.
 */
package cn.prirotia.shen.commercial.affairs.personalcenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.MD5Util;
import cn.prirotia.shen.commercial.affairs.util.MyToast;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;

import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;

import org.json.JSONObject;

public class ReplacePayPasswordActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {

	private Button back_btn;
	private View view;
	private TextView title;
	/* 登录密码 */
	private EditText old_password_edit;
	/* 原支付密码 */
	private EditText new_password_edit;
	/* 新支付密码 */
	private EditText check_password_edit;
	/* 提交修改 */
	private Button submit_btn;
	private SharePreferenceUtil sharePreferenceUtil;
	private String password;

	/**
	 * Each init replaces this static reference, so replies reach only the most recently created
	 * instance.
	 */
	public static Handler handler;
	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.replace_pay_password);
		BaseApplication.getInstance().addActivity(this);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Built on the main thread during onCreate, so messages posted from the pool thread are
		// handled where toasts and finish are allowed.
		handler = new Handler(this);
		sharePreferenceUtil = new SharePreferenceUtil(getBaseContext(),
				"whjp_login");
		view = findViewById(R.id.replace_password_title);
		// Same 3/20 rule as the login screen: a 720-pixel-wide screen gives a 108-pixel title bar.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				Utils.getScreenWidth(getBaseContext()) * 3 / 20);
		view.setLayoutParams(params);
		submit_btn = (Button) findViewById(R.id.replace_password_sunmit);
		submit_btn.setOnClickListener(this);
		back_btn = (Button) findViewById(R.id.currency_title_back);
		back_btn.setOnClickListener(this);
		title = (TextView) findViewById(R.id.currency_title_name);
		title.setText(R.string.replace_password);
		old_password_edit = (EditText) findViewById(R.id.replace_password_oldpassword_edit);
		new_password_edit = (EditText) findViewById(R.id.replace_password_password_edit);
		check_password_edit = (EditText) findViewById(R.id.replace_password_againpassword_edit);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 200:
			// obj holds the body returned by httptool.doGet. Status 0 closes the screen; 1, 2, -1
			// and 3 each show their own message; other values show nothing; a parse exception
			// shows the generic failure toast.
			String result = (String) msg.obj;
			try {
				JSONObject object = Tool.getJsonObject(result);
				String status = Tool.getString(object, "status");
				if (status.equals("0")) {
					UIUtils.showToastSafe("\u5bc6\u7801\u4fee\u6539\u6210\u529f");
					finish();
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				} else if (status.equals("1")) {
					MyToast.toasts(getBaseContext(), R.string.no_this_phonenum);
				} else if (status.equals("2")) {
					MyToast.toasts(getBaseContext(), R.string.replace_password_wrong);
				} else if (status.equals("-1")) {
					MyToast.toasts(getBaseContext(), R.string.delete_phonenum);
				}else if (status.equals("3")) {
					MyToast.toasts(getBaseContext(), R.string.login_phonenum_wrong);
				}

			} catch (Exception e) {
				MyToast.toasts(getBaseContext(), R.string.replace_password_fail);
			}
			break;
		// Shows the same failure toast as a parse error.
		case 110: // 修改密码失败
			MyToast.toasts(getBaseContext(), R.string.replace_password_fail);
			break;
		default:
			break;
		}
		// Returning false also runs the plain Handler's own handleMessage, which does nothing.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.currency_title_back: // 返回
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.replace_password_sunmit: // 提交修改
			String loginpassword = old_password_edit.getText().toString();
			String old_password = new_password_edit.getText().toString();
			String new_password = check_password_edit.getText().toString();
			// Each empty field shows the same input_password toast. Only the new payment password
			// has a length rule, so "12345" is rejected, while a short login or current payment
			// password still goes to the server.
			if (loginpassword != null && loginpassword.length() > 0) {
				if (old_password != null && old_password.length() > 0) {
					if (new_password != null && new_password.length() > 0) {
						if (new_password.length() >= 6) {
							// Declared final so the Runnable below can capture them; each is the
							// MD5 of "whjp" followed by the entered text.
							final String Md5Oldpassword = MD5Util
									.getMD5String("whjp" + old_password);
							final String Md5loginpassword = MD5Util
									.getMD5String("whjp" + loginpassword);
							final String Md5Newpassword = MD5Util
									.getMD5String("whjp" + new_password);
							// Runs the request off the main thread, with the token and the three
							// hashes carried in the query string.
							ThreadManager.getLongPool().execute(
									new Runnable() {
										@Override
										public void run() {
											 try {
													String result = httptool
															.doGet("http://api.backend.example/hhindex.php"
																	+ "?action=ClientInterface.ModifyPayPassword&"
																	+ "token="
																	+Configs.sharedConfigs().sharePreferenceUtil
																			.getLoginToken()+"&oldPassword="+Md5Oldpassword+"&newPassword="+Md5Newpassword+"&loginPassword="+Md5loginpassword);
														// The result is handed to the static handler, so it
														// reaches the main thread of whichever instance ran
														// init last.
														Message message = Message.obtain();
														message.what = 200;
														message.obj = result;
														handler.sendMessage(message);
												} catch (Exception e) {
													e.printStackTrace();
												}
										}
									});
						} else {
							MyToast.toasts(getBaseContext(),
									R.string.password_leastlength);
						}
					} else {
						MyToast.toasts(getBaseContext(), R.string.input_password);
					}
				} else {
					MyToast.toasts(getBaseContext(), R.string.input_password);
				}
			} else {
				MyToast.toasts(getBaseContext(), R.string.input_password);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Returning true after finishing keeps the default back handling from running a second
		// time.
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
	@Override
	protected void onResume() {
		// Clears the background flag and reconnects Bgchat before the superclass call.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
		Bgchat.ws.reconnect();
		super.onResume();
	}

	/**
	 * Called as part of the activity lifecycle when an activity is about to go
	 * into the background as the result of user choice. For example, when the
	 * user presses the Home key, {@link #onUserLeaveHint} will be called, but
	 * when an incoming phone call causes the in-call Activity to be automatically
	 * brought to the foreground, {@link #onUserLeaveHint} will not be called on
	 * the activity being interrupted. In cases when it is invoked, this method
	 * is called right before the activity's {@link #onPause} callback.
	 * 
	 * <p>
	 * This callback and {@link #onUserInteraction} are intended to help
	 * activities manage status bar notifications intelligently; specifically,
	 * for helping activities determine the appropriate time to cancel a
	 * notification.
	 * 
	 * @see #onUserInteraction()
	 */
	@Override
	protected void onUserLeaveHint() {
		// Sets the background flag and disconnects Bgchat; onResume reverses both.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
		Bgchat.ws.disconnect();
		super.onUserLeaveHint();
	}
}
