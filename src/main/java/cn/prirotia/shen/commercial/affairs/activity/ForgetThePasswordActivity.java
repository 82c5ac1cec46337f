/*
 * Lets a user request a password-reset verification code for a phone number and then moves on to
 * FindThePasswordActivity. A text watcher enables the submit button only for input that
 * Utils.ismobiles accepts. A tap on submit stores the number and starts the request through
 * AsyncTaskUtils. Replies arrive as messages on the static handler, and handleMessage reads their
 * JSON status. On success it starts a 120-second countdown that relabels the button and locks the
 * phone field until it ends.
 */
package cn.prirotia.shen.commercial.affairs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.MyToast;

import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;

import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetThePasswordActivity extends BaseActivity {

    /**
     * handleMessage switches on the literals 99, 100 and 108, so of these two constants only
     * GET_CODE_SUCCESS (100) equals one of its cases.
     */
    public static final int GET_CODE_FAIL = 100 + 1;
    public static final int GET_CODE_SUCCESS = 100 + 0;
    private TimeCount time;
    private Button back_btn, submit_btn;
    private TextView title_txt;
    private EditText phonenum_edit;
    private String phonenum;
    private SharePreferenceUtil sharePreferenceUtil;

    /**
     * Public and static so other classes can post to it by class name; onCreate replaces it with a
     * handler whose callback is the newest instance.
     */
    public static Handler handler;
    private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(false, R.layout.register_forget_password);
        BaseApplication.getInstance().addActivity(this);
        // Preference store named "whjp_login"; a status "0" reply saves the returned code here
        // through setCheckCode.
        sharePreferenceUtil = new SharePreferenceUtil(getBaseContext(), "whjp_login");
        handler = new Handler(this);
        init();
    }

    private void init() {
        // 120000 ms total with a 1000 ms interval, so onTick runs about once per second for two
        // minutes before onFinish.
        time = new TimeCount(120000, 1000);
        back_btn = (Button) findViewById(R.id.register_title_back);
        back_btn.setOnClickListener(this);

        submit_btn = (Button) findViewById(R.id.register_forget_password_sunmit);
        submit_btn.setOnClickListener(this);

        title_txt = (TextView) findViewById(R.id.register_title_title);
        title_txt.setText("找回密码");

        phonenum_edit = (EditText) findViewById(R.id.register_forget_password_phone_edit);

        // From here on, every edit re-checks the number and flips submit_btn between enabled and
        // disabled.
        phonenum_edit.addTextChangedListener(myTextWatcher);
    }
    // 电话框监听
    private TextWatcher myTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button is enabled only for non-empty text that Utils.ismobiles accepts, so a tap
            // on submit normally already carries a valid number.
            if (s.toString() != null && s.toString().length() > 0 && Utils.ismobiles(s.toString())) {
                submit_btn.setEnabled(true);
            } else {
                submit_btn.setEnabled(false);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_title_back:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.register_forget_password_sunmit:
                // Disabled at once so repeated taps do not send duplicate requests. The
                // invalid-input branches below do not re-enable it, so the button comes back only
                // when the next edit re-runs the text watcher.
                submit_btn.setEnabled(false);
                phonenum = phonenum_edit.getText().toString();
                if (phonenum != null && phonenum.length() > 0) {
                    if (Utils.ismobiles(phonenum)) {
                        // The number is saved under "registerPhoneNum" in the shared config before
                        // the request, and phonenum also keeps it for the PHONENUM extra passed on
                        // success.
                        fileHelperConfig.putShareProf("registerPhoneNum", phonenum);
                        String[] value = {phonenum};
                        asyncTaskUtils.requestCheckCodeByForgetPassword(value);
                    } else {
                        MyToast.toast(getBaseContext(), "您输入的手机号有误，请重新输入");
                    }
                } else {
                    MyToast.toast(getBaseContext(), "请先输入手机号");
                }
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 99:
                MyToast.toast(getBaseContext(), "获取验证码失败");
                break;
            case 100:
                // A message with what 100 carries the raw response string in obj, which is parsed
                // into JSON and read for its "status" field.
                String result = (String) msg.obj;
                JSONObject object = Tool.getJsonObject(result);
                String status = Tool.getString(object, "status");

                // The three status checks are separate ifs, not else-ifs. Any status other than
                // "0", "1" or "-1" matches none of them, and the submit button stays disabled.
                if (status.equals("0")) {
                    // 倒计时
                    time.start();

                    String code = Tool.getString(object, "code");
                    //记录验证码
                    sharePreferenceUtil.setCheckCode(code);

                    // 跳转页面
                    Intent intent = new Intent(ForgetThePasswordActivity.this, FindThePasswordActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.putExtra("PHONENUM", phonenum);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                if (status.equals("1")) {
                    // The number was rejected, so the button is re-enabled to allow another
                    // attempt with a corrected number.
                    submit_btn.setEnabled(true);
                    MyToast.toast(getBaseContext(), "用户不存在");
                }
                if (status.equals("-1")) {
                    submit_btn.setEnabled(true);
                    MyToast.toast(getBaseContext(), "账号已被封");
                }

                break;
            case 108:
                // 关闭Activity
                finish();
                break;
        }
        // Returning false lets the Handler go on to its own handleMessage after this callback.
        return false;
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the label and re-enables both the phone field and the button once the two
            // minutes run out.
            submit_btn.setText(getString(R.string.rechecking));
            phonenum_edit.setEnabled(true);
            submit_btn.setClickable(true);
            submit_btn.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            submit_btn.setClickable(false);
            phonenum_edit.setEnabled(false);
            // Integer division gives whole seconds: with 95400 ms left the label shows 95 followed
            // by the R.string.second text.
            submit_btn.setText(millisUntilFinished / 1000 + getString(R.string.second));
        }
    }

    @Override
    protected void onResume() {
        // Marks the app as in the foreground and reconnects Bgchat.ws; onUserLeaveHint below does
        // the reverse when the user leaves.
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
