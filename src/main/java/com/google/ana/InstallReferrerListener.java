/*
 * Handles the result of connecting to the install referrer service. On success it reads the
 * referrer string, saves it in the given preferences, stores each key/value pair and the whole
 * string as analytics properties, then ends the client connection. Other response codes return
 * before anything is read.
 */
package com.google.ana;

import android.content.Context;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.plugin.analytics.AnalyticsHelper;
import com.plugins.lib.base.Preferences;

public final class InstallReferrerListener implements InstallReferrerStateListener {
    final InstallReferrerClient client;
    final Preferences prefs;
    final Context context;

    public InstallReferrerListener(InstallReferrerClient client, Preferences prefs, Context context) {
        this.client = client;
        this.prefs = prefs;
        this.context = context;
    }

    @Override
    public final void onInstallReferrerSetupFinished(int responseCode) {
        if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK) {
            return;
        }
        String referrerUrl;
        String[] parts = null;
        try {
            referrerUrl = client.getInstallReferrer().getInstallReferrer();
            prefs.putString("install_reference", referrerUrl);
            prefs.apply();
            if (context != null) {
                // parts stays null when context is null, so the referrer is saved to preferences
                // but no properties are set.
                parts = referrerUrl.split("&");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            client.endConnection();
            return;
        }
        if (parts != null) {
            try {
                // Each "key=value" pair of the referrer is stored on its own, the whole referrer under "utm"
                for (int i = 0; i < parts.length; i++) {
                    // Example: "utm_source=x&utm_medium=y" sets utm_source to x and utm_medium to
                    // y; a piece such as "flag" with no "=" is skipped, and "a=b=c" keeps only
                    // "b".
                    String[] keyValue = parts[i].split("=");
                    if (keyValue.length >= 2) {
                        AnalyticsHelper.setProperty(context, keyValue[0], keyValue[1]);
                    }
                }
                AnalyticsHelper.setProperty(context, "utm", referrerUrl);
            } catch (Exception ignored) {
            }
        }
        client.endConnection();
    }

    @Override
    public final void onInstallReferrerServiceDisconnected() {
    }
}
