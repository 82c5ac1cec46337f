/*
 * Shows a pager of album photos from the imagedata list. It lets the user delete the photo on
 * screen and reacts to messages sent to the static handler. currentPosition and albumId track the
 * page on screen: initdata seeds them from groupposition, and onPageSelected updates them on every
 * swipe. Both the delete dialog and comment-count message 12 act on that page. Back, from the
 * header button or the hardware key, finishes with a slide animation.
 */
package cn.prirotia.shen.commercial.affairs.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.Album;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.MyDailogProgressBar;
import cn.prirotia.shen.commercial.affairs.util.MyToast;
import cn.prirotia.shen.widget.TouchImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图
 * 
 */
public class ImageShowActivity extends Activity implements View.OnClickListener,
		ViewPager.OnPageChangeListener, Handler.Callback {
	private ViewPager iamge_pager;
	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();
	private String userid, albumId, albumString;
	/**
	 * Public and static, set in onCreate and nulled in onDestroy, so anyone posting to it must
	 * check for null first.
	 */
	public static Handler handler;
	private int width;
	public LayoutInflater mInflater;
	public ImagePagerAdapter mAdapter;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Each ImagePagerAdapter built below holds this same list object, so changes to it show up
	 * after notifyDataSetChanged.
	 */
	public List<Album> imagedata = new ArrayList<Album>();
	private int currentPosition;
	private int gropos, groupposition, childpos;
	private int child = 0, parent = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_pager1);
		BaseApplication.getInstance().addActivity(this);
		handler = new Handler(this);
		init();
	}

	@Override
	protected void onDestroy() {
		handler = null;
		super.onDestroy();
	}

	public void init() {
		width = Utils.getScreenWidth(getBaseContext());
		try {
			// Any exception here, such as missing extras, is swallowed and leaves userid null.
			userid = getIntent().getExtras().getString("IMGS");
		} catch (Exception e) {
		}
		iamge_pager = (ViewPager) findViewById(R.id.pager);
		iamge_pager.setOnPageChangeListener(this);
		mAdapter = new ImagePagerAdapter(getBaseContext(), imagedata);
		iamge_pager.setAdapter(mAdapter);
		initdata();
	}

	private void initdata() {
		mAdapter = new ImagePagerAdapter(getBaseContext(), imagedata);
		iamge_pager.setAdapter(mAdapter);
		iamge_pager.setCurrentItem(groupposition);
		currentPosition = groupposition;
		// Guarded because groupposition may be past the end of the list. albumId then keeps its
		// previous value, which is null on first load.
		if (currentPosition < imagedata.size()) {
			albumId = imagedata.get(currentPosition).id;
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds the adapter and jumps to position. If the list is now empty, the screen closes with
	 * the same slide animation used for back.
	 */
	private void initdata1(int par, int chi, int position) {
		mAdapter = new ImagePagerAdapter(getBaseContext(), imagedata);
		iamge_pager.setAdapter(mAdapter);
		iamge_pager.setCurrentItem(position);
		if (imagedata.size() == 0) {
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			return;
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_pager_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.image_pager_more:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.spinner_tip_icon);
			builder.setTitle("照片管理");
			builder.setMessage("是否删除本照片");
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// albumId is whatever initdata or onPageSelected last stored, so the
							// photo that was on screen when the dialog opened is the one passed
							// in.
							asyncTaskUtils.deleteAlbum(albumId);
						}
					});
			builder.setNeutralButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

						}
					});
			builder.show();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes BACK so the slide animation is applied; other keys go to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public class ImagePagerAdapter extends PagerAdapter {
		private List<Album> listimg;
		private LayoutInflater inflater = getLayoutInflater();

		public ImagePagerAdapter(Context context, List<Album> listimg) {
			this.listimg = listimg;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return listimg.size();
		}

		@Override
		public Object instantiateItem(View view, int position) {
			Album album = listimg.get(position);
			View imageLayout = inflater.inflate(R.layout.item_pager_image,
					(ViewGroup) view, false);
			TouchImageView imageView = (TouchImageView) imageLayout
					.findViewById(R.id.image_item_image);
			// A null, empty or "-1" img value shows the no_photo drawable instead of loading a
			// URL.
			if (album.img != null && album.img.length() > 0
					&& !album.img.equals("-1")) {
				imageLoader.displayImage(album.img, imageView,
						Configs.squareoptions);
			} else {
				imageView.setImageResource(R.drawable.no_photo);
			}
			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter saves no state of its own.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		int less = 0;
		List<Integer> lis = new ArrayList<Integer>();
		parent = lis.size();
		try {
			child = position - less;
		} catch (Exception e) {
		}
		// Keeps albumId and currentPosition on the page now showing; the delete dialog and message
		// 12 both read them.
		albumId = imagedata.get(position).id;
		currentPosition = position;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 12:
			// The comment count is stored as a decimal string and bumped by one, so "4" becomes
			// "5". A non-numeric count makes parseInt throw.
			imagedata.get(currentPosition).commentcount = ""
					+ (Integer.parseInt(imagedata.get(currentPosition).commentcount) + 1);
			break;
		case 31:
			MyDailogProgressBar.dismiss();
			MyToast.toasts(getBaseContext(), R.string.delete_album_fail);
			break;
		case 424:
			MyToast.toast(getBaseContext(), "开始下载");
			break;
		case 425:
			MyToast.toast(getBaseContext(), "下载完成");
			break;
		case 426:
			MyToast.toast(getBaseContext(), "下载失败");
			break;
		}
		// Returns false for every message, including the ones handled above.
		return false;
	}

	@Override
	protected void onResume() {
		// Clears the background flag and calls reconnect on Bgchat.ws as this screen comes
		// forward. onUserLeaveHint sets the flag and calls disconnect when the user leaves by Home
		// or a similar choice.
		Configs.sharedConfigs().sharePreferenceUtil
				.setBackground(false);
		Bgchat.ws.reconnect();
		super.onResume();
	}

	@Override
	protected void onUserLeaveHint() {
		Configs.sharedConfigs().sharePreferenceUtil
				.setBackground(true);
		Bgchat.ws.disconnect();
		super.onUserLeaveHint();
	}
}
