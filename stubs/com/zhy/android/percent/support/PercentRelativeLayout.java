/*
 * Values need a bare trailing %; the library also takes 50%w or 50%h to choose the parent side,
 * and layout_textSizePercent, neither read by this stub.
 */
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Replacement for the percent layout library, written from this project's callers: a
 * RelativeLayout whose children may give their size and margins as a percent of this layout's
 * size, e.g. app:layout_widthPercent="50%" (the attributes are declared in
 * res/values/attrs_stubs.xml). Widths and left/right margins are shares of the width, heights and
 * top/bottom margins shares of the height.
 */
public class PercentRelativeLayout extends RelativeLayout {

	public PercentRelativeLayout(Context context) {
		super(context);
	}

	public PercentRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? -1 : MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? -1 : MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			ViewGroup.LayoutParams params = getChildAt(i).getLayoutParams();
			if (params instanceof LayoutParams) {
				((LayoutParams) params).apply(width, height);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	public static class LayoutParams extends RelativeLayout.LayoutParams {

		// Shares of the parent (0.5 for "50%"), or -1 where none is given.
		private float mWidth = -1, mHeight = -1;
		private float mLeft = -1, mTop = -1, mRight = -1, mBottom = -1;

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			for (int i = 0; i < attrs.getAttributeCount(); i++) {
				String name = attrs.getAttributeName(i);
				float share = share(attrs.getAttributeValue(i));
				if ("layout_widthPercent".equals(name)) {
					mWidth = share;
				} else if ("layout_heightPercent".equals(name)) {
					mHeight = share;
				} else if ("layout_marginPercent".equals(name)) {
					mLeft = mTop = mRight = mBottom = share;
				} else if ("layout_marginLeftPercent".equals(name)) {
					mLeft = share;
				} else if ("layout_marginTopPercent".equals(name)) {
					mTop = share;
				} else if ("layout_marginRightPercent".equals(name)) {
					mRight = share;
				} else if ("layout_marginBottomPercent".equals(name)) {
					mBottom = share;
				}
			}
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		void apply(int parentWidth, int parentHeight) {
			if (parentWidth >= 0) {
				if (mWidth >= 0) {
					width = Math.round(parentWidth * mWidth);
				}
				if (mLeft >= 0) {
					leftMargin = Math.round(parentWidth * mLeft);
				}
				if (mRight >= 0) {
					rightMargin = Math.round(parentWidth * mRight);
				}
			}
			if (parentHeight >= 0) {
				if (mHeight >= 0) {
					height = Math.round(parentHeight * mHeight);
				}
				if (mTop >= 0) {
					topMargin = Math.round(parentHeight * mTop);
				}
				if (mBottom >= 0) {
					bottomMargin = Math.round(parentHeight * mBottom);
				}
			}
		}

		private static float share(String value) {
			// So 50%w or 50%h gives -1 here and the child keeps its own size, where the library
			// would size it.
			if (value == null || !value.trim().endsWith("%")) {
				return -1;
			}
			String number = value.trim();
			try {
				return Float.parseFloat(number.substring(0, number.length() - 1)) / 100f;
			} catch (NumberFormatException e) {
				return -1;
			}
		}
	}
}
