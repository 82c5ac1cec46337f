/*
 * Lets the user edit a personal signature and post it to the server. The field is prefilled from
 * the "whjp_login" preferences. Confirming sends an HTTP POST on ThreadManager's long pool with
 * the URL-encoded text and the stored login token, then parses the JSON reply. Status "0" closes
 * the screen; any other status shows the server's msg, and any exception shows a generic failure
 * toast.
 */
package cn.prirotia.shen.commercial.affairs.ui.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;

import com.quavetia.utils.Utils;

import org.json.JSONObject;

public class PersonalSaysActivity extends Activity implements View.OnClickListener{
	private Button back_btn, sure_btn;
	private TextView title_txt;
	private EditText editText;
	private SharePreferenceUtil sharePreferenceUtil;
	private View view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_personal_says);
		BaseApplication.getInstance().addActivity(this);
		init();
		// Replaces the instance built in init with one bound to the application context; the click
		// handler's token read uses this one.
		sharePreferenceUtil=new SharePreferenceUtil(BaseApplication.getApplication(),"whjp_login");
	}
	private void init() {
		sharePreferenceUtil=new SharePreferenceUtil(getBaseContext(),"whjp_login");
		view=findViewById(R.id.personal_says_title_bar);
		// The title bar is 3/20 of the screen width tall, e.g. 1080 px wide gives 162.
		LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getScreenWidth(getBaseContext()) * 3/20);
		view.setLayoutParams(params);
		editText=(EditText) findViewById(R.id.myinformation_says_edit);
		editText.setText(sharePreferenceUtil.getAdress());
		title_txt=(TextView) findViewById(R.id.personal_title_title);
		title_txt.setText("签名");
		back_btn=(Button) findViewById(R.id.personal_title_back);
		back_btn.setOnClickListener(this);
		sure_btn=(Button) findViewById(R.id.personal_title_sure);
		sure_btn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_title_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case R.id.personal_title_sure:
			final String string=editText.getText().toString();
			// Empty input only shows a toast; nothing is sent.
			if(TextUtils.isEmpty(string)){
				UIUtils.showToastSafe("请输入您的说说");
			}else{
				// The request runs on a pool thread, and every message it produces goes through
				// UIUtils.showToastSafe.
				ThreadManager.getLongPool().execute(new Runnable() {
					
					@Override
					public void run() {
						String newresult = httptool.doPost("http://api.app.example/hhindex.php?action=ClientInterface.SetPersonSign",
								"personsign="+Uri.encode(string)+"&token="+sharePreferenceUtil.getLoginToken());
						try {
							JSONObject obj=new JSONObject(newresult);
							// Status "0" means success; a null reply or a missing key throws and
							// ends in the catch below.
							if(obj.getString("status").equals("0")){
								UIUtils.showToastSafe("签名发布成功");
								PersonalSaysActivity.this.finish();
								PersonalSaysActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
							}else{
								String msg=obj.getString("msg");
								UIUtils.showToastSafe(msg);
							}
						} catch (Exception e) {
							UIUtils.showToastSafe("签名发布失败，请稍后重试");
						}
						
					}
				});
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Back finishes with the reverse slide and consumes the key.
	 */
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
