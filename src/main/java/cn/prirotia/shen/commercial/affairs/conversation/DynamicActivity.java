/*
 * Shows a paged, pull-to-refresh feed of posts as an expandable list, where each post is a group
 * and its comments are the children, above a square background image and the user's avatar.
 * Requests go out through asyncTaskUtils, and their replies come back as messages to the static
 * handler; handleMessage sends list replies to refreshUI and single-post comment replies to
 * refreshChild. The page, totalpage and PAGETAG fields are shared between the pull listeners and
 * handleMessage so that a failed or empty page load can be undone. Tapping your own comment asks
 * to delete it and records its position for the delete reply. Tapping the background starts a
 * pick, crop and upload chain through onActivityResult and uploadIcondefault.
 */
package cn.prirotia.shen.commercial.affairs.conversation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.HttpFormSubmission;
import cn.prirotia.shen.commercial.affairs.mode.Album;
import cn.prirotia.shen.commercial.affairs.personalcenter.AlbumActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.AlbumChoicePicActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.AlbumClipPictureActivity;
import cn.prirotia.shen.commercial.affairs.personalcenter.ImgChoicePicActivity;
import cn.prirotia.shen.commercial.affairs.ui.activity.LoginActivity;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.ImageUtil;
import cn.prirotia.shen.commercial.affairs.util.MyDailogProgressBar;
import cn.prirotia.shen.commercial.affairs.util.MyToast;
import cn.prirotia.shen.widget.MyExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：商圈
 */

