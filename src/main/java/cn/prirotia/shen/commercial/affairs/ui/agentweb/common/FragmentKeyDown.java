/*
 * Contract for passing a key press to a fragment; the boolean result tells whether the fragment
 * handled it.
 */
package cn.prirotia.shen.commercial.affairs.ui.agentweb.common;

import android.view.KeyEvent;

public interface FragmentKeyDown {
    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
