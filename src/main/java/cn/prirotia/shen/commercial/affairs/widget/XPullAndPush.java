package cn.prirotia.shen.commercial.affairs.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A pull layout around a list that either refreshes (pulled down at the top,
 * Mode.PULL_FROM_START, OnRefreshListener) or loads more (pulled up at the
 * bottom, Mode.PULL_FROM_END, OnLoadListener); Mode.DISABLED turns pulling off.
 */
public class XPullAndPush extends SwipyRefreshLayout {

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	public XPullAndPush(Context context) {
		this(context, null);
	}

	public XPullAndPush(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(SwipyRefreshLayoutDirection direction) {
				if (direction == SwipyRefreshLayoutDirection.TOP) {
					if (onRefreshListener != null) {
						onRefreshListener.onRefresh();
					}
				} else if (onLoadListener != null) {
					onLoadListener.onLoad();
				}
			}
		});
	}

	private Mode mode;

	/** Mode.DISABLED turns pulling off and a later mode back on; otherwise the layout stays as enabled as it is. */
	public void setMode(Mode mode) {
		if (mode == Mode.DISABLED || this.mode == Mode.DISABLED)
			setEnabled(mode != Mode.DISABLED);
		this.mode = mode;
		setDirection(mode == Mode.PULL_FROM_END ? SwipyRefreshLayoutDirection.BOTTOM : SwipyRefreshLayoutDirection.TOP);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	/** Shows (true) or ends (false) loading at the bottom. */
	public void setLoading(boolean loading) {
		if (loading) {
			setRefreshDirection(SwipyRefreshLayoutDirection.BOTTOM);
		}
		setRefreshing(loading);
	}

	/** The colours of the spinning circle. */
	public void setColor(int... colorResIds) {
		setColorSchemeResources(colorResIds);
	}

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, DISABLED
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}
}
