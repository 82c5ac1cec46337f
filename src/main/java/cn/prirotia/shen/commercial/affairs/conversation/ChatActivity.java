/*
 * One-to-one chat screen with a single peer whose uid, name and avatar come from the launching
 * intent. Stored history for that peer is loaded from MessageDB and shown through an inner
 * adapter, which picks a left or right bubble layout by comparing each sender with the logged-in
 * uid. Typed text is added to the list, sent over the Bgchat websocket and posted to
 * bgchat.uiHandler (what 600). Pictures from the gallery or camera come back through
 * onActivityResult, are scaled and uploaded by an AsyncTask, and their link is sent only after a
 * non-empty server answer. Incoming messages and refresh requests reach handleMessage through the
 * static handler, and every exit path calls back_message to clear unread counts.
 */
package cn.prirotia.shen.commercial.affairs.conversation;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.DB.MessageDB;
import cn.prirotia.shen.commercial.affairs.DB.UserDB;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.WelcomeActivity;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.ChatMsgEntity;
import cn.prirotia.shen.commercial.affairs.mode.MyConcern;
import cn.prirotia.shen.commercial.affairs.personalcenter.PersonalNameActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.MainActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.UserCententActivity;
import cn.prirotia.shen.commercial.affairs.ui.fragmeny.GoodsFragment;
import cn.prirotia.shen.commercial.affairs.util.Constants;
import cn.prirotia.shen.commercial.affairs.util.FaceConversionUtil;
import cn.prirotia.shen.commercial.affairs.util.HandlerCommunication;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.ImageUtil;
import cn.prirotia.shen.commercial.affairs.util.httptool;
import cn.prirotia.shen.commercial.affairs.widget.CircleImageView;
import cn.prirotia.shen.commercial.affairs.util.pop.ActionItem;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.DateUtils;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChatActivity extends Activity implements View.OnClickListener,View.OnTouchListener,Handler.Callback{
	/**
	 * Static so code outside this instance can post to the screen; onCreate overwrites it each
	 * time a chat screen is created, so it always targets the latest one.
	 */
	public static Handler handler;
	private ChatMsgViewAdapter mAdapter;
	private EditText mEditTextContent;
	private TextView title;
	private Button back_btn;
	private TextView send_btn; 
	private Button chatPic;
	private String img;
	private ListView mListView;
	private Intent lastIntent;
	QuickAction mQuickAction;
	public static final int KEYBOARD_BTN = 1;
	public static final int FACE_BTN = 0;
	/**
	 * Backing list shared by every adapter created in this class, oldest entry first after
	 * initData; rows are appended on the main thread only, by the click, handler and asHandler
	 * paths.
	 */
	private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
	public static final String KEY_PHOTO_PATH = "photo_path";
	/**
	 * Request codes for startActivityForResult; doPhoto uses them to tell a gallery result (20,
	 * path taken from data.getData()) from a camera result (10, path taken from the photoUri
	 * prepared in takePhoto).
	 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 10;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 20;
	protected ImageLoader imageLoader =ImageLoader.getInstance();
	private String name;
	/**
	 * Its uiHandler receives each sent entity as what 600, for text and picture messages alike.
	 */
	public Bgchat bgchat=new Bgchat();
	/**
	 * One holder shared by all rows: getView refills it for every row it binds, so its views
	 * belong to whichever row was bound last, which is also the icon the 402 branch of
	 * handleMessage draws into.
	 */
	public ViewHolder	viewHolder =new ViewHolder();
	/**
	 * Peer avatar link taken from the latest incoming message of this peer; getView prefers it
	 * over the intent's img.
	 */
	public String fromimgurl ;
	public String myPicUrl;
	public Bitmap bitmap;
	private MessageDB messageDB;
	private LinearLayout linearLayout1;
	private Button right_btn;
	private Button chat_image;
	private static final int ID_PICK = 1;
	private static final int ID_TAKE = 2;
	private String contString;
	private UserDB userDB ;
	private String uid;
	private String myUid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);
		// Translucent status and navigation bars are requested only on API levels above 18.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		BaseApplication.getInstance().addActivity(this);
		// The handler is created before the views and data are set up, so messages posted to
		// ChatActivity.handler from then on reach this instance's handleMessage.
		handler = new Handler(this);
		initView();
		initData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	public void initView() {
		lastIntent = this.getIntent();
		Bundle extras = getIntent().getExtras();
		// Missing extras leave name, uid and img null and the exception is dropped; the uid check
		// below needs the intent to carry "UID".
		try {
			name = extras.getString("NAME");
			uid = extras.getString("UID");
			img = extras.getString("IMG");
		} catch (Exception e) {
		}
		linearLayout1=(LinearLayout)findViewById(R.id.linearLayout1);
		View chat_layout_content = findViewById(R.id.chat_layout_content);
		// For this one fixed peer uid the input area is hidden, so that conversation can only be
		// read.
		if (uid.equalsIgnoreCase("6071FE75-9052-478F-97D7-705BA4219658")) {
			chat_layout_content.setVisibility(View.GONE);
		}
		linearLayout1.setOnTouchListener(this);
		// Bound here to the still empty list; initData replaces this adapter once the stored
		// history is loaded.
		mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setAdapter(mAdapter);
		chatPic=(Button)findViewById(R.id.chat_pic);
		chatPic.setOnClickListener(this);
		send_btn = (TextView) this.findViewById(R.id.chat_send);
		send_btn.setOnClickListener(this);
		back_btn = (Button) this.findViewById(R.id.currency_title_back);
		back_btn.setOnClickListener(this);
		right_btn = (Button) this.findViewById(R.id.currency_title_more);
		chat_image = (Button) this.findViewById(R.id.chat_image);
		right_btn.setOnClickListener(this);
		chat_image.setOnClickListener(this);
		title = (TextView) this.findViewById(R.id.currency_title_name);
		title.setText(this.name);
		mEditTextContent = (EditText) findViewById(R.id.chat_editmessage);
		mEditTextContent.setOnClickListener(this);
		// Two quick-action entries with ids 1 and 2; the item listener below sends ID_PICK to
		// pickPhoto and any other id to takePhoto.
		ActionItem picphone =new ActionItem(ID_PICK, "相册", getResources().getDrawable(R.drawable.chat_tool_photo));
		ActionItem takephone =new ActionItem(ID_TAKE, "相机", getResources().getDrawable(R.drawable.chat_tool_camera));
		mQuickAction=new QuickAction(getBaseContext());
		mQuickAction.addActionItem(picphone);
		mQuickAction.addActionItem(takephone);
		mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction quickAction, int pos,int actionId) {
				if (actionId == ID_PICK) {
					pickPhoto();
				} else {
					takePhoto();
				}
			}
		});
		mQuickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}
	public void onClick(View v){
		switch (v.getId()) {
		// Tapping the input box refreshes the list and scrolls to the last row, so the newest
		// message stays in view.
		case R.id.chat_editmessage:
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(mAdapter.getCount() - 1);
			break;
		case R.id.chat_image:
			mQuickAction.show(v);
			mQuickAction.setAnimStyle(QuickAction.ANIM_AUTO);
			break;
		// Errors in back_message are ignored so the screen always closes.
		case R.id.currency_title_back:
			try {
				back_message(uid);
			} catch (Exception e) {
			}
			this.finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		// Opens the peer's profile with its name and uid, then finishes this chat; NO_HISTORY
		// keeps the profile activity off the back stack.
		case R.id.currency_title_more:
			try {
				back_message(uid);
			} catch (Exception e) {
			}
			Intent intent_per = new Intent(ChatActivity.this,PersonalInformationActivity.class);
			intent_per.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent_per.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent_per.putExtra("TAG", "CHAT");
			intent_per.putExtra("NAME", name);
			intent_per.putExtra("UID", uid);
			startActivity(intent_per);
			this.finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.chat_send:
				// contString keeps the typed text even after addMsgToListView clears the box, so
				// the socket send below still carries it.
				contString = mEditTextContent.getText().toString();
				// A nickname is required before anything is sent, and a live connection after
				// that; with no connection only a toast appears and the text stays in the box.
				if (Configs.sharedConfigs().sharePreferenceUtil.getNickName() != null&& Configs.sharedConfigs().sharePreferenceUtil.getNickName().length() > 0) {

					if(Configs.sharedConfigs().isconnected){
						if (contString.length() != 0 && contString != null) {
							this.addMsgToListView();
							// Type 1 JSON from the own uid to the peer uid; the local row is added
							// first, so it shows even if the socket send fails.
							Bgchat.ws.sendTextMessage(Configs.getStringToJson(1, Configs.sharedConfigs().sharePreferenceUtil.getUid(), uid, contString).toString());
						}
					}else{
						Toast.makeText(this, R.string.net_unconnect, Toast.LENGTH_SHORT).show();
					}
				} else {
					// Without a nickname the user is sent to the name screen and the typed text is
					// kept.
					Intent intent = new Intent(this, PersonalNameActivity.class);
					intent.putExtra("TAG", "HOME");
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					startActivity(intent);
					this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			break;
		default:
			break;
		}

	}

	/**
	 * Resets the peer's unread state: the cached MyConcern gets "0" only if it already had a
	 * count, UserDB is updated, global counters are zeroed and both maps are rewritten. A null id
	 * or a peer missing from mapUser skips that part, but notifications are still cancelled and
	 * the three handlers are still signalled (409, 405, 409). Every failure is swallowed.
	 */
	public void back_message(String id) {
		try {
			if (id != null) {
				MyConcern user;
				user = Configs.sharedConfigs().mapUser.get(id);
				if (user != null) {
					if (user.unreadmsgnum != null) {
						user.unreadmsgnum = String.valueOf(0);
					}
					user.name = name;
					userDB = new UserDB(getBaseContext());
					userDB.updateUnReadNum("0", id);
					Bgchat.newMsgNum = 0;
					Configs.sharedConfigs().sum = 0;
					Configs.sharedConfigs().mapUser.put(user.uid, user);
					Configs.sharedConfigs().mapMsgNum.put(user.uid,	user.unreadmsgnum);
					userDB.close();
				}
			}
			NotificationManager mgr = (NotificationManager)getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
			mgr.cancelAll();
			HandlerCommunication.sendEmpty(WelcomeActivity.handler,409,handler);
			HandlerCommunication.sendEmpty(GoodsFragment.handler, 405, handler);
			HandlerCommunication.sendEmpty(MainActivity.mainHandler,409, handler);
		} catch (Exception e) {
		}
	}
	/**
	 * Loads stored rows for uid and keeps only those with isgroup "0", then reverses them, so a
	 * query result [c, b, a] is shown as a, b, c with the bottom row selected.
	 */
	public void initData() {
		try {
			messageDB = new MessageDB(getBaseContext());
			List<ChatMsgEntity> list = messageDB.findEntity(uid);
			if (list.size() > 0) {
				for (ChatMsgEntity entity : list) {
					if (entity.isgroup.equals("0")) {
						mDataArrays.add(entity);
					}
				}
				Collections.reverse(mDataArrays);
			}
		} catch (Exception ex) {

		} finally {
			// The database is closed even when loading fails, and the list is bound below in
			// either case, empty if nothing loaded.
			messageDB.close();
		}
		mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
		mAdapter.notifyDataSetChanged();
		mListView.setAdapter(mAdapter);
		mListView.setSelection(mAdapter.getCount() - 1);
	}
	/**
	 * Reads the box again and does nothing when it is empty; otherwise it builds an outgoing
	 * entity from the own uid to the peer, appends it, posts it to bgchat and clears the box.
	 */
	private void addMsgToListView() {
		myUid = Configs.sharedConfigs().sharePreferenceUtil.getUid();
		contString = mEditTextContent.getText().toString();
		if (contString.length() > 0) {
			ChatMsgEntity entity = new ChatMsgEntity();
            entity.chattime=DateUtils.getDateEN();
            entity.touid = uid;
            entity.fromuid = myUid;
            entity.msg =contString;
            entity.isgroup = "0";
            // fromimgurl is never left null: it falls back to an empty string when the intent had
            // no image.
            if(img != null){
            	entity.fromimgurl  = img;
            }else{
            	entity.fromimgurl = "";
            }
			mDataArrays.add(entity);
			sendChatMsg(entity);
			// A fresh adapter over the same list is bound each time, then the list scrolls to its
			// last row.
			mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
			mAdapter.notifyDataSetChanged();
			mEditTextContent.setText("");
			mListView.setAdapter(mAdapter);
			mListView.setSelection(mListView.getCount() - 1);
		}
	}
	/**
	 * Only BACK is consumed: it clears the unread state and closes the screen with a slide
	 * animation. Other keys reach the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			back_message(uid);
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	public void sendChatMsg(ChatMsgEntity entity) {
		// Hands the entity to bgchat.uiHandler as what 600 and passes this screen's handler along
		// with it.
		HandlerCommunication.sendObjectMessage(this.bgchat.uiHandler,600, entity,handler);
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only a view with id listview reacts: focus moves to the list and the keyboard is hidden
		// for both the focused window and the input box. Returning false lets the touch continue
		// to the view's own handling.
		switch (view.getId()) {
		case R.id.listview:
			mListView.setFocusable(true);
			mListView.setFocusableInTouchMode(true);
			mListView.requestFocus();
			((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this
					.getCurrentFocus().getWindowToken(),
			InputMethodManager.HIDE_NOT_ALWAYS);
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
			break;
		}
		return false;
	}
	@Override
	protected void onResume() {
		// Marks the app as in the foreground and reconnects the socket; onUserLeaveHint does the
		// reverse.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
		Bgchat.ws.reconnect();
		super.onResume();
	}
	@Override
	protected void onUserLeaveHint() {
		// Runs when the user leaves for another app, which flags the background state and drops
		// the socket connection.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
		Bgchat.ws.disconnect();
		super.onUserLeaveHint();
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The menu is attached to message text views in getView; its header reads "file
		// operations".
		menu.setHeaderTitle("文件操作");
		getMenuInflater().inflate(R.menu.menu, menu);
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Opens the retransmission screen without passing the selected message.
		case R.id.menu_retransmission:
			Intent intent = new Intent(this, RetransmissionActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		}
		return super.onContextItemSelected(item);
	}
	@Override
	public void onContextMenuClosed(Menu menu) {
		super.onContextMenuClosed(menu);
	}
	// 拍照
	private void takePhoto() {
		// The camera is used only when external storage is mounted. An empty MediaStore row is
		// inserted first, so the camera writes into photoUri and doPhoto can query that URI
		// afterwards.
		String SDState = Environment.getExternalStorageState();
		if (SDState.equals(Environment.MEDIA_MOUNTED)) {
			// 意图是打开本地相机
			Intent intent_photo = new Intent("android.media.action.IMAGE_CAPTURE");
			intent_photo.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			ContentValues values = new ContentValues();
			photoUri = ChatActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
			// 将拍照结果保存至photoUri
			intent_photo.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent_photo, SELECT_PIC_BY_TACK_PHOTO);
		} else {
			Toast.makeText(ChatActivity.this, "没找到SD卡", Toast.LENGTH_LONG).show();
		}
	}
	private void pickPhoto() {
		// The gallery returns the chosen image's URI in the result intent's data.
		Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
	}
	/**
	 * 处理照片并给出结果
	 */
	private Uri photoUri;
	private String picPath;
	/**
	 * Turns the result URI into a file path through the MediaStore DATA column and stores it in
	 * lastIntent under KEY_PHOTO_PATH. For a camera result, data is not read and the photoUri set
	 * by takePhoto is used.
	 */
	private void doPhoto(int requestCode, Intent data) {
		if (requestCode == SELECT_PIC_BY_PICK_PHOTO) // 从相册取图片
		{
			if (data == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;
			}
			photoUri = data.getData();
			if (photoUri == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;
			}
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(photoUri, projection, null, null, null);
		if (cursor != null) {
			int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
			// Only the first row of the query is read.
			cursor.moveToFirst();
			picPath = cursor.getString(columnIndex);
			try {
				if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					cursor.close();
				}
			} catch (Exception e) {
			}
		}
		// onActivityResult clears picPath before this call, so null here means the query gave no
		// path for this result.
		if (picPath != null) {
			lastIntent.putExtra(KEY_PHOTO_PATH, picPath);
			setResult(RESULT_OK, lastIntent);

		}
		else
			Toast.makeText(this, "选择图片文件不正确!", Toast.LENGTH_LONG).show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled. The old path and extra are cleared first so an
		// earlier picture is never uploaded again; without a new path the method returns.
		if (resultCode == Activity.RESULT_OK)
		{
			picPath = null;
			lastIntent.removeExtra(KEY_PHOTO_PATH);
			doPhoto(requestCode, data);
			String path = lastIntent.getStringExtra(KEY_PHOTO_PATH);
			if (path == null) {
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
			bitmap = ImageUtil.convertToBitmap(path);
			uploadIcondefault upIcondefault =new	uploadIcondefault();
			// The decoded bitmap is scaled with 220 as the size argument to picZoom before upload.
			double size = 220.0;
			upIcondefault.execute(new Bitmap[]{ImageUtil.picZoom(bitmap,size)});
			
		}
	super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 获取图片并加载
	 */
	public class ThumPic extends AsyncTask<String, Integer, Bitmap> {
		/**
		 * 这个方法中的所有代码都会在子线程中运行，我们应该在这里去处理所有的耗时任务。
		 * 任务一旦完成就可以通过return语句来将任务的执行结果进行返回，
		 * 如果AsyncTask的第三个泛型参数指定的是Void，就可以不返回任务执行结果。
		 * 注意，在这个方法中是不可以进行UI操作的，
		 * 如果需要更新UI元素，比如说反馈当前任务的执行进度，可以调用publishProgress(Progress...)方法来完成。
		 */
		@Override
		protected Bitmap doInBackground(String... params) {
			// params[0] is the image link passed to the lazy loader.
			return BaseApplication.lazyImageLoader.get(params[0]);
		}
		@Override
		protected void onPostExecute(Bitmap mbitmap) {
			bitmap = mbitmap;
			super.onPostExecute(mbitmap);
		}

	}

	public static class ViewHolder {
		public TextView tvSendTime;
		public TextView tvUserName;
		public TextView tvContent;
		public ProgressBar pBar;
		public CircleImageView icon;
		public CircleImageView right_icon;
		public ImageView tvContent_img;
		public ImageView tvContent_img_left;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 300:
			if ((String) msg.obj != null) {
				try {
					// The message fields sit under "payload"; a malformed string ends the case
					// through the caught exception.
					JSONObject payloadobj = Tool.getObject(Tool.getJsonObject((String) msg.obj), "payload");
					ChatMsgEntity chat = new ChatMsgEntity();
					chat.fromuid = Tool.getString(payloadobj, "from");
					chat.msg = Tool.getString(payloadobj, "msg");
					chat.isgroup = "0";
					chat.chattime = Tool.getString(payloadobj, "msgtime");
					// Messages from other senders are dropped, and the peer avatar link is updated
					// before the row is added so getView draws the new one.
					if (chat.fromuid.equals(uid)) {
						fromimgurl = Tool.getString(payloadobj, "fromimgurl");
					}
					if (chat.fromuid.equals(uid)) {
						mDataArrays.add(chat);
						mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
						mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						mListView.setSelection(mAdapter.getCount() - 1);
					}
				} catch (Exception e) {
				}
			}
			break;
			case 402:
				try {
					// The current time in milliseconds is appended to each avatar request, so the
					// URL differs on every 402 message.
					String time_current = String.valueOf(System.currentTimeMillis());
					JSONObject jobj = Tool.getJsonObject((String) msg.obj);
					JSONArray arr = Tool.getJsonArray(jobj, "uidlist");

					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj = Tool.getJSONObjectFromArray(arr, i);
						// Each array element is turned into text and used as the userid parameter.
						String id = obj.toString();
						imageLoader
								.displayImage(
										"http://www.headphoto.example/ClientUser/GetHeadPhoto?userid="
												+ id + "&appid=&time="
												+ time_current + Configs.sharedConfigs().appid, viewHolder.icon,
										HanhuoUtils.getImgOpinion());
					}
					mAdapter.notifyDataSetChanged();
				} catch (NullPointerException e) {
				}
				break;
			case 404:
				mAdapter.notifyDataSetChanged();
				break;
			case 50:
				title.invalidate();
				mAdapter.notifyDataSetChanged();
				break;
		}
	return false;
	}
	/**
	 * Rows are built over the list given at construction, which is always mDataArrays in this
	 * class.
	 */
	class ChatMsgViewAdapter extends BaseAdapter {
		private List<ChatMsgEntity> coll;
		private LayoutInflater mInflater;
		public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> coll) {
			this.coll = coll;
			mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return coll.size();
		}
		@Override
		public Object getItem(int position) {
			return coll.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChatMsgEntity entity = coll.get(position);
			String fromid=entity.fromuid;
			if (!fromid.equals(Configs.sharedConfigs().sharePreferenceUtil.getUid())){
					convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left,null);
					viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
					viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
					viewHolder.icon = (CircleImageView) convertView.findViewById(R.id.iv_userhead);
					viewHolder.pBar = (ProgressBar) convertView.findViewById(R.id.chat_left_progress_bar);
					viewHolder.tvContent_img_left = (ImageView) convertView.findViewById(R.id.chat_content_img_left);
					viewHolder.icon.setOnClickListener(new listener());
					SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(ChatActivity.this.getBaseContext(), entity.msg);
					// A picture message is one matching the "img:" prefix plus the image host
					// path; any other text goes through FaceConversionUtil to turn emoticon codes
					// into images.
					Pattern pattern=Pattern.compile("^img:http://push.imagehost.example/getimg.*");
					final Matcher matcher=pattern.matcher(entity.msg);
					boolean isPic=matcher.matches();
					// Builds an image span from the lazily loaded bitmap for the link after
					// "img:"; any failure, such as a short or non-picture message, is ignored.
					try {
						Bitmap bitmap1 =BaseApplication.lazyImageLoader.get(entity.msg.substring(4, entity.msg.length()));
						Bitmap mBitmap = ImageUtil.sendimageZoom(bitmap1);
						ImageSpan imageSpan=new ImageSpan(mBitmap);
						SpannableString spannableString1 = new SpannableString(entity.msg);
						spannableString1.setSpan(imageSpan, 0, spannableString1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					} catch (Exception e) {
					}
					if(isPic){
						// Drops "img:" and the last character, then appends "0": a message ending
						// "&thumb=1" becomes a link ending "&thumb=0".
						myPicUrl=entity.msg.substring(4, entity.msg.length()-1) + "0";
						viewHolder.tvContent.setVisibility(View.GONE);
						viewHolder.tvContent_img_left.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(myPicUrl, viewHolder.tvContent_img_left,HanhuoUtils.getImgOpinion());
						viewHolder.tvContent_img_left.setOnClickListener(new listener(myPicUrl));
					}else{
						viewHolder.tvContent.setText(spannableString);
					}
					viewHolder.tvSendTime.setText(entity.chattime);
					// Registering the text view attaches the context menu with the retransmit
					// item.
					registerForContextMenu(viewHolder.tvContent);
					viewHolder.icon.setVisibility(View.VISIBLE);
					// Sender "1" gets a bundled drawable as avatar; others use fromimgurl, then
					// the intent's img, then an empty link.
					if (entity.fromuid.equals("1")) {
						imageLoader.displayImage("drawable://2130838018", viewHolder.icon);
					} else {
						if (fromimgurl != null && fromimgurl.length() > 0) {
							imageLoader.displayImage(fromimgurl, viewHolder.icon,
									HanhuoUtils.getImgOpinion());
						} else {
							if (img != null) {
								imageLoader.displayImage(img, viewHolder.icon,
										HanhuoUtils.getImgOpinion());
							} else {
								imageLoader.displayImage("", viewHolder.icon,
										HanhuoUtils.getImgOpinion());
							}
						}
					}
					convertView.setTag(viewHolder);
				}
			else if (fromid.equals(Configs.sharedConfigs().sharePreferenceUtil.getUid())){
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
				viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.chat_sendtime);
				viewHolder.tvContent = (TextView) convertView.findViewById(R.id.chat_content);
				viewHolder.tvContent_img = (ImageView) convertView.findViewById(R.id.chat_content_img);
				viewHolder.right_icon = (CircleImageView) convertView.findViewById(R.id.iv_right_userhead);
				viewHolder.right_icon.setVisibility(View.VISIBLE);
				viewHolder.pBar = (ProgressBar) convertView.findViewById(R.id.chat_progress_bar);
				viewHolder.tvContent.setClickable(true);
				imageLoader.displayImage(Configs.sharedConfigs().sharePreferenceUtil.getHeadLogo(), viewHolder.right_icon,HanhuoUtils.getImgOpinion());
				SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(ChatActivity.this.getBaseContext(), entity.msg);
				Pattern pattern=Pattern.compile("^img:http://push.imagehost.example/getimg.*");
				final Matcher matcher=pattern.matcher(entity.msg);
				boolean isPic=matcher.matches();
				try {
				Bitmap bitmap1 =BaseApplication.lazyImageLoader.get(entity.msg.substring(4, entity.msg.length()));
				Bitmap mBitmap = ImageUtil.sendimageZoom(bitmap1);
				ImageSpan imageSpan=new ImageSpan(mBitmap);
				SpannableString spannableString1 = new SpannableString(entity.msg);
				spannableString1.setSpan(imageSpan, 0, spannableString1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				} catch (Exception e) {
				}
				if(isPic){
					myPicUrl = entity.msg.substring(4, entity.msg.length()-1) + "0";
					viewHolder.tvContent.setVisibility(View.GONE);
					viewHolder.tvContent_img.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							myPicUrl, viewHolder.tvContent_img,HanhuoUtils.getImgOpinion());
					viewHolder.tvContent_img.setOnClickListener(new listener(myPicUrl));
				}else{
					viewHolder.tvContent.setText(spannableString);
				}
				viewHolder.tvSendTime.setText(entity.chattime);
				registerForContextMenu(viewHolder.tvContent);
				convertView.setTag(viewHolder);
			}
			return convertView;
		}

		/**
		 * Click handler for avatars and pictures, which routes by view id. pic holds the picture
		 * link and stays null for the no-argument avatar form. An avatar opens the peer's user
		 * page unless the peer uid is "1"; every picture view opens PictureDisplayActivity with
		 * the peer uid and the link.
		 */
		class listener implements android.view.View.OnClickListener {

			Bundle extras = getIntent().getExtras();
			
			String pic;
			
			public listener(String pic){
				
				this.pic = pic;
			}
			
			public listener(){}
			
			@Override
			public void onClick(View v) {

				switch (v.getId()) {
					case R.id.iv_userhead:
						if (!uid.equals("1")) {
							Intent intent_user_centent = new Intent(ChatActivity.this, UserCententActivity.class);
							intent_user_centent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
							intent_user_centent.putExtra("UID", uid);
							startActivity(intent_user_centent);
						}
						break;
					case R.id.chat_content_img_left:
						Intent inten3 = new Intent(ChatActivity.this,PictureDisplayActivity.class);
						inten3.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						inten3.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						inten3.putExtra("UID", uid);
						inten3.putExtra("PIC_PATH", pic);
						startActivity(inten3);
						break;
					case R.id.chat_content:
						Intent inten = new Intent(ChatActivity.this,PictureDisplayActivity.class);
						inten.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						inten.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						inten.putExtra("UID", uid);
						inten.putExtra("PIC_PATH", pic);
						startActivity(inten);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						break;
					case R.id.chat_content_img:
						Intent inten2 = new Intent(ChatActivity.this,PictureDisplayActivity.class);
						inten2.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						inten2.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						inten2.putExtra("UID", uid);
						inten2.putExtra("PIC_PATH", pic);
						startActivity(inten2);
						break;
					case R.id.tv_chatcontent:
						Intent inten1 = new Intent(ChatActivity.this,PictureDisplayActivity.class);
						inten1.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						inten1.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						inten1.putExtra("UID", uid);
						inten1.putExtra("PIC_PATH", pic);
						startActivity(inten1);
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);
						break;
				}
			}
		}
	}
	/**
	 * Uploads one scaled bitmap. A random imgid chosen per task goes into both the upload URL and
	 * the message link, so the link the peer receives points at the uploaded file.
	 */
	class uploadIcondefault extends AsyncTask<Bitmap, Integer, String> {
		String imgid=Utils.getUUID();
		public Handler	asHandler =new Handler();
		@Override
		protected String doInBackground(Bitmap...bitmap) {
			final ChatMsgEntity entity = new ChatMsgEntity();
			entity.chattime =DateUtils.getDateEN();
			entity.fromuid = Configs.sharedConfigs().sharePreferenceUtil.getUid();
			entity.touid = uid;
			// Link format shared by the placeholder row, the socket message and the entity handed
			// to bgchat.
			entity.msg = "img:http://push.imagehost.example/getimg?imgid="+imgid+"&thumb=1";
			entity.isgroup = "0";
			// The placeholder entry is added on the main thread, where the adapter reads the list,
			// and a refresh (what 50) is posted after one second so the row shows while uploading.
			asHandler.post(new Runnable() {
				public void run() {
					mDataArrays.add(entity);
				}
			});
			handler.sendEmptyMessageDelayed(50,1000);
			// SENDIMAGE_URL with "{0}" replaced by the phone number and imgid appended; the server
			// answer becomes isPush.
			return httptool.uploadbitmap(Constants.SENDIMAGE_URL.replace("{0}", Configs.sharedConfigs().sharePreferenceUtil.getPhoneNum())+imgid, bitmap[0]);
		}
		@Override
		protected void onPostExecute(String isPush) {

			// An upload that failed (no answer) sends nothing: the peer would get a link to no picture.
			if (isPush == null || isPush.isEmpty()) {
				Toast.makeText(ChatActivity.this, R.string.upload_fail, Toast.LENGTH_SHORT).show();
				return;
			}
			// The peer gets the link over the socket. The entity built next goes only to bgchat
			// and is not added to the list, since the placeholder row already shows it.
			Bgchat.ws.sendTextMessage(Configs.getStringToJson(1, Configs.sharedConfigs().sharePreferenceUtil.getUid(), uid, "img:http://push.imagehost.example/getimg?imgid="+imgid+"&thumb=1").toString());
			ChatMsgEntity entity = new ChatMsgEntity();
            entity.chattime=DateUtils.getDateEN();
            entity.fromuid = Configs.sharedConfigs().sharePreferenceUtil.getUid();
            entity.touid =uid;
            entity.msg ="img:http://push.imagehost.example/getimg?imgid="+imgid+"&thumb=1";
            entity.isgroup = "0";
            if(img != null){
            	entity.fromimgurl  = img;
            }else{
            	entity.fromimgurl = "";
            }
			// Refreshes at once, without the one-second delay used for the placeholder.
			handler.sendEmptyMessageDelayed(50,0);
			HandlerCommunication.sendObjectMessage(bgchat.uiHandler,600,entity,handler);
			super.onPostExecute(isPush);
		}
	}
	/**
	 * Same flow as uploadIcondefault, but it uploads a file by path through uploadRequest with an
	 * empty parameter list.
	 */
	class uploadIconbytake extends AsyncTask<String, Integer, String> {
		String imgid=Utils.getUUID();
		public Handler	asHandler =new Handler();
		@Override
		protected String doInBackground(String...picpath) {

			final ChatMsgEntity entity = new ChatMsgEntity();
			entity.chattime =DateUtils.getDateEN();
			entity.fromuid = Configs.sharedConfigs().sharePreferenceUtil.getUid();
			entity.touid = uid;
			entity.msg = "img:http://push.imagehost.example/getimg?imgid="+imgid+"&thumb=1";
			entity.isgroup = "0";
			asHandler.post(new Runnable() {
				public void run() {
					mDataArrays.add(entity);
				}
			});
			handler.sendEmptyMessageDelayed(50,1000);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// picpath[0] is the local file path; the returned answer decides in onPostExecute
			// whether the link is sent.
			return httptool.uploadRequest(Constants.SENDIMAGE_URL.replace("{0}", Configs.sharedConfigs().sharePreferenceUtil.getPhoneNum())+imgid, params, picpath[0]);
		}
		@Override
		protected void onPostExecute(String isPush) {
			// An empty or missing answer shows the failure toast; the placeholder row stays in the
			// list but nothing is sent.
			if (isPush == null || isPush.isEmpty()) {
				Toast.makeText(ChatActivity.this, R.string.upload_fail, Toast.LENGTH_SHORT).show();
				return;
			}
			Bgchat.ws.sendTextMessage(Configs.getStringToJson(1, Configs.sharedConfigs().sharePreferenceUtil.getUid(), uid, "img:http://push.imagehost.example/getimg?imgid="+imgid+"&thumb=1").toString());
			ChatMsgEntity entity = new ChatMsgEntity();
			entity.chattime=DateUtils.getDateEN();
			entity.fromuid = Configs.sharedConfigs().sharePreferenceUtil.getUid();
			entity.touid =uid;
			entity.msg ="img:http://push.imagehost.example/getimg?imgid="+imgid+"&thumb=1";
			entity.isgroup = "0";
            if(img != null){
            	entity.fromimgurl  = img;
            }else{
            	entity.fromimgurl = "";
            }
			handler.sendEmptyMessageDelayed(50,0);
			HandlerCommunication.sendObjectMessage(bgchat.uiHandler,600,entity,handler);
			super.onPostExecute(isPush);
		}
		@Override
		protected void onProgressUpdate(Integer... progresses) {
			super.onProgressUpdate(progresses);
		}
	}

}
