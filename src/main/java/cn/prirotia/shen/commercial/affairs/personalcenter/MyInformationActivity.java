/*
 * Shows the profile saved in the whjp_login preferences, and each row opens an editor screen.
 * Edited values return in onActivityResult, are displayed at once and sent through AsyncTaskUtils.
 * The static my_* fields hold them until a message with code 302–306 on the static handler writes
 * them to preferences and notifies PersonalCenterActivity; code 307 restores the displayed texts
 * instead. Avatar changes, either a built-in raw image or a cropped photo, are previewed and then
 * uploaded by uploadIcondefault. The chat socket in Bgchat is reconnected in onResume and
 * disconnected in onUserLeaveHint.
 */
package cn.prirotia.shen.commercial.affairs.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.HttpFormSubmission;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.ImageUtil;
import cn.prirotia.shen.commercial.affairs.util.MyToast;
import cn.prirotia.shen.commercial.affairs.widget.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.Utils;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

public class MyInformationActivity extends Activity implements View.OnClickListener,
Handler.Callback {
	/**
	 * INTENT_ACTIVITY
	 */
	public static final int SETTINGNAME = 101;
	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult.
	 */
	public static final int SETTINGSEX = 102;
	public static final int SETTINGPLACE = 103;
	public static final int SETTINGBIRTHDAY = 104;
	public static final int SETTINGEMAIL = 105;
	public static final int TAKE_PHOTO = 109;
	public static final int SELECT_DEFAULT = 110;
	public static final int RESULT_REQUEST_CODE = 111;
	public static final int CROP_SELECT_PHOTO = 112;
	public static final int CROP_TAKE_PHOTO = 113;
	public static final int TO_SELECT_PHOTO = 114;
	private RelativeLayout imgLayout;
	private RelativeLayout nameLayout;
	private RelativeLayout sexLayout;
	private RelativeLayout placeLayout;
	private RelativeLayout birthdayLayout;
	private RelativeLayout emailLayout;
	private RelativeLayout phoneLayout;
	private RelativeLayout chagepasswordLayout;
	private RelativeLayout addressLayout;
	private CircleImageView mImageView;
	private Button back_btn;
	private TextView title_txt;
	/**
	 * Raw resource id of the built-in avatar, taken from the UserImg extra.
	 */
	public int defaultAvatar;
	/**
	 * Static so that other classes can post to it. It is replaced by each new instance in
	 * onCreate, and this activity is its Handler.Callback.
	 */
	public static Handler handler;
	private TextView name_txt;
	private TextView sex_txt;
	private TextView address_txt;
	private TextView birthday_txt;
	private TextView email_txt;
	/**
	 * Static holders for the most recent edits. onActivityResult sets them and handleMessage
	 * persists them, so each must still hold the new value when its success message arrives.
	 */
	public static String my_name;
	public static String my_sex;
	public static String my_place;
	public static String my_birthday;
	public static String my_email;
	public static String my_phone;
	public static String my_age;
	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();
	private View view;
	private int width;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private SharePreferenceUtil sharePreferenceUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_myinformation);
		BaseApplication.getInstance().addActivity(this);
		handler = new Handler(this);
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		// init must run before initdata and onActivityResult, which read these preferences.
		sharePreferenceUtil = new SharePreferenceUtil(getBaseContext(),
				"whjp_login");
		width = Utils.getScreenWidth(getBaseContext());
		view = findViewById(R.id.myinformation_title_bar);
		// Sizes derive from the screen width with integer arithmetic. For a 1080 px width, the
		// title bar is 1080 * 3 / 20 = 162 px, and the avatar and row minimum heights are 1080 * 1
		// / 5 = 216 px.
		view.getLayoutParams().height = width * 3 / 20;
		imgLayout = (RelativeLayout) findViewById(R.id.myinformation_img_relative);
		imgLayout.setOnClickListener(this);
		mImageView = (CircleImageView) findViewById(R.id.myinformation_img);
		mImageView.getLayoutParams().height = width * 1 / 5;
		mImageView.getLayoutParams().width = width * 1 / 5;
		nameLayout = (RelativeLayout) findViewById(R.id.row_name);
		nameLayout.setOnClickListener(this);
		nameLayout.setMinimumHeight(width * 1 / 5);
		sexLayout = (RelativeLayout) findViewById(R.id.row_sex);
		sexLayout.setOnClickListener(this);
		sexLayout.setMinimumHeight(width * 1 / 5);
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
		phoneLayout = (RelativeLayout) findViewById(R.id.row_phone);
		phoneLayout.setOnClickListener(this);
		phoneLayout.setMinimumHeight(width * 1 / 5);
		addressLayout = (RelativeLayout) findViewById(R.id.row_delivery_address);
		addressLayout.setOnClickListener(this);
		addressLayout.setMinimumHeight(width * 1 / 5);
		back_btn = (Button) findViewById(R.id.personal_title_back);
		back_btn.setOnClickListener(this);
		title_txt = (TextView) findViewById(R.id.personal_title_title);
		title_txt.setText(getString(R.string.myinformation_title));
		name_txt = (TextView) findViewById(R.id.myinformation_name);
		sex_txt = (TextView) findViewById(R.id.myinformation_sex);
		address_txt = (TextView) findViewById(R.id.myinformation_place);
		birthday_txt = (TextView) findViewById(R.id.myinformation_birthday);
		email_txt = (TextView) findViewById(R.id.myinformation_email);
		initdata();
	}

	/**
	 * Fills the avatar and the five texts from preferences only, with no network call.
	 */
	private void initdata() {
		imageLoader.displayImage(sharePreferenceUtil.getHeadLogo(),
				mImageView, Configs.options);
		name_txt.setText(sharePreferenceUtil.getNickName());
		sex_txt.setText(sharePreferenceUtil.getSex());
		address_txt.setText(sharePreferenceUtil.getAdress());
		birthday_txt.setText(sharePreferenceUtil.getBirthday());
		email_txt.setText(sharePreferenceUtil.getEmail());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 设置头像
		case R.id.myinformation_img_relative:
			// The avatar picker opens for a result under TO_SELECT_PHOTO, with no custom
			// transition.
			Intent intent_img = new Intent(MyInformationActivity.this,
					AvatarChoicePicActivity.class);
			intent_img.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(intent_img, TO_SELECT_PHOTO);
			break;
		// 设置名字
		case R.id.row_name:
			Intent intent_name = new Intent(MyInformationActivity.this,
					PersonalNameActivity.class);
			intent_name.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(intent_name, SETTINGNAME);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		// 设置性别
		case R.id.row_sex:
			Intent intent_sex = new Intent(MyInformationActivity.this,
					PersonalSexActivity.class);
			intent_sex.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(intent_sex, SETTINGSEX);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		// 设置地区
		case R.id.row_place:
			Intent intent_place = new Intent(MyInformationActivity.this,
					PersonalPlaceActivity.class);
			intent_place.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(intent_place, SETTINGPLACE);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		// 设置生日
		case R.id.row_birthday:
			Intent intent_birthday = new Intent(MyInformationActivity.this,
					PersonalBirthdayActivity.class);
			intent_birthday.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(intent_birthday, SETTINGBIRTHDAY);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		// 邮箱
		case R.id.row_email:
			Intent intent_email = new Intent(MyInformationActivity.this,
					PersonalEmailActivity.class);
			intent_email.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(intent_email, SETTINGEMAIL);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		// 修改密码
		case R.id.row_chagepassword:
			// The password and delivery-address screens use startActivity, so they return nothing
			// to onActivityResult.
			Intent intent_password = new Intent(MyInformationActivity.this,
					ReplacePasswordActivity.class);
			intent_password.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent_password);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;

		// 快递地址
		case R.id.row_delivery_address:
			Intent intent_deliveryaddress = new Intent(
					MyInformationActivity.this,
					PersonalDeliveryAddressActivity.class);
			intent_deliveryaddress.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent_deliveryaddress);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.personal_title_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data Intent, such as when an editor closes without returning data, skips every
		// case, including the crop result.
		if (data != null) {
			Bundle bundle = data.getExtras();
			switch (requestCode) {
			case SETTINGNAME:
				my_name = bundle.getString("PERSONALNAME");
				// An unchanged value, compared with the stored preference, sends nothing. A
				// changed value is sent only when the network check passes. The text updates right
				// away, before the server replies, and a 307 message resets it.
				if (!(sharePreferenceUtil.getNickName().equals(my_name))) {
					if (Utils.checkNet(getBaseContext())) {
						asyncTaskUtils.replaceNickName(my_name);
						name_txt.setText(my_name);
					} else {
						MyToast.netToast(getBaseContext());
					}
				}
				break;
			case SETTINGSEX:
				my_sex = bundle.getString("PERSONALSEX");
				if (!(sharePreferenceUtil.getSex().equals(my_sex))) {
					if (Utils.checkNet(getBaseContext())) {
						asyncTaskUtils.replaceSex(my_sex);
						sex_txt.setText(my_sex);
					} else {
						MyToast.netToast(getBaseContext());
					}
				}
				break;
			case SETTINGPLACE:
				my_place = bundle.getString("PERSONALPLACE");
				if (!(sharePreferenceUtil.getAdress().equals(my_place))) {
					if (Utils.checkNet(getBaseContext())) {
						asyncTaskUtils.replaceAddress(my_place);
						address_txt.setText(my_place);
					} else {
						MyToast.netToast(getBaseContext());
					}
				}
				break;
			case SETTINGBIRTHDAY:
				my_birthday = bundle.getString("PERSONALBIRTHDAY");
				if (!(sharePreferenceUtil.getBirthday().equals(my_birthday))) {
					if (Utils.checkNet(getBaseContext())) {
						asyncTaskUtils.replaceBirthday(my_birthday);
						birthday_txt.setText(my_birthday);
					} else {
						MyToast.netToast(getBaseContext());
					}
				}
				break;
			case SETTINGEMAIL:
				my_email = bundle.getString("PERSONALEMAIL");
				if (!(sharePreferenceUtil.getEmail().equals(my_email))) {
					if (Utils.checkNet(getBaseContext())) {
						asyncTaskUtils.replaceEmail(my_email);
						email_txt.setText(my_email);
					} else {
						MyToast.netToast(getBaseContext());
					}
				}
				break;
			// The cropped image is read from ClipPictureActivity's static byte array and decoded.
			// It is previewed with corner radius 25, then scaled by imageZoom and uploaded. The
			// upload needs RESULT_OK and a network connection.
			case CROP_TAKE_PHOTO:
				if (resultCode == RESULT_OK) {
					if (Utils.checkNet(getBaseContext())) {
						byte[] bis = ClipPictureActivity.bitmapByte;
						Bitmap bitmap_crop = BitmapFactory
								.decodeByteArray(bis, 0, bis.length);
						mImageView
						.setImageBitmap(ImageUtil
								.toRoundCorner(bitmap_crop, 25));
						uploadIcondefault upIcondefault = new uploadIcondefault();
						upIcondefault.execute(ImageUtil.imageZoom(bitmap_crop));
					} else {
						MyToast.netToast(getBaseContext());
					}
				}
				break;
			case TO_SELECT_PHOTO:
				// Result code 2 carries a built-in avatar as a raw resource id. It is decoded,
				// previewed with corner radius 10 and uploaded. The stream close is attempted once
				// decoding is done, and a failure to close is ignored.
				if (resultCode == 2) {
					if (Utils.checkNet(getBaseContext())) {
						defaultAvatar = data.getExtras().getInt("UserImg");
						InputStream isput = getResources().openRawResource(
								defaultAvatar);
						Bitmap mBitmap = BitmapFactory.decodeStream(isput);
						try {
							isput.close();
						} catch (IOException e) {
						}
						mImageView
						.setImageBitmap(ImageUtil.toRoundCorner(mBitmap, 10));
						uploadIcondefault upIcondefault = new uploadIcondefault();
						upIcondefault.execute(ImageUtil.imageZoom(mBitmap));
					} else {
						MyToast.netToast(getBaseContext());
					}
				}
				// RESULT_OK carries a photo path that is sent to ClipPictureActivity for
				// cropping. The crop result comes back as CROP_TAKE_PHOTO. Other codes reach
				// default and do nothing.
				if (resultCode == RESULT_OK) {
					String picPath = data.getStringExtra("photo_path");
					Intent i = new Intent(this, ClipPictureActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					i.putExtra("tempFile", picPath);
					startActivityForResult(i, CROP_TAKE_PHOTO);
					break;
				}
			default:
				break;
			}
		}

	}

	/** 上传头像 */
	class uploadIcondefault extends AsyncTask<Bitmap, Integer, String> {
		@Override
		protected String doInBackground(Bitmap... params) {
			return HttpFormSubmission
					.drawbleuploadRequest(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result.equals("true")) {
					MyToast.toasts(getBaseContext(), R.string.upload_avatar_sucsess);
					// On success, asks AsyncTaskUtils for the head photo and clears both image
					// caches, so stale avatar copies are not reused.
					asyncTaskUtils.GetHeadPhoto();
					imageLoader.clearDiscCache();
					imageLoader.clearMemoryCache();
				} else {
					MyToast.toasts(getBaseContext(), R.string.upload_avatar_fail);
					imageLoader.displayImage(
							sharePreferenceUtil.getHeadLogo(), mImageView,
							Configs.options);
				}
			} catch (Exception e) {
				MyToast.toasts(getBaseContext(), R.string.upload_avatar_fail);
				imageLoader.displayImage(sharePreferenceUtil.getHeadLogo(),
						mImageView, Configs.options);
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the slide-out animation and returns true. Other keys reach the
		// default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 302:
			// A successful rename is also sent over the chat socket, but only while connected, as
			// JSON with type 5. JSONObject.quote escapes the name.
			if (Configs.sharedConfigs().isconnected)
				Bgchat.ws
				.sendTextMessage("{\"type\":5,\"username\":"
						+ JSONObject.quote(my_name) + "}");
			sharePreferenceUtil.setNickName(my_name);
			// Each success tells PersonalCenterActivity's handler to refresh with code 50, passing
			// this handler along.
			HandlerCommunication.sendEmpty(PersonalCenterActivity.handler, 50, handler);
			break;
		case 303:
			sharePreferenceUtil.setSex(my_sex);
			HandlerCommunication.sendEmpty(PersonalCenterActivity.handler, 50, handler);
			break;
		case 304:
			sharePreferenceUtil.setAddress(my_place);
			HandlerCommunication.sendEmpty(PersonalCenterActivity.handler, 50, handler);
			break;
		case 305:
			sharePreferenceUtil.setBirthday(my_birthday);
			HandlerCommunication.sendEmpty(PersonalCenterActivity.handler, 50, handler);
			break;
		case 306:
			sharePreferenceUtil.setEmail(my_email);
			HandlerCommunication.sendEmpty(PersonalCenterActivity.handler, 50, handler);
			break;
		// 307 shows a toast and restores the texts from preferences. Preferences and the static
		// fields keep their values.
		case 307:
			MyToast.toasts(getBaseContext(), R.string.setting_fail);
			name_txt.setText(sharePreferenceUtil.getNickName());
			sex_txt.setText(sharePreferenceUtil.getSex());
			address_txt.setText(sharePreferenceUtil.getAdress());
			birthday_txt.setText(sharePreferenceUtil.getBirthday());
			email_txt.setText(sharePreferenceUtil.getEmail());
			break;
		}
		// Returning false lets Handler run its own handleMessage after this callback.
		return false;
	}

	@Override
	protected void onResume() {
		// Marks the app as in the foreground and reconnects the chat socket. onUserLeaveHint does
		// the reverse.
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
