/*
 * Drives a quick-login screen with a phone-number field and a verification-code field. Taps on the
 * get-code and submit buttons check the entered text and show a toast when a check fails. Back,
 * from the title button or the hardware key, finishes with a slide-out animation. Resume and
 * leave-hint toggle the shared background flag and the Bgchat connection.
 */
package cn.prirotia.shen.commercial.affairs.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.util.MyToast;

import com.quavetia.utils.Utils;

public class FastLoginActivity extends Activity implements View.OnClickListener {

	private Button back_btn, code_btn, login_btn;
	private TextView title_txt;
	private EditText phonenum_edit, password_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_fast_login);
		BaseApplication.getInstance().addActivity(this);
		init();
	}

	private void init() {
		title_txt = (TextView) findViewById(R.id.register_title_title);
		title_txt.setText("无账号快捷登陆");
		back_btn = (Button) findViewById(R.id.register_title_back);
		back_btn.setOnClickListener(this);
		code_btn = (Button) findViewById(R.id.register_fast_login_getcode);
		code_btn.setOnClickListener(this);
		login_btn = (Button) findViewById(R.id.register_fast_login_submit);
		login_btn.setOnClickListener(this);
		phonenum_edit = (EditText) findViewById(R.id.register_fast_login_phonenum_edit);
		// The watcher runs after every edit of the phone field; only the phone field has one.
		phonenum_edit.addTextChangedListener(myTextWatcher);

		password_edit = (EditText) findViewById(R.id.register_fast_login_password_edit);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.register_fast_login_getcode:
			String phonenum = phonenum_edit.getText().toString();
			// An empty field gives the enter-phone-number-first toast before any format check.
			if (phonenum != null && phonenum.length() > 0) {
				// Utils.ismobiles decides whether the text is a valid mobile number; if not, the
				// wrong-number toast is shown.
				if (Utils.ismobiles(phonenum)) {

				} else {
					MyToast.toast(getBaseContext(), "您输入的手机号有误，请重新输入");
				}
			} else {
				MyToast.toast(getBaseContext(), "请先输入手机号");
			}
			break;
		case R.id.register_fast_login_submit:
			String phonenums = phonenum_edit.getText().toString();
			String password = password_edit.getText().toString();
			// Checks run phone first, then code, so an empty phone gives the phone prompt even
			// when a code is filled in.
			if (phonenums != null && phonenums.length() > 0) {
				if (password != null && password.length() > 0) {
					if (password.equals("")) {

					} else {
						MyToast.toast(getBaseContext(), "验证码错误，请重新输入");
					}
				} else {
					// Shown when the phone is present but the code field is empty.
					MyToast.toast(getBaseContext(), "请输入验证码");
				}
			} else {
				MyToast.toast(getBaseContext(), "请先输入手机号");
			}
			break;
		case R.id.register_title_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}

	/**
	 * Only afterTextChanged looks at the text; the other two callbacks exist because TextWatcher
	 * requires them.
	 */
	private TextWatcher myTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString() != null && s.toString().length() > 0) {
				if (Utils.ismobiles(s.toString())) {
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and returns true; every other key is passed to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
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
		// Same foreground and background handling as the other activities: resume reconnects
		// Bgchat.ws, leaving disconnects it.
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
