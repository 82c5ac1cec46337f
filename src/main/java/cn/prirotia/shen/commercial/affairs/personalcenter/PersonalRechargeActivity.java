/*
 * Redeems an 18-digit recharge number. A click checks the network, then emptiness, then format,
 * disables the button and passes the number to AsyncTaskUtils.recharge. handleMessage then treats
 * message 250, whose obj is the response string, or 251 as the outcome: it re-enables the button
 * and maps the JSON "status" to a toast. Status "0" notifies PersonalCenterActivity with 250 and
 * closes the screen, and "1" opens the login screen. onResume and onUserLeaveHint flip the shared
 * background flag and reconnect or drop the chat connection.
 */
package cn.prirotia.shen.commercial.affairs.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.MyToast;

import com.quavetia.utils.PhoneHelper;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;

/**
 * @description 充值中心
 */
public class PersonalRechargeActivity extends Activity implements
	View.OnClickListener, Handler.Callback {
    /**
     * Public and static, replaced in each onCreate, so code outside this instance can post 250/251
     * to the latest screen.
     */
    public static Handler handler;
    private TextView title_txt, phone_txt, name_txt, money_txt;
    private Button back_btn, recharge_btn;
    private View view;
    private EditText editText;
    private SharePreferenceUtil sharePreferenceUtil;
    /**
     * Screen width drives the sizes: phone line and button width/6, edit field width/7, e.g. 1080
     * px gives 180 and 154.
     */
    private int width;
    private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.personal_recharge);
	BaseApplication.getInstance().addActivity(this);
	handler = new Handler(this);
	init();
    }

    private void init() {
	sharePreferenceUtil = new SharePreferenceUtil(getBaseContext(),
		"whjp_login");
	width = Utils.getScreenWidth(getBaseContext());

	view = findViewById(R.id.personal_recharge_title_bar);
	LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
		android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
		Utils.getScreenWidth(getBaseContext()) * 3 / 20);
	view.setLayoutParams(params);

	title_txt = (TextView) findViewById(R.id.currency_title_name);
	title_txt.setText(R.string.my_recharge);

	phone_txt = (TextView) findViewById(R.id.personal_recharge_phone);
	phone_txt.getLayoutParams().height = width / 6;
	phone_txt.setText("您的账户："+sharePreferenceUtil.getPhoneNum());

	back_btn = (Button) findViewById(R.id.currency_title_back);
	back_btn.setOnClickListener(this);

	editText = (EditText) findViewById(R.id.personal_recharge_edit);
	editText.getLayoutParams().height = width / 7;

	recharge_btn = (Button) findViewById(R.id.personal_recharge_btn);
	recharge_btn.getLayoutParams().height = width / 6;
	recharge_btn.setOnClickListener(this);
    }
    
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 250:
			// Re-enabled first so every outcome, including a thrown exception, lets the user
			// retry.
			recharge_btn.setEnabled(true);
			String result = null;
			try {
				result = (String)msg.obj;
				// A null, empty or "false" response counts as a failed recharge.
				if (result!=null && result.length()>0 && !result.equals("false")) {
					String status = Tool.getString(Tool.getJsonObject(result), "status");
					if (status.equals("0")) {
						MyToast.toasts(getBaseContext(), R.string.recharge_success);
						// Tells PersonalCenterActivity's handler with 250 before closing.
						HandlerCommunication.sendEmpty(PersonalCenterActivity.handler, 250, handler);
						finish();
					}else if (status.equals("1")) {
						MyToast.toasts(getBaseContext(), R.string.login_first);
						Intent intent = new Intent(this,LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						startActivity(intent);
					}else if (status.equals("100")) {
						MyToast.toasts(getBaseContext(), R.string.recharge_num_noactivating);
					}else if (status.equals("101")) {
						MyToast.toasts(getBaseContext(), R.string.recharge_num_hasused);
					}else if (status.equals("102")) {
						MyToast.toasts(getBaseContext(), R.string.recharge_num_timeout);
					}else if (status.equals("104")) {
						MyToast.toasts(getBaseContext(), R.string.recharge_num_iswrong);
					}else if (status.equals("500")) {
						MyToast.toasts(getBaseContext(), R.string.unknow_exception);
					}else {
						MyToast.toasts(getBaseContext(), R.string.recharge_fail);
					}
				}else {
					MyToast.toasts(getBaseContext(), R.string.recharge_fail);
				}
				
			} catch (Exception e) {
				MyToast.toasts(getBaseContext(), R.string.recharge_fail);
			}
			
			break;
		case 251:
			recharge_btn.setEnabled(true);
			MyToast.toasts(getBaseContext(), R.string.recharge_fail);
			break;
		}
		return false;
	}

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	// Closes without setting a result.
	case R.id.currency_title_back:
	    finish();
	    break;
	case R.id.personal_recharge_btn:
	    // Order of checks: network, then empty field, then format; each failure only shows a
	    // toast.
	    if (PhoneHelper.getNetActiveState(getBaseContext())) {
		if (editText.getText().toString().length() != 0) {
		    // Needs exactly 18 characters that pass Utils.isnumeric, so 17 digits shows the
		    // wrong-number toast. The button stays disabled until 250 or 251 arrives, which blocks
		    // a double submit.
		    if (editText.getText().toString().length() == 18 && Utils.isnumeric(editText.getText().toString())) {
		    	recharge_btn.setEnabled(false);
		    	asyncTaskUtils.recharge(editText.getText().toString());
			}else {
				MyToast.toasts(getBaseContext(), R.string.recharge_num_iswrong);
			}
		} else {
		    MyToast.toasts(getBaseContext(), R.string.recharge_num_isnull);
		}
	    } else {
		MyToast.netToast(getBaseContext());
	    }
	    break;
	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	switch (keyCode) {
	case KeyEvent.KEYCODE_BACK:
	    // Back finishes without setting a result; other keys go to the default handling.
	    finish();
	    break;

	default:
	    return super.onKeyDown(keyCode, event);
	}
	return true;
    }
    
    @Override
	protected void onResume() {
	    // Clears the background flag and reconnects chat before the superclass resumes.
	    Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
		Bgchat.ws.reconnect();
	    super.onResume();
	}

	/**
	 * Marks the app as running in the background and drops the chat connection.
	 */
	@Override
	protected void onUserLeaveHint() {
	    Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
		Bgchat.ws.disconnect();
	    super.onUserLeaveHint();
	}
}
