/*
 * Turns vertical drags over its content into a pull that can trigger a refresh at the top or
 * bottom edge. On a down event it records the touch point; when a move passes the slop while the
 * content under that point cannot scroll further that way, onInterceptTouchEvent takes the gesture
 * and onTouchEvent tracks the pull. Releasing at or past triggerDistance calls startRefresh, which
 * records the edge, starts the spinner and tells the listener. dispatchDraw reads the shared state
 * (refreshing, dragging, dragDirection, pull, refreshStart) to draw the circle over the content.
 */
package cn.prirotia.shen.commercial.affairs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A pull-to-refresh layout around scrolling content. Pulled down while its
 * content is at the top (direction TOP) or up while it is at the bottom
 * (BOTTOM) far enough, it shows a spinning circle at that edge and tells its
 * listener which edge was pulled. It spins until setRefreshing(false).
 */
public class SwipyRefreshLayout extends FrameLayout {

	/**
	 * The pull is half the finger's travel past the slop: a 200 px move with a 16 px slop gives
	 * (200 - 16) * 0.5 = 92 px.
	 */
	private static final float DRAG_RATE = 0.5f;

	private OnRefreshListener listener;
	/**
	 * Which edges may be pulled; BOTH allows either.
	 */
	private SwipyRefreshLayoutDirection direction = SwipyRefreshLayoutDirection.TOP;
	private boolean refreshing;
	// the edge where the circle is shown while refreshing
	private SwipyRefreshLayoutDirection refreshDirection = SwipyRefreshLayoutDirection.TOP;
	private boolean dragging;
	private SwipyRefreshLayoutDirection dragDirection;
	/**
	 * Set on each down event and used by canContentScroll as the point whose content is tested.
	 */
	private float downX, downY, pull;
	private long refreshStart;
	private int marginTop;
	/**
	 * Starts with one colour; setColorSchemeResources ignores an empty list, so the modulo in
	 * dispatchDraw never divides by zero.
	 */
	private int[] colors = {0xFF333333};

	private final int touchSlop;
	private final float triggerDistance;
	private final float circleRadius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcBounds = new RectF();

	public SwipyRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipyRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		float density = getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// At density 2 this is 128 px of pull, about 256 px of finger travel past the slop.
		triggerDistance = 64 * density;
		circleRadius = 20 * density;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setDirection(SwipyRefreshLayoutDirection direction) {
		this.direction = direction;
		// With BOTH, refreshDirection is left as it is; startRefresh sets it to the edge actually
		// pulled.
		if (direction != SwipyRefreshLayoutDirection.BOTH) {
			refreshDirection = direction;
		}
	}

	public SwipyRefreshLayoutDirection getDirection() {
		return direction;
	}

