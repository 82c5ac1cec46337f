/*
 * Shows the signed-in user's profile as a list of rows and sends each edit to the server. Each row
 * opens an editor activity. onActivityResult reads the returned value into a static field and
 * compares it with the cached copy in the "whjp_login" preferences. When the value differs and the
 * network is up, it hands the value to AsyncTaskUtils. The reply arrives as message 302–307 in
 * handleMessage, which only then writes the static value into preferences or, on 307, restores the
 * labels. Avatar changes go through AvatarChoicePicActivity, optionally ClipPictureActivity, and
 * the uploadIcondefault task.
 */
package cn.prirotia.shen.commercial.affairs.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.HttpFormSubmission;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.personalcenter.AvatarChoicePicActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.ClipPictureActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalBirthdayActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalCenterActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalDeliveryAddressActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalEmailActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalNameActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalPlaceActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalSexActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.ReplacePasswordActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.ReplacePayPasswordActivity;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.SettingFragment;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.ImageUtil;
import cn.prirotia.shen.commercial.affairs.util.MyToast;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.widget.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

public class PersonChange extends BaseActivity implements View.OnClickListener,
		Handler.Callback {

	public static final int RESULT_REQUEST_CODE = 111;
	public static final int SELECT_DEFAULT = 110;

	private RelativeLayout nameLayout, sexLayout, phoneLayout, placeLayout,
			birthdayLayout, emailLayout, chagepasswordLayout, addressLayout;
	/**
	 * Raw resource id of the built-in avatar last picked, read from the "UserImg" extra when the
	 * avatar chooser returns result code 2.
	 */
	public int defaultAvatar;

	private TextView address_txt, email_txt;
	/**
	 * Screen width in pixels from SystemUtils; a fifth of it sizes the avatar and the minimum
	 * height of every row, e.g. 1080 gives 216.
	 */
	private int width;
	private RelativeLayout imgLayout, row_pay_chagepassword;
	private CircleImageView mImageView;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; each code
	 * decides which extra key the returned Bundle is read under.
	 */
	public static final int SETTINGEMAIL = 105;
	public static final int SETTINGBIRTHDAY = 104;
	public static final int SETTINGPLACE = 103;
	public static final int SETTINGSEX = 102;
	public static final int SETTINGNAME = 101;

	/**
	 * TO_SELECT_PHOTO starts the avatar chooser and CROP_TAKE_PHOTO the cropper that may follow
	 * it.
	 */
	public static final int TAKE_PHOTO = 109;
	public static final int CROP_SELECT_PHOTO = 112;
	public static final int CROP_TAKE_PHOTO = 113;
	public static final int TO_SELECT_PHOTO = 114;

	private ImageView back_btn;

	/**
	 * Static so other screens can post to it; each onCreate replaces it and also stores it in
	 * MyInformationActivity.handler, so the most recently created instance receives the update
	 * replies.
	 */
	public static Handler handler;

	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();
	private SharePreferenceUtil sharePreferenceUtil;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Values last returned by the editors; static because handleMessage reads them later, when the
	 * server reply arrives, to write them into preferences.
	 */
	public static String my_name, my_place, my_email,
			my_phone, my_sex, my_birthday, my_age;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_personal_center_myinformation);

		// 修复状态栏的图标
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {

			// Translucent status and navigation bars exist from API 19, hence the check for above
			// 18; both flags let the layout draw behind the system bars.
			Window window = getWindow();
			// Translucent status bar
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		}

		BaseApplication.getInstance().addActivity(this);
		// Created on the main thread with this activity as callback, so replies are processed in
		// handleMessage on the UI thread.
		handler = new Handler(this);
		// AsyncTaskUtils 的资料修改结果(302-307)发给 MyInformationActivity.handler
		cn.prirotia.shen.commercial.affairs.personalcenter.MyInformationActivity.handler = handler;

		init();

	}

	private void init() {

		// The "whjp_login" preferences hold the cached profile (nickname, sex, address, birthday,
		// email, avatar URL) that every edit is compared against.
		sharePreferenceUtil = new SharePreferenceUtil(getBaseContext(),
				"whjp_login");

		width = SystemUtils.getResolution()[0];
		imgLayout = (RelativeLayout) findViewById(R.id.myinformation_img_relative);
		imgLayout.setOnClickListener(this);
		mImageView = (CircleImageView) findViewById(R.id.myinformation_img);
		// The avatar is a square one fifth of the screen width.
		mImageView.getLayoutParams().height = width * 1 / 5;
		mImageView.getLayoutParams().width = width * 1 / 5;

		nameLayout = (RelativeLayout) findViewById(R.id.row_name);
		nameLayout.setOnClickListener(this);
		nameLayout.setMinimumHeight(width * 1 / 5);

		sexLayout = (RelativeLayout) findViewById(R.id.row_sex);
		sexLayout.setOnClickListener(this);
		sexLayout.setMinimumHeight(width * 1 / 5);

		// Signature row; its editor PersonalSaysActivity sends the change to the server itself.
		RelativeLayout row_says = (RelativeLayout) findViewById(R.id.row_says);
		row_says.setOnClickListener(this);
		row_says.setMinimumHeight(width * 1 / 5);

		placeLayout = (RelativeLayout) findViewById(R.id.row_place);
		placeLayout.setOnClickListener(this);
		placeLayout.setMinimumHeight(width * 1 / 5);

		birthdayLayout = (RelativeLayout) findViewById(R.id.row_birthday);
		birthdayLayout.setOnClickListener(this);
		birthdayLayout.setMinimumHeight(width * 1 / 5);

		emailLayout = (RelativeLayout) findViewById(R.id.row_email);
		emailLayout.setOnClickListener(this);
		emailLayout.setMinimumHeight(width * 1 / 5);

		chagepasswordLayout = (RelativeLayout) findViewById(R.id.row_chagepassword);
		chagepasswordLayout.setOnClickListener(this);
		chagepasswordLayout.setMinimumHeight(width * 1 / 5);

		row_pay_chagepassword = (RelativeLayout) findViewById(R.id.row_pay_chagepassword);
		row_pay_chagepassword.setOnClickListener(this);
		row_pay_chagepassword.setMinimumHeight(width * 1 / 5);

		phoneLayout = (RelativeLayout) findViewById(R.id.row_phone);
		phoneLayout.setOnClickListener(this);
		phoneLayout.setMinimumHeight(width * 1 / 5);

		addressLayout = (RelativeLayout) findViewById(R.id.row_delivery_address);
		addressLayout.setOnClickListener(this);
		addressLayout.setMinimumHeight(width * 1 / 5);

		back_btn = (ImageView) findViewById(R.id.act_person_change_title_back);
		back_btn.setOnClickListener(this);

		address_txt = (TextView) findViewById(R.id.myinformation_place);
		email_txt = (TextView) findViewById(R.id.myinformation_email);

		initdata();
	}

	private void initdata() {

		// Shows the cached avatar URL through the universal image loader and fills the address and
		// email labels from the same preferences.
		imageLoader.displayImage(sharePreferenceUtil.getHeadLogo(), mImageView,
				HanhuoUtils.getImgOpinion());

		address_txt.setText(sharePreferenceUtil.getAdress());
		email_txt.setText(sharePreferenceUtil.getEmail());
	}

	@Override
	public void onClick(View v) {

		// Rows whose editors return a value use startActivityForResult; the password, pay-password
		// and delivery-address screens use plain startActivity because nothing is read back from
		// them here.
		switch (v.getId()) {
		case R.id.act_person_change_title_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.myinformation_img_relative:

			 Intent intent_img = new Intent(PersonChange.this,
					 AvatarChoicePicActivity.class);
			 // FLAG_ACTIVITY_NO_USER_ACTION keeps onUserLeaveHint from firing here when an in-app
			 // screen opens, so the background flag is not set and the chat socket is not
			 // disconnected.
			 intent_img.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			 startActivityForResult(intent_img, TO_SELECT_PHOTO);
			break;
		case R.id.row_name:
			Intent intent_name = new Intent(PersonChange.this,
					PersonalNameActivity.class);
			intent_name.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivityForResult(intent_name, SETTINGNAME);
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			break;
		case R.id.row_sex:

			Intent intent_sex = new Intent(PersonChange.this,
					PersonalSexActivity.class);
			intent_sex.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivityForResult(intent_sex, SETTINGSEX);
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			break;
		case R.id.row_says:
			Intent intent_says = new Intent(PersonChange.this,
					PersonalSaysActivity.class);
			intent_says.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivityForResult(intent_says, SETTINGPLACE);
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			break;
		case R.id.row_place:
			Intent intent_place = new Intent(PersonChange.this,
					PersonalPlaceActivity.class);
			intent_place.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivityForResult(intent_place, SETTINGPLACE);
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			break;
		case R.id.row_birthday:
			Intent intent_birthday = new Intent(PersonChange.this,
					PersonalBirthdayActivity.class);
			intent_birthday.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivityForResult(intent_birthday, SETTINGBIRTHDAY);
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			break;
		case R.id.row_email:
			Intent intent_email = new Intent(PersonChange.this,
					PersonalEmailActivity.class);
			intent_email.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivityForResult(intent_email, SETTINGEMAIL);
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			break;
		case R.id.row_chagepassword:
			Intent intent_password = new Intent(PersonChange.this,
					ReplacePasswordActivity.class);
			intent_password.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent_password);
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			break;
		case R.id.row_pay_chagepassword:
			Intent intent_pay_password = new Intent(PersonChange.this,
					ReplacePayPasswordActivity.class);
			intent_pay_password.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent_pay_password);
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			break;
		case R.id.row_delivery_address:
			Intent intent_deliveryaddress = new Intent(PersonChange.this,
					PersonalDeliveryAddressActivity.class);
			intent_deliveryaddress.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent_deliveryaddress);
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent, as when an editor closes without setting a result, skips every case,
		// so nothing is sent or changed.
		if (data != null) {
			Bundle bundle = data.getExtras();
			switch (requestCode) {
			case SETTINGNAME:
				my_name = bundle.getString("PERSONALNAME");
				// A request goes out only for a changed value; with no network a toast is shown,
				// and the static field holds the new value while preferences keep the old one.
				if (!sharePreferenceUtil.getNickName().equals(my_name)) {
					if (Utils.checkNet(getBaseContext())) {
						asyncTaskUtils.replaceNickName(my_name);
						// Also passes code 50 and this handler to HandlerCommunication.sendEmpty
						// for SettingFragment's handler.
						HandlerCommunication.sendEmpty(SettingFragment.settingHander, 50, handler);
					} 
					else
						MyToast.netToast(getBaseContext());
				}

				break;
			case SETTINGSEX:
				my_sex = bundle.getString("PERSONALSEX");
				if (!sharePreferenceUtil.getSex().equals(my_sex)) {
					if (Utils.checkNet(getBaseContext())) {
						asyncTaskUtils.replaceSex(my_sex);
					} else
						MyToast.netToast(getBaseContext());
				}
				break;
			case SETTINGPLACE:
				my_place = bundle.getString("PERSONALPLACE");
				if (!sharePreferenceUtil.getAdress().equals(my_place)) {
					if (Utils.checkNet(getBaseContext())) {
						asyncTaskUtils.replaceAddress(my_place);
						// Address and email labels change before the server replies; a 307 reply
						// resets them from preferences.
						address_txt.setText(my_place);
					}
					else
						MyToast.netToast(getBaseContext());
				}
				break;
			case SETTINGBIRTHDAY:
				my_birthday = bundle.getString("PERSONALBIRTHDAY");
				if (!sharePreferenceUtil.getBirthday().equals(my_birthday)) {
					if (Utils.checkNet(getBaseContext())) {
						asyncTaskUtils.replaceBirthday(my_birthday);
					} else
						MyToast.netToast(getBaseContext());
				}
				break;
			case SETTINGEMAIL:
				my_email = bundle.getString("PERSONALEMAIL");
				if (!sharePreferenceUtil.getEmail().equals(my_email)) {
					if (Utils.checkNet(getBaseContext())) {
						asyncTaskUtils.replaceEmail(my_email);
						email_txt.setText(my_email);
					} else
						MyToast.netToast(getBaseContext());
				}
				break;
			// The cropped image comes back through the static ClipPictureActivity.bitmapByte, not
			// the intent; it is decoded, previewed with corner radius argument 25, scaled by
			// imageZoom and uploaded.
			case CROP_TAKE_PHOTO:
				if (resultCode == RESULT_OK) {
					if (Utils.checkNet(getBaseContext())) {
						byte[] bis = ClipPictureActivity.bitmapByte;
						Bitmap bitmap_crop = BitmapFactory.decodeByteArray(bis,
								0, bis.length);
						mImageView.setImageBitmap(ImageUtil.toRoundCorner(
								bitmap_crop, 25));
						new uploadIcondefault().execute(ImageUtil
								.imageZoom(bitmap_crop));
					} else
						MyToast.netToast(getBaseContext());
				}
				break;
			// Besides result code 2, RESULT_OK carries a picked file path in "photo_path", which
			// goes to ClipPictureActivity as "tempFile"; its result then returns here as
			// CROP_TAKE_PHOTO.
			case TO_SELECT_PHOTO:
				// result code 2: one of the built-in default avatars was picked
				if (resultCode == 2) {
					if (Utils.checkNet(getBaseContext())) {
						defaultAvatar = data.getExtras().getInt("UserImg");
						InputStream isput = getResources().openRawResource(
								defaultAvatar);
						Bitmap mBitmap = BitmapFactory.decodeStream(isput);
						// A failure to close the stream is ignored; the bitmap has already been
						// decoded by then.
						try {
							isput.close();
						} catch (IOException e) {
						}
						mImageView.setImageBitmap(ImageUtil.toRoundCorner(
								mBitmap, 10));
						new uploadIcondefault().execute(ImageUtil
								.imageZoom(mBitmap));
					} else
						MyToast.netToast(getBaseContext());
				}
				if (resultCode == RESULT_OK) {
					String picPath = data.getStringExtra("photo_path");
					Intent i = new Intent(PersonChange.this,
							ClipPictureActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					i.putExtra("tempFile", picPath);
					startActivityForResult(i, CROP_TAKE_PHOTO);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Back finishes with the reverse slide; returning true for back keeps super from handling it
	 * too, while other keys go to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Codes 302 to 306 persist, in turn, the nickname, sex, place, birthday and email and send
	 * code 50 toward PersonalCenterActivity; returning false lets Handler's own handleMessage run
	 * as well.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 302:
			// A nickname change is also pushed over the chat websocket as a type 5 JSON message,
			// but only while Configs reports a connection; the preference is written either way.
			if (Configs.sharedConfigs().isconnected)
				Bgchat.ws.sendTextMessage("{\"type\":5,\"username\":\""
						+ my_name + "\"}");
			sharePreferenceUtil.setNickName(my_name);
			HandlerCommunication.sendEmpty(PersonalCenterActivity.handler, 50,
					handler);
			break;
		case 303:
			sharePreferenceUtil.setSex(my_sex);
			HandlerCommunication.sendEmpty(PersonalCenterActivity.handler, 50,
					handler);
			break;
		case 304:
			sharePreferenceUtil.setAddress(my_place);
			HandlerCommunication.sendEmpty(PersonalCenterActivity.handler, 50,
					handler);
			break;
		case 305:
			sharePreferenceUtil.setBirthday(my_birthday);
			HandlerCommunication.sendEmpty(PersonalCenterActivity.handler, 50,
					handler);
			break;
		case 306:
			sharePreferenceUtil.setEmail(my_email);
			HandlerCommunication.sendEmpty(PersonalCenterActivity.handler, 50,
					handler);
			break;
		// One failure code serves every field, so both labels are restored from preferences
		// whichever edit failed.
		case 307:
			MyToast.toasts(getBaseContext(), R.string.setting_fail);
			address_txt.setText(sharePreferenceUtil.getAdress());
			email_txt.setText(sharePreferenceUtil.getEmail());
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Uploads one bitmap off the main thread; the reply string "true" counts as success and
	 * anything else as failure.
	 */
	class uploadIcondefault extends AsyncTask<Bitmap, Integer, String> {

		@Override
		protected String doInBackground(Bitmap... params) {
			return HttpFormSubmission.drawbleuploadRequest(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A null result throws here and is caught below, where it is treated as a failure.
				if (result.equals("true")) {
					MyToast.toasts(getBaseContext(),
							R.string.upload_avatar_sucsess);
					// After success the head photo is fetched again through AsyncTaskUtils, and
					// both image-loader caches are cleared so the new avatar is not served from
					// cache.
					asyncTaskUtils.GetHeadPhoto();
					imageLoader.clearDiscCache();
					imageLoader.clearMemoryCache();
				} else {
					MyToast.toasts(getBaseContext(),
							R.string.upload_avatar_fail);
					// After a failure the preview is replaced by the cached avatar URL, so the
					// screen stops showing the image that was not saved.
					imageLoader.displayImage(
							sharePreferenceUtil.getHeadLogo(), mImageView,
							Configs.options);
				}
			} catch (Exception e) {
				MyToast.toasts(getBaseContext(), R.string.upload_avatar_fail);
				imageLoader.displayImage(sharePreferenceUtil.getHeadLogo(),
						mImageView,Configs.options);
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Marks the app as in the foreground and reconnects the chat socket; onUserLeaveHint reverses
	 * both when the user leaves, e.g. with Home.
	 */
	@Override
	protected void onResume(){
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
