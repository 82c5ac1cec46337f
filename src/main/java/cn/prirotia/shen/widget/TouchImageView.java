/*
 * Shows one picture through its own Matrix. fitImage scales and centres the picture whenever the
 * picture or the view size changes, and sets zoom back to 1. Touch input then edits that same
 * matrix. Each event goes first to a ScaleGestureDetector, whose listener scales around the
 * fingers' focus within minZoom..maxZoom, and one-finger moves past the touch slop pan the
 * picture. After each change, fixTranslation pulls the picture back into place before
 * setImageMatrix shows it, and canScrollHorizontally reports how much room is left to pan, so a
 * parent pager can take the swipe.
 */
package cn.prirotia.shen.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * An ImageView for looking at a picture: it starts fitted and centred, two
 * fingers zoom it (between the min and max zoom of the fitted size), one
 * finger moves a zoomed picture, and a tap is a click.
 */
public class TouchImageView extends ImageView {

	/**
	 * The one transform for the picture; fitting, panning and zooming all change it in place.
	 */
	private final Matrix matrix = new Matrix();
	private final float[] values = new float[9];
	private final PointF last = new PointF();
	private final ScaleGestureDetector scaleDetector;
	private final int touchSlop;
	private float minZoom = 1f;
	private float maxZoom = 3f;
	// the current zoom, relative to the fitted size
	private float zoom = 1f;
	/**
	 * Set once the gesture pans or zooms, so that ACTION_UP does not count it as a click.
	 */
	private boolean moved;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The MATRIX scale type makes the view draw with the matrix passed to setImageMatrix.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	public void setMinZoom(float minZoom) {
		this.minZoom = minZoom;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitImage();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	// fits the whole picture into the view, centred
	private void fitImage() {
		Drawable d = getDrawable();
		// matrix can still be null when the superclass constructor calls an overridden setter,
		// because this class's field initializers run after that constructor; a picture with no
		// intrinsic size, or a view not yet laid out, gets no fit either.
		if (matrix == null || d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
				|| getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// For example, a 1080x1920 view and a 540x540 picture give a scale of min(2, 3.56) = 2;
		// the picture becomes 1080x1080 and is shifted by (0, 420) to centre it.
		float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2f,
				(getHeight() - d.getIntrinsicHeight() * scale) / 2f);
		zoom = 1f;
		setImageMatrix(matrix);
	}

	// keeps a picture larger than the view covering it, and a smaller one centred
	private void fixTranslation() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		matrix.getValues(values);
		float scale = values[Matrix.MSCALE_X];
		float dx = fix(values[Matrix.MTRANS_X], getWidth(), d.getIntrinsicWidth() * scale);
		float dy = fix(values[Matrix.MTRANS_Y], getHeight(), d.getIntrinsicHeight() * scale);
		matrix.postTranslate(dx, dy);
	}

	private static float fix(float trans, float viewSize, float imageSize) {
		if (imageSize <= viewSize) {
			// A picture no larger than the view is centred on that axis.
			return (viewSize - imageSize) / 2f - trans;
		}
		if (trans > 0) {
			return -trans;
		}
		// For example, a view 1080 wide, a picture 2160 wide and trans -1500 put the right edge at
		// 660, so the picture moves by 420 and ends flush with the right side.
		if (trans + imageSize < viewSize) {
			return viewSize - imageSize - trans;
		}
		return 0;
	}

	// lets a pager swipe only when the picture cannot move that way
	@Override
	public boolean canScrollHorizontally(int direction) {
		Drawable d = getDrawable();
		if (d == null) {
			return false;
		}
		matrix.getValues(values);
		float imageWidth = d.getIntrinsicWidth() * values[Matrix.MSCALE_X];
		float trans = values[Matrix.MTRANS_X];
		if (imageWidth <= getWidth()) {
			return false;
		}
		// The 1-pixel margin stops rounding from claiming room that isn't there.
		return direction < 0 ? trans < -1 : trans + imageWidth > getWidth() + 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				float dx = event.getX() - last.x;
				float dy = event.getY() - last.y;
				// Panning starts only once the finger passes the touch slop; after that, every
				// move pans.
				if (moved || Math.hypot(dx, dy) > touchSlop) {
					moved = true;
					matrix.postTranslate(dx, dy);
					fixTranslation();
					setImageMatrix(matrix);
					last.set(event.getX(), event.getY());
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// go on moving from the finger that stays
			int index = event.getActionIndex() == 0 ? 1 : 0;
			last.set(event.getX(index), event.getY(index));
			// moved stays true so that lifting the last finger after a pinch is not taken as a
			// click.
			moved = true;
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				performClick();
			}
			break;
		}
		return true;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// For example, zoom 2.8 with a factor of 1.2 gives 3.36, which is clamped to 3, so the
			// matrix scales by 3/2.8 ≈ 1.07.
			float newZoom = Math.max(minZoom, Math.min(maxZoom, zoom * detector.getScaleFactor()));
			float factor = newZoom / zoom;
			zoom = newZoom;
			matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			fixTranslation();
			setImageMatrix(matrix);
			moved = true;
			return true;
		}
	}
}
