package cn.prirotia.shen.commercial.affairs.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * A MyPageTab whose selected title and line are red.
 */
public class MyRedPageTab extends MyPageTab {

	public MyRedPageTab(Context context) {
		this(context, null);
	}

	public MyRedPageTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextColor(Color.RED);
		setIndicatorColor(Color.RED);
	}
}
