/*
 * Given an advertising id, gathers several device and install identifiers into one JSON object and
 * records them through ThinkingTracker as user properties that are set only once.
 */
package com.google.ana;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.plugin.analytics.AnalyticsHelper;
import com.plugins.lib.base.CallBack;
import com.plugins.lib.base.DeviceUtils;

import org.json.JSONObject;

public final class AppsFlyerCallback implements CallBack {
    final Activity activity;

    public AppsFlyerCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCallBack(String advertisingId) {
        // Any failure while building or sending the properties is swallowed, so nothing is
        // recorded and the caller sees no error.
        try {
            JSONObject data = new JSONObject();
            data.put("af_u_id", AppsFlyerLib.getInstance().getAppsFlyerUID(activity));
            data.put("af_d_id", DeviceUtils.getDeviceId(activity));
            data.put("idfa", advertisingId);
            data.put("af_i_id", AnalyticsHelper.getInstallId());
            data.put("tf_uid", DeviceUtils.getUid(activity));
            ThinkingTracker.userSetOnce(data);
        } catch (Exception ignored) {
        }
    }
}
