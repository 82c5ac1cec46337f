/*
 * Reports vertical scroll positions to an optional OnScrollListener, including the movement that
 * continues after the finger lifts. Every touch event reports the current position directly. On
 * ACTION_UP a handler message is queued after 20 ms; it then polls every 5 ms while the position
 * keeps changing and reports each reading, until two consecutive reads match.
 */
package cn.prirotia.shen.commercial.affairs.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MeasureScrollView extends ScrollView {

	private int lastScrollY;
	private OnScrollListener onScrollListener;

	public MeasureScrollView(Context context) {
		super(context, null);
	}

	public MeasureScrollView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public MeasureScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	// keeps polling the scroll position until scrolling settles
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int scrollY = getScrollY();
			// The handler re-posts only while the position is still moving, so polling ends at the
			// first unchanged reading, and that reading is still reported once.
			if (lastScrollY != scrollY) {
				lastScrollY = scrollY;
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
			}
			if (onScrollListener != null) {
				onScrollListener.onScroll(scrollY);
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (onScrollListener != null) {
			onScrollListener.onScroll(lastScrollY = this.getScrollY());
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			handler
					.sendMessageDelayed(handler.obtainMessage(), 20);
			break;
		}
		return super.onTouchEvent(ev);
	}


	public interface OnScrollListener {
		public void onScroll(int scrollY);
	}
}
