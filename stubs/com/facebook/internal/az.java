package com.facebook.internal;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;

/**
 * Stand-in for the ad SDK's ad unit (an ad service is not rebuilt here). A plain unit "loads"
 * when it has an id and shows as a plain coloured view in the layout; full-screen units are
 * watched to the end at once. Adapters such as ll override loading and showing.
 */
public class az extends mu {
    protected final ac e;
    private final String id;
    private boolean loading;
    private boolean loaded;
    View adView;

    public az(ac adContext, String id) {
        this.e = adContext;
        this.id = id;
    }

    /** The unit's id string. */
    public String c() {
        return id;
    }

    /** Splits s at commas into exactly n parts, "" where missing. */
    public String[] a(int n, String s) {
        String[] parts = Arrays.copyOf((s == null ? "" : s).split(",", n), n);
        for (int i = 0; i < n; i++) if (parts[i] == null) parts[i] = "";
        return parts;
    }

    public void a(Activity activity, RelativeLayout rootView) {
        this.d = activity;
        this.rootView = rootView;
    }

    public void runOnUiThread(Runnable r) {
        d.runOnUiThread(r);
    }

    public void loadAd() {
        if (c() == null || c().isEmpty()) {
            adLoadFailed();
            return;
        }
        if (isLoading() || q()) return;
        P();
        new Handler(Looper.getMainLooper()).post(this::adLoaded);
    }

    /** Whether an ad is loaded and not yet shown. */
    public boolean q() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Marks a request under way. */
    public void P() {
        loading = true;
        loaded = false;
    }

    /** Records the request. */
    public void N() {
        android.util.Log.d("AdSdk", "request " + e.format + " " + e.placement);
    }

    public void adLoaded() {
        loading = false;
        loaded = true;
        m.onLoaded(this);
    }

    public void adLoadFailed() {
        loading = false;
        loaded = false;
        m.onLoadFailed(this);
    }

    /** Shows the unit; args are its position, or width and height. */
    public void b(Object[] args) {
        boolean fullScreen = !e.format.equals(m.BANNER) && !e.format.equals(m.NATIVE);
        if (fullScreen) loaded = false;
        if (getClass() != az.class) return;
        adView = placeholder(args, fullScreen);
        rootView.addView(adView);
        if (fullScreen) {
            adShown();
            new Handler(Looper.getMainLooper()).post(() -> {
                adCompleted();
                adClosed();
            });
        }
    }

    public void hide() {
        if (adView != null) rootView.removeView(adView);
        adView = null;
    }

    public void adShown() {
        android.util.Log.d("AdSdk", "show " + e.format + " " + e.placement);
    }

    public void adShowFailed() {
        m.onShowFailed(this);
    }

    public void adClicked() {
        android.util.Log.d("AdSdk", "click " + e.format + " " + e.placement);
    }

    public void adCompleted() {
        m.onCompleted(this);
    }

    public void adClosed() {
        hide();
        loadAd();
    }

    public void onDestroy() {
        hide();
    }

    private View placeholder(Object[] args, boolean fullScreen) {
        TextView view = new TextView(d);
        view.setText("AD");
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setTag(e.format + ":" + e.placement);
        view.setBackgroundColor(fullScreen ? Color.DKGRAY : e.format.equals(m.BANNER) ? Color.BLUE : Color.rgb(0, 120, 0));
        RelativeLayout.LayoutParams params = fullScreen
                ? new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                : new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 150);
        String position = args != null && args.length > 0 ? String.valueOf(args[0]) : "bottom";
        if (!fullScreen) {
            params.addRule(position.startsWith("top") ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (position.endsWith("left")) params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            if (position.endsWith("right")) params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            if (position.endsWith("left") || position.endsWith("right")) params.width = 400;
        }
        view.setLayoutParams(params);
        return view;
    }
}
