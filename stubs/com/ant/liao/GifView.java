package com.ant.liao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Replacement for the GIF view library, written from this project's callers: shows the GIF
 * resource that it is given, animated through android.graphics.Movie, at its own size or the
 * size set by setShowDimension. An image that Movie cannot read shows as a still drawable.
 */
public class GifView extends View {

	/** How the image shows while it is read. */
	public enum GifImageType {
		COVER
	}

	private Movie mMovie;
	private Drawable mStill;
	private int mShowWidth = -1, mShowHeight = -1;
	private long mStart;

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie draws on a software canvas only.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setGifImage(int resId) {
		InputStream in = getResources().openRawResource(resId);
		try {
			mMovie = Movie.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		mStill = mMovie == null ? getResources().getDrawable(resId) : null;
		mStart = 0;
		requestLayout();
		invalidate();
	}

	public void setShowDimension(int width, int height) {
		mShowWidth = width;
		mShowHeight = height;
		requestLayout();
	}

	/** Movie reads the whole image at once, so it shows whole whatever the type. */
	public void setGifImageType(GifImageType type) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = mShowWidth, height = mShowHeight;
		if (width < 0 && mMovie != null) {
			width = mMovie.width();
			height = mMovie.height();
		} else if (width < 0 && mStill != null) {
			width = mStill.getIntrinsicWidth();
			height = mStill.getIntrinsicHeight();
		}
		setMeasuredDimension(resolveSize(Math.max(width, 0), widthMeasureSpec), resolveSize(Math.max(height, 0), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie != null && mMovie.width() > 0 && mMovie.height() > 0) {
			long now = SystemClock.uptimeMillis();
			if (mStart == 0) {
				mStart = now;
			}
			int duration = mMovie.duration();
			mMovie.setTime(duration > 0 ? (int) ((now - mStart) % duration) : 0);
			canvas.save();
			canvas.scale((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
			mMovie.draw(canvas, 0, 0);
			canvas.restore();
			if (duration > 0) {
				postInvalidateOnAnimation();
			}
		} else if (mStill != null) {
			mStill.setBounds(0, 0, getWidth(), getHeight());
			mStill.draw(canvas);
		}
	}
}
