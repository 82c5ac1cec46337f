package cn.prirotia.shen.commercial.affairs.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView that takes the width it is given and a height that keeps its
 * image's aspect ratio (also when the image is smaller than the width).
 */
public class AdjustableImageView extends ImageView {

	public AdjustableImageView(Context context) {
		super(context);
	}

	public AdjustableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = heightForWidth(this, getDrawable(), widthMeasureSpec, heightMeasureSpec);
		if (height < 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}
	}

	/**
	 * The height that keeps d's aspect ratio at the full given width, or -1 when
	 * the view should measure as usual (no image, no width, or a fixed height).
	 */
	static int heightForWidth(View v, Drawable d, int widthMeasureSpec, int heightMeasureSpec) {
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
				|| MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				|| MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			return -1;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec) - v.getPaddingLeft() - v.getPaddingRight();
		return width * d.getIntrinsicHeight() / d.getIntrinsicWidth() + v.getPaddingTop() + v.getPaddingBottom();
	}
}
