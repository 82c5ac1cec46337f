/*
 * Edits or creates a delivery address: init fills the form from intent extras, and onClick
 * validates the input and starts an insert, update or delete through AsyncTaskUtils. Replies come
 * back as messages on the shared static handler, and handleMessage turns them into toasts, login
 * redirects, notices to other screens or closing the activity. The fields name, phonenum, address,
 * place and isdefault carry the form state between these steps; place changes only from the extras
 * or a what=200 message, never from a text field. onResume and onUserLeaveHint set the background
 * flag and reconnect or disconnect the chat socket as the screen gains or loses the foreground.
 */
package cn.prirotia.shen.commercial.affairs.personalcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.WebViewActivity;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.shoppingtrolley.SettlementActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.CacheUtils;
import cn.prirotia.shen.commercial.affairs.util.DESUtil;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.MyDailogProgressBar;
import cn.prirotia.shen.commercial.affairs.util.MyToast;

import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;

public class PersonalAddressEditActivity extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,Handler.Callback{
	private RelativeLayout nameLayout,phoneLayout,placeLayout,addressLayout,defaultLayout;
	private EditText name_edit,phone_edit,address_edit;
	private Button bact_btn,submit_button,delete_btn;
	private TextView title_txt,place_txt;
	private ToggleButton toggleButton;
	/**
	 * Static, so other classes can post to whichever instance was created last; what=200 carries a
	 * new place string, 201/202 report save results and 204/205 report delete results.
	 */
	public static Handler handler;
	private ToggleButton default_tog;
	private int width;
	/**
	 * isdefault uses "0" for the default address and "1" for any other; tag is compared against
	 * "SETTLEMENT" after a successful save.
	 */
	private String name,phonenum,address,place,isdefault,id,tag;
	private View view;
	private AsyncTaskUtils asyncTaskUtils=new AsyncTaskUtils();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.personal_address_edit);
    	BaseApplication.getInstance().addActivity(PersonalAddressEditActivity.this);
    	// The handler is built before init so replies to requests started from this screen reach
    	// this instance.
    	handler=new Handler(PersonalAddressEditActivity.this);
    	init();
	}
    
    @SuppressLint("CutPasteId") private void init(){
    	try {
    		// With no extras, getExtras returns null and the exception is swallowed, so every
    		// field stays null and the screen acts as a new-address form.
    		Bundle bundle=getIntent().getExtras();
            id=bundle.getString("ID");
        	name=bundle.getString("NAME");
        	phonenum=bundle.getString("PHONE");
        	address=bundle.getString("ADDRESS");
        	place=bundle.getString("PLACE");
        	isdefault=bundle.getString("ISDEFAULT");
        	tag=bundle.getString("TAG");
		} catch (Exception e) {
			
		}
    	width=Utils.getScreenWidth(getBaseContext());
    	//标题的样式设置
    	view=findViewById(R.id.personal_delivery_address_edit_title);
    	// The title bar height is 3/20 of the screen width, e.g. 1080 px wide gives 1080*3/20 =
    	// 162 px.
    	LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, width*3/20);
    	view.setLayoutParams(params);
    	
    	//布局引用
    	nameLayout=(RelativeLayout)findViewById(R.id.personal_address_edit_name_relative);
    	phoneLayout=(RelativeLayout)findViewById(R.id.personal_address_edit_phonenum_relative);
    	placeLayout=(RelativeLayout)findViewById(R.id.personal_address_edit_place_relative);
    	addressLayout=(RelativeLayout)findViewById(R.id.personal_address_edit_address_relative);
    	defaultLayout=(RelativeLayout)findViewById(R.id.personal_address_edit_default_relative);
    	// Each row is a fifth of the screen width, e.g. 1080/5 = 216 px; the edit fields below use
    	// a sixth, 180 px.
    	nameLayout.getLayoutParams().height=1*width/5;
    	phoneLayout.getLayoutParams().height=1*width/5;
    	placeLayout.getLayoutParams().height=1*width/5;
    	addressLayout.getLayoutParams().height=1*width/5;
    	defaultLayout.getLayoutParams().height=1*width/5;
    	placeLayout.setOnClickListener(this);
        place_txt=(TextView)findViewById(R.id.personal_address_edit_place);
    	//编辑框
        name_edit=(EditText)findViewById(R.id.personal_address_edit_name);
    	phone_edit=(EditText)findViewById(R.id.personal_address_edit_phonenum);
    	address_edit=(EditText)findViewById(R.id.personal_address_edit_address);
    	name_edit.getLayoutParams().height=1*width/6;
    	phone_edit.getLayoutParams().height=1*width/6;
    	address_edit.getLayoutParams().height=1*width/6;
    	name_edit.setText(name);
    	phone_edit.setText(phonenum);
    	address_edit.setText(address);
    	place_txt.setText(place);
    	//toggleButton
    	toggleButton=(ToggleButton)findViewById(R.id.personal_address_edit_togglebtn);
    	toggleButton.setOnCheckedChangeListener(this);
    	//返回按钮
    	bact_btn=(Button)findViewById(R.id.personal_address_title_back);
    	bact_btn.setOnClickListener(this);
    	//提交按钮
    	submit_button=(Button)findViewById(R.id.personal_address_title_submit);
    	submit_button.setOnClickListener(this);
    	//删除按钮
    	delete_btn=(Button)findViewById(R.id.personal_address_edit_deletebtn);
    	delete_btn.setOnClickListener(this);
    	//标题
    	title_txt=(TextView)findViewById(R.id.personal_address_title_title);
    	title_txt.setText(R.string.personal_address_edit);
        //默认的togglebutton
    	default_tog=(ToggleButton)findViewById(R.id.personal_address_edit_togglebtn);
    	default_tog.setOnCheckedChangeListener(this);
    	// A checked toggle means "0" (default). If setChecked changes the state, onCheckedChanged
    	// runs and rewrites isdefault from the new state.
    	default_tog.setChecked("0".equals(isdefault));
    	// The delete button is shown only when an ID came in the extras, that is, when editing an
    	// existing address.
    	if (id!=null&&id.length()>0) {
    		delete_btn.setVisibility(View.VISIBLE);
		}
    }
    
   @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		default:
			break;
		}
		// Only BACK is reported as handled; other keys go to the default handling.
		return keyCode==KeyEvent.KEYCODE_BACK||super.onKeyDown(keyCode, event);
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_address_edit_name_relative:
			Intent intent_name=new Intent(PersonalAddressEditActivity.this, PersonalNameActivity.class);
			intent_name.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent_name);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.personal_address_edit_place_relative:
			Intent intent_place=new Intent(PersonalAddressEditActivity.this, AddressSpinnerActivity.class);
			intent_place.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent_place);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.personal_address_title_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case R.id.personal_address_title_submit:
			// The three text fields are read fresh on every submit. place is not read from a view
			// because it is set only from extras or a picker message.
			name=name_edit.getText().toString();
			phonenum=phone_edit.getText().toString();
			address=address_edit.getText().toString();
			// Checks run in order and stop at the first failure with its own toast: name, phone
			// present, phone format, address, then place.
			if (name==null||name.length()<=0) {
				MyToast.toasts(getBaseContext(), R.string.name_cannot_null);
				return;
			}
			if (phonenum==null||phonenum.length()<=0) {
				MyToast.toasts(getBaseContext(), R.string.phone_cannot_null);
				return;
			}
			if (!Utils.ismobiles(phonenum)) {
				MyToast.toasts(getBaseContext(), R.string.phone_iswrong);
				return;
			}
			if (address==null||address.length()<=0) {
				MyToast.toasts(getBaseContext(), R.string.address_cannot_null);
				return;
			}
			// A missing place opens the region picker instead of only showing an error, so the
			// user can choose one and submit again.
			if (place==null||place.length()<=0) {
				MyToast.toasts(getBaseContext(), R.string.place_cannot_null);
				Intent intent_place1=new Intent(PersonalAddressEditActivity.this, AddressSpinnerActivity.class);
				intent_place1.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			    startActivity(intent_place1);
			    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				return;
			}
			// Disabled until a 201 or 202 reply re-enables it, so repeated taps can't send
			// duplicate requests.
			submit_button.setEnabled(false);
			// When no default state was given and the toggle never changed, the address is saved
			// as non-default "1".
			if (isdefault==null||isdefault.length()==0) {
				isdefault="1";
			}
			// A non-empty ID updates that address; otherwise a new one is inserted.
			if (id!=null&&id.length()>0) {
				asyncTaskUtils.updataDeliveryAddress(id, isdefault, name, phonenum, place, address,"UPDATA");
			}else {
			    asyncTaskUtils.insertDeliveryAddress(isdefault, name, phonenum, place,address);
			}
		    // The progress dialog stays up until handleMessage dismisses it on a 201, 202, 204 or
		    // 205 reply.
		    MyDailogProgressBar.show(this);
			break;
		case R.id.personal_address_edit_deletebtn:
			// Delete checks the network before sending; save does not.
			if (!Utils.checkNet(getBaseContext())) {
				MyToast.netToast(getBaseContext());
				return;
			}
			asyncTaskUtils.deleteDeliveryAddress(id);
			MyDailogProgressBar.show(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The mapping is inverted: checked gives "0", which the save path treats as the default
		// address.
		if (isChecked) {
			isdefault="0";
		}else {
			isdefault="1";
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Places the picked region into both the field and its label so the next submit uses it.
		case 200:
			place=(String)msg.obj;
			place_txt.setText(place);
			break;
		case 201:
			submit_button.setEnabled(true);
			MyDailogProgressBar.dismiss();
			String result=(String)msg.obj;
			try {
				// An empty reply or the literal "false" counts as a failed save; a reply that
				// fails to parse is caught below with the same toast.
				if (result!=null&&result.length()>0&&!result.equals("false")) {
					String status=Tool.getString(Tool.getJsonObject(result), "status");
					// Status "0" is success: the two address list screens get code 50 and the
					// settlement screen code 12, before any default-address handling.
					if (status.equals("0")) {
						HandlerCommunication.sendEmpty(PersonalDeliveryAddressEditActivity.handler,50,handler);
						HandlerCommunication.sendEmpty(PersonalDeliveryAddressActivity.handler,50,handler);
						HandlerCommunication.sendEmpty(SettlementActivity.handler,12,handler);
						// A default address is copied into the temporary delivery details and the
						// settlement screen is told to refresh with code 30.
						if (isdefault.equals("0")) {
							Configs.sharedConfigs().sharePreference.setTemporaryUserName(name);
							Configs.sharedConfigs().sharePreference.setTemporaryPhoneNum(phonenum);
							Configs.sharedConfigs().sharePreference.setTemporaryPlace(place);
							Configs.sharedConfigs().sharePreference.setTemporaryAddress(address);
							HandlerCommunication.sendEmpty(SettlementActivity.handler,30,handler);
						}else {
                            // For a non-default address, existing temporary details are replaced
                            // only when the screen was opened from settlement. With no temporary
                            // details yet, this address fills them so settlement has something to
                            // show.
                            if (Configs.sharedConfigs().sharePreference.getTemporaryUserName()!=null&&Configs.sharedConfigs().sharePreference.getTemporaryUserName().length()!=0) {
                            	try {
                            		// A null tag throws here; the empty catch skips the update and
                            		// the save still completes.
                            		if (tag.equals("SETTLEMENT")) {
    									//更新临时存在里面的数据
    									Configs.sharedConfigs().sharePreference.setTemporaryUserName(name);
    									Configs.sharedConfigs().sharePreference.setTemporaryPhoneNum(phonenum);
    									Configs.sharedConfigs().sharePreference.setTemporaryPlace(place);
    									Configs.sharedConfigs().sharePreference.setTemporaryAddress(address);
    									//通知结算页面
    									HandlerCommunication.sendEmpty(SettlementActivity.handler,30,handler);
    								}
								} catch (Exception e) {
								}
							}else {
							   Configs.sharedConfigs().sharePreference.setTemporaryUserName(name);
							   Configs.sharedConfigs().sharePreference.setTemporaryPhoneNum(phonenum);
							   Configs.sharedConfigs().sharePreference.setTemporaryPlace(place);
							   Configs.sharedConfigs().sharePreference.setTemporaryAddress(address);
							   //通知结算页面
							   HandlerCommunication.sendEmpty(SettlementActivity.handler,30,handler);
						    }
						}
						
						// A non-empty cached URL marks a web page that was waiting for an address.
						// It is reopened with the login token and the DES sign appended, then the
						// cache is cleared so it opens just once.
						String loginUrl=CacheUtils.getStringData(this,"address", "");
						if (!loginUrl.equals("")) {
			    			//通知网页页面
							HandlerCommunication.sendEmpty(WebViewActivity.han, 300, handler);
							//打开缓存的网页地址
							Intent intent=new Intent(PersonalAddressEditActivity.this, WebViewActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
							intent.putExtra("Url", loginUrl+"&token="+Configs.sharedConfigs().sharePreferenceUtil.getLoginToken()+DESUtil.getDsgin());
							startActivity(intent);
							CacheUtils.cacheStringData(this, "address", "");
						}
						// The screen closes after any successful save, whether or not a web page
						// was opened.
						finish();
					}else if (status.equals("1")) {
						// Status "1" means the login is no longer valid: the form is cleared and
						// the login screen is opened.
						name_edit.setText("");
						phone_edit.setText("");
						address_edit.setText("");
						place_txt.setText("");
						MyToast.toasts(getBaseContext(), R.string.login_fail);
						Intent intent=new Intent(PersonalAddressEditActivity.this, LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}else if (status.equals("3")) {
						MyToast.toasts(getBaseContext(), R.string.address_isnull);
					}else if (status.equals("500")) {
						MyToast.toasts(getBaseContext(), R.string.unknow_exception);
					}
				}else {
					MyToast.toasts(getBaseContext(), R.string.insert_address_fail);
				}
			} catch (Exception e) {
				MyToast.toasts(getBaseContext(), R.string.insert_address_fail);
			}
			break;
		// Code 202 is a failed save request; the submit button is re-enabled so the user can
		// retry.
		case 202:
			submit_button.setEnabled(true);
			MyDailogProgressBar.dismiss();
			MyToast.toasts(getBaseContext(), R.string.insert_address_fail);
			break;
		case 204:
			MyDailogProgressBar.dismiss();
			String deleteResult=(String)msg.obj;
			try {
				// A null or malformed reply throws and shows the delete failure message. The
				// progress dialog is already dismissed, so the screen stays open.
				String status=Tool.getString(Tool.getJsonObject(deleteResult), "status");
				// A successful delete sends the same refresh codes as a successful save and then
				// closes with the back animation.
				if (status.equals("0")) {
					HandlerCommunication.sendEmpty(PersonalDeliveryAddressEditActivity.handler,50,handler);
					HandlerCommunication.sendEmpty(PersonalDeliveryAddressActivity.handler,50,handler);
					HandlerCommunication.sendEmpty(SettlementActivity.handler,12,handler);
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}else if (status.equals("1")) {
					MyToast.toasts(getBaseContext(), R.string.login_first);
					Intent intent=new Intent(PersonalAddressEditActivity.this, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}else if (status.equals("3")) {
					MyToast.toasts(getBaseContext(), R.string.address_isnull);
				}else if (status.equals("500")) {
				    MyToast.toasts(getBaseContext(), R.string.unknow_exception);
			    }else {
					MyToast.toasts(getBaseContext(), R.string.delete_address_fail);
				}
			} catch (Exception e) {
				MyToast.toasts(getBaseContext(), R.string.delete_address_fail);
			}
			break;
		case 205:
			MyDailogProgressBar.dismiss();
			MyToast.toasts(getBaseContext(), R.string.delete_address_fail);
			break;

		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}
	@Override
	protected void onResume() {
		// The background flag is cleared and the chat socket reconnected on each return to the
		// foreground.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
		Bgchat.ws.reconnect();
		super.onResume();
	}
	@Override
	protected void onUserLeaveHint() {
		// Runs when the user leaves through Home or similar, not when this screen finishes, so the
		// socket disconnects only when the app goes to the background.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
        Bgchat.ws.disconnect();
		super.onUserLeaveHint();
	}
}
