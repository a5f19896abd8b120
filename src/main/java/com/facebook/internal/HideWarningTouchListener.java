/*
 * On a touch-down, hides the age gate's warning layout while the wheel layout is not visible. It
 * always returns false, so the touch still goes on to the view's own handling.
 */
package com.facebook.internal;

import android.view.MotionEvent;
import android.view.View;

import com.evreNix.view.widget.wheeelview.ChildMessageActivity;

/**
 * Touches on the age gate's background: a touch outside the wheels hides the warning.
 */
public class HideWarningTouchListener implements View.OnTouchListener {
    private final ChildMessageActivity activity;

    public HideWarningTouchListener(ChildMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the down event is checked, so one gesture hides the warning once.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && ChildMessageActivity.getWheelLayout(activity).getVisibility() != View.VISIBLE) {
            ChildMessageActivity.getWarningLayout(activity).setVisibility(View.GONE);
        }
        return false;
    }
}
