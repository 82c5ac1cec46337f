/*
 * A drop-down menu in a PopupWindow: each ActionItem added becomes a text row, with an optional
 * icon, in a vertical LinearLayout, and a tap on a row closes the popup and reports the item with
 * its position to the one listener. Positions follow the order of addAction calls, starting at 0.
 * The six-argument constructor wires a listener that shares on position 0 and places a home-screen
 * shortcut on position 1, so its caller must add the items in that order.
 */
package cn.prirotia.shen.commercial.affairs.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.util.pop.ActionItem;

import java.util.ArrayList;
import java.util.List;

/** 标题栏右上角弹出的菜单，每项一行文字（可带图标） */
public class TitlePopup extends PopupWindow {
	private final Context mContext;
	private final LinearLayout mList;
	private final List<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnItemOnClickListener mItemOnClickListener;

	public TitlePopup(Context context, int width, int height) {
		super(context);
		mContext = context;
		setWidth(width);
		setHeight(height);
		// Focusable together with outside-touchable lets a tap outside or the back key close the
		// popup.
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		// 有背景才能点外面关闭
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mList = new LinearLayout(context);
		mList.setOrientation(LinearLayout.VERTICAL);
		setContentView(mList);
	}

	/** 店铺页的菜单：第一项分享 shareContent，第二项把 classname 页面放到桌面 */
	public TitlePopup(final Context context, int width, int height, final String shareContent,
			final String imageUrl, final Class<?> classname) {
		this(context, width, height);
		setItemOnClickListener(new OnItemOnClickListener() {
			@Override
			public void onItemClick(ActionItem item, int position) {
				// Sharing needs an Activity; from any other context a tap on the first item only
				// closes the popup.
				if (position == 0 && context instanceof Activity) {
					ShareUtils.ShareShow((Activity) context, shareContent, shareContent, imageUrl, "", "", "shareapp");
				} else if (position == 1) {
					addShortcut(context, classname);
				}
			}
		});
	}

	public void addAction(ActionItem action) {
		mActionItems.add(action);
		// The row keeps the index its item had when added, so the position reported for a row
		// never changes.
		mList.addView(createRow(action, mActionItems.size() - 1));
	}

	public void setItemOnClickListener(OnItemOnClickListener listener) {
		mItemOnClickListener = listener;
	}

	/** 显示在 anchor 下方，右边和 anchor 对齐 */
	public void show(View anchor) {
		mList.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// getWidth() is negative for WRAP_CONTENT, so in that case the measured content width is
		// used.
		int width = getWidth() > 0 ? getWidth() : mList.getMeasuredWidth();
		// Shifting by anchor width minus popup width lines up the right edges: a 100 px anchor
		// with a 300 px popup gives x = -200.
		showAsDropDown(anchor, anchor.getWidth() - width, 0);
	}

	private View createRow(final ActionItem action, final int position) {
		float density = mContext.getResources().getDisplayMetrics().density;
		int pad = (int) (12 * density);
		TextView row = new TextView(mContext);
		row.setText(action.getTitle());
		row.setTextColor(Color.BLACK);
		row.setTextSize(15);
		row.setGravity(Gravity.CENTER_VERTICAL);
		// 12 dp padding on three sides and 24 dp on the right; at density 2 that is 24 px and 48
		// px.
		row.setPadding(pad, pad, pad * 2, pad);
		Drawable icon = action.getIcon();
		if (icon != null) {
			int size = (int) (20 * density);
			icon.setBounds(0, 0, size, size);
			row.setCompoundDrawables(icon, null, null, null);
			row.setCompoundDrawablePadding(pad);
		}
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup closes before the listener runs, and also when no listener is set.
				dismiss();
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(action, position);
				}
			}
		});
		return row;
	}

	private static void addShortcut(Context context, Class<?> classname) {
		ApplicationInfo info = context.getApplicationInfo();
		Intent launch = new Intent(context, classname);
		launch.setAction(Intent.ACTION_MAIN);
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// The shortcut is labelled with the app's label, not with anything from classname.
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, info.loadLabel(context.getPackageManager()).toString());
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context,
				info.icon != 0 ? info.icon : android.R.drawable.sym_def_app_icon));
		shortcut.putExtra("duplicate", false);
		context.sendBroadcast(shortcut);
	}

	public interface OnItemOnClickListener {
		void onItemClick(ActionItem item, int position);
	}
}
