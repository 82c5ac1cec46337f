/*
 * Shows one album picture full screen, loaded through the shared ImageLoader from the PIC_PATH
 * extra, with a title bar and a bottom bar sized from the screen width. Taps lead to closing the
 * screen, a confirm dialog that asks AsyncTaskUtils to delete the album named by ALBUMID, the
 * comment screen, or the album detail screen. Messages delivered to the static handler become
 * progress-bar dismissals and toasts. An inner PagerAdapter can page through a list of Album
 * entries. On resume it reconnects Bgchat.ws, and it disconnects when the user leaves.
 */
package cn.prirotia.shen.commercial.affairs.conversation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.mode.Album;
import cn.prirotia.shen.commercial.affairs.util.AsyncTaskUtils;
import cn.prirotia.shen.commercial.affairs.util.MyDailogProgressBar;
import cn.prirotia.shen.commercial.affairs.util.MyToast;
import cn.prirotia.shen.widget.MarqueeText;
import cn.prirotia.shen.widget.TouchImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CircleImageDisplayActivity extends Activity implements View.OnClickListener,Handler.Callback {
	public LayoutInflater mInflater;
	private View view;
	private TouchImageView imageView;
	private MarqueeText pic_description;
	private Button backBtn;
	private Button more_btn;
	private TextView comment_btn,comment_txt;
	private TextView description;
	private String albumId,userid,picurl;
	private AsyncTaskUtils asyncTaskUtils = new AsyncTaskUtils();
	private View bottom;
	private int width;
	public ImagePagerAdapter mAdapter;
	/**
	 * Reassigned in every onCreate, so it points at the newest instance; handleMessage runs on the
	 * main thread.
	 */
	public static Handler handler;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Pages through the Album list given at construction; the list must be non-null, because
	 * getCount reads its size.
	 */
	public class ImagePagerAdapter extends PagerAdapter {
		private List<Album> listimg;
		private LayoutInflater inflater;

		public ImagePagerAdapter(Context context,List<Album> list) {
			// The inflater comes from the enclosing activity, and the context argument is not
			// read.
			inflater = getLayoutInflater();
			listimg = list;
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

		/**
		 * Each page is inflated without attaching, then added at index 0 of the ViewPager; the
		 * returned view is the page's key, which isViewFromObject matches by equals.
		 */
		@Override
		public Object instantiateItem(View view, int position) {
			Album album = listimg.get(position);
			View imageLayout = inflater.inflate(R.layout.item_pager_image,(ViewGroup) view, false);
			TouchImageView imageView = (TouchImageView) imageLayout.findViewById(R.id.image_item_image);
			TextView description = (TextView) imageLayout.findViewById(R.id.image_item_description);
			// A null, empty, or "-1" image string shows the no_photo drawable instead of loading
			// anything.
			if (album.img!=null&&album.img.length()>0&&!album.img.equals("-1")) {
				imageLoader.displayImage(album.img, imageView, Configs.squareoptions); 
			}else {
				imageView.setImageResource(R.drawable.no_photo);
			}
			description.setText(album.description);
			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view.equals(o);
		}

		@Override
		public void restoreState(Parcelable p, ClassLoader c) {
		}

		@Override
		public Parcelable saveState() {
			// With null saved state and an empty restoreState, pages are rebuilt from listimg
			// rather than restored.
			return null;
		}

		@Override
		public void startUpdate(View view) {
		}
	}
	public List<Album> imagedata = new ArrayList<Album>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_image_pager);
		BaseApplication.getInstance().addActivity(this);
		handler = new Handler(this);
		init();
	}
	
	public void init(){
		width = Utils.getScreenWidth(getBaseContext());
		try {
			Bundle bundle = this.getIntent().getExtras();
			albumId = bundle.getString("ALBUMID");
			picurl = bundle.getString("PIC_PATH");
		} catch (Exception e) {
		}
		view = this.findViewById(R.id.circleimagedisplay_title_bar);
		// Both bars are 3/20 of the screen width, e.g. 1080 px wide gives (1080*3)/20 = 162 px;
		// integer division drops any fraction.
		view.getLayoutParams().height =(width * 3) / 20;
		bottom = this.findViewById(R.id.circleimagedisplay_bottom);
		bottom.getLayoutParams().height =(width * 3) / 20;
		imageView = (TouchImageView) findViewById(R.id.circleimage_item_image);
		backBtn = (Button) findViewById(R.id.image_pager_back);
		backBtn.setOnClickListener(this);
		more_btn = (Button) findViewById(R.id.image_pager_more);
		more_btn.setOnClickListener(this);
		comment_btn = (TextView) findViewById(R.id.comment_btn);
		comment_btn.setOnClickListener(this);
		comment_txt = (TextView) findViewById(R.id.comment_txt);
		comment_txt.setOnClickListener(this);
		pic_description = (MarqueeText) findViewById(R.id.image_pager_description);
		description = (TextView) findViewById(R.id.circleimage_item_description);
		initdata();
	}
	
	private void initdata(){
		// Only the single picture from PIC_PATH is shown; imagedata and mAdapter are not filled
		// here.
		imageLoader.displayImage(picurl, imageView, Configs.squareoptions);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_pager_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case R.id.image_pager_more:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.spinner_tip_icon);
			builder.setTitle("照片管理");
			builder.setMessage("是否删除本照片");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// The delete request is sent only after the user confirms; its outcome comes
					// back as message 30 or 31.
					asyncTaskUtils.deleteAlbum(albumId);
				}
			});
			builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			builder.show();
			break;
		case R.id.comment_btn:
			// TYPE "0" and TAG "IMAGEDISPLAY" describe a plain comment on this album, not a reply
			// to another comment.
			Intent intent = new Intent(this, CommentActivity.class);
			intent.putExtra("TAG", "IMAGEDISPLAY");
			intent.putExtra("ALBUMID", albumId);
			intent.putExtra("TYPE", "0");
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.slide_out_to_top);
			break;
		case R.id.comment_txt:
			// NO_USER_ACTION on both intents keeps onUserLeaveHint from firing, so Bgchat.ws stays
			// connected while these screens open.
			Intent intent_album = new Intent(this, AlbumDetailActivity.class);
			intent_album.putExtra("ALBUMID", albumId);
			intent_album.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent_album);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		}
	}

	/**
	 * Back closes with the same slide animation as the on-screen back button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		// Only the back key is consumed here. Other keys, volume keys included, get the default handling.
		return true;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 30:// 删除成功
			MyDailogProgressBar.dismiss();
			break;
		case 31:// 删除失败
			MyDailogProgressBar.dismiss();
			MyToast.toasts(getBaseContext(), R.string.delete_album_fail);
			break;
		// These three codes only toast download progress; they do not touch the progress bar.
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
		return false;
	}
	
	@Override
	protected void onResume() {
		// Clears the background flag and reconnects Bgchat.ws whenever this screen returns to the
		// front.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
		Bgchat.ws.reconnect();
		super.onResume();
	}

	@Override
	protected void onUserLeaveHint() {
		// Fires when the user leaves by choice, such as pressing Home, and marks the app as
		// backgrounded before disconnecting.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
		Bgchat.ws.disconnect();
		super.onUserLeaveHint();
	}
}
