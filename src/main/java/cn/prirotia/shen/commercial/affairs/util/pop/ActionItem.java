/*
 * Holds a menu entry's title, optional icon and id for TitlePopup rows; the icon is null unless
 * given, and the id stays -1 unless the three-argument constructor sets it.
 */
package cn.prirotia.shen.commercial.affairs.util.pop;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** 弹出菜单的一项：文字，可带图标和编号 */
public class ActionItem {
	private int actionId = -1;
	private CharSequence title;
	private Drawable icon;

	public ActionItem(Context context, CharSequence title) {
		this.title = title;
	}

	public ActionItem(Context context, CharSequence title, int drawableId) {
		this.title = title;
		// The context is used only to load the icon resource here.
		this.icon = context.getResources().getDrawable(drawableId);
	}

	public ActionItem(int actionId, CharSequence title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public CharSequence getTitle() {
		return title;
	}

	/** 没有图标时为 null */
	public Drawable getIcon() {
		return icon;
	}
}
