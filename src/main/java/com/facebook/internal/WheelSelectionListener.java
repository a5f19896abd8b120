package com.facebook.internal;

import android.widget.TextView;

import com.evreNix.view.widget.wheeelview.ChildMessageActivity;
import com.evreNix.view.widget.wheeelview.view.WheelView;

/**
 * Wheel selection listener of the age gate: the confirm text is full only while a real year and
 * month are selected, and then the warning goes away.
 */
public class WheelSelectionListener implements WheelView.OnItemSelectedListener {
    private final ChildMessageActivity activity;
    private final TextView sureText;

    public WheelSelectionListener(ChildMessageActivity activity, TextView sureText) {
        this.activity = activity;
        this.sureText = sureText;
    }

    @Override
    public void onItemSelected(int index) {
        boolean chosen = !WheelPlaceholders.YEAR.equals(ChildMessageActivity.peekSelectedYear(activity))
                && !WheelPlaceholders.MONTH.equals(ChildMessageActivity.peekSelectedMonth(activity));
        sureText.setAlpha(chosen ? 1f : 0.5f);
        if (chosen) {
            ChildMessageActivity.getWarningLayout(activity).setVisibility(android.view.View.GONE);
        }
    }
}
