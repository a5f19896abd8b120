package com.facebook.internal;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

import com.adListener.BannerAdListener;
import com.adListener.ConfigConstantListener;
import com.adListener.RewardedVideoListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the ad SDK's core (an ad service is not rebuilt here). It keeps one plain ad unit
 * per placement of UNITS, loads them at start, reports readiness, shows banners and natives as
 * plain views in the given layout, plays full-screen ads at once, and tells the listeners. The
 * ByteDance full-screen video placement runs through the ll adapter. The config constant is
 * the placement table it runs with.
 */
public class m {
    public static final String BANNER = "banner";
    public static final String NATIVE = "native";
    public static final String INTERSTITIAL = "interstitial";
    public static final String REWARD = "reward";
    public static final String BYTEDANCE = "bytedance";

    /** The ad server's placement table: placement -> {format, unit id}. */
    public static final Map<String, String[]> UNITS = new LinkedHashMap<>();

    static {
        UNITS.put("banner", new String[]{BANNER, "banner-1"});
        UNITS.put("native", new String[]{NATIVE, "native-1"});
        UNITS.put("menu", new String[]{NATIVE, "native-menu-1"});
        UNITS.put("ingame", new String[]{NATIVE, "native-ingame-1"});
        UNITS.put("interstitial", new String[]{INTERSTITIAL, "inter-1"});
        UNITS.put("open", new String[]{INTERSTITIAL, "open-1"});
        UNITS.put("reward", new String[]{REWARD, "reward-0"});
        UNITS.put("1", new String[]{REWARD, "reward-1"});
        UNITS.put("2", new String[]{REWARD, "reward-2"});
        UNITS.put("3", new String[]{REWARD, "reward-3"});
        UNITS.put("5", new String[]{BYTEDANCE, "5001121,901121365"});
    }

    private static final Map<String, az> units = new LinkedHashMap<>();
    private static BannerAdListener bannerListener;
    private static RewardedVideoListener rewardListener;
    private static ConfigConstantListener configListener;
    private static boolean personalized = true;
    private static boolean testServer;
    private static String configConstant = "";

    public static void a(Activity activity, RelativeLayout layout, boolean enabled, BannerAdListener listener) {
        j();
        bannerListener = listener;
        if (!enabled) return;
        for (Map.Entry<String, String[]> entry : UNITS.entrySet()) {
            String format = entry.getValue()[0];
            ac context = new ac(format, entry.getKey());
            az unit = BYTEDANCE.equals(format) ? new ll(context, entry.getValue()[1]) : new az(context, entry.getValue()[1]);
            unit.a(activity, layout);
            units.put(entry.getKey(), unit);
        }
    }

    public static void c() {
        JSONObject config = new JSONObject();
        try {
            config.put("testServer", testServer).put("personalized", personalized);
            JSONObject placements = new JSONObject();
            for (Map.Entry<String, String[]> entry : UNITS.entrySet()) placements.put(entry.getKey(), entry.getValue()[0]);
            config.put("placements", placements);
        } catch (Exception ignored) {
        }
        configConstant = config.toString();
        if (configListener != null) configListener.onConfigConstant();
        for (az unit : units.values()) unit.loadAd();
    }

    public static String a() {
        return configConstant;
    }

    public static void e() {
        testServer = true;
    }

    public static void a(ConfigConstantListener listener) {
        configListener = listener;
    }

    public static void a(RewardedVideoListener listener) {
        rewardListener = listener;
    }

    public static void a(String bannerId, String interId) {
        Log.d("AdSdk", "test devices " + bannerId + ", " + interId);
    }

    public static void setPersonalizedAds(boolean allow) {
        personalized = allow;
    }

    public static boolean h_4() {
        return personalized;
    }

    // lifecycle: the stand-in has nothing to pause or resume
    public static void f() {
    }

    public static void g() {
    }

    public static void h() {
    }

    public static void i() {
    }

    public static void j() {
        for (az unit : units.values()) unit.onDestroy();
        units.clear();
    }

    // readiness
    public static boolean a_9(String placement) {
        az unit = units.get(placement);
        return unit != null && unit.q();
    }

    public static ArrayList<Integer> a_7() {
        ArrayList<Integer> ready = new ArrayList<>();
        for (Map.Entry<String, az> entry : units.entrySet()) {
            if (REWARD.equals(entry.getValue().e.format) && entry.getKey().matches("\\d+") && entry.getValue().q()) {
                ready.add(Integer.valueOf(entry.getKey()));
            }
        }
        return ready;
    }

    public static boolean a_8() {
        return a_9("interstitial");
    }

    public static boolean b() {
        return a_9("banner");
    }

    public static boolean c_5() {
        return a_9("native");
    }

    public static boolean d_5() {
        return a_9("menu");
    }

    public static boolean e_4() {
        return a_9("reward");
    }

    public static boolean f_4() {
        return a_9("open");
    }

    public static boolean g_4() {
        return a_9("ingame");
    }

    // showing and hiding
    private static void show(String placement, Object... args) {
        az unit = units.get(placement);
        if (unit == null || !unit.q()) {
            if (unit != null && REWARD.equals(unit.e.format) && rewardListener != null) rewardListener.rewardVideoFailed();
            return;
        }
        unit.hide();
        unit.b(args);
    }

    private static void hide(String placement) {
        az unit = units.get(placement);
        if (unit != null) unit.hide();
    }

    public static void a(String placement, int height, int width) {
        show(placement, height, width);
    }

    public static void o() {
        show("interstitial");
    }

    public static void m() {
        for (az unit : units.values()) if (REWARD.equals(unit.e.format)) unit.loadAd();
    }

    public static void c(String placement) {
        show(placement);
    }

    public static void r() {
        show("reward");
    }

    public static void a(String position, boolean stack) {
        show("banner", position);
    }

    public static void a(boolean stack) {
        hide("banner");
    }

    public static void b(String position, boolean stack) {
        show("native", position);
    }

    public static void b(boolean stack) {
        hide("native");
    }

    public static void a(Object[] args) {
        show("menu", args);
    }

    public static void q() {
        hide("menu");
    }

    public static void s() {
        show("open");
    }

    public static void b(String position) {
        show("ingame", position);
    }

    public static void p() {
        hide("ingame");
    }

    public static void n() {
        for (az unit : units.values()) unit.hide();
    }

    // unit events
    static void onLoaded(az unit) {
        if (REWARD.equals(unit.e.format) && rewardListener != null) rewardListener.rewaredVideoReady();
        if (BANNER.equals(unit.e.format) && bannerListener != null) bannerListener.adLoadSuccess();
    }

    static void onLoadFailed(az unit) {
        Log.d("AdSdk", "load failed " + unit.e.placement);
        if (BANNER.equals(unit.e.format) && bannerListener != null) bannerListener.adLoadFailed();
    }

    static void onShowFailed(az unit) {
        if (REWARD.equals(unit.e.format) && rewardListener != null) rewardListener.rewardVideoFailed();
    }

    static void onCompleted(az unit) {
        Log.d("AdSdk", "complete " + unit.e.format + " " + unit.e.placement);
        if (REWARD.equals(unit.e.format) && rewardListener != null) rewardListener.rewaredVideoCompleted();
    }
}
