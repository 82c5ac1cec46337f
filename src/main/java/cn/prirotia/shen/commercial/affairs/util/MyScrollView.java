/*
 * Extends HorizontalScrollView to report every scroll change, plus reaching the left or right
 * edge, to one OnScrollListener1.
 */
package cn.prirotia.shen.commercial.affairs.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/** 横向滚动条，滚动时和滚到左右两端时通知监听者 */
public class MyScrollView extends HorizontalScrollView {
	private OnScrollListener1 onScrollListener;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener1 listener) {
		this.onScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener == null) {
			return;
		}
		// onScroll fires first on every change; an edge callback may follow in the same call and
		// repeats on each change while the view stays at that edge.
		onScrollListener.onScroll();
		View child = getChildAt(0);
		// Overscroll can give l below zero, which still counts as the left edge.
		if (l <= 0) {
			onScrollListener.onLeft();
		} else if (child != null && l + getWidth() >= child.getMeasuredWidth()) {
			onScrollListener.onRight();
		}
	}

	/** 滚动位置 */
	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	/** 滚动中、到最左、到最右 */
	public interface OnScrollListener1 {
		void onScroll();

		void onLeft();

		void onRight();
	}
}
