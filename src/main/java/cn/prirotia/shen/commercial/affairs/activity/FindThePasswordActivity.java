/*
 * Resets a forgotten password. The user types a verification code, a new password and its repeat;
 * submit compares the code with the one stored in the whjp_login preferences, checks the password,
 * and sends an MD5 hash of it with the stored registerPhoneNum through reseettingPassword. Answers
 * arrive in handleMessage. Status 0 in a 106 body saves the returned profile and token, restarts
 * MessageService, sends code 108 to LoginActivity and ForgetThePasswordActivity, and reconnects
 * Bgchat. Leaving by back also sends 108 to ForgetThePasswordActivity.
 */
package cn.prirotia.shen.commercial.affairs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.MessageService;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.MD5Util;
import cn.prirotia.shen.commercial.affairs.util.MyToast;

import com.quavetia.utils.Tool;

import org.json.JSONObject;

public class FindThePasswordActivity extends BaseActivity {

	private Button back_btn, submit_btn;
	private TextView title_txt;
	private EditText codenum_edit, password_edit, check_password_edit;

	private String password;

	/**
	 * Public so other code can post request results to this activity; created in onCreate with
	 * this activity as the callback.
	 */
	public static Handler handler;

	private String phonenum;
	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();

	private SharePreferenceUtil sharePreferenceUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(false, R.layout.register_find_password);
		BaseApplication.getInstance().addActivity(this);
		handler = new Handler(this);
		// This preference file supplies the check code compared on submit and receives the profile
		// saved on success.
		sharePreferenceUtil = new SharePreferenceUtil(getBaseContext(), "whjp_login");
		init();
	}

	private void init() {
		Bundle bundle = getIntent().getExtras();
		phonenum = bundle.getString("PHONENUM");

		back_btn = (Button) findViewById(R.id.register_title_back);
		back_btn.setOnClickListener(this);
		submit_btn = (Button) findViewById(R.id.register_find_password_sunmit);
		submit_btn.setOnClickListener(this);
		title_txt = (TextView) findViewById(R.id.register_title_title);
		title_txt.setText("找回密码");

		codenum_edit = (EditText) findViewById(R.id.register_find_password_check_edit);

		password_edit = (EditText) findViewById(R.id.register_find_password_password_edit);
		check_password_edit = (EditText) findViewById(R.id.register_find_password_againpassword_edit);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.register_find_password_sunmit:
			String code = codenum_edit.getText().toString();
			password = password_edit.getText().toString();
			String check_password = check_password_edit.getText().toString();
			// Order of checks: code present, code equals the stored one, password present, at
			// least 6 characters, equals the repeat; e.g. "abc12" fails the length step with 5.
			if (code != null && code.length() > 0) {
				if (code.equals(sharePreferenceUtil.getCheckCode())) {
					if (password != null && password.length() > 0) {
						if (password.length() >= 6) {
							if (password.equals(check_password)) {
								// When no registerPhoneNum is stored, submit does nothing and
								// shows no toast.
								if (fileHelperConfig.getShareProf("registerPhoneNum") != null
										&& fileHelperConfig.getShareProf("registerPhoneNum").length() > 0) {
									// Disabled until a 106 or 107 message re-enables it, so
									// repeated taps cannot send duplicate requests.
									submit_btn.setEnabled(false);
									// Keys and values are parallel arrays: str[i] is sent with
									// value[i].
									String str[] = { "phonenum", "password" };
									// The hash of a fixed prefix joined with the password is sent,
									// not the typed text.
									String md5str = MD5Util.getMD5String("PASSWORD_SALT_PLACEHOLDER" + password);
									String value[] = { fileHelperConfig.getShareProf("registerPhoneNum"), md5str };
									asyncTaskUtils.reseettingPassword(str, value);
								}
							} else {
								MyToast.toasts(getBaseContext(), R.string.password_different);
							}
						} else {
							MyToast.toasts(getBaseContext(), R.string.password_leastlength);
						}
					} else {
						MyToast.toasts(getBaseContext(), R.string.password_notnull);
					}
				} else {
					MyToast.toasts(getBaseContext(), R.string.checkcode_wrong);
				}
			} else {
				MyToast.toasts(getBaseContext(), R.string.input_checkcode);
			}

			break;
		case R.id.register_title_back:
			// Sends 108 to ForgetThePasswordActivity's handler before this screen closes.
			HandlerCommunication.sendEmpty(ForgetThePasswordActivity.handler, 108, handler);
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 106:
			String str = (String) msg.obj;
			// Re-enabled first so every outcome of the response leaves the button usable.
			submit_btn.setEnabled(true);
			JSONObject jsonObject = Tool.getJsonObject(str);
			String status = Tool.getString(jsonObject, "status");
			// Only status "0" saves the profile; "1" and "-1" get their own toasts, and any other
			// status changes nothing.
			if (status.equals("0")) {
				String uid = Tool.getString(jsonObject, "uid");
				String phonenum = Tool.getString(jsonObject, "phonenum");
				String nickname = Tool.getString(jsonObject, "nickname");
				String userkind = Tool.getString(jsonObject, "userkind");
				String mobile_accesstoken = Tool.getString(jsonObject, "mobile_accesstoken");
				String email = Tool.getString(jsonObject, "email");
				String sex = Tool.getString(jsonObject, "sex");
				String birthday = Tool.getString(jsonObject, "birthday");
				String logo = Tool.getString(jsonObject, "logo");
				String register_date = Tool.getString(jsonObject, "register_date");
				String last_logindate = Tool.getString(jsonObject, "last_logindate");
				String albumbg = Tool.getString(jsonObject, "albumbg");
				sharePreferenceUtil.setUid(uid);
				sharePreferenceUtil.setHeadLogo(logo);
				sharePreferenceUtil.setPhoneNum(phonenum);
				sharePreferenceUtil.setNickName(nickname);
				sharePreferenceUtil.setUserKind(userkind);
				sharePreferenceUtil.setLoginToken(mobile_accesstoken);
				sharePreferenceUtil.setEmail(email);
				sharePreferenceUtil.setSex(sex);
				sharePreferenceUtil.setBirthday(birthday);
				sharePreferenceUtil.setRegisterDate(register_date);
				sharePreferenceUtil.setLastLogindate(last_logindate);
				// Marks the user as logged in alongside the saved uid and token.
				sharePreferenceUtil.setLoginState(true);
				sharePreferenceUtil.setPassword(password);
				sharePreferenceUtil.setAlbumBg(albumbg);
				sharePreferenceUtil.setAddress(Tool.getString(jsonObject, "address"));
				
				Intent service = new Intent(this, MessageService.class);
				service.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				// Stop and then start, so MessageService starts again under the new login data.
				stopService(service);
				startService(service);

				finish();

				// Code 108 goes to both earlier screens of the flow, after this one has finished.
				HandlerCommunication.sendEmpty(LoginActivity.handler, 108, handler);
				HandlerCommunication.sendEmpty(ForgetThePasswordActivity.handler, 108, handler);

				// Disconnect before reconnect, so the socket connects again after the new login is
				// stored.
				Bgchat.ws.disconnect();
				Bgchat.ws.reconnect();

			} else if (status.equals("1")) {
				// User-does-not-exist toast; -1 below gives the account-banned toast.
				MyToast.toast(getBaseContext(), "用户不存在");
			} else if (status.equals("-1")) {
				MyToast.toast(getBaseContext(), "账号已被封");
			}
			break;
		case 107:
			// 107 only re-enables submit and shows the reset-failed toast.
			submit_btn.setEnabled(true);
			MyToast.toast(getBaseContext(), "密码重置失败");
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Hardware back sends the same 108 notice as the title back button, then is consumed.
			HandlerCommunication.sendEmpty(ForgetThePasswordActivity.handler, 108, handler);
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onResume() {
		// Resume reconnects Bgchat.ws and clears the background flag; onUserLeaveHint sets it and
		// disconnects.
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
