package com.facebook.internal;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.plugins.lib.base.ScreenUtils;

public class ll extends az {

    TTFullScreenVideoAd fullScreenVideoAd;
    private String appId;
    TTAdNative adNative;
    private AdSlot adSlot;

    private String mPlacementId;


    ll(@NonNull ac adContext, String id) {
        super(adContext, id);
        // ids[0] is the app id that setup starts the SDK with; ids[1] becomes the ad slot code id.
        String[] ids = a(2, c());
        appId = ids[0];
        mPlacementId = ids[1];
    }


    private TTAdNative.FullScreenVideoAdListener loadListener = new FullScreenVideoLoadListener(this);


    TTFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener = new FullScreenVideoShowListener(this);


    @Override
    public void b(final Object[] args) {
        super.b(args);
        runOnUiThread(new FullScreenVideoShowTask(this));
    }


    @Override
    public void loadAd() {
        // Without both ids, or before a(Activity, RelativeLayout) has run, there is no slot or
        // loader, so failure is reported at once.
        if (TextUtils.isEmpty(mPlacementId) || TextUtils.isEmpty(appId) || adNative == null) {
            adLoadFailed();
            return;
        }
        // When q() holds, loaded is reported again without a new request.
        if (q()) {
            adLoaded();
            return;
        }
        // A request already in flight is not started a second time.
        if (!isLoading()) {
            P();
            N();
            adNative.loadFullScreenVideoAd(adSlot, loadListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fullScreenVideoAd != null) {
            // The listener is cleared so the released ad stops calling back into this object.
            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(null);
            fullScreenVideoAd = null;
        }
        ByteDanceSdkStarter.onDestroy();
    }

    @Override
    public void a(final Activity activity, final RelativeLayout rootView) {
        super.a(activity, rootView);
        // Both ids are required; otherwise the slot and the loader stay unset.
        if (TextUtils.isEmpty(mPlacementId) || TextUtils.isEmpty(appId)) {
            return;
        }
        AdSlot.Builder build = new AdSlot.Builder();
        // The SDK is started with the app id before the loader is created.
        ByteDanceSdkStarter.start(d, appId);
        adNative = TTAdSdk.getAdManager().createAdNative(d);
        // Requests a single ad sized to the current screen.
        adSlot = build.setCodeId(mPlacementId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(ScreenUtils.getScreenSize(d).width, ScreenUtils.getScreenSize(d).height)
                .setAdCount(1)
                // 横屏传2，竖屏传1
                .setOrientation(ScreenUtils.isLandscape(d) ? 2 : 1).build();
    }
}
