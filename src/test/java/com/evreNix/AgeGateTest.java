/*
 * Robolectric tests drive the age gate screen, ChildMessageActivity, through its buttons, link,
 * back key and wheel touch, and check what it writes to the ad_sdk preferences. openGate and the
 * first test take the gate from the next activity started by the activity inherited from Fixture,
 * then build it with Robolectric. answers reads age_year and age_month, which the gate stores as
 * strings.
 */
package com.evreNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.evreNix.view.widget.wheeelview.ChildMessageActivity;
import com.evreNix.view.widget.wheeelview.view.WheelView;
import com.facebook.internal.nm;
import com.facebook.internal.plugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import lansavan.cd.sdk.Fixture;

@RunWith(RobolectricTestRunner.class)
public class AgeGateTest extends Fixture {
    private ChildMessageActivity openGate() {
        nm.init(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChildMessageActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChildMessageActivity.class, intent).setup().get();
    }

    private SharedPreferences answers() {
        // Mode 0 is MODE_PRIVATE; the gate's answers are read from this file.
        return app.getSharedPreferences("ad_sdk", 0);
    }

    @Test
    public void gateOpensAtInitGameSdkAndReportsARealYearAndMonthOnce() {
        launch(null);
        sdk().InitGameSDK();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChildMessageActivity.class.getName(), intent.getComponent().getClassName());
        ChildMessageActivity gate = Robolectric.buildActivity(ChildMessageActivity.class, intent).setup().get();
        View wheels = gate.findViewById(R.id.whLL);
        View warning = gate.findViewById(R.id.ll_warning);
        View sure = gate.findViewById(R.id.tv_sure);

        // The first confirm only reveals the year and month wheels. A second confirm with the
        // default selection shows the warning and keeps the gate open.
        sure.performClick();
        assertEquals(View.VISIBLE, wheels.getVisibility());
        sure.performClick();
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertFalse(gate.isFinishing());

        // Back is ignored while the gate waits for an answer.
        gate.onBackPressed();
        assertFalse(gate.isFinishing());

        ((WheelView) gate.findViewById(R.id.wheelViewYear)).setCurrentItem(0);
        ((WheelView) gate.findViewById(R.id.wheelViewMonth)).setCurrentItem(0);
        // Item 0 on both wheels is expected to store the current year and the month "01".
        sure.performClick();
        assertTrue(gate.isFinishing());
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), answers().getString("age_year", null));
        assertEquals("01", answers().getString("age_month", null));

        // Overwriting the stored year with x and confirming again checks that a finished gate
        // stores nothing more.
        answers().edit().putString("age_year", "x").apply();
        sure.performClick();
        assertEquals("reported once", "x", answers().getString("age_year", null));
        // Once an answer is stored, starting again is expected to open no gate.
        nm.init(activity);
        assertNull("answered: not opened again", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void linkRevealsWheelsAndCancelReportsZeros() {
        launch(null);
        ChildMessageActivity gate = openGate();
        TextView content = gate.findViewById(R.id.tvcontent);
        // Every # marker must be gone from the shown text, leaving exactly one clickable link.
        assertFalse(content.getText().toString().contains("#"));
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(content);
        assertEquals(View.VISIBLE, gate.findViewById(R.id.whLL).getVisibility());

        // Cancel finishes the gate and stores "0" for both year and month.
        gate.findViewById(R.id.tv_cancle).performClick();
        assertTrue(gate.isFinishing());
        assertEquals("0", answers().getString("age_year", null));
        assertEquals("0", answers().getString("age_month", null));
    }

    @Test
    public void wheelScrollsByTouchAndReportsTheSelection() {
        launch(null);
        ChildMessageActivity gate = openGate();
        gate.findViewById(R.id.tv_sure).performClick();
        WheelView year = gate.findViewById(R.id.wheelViewYear);
        int start = year.getCurrentItem();
        long t = android.os.SystemClock.uptimeMillis();
        // Pressing at y=300 and lifting at y=0 after 10 ms drags the wheel up by 300 pixels, which
        // must move it to a later item.
        year.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 300, 0));
        year.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, 10, 0, 0));
        assertTrue(year.getCurrentItem() > start);
        // The reported year is the current year minus the item plus one, so item 3 gives the
        // current year minus 2.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - year.getCurrentItem() + 1),
                ChildMessageActivity.peekSelectedYear(gate));
    }
}
