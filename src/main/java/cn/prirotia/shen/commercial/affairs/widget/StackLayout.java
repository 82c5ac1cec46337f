package cn.prirotia.shen.commercial.affairs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row of views that overlap like a stack of cards (e.g. supporters'
 * avatars): each next view covers the right part of the one before it. The
 * views come from a StackLayout.BaseAdapter; on a new adapter the views
 * already there are offered for reuse.
 */
public class StackLayout extends ViewGroup {

	// the part of a view that the next one leaves showing
	private static final float SHOWN = 2f / 3f;

	private BaseAdapter adapter;

	public StackLayout(Context context) {
		super(context);
	}

	public StackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		int visible = Math.min(adapter.getVisibleCount(), adapter.getCount());
		for (int i = 0; i < visible; i++) {
			View reusable = i < getChildCount() ? getChildAt(i) : null;
			View child = adapter.getView(reusable, i, this);
			if (child != reusable) {
				if (reusable != null) {
					removeViewAt(i);
				}
				addView(child, i);
			}
		}
		while (getChildCount() > visible) {
			removeViewAt(getChildCount() - 1);
		}
		requestLayout();
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			width = i == getChildCount() - 1 ? width + child.getMeasuredWidth() : width + (int) (child.getMeasuredWidth() * SHOWN);
			height = Math.max(height, child.getMeasuredHeight());
		}
		width += getPaddingLeft() + getPaddingRight();
		height += getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += (int) (child.getMeasuredWidth() * SHOWN);
		}
	}

	/** The views of a StackLayout. */
	public static abstract class BaseAdapter {

		/** How many of the items the stack shows. */
		public abstract int getVisibleCount();

		public abstract int getCount();

		/** The view of the item at position; reusableView is a view to reuse, or null. */
		public abstract View getView(View reusableView, int position, StackLayout parent);
	}
}
