package cn.prirotia.shen.commercial.affairs.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A list inside a scrolling parent: shows all of its rows at full height.
 */
public class CustListView extends ListViewInScroll {

	public CustListView(Context context) {
		super(context);
	}

	public CustListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
