/*
 * Renders a product's detail text, passed as the content argument, into a vertical LinearLayout of
 * TextViews and full-width images. The text uses [block] to separate segments and [img]URL[/img]
 * to mark a picture. progressData turns each segment into one child view; it runs when the layout
 * is first inflated and again when loadData gets content while the layout exists. Images are
 * loaded through ImageLoader and tracked in imgs so that a call with empty content can recycle
 * their bitmaps.
 */
package cn.prirotia.shen.commercial.affairs.ui.fragmeny;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.util.HanhuoUtils;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.widget.CatchErrImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 商品详情模块
 * 
 */
public class GoodsDetailFragment extends BaseFragment {

	private LinearLayout goods_detail_fragment;
	private ArrayList<CatchErrImageView> imgs = new ArrayList<CatchErrImageView>();

	private String content;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void loadData() {
		content = getArguments().getString("content");
		// When the layout already exists, old children are removed first so a reload does not
		// append a second copy.
		if (goods_detail_fragment != null) {
			goods_detail_fragment.removeAllViews();
			LoadData();
		}

	}

	@Override
	protected View createLoadedView() {

		goods_detail_fragment = (LinearLayout) View.inflate(
				BaseApplication.context, R.layout.goods_detail_fragment, null);

		progressData();

		return goods_detail_fragment;
	}

	/**
	 * Hold the most recent image and text views created by progressData.
	 */
	CatchErrImageView child = null;
	TextView child1 = null;

	// 按[block]分段,含[img]的段显示图片,其余显示文字
	private void progressData() {
		// An OutOfMemoryError anywhere stops the build but keeps the views already added.
		try {
			if (!TextUtils.isEmpty(content) && content.contains("[block]")) {
				// Example: a[block][img]u[/img][block]b splits into a, [img]u[/img] and b, giving
				// text a, an image from u, then text b. A leading [block] yields an empty first
				// piece, which is skipped.
				String[] split3 = content.split("\\[block]");
				for (int i = 0; i < split3.length; i++) {
					if (!TextUtils.isEmpty(split3[i])
							&& !split3[i].contains("[block]")
							&& split3[i].contains("[img]")) {
						try {
							child = new CatchErrImageView(
									BaseApplication.context);
							imgs.add(child);
							goods_detail_fragment.addView(child);
							child.setScaleType(ImageView.ScaleType.FIT_XY);
							LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child
									.getLayoutParams();
							// Width is the first value of SystemUtils.getResolution(); height
							// wraps, and adjustViewBounds lets it follow the image's aspect ratio.
							layoutParams.width = SystemUtils.getResolution()[0];
							layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
							// The URL is the text after the first [img] up to the next [/img]. A
							// segment with nothing after [img] throws, and the empty catch leaves
							// the added image view blank while later segments still render.
							String[] split2 = split3[i].split("\\[img]")[1]
									.split("\\[/img]");
							child.setAdjustViewBounds(true);
							ImageLoader.getInstance().displayImage(split2[0],
									child, HanhuoUtils.getDisplay());
						} catch (Exception e) {
						}
					} else if (!TextUtils.isEmpty(split3[i])
							&& !split3[i].contains("[block]")
							&& !split3[i].contains("[img]")) {
						child1 = new TextView(BaseApplication.context);
						goods_detail_fragment.addView(child1);
						child1.setText(split3[i].trim());
						child1.setTextColor(Color.BLACK);
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child1
								.getLayoutParams();
						layoutParams.width = SystemUtils.getResolution()[0];
						layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
					}
				}

			} else if (!TextUtils.isEmpty(content)
					&& !content.contains("[block]") && content.contains("[img]")) {

				try {
					child = new CatchErrImageView(BaseApplication.context);
					imgs.add(child);
					goods_detail_fragment.addView(child);
					child.setScaleType(ImageView.ScaleType.FIT_XY);
					child.setAdjustViewBounds(true);
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child
							.getLayoutParams();
					layoutParams.width = SystemUtils.getResolution()[0];
					layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
					String[] split2 = content.split("\\[img]")[1]
							.split("\\[/img]");
					ImageLoader.getInstance().displayImage(split2[0], child,
							HanhuoUtils.getDisplay());
				} catch (Exception e) {
				}
			} else if (!TextUtils.isEmpty(content)
					&& !content.contains("[block]") && !content.contains("[img]")) {

				child1 = new TextView(BaseApplication.context);
				goods_detail_fragment.addView(child1);
				child1.setText(content.trim());
			} else {
				// With no content, the bitmaps of previously loaded images are recycled and the
				// tracking list is emptied to free memory.
				for (int i = 0; i < imgs.size(); i++) {
					CatchErrImageView imageView = imgs.get(i);

					if (imageView != null && imageView.getDrawable() != null) {
						Bitmap oldBitmap = ((BitmapDrawable) imageView
								.getDrawable()).getBitmap();
						imageView.setBackgroundResource(0);
						if (oldBitmap != null) {
							oldBitmap.recycle();
						}
					}

				}
				imgs.clear();
				System.gc();
			}
		} catch (OutOfMemoryError e) {
		}
	}

	@Override
	protected void LoadData() {
		progressData();

	}
}