	/** Shows (true) or ends (false) the refreshing circle; does not tell the listener. */
	public void setRefreshing(boolean refreshing) {
		// refreshStart is reset only when refreshing begins, so a repeated true does not restart
		// the spin.
		if (refreshing && !this.refreshing) {
			refreshStart = SystemClock.uptimeMillis();
		}
		this.refreshing = refreshing;
		// Clearing dragging and pull ends any drag in progress.
		dragging = false;
		pull = 0;
		invalidate();
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	protected void setRefreshDirection(SwipyRefreshLayoutDirection refreshDirection) {
		this.refreshDirection = refreshDirection;
	}

	/** The colours the circle takes in turn while it spins. */
	public void setColorSchemeResources(int... colorResIds) {
		if (colorResIds.length == 0) {
			return;
		}
		colors = new int[colorResIds.length];
		for (int i = 0; i < colorResIds.length; i++) {
			colors[i] = getResources().getColor(colorResIds[i]);
		}
		invalidate();
	}

	/** How far below the top the circle rests (e.g. under a see-through title bar). */
	public void setMarginTop(int marginTop) {
		this.marginTop = marginTop;
	}

	/** Whether a move by (dx, dy) may start a pull; any move past the slop does here. */
	protected boolean isPullGesture(float dx, float dy) {
		return true;
	}

	private boolean canPull() {
		// While refreshing, no new pull can start and touches go to the content.
		return isEnabled() && !refreshing && getChildCount() > 0;
	}

	private boolean allows(SwipyRefreshLayoutDirection edge) {
		return direction == edge || direction == SwipyRefreshLayoutDirection.BOTH;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canPull()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfPulled(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		// Once a drag starts, returning true takes the rest of the gesture from the content.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canPull()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves reach here directly when no child handled the down event, so a drag can also
			// start here.
			if (!dragging) {
				startDragIfPulled(ev);
			}
			if (dragging) {
				// Distance is measured away from the pulled edge, so it is positive in both
				// directions.
				float moved = dragDirection == SwipyRefreshLayoutDirection.BOTTOM ? downY - ev.getY() : ev.getY() - downY;
				pull = Math.max(0, moved - touchSlop) * DRAG_RATE;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			// A release short of the trigger distance drops the circle without refreshing.
			if (dragging && pull >= triggerDistance) {
				startRefresh(dragDirection);
			} else {
				dragging = false;
				pull = 0;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			pull = 0;
			invalidate();
			break;
		}
		// Returning true keeps the rest of the gesture coming here.
		return true;
	}

	private void startDragIfPulled(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		// Only vertical travel is checked against the slop; subclasses can reject the move through
		// isPullGesture.
		if (Math.abs(dy) <= touchSlop || !isPullGesture(dx, dy)) {
			return;
		}
		// Pulling down starts only when the content under the finger cannot scroll up any further.
		if (dy > 0 && allows(SwipyRefreshLayoutDirection.TOP) && !canContentScroll(-1)) {
			dragDirection = SwipyRefreshLayoutDirection.TOP;
			dragging = true;
		} else if (dy < 0 && allows(SwipyRefreshLayoutDirection.BOTTOM) && !canContentScroll(1)) {
			dragDirection = SwipyRefreshLayoutDirection.BOTTOM;
			dragging = true;
		}
	}

	private void startRefresh(SwipyRefreshLayoutDirection edge) {
		refreshDirection = edge;
		setRefreshing(true);
		if (listener != null) {
			listener.onRefresh(edge);
		}
	}

	// whether the content under the finger can still scroll that way (-1 up, 1 down)
	private boolean canContentScroll(int dir) {
		for (int i = 0; i < getChildCount(); i++) {
			// The touch point is shifted into each child's own coordinates.
			if (canScroll(getChildAt(i), dir, downX - getChildAt(i).getLeft(), downY - getChildAt(i).getTop())) {
				return true;
			}
		}
		return false;
	}

	private static boolean canScroll(View v, int dir, float x, float y) {
		// Only visible views that contain the point are considered.
		if (v.getVisibility() != VISIBLE || x < 0 || y < 0 || x >= v.getWidth() || y >= v.getHeight()) {
			return false;
		}
		if (v.canScrollVertically(dir)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			// Children are checked last-to-first, so those drawn on top come first; the parent's
			// scroll offset is added to the point.
			for (int i = g.getChildCount() - 1; i >= 0; i--) {
				View c = g.getChildAt(i);
				if (canScroll(c, dir, x + g.getScrollX() - c.getLeft(), y + g.getScrollY() - c.getTop())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Nothing is drawn unless a refresh is running or a drag has some pull.
		if (!refreshing && !(dragging && pull > 0)) {
			return;
		}
		boolean top = (refreshing ? refreshDirection : dragDirection) != SwipyRefreshLayoutDirection.BOTTOM;
		float offset = refreshing ? triggerDistance : Math.min(pull, triggerDistance);
		float cx = getWidth() / 2f;
		// At full offset the circle's centre sits triggerDistance - circleRadius in from the edge,
		// measured from marginTop at the top.
		float cy = top ? marginTop + offset - circleRadius : getHeight() - offset + circleRadius;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, cy, circleRadius, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(circleRadius / 10f);
		paint.setColor(0x22000000);
		canvas.drawCircle(cx, cy, circleRadius, paint);
		float r = circleRadius * 0.55f;
		arcBounds.set(cx - r, cy - r, cx + r, cy + r);
		paint.setStrokeWidth(circleRadius / 6f);
		if (refreshing) {
			long elapsed = SystemClock.uptimeMillis() - refreshStart;
			// The colour changes every 750 ms and the arc turns 0.36°/ms, one turn a second; at
			// 1600 ms with 3 colours that is colors[2] and a start angle of 216°.
			paint.setColor(colors[(int) (elapsed / 750 % colors.length)]);
			canvas.drawArc(arcBounds, elapsed * 0.36f % 360, 270, false, paint);
			// Requests the next frame, so the spin continues until refreshing ends.
			postInvalidateOnAnimation();
		} else {
			paint.setColor(colors[0]);
			// While dragging, the arc grows with the pull up to 300°; half the trigger distance
			// draws 150°.
			canvas.drawArc(arcBounds, -90, 300 * Math.min(1f, pull / triggerDistance), false, paint);
		}
	}

	public interface OnRefreshListener {
		/**
		 * Called with the edge that was pulled, TOP or BOTTOM.
		 */
		void onRefresh(SwipyRefreshLayoutDirection direction);
	}
}
