package cn.prirotia.shen.commercial.affairs.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of a ViewPager: one tab for each page, with the adapter's page title
 * (and icon, when the adapter is a TitleIconTabProvider). A click on a tab
 * shows its page; the line under the selected tab follows the pager's scroll.
 */
public class PagerSlidingTabStrip extends MyPageTab {

	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;
	private final PageListener pageListener = new PageListener();

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setListener(new MyListener() {
			@Override
			public void clickItem(int currentPosition) {
				if (pager != null) {
					pager.setCurrentItem(currentPosition);
				}
			}
		});
	}

	/** Page changes of the pager are also told this listener. */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegatePageListener = listener;
	}

	public void setViewPager(ViewPager pager) {
		if (this.pager != null) {
			this.pager.removeOnPageChangeListener(pageListener);
		}
		this.pager = pager;
		PagerAdapter adapter = pager.getAdapter();
		pager.addOnPageChangeListener(pageListener);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			CharSequence title = adapter.getPageTitle(i);
			titles.add(title == null ? "" : title.toString());
		}
		setTitles(titles);
		if (adapter instanceof TitleIconTabProvider) {
			for (int i = 0; i < titles.size(); i++) {
				int icon = ((TitleIconTabProvider) adapter).getPageIconResId(i);
				if (icon != -1) {
					TextView tab = getTab(i);
					tab.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
				}
			}
		}
		setcurrentPositionNotChange(pager.getCurrentItem());
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			PagerSlidingTabStrip.this.positionOffset = positionOffset;
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			setcurrentPositionNotChange(position);
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				setcurrentPositionNotChange(pager.getCurrentItem());
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}
	}

	/** A pager adapter that gives each page's tab an icon (-1 for none) next to its title. */
	public interface TitleIconTabProvider {
		int getPageIconResId(int position);
	}
}
