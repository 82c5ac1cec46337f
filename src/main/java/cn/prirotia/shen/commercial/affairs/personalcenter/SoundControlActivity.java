/*
 * Shows a preference screen under a custom title bar with two checkbox preferences, checkvoice and
 * checkshake. Both are loaded from and written back to a SharePreferenceUtil opened on the
 * whjp_login store. onCreate builds the window, wires the back button and attaches a change
 * listener to each checkbox that writes the new boolean through setVoiceState or setShapeState.
 * onResume and onUserLeaveHint mark the app as foreground or background in Configs and reconnect
 * or disconnect Bgchat.ws.
 */
package cn.prirotia.shen.commercial.affairs.personalcenter;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.widget.CheckBoxPreference;

/**
 * 
 * 类： SoundControlActivity 声音调节页面
 *
 */
public class SoundControlActivity extends PreferenceActivity implements
		View.OnClickListener {
	private CheckBoxPreference voice;
	private CheckBoxPreference shake;
	private Button btnBack; // 返回
	private TextView title;
	private SharePreferenceUtil sharePreferenceUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content exists, so it comes ahead of
		// super.onCreate and addPreferencesFromResource; setFeatureInt for the custom title only
		// works once the content is in place.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		getWindow().setBackgroundDrawableResource(R.color.chat_bg);
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		addPreferencesFromResource(R.xml.soundcontrol);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.currency_title_bar);
		// addActivity
		BaseApplication.getInstance().addActivity(this);
		// 初始化
		btnBack = (Button) findViewById(R.id.currency_title_back);
		btnBack.setOnClickListener(this);
		title = (TextView) findViewById(R.id.currency_title_name);
		title.setText("声音调节");
		sharePreferenceUtil = new SharePreferenceUtil(getBaseContext(),
				"whjp_login");
		voice = (CheckBoxPreference) findPreference("checkvoice");
		shake = (CheckBoxPreference) findPreference("checkshake");
		// The boxes start from the values stored in sharePreferenceUtil, so the screen shows what
		// was last saved there.
		voice.setChecked(sharePreferenceUtil.getVoiceState());
		shake.setChecked(sharePreferenceUtil.getShapeState());
		voice.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				if ((Boolean) newValue) {
					sharePreferenceUtil.setVoiceState(true);
				} else
					sharePreferenceUtil.setVoiceState(false);
				// Under the Preference contract, returning false tells the preference not to
				// record the new value itself; the choice is kept only through
				// sharePreferenceUtil.
				return false;
			}
		});
		shake.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				if ((Boolean) newValue)
					sharePreferenceUtil.setShapeState(true);
				else
					sharePreferenceUtil.setShapeState(false);
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.currency_title_back: // 返回
			finish();
			break;
		}
		;
	};
	//应用调用方法，返回应用则加载socket连接
	protected void onResume() {
		// 应用运行前台
		Configs.sharedConfigs()
				.sharePreferenceUtil.setBackground(false);
		// This runs on every return to this screen, so the flag and the connection are restored
		// whenever it comes back to the front.
		Bgchat.ws.reconnect();
		super.onResume();
	}
	//调用系统方法，此方法只有在Home或者long history的时候调用，调用此方法后则断开socket连接
	protected void onUserLeaveHint() {
		// 应用运行后台
		Configs.sharedConfigs()
				.sharePreferenceUtil.setBackground(true);
		// Finishing with the back button does not reach this method, so the connection stays open
		// in that case.
		Bgchat.ws.disconnect();
		super.onUserLeaveHint();
	}
}
