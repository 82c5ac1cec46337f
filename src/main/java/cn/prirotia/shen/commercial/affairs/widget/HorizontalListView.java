/*
 * Scroll state is firstPosition plus firstLeft; layoutItems shifts firstLeft by a distance, drops
 * children that leave the view into a per-view-type pool, fetches new ones from the adapter
 * through obtainView, clamps the row at both ends and lays the children side by side. A drag
 * reaches it through the GestureDetector and scrollItems, a fling through the Scroller and
 * computeScroll, and onLayout calls it with 0 to refill after size or data changes. onChanged
 * keeps the scroll position, while onInvalidated and setAdapter go back to the start.
 */
package cn.prirotia.shen.commercial.affairs.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * A list that lays its adapter's items out in a row, left to right, and
 * scrolls (and flings) sideways. Only the items in view exist as children;
 * items that leave the view are reused. A tap on an item is reported to the
 * OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	// adapter position of the first child, and that child's left edge
	private int firstPosition;
	private int firstLeft;
	/**
	 * Scrap views keyed by getItemViewType, handed back to the adapter as convertView.
	 */
	private final SparseArray<LinkedList<View>> recycled = new SparseArray<LinkedList<View>>();
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	/**
	 * The Scroller's x at the previous frame, so each frame scrolls only by the difference.
	 */
	private int lastFlingX;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Children are rebuilt at the next layout from the same firstPosition and firstLeft.
			recycleAll();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			recycleAll();
			firstPosition = 0;
			firstLeft = 0;
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureListener());
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		removeAllViewsInLayout();
		// The pool is cleared because its views came from the old adapter.
		recycled.clear();
		firstPosition = 0;
		firstLeft = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// a row of items without a selected one
		return null;
	}

	/** Scrolls the row so that the item at position starts at the left edge. */
	@Override
	public void setSelection(int position) {
		// Out-of-range positions and calls without an adapter are ignored.
		if (adapter == null || position < 0 || position >= adapter.getCount()) {
			return;
		}
		recycleAll();
		firstPosition = position;
		firstLeft = 0;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
			// as high as the first item
			View child = obtainView(0);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				// Example: an 80 px item plus 10 px padding gives 90, capped to 60 when the parent
				// allows at most 60.
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			// The measured view goes back to the pool so the next layout can reuse it.
			recycle(0, child);
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		layoutItems(0);
	}

	// moves the items dx to the left, drops those that left the view and adds those that came in
	private void layoutItems(int dx) {
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		int width = getWidth();
		// If the adapter shrank below firstPosition, the row restarts at its last item.
		if (firstPosition >= count) {
			recycleAll();
			firstPosition = Math.max(0, count - 1);
			firstLeft = 0;
		}
		// Positive dx moves items left: a 30 px drag to the left moves firstLeft from -10 to -40.
		firstLeft -= dx;
		// drop items that scrolled out on the left or the right
		while (getChildCount() > 0 && firstLeft + getChildAt(0).getMeasuredWidth() <= 0) {
			// A child is gone once its right edge is at or left of 0; firstLeft then becomes the
			// next child's left edge.
			firstLeft += getChildAt(0).getMeasuredWidth();
			recycle(firstPosition, getChildAt(0));
			removeViewInLayout(getChildAt(0));
			firstPosition++;
		}
		int right = firstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			right += getChildAt(i).getMeasuredWidth();
		}
		// A child whose left edge is at or past the width is out of view on the right.
		while (getChildCount() > 0 && right - getChildAt(getChildCount() - 1).getMeasuredWidth() >= width) {
			View last = getChildAt(getChildCount() - 1);
			right -= last.getMeasuredWidth();
			recycle(firstPosition + getChildCount() - 1, last);
			removeViewInLayout(last);
		}
		if (getChildCount() == 0) {
			right = firstLeft;
		}
		// add items that came into view
		while (firstLeft > 0 && firstPosition > 0) {
			// Prepending moves firstLeft left by each new child's width until the left gap closes
			// or item 0 is reached.
			firstPosition--;
			View child = addItem(firstPosition, 0);
			firstLeft -= child.getMeasuredWidth();
		}
		// Appends items while the right edge is short of the width and the adapter has more.
		while (right < width && firstPosition + getChildCount() < count) {
			View child = addItem(firstPosition + getChildCount(), -1);
			right += child.getMeasuredWidth();
		}
		// at the end of the row, move it back right (not past its start)
		if (right < width && firstPosition + getChildCount() >= count) {
			int shift = width - right;
			if (firstPosition == 0) {
				// At item 0 the shift is capped so item 0 never starts right of 0: width 500 and
				// three 100 px items with firstLeft -50 give right 250, shift min(250, 50) = 50,
				// and the second pass finds firstLeft 0, so a short row stays at the left.
				shift = Math.min(shift, -firstLeft);
			}
			if (shift > 0) {
				// Stopping the Scroller ends a fling at this end; the recursive pass then repeats
				// every step with the shifted edge.
				scroller.forceFinished(true);
				layoutItems(-shift);
				return;
			}
		}
		// A drag past the start is pulled back so item 0 begins at 0.
		if (firstPosition == 0 && firstLeft > 0) {
			scroller.forceFinished(true);
			layoutItems(firstLeft);
			return;
		}
		int x = firstLeft;
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children are placed edge to edge from firstLeft at the top padding.
			child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	private View addItem(int position, int index) {
		View child = obtainView(position);
		LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		// Index 0 puts the child first and -1 last, matching the order of adapter positions.
		addViewInLayout(child, index, lp, true);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(height, lp.height == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
		child.measure(widthSpec, heightSpec);
		return child;
	}

	private View obtainView(int position) {
		LinkedList<View> queue = recycled.get(adapter.getItemViewType(position));
		// With no scrap view of this type the adapter gets null and makes a new view.
		View convertView = queue == null ? null : queue.poll();
		return adapter.getView(position, convertView, this);
	}

	private void recycle(int position, View child) {
		int type = adapter.getItemViewType(position);
		// Negative view types, such as AdapterView.ITEM_VIEW_TYPE_IGNORE, are not pooled.
		if (type < 0) {
			return;
		}
		LinkedList<View> queue = recycled.get(type);
		if (queue == null) {
			queue = new LinkedList<View>();
			recycled.put(type, queue);
		}
		queue.offer(child);
	}

	private void recycleAll() {
		if (adapter != null) {
			int count = adapter.getCount();
			for (int i = 0; i < getChildCount(); i++) {
				// Only children whose positions are still inside the adapter are pooled; the
				// others are just removed.
				if (firstPosition + i < count) {
					recycle(firstPosition + i, getChildAt(i));
				}
			}
		}
		removeAllViewsInLayout();
	}

	private void scrollItems(int dx) {
		layoutItems(dx);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int x = scroller.getCurrX();
			// computeScroll runs each frame while the fling lasts, and postInvalidateOnAnimation
			// asks for the next frame.
			scrollItems(x - lastFlingX);
			lastFlingX = x;
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event before the children do, so a drag that starts on a
		// clickable item still scrolls the row.
		boolean handled = gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev) || handled;
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			scroller.forceFinished(true);
			// Returning true makes dispatchTouchEvent report the down as handled, so this view
			// gets the rest of the gesture; a running fling stops at the touch.
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (Math.abs(distanceX) > Math.abs(distanceY)) {
				// a sideways move is ours, not the enclosing list's
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			scrollItems((int) distanceX);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			lastFlingX = 0;
			// The velocity is negated because positive dx moves items left; the huge bounds leave
			// the fling to end by friction or by the clamping in layoutItems.
			scroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
			postInvalidateOnAnimation();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				// The tap's x picks the child, and its adapter position is firstPosition plus the
				// child's index.
				if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
					int position = firstPosition + i;
					performItemClick(child, position, adapter.getItemId(position));
					return true;
				}
			}
			return false;
		}
	}
}
