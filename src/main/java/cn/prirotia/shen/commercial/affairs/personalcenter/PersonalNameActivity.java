/*
 * Lets the user edit their nickname and shows a live "n/20" character counter. The "TAG" extra
 * picks the path. With "HOME", confirming a changed name uploads it through ReplaceNameTask. The
 * task turns the reply into message 302 (success) or 307 (failure) on the static handler, and on
 * 302 the name is pushed over the chat socket when connected and then saved to preferences. Any
 * other tag skips the upload and hands the name back to the caller as the RESULT_OK extra
 * "PERSONALNAME". onResume and onUserLeaveHint flip the shared background flag and reconnect or
 * drop the chat connection.
 */
package cn.prirotia.shen.commercial.affairs.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.HttpFormSubmission;
import cn.prirotia.shen.commercial.affairs.util.MyDailogProgressBar;
import cn.prirotia.shen.commercial.affairs.util.MyToast;

import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;

/**
 * @description 个人中心-昵称修改
 */
public class PersonalNameActivity extends Activity implements View.OnClickListener,
	Handler.Callback {

    private TextView title_txt, name_length;
    private Button back_btn, sure_btn;
    private View view;
    private EditText name_edit;

    /**
     * Static and replaced on every onCreate with a Handler whose callback is this instance, so
     * ReplaceNameTask's 302/307 messages reach whichever instance was created last.
     */
    public static Handler handler;
    /**
     * edit_txt is captured on confirm and read again in handleMessage to send and store the name,
     * so it must hold the submitted text until the upload answers; tag comes from the "TAG" extra.
     */
    private String edit_txt, tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.personal_name);
	BaseApplication.getInstance().addActivity(this);
	handler = new Handler(this);
	initview();
    }

    public void initview() {
	// Preset to "" so that when there are no extras (getExtras returns null, the lookup throws and
	// the exception is swallowed) the later tag.equals checks see a non-"HOME" value.
	tag = "";
	try {
	    Bundle bundle = getIntent().getExtras();
	    tag = bundle.getString("TAG");
	} catch (Exception e) {
	}
	view = findViewById(R.id.personal_name_title_bar);
	// Title bar height is 3/20 of the screen width, e.g. 1080 px wide gives 162 px.
	LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
		android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
		Utils.getScreenWidth(getBaseContext()) * 3 / 20);
	view.setLayoutParams(params);
	title_txt = (TextView) findViewById(R.id.personal_title_title);
	title_txt.setText(R.string.setting_name);
	name_edit = (EditText) findViewById(R.id.personal_name_edit);

	back_btn = (Button) findViewById(R.id.personal_title_back);
	back_btn.setOnClickListener(this);
	sure_btn = (Button) findViewById(R.id.personal_title_sure);
	sure_btn.setOnClickListener(this);

	// A stored nickname equal to the default placeholder is not put in the field; the field stays
	// empty with a prompt hint, so the counter starts hidden.
	if (Configs.sharedConfigs().sharePreferenceUtil.getNickName().equals(
		getString(R.string.default_name))) {
	    name_edit.setHint(R.string.setting_name_first);
	} else {
	    name_edit.setText(Configs.sharedConfigs().sharePreferenceUtil
		    .getNickName());
	}
	name_edit.addTextChangedListener(myTextWatcher);

	name_length = (TextView) findViewById(R.id.personal_name_lengthtxt);
	name_length.setText(name_edit.getText().toString().length() + "/20");
	if (name_edit.getText().toString().length() > 0) {
	    name_length.setVisibility(View.VISIBLE);
	} else {
	    name_length.setVisibility(View.GONE);
	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	switch (keyCode) {
	case KeyEvent.KEYCODE_BACK:

	    // Mirrors the title back button: "HOME" just closes, other callers get the stored nickname
	    // unchanged, so unsaved edits are dropped.
	    if (tag.equals("HOME")) {
		finish();
		overridePendingTransition(R.anim.slide_in_left,
			R.anim.slide_out_right);
	    } else {
	    Intent intent = new Intent(this, MyInformationActivity.class);
	    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
	    intent.putExtra("PERSONALNAME", Configs.sharedConfigs().sharePreferenceUtil
	    .getNickName());
	    setResult(RESULT_OK, intent);
	    finish();
	    overridePendingTransition(R.anim.slide_in_left,
	    R.anim.slide_out_right);
	    }
	    break;

	default:
	    return super.onKeyDown(keyCode, event);
	}
	// Back is consumed here; other keys go to the default handling.
	return true;
    }

    @Override
    public void onClick(View view) {
	switch (view.getId()) {
	case R.id.personal_title_back:
	    if (tag.equals("HOME")) {
		finish();
		overridePendingTransition(R.anim.slide_in_left,
			R.anim.slide_out_right);
	    } else {
	    Intent intent = new Intent(this, MyInformationActivity.class);
	    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
	    intent.putExtra("PERSONALNAME", Configs.sharedConfigs().sharePreferenceUtil
	    .getNickName());
	    setResult(RESULT_OK, intent);
	    finish();
	    overridePendingTransition(R.anim.slide_in_left,
	    R.anim.slide_out_right);
	    }
	    break;

	case R.id.personal_title_sure:
	    edit_txt = name_edit.getText().toString();
	    // Rejects empty or blank-only input, then the default placeholder, then anything over 20
	    // raw characters. Length counts whitespace, so e.g. 21 characters with spaces at the ends
	    // are refused even if trimmed text would fit.
	    if (edit_txt.length() == 0 || edit_txt.trim().length() == 0
		    || edit_txt.replace('\n', ' ').trim().length() == 0) {
		MyToast.toasts(getBaseContext(),
			R.string.setting_name_cannotnull);
	    } else if (edit_txt.equals(getResources().getString(
		    R.string.default_name))) {
		MyToast.toasts(getBaseContext(), R.string.wrong_name);
	    } else if (edit_txt.length() > 20) {
		MyToast.toasts(getBaseContext(), R.string.setting_name_more20);
	    } else {
		if (tag.equals("HOME")) {
		    // An unchanged name closes the screen without a request.
		    if (Configs.sharedConfigs().sharePreferenceUtil.getNickName()
			    .equals(edit_txt) || edit_txt == null
			    || edit_txt.length() <= 0) {
			finish();
			overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
		    } else {
			// Without a network only a toast is shown and the screen stays open; otherwise the
			// progress dialog stays up until handleMessage dismisses it.
			if (Utils.checkNet(getBaseContext())) {
			    MyDailogProgressBar.show(this);
			    new ReplaceNameTask().execute(edit_txt);
			} else
			    MyToast.netToast(getBaseContext());
		    }
		} else {
		Intent intent = new Intent(this, MyInformationActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		// Non-HOME callers receive the name with newlines turned into spaces and the ends trimmed,
		// e.g. " Li\nMing " becomes "Li Ming"; nothing is saved here.
		intent.putExtra("PERSONALNAME", edit_txt.replace('\n', ' ').trim());
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.slide_in_left,
			R.anim.slide_out_right);
		}
	    }

	default:
	    break;
	}
    }

    @Override
    public boolean handleMessage(Message msg) {
	switch (msg.what) {
	// JSONObject.quote escapes quotes and backslashes in the name, so a"b is sent as "a\"b". The
	// chat message is only sent when Configs reports a connection, but the name is saved locally
	// either way.
	case 302:
	    MyDailogProgressBar.dismiss();
	    if (Configs.sharedConfigs().isconnected) {
		Bgchat.ws.sendTextMessage("{\"type\":5,\"username\":"
			+ JSONObject.quote(edit_txt) + "}");
	    }
	    finish();
	    overridePendingTransition(R.anim.slide_in_left,
		    R.anim.slide_out_right);
	    Configs.sharedConfigs().sharePreferenceUtil.setNickName(edit_txt);
	    break;
	// Failure keeps the stored nickname and still closes the screen.
	case 307:
	    MyDailogProgressBar.dismiss();
	    MyToast.toasts(getBaseContext(), R.string.setnickname_fail);
	    finish();
	    overridePendingTransition(R.anim.slide_in_left,
		    R.anim.slide_out_right);
	    break;
	}
	// Returning false lets Handler's own handleMessage run as well after this callback.
	return false;
    }

    /**
     * beforeTextChanged shows the pre-edit length and afterTextChanged the new one; onTextChanged
     * and beforeTextChanged hide the counter when the text is empty.
     */
    private TextWatcher myTextWatcher = new TextWatcher() {
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
		int count) {
	    if (s.length() > 0) {
		name_length.setVisibility(View.VISIBLE);
	    } else {
		name_length.setVisibility(View.GONE);
	    }
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
		int after) {
	    name_length.setText(name_edit.getText().toString().length() + "/20");
	    if (s.length() > 0) {
		name_length.setVisibility(View.VISIBLE);
	    } else {
		name_length.setVisibility(View.GONE);
	    }
	}

	@Override
	public void afterTextChanged(Editable s) {
	    name_length.setText(name_edit.getText().toString().length() + "/20");
	    // Warns from 20 characters on, e.g. typing the 20th character gives 20 > 19; the text
	    // itself is not cut, and every further edit at that length toasts again.
	    if (s.length() > 19) {
		MyToast.toasts(getBaseContext(), R.string.setting_name_tolong);
	    }
	}
    };

    class ReplaceNameTask extends AsyncTask<String, Integer, String> {
	@Override
	protected String doInBackground(String... params) {
	    // Runs off the main thread; onPostExecute then runs on the main thread.
	    return HttpFormSubmission.replaceName(params[0]);
	}

	@Override
	protected void onPostExecute(String result) {
	    Log.i("PersonalNameActivity--ReplaceNameTask", result);
	    Message message = new Message();
	    try {
		// A null, empty or "false" result maps to 307.
		if (result != null && result.length() > 0
			&& !result.equals("false")) {
		    // Only status "0" counts as success; any other status, and any exception while reading
		    // the reply, yields 307.
		    if (Tool.getString(Tool.getJsonObject(result), "status")
			    .equals("0")) {
			message.what = 302;
			handler.sendMessage(message);
		    } else {
			message.what = 307;
			handler.sendMessage(message);
		    }
		} else {
		    message.what = 307;
		    handler.sendMessage(message);
		}
	    } catch (Exception e) {
		message.what = 307;
		handler.sendMessage(message);
	    }

	    super.onPostExecute(result);
	}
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
