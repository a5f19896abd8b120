/*
 * Drives the ad layer through the game-facing SDK calls on a Robolectric activity, and checks what
 * it adds to the screen, what it sends to the game and what it logs. Ads are started by launching
 * the activity, calling InitGameSDK and idling the main looper. Banners and full-screen ads are
 * then found by view tag inside the last RelativeLayout under the content view. The placement
 * table m.UNITS is static and shared by all tests; tests overwrite entries in it, and the copy
 * taken when the test instance is built is written back after each test.
 */
package lansavan.cd.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.evreNix.EvreNix;
import com.facebook.internal.m;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends Fixture {
    /**
     * JUnit builds a new instance for each test method, so this copy holds the units as they stood
     * just before the current test.
     */
    private final Map<String, String[]> savedUnits = new HashMap<>(m.UNITS);

    @After
    public void restoreUnits() {
        m.UNITS.putAll(savedUnits);
    }

    /**
     * Scans the content view's children from last to first, so the most recently added
     * RelativeLayout is taken as the ad overlay. Returns null if there is none, and adView would
     * then throw NullPointerException.
     */
    private RelativeLayout overlay() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof RelativeLayout) return (RelativeLayout) content.getChildAt(i);
        }
        return null;
    }

    private View adView(String tag) {
        return overlay().findViewWithTag(tag);
    }

    private void startAds() {
        launch(null);
        sdk().InitGameSDK();
        idle();
    }

    /**
     * True only when a log line under the tag equals the text exactly; a line that merely contains
     * it does not count.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(text));
    }

    @Test
    public void initGameSdkStartsAdsAndReportsReadinessAndConfig() {
        startAds();
        assertTrue(sdk().IsBannerSuc());
        assertTrue(sdk().IsNativeBannerSuc());
        // InitGameSDK must already have sent at least one OnRewaredVideoCompleted message. It must
        // also have sent the ad server config, which holds a placements key and equals EvreNix's
        // constant unchanged.
        assertFalse(sent("OnRewaredVideoCompleted").isEmpty());
        assertTrue(last("GetAdServerConfig").contains("\"placements\""));
        assertEquals(EvreNix.getConfigConstant(), last("GetAdServerConfig"));
    }

    @Test
    public void bannersArePlacedAtTheirPositionAndTakenOut() {
        startAds();
        sdk().ShowBottomADBannar("top");
        View banner = adView("banner:banner");
        // getRules() is indexed by the rule verb, so TRUE at ALIGN_PARENT_TOP means the "top"
        // position pinned the banner to the parent's top edge.
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        // bottom_left sets two rules at once, bottom and left.
        sdk().ShowNativeADBannar("bottom_left");
        RelativeLayout.LayoutParams nativeParams = (RelativeLayout.LayoutParams) adView("native:native").getLayoutParams();
        assertEquals(RelativeLayout.TRUE, nativeParams.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, nativeParams.getRules()[RelativeLayout.ALIGN_PARENT_LEFT]);

        // Hiding one kind of banner leaves the other in place, while HiddenAllAds removes both.
        sdk().HiddenBottomADBannar();
        assertNull(adView("banner:banner"));
        assertNotNull(adView("native:native"));
        sdk().HiddenNativeADBannar();
        assertNull(adView("native:native"));

        sdk().ShowBottomADBannar("bottom");
        sdk().ShowNativeADBannar("top");
        sdk().HiddenAllAds();
        assertNull(adView("banner:banner"));
        assertNull(adView("native:native"));
    }

    @Test
    public void fullScreenAdsPlayForDefaultAndNamedPlacements() {
        // Before any ads are started, no reward placement is ready, so the info is the empty
        // string.
        assertEquals("", sdk().GetRewardVideoReadyInfo());
        // Placement 2 is given as a reward unit with an empty id. After start the ready list is
        // 1,3, so it is left out while 1 and 3 load.
        m.UNITS.put("2", new String[]{m.REWARD, ""});
        startAds();
        assertEquals("1,3", sdk().GetRewardVideoReadyInfo());

        // The string "null" picks the default placement. Showing an interstitial adds its view and
        // makes it not ready; idling lets the ad close, which removes the view and makes the
        // placement ready again.
        assertTrue(sdk().IsInterstitialADSuc("null"));
        sdk().ShowInterstitialAD("null", 0, 0);
        assertNotNull(adView("interstitial:interstitial"));
        assertFalse(sdk().IsInterstitialADSuc("null"));
        idle();
        assertNull(adView("interstitial:interstitial"));
        assertTrue(sdk().IsInterstitialADSuc("null"));

        assertTrue(sdk().IsRewardVideoSuc("null"));
        sdk().ShowRewardVideo("null");
        idle();
        // Each reward video shown to the end sends one onVideoComplete, so the count goes 1 and
        // then 2.
        assertEquals(1, sent("onVideoComplete").size());
        assertTrue(sdk().IsRewardVideoSuc("3"));
        sdk().ShowRewardVideo("3");
        idle();
        assertEquals(2, sent("onVideoComplete").size());

        // Showing the placement that never loaded sends onVideoFailed, and the completion count
        // stays at 2.
        assertFalse(sdk().IsRewardVideoSuc("2"));
        sdk().ShowRewardVideo("2");
        idle();
        assertEquals(1, sent("onVideoFailed").size());
        assertEquals(2, sent("onVideoComplete").size());
    }

    @Test
    public void byteDanceFullScreenVideoRunsThroughLl() {
        // TTAdNative.requests is a static counter that lives on across tests, so the assertions
        // compare against the count read first and not against a fixed number.
        int before = TTAdNative.requests;
        launch(null);
        sdk().InitGameSDK();
        // EvreNix.start() is called while the load begun by InitGameSDK is still pending. The
        // count rising by only one shows that the second load starts nothing.
        EvreNix.start();
        idle();
        assertEquals("a second load while loading starts nothing", before + 1, TTAdNative.requests);
        assertTrue(sdk().IsInterstitialADSuc("5"));

        // Showing placement 5 logs show and complete lines, and closing the ad issues exactly one
        // more request so the placement is ready again.
        sdk().ShowInterstitialAD("5", 720, 1280);
        idle();
        assertTrue(logged("AdSdk", "show bytedance 5"));
        assertTrue(logged("AdSdk", "complete bytedance 5"));
        assertEquals("closing reloads", before + 2, TTAdNative.requests);
        assertTrue(sdk().IsInterstitialADSuc("5"));
    }

    @Test
    public void byteDanceFailsAtOnceWithoutAnIdOrWithABadPlacement() {
        int before = TTAdNative.requests;
        // Each id string has an empty part on one side of the comma; either way the load fails at
        // once, with no request sent.
        for (String ids : new String[]{"5001121,", ",901121365"}) {
            ShadowLog.clear();
            m.UNITS.put("5", new String[]{m.BYTEDANCE, ids});
            startAds();
            assertEquals(before, TTAdNative.requests);
            assertTrue(logged("AdSdk", "load failed 5"));
            // The activity is closed between rounds so that the next startAds launches a fresh
            // one.
            closeActivity();
        }

        ShadowLog.clear();
        // With both parts filled, one request is sent, yet the load still fails and placement 5
        // stays not ready.
        m.UNITS.put("5", new String[]{m.BYTEDANCE, "5001121,bad"});
        startAds();
        assertEquals(before + 1, TTAdNative.requests);
        assertTrue(logged("AdSdk", "load failed 5"));
        assertFalse(sdk().IsInterstitialADSuc("5"));
    }
}
