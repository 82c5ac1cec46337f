/*
 * Builds the dialog from code with no layout file: builder() creates every view and the Dialog,
 * and all other methods work on those fields, so builder() must be called before any of them.
 * Title and message stay hidden until set, and the place where each button is inserted fixes the
 * button order.
 */
package cn.prirotia.shen.commercial.affairs.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain rounded white dialog with a title, a message and one or two buttons,
 * built in a chain: new AlertDialog(context).builder().setTitle(..).setMsg(..)
 * .setPositiveButton(..).setNegativeButton(..).show(). A button runs its
 * listener and closes the dialog.
 */
public class AlertDialog {

	private final Context context;
	private Dialog dialog;
	private TextView titleView;
	private TextView msgView;
	private LinearLayout buttons;
	private final float density;

	public AlertDialog(Context context) {
		this.context = context;
		// density is kept for the dp conversions and the corner radius.
		this.density = context.getResources().getDisplayMetrics().density;
	}

	public AlertDialog builder() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		// 8 dp corners; the window background is made transparent below so these corners show
		// instead of the default dialog frame.
		bg.setCornerRadius(8 * density);
		root.setBackgroundDrawable(bg);
		int pad = dp(16);

		titleView = new TextView(context);
		titleView.setTextSize(18);
		titleView.setTextColor(Color.BLACK);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setGravity(Gravity.CENTER);
		titleView.setPadding(pad, pad, pad, 0);
		// Hidden until setTitle, so a dialog without a title has no empty gap at the top.
		titleView.setVisibility(View.GONE);
		root.addView(titleView);

		msgView = new TextView(context);
		msgView.setTextSize(16);
		msgView.setTextColor(0xFF333333);
		msgView.setGravity(Gravity.CENTER);
		msgView.setPadding(pad, pad, pad, pad);
		msgView.setVisibility(View.GONE);
		root.addView(msgView);

		buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		// The button row is full width and 48 dp high.
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The content is 80% of the screen width, so a 1080 px wide screen gives 864 px; its
		// height wraps the content.
		dialog.setContentView(root, new ViewGroup.LayoutParams(
				(int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		return this;
	}

	public AlertDialog setTitle(String title) {
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		msgView.setText(msg);
		msgView.setVisibility(View.VISIBLE);
		return this;
	}

	/** The button on the right. */
	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		buttons.addView(makeButton(text, 0xFF0079FF, listener));
		return this;
	}

	/** The button on the left. */
	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		// Index 0 puts it left of any button already added, so positive then negative gives
		// [negative, positive], and the reverse call order gives the same; calling a setter twice
		// adds a second button.
		buttons.addView(makeButton(text, 0xFF333333, listener), 0);
		return this;
	}

	private TextView makeButton(String text, int color, final View.OnClickListener listener) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setTextSize(16);
		button.setTextColor(color);
		button.setGravity(Gravity.CENTER);
		// Width 0 with weight 1 makes all buttons share the row equally.
		button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				// The dialog closes after the listener, and also when the listener is null.
				dialog.dismiss();
			}
		});
		return button;
	}

	public void show() {
		dialog.show();
	}

	private int dp(int value) {
		// Truncates: 16 dp at density 1.5 gives 24, and 48 dp at 2.75 gives 132.
		return (int) (value * density);
	}
}