public class DynamicActivity extends Activity implements View.OnClickListener,
		Handler.Callback,ExpandableListView.OnGroupClickListener,ExpandableListView.OnChildClickListener {
	private TextView title;// 标题
	private Button back_btn, add_btn;
	/**
	 * Title bar container; init shows it only when the launching intent's TAG extra is
	 * "PERSONALCENTER".
	 */
	private View view;
	/**
	 * listParent and listChild are parallel: listChild.get(i) holds the comments of the post at
	 * listParent.get(i). refreshUI always adds to both together, and removals by index depend on
	 * that pairing.
	 */
	private List<Album> listParent = new ArrayList<Album>();
	private List<List<Album>> listChild = new ArrayList<List<Album>>();
	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();
	private PullToRefreshScrollView mPullRefreshScrollView;
	private String tag;
	private ShoppingCircleAdapter mAdapter;
	private MyExpandableListView expandableListView;
	/**
	 * childpos and parentpos are set in onChildClick, and case 425 later uses them to remove the
	 * deleted comment. page is the last page requested, adjusted back when a load fails.
	 */
	private int page = 1, childpos;
	/**
	 * PAGETAG 0 marks the pending list load as a reload from page 1, and 1 marks it as a pull-up
	 * for the next page. Both fields are static, so their values are shared by every instance of
	 * this activity and outlive it.
	 */
	private static int totalpage = 1,PAGETAG = 0;
	private LinearLayout linearLayout;
	private ImageView imgView,iconView,iconViewStroke;
	/**
	 * Screen width in pixels; init sizes the background, avatar and their layout from it.
	 */
	private int width,parentpos;
	/**
	 * Reassigned in every onCreate, so it always points at the most recently created instance.
	 */
	public static Handler handler;
	public static final int REFRESH = 10;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
		
	@Override
     protected void onCreate(Bundle savedInstanceState) {
             super.onCreate(savedInstanceState);
             setContentView(R.layout.personal_album_main);
             BaseApplication.getInstance().addActivity(this);
             // Set before init, because init starts the first list load and the pull listeners
             // send messages to it.
             handler = new Handler(this);
             init();
 	}
	// 初始化控件
	private void init() {
		tag = "";
		width = Utils.getScreenWidth(getBaseContext());
		view = findViewById(R.id.personal_album_title);
		// With no extras the lookup throws and tag stays ""; a missing key gives null. Either way
		// the equals test below hides the title bar.
		try {
			Bundle extras = getIntent().getExtras();
			tag = extras.getString("TAG");
		} catch (Exception e) {
		}
		if ("PERSONALCENTER".equals(tag))
			view.setVisibility(View.VISIBLE);
		else
			view.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.personal_delivery_address_title_title);
		title.setText(R.string.my_shopping_circle);
		back_btn = (Button) findViewById(R.id.personal_delivery_address_title_back);
		back_btn.setOnClickListener(this);
		add_btn = (Button) findViewById(R.id.personal_delivery_address_title_add);
		add_btn.setOnClickListener(this);
		add_btn.setVisibility(View.GONE);
		linearLayout = (LinearLayout) findViewById(R.id.album_linear);
		// Places the avatar near the bottom right of the square background. For example, width
		// 1080 gives padding left 751, top 972, right 103.
		linearLayout.setPadding(width*7/10-5, width*9/10, width/10-5, 0);
		imgView = (ImageView) findViewById(R.id.album_img);
		// Height set to the width makes the background square.
		imgView.getLayoutParams().height = width;
		imgView.setOnClickListener(this);
		iconViewStroke=(ImageView) findViewById(R.id.album_icon_stroke);
		// The stroke is 10 pixels larger than the avatar, framing it; with width 1080 the avatar
		// is 216 and the stroke 226.
		iconViewStroke.getLayoutParams().height = width/5+10;
		iconViewStroke.getLayoutParams().width = width/5+10;
		iconView=(ImageView) findViewById(R.id.album_icon);
		iconView.getLayoutParams().height = width/5;
		iconView.getLayoutParams().width = width/5;
		iconView.setOnClickListener(this);
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.album_pull_refresh_scrollview);
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					// The label is formatted at each pull, so it shows the time of that pull.
					String label() {
						return DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
					}

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Do work to refresh the list here.
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label());
						// With PAGETAG 0, case 430 resets page to 1, so refreshUI clears the lists
						// instead of appending. Unlike initdata, this path checks no network and
						// shows no progress dialog.
						PAGETAG = 0;
						asyncTaskUtils.getShoppingCircleList(Configs.sharedConfigs().sharePreferenceUtil
								.getUid(), "1","DYNAMIC");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Do work to refresh the list here.
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label());
						PAGETAG = 1;
						if(Utils.checkNet(getBaseContext())){
							// Loads only while pages remain. For example, with page 2 and
							// totalpage 3, page becomes 3 and "3" is requested; with page 3 of 3,
							// nothing is requested.
							if(page< totalpage){
								// Incremented before the reply arrives; case 431, or a non-zero
								// status in refreshUI, decrements it again.
								page++;
								asyncTaskUtils.getShoppingCircleList(Configs.sharedConfigs().sharePreferenceUtil
										.getUid(), String.valueOf(page),"DYNAMIC");
							}else{
								page =  totalpage;
								Message message = new Message();
								// No request is made, so this message is the only thing that
								// stops the pull-up animation.
								message.what = REFRESH;
								handler.sendMessage(message);
							}
						}else{
							// Offline: no request is made, so the REFRESH message below is what
							// ends the pull animation.
							MyToast.netToast(getBaseContext());
							Message message = new Message();
							message.what = REFRESH;
							handler.sendMessage(message);
						}
					}
				});
		expandableListView = (MyExpandableListView) findViewById(R.id.album_expandablelist);
		// Null removes the expand and collapse arrows; groups are kept expanded instead.
		expandableListView.setGroupIndicator(null);
		expandableListView.setOnGroupClickListener(this);
		expandableListView.setOnChildClickListener(this);
		// The adapter is built on the same list objects that refreshUI and refreshChild fill.
		mAdapter = new ShoppingCircleAdapter(this, listParent, listChild,"DYNAMIC");
		expandableListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		initdata();
	}
	@Override
	protected void onResume() {
		// Marks the app as foreground and calls reconnect on Bgchat.ws; onUserLeaveHint does the
		// reverse when the user leaves.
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
	private void initdata() {
		if (Utils.checkNet(getBaseContext())) {
			// The progress dialog stays up until handleMessage dismisses it on a 424, 425, 430 or
			// 431 message.
			MyDailogProgressBar.show(this);
			asyncTaskUtils.getShoppingCircleList(
					Configs.sharedConfigs().sharePreferenceUtil
							.getUid(), "1","DYNAMIC");
		} else {
			MyToast.netToast(getBaseContext());
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent_img,intent_icon;
		switch (v.getId()) {
		case R.id.album_img:
			 intent_img = new Intent(this,ImgChoicePicActivity.class);
			 intent_img.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			 // The picked photo comes back in onActivityResult under TO_SELECT_PHOTO, which then
			 // starts the crop step.
			 startActivityForResult(intent_img, TO_SELECT_PHOTO);
			break;
		case R.id.album_icon:
			// Opens the current user's album, passing their id and nickname from preferences.
			intent_icon = new Intent(this,AlbumActivity.class);
			intent_icon.putExtra("USERID",Configs.sharedConfigs().sharePreferenceUtil.getUid());
			intent_icon.putExtra("USERNAME",Configs.sharedConfigs().sharePreferenceUtil.getNickName());
			intent_icon.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent_icon);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.personal_delivery_address_title_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			break;
		// init hides this button, so this case runs only if the button is made visible again.
		case R.id.personal_delivery_address_title_add:
			Intent intent_add = new Intent(this,AlbumChoicePicActivity.class);
			intent_add.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent_add);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			// Uses the same exit animation as the title bar's back button.
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		// Only back is consumed here; other keys go to the default handling.
		return true;
	}
	/**
	 * Request codes for the pick-then-crop chain handled in onActivityResult.
	 */
	public static final int CROP_TAKE_PHOTO = 113;
	public static final int TO_SELECT_PHOTO = 114;
	@Override
	public boolean handleMessage(Message msg) {
		// Returns false for every message, so the Handler's own handleMessage also runs; for a
		// plain Handler that does nothing.
		switch (msg.what) {
		case REFRESH:
			// Message codes: 10 ends the pull animation, 30 and 12 reload one group's comments,
			// 424 and 425 are delete results, 430 and 431 are list results, and 50 reloads the
			// list from the first page.
			mPullRefreshScrollView.onRefreshComplete();
			break;
		case 30:
			// Reloads the comments of the group holding the last comment tapped; case 12 uses the
			// adapter's static groupPosition instead.
			refreshChild((String) msg.obj,parentpos);
			break;
		case 12:
			refreshChild((String) msg.obj, ShoppingCircleAdapter.groupPosition);
			break;
		case 424:
			MyDailogProgressBar.dismiss();
			MyToast.toasts(getBaseContext(), R.string.delete_albumappraise_fail);
			break;
		case 425:
			MyDailogProgressBar.dismiss();
			try {
				// A non-String obj throws here and is caught below, showing the delete-failure
				// toast.
				String deleteresult = (String) msg.obj;
				if (deleteresult.equals("false") || deleteresult == null
						|| deleteresult.length() <= 0) {
					MyToast.toasts(getBaseContext(),
							R.string.delete_albumappraise_fail);
					break;
				}
				JSONObject jasonObject = Tool.getJsonObject(deleteresult);
				String status = Tool.getString(jasonObject, "status");
				// On success, the comment at the recorded parentpos and childpos is removed. A
				// fresh adapter is then set, and because it starts with its groups collapsed, each
				// group is expanded again.
				if (status.equals("0")) {
					listChild.get(parentpos).remove(childpos);
					mAdapter = new ShoppingCircleAdapter(DynamicActivity.this,
							listParent, listChild,"DYNAMIC");
					expandableListView.setAdapter(mAdapter);
					int groupCount = listParent.size();
					for (int i = 0; i < groupCount; i++) {
						expandableListView.expandGroup(i);
					}
					mAdapter.notifyDataSetChanged();
					MyToast.toasts(getBaseContext(),R.string.delete_albumappraise_success);
				} else if (status.equals("1")) {
					// Status "1" sends the user to the login screen instead of changing the list.
					MyToast.toasts(getBaseContext(), R.string.login_first);
					Intent intent = new Intent(this, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					startActivity(intent);
					DynamicActivity.this.overridePendingTransition(
							R.anim.in_from_right, R.anim.out_to_left);
				} else if (status.equals("8")) {
					MyToast.toasts(getBaseContext(),R.string.albumappraise_isnull);
				} else if (status.equals("10")) {
					MyToast.toasts(getBaseContext(),
							R.string.parms_exception);
				} else if (status.equals("500")) {
					MyToast.toasts(getBaseContext(), R.string.unknow_exception);
				}
			} catch (Exception e) {
				MyToast.toasts(getBaseContext(),R.string.delete_albumappraise_fail);
			}
			break;
		case 430:
			MyDailogProgressBar.dismiss();
			mPullRefreshScrollView.onRefreshComplete();
			String albumList = (String) msg.obj;
			// page is reset before refreshUI because refreshUI clears the lists only when page is
			// 1.
			if(PAGETAG == 0){
				page = 1;
			}
			refreshUI(albumList);
			break;
		case 431:
			MyDailogProgressBar.dismiss();
			mPullRefreshScrollView.onRefreshComplete();
			MyToast.toasts(getBaseContext(), R.string.get_albumlist_fail);
			// Undoes the pull-up increment: if a pull from page 2 to 3 fails, page goes back to 2.
			if(PAGETAG == 1 && page > 1){
				page--;
			}
			break;
		case 50:
			// Reloads page 1 without a progress dialog; PAGETAG 0 makes case 430 reset page and
			// clear the lists.
			PAGETAG = 0;
			asyncTaskUtils.getShoppingCircleList(
					Configs.sharedConfigs().sharePreferenceUtil
							.getUid(), "1","DYNAMIC");
			break;
		default:
			break;
	} 
		return false;
	}
	/**
	 * Replaces the comments of group pos with the reply's commentlist. An out-of-range pos or
	 * malformed JSON throws, is caught, and shows the network toast.
	 */
	private void refreshChild(String result,int pos){
		try {
			if (result == null || result.length() <= 0
					|| result.equals("false")) {
				MyToast.netToast(getBaseContext());
				return;
			}
			JSONObject jasonObject = Tool.getJsonObject(result);
			String status = Tool.getString(jasonObject, "status");
			if (status.equals("0")) {
				List<Album> listChildItem = new ArrayList<Album>();
				JSONArray array = Tool.getJsonArray(jasonObject, "commentlist");
				for (int i = 0; i < array.length(); i++) {
					Album alb = new Album();
					JSONObject objects = Tool.getJSONObjectFromArray(array, i);
					alb.contentname = Tool
							.getString(objects, "username");
					alb.context = Tool.getString(objects, "content");
					alb.commentId = Tool.getString(objects, "commentid");
					alb.replyusername = Tool.getString(objects,
							"replyusername");
					alb.replytype = Tool.getString(objects, "type");
					alb.contentuserid = Tool.getString(objects, "userid");
					alb.replyuserid = Tool.getString(objects, "replyuserid");
					listChildItem.add(alb);
				}
				// Cleared and refilled in place, so the list object shared with the parallel
				// structure stays the same.
				listChild.get(pos).clear();
				listChild.get(pos).addAll(listChildItem);
				mAdapter = new ShoppingCircleAdapter(DynamicActivity.this,
						listParent, listChild,"DYNAMIC");
				expandableListView.setAdapter(mAdapter);
				int groupCounta = listParent.size();
				for (int i = 0; i < groupCounta; i++) {
					expandableListView.expandGroup(i);
				}
				mAdapter.notifyDataSetChanged();
			} else {
				MyToast.netToast(getBaseContext());
			}
		} catch (Exception e) {
			MyToast.netToast(getBaseContext());
		}
	}
	/**
	 * Parses one page of posts. Page 1 replaces the lists, and later pages append. On success it
	 * also stores and shows the avatar and background.
	 */
	private void refreshUI(String albumList){
	try {
		if (albumList == null || albumList.length() <= 0
				|| albumList.equals("false")) {
			MyToast.toasts(getBaseContext(), R.string.get_albumlist_fail);
			return;
		}
		JSONObject jasonObject = Tool.getJsonObject(albumList);
		String status = Tool.getString(jasonObject, "status");
		// Any non-zero status on a pull-up undoes the page increment made in onPullUpToRefresh.
		if (!status.equals("0") && PAGETAG == 1 && page > 1) {
			page--;
		}
		if (status.equals("0")) {// 成功
			String total = Tool.getString(jasonObject, "totalpage");
			// A non-numeric value throws NumberFormatException, which is caught below, leaving
			// totalpage unchanged.
			totalpage = Integer.parseInt(total);//总页数

			Tool.getString(jasonObject, "count");
			Tool.getString(jasonObject,"pagecount");
			Tool.getString(jasonObject,"nowpage");
			//头像
			String logo = Tool.getString(jasonObject,   "logo");
			//背景
			String albumbg = Tool.getString(jasonObject,   "albumbg");

			// A page 2 reply leaves page 1's posts in place and appends its own after them.
			if(page == 1){
				listParent.clear();
				listChild.clear();
			}
			JSONArray arr = Tool.getJsonArray(jasonObject, "list");

			for (int i = 0; i < arr.length(); i++) {
				Album album = new Album();
				JSONObject obj = Tool.getJSONObjectFromArray(arr, i);

				album.id = Tool.getString(obj, "id");	
				album.uid = Tool.getString(obj, "userid");
				album.type = Tool.getString(obj, "type");
				String img = Tool.getString(obj, "images");
				album.description = Tool.getString(obj, "description");
				album.shareid = Tool.getString(obj,   "shareid");
				String sharecontent = Tool.getString(obj,   "sharecontent");
				// Posts with their own images are labelled "first". The others are labelled
				// "share" and take their image from the nested sharecontent JSON.
				if(img!=null && img.length()>0){
					album.img = img;
					album.lable = "first";
				}else{
					album.lable = "share";
					JSONObject shareObject = Tool.getJsonObject(sharecontent);
					album.img = Tool.getString(shareObject, "image");
				}
				album.time = Tool.getString(obj, "time");
				album.icon = Tool.getString(obj, "logo");
				album.name = Tool.getString(obj, "username");
				JSONArray array = Tool.getJsonArray(obj, "commentlist");
				List<Album> listChildItem = new ArrayList<Album>();
				for (int j = 0; j < array.length(); j++) {
					Album alb = new Album();
					JSONObject objects = Tool.getJSONObjectFromArray(array, j);
					alb.contentname = Tool
							.getString(objects, "username");
					alb.context = Tool.getString(objects, "content");
					alb.commentId = Tool.getString(objects, "commentid");
					alb.replyusername = Tool.getString(objects,
							"replyusername");
					alb.replytype = Tool.getString(objects, "type");
					alb.contentuserid = Tool.getString(objects, "userid");
					alb.replyuserid = Tool.getString(objects, "replyuserid");
					listChildItem.add(alb);
				}
				// Added as a pair to keep listParent and listChild aligned by index.
				listParent.add(album);
				listChild.add(listChildItem);
			}
				// A fresh adapter starts collapsed, so every group is expanded again after it is
				// set.
				mAdapter = new ShoppingCircleAdapter(this, listParent, listChild,"DYNAMIC");
				expandableListView.setAdapter(mAdapter);
				int groupCount = listParent.size();
				for (int i = 0; i < groupCount; i++) {
					expandableListView.expandGroup(i);
				}
				mAdapter.notifyDataSetChanged();
			// Done only when the status is "0", and on every page, so the stored avatar and
			// background follow the latest successful reply.
			Configs.sharedConfigs().sharePreferenceUtil.setHeadLogo(logo);
			Configs.sharedConfigs().sharePreferenceUtil.setAlbumBg(albumbg);
			imageLoader.displayImage(logo, iconView, Configs.options);
			imageLoader.displayImage(albumbg, imgView, Configs.albumbg);
		} else if (status.equals("4")) {
			MyToast.toasts(getBaseContext(), R.string.shop_isnull);
		} else if (status.equals("10")) {
			MyToast.toasts(getBaseContext(), R.string.commodity_parms_exception);
		}
	} catch (Exception e) {
		MyToast.toasts(getBaseContext(), R.string.get_albumlist_fail);
	}
}
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Records the tapped position for case 425. Your own comment gets a delete dialog; anyone
		// else's opens AppraiseAlbumActivity to reply to it.
		final Album alb = listChild.get(groupPosition).get(childPosition);
		Album album = listParent.get(groupPosition);
		parentpos = groupPosition;
		childpos = childPosition;
		if(alb.contentuserid.equals(Configs.sharedConfigs().sharePreferenceUtil
				.getUid())){
			AlertDialog.Builder builder = new AlertDialog.Builder(DynamicActivity.this);
			builder.setIcon(R.drawable.spinner_tip_icon);//设置提示图标 
			builder.setTitle("评论管理");
			builder.setMessage("是否删本评论");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					if (Utils.checkNet(getBaseContext())) {
						// The reply comes back as 424 or 425; parentpos and childpos keep the
						// values set above until the next child tap.
						asyncTaskUtils.deleteAlbumAppraise(alb.commentId,"DYNAMIC");
					} else {
						MyToast.netToast(getBaseContext());
					}
				}
			});
			builder.setNeutralButton("取消", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			 builder.show();
		}else{
			Intent intent = new Intent(this,AppraiseAlbumActivity.class);
			// TYPE "1" with the album and comment ids tells the reply screen which comment is
			// answered.
			intent.putExtra("TYPE", "1");
			intent.putExtra("ALBUMID", album.id);
			intent.putExtra("COMMENTID", alb.commentId);
			intent.putExtra("TAG", "DYNAMIC");
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
		}
		// Returning false leaves the tap to the list's default handling.
		return false;
	}
	// 上传相册背景
		class uploadIcondefault extends AsyncTask<Bitmap, Integer, String> {

			@Override
			protected String doInBackground(Bitmap... params) {
				// Only the first bitmap passed to execute is uploaded.
				return HttpFormSubmission.uploadAlbumBg(params[0]);
			}

			@Override
			protected void onPostExecute(String result) {
		try {
			if (result == null || result.length() <= 0
					|| result.equals("false")) {
				MyToast.toasts(getBaseContext(), R.string.upload_avatar_fail);
				return;
			}
			JSONObject jasonObject = Tool.getJsonObject(result);
			String status = Tool.getString(jasonObject, "status");
			if (status.equals("0")) {
				MyToast.toasts(getBaseContext(), R.string.upload_avatar_sucsess);
			} else if (status.equals("1")) {
				MyToast.toasts(getBaseContext(), R.string.login_first);
				Intent intent = new Intent(DynamicActivity.this,
						LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
				DynamicActivity.this.overridePendingTransition(
						R.anim.in_from_right, R.anim.out_to_left);

			} else if (status.equals("500")) {
				MyToast.toasts(getBaseContext(), R.string.unknow_exception);
			}
		} catch (Exception e) {
			MyToast.toasts(getBaseContext(), R.string.upload_avatar_fail);
		}
				// Called after the status handling; every path through the try block, including
				// the early return, still reaches this line.
				super.onPostExecute(result);
			}
		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Returns early when no data intent comes back, even for RESULT_OK, so neither step of
			// the chain continues.
			if(data == null)
				return;
			switch (requestCode) {
			// 将裁剪后的图片显示到imageview并上传
			case CROP_TAKE_PHOTO:

				if (resultCode == RESULT_OK) {
					// 判断网络是否断开
					if (Utils.checkNet(getBaseContext())) {
					// The cropped image is read from AlbumClipPictureActivity's static bitmapByte
					// field, not from the result intent.
					byte[] bis = AlbumClipPictureActivity.bitmapByte;
					Bitmap bmp = BitmapFactory.decodeByteArray(bis, 0, bis.length);
					int size = 220;
					bmp = ImageUtil.picZoom(bmp, size);
					// The view shows the scaled bitmap before the upload runs, so it still shows
					// if the upload fails.
					imgView.setImageBitmap(bmp);
					uploadIcondefault upIcondefault = new uploadIcondefault();
					upIcondefault.execute(bmp);
					} else {
						// 没有网络
						MyToast.netToast(getBaseContext());
					}
				}
				break;
			case TO_SELECT_PHOTO:
				if (resultCode == RESULT_OK) {
					// The picked file's path is passed to the crop screen as "tempFile"; its
					// result returns here as CROP_TAKE_PHOTO.
					String picPath = data.getStringExtra("photo_path");
					Intent i = new Intent(this, AlbumClipPictureActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					i.putExtra("tempFile", picPath);
					startActivityForResult(i, CROP_TAKE_PHOTO);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			// Consuming every group tap stops groups from collapsing, so the expansion set after
			// each adapter change stays in place.
			return true;
		}

}
