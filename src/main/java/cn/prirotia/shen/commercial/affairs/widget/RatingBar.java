package cn.prirotia.shen.commercial.affairs.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The five-star score of an appraisal, rated in whole stars.
 */
public class RatingBar extends android.widget.RatingBar {

	public RatingBar(Context context) {
		super(context);
		init();
	}

	public RatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setNumStars(5);
		setStepSize(1f);
	}
}
