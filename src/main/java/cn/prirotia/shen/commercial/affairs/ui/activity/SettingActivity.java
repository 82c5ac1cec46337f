/*
 * Shows the settings screen with a back button and a log-off button, and offers log-off only when
 * both the login flag is set and the stored token is non-empty. Log-off sends the token to the
 * server, then clears the stored login state, token and cached token right away without waiting
 * for the reply. It then disconnects Bgchat.ws, sends the 300 message and closes the screen.
 */
package cn.prirotia.shen.commercial.affairs.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.SettingFragment;
import cn.prirotia.shen.commercial.affairs.util.CacheUtils;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;

import com.quavetia.utils.HttpAsyncTaskUtils;
import com.quavetia.utils.Http_Status_Tips;

import java.util.HashMap;

/**
 * 设置: 退出登录. SettingFragment is told with 300 to show its logged-out state.
 */
public class SettingActivity extends BaseActivity {

	/**
	 * Built with this activity as its callback and handed along with the 300 message.
	 */
	private Handler handler = new Handler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(false, R.layout.act_setting);
		findViewById(R.id.act_setting_back).setOnClickListener(this);
		Button log_off = (Button) findViewById(R.id.act_setting_log_off);
		log_off.setOnClickListener(this);
		if (!sharePreferenceUtil.getLoginState() || sharePreferenceUtil.getLoginToken().length() == 0) {
			log_off.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_setting_back:
			finish();
			break;
		case R.id.act_setting_log_off:
			// loginOut only queues the request before finish runs, so the reply can arrive after
			// this screen is gone.
			loginOut();
			finish();
			break;
		default:
			break;
		}
	}

	private void loginOut() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", sharePreferenceUtil.getLoginToken());
		// The reply is used only to show a tip for a status other than 1; a success result is
		// ignored, and the local state below is cleared whatever the request does.
		asyncTaskUtils.request_post("http://www.shopapp.example/ClientUser/Logout", map,
				new HttpAsyncTaskUtils.ConnectionsCallback() {

					@Override
					public void callBack(int msgWhat, String api, String result) {
						if (msgWhat != 1) {
							Http_Status_Tips.ShowHttpStatusTips(msgWhat, getBaseContext());
						}
					}
				});
		// The token has already been copied into the request map, so clearing it here does not
		// empty what is sent; doing this before building the map would send an empty token.
		sharePreferenceUtil.setLoginState(false);
		sharePreferenceUtil.setLoginToken("");
		CacheUtils.cacheStringData(this, "token", "");
		Bgchat.ws.disconnect();
		HandlerCommunication.sendEmpty(SettingFragment.settingHander, 300, handler);
	}
}
