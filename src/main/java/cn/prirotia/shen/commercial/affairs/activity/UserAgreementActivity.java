/*
 * Shows the service agreement text from resources under an agreement title, and the back button
 * and back key both finish with a slide. When the screen resumes it marks the app as foreground
 * and calls reconnect on Bgchat.ws; when the user leaves it marks the app as background and calls
 * disconnect.
 */
package cn.prirotia.shen.commercial.affairs.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;

/**
 * 服务协议
 * 
 * 
 */
public class UserAgreementActivity extends Activity implements View.OnClickListener
{
	private Button back_btn;
	private TextView title_txt, agreement_txt;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_user_agreement);
		BaseApplication.getInstance().addActivity(this);
		init();

	}

	/**
	 * 初始化
	 */
	private void init()
	{
		back_btn = (Button) findViewById(R.id.register_title_back);
		back_btn.setOnClickListener(this);
		title_txt = (TextView) findViewById(R.id.register_title_title);
		title_txt.setText(R.string.agreement);

		agreement_txt = (TextView) findViewById(R.id.register_user_agreement_txt);
		agreement_txt.setText(R.string.user_agreement);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.register_title_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		default:
			break;
		}
		// Every key returns true, so keys other than back are consumed here instead of reaching
		// default handling.
		return true;

	}

	@Override
	protected void onUserLeaveHint()
	{
		// The background flag is set before the disconnect, and onResume clears it before the
		// reconnect, so the flag is updated ahead of each call.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
		Bgchat.ws.disconnect();
		super.onUserLeaveHint();
	}

	@Override
	protected void onResume()
	{
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
		Bgchat.ws.reconnect();
		super.onResume();
	}
}
