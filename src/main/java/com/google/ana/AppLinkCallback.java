/*
 * Passes the target URI of a fetched deferred app link on to the wrapped callback as a string; a
 * null link result is dropped without calling it.
 */
package com.google.ana;

import com.facebook.applinks.AppLinkData;
import com.plugins.lib.base.CallBack;

public final class AppLinkCallback implements AppLinkData.CompletionHandler {
    final CallBack callback;

    public AppLinkCallback(CallBack callback) {
        this.callback = callback;
    }

    @Override
    public final void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
        if (appLinkData == null) return;
        String url = appLinkData.getTargetUri().toString();
        if (callback != null) callback.onCallBack(url);
    }
}
