/*
 * Lets the user crop a local image file, uploads the crop, then hands the server's image URL back
 * according to the caller's "Tag" extra. onCreate builds the view, and initView wires both buttons
 * to onClick. progressData then reads the launching Intent's extras, decodes a downsampled,
 * EXIF-rotated bitmap through lessenUriImage and sets the crop mode. Confirming takes the cropped
 * bitmap on the UI thread, and a pooled worker thread then encodes it with Bitmap2Bytes, posts it,
 * parses the JSON reply and sets a result or opens the next screen. The fields second, tag and
 * background are set once in progressData and read later by that worker.
 */
package cn.prirotia.shen.commercial.affairs.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.activity.BaseActivity;
import cn.prirotia.shen.commercial.affairs.http.HttpHelper;
import cn.prirotia.shen.commercial.affairs.http.image.ThreadManager;
import cn.prirotia.shen.commercial.affairs.logic.Configs;
import cn.prirotia.shen.commercial.affairs.util.MyDailogProgressBar;
import cn.prirotia.shen.commercial.affairs.util.SystemUtils;
import cn.prirotia.shen.commercial.affairs.util.UIUtils;
import cn.prirotia.shen.commercial.affairs.util.httptool;
import cn.prirotia.shen.commercial.affairs.widget.ProgressLayout;

