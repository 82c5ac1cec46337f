package cn.prirotia.shen.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.prirotia.shen.commercial.affairs.widget.ListViewInScroll;

/**
 * A list inside a scrolling parent: shows all of its rows at full height.
 */
public class MyListViewFull extends ListViewInScroll {

	public MyListViewFull(Context context) {
		super(context);
	}

	public MyListViewFull(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
