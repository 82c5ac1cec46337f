/*
 * Promotional screen that picks one of two artwork sets from the hour in UTC+8 and sizes its
 * register, share and appraise buttons from the inherited width field. It also starts a background
 * thread that caches the server's version details and, when a phone number is stored, fetches an
 * invite code. Tapping share while not logged in opens a dialog whose positive button opens
 * LoginActivity. Messages posted to the static handler arrive in handleMessage on the main thread,
 * and activity results go to the social service's SSO handler, which findView creates.
 */
package cn.prirotia.shen.commercial.affairs.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.InviteCode;
import cn.prirotia.shen.commercial.affairs.mode.Version;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.util.CacheUtils;
import cn.prirotia.shen.commercial.affairs.util.JsonUtil;

import com.ant.liao.GifView;
import com.quavetia.utils.Utils;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Calendar;
import java.util.TimeZone;

public class PropagateActivity extends BaseActivity
{
	private LinearLayout linear_bg;
	private ImageView iv_content, iv_title;
	private GifView gv_register, gv_share, gv_appraise;
	private ImageView iv_register, iv_share, iv_appraise;

	private LinearLayout linear_register, linear_share, linear_appraise;
	/**
	 * Created in findView; onActivityResult reads its config, so it must be set before any result
	 * arrives.
	 */
	private UMSocialService mController;
	public static android.os.Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(false, R.layout.act_propagate);
		// The activity itself is the Handler callback, so messages posted to this static handler
		// run handleMessage on the main thread; each new instance replaces the previous one here.
		handler = new android.os.Handler(this);
		findView();
		initData();
	}

	private void initData()
	{
		// Network calls run on a plain thread because Android forbids network I/O on the main
		// thread; results go only to preference storage, never to views, so no hop back to the UI
		// thread is needed.
		new Thread()
		{
			@Override
			public void run()
			{
				String url = "http://api.shop-portal.example/appstartpage.php";
				String jsonContent = JsonUtil.getJsonContent(url);
				Version version = JsonUtil.getClass(jsonContent, Version.class);
				// When getClass returns null, caching is skipped and earlier cached values stay.
				if (version != null)
				{
					// parseInt throws NumberFormatException on a non-numeric versioncode, which
					// ends this thread before the invite-code request; the number is turned back
					// into text, so "007" is cached as "7".
					int code = Integer.parseInt(version.getVersioncode());
					String versionInfo = version.getVersion();
					String description = version.getDescription();
					CacheUtils.cacheStringData(BaseApplication.context, "versionCode", "" + code);
					CacheUtils.cacheStringData(BaseApplication.context, "versionInfo", versionInfo);
					CacheUtils.cacheStringData(BaseApplication.context, "description", description);
				}

				if (!TextUtils.isEmpty(sharePreferenceUtil.getPhoneNum()))
				{
					String invite_code = JsonUtil.getJsonContent("http://api.shop-portal.example/ClientUser/GetInviteCode.php?phonenum=" + sharePreferenceUtil.getPhoneNum());
					InviteCode inviteCode = JsonUtil.getClass(invite_code, InviteCode.class);
					if (inviteCode != null)
					{
						// Only status "0" stores the code; any other status leaves the stored
						// invite code unchanged.
						if (inviteCode.getStatus().equals("0"))
							sharePreferenceUtil.setInviteCode(inviteCode.getInvitecode());
					}
				}
			}
		}.start();
	}

	private void findView()
	{
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		linear_bg = (LinearLayout) findViewById(R.id.linear_propagate_bg);
		linear_bg.setOnClickListener(this);
		iv_register = (ImageView) findViewById(R.id.iv_register);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_appraise = (ImageView) findViewById(R.id.iv_appraise);
		// Each button image gets five twelfths of the width, e.g. 300 px when width is 720.
		iv_register.getLayoutParams().width = width * 5 / 12;
		iv_share.getLayoutParams().width = width * 5 / 12;
		iv_appraise.getLayoutParams().width = width * 5 / 12;
		linear_register = (LinearLayout) findViewById(R.id.linear_register);
		linear_share = (LinearLayout) findViewById(R.id.linear_share);
		linear_appraise = (LinearLayout) findViewById(R.id.linear_appraise);
		// Left padding grows by a tenth of the width per row so the rows step rightward: with
		// width 720 the paddings are 72, 144 and 216 px.
		linear_register.setPadding(width / 10, 0, 0, 0);
		linear_share.setPadding(width / 5, 0, 0, 0);
		linear_appraise.setPadding(width * 3 / 10, 0, 0, 0);
		gv_register = (GifView) findViewById(R.id.gv_register);
		gv_register.setGifImage(R.drawable.i_ico_propagate_click);
		// Each animated pointer is a fifth by a twentieth of the width, 144 by 36 px for width
		// 720.
		gv_register.setShowDimension(width / 5, width / 20);
		gv_register.setGifImageType(GifView.GifImageType.COVER);
		gv_share = (GifView) findViewById(R.id.gv_share);
		gv_share.setGifImage(R.drawable.i_ico_propagate_click);
		gv_share.setShowDimension(width / 5, width / 20);
		gv_share.setGifImageType(GifView.GifImageType.COVER);
		gv_appraise = (GifView) findViewById(R.id.gv_appraise);
		gv_appraise.setGifImage(R.drawable.i_ico_propagate_click);
		gv_appraise.setShowDimension(width / 5, width / 20);
		gv_appraise.setGifImageType(GifView.GifImageType.COVER);
		// The hour is read in the fixed UTC+8 zone, not the device zone; for example 14:xx is even
		// and picks the "_2" images, 15:xx picks the "_1" images.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		iv_title = (ImageView) findViewById(R.id.iv_propagate_title);
		iv_title.getLayoutParams().height = Utils.getScreenHeight(getBaseContext()) / 3;
		iv_content = (ImageView) findViewById(R.id.iv_propagate_content);
		iv_register.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		iv_appraise.setOnClickListener(this);
		// Alternate between the two artwork sets depending on the hour
		if (hour % 2 == 0)
		{
			iv_title.setImageResource(R.drawable.i_ico_propagate_title_2);
			iv_content.setImageResource(R.drawable.i_ico_propagate_content_2);
			linear_bg.setBackgroundResource(R.drawable.i_ico_propagate_bg_2);
			iv_register.setImageResource(R.drawable.i_ico_propagate_register_2);
			iv_share.setImageResource(R.drawable.i_ico_propagate_share_2);
			iv_appraise.setImageResource(R.drawable.i_ico_propagate_appraise_2);
		} else
		{
			iv_title.setImageResource(R.drawable.i_ico_propagate_title_1);
			iv_content.setImageResource(R.drawable.i_ico_propagate_content_1);
			linear_bg.setBackgroundResource(R.drawable.i_ico_propagate_bg_1);
			iv_register.setImageResource(R.drawable.i_ico_propagate_register_1);
			iv_share.setImageResource(R.drawable.i_ico_propagate_share_1);
			iv_appraise.setImageResource(R.drawable.i_ico_propagate_appraise_1);
		}
	}

	/**
	 * After the switch every message also goes to the superclass handler, whose result is
	 * returned.
	 */
	public boolean handleMessage(android.os.Message msg)
	{
		switch (msg.what)
		{
		case 100:
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{

				}
			}, 1500);
			break;
		}
		return super.handleMessage(msg);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_register:

			break;
		case R.id.iv_share:
			// When not logged in, a dialog offers login or cancel and the method returns early;
			// both buttons report to listener.
			if (!isLogin())
			{
				final AlertDialog loginDialog = new AlertDialog.Builder(PropagateActivity.this).create();
				loginDialog.setMessage("您还未登录，登录分享后若好友注册可得5元红包，此时分享无法对应到你的手机注册号");
				loginDialog.setButton(getString(R.string.login), listener);
				loginDialog.setButton2(getString(R.string.cancel), listener);
				loginDialog.show();
				return;
			}
			break;
		case R.id.iv_appraise:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用sso授权，添加这个代码，进行授权的回调页面 **/
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		// getSsoHandler returns null for request codes that are not SSO logins, so other results
		// pass through untouched.
		if (ssoHandler != null)
		{
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Logged in means a non-empty uid, a true login state and a non-empty token; each null check
	 * comes before its length() call.
	 */
	private boolean isLogin()
	{
		return Configs.sharedConfigs().sharePreferenceUtil.getUid() != null && Configs.sharedConfigs().sharePreferenceUtil.getUid().length() > 0
				&& Configs.sharedConfigs().sharePreferenceUtil.getLoginState() && Configs.sharedConfigs().sharePreferenceUtil.getLoginToken() != null
				&& Configs.sharedConfigs().sharePreferenceUtil.getLoginToken().length() > 0;
	}

	/**
	 * A field initialiser, so it exists before onCreate and can be handed to dialog buttons at any
	 * time.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			switch (which)
			{
			case AlertDialog.BUTTON_POSITIVE:
				Intent intents = new Intent(PropagateActivity.this, LoginActivity.class);
				// FLAG_ACTIVITY_NO_USER_ACTION keeps onUserLeaveHint from being called on this
				// activity as the login screen opens.
				intents.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intents.putExtra("TAG", "PROPAGATE");
				PropagateActivity.this.startActivity(intents);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;
			case AlertDialog.BUTTON_NEGATIVE:
				break;
			default:
				break;
			}
		}
	};
}
