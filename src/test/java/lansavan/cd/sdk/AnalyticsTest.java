/*
 * Checks how the SDK's analytics calls reach ThinkingData, Firebase Analytics, AppsFlyer, Facebook
 * app events and Crashlytics. It reads back the events, properties and user fields those library
 * objects keep in lists and maps. Most tests go through startGame, which launches the activity,
 * calls InitGameSDK and waits until a new_session event appears, since sessions start after the
 * call returns. Some tests change private fields by class and field name through set, to age the
 * last pause or to clear the tracker's activityRef. resetWorld followed by a second startGame
 * stands for a later run on the same install.
 */
package lansavan.cd.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Collections;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest extends Fixture {
    /**
     * This is the ThinkingData instance named tapcolor; its events, eventProperties and user
     * fields are what the assertions read.
     */
    private ThinkingAnalyticsSDK thinking() {
        return ThinkingAnalyticsSDK.sharedInstance(app, "tapcolor");
    }

    private FirebaseAnalytics firebase() {
        return FirebaseAnalytics.getInstance(app);
    }

    private void startGame() {
        launch(null);
        sdk().InitGameSDK();
        await(() -> thinking().events.contains("new_session"));
    }

    /**
     * events and eventProperties are parallel lists, so the index of the last event with this name
     * finds its properties. Returns null if no such event was tracked.
     */
    private JSONObject lastEvent(String name) {
        int index = thinking().events.lastIndexOf(name);
        return index < 0 ? null : thinking().eventProperties.get(index);
    }

    @Test
    public void eventsAndPropertiesReachTheirServices() throws Exception {
        startGame();
        // JSON properties reach ThinkingData as a JSON object with common fields added: package
        // name, plugin version, idfa, and groupA and groupC, here the string "null". They reach
        // Firebase as a Bundle of strings, so level 3 reads back there as "3".
        sdk().SendAnalyticsEvent("level_up", "{\"level\":3}");
        JSONObject props = lastEvent("level_up");
        assertEquals(3, props.getInt("level"));
        assertEquals(app.getPackageName(), props.getString("pn"));
        assertEquals("1.0.0", props.getString("tf_plugin_version"));
        assertTrue(props.has("idfa"));
        assertEquals("null", props.getString("groupA"));
        assertEquals("null", props.getString("groupC"));
        Bundle params = firebase().eventParams.get(firebase().events.lastIndexOf("level_up"));
        assertEquals("3", params.getString("level"));
        // Properties that are not JSON still send the event to ThinkingData, but nothing reaches
        // Firebase.
        sdk().SendAnalyticsEvent("plain_event", "not json");
        assertTrue(thinking().events.contains("plain_event"));
        assertFalse(firebase().events.contains("plain_event"));

        sdk().SendLaunchEvent("launch_check");
        assertTrue(firebase().events.contains("launch_check"));
        assertTrue(AppsFlyerLib.getInstance().events.contains("launch_check"));
        assertTrue(AppEventsLogger.events.contains("launch_check"));

        // The third argument picks the kind of update. 0 sets a Firebase user property; 1 adds to
        // a ThinkingData number, so 5 and then 2 gives 7; 2 sets a ThinkingData user field.
        sdk().SendProperty("vip", "gold", 0);
        sdk().SendProperty("coins", "5", 1);
        sdk().SendProperty("coins", "2", 1);
        sdk().SendProperty("nick", "bob", 2);
        assertEquals("gold", firebase().userProperties.get("vip"));
        assertEquals(7, thinking().user.getInt("coins"));
        assertEquals("bob", thinking().user.getString("nick"));
    }

    @Test
    public void launchEventWithAParameterReachesEachChannel() {
        startGame();
        // The single key and value go to every channel. Firebase gets a Bundle, AppsFlyer a map
        // logged as launch_stage {stage=2}, and Facebook a Bundle logged in its toString form.
        sdk().SendLaunchEvent("launch_stage", "stage", "2");
        assertEquals("2", firebase().eventParams.get(firebase().events.lastIndexOf("launch_stage")).getString("stage"));
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").stream().anyMatch(item -> item.msg.equals("launch_stage {stage=2}")));
        assertTrue(ShadowLog.getLogsForTag("FacebookEvents").stream().anyMatch(item -> item.msg.equals("launch_stage Bundle[{stage=2}]")));
    }

    @Test
    public void debuggableBuildOnlyLogsAnalytics() {
        // When the app is marked debuggable, events, launch events and properties are only logged,
        // so none of them reach ThinkingData or Firebase. The flag is set back at the end.
        setDebuggable(true);
        startGame();
        sdk().SendAnalyticsEvent("debug_event", "{}");
        sdk().SendLaunchEvent("debug_launch");
        sdk().SendProperty("debug_prop", "1", 2);
        assertFalse(thinking().events.contains("debug_event"));
        assertFalse(firebase().events.contains("debug_launch"));
        assertFalse(thinking().user.has("debug_prop"));
        setDebuggable(false);
    }

    @Test
    public void sessionsStartOnNewDeviceAndAfterLongBackground() throws Exception {
        startGame();
        // On a fresh install, new_device is the very first ThinkingData event, at index 0. The
        // first new_session carries the package name, language and idfa.
        assertEquals(0, thinking().events.indexOf("new_device"));
        JSONObject session = lastEvent("new_session");
        assertEquals(app.getPackageName(), session.getString("pn"));
        assertTrue(session.has("lan") && session.has("idfa"));
        int sessions = Collections.frequency(thinking().events, "new_session");

        // A pause and resume right after each other add no session. Moving lastPauseTime back 31
        // minutes makes the next resume track exactly one more new_session.
        controller.pause();
        controller.resume();
        assertEquals("short pause", sessions, Collections.frequency(thinking().events, "new_session"));
        controller.pause();
        set("com.google.ana.ThinkingTracker", "lastPauseTime", System.currentTimeMillis() - 31 * 60 * 1000L);
        controller.resume();
        assertEquals(sessions + 1, Collections.frequency(thinking().events, "new_session"));
        closeActivity();
        // DeviceInfoTask is built by reflection with the now-destroyed activity and run directly;
        // the test fails if running it throws.
        java.lang.reflect.Constructor<?> task = Class.forName("com.google.ana.DeviceInfoTask").getDeclaredConstructor(android.app.Activity.class);
        task.setAccessible(true);
        ((Runnable) task.newInstance(activity)).run(); // a device task still running after onDestroy

        // A second start on the same install must not track new_device again.
        resetWorld();
        startGame();
        assertFalse("once per install", thinking().events.contains("new_device"));
    }

    @Test
    public void installReferrerIsSavedAndSplitIntoProperties() throws Exception {
        // Sets up a Play Store package with the install referrer service and its intent filter.
        // Binding that service yields an object that answers every request with a Bundle holding
        // install_referrer.
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        playStore.versionCode = 80837300;
        shadowOf(app.getPackageManager()).installPackage(playStore);
        ComponentName service = new ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        // The last piece has no = sign and produces no property. Only utm_source and utm_medium
        // are split out, while the whole string is kept as utm and saved under install_reference
        // in the user preferences.
        String referrer = "utm_source=google&utm_medium=cpc&broken";
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(service), service,
                new IGetInstallReferrerService.Stub() {
                    @Override
                    public Bundle c(Bundle request) {
                        Bundle details = new Bundle();
                        details.putString("install_referrer", referrer);
                        return details;
                    }
                });

        startGame();
        // The referrer comes back through a service bind after start, so the test waits for the
        // utm property before checking.
        await(() -> firebase().userProperties.containsKey("utm"));
        assertEquals(referrer, app.getSharedPreferences("user", 0).getString("install_reference", null));
        assertEquals("google", firebase().userProperties.get("utm_source"));
        assertEquals("cpc", firebase().userProperties.get("utm_medium"));
        assertEquals(referrer, firebase().userProperties.get("utm"));
        assertFalse(firebase().userProperties.containsKey("broken"));
    }

    @Test
    public void deferredDeepLinkIsStoredSentAndReadBack() {
        String link = app.getPackageName() + "://level5";
        // AppLinkData.deferredLink is the link handed back as the deferred app link. The SDK
        // stores it under DeepLinkUrl, sends it to the game as DeferredDeepLinkCall, and
        // getDeepLinkInfo returns the part after ://, here level5.
        AppLinkData.deferredLink = link;
        startGame();
        assertEquals(link, app.getSharedPreferences("user", 0).getString("DeepLinkUrl", null));
        assertEquals(link, last("DeferredDeepLinkCall"));
        assertEquals("level5", sdk().getDeepLinkInfo());
    }

    @Test
    public void idsAreSetOnceAndLoginSetsTheUserId() throws Exception {
        startGame();
        // The ThinkingData user gets af_u_id as two digit groups joined by a dash, af_d_id, idfa,
        // af_i_id of 36 characters (the length of a UUID in text form) and tf_uid.
        await(() -> thinking().user.has("tf_uid"));
        JSONObject user = thinking().user;
        assertTrue(user.getString("af_u_id").matches("\\d+-\\d+"));
        assertTrue(user.has("af_d_id") && user.has("idfa"));
        assertEquals(36, user.getString("af_i_id").length());
        String uid = user.getString("tf_uid");
        closeActivity();

        // A Google sign-in is made and the tracker's activityRef is cleared before the relaunch.
        // The second start must keep the first tf_uid, and getLoginUserInfo then sets the
        // ThinkingData login id to the Firebase user's uid.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(AuthCredential.token("g1", "Ann", ""), null));
        set("com.google.ana.ThinkingTracker", "activityRef", null);
        launch(null);
        sdk().InitGameSDK();
        await(() -> thinking().events.contains("new_session"));
        assertEquals("set once", uid, thinking().user.getString("tf_uid"));
        sdk().getLoginUserInfo();
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), thinking().loginId);
    }

    @Test
    public void unityExceptionsAreRecordedWithTheirStack() {
        launch(null);
        // The arguments are line, stack, message and type. The recorded Throwable's message
        // contains "Type: message", and each stack line becomes one frame whose method name is the
        // whole line, so two lines give two frames.
        sdk().SendUnityException("12", "Game.Board.Drop ()\nGame.Main.Update ()", "Object reference not set", "NullReferenceException");
        Throwable recorded = FirebaseCrashlytics.getInstance().recorded.get(0);
        assertTrue(recorded.getMessage().contains("NullReferenceException: Object reference not set"));
        assertEquals("Game.Board.Drop ()", recorded.getStackTrace()[0].getMethodName());
        assertEquals(2, recorded.getStackTrace().length);

        // A batch is a JSON array of objects with the same four fields, recorded in order, so its
        // second entry lands at index 2. Text that is not an array records nothing more.
        sdk().SendUnityExceptionBatch("[{\"errorLine\":\"1\",\"errorStackTrack\":\"A.B ()\",\"errorMessage\":\"m1\",\"errorType\":\"T1\"},"
                + "{\"errorLine\":\"2\",\"errorStackTrack\":\"C.D ()\",\"errorMessage\":\"m2\",\"errorType\":\"T2\"}]");
        assertEquals(3, FirebaseCrashlytics.getInstance().recorded.size());
        assertTrue(FirebaseCrashlytics.getInstance().recorded.get(2).getMessage().contains("T2: m2"));
        sdk().SendUnityExceptionBatch("not an array");
        assertEquals(3, FirebaseCrashlytics.getInstance().recorded.size());
    }

    @Test
    public void nativeCrashSessionFolderIsMadeAndEarlierOnesAreSent() {
        // A numbered folder under files/native stands for an earlier session. Launching makes a
        // new number-named folder beside it and reports only the earlier folder as pending crash
        // data.
        File earlier = new File(app.getFilesDir(), "native/1600000000000");
        assertTrue(earlier.mkdirs());
        launch(null);
        File current = new File(CrashlyticsNdk.getInstance().sessionPath);
        assertTrue(current.isDirectory());
        assertEquals(new File(app.getFilesDir(), "native").getAbsolutePath(), current.getParentFile().getAbsolutePath());
        assertNotNull(Long.valueOf(current.getName()));
        assertEquals(Collections.singleton(earlier), CrashlyticsNdk.getInstance().pendingCrashData().files);
    }
}
