/*
 * Screen for writing a comment on an album. It reads the album, type and comment IDs from the
 * launching intent, and it enables the send button only while the input holds text. On send, it
 * asks AsyncTaskUtils to post the reply while a progress dialog shows. Results arrive as messages
 * 432 and 433 on the static handler created in onCreate; a success status tells four other
 * screens' handlers to refresh and then closes this one. While visible, the screen clears the
 * shared background flag and calls reconnect on Bgchat.ws; on leaving, it sets the flag and
 * disconnects.
 */
package cn.prirotia.shen.commercial.affairs.conversation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.personalcenter.AlbumActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.MyInformationActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.MyDailogProgressBar;
import cn.prirotia.shen.commercial.affairs.util.MyToast;

import com.quavetia.utils.Tool;

/**
 * 评论
 */
public class CommentActivity extends Activity implements Handler.Callback, View.OnClickListener{

	private Button back_btn; // 返回按钮
	private Button send_btn;// 发送按钮
	private TextView title; // 标题
	private EditText editText; // 输入框
	
	private String albumId;//相册ID

	private String type; //类型
	private String commentId;//评论ID

	private String tag;
	/**
	 * Public and static so other classes can post to it; it is replaced on each onCreate, so it
	 * refers to the most recently created instance.
	 */
	public static Handler handler;
	
	private AsyncTaskUtils asyncTaskUtils= new AsyncTaskUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_main);
		BaseApplication.getInstance().addActivity(this);
		handler = new Handler(this);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		
		try {
			// getExtras() returns null when the intent carries no extras; the resulting exception
			// is swallowed, all four fields stay null, and they are passed to replyAlbum as they
			// are.
			Bundle bundle = this.getIntent().getExtras();
			albumId = bundle.getString("ALBUMID");
			type = bundle.getString("TYPE");
			commentId =bundle.getString("COMMENTID");
			tag =bundle.getString("TAG");
		} catch (Exception e) {

		}
		
		back_btn = (Button) findViewById(R.id.currency_title_back);
		back_btn.setOnClickListener(this);
		
		send_btn = (Button) findViewById(R.id.currency_title_more);
		send_btn.setBackgroundResource(R.drawable.selector_send_btn);
		send_btn.setText(R.string.send);
		send_btn.setTextColor(Color.WHITE);
		send_btn.setVisibility(View.VISIBLE);
		send_btn.setPadding(20, 10, 20, 10);
		send_btn.setOnClickListener(this);
		
		title = (TextView) findViewById(R.id.currency_title_name);
		title.setText(R.string.information_comment);

		editText = (EditText) findViewById(R.id.commentl_edit);
		editText.addTextChangedListener(myTextWatcher);
		
	}
	
	private TextWatcher myTextWatcher =new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
			// Runs after every edit, so typing "a" enables sending and deleting back to empty
			// disables it; clearing the field after a send takes the same path.
			if(s.toString()!=null&&s.toString().length()>0){
				send_btn.setEnabled(true);
			}else{
				send_btn.setEnabled(false);
			}
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.currency_title_back: // 返回
			finish();
			overridePendingTransition(R.anim.slide_in_from_top,
					R.anim.slide_out_to_bottom);
			break;
		case R.id.currency_title_more: // 发送
		
			// The saved nickname must be non-null, non-empty and different from the default_name
			// string; otherwise the user is sent to edit their profile and nothing is posted.
			if(Configs.sharedConfigs().sharePreferenceUtil.getNickName()!=null&&Configs.sharedConfigs().sharePreferenceUtil.getNickName().length()>0&&!Configs.sharedConfigs().sharePreferenceUtil.getNickName().equals(getString(R.string.default_name))){
				if(editText.getText().toString()!=null&&editText.getText().toString().length()>0){
					// The reply is tagged with "IMAGEDISPLAY" along with the type, album ID, text
					// and comment ID read in init.
					asyncTaskUtils.replyAlbum(type, albumId, editText.getText().toString(), commentId, "IMAGEDISPLAY");
					MyDailogProgressBar.show(this);
					// The progress dialog stays until message 432 or 433 dismisses it; clearing
					// the text also disables the send button through the watcher.
					editText.setText("");
				}
				
			}else{
				Intent intent = new Intent(this,MyInformationActivity.class);
				// FLAG_ACTIVITY_NO_USER_ACTION keeps onUserLeaveHint from firing here, so opening
				// the profile screen does not set the background flag or disconnect Bgchat.ws.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case 432: //评论相册
			MyDailogProgressBar.dismiss();
			try {
				String boddy =(String) msg.obj;
				// A null, empty or literal "false" body counts as failure; otherwise the JSON
				// "status" field picks the outcome, and a status not listed below shows no
				// message.
				if(boddy!=null&&boddy.length()>0&&!boddy.equals("false")){
					
					String status=Tool.getString(Tool.getJsonObject(boddy),"status");
					if(status.equals("0")){
						MyToast.toasts(getBaseContext(), R.string.appraisealbum_success);
						// Sends what 50 to the two list screens and what 12 to the two detail
						// screens, passing this handler along, before the activity closes.
						HandlerCommunication.sendEmpty(ShoppingCircleActivity.handler, 50, handler);//刷新用户相册列表
						HandlerCommunication.sendEmpty(DynamicActivity.handler, 50, handler);//刷新用户相册列表
						HandlerCommunication.sendEmpty(ImageDisplayActivity.handler, 12, handler);//加载相册详细资料
						HandlerCommunication.sendEmpty(AlbumActivity.handler, 12, handler);//加载相册详细资料
						finish();
					}else if(status.equals("1")){
						MyToast.toasts(getBaseContext(), R.string.login_first);
						Intent intent = new Intent(this,LoginActivity.class);
						// Same flag as above, so going to the login screen does not count as the
						// user leaving.
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
					}else if(status.equals("7")){
						MyToast.toasts(getBaseContext(), R.string.album_isnull);
					}else if(status.equals("8")){
						MyToast.toasts(getBaseContext(), R.string.appraisealbum_isnull);
					}else if(status.equals("10")){
						MyToast.toasts(getBaseContext(), R.string.parms_exception);
					}else if(status.equals("500")){
						MyToast.unknowExceptionToast(getBaseContext());
					}
				}else{
					MyToast.toasts(getBaseContext(), R.string.appraisealbum_fail);
				}
				
			} catch (Exception e) {
				MyToast.toasts(getBaseContext(), R.string.appraisealbum_fail);
			}
			
			
			break;
		
		case 433://评论相册失败
			
			MyDailogProgressBar.dismiss();
			MyToast.toasts(getBaseContext(), R.string.appraisealbum_fail);
			
			break;
		}

		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 返回
			finish();
			overridePendingTransition(R.anim.slide_in_from_top,
					R.anim.slide_out_to_bottom);
			// Returning true stops the default back handling, so the back key behaves like the
			// title back button with the same slide animation.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		
		// Paired with onUserLeaveHint: the flag is false and Bgchat.ws reconnected whenever this
		// screen returns to the front.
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
