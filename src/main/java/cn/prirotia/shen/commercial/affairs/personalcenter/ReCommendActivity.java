package cn.prirotia.shen.commercial.affairs.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;

import com.quavetia.utils.Utils;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

public class ReCommendActivity extends BaseActivity {

	private Button back_btn;
	/* 推荐人二维码 */
	private ImageView logoImg;
	private RelativeLayout relativeLayout;
	/* 分享 */
	private ImageView shareImg;
	/* 推荐人姓名 */
	private TextView name_txt;
	/* 推荐人电话 */
	private TextView phone_txt;
	/* 推荐人地址 */
	private TextView address_txt;
	private TextView title;
	private int width;
	private UMSocialService mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(false, R.layout.recommend);
		BaseApplication.getInstance().addActivity(this);
		findView();
	}

	/**
	 * 初始化
	 */
	private void findView() {
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		width = Utils.getScreenWidth(getBaseContext());
		relativeLayout = (RelativeLayout) findViewById(R.id.share_relative);
		relativeLayout.getLayoutParams().height = width * 3 / 20;

		back_btn = (Button) findViewById(R.id.currency_title_back);
		back_btn.setOnClickListener(this);
		title = (TextView) findViewById(R.id.currency_title_name);
		title.setText(R.string.recomend);
		shareImg = (ImageView) findViewById(R.id.recommend_share);
		shareImg.setOnClickListener(this);

		logoImg = (ImageView) findViewById(R.id.recommend_logo);
		logoImg.getLayoutParams().height = width * 2 / 5;
		logoImg.getLayoutParams().width = width * 2 / 5;
		name_txt = (TextView) findViewById(R.id.recommend_name);
		phone_txt = (TextView) findViewById(R.id.recommend_phone);
		address_txt = (TextView) findViewById(R.id.recommend_address);
		initdata();
	}

	/**
	 * 初始化数据
	 */
	private void initdata() {
		logoImg.setBackgroundResource(R.drawable.qrcode);
		name_txt.setText(R.string.app_name);
		phone_txt.setText(R.string.recommmentphone);
		address_txt.setText(R.string.recommmentaddress);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.currency_title_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		default:
			break;
		}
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
