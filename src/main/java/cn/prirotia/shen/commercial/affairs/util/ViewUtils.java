/*
 * Detaches a view from its parent ViewGroup so it can be added elsewhere; null views and views
 * without a ViewGroup parent are left as they are.
 */
package cn.prirotia.shen.commercial.affairs.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ViewUtils {

	/** 把 view 从它的父布局里移除，以便重新添加 */
	public static void removeSelfFromParent(View view) {
		if (view == null) {
			return;
		}
		ViewParent parent = view.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(view);
		}
	}
}
