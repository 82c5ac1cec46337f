/*
 * Shows one user's album: a header with a background image and a logo icon, above an expandable
 * list of album entries inside a pull-to-refresh scroll view. Pull-down reloads page 1 and pull-up
 * asks for the next page through AsyncTaskUtils. handleMessage reads the outcome by message code
 * (423 list loaded, 422 list failed, 425/424 delete result, 50 reload) and uses the page fields to
 * reset or roll back the page count. The owner can replace the background through a pick, crop and
 * upload chain. Other viewers can open the owner's profile from the icon.
 */
package cn.prirotia.shen.commercial.affairs.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.conversation.PersonalInformationActivity;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.logic.HttpFormSubmission;
import cn.prirotia.shen.commercial.affairs.mode.Album;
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

public class PersonalAlbumActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, Handler.Callback {
	/**
	 * Public and static so other code can post to it; each onCreate replaces it, so messages reach
	 * the newest instance.
	 */
	public static Handler handler;

	private Button back_btn;

	private Button add_btn;

	private TextView title;

	private String userid;

	private String username;

	private ImageView imgView;

	private ImageView iconView;

	private MyExpandableListView expandableListView;

	private PullToRefreshScrollView mPullRefreshScrollView;

	private int width;

	private FrameLayout frameLayout;

	private LinearLayout linearLayout;
	private View view;
	private View topview;

	/**
	 * One group per album entry; every group's child list is the single shared listnull instance,
	 * added in refreshUI.
	 */
	private List<Album> listParent = new ArrayList<Album>();
	private List<Album> listnull = new ArrayList<Album>();
	private List<List<Album>> listChild = new ArrayList<List<Album>>();

	public static final int REFRESH = 10;

	/**
	 * Static, so the value set by the latest server response is shared by every instance of this
	 * screen.
	 */
	private static int totalpage = 1;

	private AlbumAdapter mAdapter;

	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();

	/**
	 * Highest page requested so far; pull-up raises it before the request and the 422 branch
	 * lowers it again.
	 */
	private int page = 1;

