/*
 * Edits the user's address. The current address is loaded from a "whjp_login" preference store
 * into the field. Confirm returns the typed text as the RESULT_OK extra "PERSONALPLACE", or the
 * stored address when the field is empty. Both the back button and the back key return the stored
 * address. Nothing is written to preferences here; the caller receives the value. onResume and
 * onUserLeaveHint flip the shared background flag and reconnect or drop the chat connection.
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
 * @description 个人中心-地址修改
 */
public class PersonalPlaceActivity extends Activity implements View.OnClickListener{
	
	private TextView title_txt;
	private Button back_btn,sure_btn;
	private View view;
	private EditText editText;
	/**
	 * A new SharePreferenceUtil over "whjp_login", used for reading the address; the background
	 * flag goes through the Configs one instead.
	 */
	private SharePreferenceUtil sharePreferenceUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_place);
		BaseApplication.getInstance().addActivity(this);
		init();
	}

	private void init() {
		sharePreferenceUtil = new SharePreferenceUtil(getBaseContext(),
				"whjp_login");
		view = findViewById(R.id.personal_place_title_bar);
		// Title bar height is 3/20 of the screen width, e.g. 1080 px gives 162 px.
		LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
				Utils.getScreenWidth(getBaseContext()) * 3 / 20);
		view.setLayoutParams(params);
		
		editText = (EditText) findViewById(R.id.myinformation_place_edit);
		editText.setText(sharePreferenceUtil.getAdress());
		
		title_txt = (TextView) findViewById(R.id.personal_title_title);
		title_txt.setText(R.string.setting_place);
		
		back_btn = (Button) findViewById(R.id.personal_title_back);
		back_btn.setOnClickListener(this);
		sure_btn = (Button) findViewById(R.id.personal_title_sure);
		sure_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_title_back:
			Intent intent = new Intent(this, MyInformationActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			// Back returns the stored address, discarding whatever was typed.
			intent.putExtra("PERSONALPLACE", sharePreferenceUtil.getAdress());
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);			
			break;
		case R.id.personal_title_sure:
			// Checks only raw length, so whitespace-only input such as "  " is returned as the new
			// address unchanged.
			if (editText.getText().toString().length() == 0) {
				Intent intent_sure = new Intent(this, MyInformationActivity.class);
				intent_sure.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent_sure.putExtra("PERSONALPLACE", sharePreferenceUtil.getAdress());
				setResult(RESULT_OK, intent_sure);
			}else {
				Intent intent_sure = new Intent(this, MyInformationActivity.class);
				intent_sure.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent_sure.putExtra("PERSONALPLACE", editText.getText().toString());
				setResult(RESULT_OK, intent_sure);
			}
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);			
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(this,MyInformationActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent.putExtra("PERSONALPLACE", sharePreferenceUtil.getAdress());
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			break;

		default:
			return super.onKeyDown(keyCode, event);
		}
		// Only back is consumed here.
		return true;
	}
	@Override
	protected void onResume() {
	    // Clears the background flag and reconnects chat before the superclass resumes.
	    Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
		Bgchat.ws.reconnect();
	    super.onResume();
	}
	/**
	 * Marks the app as running in the background and drops the chat connection.
	 */
	@Override
	protected void onUserLeaveHint() {
	    Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
		Bgchat.ws.disconnect();
	    super.onUserLeaveHint();
	}
}
