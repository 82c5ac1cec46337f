package cn.prirotia.shen.commercial.affairs.widget;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line TextView for prices: a price that is wider than the view is
 * narrowed (text scale X) to fit instead of being cut or wrapped.
 */
public class MoneyTextView extends TextView {

	public MoneyTextView(Context context) {
		super(context);
		setSingleLine(true);
	}

	public MoneyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int available = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		float scale = getTextScaleX();
		float fullWidth = Layout.getDesiredWidth(getText(), getPaint()) / scale;
		if (available <= 0 || fullWidth <= 0) {
			return;
		}
		float fit = Math.min(1f, available / fullWidth);
		if (Math.abs(fit - scale) > 0.01f) {
			setTextScaleX(fit);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
