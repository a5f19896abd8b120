/*
 * A clickable text span that asks ChildMessageActivity to reveal its wheel layout.
 */
package com.facebook.internal;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.evreNix.view.widget.wheeelview.ChildMessageActivity;

/**
 * The link in the age gate's text: it reveals the wheels.
 */
public class RevealWheelsSpan extends ClickableSpan {
    private final ChildMessageActivity activity;

    public RevealWheelsSpan(ChildMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        ChildMessageActivity.revealWheelLayout(activity);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Set after the base class has styled the text, so the link is always underlined.
        ds.setUnderlineText(true);
    }
}
