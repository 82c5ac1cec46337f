/*
 * Validates the phone and password, disables the button and sends the MD5 of a fixed prefix plus
 * the password through loginByPassword. The reply comes back to the static handler as 10 with the
 * response text, or 11 on failure. A status "0" reply is copied field by field into preferences
 * before loggedIn runs. loggedIn caches the token, notifies the settings and welcome screens, then
 * either returns RESULT_OK or opens the main screen. Messages 108 and 900 reach that same exit.
 */
package cn.prirotia.shen.commercial.affairs.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.WelcomeActivity;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.activity.ForgetThePasswordActivity;
import cn.prirotia.shen.commercial.affairs.activity.WebRegisterActivity;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.SettingFragment;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.CacheUtils;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.MD5Util;
import cn.prirotia.shen.commercial.affairs.util.MyToast;

import com.quavetia.utils.Tool;

import org.json.JSONObject;

/**
 * 登录(手机号+密码)
 * The static handler gets 10/11 from AsyncTaskUtils.loginByPassword, 108 from the password
 * reset screens and 900 from BindFragment. Opened with a TAG (or for a result) it goes back to
 * its caller after login, otherwise on to the main screen.
 */
public class LoginActivity extends BaseActivity {

	/**
	 * Static so that other screens can post to it. Each new instance replaces it in onCreate.
	 */
	public static Handler handler;
	private EditText phonenum_edit, password_edit;
	private Button login_btn;
	/**
	 * Any non-null TAG extra means the screen returns to its caller after login.
	 */
	private String tag;
	/**
	 * The typed password is kept from the click until a successful reply, when it is saved.
	 */
	private String password;
	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(false, R.layout.act_login);
		handler = new Handler(this);
		tag = getIntent().getStringExtra("TAG");
		phonenum_edit = (EditText) findViewById(R.id.act_login_phonenum);
		password_edit = (EditText) findViewById(R.id.act_login_password);
		login_btn = (Button) findViewById(R.id.act_login_submit);
		login_btn.setOnClickListener(this);
		findViewById(R.id.act_login_back).setOnClickListener(this);
		findViewById(R.id.act_login_register).setOnClickListener(this);
		findViewById(R.id.act_login_forget).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_login_submit:
			// Only the phone is trimmed, so spaces in the password count.
			String phonenum = phonenum_edit.getText().toString().trim();
			password = password_edit.getText().toString();
			if (phonenum.length() == 0) {
				MyToast.toasts(getBaseContext(), R.string.phone_cannot_null);
				return;
			}
			if (password.length() == 0) {
				MyToast.toasts(getBaseContext(), R.string.password_notnull);
				return;
			}
			// Blocks repeat taps until reply 10 or 11 turns the button back on.
			login_btn.setEnabled(false);
			// 密码与设置页重新登录时一样以 MD5("whjp"+密码) 提交
			String key[] = { "phonenum", "password" };
			String value[] = { phonenum, MD5Util.getMD5String("whjp" + password) };
			asyncTaskUtils.loginByPassword(key, value);
			break;
		case R.id.act_login_register:
			startActivity(new Intent(this, WebRegisterActivity.class));
			break;
		case R.id.act_login_forget:
			startActivity(new Intent(this, ForgetThePasswordActivity.class));
			break;
		case R.id.act_login_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 10:
			login_btn.setEnabled(true);
			// The button is re-enabled before parsing, so a refused login can be retried.
			loginResult((String) msg.obj);
			break;
		case 11:
			login_btn.setEnabled(true);
			MyToast.toasts(getBaseContext(), R.string.login_fail);
			break;
		case 108:// 找回密码后已登录
			// Acts only if the reset flow has already stored a logged-in state.
			if (sharePreferenceUtil.getLoginState()) {
				loggedIn();
			}
			break;
		case 900:// 第三方账号绑定完成
			loggedIn();
			break;
		default:
			break;
		}
		return false;
	}

	private void loginResult(String result) {
		JSONObject obj = Tool.getJsonObject(result);
		// A reply that cannot be parsed shows the generic failure.
		if (obj == null) {
			MyToast.toasts(getBaseContext(), R.string.login_fail);
			return;
		}
		// Any status other than "0" is a refusal, and the server's msg is shown when it is
		// non-empty.
		if (!"0".equals(obj.optString("status"))) {
			String tip = obj.optString("msg");
			MyToast.toast(getBaseContext(), tip.length() > 0 ? tip : getString(R.string.login_fail));
			return;
		}
		// optString gives "" for a missing key, so absent fields overwrite stored values with
		// empty strings.
		sharePreferenceUtil.setUid(obj.optString("uid"));
		sharePreferenceUtil.setPhoneNum(obj.optString("phonenum"));
		sharePreferenceUtil.setNickName(obj.optString("nickname"));
		sharePreferenceUtil.setUserKind(obj.optString("userkind"));
		sharePreferenceUtil.setLoginToken(obj.optString("mobile_accesstoken"));
		sharePreferenceUtil.setEmail(obj.optString("email"));
		sharePreferenceUtil.setSex(obj.optString("sex"));
		sharePreferenceUtil.setBirthday(obj.optString("birthday"));
		sharePreferenceUtil.setRegisterDate(obj.optString("register_date"));
		sharePreferenceUtil.setLastLogindate(obj.optString("last_logindate"));
		sharePreferenceUtil.setHeadLogo(obj.optString("logo"));
		sharePreferenceUtil.setAlbumBg(obj.optString("albumbg"));
		sharePreferenceUtil.setAddress(obj.optString("address"));
		sharePreferenceUtil.setCouponsnum(obj.optString("couponsnum"));
		sharePreferenceUtil.setCouponsmoneysum(obj.optString("couponsmoneysum"));
		sharePreferenceUtil.setUserLevel(obj.optString("userlevel"));
		sharePreferenceUtil.setUserPoints(obj.optString("userpoints"));
		sharePreferenceUtil.setUserMoney(obj.optString("money"));
		sharePreferenceUtil.setWaitPay(obj.optString("waitpay"));
		sharePreferenceUtil.setWaitSend(obj.optString("waitsend"));
		sharePreferenceUtil.setWaitReceive(obj.optString("waitreceive"));
		sharePreferenceUtil.setWaitComment(obj.optString("waitcomment"));
		sharePreferenceUtil.setWaitreFund(obj.optString("waitrefund"));
		// Stores the typed password, not the hash that was sent.
		sharePreferenceUtil.setPassword(password);
		// Login state is set last, after every field has been stored.
		sharePreferenceUtil.setLoginState(true);
		loggedIn();
	}

	// 登录完成: 保存token, 回到调用者或进入主界面
	private void loggedIn() {
		// For 108 and 900 this caches whatever token those flows put in preferences.
		CacheUtils.cacheStringData(this, "token", sharePreferenceUtil.getLoginToken());
		HandlerCommunication.sendEmpty(SettingFragment.settingHander, 400, handler);
		// 旧首页刷新收藏的店铺
		HandlerCommunication.sendEmpty(WelcomeActivity.handler, 50, handler);
		// A caller using startActivityForResult, or one passing a TAG, gets RESULT_OK. Otherwise
		// the main screen opens.
		if (tag != null || getCallingActivity() != null) {
			setResult(RESULT_OK, new Intent());
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			// CLEAR_TOP clears the activities above an existing main screen instead of stacking a
			// new one on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		// Finishes on both paths, so the login screen does not stay on the back stack.
		finish();
	}
}
