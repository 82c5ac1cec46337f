/*
 * Works as a two-state switch. Lifting a finger selects the view when the touch x lies right of
 * half the screen width and deselects it otherwise. setCurrState records whether the selection
 * changed since its previous call, and getRefresh compares that flag with the current selection.
 */
package cn.prirotia.shen.commercial.affairs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.prirotia.shen.commercial.affairs.util.SystemUtils;

public class MyButton extends View {
    private int touchX;
    private int screenWidth;
    private boolean currState = true;

    public MyButton(Context context) {

        super(context);
        init();
    }
    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init() {
        screenWidth = (int) SystemUtils.getScreenWidth();
    }

    public boolean getCurrState() {
        return currState;
    }

    public boolean getRefresh() {
        return this.isSelected() == currState;
    }
    boolean first = true;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                touchX = (int) event.getX();
                if (screenWidth / 2 < touchX) setSelected(true);
                else setSelected(false);
                first = false;
                break;
            default:
                break;
        }

        // Consuming every event ensures this view receives the following ACTION_UP.
        return true;

    }
    boolean lastSelected = false;
    /**
     * currState becomes true only when isSelected differs from the value seen at the previous
     * call: false then true gives true, and a second call without a change gives false.
     */
    public void setCurrState() {
        if (lastSelected == this.isSelected()) {
            currState = false;
        }else {
            currState = true;
        }
        lastSelected = this.isSelected();
    }



}
