/*
 * Builds a loading dialog in code rather than from a layout: a vertical box holding a spinning
 * progress and a text line, on a semi-transparent black rounded background. setLoadingText fills
 * the text, which is empty until it is called.
 */
package cn.prirotia.shen.commercial.affairs.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small loading dialog: a spinning progress over a line of text, on a dark
 * rounded box.
 */
public class ShapeLoadingDialog extends Dialog {

	private final TextView loadingText;

	public ShapeLoadingDialog(Context context) {
		super(context);
		// Window features must be requested before setContentView adds the content, so this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (20 * density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xCC000000);
		bg.setCornerRadius(8 * density);
		root.setBackgroundDrawable(bg);

		root.addView(new ProgressBar(context));
		loadingText = new TextView(context);
		loadingText.setTextColor(Color.WHITE);
		loadingText.setPadding(0, pad / 2, 0, 0);
		root.addView(loadingText);

		setContentView(root);
		// A tap outside the box does not close the dialog.
		setCanceledOnTouchOutside(false);
		Window window = getWindow();
		if (window != null) {
			// Clearing the window's own background leaves only the rounded box visible around the
			// content.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	public void setLoadingText(CharSequence text) {
		loadingText.setText(text);
	}
}
