/*
 * Shows a horizontally scrolling row of single-line tab titles, with a thin grey line along the
 * bottom and a coloured bar under the selected tab, both drawn in onDraw from the tabs' laid-out
 * positions. setTitles builds one TextView per title inside tabsContainer. A click goes through
 * setcurrentPosition, which recolours the tabs via updateTabs, scrolls the tab toward the middle
 * and then calls the listener. currentPosition and positionOffset are protected so that a subclass
 * can slide the bar between two tabs while a pager scrolls.
 */
package cn.prirotia.shen.commercial.affairs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs with titles and a line under the selected one. A click on a
 * tab selects it and tells the listener (clickItem); setcurrentPosition does
 * the same from code, setcurrentPositionNotChange only moves the selection.
 */
public class MyPageTab extends HorizontalScrollView {

	/**
	 * unselected titles use this grey; only the tab at currentPosition gets textColor
	 */
	private static final int NORMAL_TEXT_COLOR = 0xFF888888;

	private final LinearLayout tabsContainer;
	private final List<TextView> tabs = new ArrayList<TextView>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private MyListener listener;
	private boolean shouldExpand;
	private int textColor = 0xFF333333;
	private int indicatorColor = 0xFF333333;
	private int indicatorHeight;
	private int underlineHeight;
	private int tabPadding;
	private float textSize;
	protected int currentPosition;
	// how far the pager has moved from currentPosition to the next page (0..1)
	protected float positionOffset;

	public MyPageTab(Context context) {
		this(context, null);
	}

	public MyPageTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		// stretches tabsContainer to at least the view's width, which lets the weighted tabs of
		// shouldExpand share that width
		setFillViewport(true);
		// a ViewGroup skips onDraw by default; without this neither the bottom line nor the bar
		// would be drawn
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		float density = getResources().getDisplayMetrics().density;
		indicatorHeight = (int) (2 * density);
		// kept at least 1px, e.g. density 1.5 gives (int) 0.75 = 0, so 1 is used; at density 3 the
		// sizes are 6px bar, 1px line and 36px side padding
		underlineHeight = Math.max(1, (int) (density / 2));
		tabPadding = (int) (12 * density);
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
	}

	public void setListener(MyListener listener) {
		this.listener = listener;
	}

	/** Makes one tab for each title. */
	public void setTitles(List<String> titles) {
		tabsContainer.removeAllViews();
		tabs.clear();
		for (int i = 0; i < titles.size(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(titles.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(tabPadding, tabPadding * 2 / 3, tabPadding, tabPadding * 2 / 3);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setcurrentPosition(position);
				}
			});
			tabs.add(tab);
			tabsContainer.addView(tab);
		}
		// a selection past the new list falls back to the first tab, e.g. 5 tabs at 4 replaced by
		// 3 titles gives 0; the listener is not called here
		if (currentPosition >= tabs.size()) {
			currentPosition = 0;
		}
		updateTabs();
	}

	/** Selects the tab and tells the listener. */
	public void setcurrentPosition(int position) {
		// the tabs are recoloured and scrolled before the listener runs, so the listener sees the
		// new selection
		setcurrentPositionNotChange(position);
		if (listener != null) {
			listener.clickItem(position);
		}
	}

	/** Selects the tab without telling the listener. */
	public void setcurrentPositionNotChange(int position) {
		// no range check here: an out-of-range position colours no tab, scrollToTab returns early
		// and onDraw draws no bar
		currentPosition = position;
		// without the reset the bar could be drawn partway toward the next tab
		positionOffset = 0;
		updateTabs();
		scrollToTab(position);
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabs();
	}

	public void setTextColorResource(int resId) {
		textColor = getResources().getColor(resId);
		updateTabs();
	}

	public void setIndicatorColorResource(int resId) {
		// the indicator colour is read only in onDraw, so a redraw is enough; text colours need
		// updateTabs
		indicatorColor = getResources().getColor(resId);
		invalidate();
	}

	public void setIndicatorHeight(int indicatorHeightPx) {
		indicatorHeight = indicatorHeightPx;
		invalidate();
	}

	public void setTextSize(int textSizePx) {
		textSize = textSizePx;
		updateTabs();
	}

	/**
	 * these two refresh nothing; the colours show on the next updateTabs or draw, as in
	 * MyRedPageTab where they are set before any tab exists
	 */
	protected void setTextColor(int color) {
		textColor = color;
	}

	protected void setIndicatorColor(int color) {
		indicatorColor = color;
	}

	protected TextView getTab(int position) {
		return tabs.get(position);
	}

	private void updateTabs() {
		for (int i = 0; i < tabs.size(); i++) {
			TextView tab = tabs.get(i);
			// with shouldExpand each tab gets width 0 and weight 1, so all share the row equally;
			// otherwise each is as wide as its text plus padding
			tab.setLayoutParams(shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			// textSize is in pixels; the constructor converts its 14sp default
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setTextColor(i == currentPosition ? textColor : NORMAL_TEXT_COLOR);
			tab.setSelected(i == currentPosition);
		}
		invalidate();
	}

	private void scrollToTab(final int position) {
		if (position < 0 || position >= tabs.size()) {
			return;
		}
		// posted so the tab has been laid out; straight after setTitles its left and width are
		// still 0
		post(new Runnable() {
			@Override
			public void run() {
				View tab = tabs.get(position);
				// centres the tab, e.g. left 400, width 100, strip 300 gives scroll 300, putting
				// the tab at 100..200
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		// a thin line along the bottom
		paint.setColor(0x1A000000);
		// spans the whole tab row, not just the visible part
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		if (currentPosition < 0 || currentPosition >= tabs.size()) {
			return;
		}
		View tab = tabs.get(currentPosition);
		float left = tab.getLeft();
		float right = tab.getRight();
		// the bar moves by the pager's fraction, e.g. tab 0..100, next tab 100..250, offset 0.4
		// gives 40..160
		if (positionOffset > 0 && currentPosition + 1 < tabs.size()) {
			View next = tabs.get(currentPosition + 1);
			left += (next.getLeft() - left) * positionOffset;
			right += (next.getRight() - right) * positionOffset;
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
	}

	public interface MyListener {
		void clickItem(int currentPosition);
	}
}
