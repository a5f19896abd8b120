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

    TTFullScreenVideoAd a_10;
    private String L;
    TTAdNative a_9;
    private AdSlot a;

    private String mPlacementId;


    ll(@NonNull ac adContext, String id) {
        super(adContext, id);
        // ids[0] is passed to lk.a during setup; ids[1] becomes the ad slot code id.
        String ids[] = a(2, c());
        L = ids[0];
        mPlacementId = ids[1];
    }


    private TTAdNative.FullScreenVideoAdListener a_11 = new lo(this);


    TTFullScreenVideoAd.FullScreenVideoAdInteractionListener a_12 = new lp(this);


    @Override
    public void b(final Object[] args) {
        super.b(args);
        runOnUiThread(new lm(this));
    }


    @Override
    public void loadAd() {
        // Without both ids, or before a(Activity, RelativeLayout) has run, there is no slot or
        // loader, so failure is reported at once.
        if (TextUtils.isEmpty(mPlacementId) || TextUtils.isEmpty(L) || a_9 == null) {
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
            a_9.loadFullScreenVideoAd(a, a_11);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (a_10 != null) {
            // The listener is cleared so the released ad stops calling back into this object.
            a_10.setFullScreenVideoAdInteractionListener(null);
            a_10 = null;
        }
        lk.onDestroy();
    }

    @Override
    public void a(final Activity activity, final RelativeLayout rootView) {
        super.a(activity, rootView);
        // Both ids are required; otherwise the slot and the loader stay unset.
        if (TextUtils.isEmpty(mPlacementId) || TextUtils.isEmpty(L)) {
            return;
        }
        AdSlot.Builder build = new AdSlot.Builder();
        // lk.a receives L before the loader is created.
        lk.a(((mu) this).d, L);
        a_9 = TTAdSdk.getAdManager().createAdNative(((mu) this).d);
        adSlotBuild: {
        }
        // Requests a single ad sized to the current screen.
        a = build.setCodeId(mPlacementId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(ScreenUtils.getScreenSize(((mu) this).d).width, ScreenUtils.getScreenSize(((mu) this).d).height)
                .setAdCount(1)
                // 横屏传2，竖屏传1
                .setOrientation(ScreenUtils.isLandscape(((mu) this).d) ? 2 : 1).build();
    }
}
