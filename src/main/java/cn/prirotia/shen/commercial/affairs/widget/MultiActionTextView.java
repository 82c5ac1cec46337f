package cn.prirotia.shen.commercial.affairs.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A TextView with several clickable parts. addActionOnTextViewWithoutLink marks
 * an InputObject's part of its text as clickable (coloured, not underlined);
 * setSpannableText shows such a text in any TextView with the parts in the
 * given colour and clickable.
 */
public class MultiActionTextView extends TextView {

	public MultiActionTextView(Context context) {
		super(context);
	}

	public MultiActionTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Makes the InputObject's part of its text tell its listener when clicked. */
	public static void addActionOnTextViewWithoutLink(final InputObject inputObject) {
		SpannableStringBuilder builder = inputObject.getStringBuilder();
		int start = Math.max(0, inputObject.getStartSpan());
		int end = Math.min(builder.length(), inputObject.getEndSpan());
		if (start >= end) {
			return;
		}
		builder.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				if (inputObject.getMultiActionTextviewClickListener() != null) {
					inputObject.getMultiActionTextviewClickListener().onTextClick(inputObject);
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(ds.linkColor);
				ds.setUnderlineText(false);
			}
		}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/** Shows the text in tv with its clickable parts in the given colour. */
	public static void setSpannableText(TextView tv, SpannableStringBuilder stringBuilder, int color) {
		tv.setText(stringBuilder);
		tv.setLinkTextColor(color);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
