package cn.prirotia.shen.commercial.affairs.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A SwipyRefreshLayout for content with horizontal swipes in it (banners, tab
 * rows): only a move that is more vertical than horizontal starts a pull.
 */
public class MySwipyRefreshLayout extends SwipyRefreshLayout {

	public MySwipyRefreshLayout(Context context) {
		super(context);
	}

	public MySwipyRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean isPullGesture(float dx, float dy) {
		return Math.abs(dy) > Math.abs(dx);
	}
}
