package cn.prirotia.shen.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A check box setting whose value the screen may keep itself: a click always
 * shows the new state, but the preference stores it only when the change
 * listener accepts it (answers true).
 */
public class CheckBoxPreference extends android.preference.CheckBoxPreference {

	public CheckBoxPreference(Context context) {
		super(context);
	}

	public CheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onClick() {
		boolean newValue = !isChecked();
		boolean persistent = isPersistent();
		setPersistent(persistent && callChangeListener(newValue));
		setChecked(newValue);
		setPersistent(persistent);
	}
}
