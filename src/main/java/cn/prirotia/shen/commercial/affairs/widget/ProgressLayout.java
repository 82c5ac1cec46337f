package cn.prirotia.shen.commercial.affairs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A screen's root that shows a spinning progress in its centre while the
 * screen's data loads (showProgress) and its content once it is there
 * (showContent). The content children keep the visibility they had.
 */
public class ProgressLayout extends RelativeLayout {

	private ProgressBar progressBar;
	// the content children hidden by showProgress, with the visibility they had
	private final Map<View, Integer> hidden = new HashMap<View, Integer>();

	public ProgressLayout(Context context) {
		super(context);
		init();
	}

	public ProgressLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		progressBar = new ProgressBar(getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		progressBar.setVisibility(View.GONE);
		addView(progressBar, lp);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// keep the progress above the content that was inflated after it
		progressBar.bringToFront();
	}

	/** Shows the progress alone. */
	public void showProgress() {
		showProgress(Collections.<Integer>emptyList());
	}

	/** Shows the progress and, of the content, only the views with the given ids (a title bar). */
	public void showProgress(List<Integer> skipIds) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == progressBar || skipIds.contains(child.getId())) {
				continue;
			}
			if (!hidden.containsKey(child)) {
				hidden.put(child, child.getVisibility());
			}
			child.setVisibility(View.GONE);
		}
		progressBar.setVisibility(View.VISIBLE);
		progressBar.bringToFront();
	}

	/** Shows the content and hides the progress. */
	public void showContent() {
		restoreContent();
		progressBar.setVisibility(View.GONE);
	}

	/** Shows the progress over the content. */
	public void showProgressAndContent() {
		restoreContent();
		progressBar.setVisibility(View.VISIBLE);
		progressBar.bringToFront();
	}

	private void restoreContent() {
		for (Map.Entry<View, Integer> e : hidden.entrySet()) {
			e.getKey().setVisibility(e.getValue());
		}
		hidden.clear();
	}
}
