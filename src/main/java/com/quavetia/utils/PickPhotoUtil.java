/*
 * Starts camera or gallery activities for a result and turns their results into a URI string or a
 * file path. takePhoto asks the camera to write to the given path, which the caller later passes
 * to takeResult as imgFile; the result of localPhoto is read from the returned Intent. cameraPath
 * is static, shared by every caller, and stays null until setCameraPath runs.
 */
package com.quavetia.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/** 拍照（请求码 201）和从相册选图（请求码 203） */
public class PickPhotoUtil {
	public static final int TAKE_PHOTO = 201;
	public static final int PICK_PHOTO = 203;

	private static PickPhotoUtil instance;
	private static String cameraPath;

	public static PickPhotoUtil getInstance() {
		if (instance == null) {
			instance = new PickPhotoUtil();
		}
		return instance;
	}

	/** 照片放在外部存储下以 dirName 命名的目录 */
	public static void setCameraPath(String dirName) {
		File dir = new File(Environment.getExternalStorageDirectory(), dirName);
		dir.mkdirs();
		cameraPath = dir.getAbsolutePath();
	}

	public static String getCameraPath() {
		return cameraPath;
	}

	public void takePhoto(Activity activity, String path) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		activity.startActivityForResult(intent, TAKE_PHOTO);
	}

	public void localPhoto(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, PICK_PHOTO);
	}

	/** 相机写入了 imgFile 时用它，否则用返回数据里的地址；都没有返回空串 */
	public String takeResult(Activity activity, Intent data, File imgFile) {
		// A zero-length file counts as not written, so the method falls through to the intent's
		// data.
		if (imgFile != null && imgFile.exists() && imgFile.length() > 0) {
			return Uri.fromFile(imgFile).toString();
		}
		if (data != null && data.getData() != null) {
			return data.getData().toString();
		}
		return "";
	}

	/** content:// 地址查媒体库得到文件路径，file:// 直接取路径 */
	public String getAbsoluteImagePath(Activity activity, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
		// With no cursor, or later with no row, the URI's own path is returned.
		if (cursor == null) {
			return uri.getPath();
		}
		try {
			int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			return cursor.moveToFirst() ? cursor.getString(index) : uri.getPath();
		} finally {
			// The cursor is closed on every path, including when getColumnIndexOrThrow throws.
			cursor.close();
		}
	}
}
