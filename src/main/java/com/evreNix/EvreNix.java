package com.evreNix;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.adListener.BannerAdListener;
import com.adListener.ConfigConstantListener;
import com.adListener.RewardedVideoListener;
import com.facebook.internal.m;
import com.facebook.internal.nm;

import java.util.ArrayList;

/**
 * Every member is static and this class holds no state. Each call forwards directly to m, so m
 * decides the behaviour and what each call needs first.
 */
public class EvreNix {

    /**
     * Switches to the test server
     */
    public static void useTestServer() {
        m.e();
    }


    /**
     * Sets the Config Constant Response Listener
     *
     * @param configConstantListener
     */
    public static void setConfigConstantListener(ConfigConstantListener configConstantListener) {
        m.a(configConstantListener);
    }


    /**
     * Ad position constants
     */
    public final static String ADPOS_TOP_LEFT = "top_left";
    public final static String ADPOS_TOP_RIGHT = "top_right";
    public final static String ADPOS_BOTTOM_LEFT = "bottom_left";
    public final static String ADPOS_BOTTOM_RIGHT = "bottom_right";

    public final static String ADPOS_TOP = "top";
    public final static String ADPOS_BOTTOM = "bottom";
    public final static String ADPOS_NONE = "none";


    /**
     * Call this while start your Activity
     */
    public static void start() {
        m.c();
    }


    /**
     * Call from the Activity's onStart method
     */
    public static void onStart() {
        m.f();
    }


    /**
     * Call from the Activity's onStop method
     */
    public static void onStop() {
        m.g();
    }


    /**
     * Call from the Activity's onResume method
     */
    public static void onResume() {
        m.h();
    }


    /**
     * Call from the Activity's onPause method
     */
    public static void onPause() {
        m.i();
    }


    /**
     * Call from the Activity's onDestroy method
     */
    public static void onDestroy() {
        m.j();
    }


    /**
     * Method to check which RewardAds are ready to show in Integer ArrayList
     *
     * @return Integer ArrayList of RewardAds
     */
    public static ArrayList<Integer> checkRewardReadyAds() {
        return m.a_7();
    }


    /**
     * Check whenever you want to know if your Ad is loaded or not
     *
     * @return Returns true if your Ad is loaded, false otherwise
     */
    public static boolean isInterstitialReady() {
        return m.a_8();
    }


    /**
     * Check whenever you want to know if your Ad is loaded or not
     *
     * @return Returns true if your Ad is loaded, false otherwise
     */
    public static boolean isBannerReady() {
        return m.b();
    }


    /**
     * Check whenever you want to know if your Ad is loaded or not
     * @param type
     * Used to differentiate between ads and tells whether any particular ad is loaded or not
     * @return Returns true if your Ad is loaded, false otherwise
     *
     */
    public static boolean isAdReady(String type){
        return m.a_9(type);
    }

    /**
     * Check whenever you want to know if your Ad is loaded or not
     *
     * @return Returns true if your Ad is loaded, false otherwise
     */
    public static boolean isNativeBannerReady() {
        return m.c_5();
    }


    /**
     * Check whenever you want to know if your Ad is loaded or not
     *
     * @return Returns true if your Ad is loaded, false otherwise
     */
    public static boolean isNativeMenuReady() {
        return m.d_5();
    }


    /**
     * Check whenever you want to know if your Ad is loaded or not
     *
     * @return Returns true if your Ad is loaded, false otherwise
     */
    public static boolean isRewardVideoReady() {
        return m.e_4();
    }

    /**
     * Check whenever you want to know if your Ad is loaded or not
     *
     * @return Returns true if your Ad is loaded, false otherwise
     */
    public static boolean isOpenAdReady() {
        return m.f_4();
    }


    /**
     * Check whenever you want to know if your Ad is loaded or not
     *
     * @return Returns true if your Ad is loaded, false otherwise
     */
    public static boolean isInGameReady() {
        return m.g_4();
    }


    /**
     * setPersonalizedAds this method used for set ad personalization user consent
     *
     * @param isAllowPersonalizedAds
     * true - for Personalized ads
     * false - for Non-Personalized Ads
     */
    public static void setPersonalizedAds(boolean isAllowPersonalizedAds) {
        m.setPersonalizedAds(isAllowPersonalizedAds);
    }

    /**
     * personalizedAds method returns true or false based on your selection
     *
     * @return boolean
     * true - for Personalized ads
     * false - for Non-Personalized Ads
     */
    public static boolean personalizedAds() {
        return m.h_4();
    }


