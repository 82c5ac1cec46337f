package cn.prirotia.shen.commercial.affairs.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;

import com.quavetia.utils.Utils;

public class PersonalSexActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	/* 性别Spinner */
	public Spinner spinner;
	/* 性别 */
	private TextView sex_txt, title_txt;
	/* 返回按钮 */
	private Button back_btn, sure_btn;
	private ArrayAdapter<CharSequence> adapter;
	private View view;
	private SharePreferenceUtil sharePreferenceUtil;
	/* Spinner首次自动选中回调 */
	private boolean spinnerInitialSelectionDone = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_sex);
		BaseApplication.getInstance().addActivity(this);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		sharePreferenceUtil = new SharePreferenceUtil(getBaseContext(),
				"whjp_login");
		view = findViewById(R.id.personal_sex_title_bar);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				Utils.getScreenWidth(getBaseContext()) * 3 / 20);
		view.setLayoutParams(params);
		sex_txt = (TextView) findViewById(R.id.myinformation_sex_txt);
		sex_txt.setText(sharePreferenceUtil.getSex());
		title_txt = (TextView) findViewById(R.id.personal_title_title);
		title_txt.setText(R.string.setting_sex);
		back_btn = (Button) findViewById(R.id.personal_title_back);
		back_btn.setOnClickListener(this);
		sure_btn = (Button) findViewById(R.id.personal_title_sure);
		sure_btn.setOnClickListener(this);

		spinner = (Spinner) findViewById(R.id.myinformation_sex_spinner);
		adapter = ArrayAdapter.createFromResource(this, R.array.sex_arr,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		int position = adapter.getPosition(sharePreferenceUtil.getSex());
		if (position >= 0) {
			spinner.setSelection(position);
		}
		spinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_title_back:
			Intent intent = new Intent(PersonalSexActivity.this,
					MyInformationActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent.putExtra("PERSONALSEX", sharePreferenceUtil.getSex());
			setResult(Activity.RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.personal_title_sure:
			Intent intent_sure = new Intent(PersonalSexActivity.this,
					MyInformationActivity.class);
			intent_sure.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent_sure.putExtra("PERSONALSEX", sex_txt.getText().toString());
			setResult(Activity.RESULT_OK, intent_sure);
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(PersonalSexActivity.this,
					MyInformationActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent.putExtra("PERSONALSEX", sharePreferenceUtil.getSex());
			setResult(Activity.RESULT_OK, intent);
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
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if (!spinnerInitialSelectionDone) {
			spinnerInitialSelectionDone = true;
			return;
		}
		sex_txt.setText(spinner.getSelectedItem().toString());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	
	@Override
	protected void onResume() {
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
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
		Bgchat.ws.disconnect();
		super.onUserLeaveHint();
	}
	}