	/**
	 * 0 marks a reload from page 1 and 1 marks a next-page load; handleMessage reads it to decide
	 * whether to reset or roll back page.
	 */
	private static int PAGETAG = 0;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_album_main);
		BaseApplication.getInstance().addActivity(this);
		handler = new Handler(this);
		init();
	}

	/**
	 * Reads the target user from the intent, sizes the header from screen width, wires listeners
	 * by ownership, then starts the first load.
	 */
	private void init() {
		userid = "";
		username = "";
		// With no extras, getExtras returns null and the exception is swallowed, leaving both as
		// empty strings.
		try {
			Bundle extras = getIntent().getExtras();
			userid = extras.getString("USERID");
			username = extras.getString("USERNAME");
		} catch (Exception e) {
		}

		width = Utils.getScreenWidth(getBaseContext());
		view = findViewById(R.id.personal_album_title);
		// Title bar is 3/20 of screen width, e.g. 162 px on a 1080 px screen.
		view.getLayoutParams().height = width * 3 / 20;
		title = (TextView) findViewById(R.id.personal_delivery_address_title_title);
		back_btn = (Button) findViewById(R.id.personal_delivery_address_title_back);
		back_btn.setOnClickListener(this);
		add_btn = (Button) findViewById(R.id.personal_delivery_address_title_add);
		add_btn.setOnClickListener(this);

		frameLayout = (FrameLayout) findViewById(R.id.album_frame);
		linearLayout = (LinearLayout) findViewById(R.id.album_linear);
		// For width 1080 the padding is left 824 and top 770; with a 216 px icon, 824 + 216 + 40
		// right padding spans 1080. The 810 px header image ends 40 px below that top padding.
		linearLayout.setPadding(width * 4 / 5 - 40, width * 3 / 4 - 40, 40, 0);
		imgView = (ImageView) findViewById(R.id.album_img);
		imgView.getLayoutParams().height = width * 3 / 4;
		// Only the owner can tap the header image to change the background.
		if (userid.equals(Configs.sharedConfigs().sharePreferenceUtil.getUid())) {
			imgView.setOnClickListener(this);
		}
		iconView = (ImageView) findViewById(R.id.album_icon);
		iconView.getLayoutParams().height = width / 5;
		iconView.getLayoutParams().width = width / 5;

		// Always clickable, but onClick acts only when the viewer is not the owner.
		iconView.setOnClickListener(this);

		// Ownership for the title is decided by user id, as in click handling.
		if (userid.equals(Configs.sharedConfigs().sharePreferenceUtil
				.getUid())) {
			title.setText(R.string.my_album);
		} else {
			title.setText(username + getString(R.string.other_album));
			add_btn.setVisibility(View.GONE);
		}

		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.album_pull_refresh_scrollview);
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					// Computed at each pull, so every pull shows its own time.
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
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label());
						// Set before the request so a 423 success resets page to 1 and refreshUI
						// replaces the lists rather than appending.
						PAGETAG = 0;
						asyncTaskUtils.getAlbumList(userid, "1");
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label());
						// Marks a next-page load so a 422 failure undoes the page++ below.
						PAGETAG = 1;
						if (Utils.checkNet(getBaseContext())) {
							// E.g. page 2 of 3 requests page 3; at page 3 of 3 no request is sent
							// and REFRESH only ends the pull animation.
							if (page < totalpage) {
								page++;
								asyncTaskUtils.getAlbumList(userid, String.valueOf(page));
							} else {
								// Clamps page in case it ever exceeds totalpage.
								page = totalpage;
								Message message = new Message();
								message.what = REFRESH;
								handler.sendMessage(message);
							}
						} else {
							MyToast.netToast(getBaseContext());
							Message message = new Message();
							message.what = REFRESH;
							handler.sendMessage(message);
						}
					}
				});

		expandableListView = (MyExpandableListView) findViewById(R.id.album_expandablelist);
		expandableListView.setGroupIndicator(null);
		// Starts empty; refreshUI builds a new adapter for each loaded page.
		mAdapter = new AlbumAdapter(this, listParent, listChild);
		expandableListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		initdata();
	}

	private void initdata() {
		if (Utils.checkNet(getBaseContext())) {
			// The progress dialog appears only here and in case 50; the 423 and 422 branches
			// dismiss it.
			MyDailogProgressBar.show(this);
			asyncTaskUtils.getAlbumList(userid, "1");
		} else {
			MyToast.netToast(getBaseContext());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.album_img:
			if (userid.equals(Configs.sharedConfigs().sharePreferenceUtil
					.getUid())) {
				// Opens the picker whose result starts the crop and upload chain in
				// onActivityResult.
				Intent intent_img = new Intent(this, ImgChoicePicActivity.class);
				// FLAG_ACTIVITY_NO_USER_ACTION keeps onUserLeaveHint from firing here, so opening
				// our own screens does not disconnect Bgchat.ws.
				intent_img.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivityForResult(intent_img, TO_SELECT_PHOTO);
			}
			break;
		case R.id.album_icon:
			if (!userid.equals(Configs.sharedConfigs().sharePreferenceUtil
					.getUid())) {
				Intent intent_icon = new Intent(this, PersonalInformationActivity.class);
				intent_icon.putExtra("USERID", userid);
				intent_icon.putExtra("USERNAME", username);
				intent_icon.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent_icon.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent_icon);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
			break;
		case R.id.personal_delivery_address_title_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.personal_delivery_address_title_add:
			// Reached only by the owner, since init hides this button for other viewers.
			Intent intent_add = new Intent(this, AlbumChoicePicActivity.class);
			intent_add.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent_add);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Handles the back key here; other keys go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;

		default:
			return super.onKeyDown(keyCode, event);
		}
		// Consumes the back key after finishing with the slide animation.
		return true;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case REFRESH:
			// Ends the pull animation when no request was sent (last page or no network).
			mPullRefreshScrollView.onRefreshComplete();
			break;

		// album list loaded
		case 423: {
			MyDailogProgressBar.dismiss();
			mPullRefreshScrollView.onRefreshComplete();
			String albumList = (String) msg.obj;
			// A pull-down or reload result sets page back to 1, so refreshUI clears the old
			// entries first; a page-3 view becomes page 1 only.
			if (PAGETAG == 0) {
				page = 1;
			}
			refreshUI(albumList);
		}
			break;
		// album deleted
		case 425: {
			MyDailogProgressBar.dismiss();
			try {
				String deleteresult = (String) msg.obj;
				if (deleteresult.equals("false") || deleteresult == null
						|| deleteresult.length() <= 0) {
					MyToast.toasts(getBaseContext(),
							R.string.delete_album_fail);
				} else {
					JSONObject object = Tool.getJsonObject(deleteresult);
					String status = Tool.getString(object, "status");
					if (status.equals("0")) {
						// After a successful delete the list reloads from page 1, without the
						// progress dialog.
						PAGETAG = 0;
						asyncTaskUtils.getAlbumList(userid, "1");
						MyToast.toasts(getBaseContext(), R.string.delete_album_success);
					} else if (status.equals("1")) {
						MyToast.toasts(getBaseContext(), R.string.login_first);

						Intent intent = new Intent(this, LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);

					} else if (status.equals("7")) {
						MyToast.toasts(getBaseContext(), R.string.album_isnull);

					} else if (status.equals("10")) {
						MyToast.toasts(getBaseContext(),
								R.string.parms_exception);

					} else if (status.equals("500")) {
						MyToast.toasts(getBaseContext(),
								R.string.unknow_exception);

					}
				}
			} catch (Exception e) {
				MyToast.toasts(getBaseContext(), R.string.delete_album_fail);
			}
		}
			break;
		// album list failed
		case 422: {
			MyDailogProgressBar.dismiss();
			mPullRefreshScrollView.onRefreshComplete();
			MyToast.toasts(getBaseContext(), R.string.get_albumlist_fail);
			// Rolls back the failed next page, e.g. 3 back to 2, so the next pull-up asks for page
			// 3 again.
			if (PAGETAG == 1 && page > 1) {
				page--;
			}
		}
		break;
		// album delete failed
		case 424: {
			MyDailogProgressBar.dismiss();
			MyToast.toasts(getBaseContext(), R.string.delete_album_fail);
		}
		break;

		// reload the first page
		case 50: {
			MyDailogProgressBar.show(this);
			PAGETAG = 0;
			asyncTaskUtils.getAlbumList(userid, "1");
		}
			break;
		
		default:
			break;
		}
		// Returning false also lets the Handler's own handleMessage run, which does nothing for a
		// plain Handler.
		return false;
	}

	/**
	 * Parses one page of the album list; page 1 replaces the lists and later pages append to them.
	 */
	private void refreshUI(String albumList) {
		try {
			if (albumList == null || albumList.length() <= 0
					|| albumList.equals("false")) {
				MyToast.toasts(getBaseContext(), R.string.get_albumlist_fail);
			} else {
				JSONObject object = Tool.getJsonObject(albumList);
				String status = Tool.getString(object, "status");
				if (status.equals("0")) {
					// A missing or non-numeric totalpage throws, and the catch shows the failure
					// toast.
					totalpage = Integer.parseInt(Tool.getString(object, "totalpage"));
					String count = Tool.getString(object, "count");
					String pagecount = Tool.getString(object, "pagecount");
					String nowpage = Tool.getString(object, "nowpage");
					String logo = Tool.getString(object, "logo");
					String albumbg = Tool.getString(object, "albumbg");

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
						album.img = Tool.getString(obj, "images");
						album.description = Tool.getString(obj, "description");
						album.shareid = Tool.getString(obj, "shareid");
						album.sharecontent = Tool.getString(obj,
								"sharecontent");
						album.time = Tool
								.getString(obj,
										"time");

						listParent.add(album);
						// Each group gets the same empty child list instance.
						listChild.add(listnull);

					}
					// Stores the logo and background URLs in preferences as well as showing them
					// below.
					Configs.sharedConfigs().sharePreferenceUtil
							.setHeadLogo(logo);
					Configs.sharedConfigs().sharePreferenceUtil
							.setAlbumBg(albumbg);
					// Rebuilds the adapter over the same lists and collapses every group, so a
					// reload never leaves a group expanded.
					mAdapter = new AlbumAdapter(this, listParent, listChild);
					expandableListView.setAdapter(mAdapter);
					int groupCount = listParent.size();
					for (int i = 0; i < groupCount; i++) {
						expandableListView.collapseGroup(i);
					}
					mAdapter.notifyDataSetChanged();
					
					imageLoader.displayImage(logo, iconView,
							Configs.options);
					imageLoader.displayImage(albumbg, imgView,
							Configs.albumbg);
				} else if (status.equals("4")) {
					MyToast.toasts(getBaseContext(), R.string.shop_isnull);
				} else if (status.equals("10")) {
					MyToast.toasts(getBaseContext(),
							R.string.commodity_parms_exception);
				}
			}
		} catch (Exception e) {
			MyToast.toasts(getBaseContext(), R.string.get_albumlist_fail);
		}
	}

	/**
	 * Request codes for the two steps of the background change: pick, then crop.
	 */
	public static final int TO_SELECT_PHOTO = 114;
	public static final int CROP_TAKE_PHOTO = 113;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result intent, e.g. from backing out, is ignored for both request codes.
		if (data != null) {
			switch (requestCode) {
			case TO_SELECT_PHOTO:
				// A cancelled picker does nothing.
				if (resultCode == RESULT_OK) {
					String picPath = data
							.getStringExtra("photo_path");
					// The picked file path is handed to the clip screen under "tempFile".
					Intent i = new Intent(this, AlbumClipPictureActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					i.putExtra("tempFile", picPath);
					startActivityForResult(i, CROP_TAKE_PHOTO);
				}
				break;
			case CROP_TAKE_PHOTO:
				if (resultCode == RESULT_OK) {
					if (Utils.checkNet(getBaseContext())) {
						Bundle bundles = data.getExtras();
						// The cropped image comes back as encoded bytes under "bitmap".
						byte[] bis = bundles.getByteArray("bitmap");
						Bitmap bmp = BitmapFactory.decodeByteArray(bis, 0,
								bis.length);
						bmp = ImageUtil.picZoom(bmp, 220);
						// Shown at once, before the upload result is known; a failed upload does
						// not restore the old image.
						imgView.setImageBitmap(bmp);
						uploadIcondefault upIcondefault = new uploadIcondefault();
						upIcondefault.execute(bmp);
					}else {
						MyToast.netToast(getBaseContext());
					}

				}
				break;

			default:
				break;
			}
		}
	}

	// 上传相册背景异步任务
	class uploadIcondefault extends AsyncTask<Bitmap, Integer, String> {

		@Override
		protected String doInBackground(Bitmap... params) {
			return HttpFormSubmission.uploadAlbumBg(params[0]);
		}

		protected void onPostExecute(String result) {
			Log.e("PersonalAlbumActivity--uploadIcondefault", result);
			try {
				if (result == null || result.length() <= 0
						|| result.equals("false")) {
					MyToast.toasts(getBaseContext(), R.string.upload_avatar_fail);
				} else {
					JSONObject json = Tool.getJsonObject(result);
					String status = Tool.getString(json, "status");

					if (status.equals("0")) {
						MyToast.toasts(getBaseContext(), R.string.upload_avatar_sucsess);
					} else if (status.equals("1")) {
						MyToast.toasts(getBaseContext(), R.string.login_first);
						// Status 1 sends the user to the login screen.
						Intent intent = new Intent(PersonalAlbumActivity.this,
								LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);
					} else if (status.equals("500")) {
						MyToast.toasts(getBaseContext(),
								R.string.unknow_exception);
					}
				}
			} catch (Exception e) {
				MyToast.toasts(getBaseContext(), R.string.upload_avatar_fail);
			}
			super.onPostExecute(result);
		}
	}
	@Override
	protected void onResume() {
		// Clears the background flag and reconnects the chat socket on each return to this screen.
		Configs.sharedConfigs().sharePreferenceUtil
		.setBackground(false);
		Bgchat.ws.reconnect();
		super.onResume();
	}
	
	@Override
	protected void onUserLeaveHint() {
		// Runs when the user leaves by their own action, such as Home; it marks the app as in the
		// background and drops the chat socket.
		Configs.sharedConfigs().sharePreferenceUtil
		.setBackground(true);
		Bgchat.ws.disconnect();
		super.onUserLeaveHint();
	}
	
	
}
