/*
 * Shows a swipeable full-screen gallery of image URLs and lets the user save the current image to
 * the device's media store. The URLs arrive as one comma-separated "imgs" extra, and the gallery
 * opens at the "position" extra. onCreate splits the string into imgs and builds one
 * TouchImageView per URL, so the two lists stay the same length and index-aligned. The inner
 * adapter loads each URL into its matching view. Tapping an image closes the screen, and the save
 * button runs the insert on a background pool.
 */
package cn.prirotia.shen.commercial.affairs.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.ImageUtil;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.widget.TouchImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * 查看大图
 * 
 * 
 */
public class ImageDisActivity extends BaseActivity {

	private ViewPager vp; // 加载Viewpager

	private ArrayList<TouchImageView> imageViews; // 加载图片的集合

	private ArrayList<String> imgs = new ArrayList<String>(); // 图片集合

	/**
	 * Pager index captured by the last save task; it is written from a worker thread.
	 */
	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_img_dis);

		Bundle extras = getIntent().getExtras();

		String string = extras.getString("imgs", "");
		int position = extras.getInt("position", 0);
		imageViews = new ArrayList<TouchImageView>();

		// A string without commas, including the empty default, becomes a single entry, so the
		// pager always has at least one page. For example, "a.jpg,b.jpg" gives two URLs and two
		// views.
		if (string.contains(",")) {
			String[] splits = string.split(",");
			for (int i = 0; i < splits.length; i++) {
				imgs.add(splits[i]);
				TouchImageView tiv = new TouchImageView(this);
				imageViews.add(tiv);
			}
		} else {
			imgs.add(string);
			TouchImageView tiv = new TouchImageView(this);
			imageViews.add(tiv);
		}
		vp = (ViewPager) findViewById(R.id.act_img_dis_vp);

		Button act_img_dis_bt = (Button) findViewById(R.id.act_img_dis_bt);
		RelativeLayout act_img_dis_rl = (RelativeLayout) findViewById(R.id.act_img_dis_rl);
		vp.setOnPageChangeListener(this);
		vp.setAdapter(new Myadapter());
		// Called after the adapter is attached so the target page exists; ViewPager clamps an
		// out-of-range position to the last page.
		vp.setCurrentItem(position);
		act_img_dis_rl.setOnClickListener(this);
		act_img_dis_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.act_img_dis_bt:

			// The save work runs on ThreadManager's long pool, so user messages go through
			// showToastSafe rather than a direct toast.
			ThreadManager.getLongPool().execute(new Runnable() {
				@Override
				public void run() {
					// Reads the pager position when the task starts, so the saved image is the one
					// showing at that moment.
					count = vp.getCurrentItem();

					// insertImage returns the new entry's content URI as a string, or null when
					// the insert fails; null is reported and ends the task.
					String url = MediaStore.Images.Media.insertImage(getContentResolver(),
							ImageUtil.returnBitMap(imgs.get(count)), "title",
							"description");
					if (url == null) {
						UIUtils.showToastSafe("保存失败");
						return;
					}
					// Looks up the file path behind the new entry and sends a media-scanner
					// broadcast for it. A null cursor or null path skips the broadcast but still
					// reports success.
					Cursor cursor = getContentResolver().query(Uri.parse(url),
							new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					if (cursor != null) {
						if (cursor.moveToFirst() && cursor.getString(0) != null) {
							sendBroadcast(new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
											.fromFile(new File(cursor.getString(0)))));
						}
						cursor.close();
					}
					UIUtils.showToastSafe("保存成功");
				}
			});

			break;
		default:
			break;
		}
	}

	class Myadapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Reuses the pre-built view for this position. The same object is returned as the page
			// key, which isViewFromObject compares by identity.
			TouchImageView imageView = imageViews.get(position);

			ImageLoader.getInstance().displayImage(imgs.get(position),
					imageView, HanhuoUtils.getImgOpinion());

			container.addView(imageView);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			return imageView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view from the container but keeps it in imageViews, so it can be added
			// again when the page returns.
			container.removeView(imageViews.get(position));
		}
	}

}
