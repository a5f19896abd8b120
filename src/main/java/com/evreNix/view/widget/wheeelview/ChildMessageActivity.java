/*
 * Shows a full-screen dialog that asks for a year and month and reports the choice to a listener
 * given to start. start keeps the listener in a static field and launches the activity; onCreate
 * finds the views and fills two wheels, each holding one placeholder entry that is selected at
 * first. The confirm button first reveals the hidden wheels; a later press passes the chosen year
 * and month only when neither is a placeholder, and otherwise shows a warning. Cancel reports "0",
 * "0", and both paths clear the listener and finish.
 */
package com.evreNix.view.widget.wheeelview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evreNix.view.widget.wheeelview.view.WheelView;
import com.facebook.internal.HideWarningTouchListener;
import com.facebook.internal.ListWheelAdapter;
import com.facebook.internal.RevealWheelsSpan;
import com.facebook.internal.WheelPlaceholders;
import com.facebook.internal.WheelSelectionListener;
import com.facebook.internal.nf;
import com.facebook.internal.plugin.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChildMessageActivity extends Activity implements View.OnClickListener {
    private WheelView yearWheel;
    private List<String> years;
    private List<String> months;
    private WheelView monthWheel;
    private LinearLayout warningLayout;
    private RelativeLayout wheelLayout;
    private TextView marginText;
    /**
     * Static, so start must set it before the activity is created; closeDialog clears it, so a
     * later start has to supply it again.
     */
    private static nf resultListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout must be set before initView looks up views, and initView must run before
        // initWheelData, which uses the wheel fields it assigns.
        setContentView(R.layout.activity_dialog);
        initView();
        initWheelData();
    }

    /**
     * Back is ignored, so only the confirm or cancel button closes the dialog.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }

    private void initWheelData() {
        int mYear = Calendar.getInstance().get(Calendar.YEAR);
        months = new ArrayList<>();
        years = new ArrayList<>();
        // This builds 101 entries: the placeholder WheelPlaceholders.YEAR at index
        // WheelPlaceholders.YEAR_INDEX plus 100 years. Below that index the year is mYear - k1, and
        // above it the +1 closes the gap the placeholder leaves.
        // The years run from mYear down to mYear - 99 with none skipped.
        for (int k1 = 0; k1 < 101; k1++) {
            if (k1 == WheelPlaceholders.YEAR_INDEX)
                years.add(WheelPlaceholders.YEAR);
            else
                years.add(String.valueOf(k1 < WheelPlaceholders.YEAR_INDEX ? mYear - k1 : mYear - k1 + 1));
        }
        // This builds 13 entries: the placeholder WheelPlaceholders.MONTH at index
        // WheelPlaceholders.MONTH_INDEX plus the months 01 to 12, using the same shift-by-one as
        // the years.
        for (int k = 0; k < 13; k++) {
            if (k == WheelPlaceholders.MONTH_INDEX)
                months.add(WheelPlaceholders.MONTH);
            else {
                // "%2d" pads to two characters and the space becomes a zero, so k = 3 below the
                // placeholder gives " 4" and then "04", and k = 11 above it gives "11".
                months.add((k < WheelPlaceholders.MONTH_INDEX ? String.format("%2d", k + 1) : String.format("%2d", k)).replace(" ", "0"));
            }
        }
        yearWheel.setAdapter(new ListWheelAdapter<>(years));
        // Starting on the placeholder means a confirm press is refused until both wheels have been
        // moved off their placeholders.
        yearWheel.setCurrentItem(WheelPlaceholders.YEAR_INDEX);
        yearWheel.setLineSpacingMultiplier(2.7f);
        yearWheel.setScaleContent(1.0f);
        yearWheel.setTextSize(16);
        monthWheel.setAdapter(new ListWheelAdapter<String>(months));
        monthWheel.setCurrentItem(WheelPlaceholders.MONTH_INDEX);
        monthWheel.setLineSpacingMultiplier(2.7f);
        monthWheel.setScaleContent(1.0f);
        monthWheel.setTextSize(16);
    }

    private void initView() {
        TextView sureText = findViewById(R.id.tv_sure);
        LinearLayout totalLayout = findViewById(R.id.rl_total);
        TextView contentText = findViewById(R.id.tvcontent);
        TextView cancleText = findViewById(R.id.tv_cancle);
        yearWheel = findViewById(R.id.wheelViewYear);
        monthWheel = findViewById(R.id.wheelViewMonth);
        warningLayout =  findViewById(R.id.ll_warning);
        wheelLayout =  findViewById(R.id.whLL);
        marginText =  findViewById(R.id.tv_margin20);
        yearWheel.setBackgroundResource(R.drawable.transparent_bg);
        monthWheel.setBackgroundResource(R.drawable.transparent_bg);
        sureText.setOnClickListener(this);
        cancleText.setOnClickListener(this);
        // One listener serves both wheels and is given the confirm text view, so either wheel's
        // selection reaches it.
        WheelSelectionListener listener = new WheelSelectionListener(this, sureText);
        monthWheel.setOnItemSelectedListener(listener);
        yearWheel.setOnItemSelectedListener(listener);
        // A transparent highlight keeps a tap on the link from painting a coloured background.
        contentText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        SpannableString sp = new SpannableString(contentText.getText());
        // The part of the text between two # signs becomes clickable, with the # signs removed.
        highlightLinks(contentText, sp, Pattern.compile("#.*#"), new RevealWheelsSpan(this));
        totalLayout.setOnTouchListener(new HideWarningTouchListener(this));
    }

    /**
     * For each non-empty match, all # are stripped from the text and the span goes on the matched
     * region shifted to fit, e.g. "Tap #here# now" matches "#here#" at 4..10, becomes "Tap here
     * now", and the span covers 4..8, which is "here".
     */
    private void highlightLinks(TextView textView, SpannableString text, Pattern pattern, ClickableSpan span) {
        Matcher m = pattern.matcher(text.toString());
        while (m.find()) {
            String word = m.group();
            if (!"".equals(word)) {
                int start = text.toString().indexOf(word);
                int end = start + word.length();
                String msg = text.toString();
                if (msg.contains("#"))
                    msg = msg.replaceAll("#", "");
                SpannableString s = new SpannableString(msg);
                // end - 2 makes up for the two # characters removed from the matched word.
                s.setSpan(span, start, (end - 2), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(s);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                text = s;
            }
        }
    }

    private void setWarningVisible(Context context, boolean isVisible) {
        if (isVisible) {
            // The visibility check keeps the open animation from replaying when the warning is
            // already shown; the close branch below does the same.
            if (warningLayout.getVisibility() == View.GONE) {
                warningLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.open_warning));
                warningLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (warningLayout.getVisibility() == View.VISIBLE) {
                warningLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.close_warning));
                warningLayout.setVisibility(View.GONE);
            }
        }
    }

    private void showWheelLayout() {
        // The margin text is hidden on every call, even when the wheels are already visible.
        marginText.setVisibility(View.GONE);
        if (wheelLayout.getVisibility() == View.GONE) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.open_whellview);
            wheelLayout.startAnimation(anim);
            wheelLayout.setVisibility(View.VISIBLE);
        }
    }

    private void closeDialog() {
        if (resultListener != null)
            resultListener = null;
        finish();
    }

    private String getSelectedYear() {
        // Returns the list entry at the wheel's index, which is the placeholder until the user
        // scrolls.
        int value = yearWheel.getCurrentItem();
        return years.get(value);
    }

    private String getSelectedMonth() {
        int value = monthWheel.getCurrentItem();
        return months.get(value);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sure) {
            // The first confirm press only reveals the wheels; choosing happens on a later press.
            if (wheelLayout.getVisibility() == View.GONE) {
                showWheelLayout();
                return;
            }
            // A result is sent only when both wheels show real values; otherwise the warning stays
            // until a valid choice.
            if (!WheelPlaceholders.YEAR.equals(getSelectedYear()) && !WheelPlaceholders.MONTH.equals(getSelectedMonth())) {
                setWarningVisible(this, false);
                if (resultListener != null)
                    resultListener.h(getSelectedYear(), getSelectedMonth());
                closeDialog();
            } else {
                setWarningVisible(this, true);
            }
        } else if (v.getId() == R.id.tv_cancle) {
            // Cancel reports "0" for both year and month instead of a choice.
            if (resultListener != null)
                resultListener.h("0", "0");
            closeDialog();
        }
    }

    /**
     * Opens the screen; its answer goes to listener.
     */
    public static void start(Context context, nf listener) {
        resultListener = listener;
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start this screen.
        context.startActivity(new Intent(context, ChildMessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * These static helpers give code holding an instance access to its private selection and
     * layouts.
     */
    public static String peekSelectedYear(ChildMessageActivity aObj) {
        return aObj.getSelectedYear();
    }

    public static String peekSelectedMonth(ChildMessageActivity aObj) {
        return aObj.getSelectedMonth();
    }

    public static void revealWheelLayout(ChildMessageActivity aObj) {
        aObj.showWheelLayout();
    }

    public static RelativeLayout getWheelLayout(ChildMessageActivity aObj) {
        return aObj.wheelLayout;
    }

    public static LinearLayout getWarningLayout(ChildMessageActivity aObj) {
        return aObj.warningLayout;
    }
}
