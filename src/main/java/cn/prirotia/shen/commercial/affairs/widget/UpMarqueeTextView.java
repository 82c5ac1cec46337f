package cn.prirotia.shen.commercial.affairs.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * A TextView whose new text scrolls in upwards from below (a counting digit).
 */
public class UpMarqueeTextView extends TextView {

	private static final long DURATION = 300;

	public UpMarqueeTextView(Context context) {
		super(context);
	}

	public UpMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		boolean changed = !TextUtils.equals(text, getText());
		super.setText(text, type);
		if (changed && getHeight() > 0) {
			TranslateAnimation in = new TranslateAnimation(0, 0, getHeight(), 0);
			in.setDuration(DURATION);
			startAnimation(in);
		}
	}
}
