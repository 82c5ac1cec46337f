/*
 * Bitmap helpers for scaling, center-cropping, rounding, decoding, downloading, saving and turning
 * an image into a multipart upload body. Size-based scaling goes through zoom, which never returns
 * a side below one pixel. No method recycles a bitmap, so callers own both the input and any new
 * bitmap returned.
 */
package cn.prirotia.shen.commercial.affairs.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import org.apache.http.entity.mime.content.ByteArrayBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 图片缩放、圆角、保存、下载 */
public class ImageUtil {

	/** 压缩后超过 maxSize（KB）就按比例缩小，返回缩放后的图 */
	public static Bitmap picZoom(Bitmap bitmap, double maxSize) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Size is measured at quality 100, so it estimates the largest JPEG this bitmap can
		// produce.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		double kb = bos.toByteArray().length / 1024.0;
		// Returns the same bitmap, not a copy, when already within the limit.
		if (kb <= maxSize) {
			return bitmap;
		}
		// JPEG size grows roughly with pixel count, so each side shrinks by the square root; e.g.
		// 400KB against a 100KB limit gives scale 2, turning 2000x1500 into 1000x750.
		double scale = Math.sqrt(kb / maxSize);
		return zoom(bitmap, bitmap.getWidth() / scale, bitmap.getHeight() / scale);
	}

	public static Bitmap picZoom(Bitmap bitmap, int maxSize) {
		return picZoom(bitmap, (double) maxSize);
	}

	/** 头像上传前压到 100KB 以内 */
	public static Bitmap imageZoom(Bitmap bitmap) {
		return picZoom(bitmap, 100.0);
	}

	/** 聊天图片缩到屏宽的三分之一 */
	public static Bitmap sendimageZoom(Bitmap bitmap) {
		// A first resolution value of 1080 gives a 360 pixel wide image.
		return sendimageZoom(bitmap, SystemUtils.getResolution()[0] / 3);
	}

	/** 按宽度等比缩放 */
	public static Bitmap sendimageZoom(Bitmap bitmap, int width) {
		// Keeps aspect ratio; a 1200x900 image at width 360 gets height 270. Smaller images are
		// enlarged, since width may exceed the original.
		double height = (double) bitmap.getHeight() * width / bitmap.getWidth();
		return zoom(bitmap, width, height);
	}

	private static Bitmap zoom(Bitmap bitmap, double width, double height) {
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) width), Math.max(1, (int) height), true);
	}

	/** 取中间的正方形并缩到 edgeLength */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
		if (bitmap == null || edgeLength <= 0) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int edge = Math.min(w, h);
		// Crops the centered square of the shorter side; a 400x300 image yields the 300x300 block
		// starting at x 50.
		Bitmap square = Bitmap.createBitmap(bitmap, (w - edge) / 2, (h - edge) / 2, edge, edge);
		return Bitmap.createScaledBitmap(square, edgeLength, edgeLength, true);
	}

	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// Paints the rounded shape first; SRC_IN then keeps the bitmap only where that shape is
		// opaque, leaving transparent corners in the ARGB_8888 output.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** 读本地图片，边长大于 1280 时按 2 的倍数缩小 */
	public static Bitmap convertToBitmap(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample while the longer side divided by it exceeds 1280; a 5000 pixel side
		// gives 4 (1250). An unreadable file leaves outWidth and outHeight at -1, so sample stays
		// 1 and the second decode returns null.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > 1280) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** 下载网络图片，失败返回 null；须在子线程调用 */
	public static Bitmap returnBitMap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			// decodeStream returns null for data that is not an image, so null means either a
			// failed request or a body that could not be decoded.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 存到应用文件目录，返回文件路径 */
	public static String SaveBitmap(Bitmap bitmap, String name, Context context) {
		File file = new File(context.getFilesDir(), name);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			// An empty string, not null, signals a failed write.
			return "";
		}
		return file.getAbsolutePath();
	}

	/** multipart 上传用的图片内容；没有图片(只发文字)时为 null */
	public static ByteArrayBody toByteArrayBody(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Quality 90 for upload, lower than the quality 100 used when measuring size in picZoom.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
		return new ByteArrayBody(bos.toByteArray(), "image.jpg");
	}
}
