package cn.prirotia.shen.commercial.affairs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A list inside a scrolling parent: shows all of its rows at full height.
 */
public class MyListView extends ListViewInScroll {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// a row click with the row's data item
	public interface MyOnItemClickListener {
		void onItemClick(ViewGroup parent, View view, int position, Object con);
	}
}