    /**
     * Initializes the ads with the given Activity and banner container
     */
    public static void init(Activity activity, RelativeLayout layout, boolean enabled) {
        // This overload passes a null BannerAdListener, so anything reached through it has to cope
        // with having no banner listener.
        init(activity, layout, enabled, null);
    }

    public static void init(Activity activity, RelativeLayout layout, boolean enabled, BannerAdListener bannerAdListener) {
        // m and nm both receive the same activity, and m is set up first. Keep that order when
        // adding setup steps.
        m.a(activity, layout, enabled, bannerAdListener);
        nm.init(activity);
    }


    /**
     * Sets test Device Id
     */
    public static void setTestDevice(String bannarId, String interId) {
        // The banner id comes before the interstitial id, the same order m.a takes them.
        m.a(bannarId, interId);
    }


    /**
     * Use to show Interstitial Ads
     */
    public static void showInterstitialAD(String type, int height, int width) {
        // This overload passes the type and the size through. The no-argument version goes through
        // m.o() instead and takes neither.
        m.a(type, height, width);
    }

    /**
     * Use to show Interstitial Ads
     */
    public static void showInterstitialAD(){
        m.o();
    }

    /**
     * Use to load RewardedVideoAd Ads
     */
    public static void loadRewardVideo() {
        m.m();
    }


    /**
     * @param ad
     * This function is used to show RewardedVideoAd Ads
     */
    public static void showRewardVideo(String ad) {
        // The ad string is handed to m.c as is. The no-argument overload calls m.r() and selects
        // nothing.
        m.c(ad);
    }

    /**
     * This function is used to show RewardedVideoAd
     */
    public static void showRewardVideo() {
        m.r();
    }



    /**
     * Sets the RewardedVideoAd listener
     */
    public static void setRewardedAdListener(RewardedVideoListener aListener) {
        m.a(aListener);
    }


    /**
     * Use to Show Native Banner Ads
     */
    public static void showNativeBannarWithStack(String adposition) {
        // The stacked and plain native variants differ only in the boolean passed to m.b. To hide
        // the right one, use hiddenNativeBannarWithStack for true and hiddenNativeADBannar for
        // false.
        m.b(adposition, true);
    }

    /**
     * @param adposition
     * Used to show a native ad at the given position
     */
    public static void showNativeADBannar(String adposition){
        m.b(adposition, false);
    }

    /**
     * To hidden all Ads from view.
     */
    public static void hiddenAllAds() {
        m.n();
    }

    /**
     * Used to hide the native ad
     */
    public static void hiddenNativeADBannar() {
        m.b(false);
    }


    /**
     * Use to show Banner Ads
     */
    public static void showBannarWithStack(String adposition) {
        // For banners, m.a gets true for the stacked version and false for the bottom version.
        // Hide with hiddenBannarWithStack or hiddenBottomADBannar, whichever passes the same flag.
        m.a(adposition, true);
    }


    /**
     * @param adposition
     * Used to show a banner ad at the given position
     */
    public static void showBottomADBannar(String adposition){
        m.a(adposition,false);
    }

    /**
     * Use to Hide Bottom Banner Ads
     */
    public static void hiddenBottomADBannar() {
        m.a(false);
    }


    /**
     * Use to Hide Banner Ads shown with stack
     */
    public static void hiddenBannarWithStack() {
        m.a(true);
    }


    /**
     * Use to Hide Native Banner Ads shown with stack
     */
    public static void hiddenNativeBannarWithStack() {
        m.b(true);
    }


    /**
     * Use to show Native Menu Ads
     */
    public static void showNativeMenuAd(int isLoop) {
        // isLoop is boxed into a one-element Object array. That makes the call resolve to the
        // Object[] overload of m.a, not the boolean or String ones.
        m.a(new Object[]{isLoop});
    }

    /**
     * Use to hidden Native Menu ad
     */
    public static void hiddenNativeMenuAd() {
        m.q();
    }

    /**
     * Used to show Open Ad
     */
    public static void showOpenAd() {
        m.s();
    }


    /**
     * Returns the config constant
     */
    public static String getConfigConstant() {
        return m.a();
    }

    /**
     * @param adposition
     * This method is used to show Inapp ad
     */
    public static void showInGameAD(String adposition) {
        m.b(adposition);
    }

    /**
     * This method is used to hide Inapp ad
     */
    public static void hiddenInGameAD(){
        m.p();
    }
}
