/*
 * Lets the user pick a birthday and hands the chosen text back to the calling activity as a
 * result. init reads the stored birthday from the "whjp_login" preferences, shows it and seeds the
 * DatePicker with it; each picker change rewrites the displayed text. The title's confirm button
 * returns that text under the PERSONALBIRTHDAY extra, or the stored value when the text is empty.
 * The title's back button returns the stored value unchanged. Nothing here writes the preference
 * itself.
 */
package cn.prirotia.shen.commercial.affairs.personalcenter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.SharePreferenceUtil;

import com.quavetia.utils.DateUtils;
import com.quavetia.utils.Utils;

import java.util.Calendar;
import java.util.Date;

public class PersonalBirthdayActivity extends Activity implements View.OnClickListener,DatePicker.OnDateChangedListener,DatePickerDialog.OnDateSetListener{
	
	private TextView title_txt;
	private TextView birth_txt;
	private Button back_btn,sure_btn;
	private DatePicker datePicker;
	private View view;
	
	private SharePreferenceUtil sharePreferenceUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_birthday);
		BaseApplication.getInstance().addActivity(this);
		init();
	}
	private void init(){
		sharePreferenceUtil=new SharePreferenceUtil(getBaseContext(), "whjp_login");
		
		view=findViewById(R.id.personal_birthday_title_bar);
		// Same title bar rule as in PersonalAppraiseActivity: the height is screen width times
		// 3/20, so 720 px gives 108.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Utils.getScreenWidth(getBaseContext())*3/20);
		view.setLayoutParams(params);
		title_txt=(TextView)findViewById(R.id.personal_title_title);
		title_txt.setText(R.string.setting_birthday);
		
		back_btn=(Button)findViewById(R.id.personal_title_back);
		back_btn.setOnClickListener(this);
		
		sure_btn=(Button)findViewById(R.id.personal_title_sure);
		sure_btn.setOnClickListener(this);
		
		birth_txt=(TextView)findViewById(R.id.myinformaton_birthday_txt);
		birth_txt.setText(sharePreferenceUtil.getBirthday());
		
		datePicker=(DatePicker)findViewById(R.id.setting_personal_age_datapicker);
		// Calendar.MONTH is zero-based like DatePicker's month, so the values pass straight
		// through. A stored birthday that cannot be parsed falls back to the picker's current
		// date, and this activity is still attached as the listener.
		try {
			Calendar cal = Calendar.getInstance();  
			cal.setTime(DateUtils.StringToDayEN(sharePreferenceUtil.getBirthday()));
			int year=cal.get(Calendar.YEAR);
			int month=cal.get(Calendar.MONTH);
			int day=cal.get(Calendar.DAY_OF_MONTH);
			datePicker.init(year,month,day, this);
		}catch (Exception e) {
			datePicker.init(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), this);
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Reads the picker instead of the parameters, which hold the same date here. The
		// deprecated Date constructor wants the year minus 1900 and a zero-based month, so 12 May
		// 1990 becomes new Date(90, 4, 12).
		@SuppressWarnings("deprecation")
		Date date=new Date(datePicker.getYear()-1900,datePicker.getMonth(),datePicker.getDayOfMonth());
		birth_txt.setText(DateUtils.DayToStringEN(date));
		
	}
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		@SuppressWarnings("deprecation")
		Date date=new Date(datePicker.getYear()-1900,datePicker.getMonth(),datePicker.getDayOfMonth());
		birth_txt.setText(DateUtils.DataToStringEN(date));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_title_back:
			// The title's back button reports RESULT_OK with the stored birthday, so the caller
			// receives the unchanged value rather than any new pick.
			Intent intent_back=new Intent(this,MyInformationActivity.class);
			intent_back.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent_back.putExtra("PERSONALBIRTHDAY", sharePreferenceUtil.getBirthday());
			setResult(RESULT_OK, intent_back);
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;

		case R.id.personal_title_sure:
			// Empty displayed text falls back to the stored value; otherwise the shown, possibly
			// newly picked date is returned.
			if(birth_txt.getText().toString().length()==0){
				Intent intent_sure=new Intent(this,MyInformationActivity.class);
				intent_sure.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent_sure.putExtra("PERSONALBIRTHDAY", sharePreferenceUtil.getBirthday());
				setResult(RESULT_OK, intent_sure);
			}else{
				Intent intent_sure=new Intent(this,MyInformationActivity.class);
				intent_sure.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent_sure.putExtra("PERSONALBIRTHDAY", birth_txt.getText().toString());
				setResult(RESULT_OK, intent_sure);
			}
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The hardware back key finishes without setResult, so unlike the title back button
			// the caller gets RESULT_CANCELED and no extra.
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;

		default:
			return super.onKeyDown(keyCode, event);
		}
		// The back key is consumed.
		return true;
	}
	
	@Override
	protected void onResume() {
		// Same foreground and background pairing with onUserLeaveHint as in
		// PersonalAppraiseActivity: on resume the flag is cleared and Bgchat.ws reconnects.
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
