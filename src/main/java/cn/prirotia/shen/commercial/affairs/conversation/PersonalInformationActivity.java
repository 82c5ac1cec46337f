/*
 * Shows another user's profile and lets the current user follow or unfollow that user, browse
 * their album, or open a chat with them. On creation it reads the USERID, USERNAME and TAG extras,
 * sizes the rows from the screen width and requests the profile in the background when the network
 * is up. Results come back as messages on this activity's handler. The handler is also published
 * through the static handler field so other classes can post to it. The follow button's view tag
 * records whether the next click should follow or unfollow, and the server replies keep that tag
 * in step. Chat opens only after the stored login and nickname checks pass.
 */
package cn.prirotia.shen.commercial.affairs.conversation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.DB.UserDB;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.MyConcern;
import cn.prirotia.shen.commercial.affairs.personalcenter.AlbumActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalNameActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.MainActivity;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.GoodsFragment;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.MyToast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;

import org.json.JSONObject;

/**
 * Handler.Callback lets this activity serve as the callback of its own Handler, so every reply is
 * handled on the main thread in handleMessage.
 */
public class PersonalInformationActivity extends Activity implements View.OnClickListener,Handler.Callback{
	private RelativeLayout imgLayout;
	private RelativeLayout nameLayout;
	private RelativeLayout sexLayout;
	private RelativeLayout placeLayout;
	private RelativeLayout birthdayLayout;
	private RelativeLayout emailLayout;
	private RelativeLayout albumLayout;
	private Button back_btn;
	private Button sendmessage_btn;
	private Button add_btn;
	private TextView title_txt;
	private TextView name_txt;
	private TextView sex_txt;
	private TextView address_txt;
	private TextView birthday_txt;
	private TextView email_txt;
	private TextView concern_txt;
	/**
	 * Screen width in pixels, cached once in init and used to size the avatar and every row.
	 */
	private int width;
	
	private String userid;
	private String username;
	/**
	 * Value of the TAG extra. It only changes how the album row behaves in onClick.
	 */
	private String tag;
	/**
	 * Avatar URL from the last successful profile reply. It is passed to ChatActivity as the IMG
	 * extra, so it stays null if the profile never loaded.
	 */
	private String logo;
	
	
	
	private UserDB userDB;
	private ImageView mImageView;
	
