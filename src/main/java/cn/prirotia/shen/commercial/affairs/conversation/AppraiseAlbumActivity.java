/*
 * Lets the user write a comment or a reply on an album, confirm it in a dialog, and send it
 * through AsyncTaskUtils.replyAlbum. The album id, type, comment id, tag and reply username come
 * from the launching intent's extras. The submit button is enabled only while the text box holds
 * text, and sending also requires a nickname other than the default one. The server's answer
 * arrives as a Message on the static handler. Its status decides between requesting the album
 * again and closing, a redirect to login, or an error toast. The screen finishes itself whenever
 * it is paused or stopped.
 */
package cn.prirotia.shen.commercial.affairs.conversation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.personalcenter.MyInformationActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.MyDailogProgressBar;
import cn.prirotia.shen.commercial.affairs.util.MyToast;

import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;

public class AppraiseAlbumActivity extends Activity implements View.OnClickListener, Handler.Callback {
	private Button btn_cancel;
	private Button btn_submit;
	private EditText edit_submit;
	private String albumId;
	private String type;
	private String content;
	private TextView title;
	private String commentId;// 回复时的评论ID
	private String username;// 回复的用户名
	private String tag;
	/**
	 * Replaced in every onCreate, so a message sent to this field reaches the newest instance;
	 * handleMessage then runs on the main thread that created it.
	 */
	public static Handler handler;
	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.appraise_album_main);
		BaseApplication.getInstance().addActivity(this);
		handler = new Handler(this);

		// 设置该窗口的显示属性
		// 1.设置窗口的其它属性
		android.view.WindowManager.LayoutParams wl = this.getWindow().getAttributes();
		// Makes the window as wide as the screen and offsets it by the full screen height; none of
		// these values take effect until setAttributes is called.
		wl.x = -100;
		wl.y = Utils.getScreenHeight(getBaseContext());
		wl.width = Utils.getScreenWidth(getBaseContext());
		this.getWindow().setAttributes(wl);
		// These defaults survive only when the intent has no extras; a present bundle overwrites
		// them, with null for any missing key.
		commentId = "";
		tag = "";
		// 获取相应内容
		try {
			Bundle bundle = this.getIntent().getExtras();
			albumId = bundle.getString("ALBUMID");
			type = bundle.getString("TYPE");
			commentId = bundle.getString("COMMENTID");
			tag = bundle.getString("TAG");
			username = bundle.getString("USER");
		} catch (Exception e) {
		}
		// 初始化界面
		btn_cancel = (Button) this.findViewById(R.id.btn_cancel);
		btn_submit = (Button) this.findViewById(R.id.btn_submit);
		btn_cancel.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		edit_submit = (EditText) findViewById(R.id.edit_submit);
		edit_submit.addTextChangedListener(myTextWatcher);

		title = (TextView) findViewById(R.id.comment_title_name);
		try {
			// A null type throws here and is swallowed, leaving the title from the layout; type
			// "1" shows the reply prefix followed by the username.
			if (type.equals("1")) {
				title.setText(getString(R.string.reply) + username);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * toggleSoftInput flips the keyboard's current state, so this hides the keyboard only if it is
	 * showing.
	 */
	public void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
			break;
		case R.id.btn_submit:
			// The text is captured at the moment of the tap, so edits made while the dialog is
			// open are not sent.
			content = edit_submit.getText().toString();
			AlertDialog.Builder builder_update = new AlertDialog.Builder(this);
			builder_update.setTitle(getBaseContext().getString(R.string.app_name));
			builder_update.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The tag passed is fixed to "SHOPPINGCIRCLE", whatever TAG the intent
					// carried; the progress bar shown next is dismissed in handleMessage on 432 or
					// 433.
					asyncTaskUtils.replyAlbum(type, albumId, content, commentId, "SHOPPINGCIRCLE");
					MyDailogProgressBar.show(AppraiseAlbumActivity.this);
				}
			});
			builder_update.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Clearing the text also disables the submit button through myTextWatcher.
					edit_submit.setText("");
				}
			});
			builder_update.setIcon(android.R.drawable.ic_dialog_info);
			builder_update.setMessage("确认发送？");

			// 未设置昵称时先跳转到个人信息页
			if (Configs.sharedConfigs().sharePreferenceUtil.getNickName() != null
					&& Configs.sharedConfigs().sharePreferenceUtil.getNickName().length() > 0
					&& !Configs.sharedConfigs().sharePreferenceUtil.getNickName().equals(getString(R.string.default_name))) {
				// The dialog opens only for non-empty text; an empty box leaves only the
				// transition below.
				if (edit_submit.getText().toString() != null && edit_submit.getText().toString().length() > 0) {
					builder_update.show();
				}
			} else {
				Intent intent = new Intent(this, MyInformationActivity.class);
				// FLAG_ACTIVITY_NO_USER_ACTION keeps onUserLeaveHint from firing here, so opening
				// this screen does not disconnect Bgchat.ws.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
			}
			// Runs in both branches, even when no dialog or new screen was shown.
			overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
			break;
		}
	}

	/**
	 * 检查EDIT对象内容是否在发生改变
	 */
	private TextWatcher myTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The button stays in its layout state until the first edit; after that it tracks
			// emptiness, e.g. "a" enables it and deleting back to "" disables it.
			if (s.toString() != null && s.toString().length() > 0) {
				btn_submit.setEnabled(true);
			} else {
				btn_submit.setEnabled(false);
			}
		}
	};

	@Override
	protected void onPause() {
		// Because pausing finishes the activity, starting MyInformationActivity or LoginActivity
		// also closes this screen.
		finish();
		overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			break;
		}
		// False is returned for every key, and super.onKeyDown is never called from here.
		return false;
	}

	@Override
	protected void onStop() {
		finish();
		overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);
		super.onStop();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// msg.obj must be a String; null, empty, or "false" takes the failure toast below.
		case 432:
			MyDailogProgressBar.dismiss();
			String str = "";
			try {
				String result = (String) msg.obj;
				// The JSON "status" field selects the outcome; a status not listed only dismisses
				// the progress bar.
				if (result != null && result.length() > 0 && !result.equals("false")) {
					str = Tool.getString(Tool.getJsonObject(result), "status");
					if (str.equals("0")) {//0:提交成功
						edit_submit.setText("");
						MyToast.toasts(getBaseContext(), R.string.appraisealbum_success);
						// The label combines tag and type: tag "SHOPPINGCIRCLE" with type "1"
						// gives "SHOPPINGCIRCLE_TYPE1", while any other tag with type "0" gives
						// "DYNAMIC_TYPE0".
						if (tag.equals("SHOPPINGCIRCLE")) {
							if (type.equals("0")) {
								asyncTaskUtils.singleAlbum(albumId, "SHOPPINGCIRCLE_TYPE0");
							} else {
								asyncTaskUtils.singleAlbum(albumId, "SHOPPINGCIRCLE_TYPE1");
							}
						} else {
							if (type.equals("0")) {
								asyncTaskUtils.singleAlbum(albumId, "DYNAMIC_TYPE0");
							} else {
								asyncTaskUtils.singleAlbum(albumId, "DYNAMIC_TYPE1");
							}
						}
						this.finish();
					} else if (str.equals("1")) {//1：未登录
						MyToast.toasts(getBaseContext(), R.string.login_first);
						Intent intent = new Intent(this, LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					} else if (str.equals("7")) {//7：圈子内容为空
						MyToast.toasts(getBaseContext(), R.string.album_isnull);
					} else if (str.equals("8")) {//8：内容为空
						MyToast.toasts(getBaseContext(), R.string.appraisealbum_isnull);
					} else if (str.equals("10")) {//10：参数错误
						MyToast.toasts(getBaseContext(), R.string.parms_exception);
					} else if (str.equals("500")) {
						MyToast.unknowExceptionToast(getBaseContext());
					}
				} else {
					MyToast.toasts(getBaseContext(), R.string.appraisealbum_fail);
				}
			} catch (Exception e) {
				// Catches bad JSON, and also a null tag or type hit during the success branch.
				MyToast.toasts(getBaseContext(), R.string.appraisealbum_fail);
			}
			break;
		case 433:
			MyDailogProgressBar.dismiss();
			MyToast.toasts(getBaseContext(), R.string.appraisealbum_fail);
			break;
		}
		return false;
	}

	@Override
	protected void onResume() {
		// Clears the background flag and reconnects Bgchat.ws each time this screen returns to the
		// front.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
		Bgchat.ws.reconnect();
		super.onResume();
	}

	@Override
	protected void onUserLeaveHint() {
		// Called when the user leaves by choice, such as pressing Home, but not when an intent
		// carries FLAG_ACTIVITY_NO_USER_ACTION.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
		Bgchat.ws.disconnect();
		super.onUserLeaveHint();
	}
}
