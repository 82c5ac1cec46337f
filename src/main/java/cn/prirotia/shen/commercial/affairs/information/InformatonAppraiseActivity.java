/*
 * Single text-entry screen whose send button posts one of four kinds of content, chosen by the TAG
 * extra: an opinion, a reply to an opinion, an album text upload, or by default a comment on an
 * information item. onClick checks the network, non-empty text and login, disables the send button
 * and hands the text to AsyncTaskUtils. handleMessage reacts to the result codes posted to the
 * static handler: it re-enables the button, shows a toast, and on success tells the opening screen
 * with code 50 and finishes. A counter under the field tracks how many of 140 characters remain.
 */
package cn.prirotia.shen.commercial.affairs.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import cn.prirotia.shen.commercial.affairs.mode.Upload;
import cn.prirotia.shen.commercial.affairs.personalcenter.AlbumActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.OpinionActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.MyDailogProgressBar;
import cn.prirotia.shen.commercial.affairs.util.MyToast;

import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;

import org.json.JSONObject;

public class InformatonAppraiseActivity extends Activity implements
		View.OnClickListener, Handler.Callback {
	/**
	 * Public and static so code outside this activity can post results here; each new instance
	 * replaces it in onCreate.
	 */
	public static Handler handler;
	private Button back_btn;
	private TextView title;
	private TextView send_txt, appraisecount_txt;
	private EditText edit;
	private String informationId = "";
	private SharePreferenceUtil sharePreferenceUtil;
	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();
	private String tag;
	private String suggestid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_appraise);
		BaseApplication.getInstance().addActivity(this);
		handler = new Handler(this);
		init();
	}

	private void init() {
		// Set before the try so that a launch with no extras, where getExtras() returns null and
		// the first lookup throws, still leaves a non-null tag for the equals checks below.
		tag = "";
		try {
			Bundle extras = getIntent().getExtras();
			informationId = extras.getString("INFORMATIONID");
			tag = extras.getString("TAG");
			suggestid = extras.getString("SUGGESTID");
		} catch (Exception e) {
		}
		sharePreferenceUtil = new SharePreferenceUtil(getBaseContext(),
				"whjp_login");
		// The send bar is 3/20 of the screen width tall, e.g. 162 px on a 1080 px screen.
		LinearLayout.LayoutParams sendParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				Utils.getScreenWidth(getBaseContext()) * 3 / 20);
		appraisecount_txt = (TextView) findViewById(R.id.information_appraise_txtcount);
		send_txt = (TextView) findViewById(R.id.information_appraise_send);
		send_txt.setOnClickListener(this);
		send_txt.setLayoutParams(sendParams);
		edit = (EditText) findViewById(R.id.information_appraise_edit);
		edit.addTextChangedListener(myTextWatcher);
		title = (TextView) findViewById(R.id.currency_title_name);
		// OPINIONREPLY and INFORMATION both fall through to the comment title.
		if (tag.equals("OPINION")) {
			title.setText(R.string.write_opinion);
		} else if (tag.equals("ALBUM")) {
			title.setText(R.string.post_photos);
		} else {
			title.setText(R.string.information_comment);
		}

		back_btn = (Button) findViewById(R.id.currency_title_back);
		back_btn.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.currency_title_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.information_appraise_send:
			String reply = edit.getText().toString();
			if (Utils.checkNet(getBaseContext())) {
				if (reply != null && reply.length() > 0) {
					if (sharePreferenceUtil.getLoginState()
							&& sharePreferenceUtil.getLoginToken() != null
							&& sharePreferenceUtil.getLoginToken().length() > 0) {
						// The button stays disabled until handleMessage gets one of its result
						// codes, so a second tap cannot send the same text twice while a request
						// is pending.
						send_txt.setEnabled(false);
						if (tag.equals("OPINION")) {
							asyncTaskUtils.opinion(edit.getText().toString());
						} else if (tag.equals("OPINIONREPLY")) {
							// The reply is tied to the opinion being answered through the
							// suggestid extra.
							asyncTaskUtils.replyOpinion(
									edit.getText().toString(), suggestid, "1");
						} else if (tag.equals("ALBUM")) {
							Upload upload = new Upload();
							upload.description = reply;
							send_txt.setEnabled(false);
							// Only the album upload shows a progress dialog; cases 420 and 421
							// dismiss it.
							MyDailogProgressBar.showDialog(this,
									getString(R.string.uploading));
							asyncTaskUtils.uploadText(upload);
						} else {
							// Any other tag, including INFORMATION sent by the comment list
							// screen, posts a comment on informationId with the stored login
							// token.
							asyncTaskUtils.informationReplay(
									sharePreferenceUtil.getLoginToken(),
									informationId, edit.getText().toString());
						}
					} else {
						MyToast.toasts(getBaseContext(), R.string.login_first);
						Intent intent = new Intent(
								InformatonAppraiseActivity.this,
								LoginActivity.class);
						// As in the other launches here, this keeps onUserLeaveHint from firing,
						// so opening the login screen does not mark the app as backgrounded or
						// drop the socket.
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);
					}
				} else {
					MyToast.toasts(getBaseContext(),
							R.string.information_reply_notnull);
				}
			} else {
				MyToast.netToast(getBaseContext());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		String result = "";
		String status = "";
		// Codes come in success/failure pairs per request kind: 124/125 for comments, 30/31 for
		// opinions, 420/421 for album uploads; every handled code re-enables the send button.
		switch (msg.what) {
		case 125:
			send_txt.setEnabled(true);
			MyToast.toasts(getBaseContext(), R.string.information_reply_fail);
			break;
		case 124:
			send_txt.setEnabled(true);
			result = (String) msg.obj;
			if (result != null) {
				try {
					if (result.length() > 0) {
						JSONObject obj = Tool.getJsonObject(result);
						status = Tool.getString(obj, "status");
						// Status "0" is success and "2" means the information was deleted;
						// anything else is shown as a failure. An exception while parsing is
						// swallowed with no toast, leaving only the re-enabled button.
						if (status.equals("0")) {
							MyToast.toasts(getBaseContext(),
									R.string.information_reply_success);
							// On success the screen finishes, then sends code 50 to the comment
							// list screen, whose handleMessage reloads its comments; the opinion
							// and album cases below send the same code 50 to their own opening
							// screens.
							finish();
							overridePendingTransition(R.anim.slide_in_left,
									R.anim.slide_out_right);
							// 刷新评论列表
							HandlerCommunication
									.sendEmpty(
											InformatonAppraiseListActivity.handler,
											50, handler);
						} else if (status.equals("1")) {
							MyToast.toasts(getBaseContext(),
									R.string.information_reply_fail);
						} else if (status.equals("2")) {
							MyToast.toasts(getBaseContext(),
									R.string.information_hasdelete);
						} else {
							MyToast.toasts(getBaseContext(),
									R.string.information_reply_fail);
						}
					}
				} catch (Exception e) {
				}
			}
			break;
		// 投诉建议部分
		case 30:
			send_txt.setEnabled(true);
			try {
				result = (String) msg.obj;
				// A literal "false" result is treated the same as an empty one: as a failed
				// request.
				if (result != null && result.length() > 0
						&& !result.equals("false")) {
					JSONObject obj = Tool.getJsonObject(result);
					status = Tool.getString(obj, "status");
					if (status.equals("0")) {
						MyToast.toasts(getBaseContext(),
								R.string.opinion_success);
						HandlerCommunication.sendEmpty(OpinionActivity.handler,
								50, handler);
						finish();
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
					} else {
						MyToast.toasts(getBaseContext(), R.string.opinion_fail);
					}
				} else {
					MyToast.toasts(getBaseContext(), R.string.opinion_fail);
				}
			} catch (Exception e) {
				MyToast.toasts(getBaseContext(), R.string.opinion_fail);
			}
			break;
		case 31:
			send_txt.setEnabled(true);
			MyToast.toasts(getBaseContext(), R.string.opinion_fail);
			break;
		case 420:
			// msg.obj is not inspected here; receiving 420 alone counts as a successful upload.
			MyDailogProgressBar.dismiss();
			send_txt.setEnabled(true);
			MyToast.toasts(getBaseContext(), R.string.share_success);
			HandlerCommunication.sendEmpty(AlbumActivity.handler, 50, handler);
			finish();
			break;
		case 421:
			send_txt.setEnabled(true);
			MyDailogProgressBar.dismiss();
			MyToast.toasts(getBaseContext(), R.string.share_fail);
			break;
		default:
			break;
		}
		// Returning false passes the message on to the Handler's own handleMessage, which does
		// nothing for a plain Handler built with a callback.
		return false;
	}

	// 评论最多140字，显示剩余字数
	private TextWatcher myTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Resets the label to the full 140 before each edit; afterTextChanged then overwrites
			// it with the real count.
			appraisecount_txt.setText("剩余140字");
		}

		public void afterTextChanged(Editable s) {
			// Shows 140 minus the current length, e.g. 100 characters typed gives 40 left; at 140
			// or more a limit message replaces the count.
			if (s.toString().length() < 140) {
				appraisecount_txt.setText("剩余"
						+ (140 - s.toString().length()) + "字");
			} else {
				appraisecount_txt.setText("已达到最大评论字数");
			}
		}
	};

	@Override
	protected void onResume() {
		// Coming back to this screen marks the app as in the foreground and reconnects the shared
		// Bgchat socket.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
		// 重新连接
		Bgchat.ws.reconnect();
		super.onResume();
	}

	@Override
	protected void onUserLeaveHint() {
		// Runs when the user leaves by choice, e.g. with Home, but not when this screen's own
		// launches add NO_USER_ACTION. Only then is the app marked as in the background and the
		// socket disconnected.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
		// 断开连接
		Bgchat.ws.disconnect();
		super.onUserLeaveHint();
	}
}
