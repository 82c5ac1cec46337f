package cn.prirotia.shen.commercial.affairs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An ImageButton that takes the width it is given and a height that keeps its
 * image's aspect ratio.
 */
public class AdjustableImageButton extends ImageButton {

	public AdjustableImageButton(Context context) {
		super(context);
	}

	public AdjustableImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = AdjustableImageView.heightForWidth(this, getDrawable(), widthMeasureSpec, heightMeasureSpec);
		if (height < 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}
	}
}
