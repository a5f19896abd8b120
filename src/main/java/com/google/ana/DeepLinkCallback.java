/*
 * Records a deep-link URL in AnalyticsHelper, saves it under "DeepLinkUrl" in the "user"
 * preferences, then forwards it to an optional chained callback.
 */
package com.google.ana;

import android.content.Context;

import com.plugin.analytics.AnalyticsHelper;
import com.plugins.lib.base.CallBack;
import com.plugins.lib.base.Preferences;

public final class DeepLinkCallback implements CallBack {
    final Context context;
    final CallBack callback;

    public DeepLinkCallback(Context context, CallBack callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onCallBack(String url) {
        AnalyticsHelper.setDeepLinkUrl(url);
        Preferences pref = new Preferences(context, "user");
        // The stored and forwarded values are read back from AnalyticsHelper, not taken straight
        // from the argument.
        pref.putString("DeepLinkUrl", AnalyticsHelper.getDeepLinkUrl());
        pref.apply();
        if (callback != null) callback.onCallBack(AnalyticsHelper.getDeepLinkUrl());
    }
}
