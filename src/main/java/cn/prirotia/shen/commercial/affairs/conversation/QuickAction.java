/*
 * Builds a popup whose content is one horizontal LinearLayout; each added ActionItem becomes a
 * clickable TextView with its icon above its title. Each item's click listener captures the item's
 * index and action id when it is added, reports them to the listener set via
 * setOnActionItemClickListener, then closes the popup. show measures the bar, centers it on the
 * anchor while keeping it on screen, and places it above or below. It then picks the entry
 * animation from animStyle.
 */
package cn.prirotia.shen.commercial.affairs.conversation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.prirotia.shen.commercial.affairs.R;
import cn.prirotia.shen.commercial.affairs.util.pop.ActionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面的快捷菜单:一排图标加文字的选项,弹在按钮上方(下方放得下时弹在下方),
 * 点中后回调 OnActionItemClickListener 并关闭
 */
public class QuickAction {
	private static final int ANIM_FROM_TOP = 1;
	private static final int ANIM_FROM_BOTTOM = 2;
	public static final int ANIM_AUTO = 3;

	private final Context context;
	private final PopupWindow window;
	private final LinearLayout track;
	private final List<ActionItem> items = new ArrayList<ActionItem>();
	private OnActionItemClickListener itemClickListener;
	/**
	 * Defaults to ANIM_AUTO. Any value other than ANIM_FROM_TOP or ANIM_AUTO gives the from-bottom
	 * style.
	 */
	private int animStyle = ANIM_AUTO;

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction quickAction, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	public QuickAction(Context context) {
		this.context = context;
		track = new LinearLayout(context);
		track.setOrientation(LinearLayout.HORIZONTAL);
		track.setBackgroundColor(Color.parseColor("#F2333333"));
		int pad = dp(6);
		track.setPadding(pad, pad, pad, pad);
		// The last argument makes the popup focusable; with the transparent background and
		// setOutsideTouchable, a touch outside closes it.
		window = new PopupWindow(track, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem action) {
		// pos is the list size before adding, so the first item reports pos 0.
		final int pos = items.size();
		final int actionId = action.getActionId();
		items.add(action);
		TextView item = new TextView(context);
		item.setText(action.getTitle());
		item.setTextColor(Color.WHITE);
		item.setGravity(Gravity.CENTER);
		item.setCompoundDrawablesWithIntrinsicBounds(null, action.getIcon(), null, null);
		item.setCompoundDrawablePadding(dp(4));
		item.setPadding(dp(12), dp(6), dp(12), dp(6));
		item.setClickable(true);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(QuickAction.this, pos, actionId);
				}
				// Closes the popup even when no listener is set.
				window.dismiss();
			}
		});
		track.addView(item);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnDismissListener(final OnDismissListener listener) {
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Called on every dismissal, including after an item click. A null listener would
				// throw when the popup closes.
				listener.onDismiss();
			}
		});
	}

	/**
	 * 弹出动画:ANIM_FROM_TOP、ANIM_FROM_BOTTOM,或 ANIM_AUTO(弹在上方时从下方升起,弹在下方时从上方落下),下次 show 时生效
	 */
	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
		// Measuring with UNSPECIFIED lets the bar take its natural size before it is positioned.
		track.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int width = track.getMeasuredWidth();
		int height = track.getMeasuredHeight();
		int screenWidth = anchor.getRootView().getWidth();
		int screenHeight = anchor.getRootView().getHeight();

		// Centers the bar on the anchor, then clamps into [0, screenWidth - width]. An anchor
		// centered at x = 40 with a 200 px bar gives -60, which is clamped to 0.
		int x = Math.max(0, Math.min(anchorRect.centerX() - width / 2, screenWidth - width));
		// 上方放不下时弹在下方
		boolean onTop = anchorRect.top >= height || screenHeight - anchorRect.bottom < height;
		int y = onTop ? anchorRect.top - height : anchorRect.bottom;
		boolean fromTop = animStyle == ANIM_FROM_TOP || (animStyle == ANIM_AUTO && !onTop);
		// The style is read at each show, so a change to animStyle takes effect on the next call.
		window.setAnimationStyle(fromTop ? R.style.QuickActionFromTop : R.style.QuickActionFromBottom);
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, Math.max(0, y));
	}

	private int dp(int dp) {
		// Rounds to the nearest pixel: 6 dp at density 1.5 gives (int)(9 + 0.5) = 9, and at 2.75
		// gives (int)(16.5 + 0.5) = 17.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
