/*
 * Displays one picture, whose URL comes from the PIC_PATH extra, in a TouchImageView that can be
 * zoomed between 0.4x and 4x. There are two ways to save it. The title-bar download button runs
 * Download.downpic in an AsyncTask and reports the result with a toast. A second button inserts
 * the bitmap into the MediaStore gallery on a background pool and then asks the media scanner to
 * index the file. Like the other screens, it marks the app as in the background and disconnects
 * the chat socket when the user leaves, and undoes both on resume.
 */
package cn.prirotia.shen.commercial.affairs.conversation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.prirotia.shen.commercial.affairs.BaseApplication;
import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.logic.Bgchat;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.util.Download;
import cn.prirotia.shen.commercial.affairs.util.ImageUtil;
import cn.prirotia.shen.commercial.affairs.util.MyToast;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.widget.TouchImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 图片预览
 */
  public class PictureDisplayActivity extends Activity implements View.OnClickListener {
	private Button backBtn;
	private Button downBtn;
	private ImageView picDisplay;
	private String url;
	public IntentFilter actionFilter;
	private TouchImageView imgView;
	private ImageLoader imageLoader;
	// These matrices will be used to scale points of the image
	private Matrix matrix;
	private Matrix currMatrix;
	// The 3 states (events) which the user is trying to perform
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private int mode = NONE;
	// these PointF objects are used to record the point(s) the user is touching
	private PointF starPoint;
	private PointF midPointF;
	private float startDistance = 0.0f;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_picture);
		BaseApplication.getInstance().addActivity(this);
		imageLoader = ImageLoader.getInstance();
		imgView = (TouchImageView) findViewById(R.id.pic_display);
		backBtn = (Button) findViewById(R.id.currency_title_back);
		downBtn = (Button) findViewById(R.id.currency_title_more);
		Button act_dis_pic_bt=(Button) findViewById(R.id.act_dis_pic_bt);

		downBtn.setBackgroundResource(R.drawable.selector_normal_redbg);
		downBtn.setText(R.string.download);

		backBtn.setOnClickListener(this);
		downBtn.setOnClickListener(this);
		act_dis_pic_bt.setOnClickListener(this);
		// Limits pinch zoom to the range from 0.4x to 4x of the image's fitted size.
		imgView.setMaxZoom(4f);
		imgView.setMinZoom(.4f);
		initData();
	}

	/**
	 * The launching intent must carry extras. Without them getExtras returns null and this call
	 * throws during onCreate.
	 */
	public void initData() {
		Bundle extras = getIntent().getExtras();
		url = extras.getString("PIC_PATH");
		imageLoader.displayImage(url, imgView, Configs.optionpic);
	}

	/** Determine the space between the first two fingers */
	@SuppressLint("FloatMath")
	private float distance(MotionEvent event) {
		// Straight-line distance between pointer 0 and pointer 1, so the event must hold at least
		// two pointers. For example, offsets of 30 and 40 give 50.
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return (float) Math.sqrt((x * x) + (y * y));
	}

	@Override
	protected void onUserLeaveHint() {
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(true);
		Bgchat.ws.disconnect();
		super.onUserLeaveHint();
	}

	@Override
	protected void onResume() {
		// Mirror of onUserLeaveHint: coming back clears the background flag and reconnects the
		// chat socket.
		Configs.sharedConfigs().sharePreferenceUtil.setBackground(false);
		Bgchat.ws.reconnect();
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		// The URL is read again from the intent on every click, so both save paths always use the
		// launching extra.
		Bundle extras = getIntent().getExtras();
		url = extras.getString("PIC_PATH");
		switch (view.getId()) {
		case R.id.currency_title_back:
			finish();
			break;
		case R.id.currency_title_more:
			// A new task is created on every click, because an AsyncTask instance can only be
			// executed once.
			DownloadPicAsyncTask downloadPicAsyncTask = new DownloadPicAsyncTask();
			downloadPicAsyncTask.execute(new String[] { url });
			break;
		case R.id.act_dis_pic_bt:
			// The gallery insert runs on the long pool rather than the UI thread. The scan
			// broadcast points at the file of the inserted image.
			ThreadManager.getLongPool().execute(
					new Runnable() {
						
						@Override
						public void run() {
							// The bitmap is fetched from url and inserted into the gallery.
							// insertImage returns the new content URI as a string, or null if the
							// insert failed.
							String inserted = MediaStore.Images.Media.insertImage(PictureDisplayActivity.this.getContentResolver(), ImageUtil
									.returnBitMap(url), "title", "description");
							if (inserted == null) {
								UIUtils.showToastSafe("保存失败");
								return;
							}
							String path = null;
							// The content URI is resolved to its DATA column to get a file path,
							// because the scan broadcast below needs a file URI.
							Cursor cursor = PictureDisplayActivity.this.getContentResolver().query(Uri.parse(inserted),
									new String[] { MediaStore.Images.Media.DATA }, null, null, null);
							if (cursor != null) {
								if (cursor.moveToFirst()) {
									path = cursor.getString(0);
								}
								cursor.close();
							}
							// If no path was found the scan request is skipped. The success toast
							// still shows, because the insert itself succeeded.
							if (path != null) {
								PictureDisplayActivity.this.sendBroadcast(new Intent(
										Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
												.fromFile(new File(path))));
							}
							UIUtils.showToastSafe("保存成功");
						}
					});
			break;
		default:
			break;
		}
	}

	public class DownloadPicAsyncTask extends
			AsyncTask<String, Integer, Boolean> {
		public Context context;
		Download download = new Download();

		@Override
		protected Boolean doInBackground(String... arg0) {
			// Runs off the main thread. Only the first URL passed to execute is downloaded.
			return download.downpic(arg0[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// A true result shows the downloaded message, and false shows the other message.
			if (result) {
				MyToast.toasts(PictureDisplayActivity.this, R.string.hasdown);
			} else {
				MyToast.toasts(PictureDisplayActivity.this, R.string.second);
			}
		}
	}

	final class ImageViewOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			picDisplay.setScaleType(ImageView.ScaleType.MATRIX);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				currMatrix.set(matrix);
				starPoint.set(event.getX(), event.getY());
				mode = DRAG;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				mode = NONE;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				startDistance = distance(event);
				if (startDistance > 5f) {
					mode = ZOOM;
					currMatrix.set(matrix);
					midPointF = getMidPoint(event);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					float dx = event.getX() - starPoint.x;
					float dy = event.getY() - starPoint.y;
					matrix.set(currMatrix);
					matrix.postTranslate(dx, dy);
				} else if (mode == ZOOM) {
					float newDist = distance(event);
					if (newDist > 5f) {
						matrix.set(currMatrix);
						float Scale = newDist / startDistance;
						matrix.preScale(Scale, Scale, midPointF.x, midPointF.y);
					}
				}
				break;
			}
			picDisplay.setImageMatrix(matrix);
			return true;
		}

		/** Calculate the mid point of the first two fingers */
		private PointF getMidPoint(MotionEvent event) {
			float x = (event.getX(1) - event.getX(0)) / 2;
			float y = (event.getY(1) - event.getY(0)) / 2;
			return new PointF(x, y);
		}
	}

}
