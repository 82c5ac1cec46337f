package cn.prirotia.shen.commercial.affairs.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A list inside a scrolling parent: shows all of its rows at full height.
 */
public class ListViewForScrollView extends ListViewInScroll {

	public ListViewForScrollView(Context context) {
		super(context);
	}

	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
