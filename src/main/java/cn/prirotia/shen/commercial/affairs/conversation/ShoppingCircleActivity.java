/*
 * Shows the signed-in user's shopping-circle feed as an expandable list: each group is a post and
 * its children are that post's comments. The list sits inside a pull-to-refresh scroll view, under
 * a square background image and an avatar. List requests go out through AsyncTaskUtils, and
 * replies are handled in handleMessage by message code. List pages go to refreshUI, comment
 * reloads go to refreshChild, and delete results edit the child lists directly. Paging lives in
 * page, totalpage and PAGETAG: the pull callbacks set them before a request and the reply handling
 * reads them afterwards. Tapping the background image starts a pick-then-crop chain through
 * onActivityResult, and the cropped bitmap is uploaded by an AsyncTask.
 */
package cn.prirotia.shen.commercial.affairs.conversation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.Tool;
import com.quavetia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ShoppingCircleActivity extends Activity implements OnClickListener,
		Callback, OnGroupClickListener, OnChildClickListener {
	/**
	 * Set in onCreate to ownHandler, so messages sent through this field run handleMessage below;
	 * onDestroy swaps it for a plain Handler.
	 */
	public static Handler handler;
	private Handler ownHandler;
	private MyExpandableListView expandableListView;// 可伸缩列表
	private ShoppingCircleAdapter mAdapter;
	/**
	 * Parallel to listChild: index i there holds the comment rows of the post at index i here, so
	 * the two are cleared, added to and removed from together.
	 */
	private List<Album> listParent = new ArrayList<Album>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private List<List<Album>> listChild = new ArrayList<List<Album>>();
	
	private TextView title;
	private Button back_btn, add_btn;
	private ImageView iconViewStroke;
	private ImageView imgView, iconView;
	private LinearLayout linearLayout;
	private View view;
	private int width;
	/**
	 * Group and child index of the last tapped comment, recorded in onChildClick; the delete reply
	 * (425) and message 30 read them later, so they must still name the same row when the reply is
	 * handled.
	 */
	private int parentpos, childpos;
	private String tag;
	/**
	 * Page count from the last successful list reply; being static, it carries over between
	 * instances of this activity in the same process. Starting at 1 means a pull-up before any
	 * reply only ends the refresh.
	 */
	private static int totalpage = 1;
	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();
	private RelativeLayout unreadLayout, contentLayout;
	private PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * Last page merged into the lists. A pull-up raises it before requesting, and a failed reply
	 * lowers it again so the next pull-up asks for the same page.
	 */
	private int page = 1;
	/**
	 * 0 marks a first-page load (initial, pull-down or message 50) and 1 a pull-up, so the 430 and
	 * 431 branches know whether to reset page to 1 or roll it back.
	 */
	private static int PAGETAG = 0;
	/**
	 * Message code that only ends the pull-to-refresh animation; the pull-up path sends it when no
	 * request is made.
	 */
	public static final int REFRESH = 10;
	@Override
	protected void onStart() {
		super.onStart();
		// Stops Android method tracing each time the activity becomes visible.
		Debug.stopMethodTracing();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_album_main);
		BaseApplication.getInstance().addActivity(this);
		// Built with this activity as its Callback on the main thread, so every message it
		// receives is routed to handleMessage on that thread.
		ownHandler = new Handler(this);
		handler = ownHandler;
		init();
	}

	private void init() {
		tag = "";
		width = Utils.getScreenWidth(getBaseContext());
		view = findViewById(R.id.personal_album_title);
		// Title bar height is 15% of screen width: at 1080 pixels wide, 1080 * 3 / 20 = 162.
		view.getLayoutParams().height = width * 3 / 20;
		// With no extras, getExtras() returns null and the call throws; the empty catch leaves tag
		// as "", which hides the title bar below.
		try {
			tag = getIntent().getExtras().getString("TAG");
		} catch (Exception e) {
		}

		if ("PERSONALCENTER".equals(tag)) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}

		title = (TextView) findViewById(R.id.personal_delivery_address_title_title);
		title.setText(R.string.my_shopping_circle);

		back_btn = (Button) findViewById(R.id.personal_delivery_address_title_back);
		back_btn.setOnClickListener(this);

		add_btn = (Button) findViewById(R.id.personal_delivery_address_title_add);
		add_btn.setOnClickListener(this);
		add_btn.setVisibility(View.GONE);

		linearLayout = (LinearLayout) findViewById(R.id.album_linear);
		// At width 1080 this padding is left 751, top 972, right 103 pixels, placing the content
		// near the lower right of the square image.
		linearLayout.setPadding(width * 7 / 10 - 5, width * 9 / 10,
				width / 10 - 5, 0);

		imgView = (ImageView) findViewById(R.id.album_img);
		// The background image is square, as tall as the screen is wide.
		imgView.getLayoutParams().height = width;
		imgView.setOnClickListener(this);

		iconViewStroke = (ImageView) findViewById(R.id.album_icon_stroke);
		// The frame is width / 5 + 10 square and the avatar width / 5, e.g. 226 and 216 pixels at
		// width 1080.
		iconViewStroke.getLayoutParams().height = width / 5 + 10;
		iconViewStroke.getLayoutParams().width = width / 5 + 10;

		iconView = (ImageView) findViewById(R.id.album_icon);
		iconView.getLayoutParams().height = width / 5;
		iconView.getLayoutParams().width = width / 5;
		iconView.setOnClickListener(this);
		
		contentLayout = (RelativeLayout) findViewById(R.id.shoppingcircle_layout_content);
		
		// 刷新
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.album_pull_refresh_scrollview);
		mPullRefreshScrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			// The label is computed at each pull, so it shows the time of that refresh.
			String label() {
				return DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			}

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label());
				// Pull-down always requests page "1"; PAGETAG 0 makes the 430 branch reset page to
				// 1, so refreshUI clears the old posts before adding.
				PAGETAG=0;
				asyncTaskUtils.getShoppingCircleList(Configs
						.sharedConfigs().sharePreferenceUtil.getUid(), "1","SHOPPINGCIRCLE");
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label());
				PAGETAG=1;
				if (Utils.checkNet(getBaseContext())) {
					// Example: with totalpage 3, successive pull-ups request pages 2 and 3; at
					// page 3 the else branch sends REFRESH so the indicator stops without a
					// request.
					if (page < totalpage) {
						page = page + 1;
						asyncTaskUtils.getShoppingCircleList(Configs
								.sharedConfigs().sharePreferenceUtil.getUid(),
								String.valueOf(page),"SHOPPINGCIRCLE");
					} else {
						// Also pulls page back down if it is above totalpage.
						page = totalpage;
						Message message = new Message();
						message.what = REFRESH;
						handler.sendMessage(message);
					}
				} else {
					// Offline: page is left as is and REFRESH stops the indicator so it does not
					// keep spinning.
					MyToast.netToast(getBaseContext());
					Message message = new Message();
					message.what = REFRESH;
					handler.sendMessage(message);
				}
			}
		});
		
		expandableListView = (MyExpandableListView) findViewById(R.id.album_expandablelist);
		expandableListView.setGroupIndicator(null);
		expandableListView.setOnGroupClickListener(this);
		expandableListView.setOnChildClickListener(this);
		expandableListView.setChildIndicator(null);// 去掉默认箭头
		// Starts with the empty lists; every later data change replaces this adapter instead of
		// reusing it.
		mAdapter = new ShoppingCircleAdapter(this, listParent, listChild,"SHOPPINGCIRCLE");
		expandableListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		initdata();
	}

	private void initdata() {
		if (Utils.checkNet(getBaseContext())) {
			// The progress dialog appears only for this initial load; the 430 and 431 branches
			// dismiss it.
			MyDailogProgressBar.show(ShoppingCircleActivity.this);
			asyncTaskUtils.getShoppingCircleList(Configs
					.sharedConfigs().sharePreferenceUtil.getUid(), "1","SHOPPINGCIRCLE");
		} else {
			MyToast.netToast(getBaseContext());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.album_img:
			Intent intent_img = new Intent(this, ImgChoicePicActivity.class);
			intent_img.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			// First step of the background-image chain; the picker's result returns to
			// onActivityResult as TO_SELECT_PHOTO.
			startActivityForResult(intent_img, TO_SELECT_PHOTO);
			break;
		case R.id.album_icon:
			Intent intent_icon = new Intent(this, AlbumActivity.class);
			intent_icon.putExtra("USERID",
					Configs.sharedConfigs().sharePreferenceUtil.getUid());
			intent_icon.putExtra("USERNAME",
					Configs.sharedConfigs().sharePreferenceUtil.getNickName());
			intent_icon.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent_icon);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.personal_delivery_address_title_back:
			this.finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.personal_delivery_address_title_add:
			Intent intent_add = new Intent(this, AlbumChoicePicActivity.class);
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
			this.finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			return true;
		}
		// Only the back key is consumed here; other keys reach the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case REFRESH:
			mPullRefreshScrollView.onRefreshComplete();// 刷新完成
			break;
		// Reloads the comments of the group whose index is in the adapter's static groupPosition;
		// code 30 does the same for the group recorded by onChildClick.
		case 12:
			refreshChild((String) msg.obj, ShoppingCircleAdapter.groupPosition);
			break;
		case 30:
			refreshChild((String) msg.obj, parentpos);
			break;
		case 31:
			MyToast.netToast(getBaseContext());
			break;
		// Restarts from page 1 without the progress dialog, on the same first-page path as a
		// pull-down.
		case 50:
			PAGETAG=0;
			asyncTaskUtils.getShoppingCircleList(Configs
					.sharedConfigs().sharePreferenceUtil.getUid(),"1","SHOPPINGCIRCLE");
			break;
		case 402:
			// Redraws the avatar from the stored head-logo URL.
			imageLoader.displayImage(Configs
					.sharedConfigs().sharePreferenceUtil.getHeadLogo(),
					iconView, Configs.squareoptions);
			break;
		case 424:
			MyDailogProgressBar.dismiss();
			MyToast.toasts(getBaseContext(), R.string.delete_albumappraise_fail);
			break;
		case 425:
			MyDailogProgressBar.dismiss();
			try {
				String deleteresult = (String)msg.obj;
				// Only status "0" removes a row, the one at parentpos and childpos. "1" sends the
				// user to login, the other listed statuses show their message, and any unlisted
				// status shows nothing. A parse error shows the delete-failure toast.
				if (deleteresult.equals("false") || deleteresult == null
						|| deleteresult.length() <= 0) {
					MyToast.toasts(getBaseContext(), R.string.delete_albumappraise_fail);
				} else {
					JSONObject object = Tool.getJsonObject(deleteresult);
					String status = Tool.getString(object, "status");
					if (status.equals("0")) {
						listChild.get(parentpos).remove(childpos);
						// A new adapter starts with every group collapsed, so each group is
						// expanded again to keep all comments visible.
						mAdapter = new ShoppingCircleAdapter(
								ShoppingCircleActivity.this, listParent,
								listChild,"SHOPPINGCIRCLE");
						expandableListView.setAdapter(mAdapter);
						int groupCount = listParent.size();
						for (int i = 0; i < groupCount; i++) {
							expandableListView.expandGroup(i);
						}
						mAdapter.notifyDataSetChanged();
						MyToast.toasts(getBaseContext(), R.string.delete_albumappraise_success);
					} else if (status.equals("1")) {
						MyToast.toasts(getBaseContext(), R.string.login_first);
						Intent intent = new Intent(this,LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);
					} else if (status.equals("8")) {
						MyToast.toasts(getBaseContext(),R.string.albumappraise_isnull);
					} else if (status.equals("10")) {
						MyToast.toasts(getBaseContext(),R.string.parms_exception);
					} else if (status.equals("500")) {
						MyToast.toasts(getBaseContext(),R.string.unknow_exception);
					}
				}
			} catch (Exception e) {
				MyToast.toasts(getBaseContext(), R.string.delete_albumappraise_fail);
			}
			break;
		case 430:
			MyDailogProgressBar.dismiss();
			mPullRefreshScrollView.onRefreshComplete();// 刷新完成
			String albumList = (String) msg.obj;
			// A first-page reply resets page so refreshUI clears the lists; a pull-up reply keeps
			// the page raised in onPullUpToRefresh, so its posts are appended.
			if(PAGETAG == 0){
				page =1;
			}
			refreshUI(albumList);
			break;
		case 431:
			if (PAGETAG == 1 && page > 1) {
				// Undoes the pull-up increment so the same page is requested again; e.g. a failed
				// page 2 returns page to 1.
				page = page - 1;
			}
			MyDailogProgressBar.dismiss();
			mPullRefreshScrollView.onRefreshComplete();// 刷新完成
			MyToast.toasts(getBaseContext(), R.string.get_albumlist_fail);
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well, which for a plain
		// Handler does nothing.
		return false;
	}
	
	/**
	 * Replaces, rather than appends to, the comment rows of group pos with the reply's
	 * commentlist, then rebuilds and re-expands the list as refreshUI does. An empty or "false"
	 * reply, a non-"0" status or any exception, including an out-of-range pos, ends in the network
	 * toast.
	 */
	private void refreshChild(String result, int pos) {
		try {
			if (result == null || result.length() <= 0
					|| result.equals("false")) {
				MyToast.netToast(getBaseContext());
			} else {
				JSONObject object = Tool.getJsonObject(result);
				String status = Tool.getString(object, "status");
				if (status.equals("0")) {
					List<Album> listChildItem = new ArrayList<Album>();
					JSONArray array = Tool.getJsonArray(object, "commentlist");
					for (int i = 0; i < array.length(); i++) {
						Album alb = new Album();
						JSONObject objects = Tool.getJSONObjectFromArray(array, i);
						alb.contentname = Tool.getString(objects, "username");
						alb.context = Tool.getString(objects, "content");
						alb.commentId = Tool.getString(objects, "commentid");
						alb.replyusername = Tool.getString(objects, "replyusername");
						alb.replytype = Tool.getString(objects, "type");
						alb.contentuserid = Tool.getString(objects, "userid");
						alb.replyuserid = Tool.getString(objects, "replyuserid");
						listChildItem.add(alb);
					}
					// Clearing and refilling keeps the same inner list object in listChild.
					listChild.get(pos).clear();
					listChild.get(pos).addAll(listChildItem);
					mAdapter = new ShoppingCircleAdapter(ShoppingCircleActivity.this,listParent, listChild,"SHOPPINGCIRCLE");
					expandableListView.setAdapter(mAdapter);
					int groupCounta = listParent.size();
					for (int i = 0; i < groupCounta; i++) {
						expandableListView.expandGroup(i);
					}
					mAdapter.notifyDataSetChanged();
				} else {
					MyToast.netToast(getBaseContext());
				}
			}
		} catch (Exception e) {
			MyToast.netToast(getBaseContext());
		}
	}

	private void refreshUI(String albumList) {
		try {
			if (albumList == null || albumList.length() <= 0
					|| albumList.equals("false")) {
				MyToast.toasts(getBaseContext(), R.string.get_albumlist_fail);
			} else {
				JSONObject object = Tool.getJsonObject(albumList);
				String status = Tool.getString(object, "status");
				// A non-success reply to a pull-up rolls page back as message 431 does, e.g. page
				// 3 becomes 2.
				if (!status.equals("0") && PAGETAG == 1 && page > 1) {
					page--;
				}
				if (status.equals("0")) {
					String total = Tool.getString(object, "totalpage");
					// A non-numeric total throws NumberFormatException; the catch below then shows
					// the fetch failure, and nothing is merged because the lists are touched only
					// further down.
					totalpage = Integer.parseInt(total);
					Tool.getString(object, "count");
					Tool.getString(object, "pagecount");
					Tool.getString(object, "nowpage");
					String albumbg = Tool.getString(object, "albumbg");
					imageLoader.displayImage(Configs
							.sharedConfigs().sharePreferenceUtil.getHeadLogo(),
							iconView, Configs.squareoptions);
					imageLoader.displayImage(albumbg, imgView,Configs.squareoptions);
					// Lists are cleared only for page 1, so later pages append their posts after
					// the existing groups.
					if (page == 1) {
						listParent.clear();
						listChild.clear();
					}
					JSONArray arr = Tool.getJsonArray(object, "list");
					for (int i = 0; i < arr.length(); i++) {
						Album album = new Album();
						JSONObject obj = Tool.getJSONObjectFromArray(arr, i);
						album.id = Tool.getString(obj, "id");
						album.uid = Tool.getString(obj, "userid");
						album.type = Tool.getString(obj, "type");
						String img = Tool.getString(obj, "images");
						album.description = Tool.getString(obj, "description");
						album.shareid = Tool.getString(obj, "shareid");
						String sharecontent = Tool.getString(obj,"sharecontent");
						// A post with its own images is labelled "first"; otherwise it is labelled
						// "share" and its image comes from the "image" field of the JSON text in
						// sharecontent.
						if(img !=null && img.length() > 0){
							album.img = img;
							album.lable = "first";
						}else{
							album.lable = "share";
							JSONObject shareobject = Tool.getJsonObject(sharecontent);
							album.img = Tool.getString(shareobject,"image");
						}
						album.time = Tool.getString(obj, "time");
						album.icon = Tool.getString(obj, "logo");
						album.name = Tool.getString(obj, "username");
						JSONArray array = Tool.getJsonArray(obj, "commentlist");
						List<Album> listChildItem = new ArrayList<Album>();
						for (int j = 0; j < array.length(); j++) {
							Album alb = new Album();
							JSONObject objects = Tool.getJSONObjectFromArray(array, j);
							alb.contentname = Tool.getString(objects, "username");
							alb.context = Tool.getString(objects, "content");
							alb.commentId = Tool.getString(objects, "commentid");
							alb.replyusername = Tool.getString(objects, "replyusername");
							alb.replytype = Tool.getString(objects,"type");
							alb.contentuserid = Tool.getString(objects, "userid");
							alb.replyuserid = Tool.getString(objects, "replyuserid");
							listChildItem.add(alb);
						}
						// A post with at least one comment gets one extra blank Album as its last
						// child row; a post with none gets an empty child list.
						if (array.length() > 0) {
							listChildItem.add(new Album("", "", "", "", "", "", ""));
						}
						listParent.add(album);
						listChild.add(listChildItem);
					}
					// Stored only after a status-"0" reply.
					Configs.sharedConfigs().sharePreferenceUtil.setAlbumBg(albumbg);
					int groupCount = listParent.size();
					mAdapter = new ShoppingCircleAdapter(ShoppingCircleActivity.this, listParent, listChild,"SHOPPINGCIRCLE");
					expandableListView.setAdapter(mAdapter);
					for (int i = 0; i < groupCount; i++) {
						expandableListView.expandGroup(i);
					}
					mAdapter.notifyDataSetChanged();
				} else if (status.equals("10")) {
					MyToast.toasts(getBaseContext(), R.string.parms_exception);// 参数异常
				}
			}
		} catch (Exception e) {
			MyToast.toasts(getBaseContext(), R.string.get_albumlist_fail);
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		final Album alb = listChild.get(groupPosition).get(childPosition);
		Album album = listParent.get(groupPosition);
		// Saved before the dialog opens, so the later delete reply (425) removes this same row.
		parentpos = groupPosition;
		childpos = childPosition;
		contentLayout.setVisibility(View.GONE);
		// The user's own comments offer deletion; anyone else's opens AppraiseAlbumActivity as a
		// reply to that comment, with TYPE "1", the post id and the commenter's name.
		if (alb.contentuserid.equals(Configs.sharedConfigs().sharePreferenceUtil.getUid())) {
			AlertDialog.Builder builder = new Builder(ShoppingCircleActivity.this);
			builder.setIcon(R.drawable.spinner_tip_icon);
			builder.setTitle("评论管理");
			builder.setMessage("是否删本评论");
			builder.setPositiveButton(getString(R.string.sure),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// The network is checked on confirm, not when the dialog opens.
							if (Utils.checkNet(getBaseContext())) {
								asyncTaskUtils.deleteAlbumAppraise(alb.commentId,"SHOPPINGCIRCLE");
							} else {
								MyToast.netToast(getBaseContext());
							}
						}
					});

			// Cancel only closes the dialog.
			builder.setNeutralButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});
			builder.show();
		} else {
			Intent intent = new Intent(this, AppraiseAlbumActivity.class);
			intent.putExtra("TYPE", "1");
			intent.putExtra("ALBUMID", album.id);
			intent.putExtra("COMMENTID", alb.commentId);
			intent.putExtra("USER", alb.contentname);
			intent.putExtra("TAG", "SHOPPINGCIRCLE");
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
		}
		// Returning false leaves the list's default child-click handling in place.
		return false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView mElistView, View v,
			int groupPosition, long id) {
		// Consumes every group click, so groups cannot be collapsed by tapping and comments stay
		// shown.
		return true;
	}

	/**
	 * Request codes for the background-image chain: TO_SELECT_PHOTO for the picker, then
	 * CROP_TAKE_PHOTO for the crop screen it leads to.
	 */
	public static final int CROP_TAKE_PHOTO = 113,TO_SELECT_PHOTO = 114;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without a result Intent both steps are ignored, even a successful crop.
		if (data != null)
			switch (requestCode) {
			case CROP_TAKE_PHOTO:
				if (resultCode == RESULT_OK) {
					if (Utils.checkNet(getBaseContext())) {
						// The cropped image comes through the static
						// AlbumClipPictureActivity.bitmapByte, not through data; it is decoded,
						// scaled by ImageUtil.picZoom with 220, shown at once and then uploaded.
						byte[] bis = AlbumClipPictureActivity.bitmapByte;
						Bitmap bmp = BitmapFactory.decodeByteArray(bis,0, bis.length);
						int size = 220;
						bmp = ImageUtil.picZoom(bmp, size);
						imgView.setImageBitmap(bmp);
						uploadIcondefault upIcondefault = new uploadIcondefault();
						upIcondefault.execute(bmp);
					} else {
						MyToast.netToast(getBaseContext());
					}
				}
				break;
			case TO_SELECT_PHOTO:
				if (resultCode == RESULT_OK) {
					String picPath = data.getStringExtra("photo_path");
					// Passes the picked file path to the crop screen, whose result comes back as
					// CROP_TAKE_PHOTO.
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

	// 相册背景上传服务器
	class uploadIcondefault extends AsyncTask<Bitmap, Integer, String> {
		/**
		 * Runs off the main thread and returns the server's reply text, which onPostExecute then
		 * handles on the main thread.
		 */
		@Override
		protected String doInBackground(Bitmap... params) {
			return HttpFormSubmission.uploadAlbumBg(params[0]);// 上传图片
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Status "0" reports success, "1" sends the user to login, "500" shows an unknown
				// error, and other statuses show nothing; an empty, "false" or unparseable reply
				// shows upload failure.
				if (result == null || result.length() <= 0
						|| result.equals("false")) {
					MyToast.toasts(getBaseContext(), R.string.upload_fail);
				} else {
					JSONObject object = Tool.getJsonObject(result);
					String status = Tool.getString(object, "status");
					if (status.equals("0")) {
						MyToast.toasts(getBaseContext(), R.string.upload_success);
					} else if (status.equals("1")) {
						MyToast.toasts(getBaseContext(), R.string.login_first);
						Intent intent = new Intent(ShoppingCircleActivity.this,LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
					} else if (status.equals("500")) {
						MyToast.toasts(getBaseContext(), R.string.unknow_exception);
					}
				}
			} catch (Exception e) {
				MyToast.toasts(getBaseContext(), R.string.upload_fail);
			}
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onResume() {
		// Every resume marks the app as foreground and reconnects the Bgchat socket;
		// onUserLeaveHint below reverses both.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
		Bgchat.ws.reconnect();
		super.onResume();
	}

	@Override
	protected void onUserLeaveHint() {
		// Each in-app launch above adds FLAG_ACTIVITY_NO_USER_ACTION, which stops Android from
		// calling this method for it, so the socket is dropped only when the user leaves on their
		// own, such as by pressing Home.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
		Bgchat.ws.disconnect();
		super.onUserLeaveHint();
	}

	@Override
	protected void onDestroy() {
		// Drops queued messages so none reach handleMessage after the views are gone.
		ownHandler.removeCallbacksAndMessages(null);
		// Replaced only while it still points at this instance's handler, so a newer instance that
		// set its own in onCreate keeps it; the plain replacement has no callback and does nothing
		// with messages.
		if (handler == ownHandler) {
			handler = new Handler();
		}
		super.onDestroy();
	}

}
