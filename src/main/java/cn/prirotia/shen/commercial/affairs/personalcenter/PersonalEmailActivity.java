/*
 * Lets the user view and edit an email address and hands the result back to the calling screen.
 * init fills the text field from the email stored in the "whjp_login" preferences. Each of the
 * three exits (back button, back key and confirm button) sets RESULT_OK with a "PERSONALEMAIL"
 * extra. Confirm sends the typed text unless it is empty, and the other two exits send the stored
 * email unchanged. Nothing here writes the new email to preferences, so the caller receives it
 * only through the result intent.
 */
package cn.prirotia.shen.commercial.affairs.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;

import com.quavetia.utils.Utils;

/**
 * 邮箱设置
 * 
 */
public class PersonalEmailActivity extends Activity implements View.OnClickListener {

	/**
	 * 标题栏
	 */
	private View view;
	/**
	 * 标题文本
	 */
	private TextView title_txt;
	/**
	 * 后退按钮
	 */
	private Button back_btn;
	/**
	 * 确定按钮
	 */
	private Button sure_btn;
	/**
	 * 输入框
	 */
	private EditText editText;
	/**
	 * 数据存储
	 */
	private SharePreferenceUtil sharePreferenceUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_email);
		BaseApplication.getInstance().addActivity(this);
		init();
	}

	private void init() {
		sharePreferenceUtil = new SharePreferenceUtil(getBaseContext(),
				"whjp_login");
		view = findViewById(R.id.personal_email_title_bar);
		// The title bar height is three twentieths of the screen width: a 1080-pixel-wide screen
		// gives 1080*3/20 = 162 pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, Utils.getScreenWidth(
						getBaseContext()) * 3 / 20);
		view.setLayoutParams(params);
		editText = (EditText) findViewById(R.id.myinformation_email_edit);
		editText.setText(sharePreferenceUtil.getEmail());
		title_txt = (TextView) findViewById(R.id.personal_title_title);
		title_txt.setText(R.string.setting_email);
		back_btn = (Button) findViewById(R.id.personal_title_back);
		back_btn.setOnClickListener(this);
		sure_btn = (Button) findViewById(R.id.personal_title_sure);
		sure_btn.setOnClickListener(this);
	}

	/**
	 * Each branch calls setResult before finish, because a result set after the activity finishes
	 * does not reach the caller.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_title_back:
			Intent intent = new Intent(this, MyInformationActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent.putExtra("PERSONALEMAIL", sharePreferenceUtil.getEmail());
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.personal_title_sure:
			// An empty field keeps the stored email, so confirming a cleared field returns the old
			// value. A field holding only spaces is not empty and is sent as typed.
			if (editText.getText().toString().length() == 0) {
				Intent intent_sure = new Intent(this,
						MyInformationActivity.class);
				intent_sure.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent_sure.putExtra("PERSONALEMAIL",
						sharePreferenceUtil.getEmail());
				setResult(RESULT_OK, intent_sure);
			} else {
				Intent intent_sure = new Intent(this,
						MyInformationActivity.class);
				intent_sure.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent_sure.putExtra("PERSONALEMAIL", editText.getText()
						.toString());
				setResult(RESULT_OK, intent_sure);
			}
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}

	/**
	 * 返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the stored email exactly as the back button does, discarding any
		// text that was not confirmed.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(this, MyInformationActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent.putExtra("PERSONALEMAIL", sharePreferenceUtil.getEmail());
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;

		default:
			break;
		}
		// Only the back key is consumed; other keys keep their default behaviour.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * 聊天模式是否在后台切换
	 */
	@Override
	protected void onResume() {
		// As on the address list screen, the background flag is cleared and the chat socket
		// reconnected here, and both are reversed in onUserLeaveHint.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
		Bgchat.ws.reconnect();
		super.onResume();
	}

	/**
	 * 聊天模式是否在后台切换
	 */
	@Override
	protected void onUserLeaveHint() {
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
		Bgchat.ws.disconnect();
		super.onUserLeaveHint();
	}

}
