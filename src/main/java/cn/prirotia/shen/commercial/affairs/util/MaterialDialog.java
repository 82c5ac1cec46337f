/*
 * Wraps an AlertDialog.Builder behind chainable setters and creates the dialog lazily on the first
 * show. Settings made through the builder only count before that first show, since later calls
 * change the builder but not the dialog already created; only setCanceledOnTouchOutside is also
 * applied to a live dialog.
 */
package cn.prirotia.shen.commercial.affairs.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 提示框：标题、内容、确定和取消两个按钮。
 * 按钮的点击交给调用者的 View.OnClickListener，关闭由调用者 dismiss。
 */
public class MaterialDialog {
	private final AlertDialog.Builder builder;
	private AlertDialog dialog;
	private boolean canceledOnTouchOutside = true;

	public MaterialDialog(Context context) {
		builder = new AlertDialog.Builder(context);
	}

	/** 空标题不显示标题栏 */
	public MaterialDialog setTitle(String title) {
		builder.setTitle(title == null || title.length() == 0 ? null : title);
		return this;
	}

	public MaterialDialog setMessage(String message) {
		builder.setMessage(message);
		return this;
	}

	public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
		builder.setPositiveButton(text, wrap(listener));
		return this;
	}

	public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
		builder.setNegativeButton(text, wrap(listener));
		return this;
	}

	public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
		canceledOnTouchOutside = cancel;
		if (dialog != null) {
			dialog.setCanceledOnTouchOutside(cancel);
		}
		return this;
	}

	public void show() {
		if (dialog == null) {
			dialog = builder.create();
			// Applied after create because the builder has no outside-touch setting.
			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		}
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private DialogInterface.OnClickListener wrap(final View.OnClickListener listener) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				// With a null listener the button is still shown; its click runs no caller code
				// here.
				if (listener != null) {
					// Hands the listener the actual Button pressed, looked up by which.
					listener.onClick(((AlertDialog) d).getButton(which));
				}
			}
		};
	}
}
