package cn.prirotia.shen.commercial.affairs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import cn.prirotia.shen.commercial.affairs.mode.HomePage;

/**
 * The home page's news ticker: each start() has the listener fill the views
 * with the next headlines, which then scroll in upwards from below.
 */
public class UpMarqueeView extends RelativeLayout {

	private static final long DURATION = 500;
	private OnTextChangeListener onTextChangeListener;

	public UpMarqueeView(Context context) {
		super(context);
	}

	public UpMarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
		this.onTextChangeListener = onTextChangeListener;
	}

	/** Shows the given headlines, scrolling them in. */
	public void start(ArrayList<HomePage.Headnews> headnewses) {
		if (onTextChangeListener == null || headnewses == null || headnewses.isEmpty()) {
			return;
		}
		onTextChangeListener.OnTextChange(headnewses);
		if (getHeight() > 0) {
			TranslateAnimation in = new TranslateAnimation(0, 0, getHeight(), 0);
			in.setDuration(DURATION);
			startAnimation(in);
		}
	}

	public interface OnTextChangeListener {
		void OnTextChange(ArrayList<HomePage.Headnews> headnewses);
	}
}
