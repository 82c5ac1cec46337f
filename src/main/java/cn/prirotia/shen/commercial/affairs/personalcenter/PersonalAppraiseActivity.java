/*
 * Lets a user rate a purchased item on three rating bars, add a written review and submit it.
 * onCreate creates a Handler bound to this activity's handleMessage and publishes it through the
 * static handler field. init then reads the item's id, name, image URL and price from the launch
 * extras and fills the views. The rating bars write their values into string fields, which onClick
 * passes with the review text to asyncTaskUtils.appraiseCommodity while the submit button is
 * disabled. handleMessage re-enables the button on message 135 or 136 and turns the JSON status
 * into a toast, the login screen or closing the page.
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
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.order.OrderDetailActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.MyToast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.PhoneHelper;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;

public class PersonalAppraiseActivity extends Activity implements View.OnClickListener,RatingBar.OnRatingBarChangeListener,Handler.Callback{
	
	/**
	 * Item details from the launch extras; they stay null when the intent has no extras, because
	 * init swallows the exception.
	 */
	private String name,imgurl,goodsid,price;
	
	private Button back_btn,submit_btn;
	private TextView goodsname,goodsprice,title_txt,count;
	private RatingBar delivery_ratingbar,service_ratingbar,description_ratingbar;
	private ImageView img;
	private EditText editText;
	
	/**
	 * Public and static so other classes can post to this screen; onCreate points it at
	 * ownHandler, and onDestroy clears it only while it still holds that same instance.
	 */
	public static Handler handler;
	private Handler ownHandler;
	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Ratings kept as strings, so 3.5f becomes "3.5" and 4f becomes "4.0". They are assigned only
	 * in onRatingChanged, so a bar the user never touches leaves its field null at submit time.
	 */
	private String description,service,delivery;
	
	private int width;
	private View view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appraise_main);
		BaseApplication.getInstance().addActivity(this);
		handler=ownHandler=new Handler(this);
		init();
	}

	@Override
	protected void onDestroy() {
		ownHandler.removeCallbacksAndMessages(null);
		// Another instance of this screen may have replaced the static handler by now; clearing it
		// only when it is still ours keeps that newer instance reachable.
		if(handler==ownHandler){
			handler=null;
		}
		super.onDestroy();
	}
	
	private void init(){
		// A missing extras bundle makes bundle null and the getString calls throw; the empty catch
		// leaves the item fields null and lets setup continue.
		try{
			Bundle bundle=getIntent().getExtras();
			goodsid=bundle.getString("GOODSID");
			name=bundle.getString("GOODSNAME");
			imgurl=bundle.getString("GOODSIMG");
			price=bundle.getString("GOODSPRICE");
		}catch (Exception e) {
		}
		
		width=Utils.getScreenWidth(getBaseContext());
		
		view=findViewById(R.id.appraise_title_bar);
		// Title bar height is 3/20 of the screen width. Multiplying before dividing loses less to
		// integer division: 1080 px gives 3240/20 = 162.
		view.getLayoutParams().height=3*width/20;
		
		back_btn=(Button)findViewById(R.id.personal_title_back);
		back_btn.setOnClickListener(this);
		
		title_txt=(TextView)findViewById(R.id.personal_title_title);
		title_txt.setText(getString(R.string.appraise));
		
		delivery_ratingbar=(RatingBar)findViewById(R.id.appraise_delivery_ratingbar);
		delivery_ratingbar.setOnRatingBarChangeListener(this);
		service_ratingbar=(RatingBar)findViewById(R.id.appraise_service_ratingbar);
		service_ratingbar.setOnRatingBarChangeListener(this);
		description_ratingbar=(RatingBar)findViewById(R.id.appraise_description_ratingbar);
		description_ratingbar.setOnRatingBarChangeListener(this);
		
		img=(ImageView)findViewById(R.id.appraise_img);
		goodsname=(TextView)findViewById(R.id.appraise_name);
		goodsprice=(TextView)findViewById(R.id.appraise_price);
		count=(TextView)findViewById(R.id.appraise_count);
		
		submit_btn=(Button)findViewById(R.id.appraise_submit);
		submit_btn.setOnClickListener(this);
		
		editText=(EditText)findViewById(R.id.appraise_edit);
		
		initdata();
	}
	
	private void initdata(){
		goodsname.setText(name);
		goodsprice.setText("\uffe5:"+price);
		imageLoader.displayImage(imgurl,img,Configs.squareoptions);
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// One listener serves all three bars, and the view id picks which field receives the new
		// value.
		switch (ratingBar.getId()) {
		case R.id.appraise_description_ratingbar:
			description=String.valueOf(rating);
			break;
		case R.id.appraise_service_ratingbar:
			service=String.valueOf(rating);
			break;

		case R.id.appraise_delivery_ratingbar:
			delivery=String.valueOf(rating);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appraise_submit:
			// With no active network no request is sent; only a toast is shown.
			if(PhoneHelper.getNetActiveState(getBaseContext())){
				// Stays disabled until handleMessage receives 135 or 136, so repeated taps cannot
				// send the review twice.
				submit_btn.setEnabled(false);
				asyncTaskUtils.appraiseCommodity(goodsid, description, service, delivery, editText.getText().toString(), "0");
			}else{
				MyToast.netToast(getBaseContext());
			}
			break;
		case R.id.personal_title_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
		// result of the appraise request
		case 135:
			// The button is re-enabled first, so every path below, including the catch, leaves it
			// usable.
			submit_btn.setEnabled(true);
			try {
				String json=(String)message.obj;
				// A null, empty or literal "false" body counts as failure. Otherwise the status
				// field decides, and codes other than 0, 1, 8, 10 and 500 show nothing.
				if(json!=null&&json.length()>0&&!json.equals("false")){
					String status=Tool.getString(Tool.getJsonObject(json), "status");
					if(status.equals("0")){
						MyToast.toasts(getBaseContext(), R.string.appraisecommodity_seccess);
						// On success, OrderDetailActivity.handler is sent message 50 together with
						// this screen's handler before the page closes.
						HandlerCommunication.sendEmpty(OrderDetailActivity.handler,50,handler);
						finish();
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					}else if(status.equals("1")){
						MyToast.toasts(getBaseContext(), R.string.login_first);
						// Status 1 opens the login screen but leaves this page open, so the user
						// can return and submit again.
						Intent intent=new Intent(this,LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
					}else if(status.equals("8")){
						MyToast.toasts(getBaseContext(), R.string.appraise_isnull);
					}else if(status.equals("10")){
						MyToast.toasts(getBaseContext(), R.string.commodity_isnull);
					}else if(status.equals("500")){
						MyToast.unknowExceptionToast(getBaseContext());
					}
				}else {
					MyToast.toasts(getBaseContext(), R.string.appraisecommodity_fail);
				}
			} catch (Exception e) {
				MyToast.toasts(getBaseContext(), R.string.appraisecommodity_fail);
			}
			break;
		// appraise request failed
		case 136:
			submit_btn.setEnabled(true);
			MyToast.toasts(getBaseContext(), R.string.appraisecommodity_fail);
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			return true;

		default:
			break;
		}
		// Only back is consumed; other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		// Paired with onUserLeaveHint: coming to the foreground clears the background flag and
		// reconnects Bgchat.ws, and leaving via a user action sets the flag and disconnects.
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
