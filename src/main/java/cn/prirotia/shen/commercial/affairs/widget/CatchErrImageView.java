package cn.prirotia.shen.commercial.affairs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

/**
 * An ImageView that survives drawing a bitmap that was recycled meanwhile
 * (pager pages share the image cache): it skips that frame instead of crashing.
 */
public class CatchErrImageView extends ImageView {

	public CatchErrImageView(Context context) {
		super(context);
	}

	public CatchErrImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch (RuntimeException e) {
			Log.w("CatchErrImageView", "draw failed: " + e.getMessage());
		}
	}
}
