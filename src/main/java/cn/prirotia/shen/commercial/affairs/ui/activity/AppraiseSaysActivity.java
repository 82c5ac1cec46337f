/*
 * Shows a bottom-anchored comment box for a moment, replying to a given parent and optionally to a
 * specific reply. The submit button is enabled only while the text is non-empty. Submitting first
 * checks that the user has a real nickname, sending them to the profile screen if not. Otherwise
 * it confirms in a dialog and then posts the URL-encoded text on a pool thread. On success the raw
 * text is handed to HomePageAdapter.handler with code 250. The screen closes itself whenever it is
 * paused, stopped, cancelled or backed out of.
 */
package cn.prirotia.shen.commercial.affairs.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.personalcenter.MyInformationActivity;
import cn.prirotia.shen.commercial.affairs.ui.adapter.HomePageAdapter;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.MaterialDialog;
import cn.prirotia.shen.commercial.affairs.util.MyDailogProgressBar;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;

import com.quavetia.utils.Utils;

import java.net.URLEncoder;

import org.json.JSONObject;

public class AppraiseSaysActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();

	private Button btn_cancel;
	private Button btn_submit;

	private String parentID;
	private String replyID;
	private String content;
	private String username;
	private String type;
	private TextView title;

	private EditText edit_submit;
	/**
	 * Static so it can be passed as the reply handler in the 250 message; it is reassigned on
	 * every onCreate and never cleared here.
	 */
	public static Handler handler;
	private SharePreferenceUtil sharePreferenceUtil;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.appraise_album_main);

		BaseApplication.getInstance().addActivity(this);

		handler = new Handler(this);

		sharePreferenceUtil = new SharePreferenceUtil(BaseApplication.getApplication(), "whjp_login");

		// Moves the window to the screen's full height and makes it full screen width, so the box
		// sits at the bottom edge.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.x = -100; 
		params.y = Utils.getScreenHeight(getBaseContext()); 
		params.width = Utils.getScreenWidth(getBaseContext());
		getWindow().setAttributes(params);

		// Missing extras are swallowed; parentID, username and type then stay null, and replyID
		// keeps its "" default only if the bundle itself exists.
		try {
			Bundle extras = getIntent().getExtras();
			parentID = extras.getString("PARENTID");
			username = extras.getString("USER");
			replyID = extras.getString("REPLYID", "");
			type = extras.getString("TYPE");
		} catch (Exception e) {

		}

		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		
		btn_cancel.setOnClickListener(this);
		btn_submit.setOnClickListener(this);

		edit_submit = (EditText) findViewById(R.id.edit_submit);
        edit_submit.addTextChangedListener(myTextWatcher);
        
        title = (TextView) findViewById(R.id.comment_title_name);
        // type "1" means a reply to a user and retitles the box with that name; a null type throws
        // here and the default title is kept.
        try{
        	if(type.equals("1")){
        		title.setText(getString(R.string.reply)+username);
        	}
        }catch(Exception e){
        	
        }
		
	}

	public void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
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
			// The text is URL-encoded because it is appended straight into the query string; if
			// encoding fails, content keeps its previous value.
			try {
				content = URLEncoder.encode(edit_submit.getText().toString(), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			final MaterialDialog mMaterialDialog = new MaterialDialog(this);
			mMaterialDialog
					.setTitle("评论")
					.setMessage("确认发送？                     \t\t\t\t\t\t                      \t\t\t\t\t\t")
					.setPositiveButton("   确定   ", new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The progress bar is shown on the UI thread, and every branch below
							// dismisses it.
							MyDailogProgressBar.show(AppraiseSaysActivity.this);
							ThreadManager.getLongPool().execute(new Runnable() {
								@Override
								public void run() {
									String getresult = httptool
											.getresult("http://api.mall.example/hhindex.php?action=ClientInterface.PublicMomentComment&parentid="
													+ parentID
													+ "&token="
													+ sharePreferenceUtil
															.getLoginToken()
													+ "&replyid="
													+ replyID
													+ "&content="
													+ content);
									try {
										JSONObject jsonObject = new JSONObject(
												getresult);
										if (jsonObject.getString("status")
												.equals("0")) {
											mMaterialDialog.dismiss();
											UIUtils.showToastSafe("评论成功");
											// Sends the unencoded text under code 250 so the home
											// list can show the new comment without reloading.
											HandlerCommunication.sendMessage(
													HomePageAdapter.handler,
													250,
													edit_submit.getText()
															.toString(),
													AppraiseSaysActivity.handler);
											MyDailogProgressBar.dismiss();

											AppraiseSaysActivity.this.finish();
										} else {
											String msg = jsonObject
													.getString("msg");
											MyDailogProgressBar.dismiss();
											UIUtils.showToastSafe(msg);
										}
									} catch (Exception e) {
										e.printStackTrace();
										mMaterialDialog.dismiss();
										MyDailogProgressBar.dismiss();
										UIUtils.showToastSafe("评论失败");
									}
								}

							});

						}
					})
					.setNegativeButton("   取消   ", new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {

							mMaterialDialog.dismiss();

						}
					})
					.setCanceledOnTouchOutside(false);

			// A null, empty or default nickname diverts the user to MyInformationActivity instead
			// of showing the confirm dialog.
			if (Configs.sharedConfigs().sharePreferenceUtil.getNickName() == null
					|| Configs.sharedConfigs().sharePreferenceUtil.getNickName().length() <= 0
					|| Configs.sharedConfigs().sharePreferenceUtil.getNickName()
							.equals(getString(R.string.default_name))) {
				Intent intent = new Intent(this,
						MyInformationActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
			} else {
				// Even with a valid nickname, the dialog only appears for non-empty text, matching
				// the rule the TextWatcher applies to the button.
				if (edit_submit.getText().toString() != null
						&& edit_submit.getText().toString().length() > 0) {
					
					mMaterialDialog.show();
					
				}
			}
			overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);  
			break;

		}

	}
	
    private TextWatcher myTextWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        public void afterTextChanged(Editable s) {

            // Enabling follows the current length on every edit, so clearing the field disables
            // submit again.
            if(s.toString() != null && s.toString().length() > 0){
		        btn_submit.setEnabled(true);
            }else{
		        btn_submit.setEnabled(false);
            }
        }
    };

    @Override
    protected void onPause() {
    	// Finishing on pause means the comment box never survives the user leaving it; any typed
    	// text is lost.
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
		}
		// Returning false after finish lets the default back handling still run.
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// No messages are handled; the handler exists only to be named as the reply target.
		return false;
	}
	
	@Override
	protected void onStop() {
		finish();
    	overridePendingTransition(R.anim.slide_in_from_top, R.anim.slide_out_to_bottom);  
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		// Coming to the foreground clears the background flag and reconnects the shared chat
		// socket; onUserLeaveHint does the reverse.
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
