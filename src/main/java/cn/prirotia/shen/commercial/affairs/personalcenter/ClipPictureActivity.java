/*
 * Confirm crops the image shown in the cropper view, stores the bytes statically and finishes with
 * RESULT_OK. Any other click goes to the parent.
 */
package cn.prirotia.shen.commercial.affairs.personalcenter;

import android.view.View;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.ui.activity.CropperActivity;

import com.edmodo.cropper.CropImageView;

/**
 * 裁剪图片("tempFile"): the cropped picture is handed back in bitmapByte (PNG), with RESULT_OK.
 */
public class ClipPictureActivity extends CropperActivity {

	/**
	 * A static hand-off that the caller reads after the result arrives. Each confirm overwrites
	 * it.
	 */
	public static byte[] bitmapByte;

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.clippicture_sure) {
			CropImageView cropImageView = (CropImageView) findViewById(R.id.CropImageView1);
			bitmapByte = Bitmap2Bytes(cropImageView.getCroppedImage());
			setResult(RESULT_OK, getIntent());
			finish();
		} else {
			super.onClick(view);
		}
	}
}
