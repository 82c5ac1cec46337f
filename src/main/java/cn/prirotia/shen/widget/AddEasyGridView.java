package cn.prirotia.shen.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

/**
 * An EasyGridView that ends with an add cell (a tap asks the screen to add a
 * picture, addImage). Message 10000 to its static handler, sent after a
 * picture was added to getData(), shows the new picture.
 */
public class AddEasyGridView extends EasyGridView {

	/** Bound to the newest grid; each new grid replaces it. */
	public static Handler handler;

	public AddEasyGridView(Context context) {
		super(context);
		init();
	}

	public AddEasyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 10000 && adapter != null) {
					adapter.notifyDataSetChanged();
				}
				return true;
			}
		});
	}

	@Override
	protected boolean hasAddCell() {
		return true;
	}
}