import com.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class CropperActivity extends BaseActivity {
	private CropImageView cropImageView;
	private Button clip_sure;
	private Button clip_cancle;
	private boolean second;
	private String tag;
	private boolean background;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cropper);
		// On API 19 and above the status and navigation bars are made translucent, so the window
		// draws under them. The root layout is therefore padded by the status bar height on top
		// and getKeyheight() at the bottom.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Window window = getWindow();
			// Translucent status bar
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// Translucent navigation bar
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			 ProgressLayout progress_layout_act_crop = (ProgressLayout) findViewById(R.id.progress_layout_act_crop);
			 progress_layout_act_crop.setPadding(0, SystemUtils.getStatusBarHeight(this), 0, getKeyheight());
		}
		initView();
		progressData();
	}

	private void progressData() {
		Bundle bundle = getIntent().getExtras();
		String file = bundle.getString("tempFile");
		second = bundle.getBoolean("SECOND");
		tag = bundle.getString("Tag");
		background = bundle.getBoolean("background", false);
		if (file != null)
		{
			cropImageView.setImageBitmap(lessenUriImage(file));
		}
		// With the "background" extra set, the crop frame is locked to a 3:1 width-to-height
		// ratio; otherwise the user can drag any shape.
		if (background) {
			cropImageView.setFixedAspectRatio(true);
			cropImageView.setAspectRatio(3, 1);
		} else {
			cropImageView.setFixedAspectRatio(false);
		}
	}
	
	
	private void initView() {
		cropImageView = (CropImageView) findViewById(R.id.CropImageView1);
		clip_sure = (Button) findViewById(R.id.clippicture_sure);
		clip_sure.setOnClickListener(this);
		clip_cancle = (Button) findViewById(R.id.clippicture_cancle);
		clip_cancle.setOnClickListener(this);
	}

	public Bitmap lessenUriImage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options); // 此时返回bm为空

		options.inJustDecodeBounds = false;
		// The sample size is the image height divided by SystemUtils.getResolution()[0], truncated
		// and raised to at least 1. For example, 4000 px against 1080 gives 3.7, so 3, while a 900
		// px image gives 0, which becomes 1 so it decodes at full size.
		int be = (int) (options.outHeight / (float) SystemUtils.getResolution()[0]);
		if (be <= 0)
			be = 1;
		options.inSampleSize = be;

		try {
			ExifInterface exif = new ExifInterface(path);
			exif.getAttribute(ExifInterface.TAG_ORIENTATION);
		} catch (IOException e) {
			e.printStackTrace();
		}

		ExifInterface e = null;
		try {
			e = new ExifInterface(path);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// A failed Exif read or a missing tag yields -1, which matches none of the cases below, so
		// the image stays unrotated; flipped orientations are left as they are too.
		int att = e != null ? e.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, -1) : -1;
		int degree = 0;
		if (att == android.media.ExifInterface.ORIENTATION_ROTATE_90) {
			degree = 90;
		} else if (att == android.media.ExifInterface.ORIENTATION_ROTATE_180) {
			degree = 180;
		} else if (att == android.media.ExifInterface.ORIENTATION_ROTATE_270) {
			degree = 270;
		}
		bitmap = BitmapFactory.decodeFile(path, options);
		if (degree != 0 && bitmap != null) {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			Matrix matrix = new Matrix();
			// Rotates about the centre; createBitmap sizes its output to the rotated bounds, so a
			// 90 or 270 degree turn swaps width and height.
			matrix.setRotate(degree, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		}

		return bitmap;
	}

	/**
	 * 图片转为字节数组
	 * 
	 * @param bm
	 *            图片
	 * @return PNG格式的字节数组
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.clippicture_sure:
			MyDailogProgressBar.showDialog(this, "正在上传图片");
			// The crop is taken on the UI thread before the task starts, so the worker only
			// touches this final bitmap and never the view.
			final Bitmap croppedImage = cropImageView.getCroppedImage();
			ThreadManager.getLongPool().execute(new Runnable() {
				
				@Override
				public void run() {
					try {
                        HttpHelper.HttpResult postImage = HttpHelper.postImage(
                                "http://vip.appserver.example/ClientUser/ChatImgUpload.php", Bitmap2Bytes(croppedImage));
						String json_result = postImage.getString();
						JSONObject jsonObject = new JSONObject(json_result);
						String status = jsonObject.getString("status");
						String msg = jsonObject.getString("msg");
						if(status.equals("0")){
						    String url = jsonObject.getString("url");
						    UIUtils.showToastSafe(msg);
						    // The Tag decides where the URL goes. Appraise and service return it
						    // with result code 500, and background stores it as the user image and
						    // returns 600. UserCenter sets a 500 result without the URL and then,
						    // like any other tag, continues into the shared path below.
						    if (tag.equals("UserCenter")) {
						    	Intent i = new Intent(CropperActivity.this,UserCententActivity.class);
						    	setResult(500, i);
							}else if (tag.equals("Appraise")) {
								Intent i = new Intent(CropperActivity.this,AppraiseActivity.class);
								i.putExtra("Url", url);
								setResult(500, i);
								finish();
								return;
							}else if (tag.equals("service")) {
								Intent i = new Intent(CropperActivity.this,CustomerServiceActivity.class);
								i.putExtra("Url", url);
								setResult(500, i);
								finish();
								return;
							}else if(tag.equals("background")){
								
								// A second request registers the uploaded URL under the login
								// token. Only status "0" closes the screen; any other status shows
								// the server message and leaves the cropper open.
								String doPost = httptool
										.getresult("http://api.appserver.example/hhindex.php?action=ClientInterface.SetUserImage&token="
												+ Configs.sharedConfigs().sharePreferenceUtil.getLoginToken() + "&userimage=" + url);
								JSONObject jsonObject2 = new JSONObject(doPost);
								String status2 = jsonObject2.getString("status");
								String msg2 = jsonObject2.getString("msg");
								if(status2.equals("0")){
									Intent i = new Intent(CropperActivity.this,UserCententActivity.class);
									i.putExtra("Url", url);
									setResult(600, i);
									finish();
									return;
								}else{
									UIUtils.showToastSafe(msg2);
									MyDailogProgressBar.dismiss();
									return;
								}
							}
						    // In the shared path, when second is false PublishedTalk is opened
						    // with the URL; otherwise the same Intent becomes result 500 for the
						    // caller. The activity finishes either way.
						    Intent intent = new Intent(CropperActivity.this, PublishedTalk.class);
						    intent.putExtra("Url", url);
						    if (!second) {
						    	startActivity(intent);
						    }else{
						    	setResult(500, intent);
						    }
						    finish();
						}else{
						    UIUtils.showToastSafe(msg);
						}
						MyDailogProgressBar.dismiss();
					} catch (Exception e) {
						UIUtils.showToastSafe("上传图片失败");
						MyDailogProgressBar.dismiss();
					} 
				}
			});
			
			break;
		case R.id.clippicture_cancle:
			finish();
			break;
		default:
			break;
		}
	}

}