	/**
	 * Values stored as add_btn's view tag. CONCERN means the next click sends a follow request,
	 * and UNCONCERN means it sends an unfollow request.
	 */
	public final static int CONCERN=0;
	public final static int UNCONCERN=1;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	public int defaultAvatar;
	private AsyncTaskUtils asyncTaskUtils=new AsyncTaskUtils();
	
	
	/**
	 * Static so other classes can post to the live instance. onCreate points it at ownHandler, and
	 * onDestroy swaps it out only if it still belongs to this instance.
	 */
	public static Handler handler;
	private Handler ownHandler;
	public static String my_age;
	public static String my_place;
	public static String my_sex;
	public static String my_name;
	public static String my_birthday;
	public static String my_email;
	public static String my_phone;
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalinformation);
		BaseApplication.getInstance().addActivity(this);
		 ownHandler=new Handler(this);
		 // Published before init runs, so the handler is already reachable when the profile
		 // request starts.
		 handler=ownHandler;
		init();
	}
	
	private void init(){
		width=Utils.getScreenWidth(getBaseContext());
		userid="";
		username="";
		tag="";
		
		// If the intent has no extras, getExtras returns null, the exception is swallowed, and the
		// three fields keep their empty strings. A missing key instead makes Bundle.getString
		// return null for that field.
		try{
			Bundle extra=getIntent().getExtras();
			userid=extra.getString("USERID");
			username=extra.getString("USERNAME");
			tag=extra.getString("TAG");
		}catch(Exception e){
		}
		
		imgLayout=(RelativeLayout)findViewById(R.id.personalinformation_img_relative);
		imgLayout.setOnClickListener(this);
		mImageView=(ImageView)findViewById(R.id.personalinformation_img);
		// Every row and the avatar use one fifth of the screen width. For example, a
		// 1080-pixel-wide screen gives a 216-pixel square avatar and rows at least 216 pixels
		// high.
		mImageView.getLayoutParams().height=width*1/5;
		mImageView.getLayoutParams().width=width*1/5;
		nameLayout=(RelativeLayout)findViewById(R.id.row_name);
		nameLayout.setMinimumHeight(width*1/5);
		sexLayout=(RelativeLayout)findViewById(R.id.row_sex);
		sexLayout.setMinimumHeight(width*1/5);
		placeLayout=(RelativeLayout)findViewById(R.id.row_place);
		placeLayout.setMinimumHeight(width*1/5);
		birthdayLayout=(RelativeLayout)findViewById(R.id.row_birthday);
		birthdayLayout.setOnClickListener(this);
		birthdayLayout.setMinimumHeight(width*1/5);
		emailLayout=(RelativeLayout)findViewById(R.id.row_email);
		emailLayout.setMinimumHeight(width*1/5);
		albumLayout=(RelativeLayout)findViewById(R.id.row_album);
		albumLayout.setOnClickListener(this);
		albumLayout.setMinimumHeight(width*1/5);
		back_btn=(Button)findViewById(R.id.currency_title_back);
		back_btn.setOnClickListener(this);
		add_btn=(Button)findViewById(R.id.personalinformation_add_btn);
		add_btn.setOnClickListener(this);
		sendmessage_btn=(Button)findViewById(R.id.sendmessage_btn);
		sendmessage_btn.setOnClickListener(this);
		
		
		
		title_txt=(TextView)findViewById(R.id.currency_title_name);
		title_txt.setText(username);
		
		name_txt=(TextView)findViewById(R.id.personalinformation_name);
		sex_txt=(TextView)findViewById(R.id.personalinformation_sex);
		address_txt=(TextView)findViewById(R.id.personalinformation_place);
		birthday_txt=(TextView)findViewById(R.id.personalinformation_birthday);
		email_txt=(TextView)findViewById(R.id.personalinformation_email);
		concern_txt=(TextView)findViewById(R.id.personalinformation_concern_txt);
		
		// Must run after every view lookup, because the reply handler writes into these TextViews
		// and into add_btn.
		initdata();
		 
	}
	
	
	
	/**
	 * Without a network the request is never sent, so add_btn never gets a tag and clicks on it do
	 * nothing.
	 */
	private void initdata(){
		boolean netstate=Utils.checkNet(getBaseContext());
		if (netstate) {
			asyncTaskUtils.getUserinfo(userid);
		}else {
			MyToast.netToast(getBaseContext());
		}
	}
	
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 222:
			MyToast.toasts(getBaseContext(), R.string.friendinformation_fail);
			break;
		case 223:
			try {
				String redata=(String)msg.obj;
				// A null reply, an empty reply or the literal text "false" is treated as a failed
				// request before any JSON parsing. A parse error later falls into the catch and
				// shows the same toast.
				if (redata==null||redata.length()<=0||redata.equals("false")) {
					MyToast.toasts(getBaseContext(), R.string.friendinformation_fail);
				}else {
					
					JSONObject json=Tool.getJsonObject(redata);
					String status=Tool.getString(json, "status");
					// Status "0" fills the page, while "9" and "10" only show a toast. Any other
					// status leaves the page unchanged and shows nothing.
					if (status.equals("0")) {
						
						String nickname=Tool.getString(json, "nickname");
						Tool.getString(json, "userkind");
						String email=Tool.getString(json, "email");
						String sex=Tool.getString(json, "sex");
						String birthday=Tool.getString(json, "birthday");
						logo=Tool.getString(json, "logo");
						String concern=Tool.getString(json, "attention");
						
						imageLoader.displayImage(logo, mImageView, Configs.options);
						name_txt.setText(nickname);
						sex_txt.setText(sex);
						// The address row always shows a fixed literal rather than a field from
						// the reply.
						address_txt.setText("地球");
						birthday_txt.setText(birthday);
						email_txt.setText(email);
						
						// The attention field sets the button's next action. For example, "1"
						// stores UNCONCERN and shows the off-watch text, so the next click
						// unfollows. Any other value stores CONCERN.
						if (concern.equals("1")) {
							add_btn.setTag(UNCONCERN);
							concern_txt.setText(R.string.off_watch);
						}else {
							add_btn.setTag(CONCERN);
							concern_txt.setText(R.string.my_watch);
						}
						
					}else if (status.equals("9")) {
						MyToast.toasts(getBaseContext(), R.string.friend_isnull);
					}else if (status.equals("10")) {
						MyToast.toasts(getBaseContext(), R.string.parms_exception);
					}
				}
			} catch (Exception e) {
				MyToast.toasts(getBaseContext(), R.string.friendinformation_fail);
			}
			break;
		case 442:
			add_btn.setEnabled(true);
			try {
				String concerns=(String)msg.obj;
				if (concerns==null||concerns.length()<=0||concerns.equals("false")) {
					MyToast.toasts(getBaseContext(), R.string.concern_fail);
				}else {
					
					JSONObject json=Tool.getJsonObject(concerns);
					String status=Tool.getString(json, "status");
					// On success the tag flips to UNCONCERN, so the next click on the same button
					// unfollows.
					if (status.equals("0")) {
						
						add_btn.setTag(UNCONCERN);
						concern_txt.setText(R.string.off_watch);
						HandlerCommunication.sendEmpty(MyConcernActivity.handler, 50, handler);
						MyToast.toasts(getBaseContext(), R.string.concern_success);
						
					}else if (status.equals("1")) {
						MyToast.toasts(getBaseContext(), R.string.login_first);
						Intent intent_login=new Intent(PersonalInformationActivity.this,LoginActivity.class);
						intent_login.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						startActivity(intent_login);
						overridePendingTransition( R.anim.in_from_right, R.anim.out_to_left);
						
					}else if (status.equals("10")) {
						MyToast.toasts(getBaseContext(), R.string.parms_exception);
					}else if (status.equals("400")) {
						MyToast.toasts(getBaseContext(), R.string.hasconcern);
					}else if (status.equals("500")) {
						MyToast.unknowExceptionToast(getBaseContext());
					}
				}
			} catch (Exception e) {
				MyToast.toasts(getBaseContext(), R.string.concern_fail);
			}
			break;
		case 443:
			add_btn.setEnabled(true);
			MyToast.toasts(getBaseContext(), R.string.concern_fail);
			break;
		case 444:
			add_btn.setEnabled(true);
			try {
				String offconcerns=(String)msg.obj;
				if (offconcerns==null||offconcerns.length()<=0||offconcerns.equals("false")) {
					MyToast.toasts(getBaseContext(), R.string.offconcern_fail);
				}else {
					
					JSONObject json=Tool.getJsonObject(offconcerns);
					String status=Tool.getString(json, "status");
					// On success the tag flips back to CONCERN. The followed user's local UserDB
					// row is then deleted by userid, and both MyConcernActivity and GoodsFragment
					// are sent code 50.
					if (status.equals("0")) {
						
						add_btn.setTag(CONCERN);
						concern_txt.setText(R.string.my_watch);
						HandlerCommunication.sendEmpty(MyConcernActivity.handler, 50, handler);
						MyToast.toasts(getBaseContext(), R.string.offconcern_success);
						
						UserDB userDB=new UserDB(getBaseContext());
						userDB.delete(userid);
						userDB.close();
						new Bgchat();
						HandlerCommunication.sendEmpty(GoodsFragment.handler, 50, handler);
					}else if (status.equals("1")) {
						MyToast.toasts(getBaseContext(), R.string.login_first);
						Intent intent_login=new Intent(PersonalInformationActivity.this,LoginActivity.class);
						intent_login.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						startActivity(intent_login);
						overridePendingTransition( R.anim.in_from_right, R.anim.out_to_left);
						
					}else if (status.equals("10")) {
						MyToast.toasts(getBaseContext(), R.string.parms_exception);
					}else if (status.equals("500")) {
						MyToast.unknowExceptionToast(getBaseContext());
					}
				}
			} catch (Exception e) {
				MyToast.toasts(getBaseContext(), R.string.offconcern_fail);
			}
			break;
		case 445:
			add_btn.setEnabled(true);
			MyToast.toasts(getBaseContext(), R.string.offconcern_fail);
			break;
		}
		return false;
	}

	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.currency_title_back:
			finish();
			overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case R.id.personalinformation_add_btn:
			
			// The tag is only set once a profile reply has been handled. Before that, the click is
			// ignored.
			if (view.getTag()==null) {
				break;
			}
			int tag=(Integer)view.getTag();
			boolean netstate=Utils.checkNet(getBaseContext());
			if (netstate) {
				switch (tag) {
				case CONCERN:
					// The button stays disabled until the matching reply message re-enables it, so
					// repeated taps cannot send duplicate requests.
					add_btn.setEnabled(false);
					asyncTaskUtils.concern(userid);
					break;
				case UNCONCERN:
					add_btn.setEnabled(false);
					asyncTaskUtils.offConcern(userid);
					break;
				}
			}else {
				MyToast.netToast(getBaseContext());
			}
			
			break;
		case R.id.row_album:
			// When this screen was opened with TAG "ALBUM", the album row closes it instead of
			// starting another AlbumActivity on top.
			if ("ALBUM".equals(this.tag)) {
				finish();
				overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_right);
			}else {
				Intent intent_album=new Intent(PersonalInformationActivity.this,AlbumActivity.class);
				intent_album.putExtra("USERID", userid);
				intent_album.putExtra("USERNAME", username);
				intent_album.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent_album);
				overridePendingTransition( R.anim.in_from_right, R.anim.out_to_left);
			}
			
			break;
		case R.id.sendmessage_btn:
			// Opening a chat first clears this user's unread count in memory, in UserDB and in
			// Bgchat.newMsgNum. GoodsFragment (405) and MainActivity (409) are then told to refresh.
			MyConcern u = new MyConcern();
			try {
				u.uid=userid;
				// The lookup replaces u with the entry stored in mapUser, or with null when this
				// user is not in the map, in which case no counters are reset. Any exception here
				// is swallowed, so the login checks and the chat launch below still run.
				u=Configs.sharedConfigs().mapUser.get(u.uid);
				if(u != null){
					u.unreadmsgnum = String.valueOf(0);
					//聊天记录未读数量为0
					userDB = new UserDB(getBaseContext());
					userDB.updateUnReadNum("0",u.uid);
					userDB.close();
					
					Bgchat.newMsgNum=0;
					Configs.sharedConfigs().mapUser.put(u.uid, u);
					HandlerCommunication.sendEmpty(GoodsFragment.handler,405,handler);
					HandlerCommunication.sendEmpty(MainActivity.mainHandler, 409, handler);
				}	
			} catch (Exception e) {
			}
		
			// The checks run in a fixed order, and the first one that fails picks the screen
			// shown. A missing uid or a missing login state or token goes to LoginActivity, an
			// empty nickname goes to PersonalNameActivity with TAG "HOME", and only when all of
			// them pass does the chat open. Each inner break leaves the whole switch.
			if (Configs.sharedConfigs().sharePreferenceUtil.getUid()!=null&&Configs.sharedConfigs().sharePreferenceUtil.getUid().length()>0) {
				
					if (!Configs.sharedConfigs().sharePreferenceUtil.getLoginState()||Configs.sharedConfigs().sharePreferenceUtil.getLoginToken() == null || Configs.sharedConfigs().sharePreferenceUtil.getLoginToken().length() == 0) {
						Intent intent = new Intent(PersonalInformationActivity.this,LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						startActivity(intent);
						overridePendingTransition( R.anim.in_from_right, R.anim.out_to_left);
						break;
				}
				
				if (Configs.sharedConfigs().sharePreferenceUtil.getNickName() == null || Configs.sharedConfigs().sharePreferenceUtil.getNickName().length() ==0) {
					Intent intent = new Intent(PersonalInformationActivity.this,PersonalNameActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent.putExtra("TAG", "HOME");
					startActivity(intent);
					overridePendingTransition( R.anim.in_from_right, R.anim.out_to_left);
					break;
				}
								
				
					
					
					Intent intent_chat=new Intent(PersonalInformationActivity.this,ChatActivity.class);
					intent_chat.putExtra("UID", userid);
					intent_chat.putExtra("NAME", username);
					intent_chat.putExtra("IMG", logo);
					// FLAG_ACTIVITY_NO_HISTORY keeps ChatActivity off the back stack once the user
					// leaves it.
					intent_chat.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					intent_chat.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					startActivity(intent_chat);
					overridePendingTransition( R.anim.in_from_right, R.anim.out_to_left);
				
			}else {
				Intent intent = new Intent(PersonalInformationActivity.this,LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
				overridePendingTransition( R.anim.in_from_right, R.anim.out_to_left);
			}
			
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			finish();
			overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_right);
			return true;

		}
		// Back is consumed here. Other keys get the default handling.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		// Clears the background flag and reconnects the chat socket each time this screen comes to
		// the front. This is the counterpart of onUserLeaveHint.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
		Bgchat.ws.reconnect();
		super.onResume();
	}
	
	@Override
	protected void onUserLeaveHint() {
		// Android calls this when the user leaves by their own action, such as pressing Home, but
		// not when the activity finishes. Leaving therefore marks the app as in the background and
		// disconnects the socket.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
		Bgchat.ws.disconnect();
		super.onUserLeaveHint();
	}
	
	@Override
	protected void onDestroy() {
		// Drops any replies still queued for this instance, so none of them touch views after
		// destruction.
		ownHandler.removeCallbacksAndMessages(null);
		// The swap only happens if no newer instance has already replaced the handler. Later posts
		// to the static field then reach an empty Handler rather than this destroyed activity.
		if (handler==ownHandler) {
			handler=new Handler();
		}
		super.onDestroy();
	}
}
