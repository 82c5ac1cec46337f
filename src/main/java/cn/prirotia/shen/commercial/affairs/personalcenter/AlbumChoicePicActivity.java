/*
 * Once the inherited picker has handled its result, a successful pick with a stored photo path
 * opens the upload screen with that path.
 */
package cn.prirotia.shen.commercial.affairs.personalcenter;

import android.content.Intent;

import cn.prirotia.shen.commercial.affairs.activity.HeadMenuActivity;

/**
 * 上传相册照片: picks a picture as HeadMenuActivity does, then opens UploadAlbumActivity on it.
 */
public class AlbumChoicePicActivity extends HeadMenuActivity {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The path is read from this activity's own launch intent after the superclass has run,
		// not from data.
		String path = getIntent().getStringExtra(KEY_PHOTO_PATH);
		if (resultCode == RESULT_OK && path != null) {
			Intent intent = new Intent(this, UploadAlbumActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent.putExtra(KEY_PHOTO_PATH, path);
			startActivity(intent);
		}
	}
}
