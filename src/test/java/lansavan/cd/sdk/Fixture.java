/*
 * Base class for the SDK tests: it gives each test a fresh static state and helpers to launch the
 * game activity and read what reached Unity. Before each test, resetWorld nulls the singletons
 * listed in SINGLETONS, resets further static fields by reflection and clears the log. After each
 * test, closeActivity tears down whatever launch started. Messages to Unity are read from log
 * lines under the Unity tag of the form gameObject.method(args), which sent and last split by
 * prefix. idle runs main-looper work, and await repeats it until work from other threads has
 * produced a condition.
 */
package lansavan.cd.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.game.hexa.animation.images.picture.jigsaw.block.puzzle.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Shared test set-up: fresh singletons, the app launched as Android's launcher does, and what
 * Unity was sent.
 */
public abstract class Fixture {
    /**
     * Pairs of class name and static field that hold cached instances or other static state. Each
     * is set to null before every test so nothing carries over between tests; if a class or field
     * is absent, Class.forName or getDeclaredField throws and every test errors.
     */
    private static final String[][] SINGLETONS = {
            {"lansavan.cd.sdk.SDKManager", "mSDKManager"},
            {"plugin.billing.core.BillingManager", "sInstance"},
            {"com.google.firebase.FirebaseApp", "instance"},
            {"com.google.firebase.auth.FirebaseAuth", "instance"},
            {"com.google.firebase.firestore.FirebaseFirestore", "instance"},
            {"com.google.firebase.analytics.FirebaseAnalytics", "instance"},
            {"com.google.firebase.crashlytics.FirebaseCrashlytics", "instance"},
            {"com.facebook.AccessToken", "current"},
            {"com.facebook.Profile", "current"},
            {"com.facebook.applinks.AppLinkData", "deferredLink"},
            {"com.google.ana.FacebookLogger", "logger"},
            {"com.google.ana.ThinkingTracker", "activityRef"},
    };

    protected Application app;
    protected ActivityController<UnityPlayerActivity> controller;
    protected UnityPlayerActivity activity;

    @Before
    public void resetWorld() throws Exception {
        // Besides nulling the singletons, a few static flags and fields are put back to fixed
        // starting values.
        for (String[] singleton : SINGLETONS) set(singleton[0], singleton[1], null);
        set("com.google.ana.ThinkingTracker", "firstResume", true);
        set("com.google.ana.ThinkingTracker", "lastPauseTime", 0L);
        set("lansavan.cd.sdk.firestore.FirestoreCenter", "IsGetLogin", false);
        set("unity.mediacodec.VideoEncoder", "instance", null);
        // The analytics SDK keeps its instances in a static map, which is cleared in place rather
        // than nulled.
        Field instances = Class.forName("cn.thinkingdata.android.ThinkingAnalyticsSDK").getDeclaredField("instances");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(null)).clear();
        com.facebook.internal.m.j();
        app = RuntimeEnvironment.getApplication();
        // Clearing the log empties the record of Unity messages, so sent and last see only this
        // test's messages.
        ShadowLog.clear();
    }

    /**
     * Sets a static field by reflection, ignoring private access. The null receiver means it only
     * works on static fields.
     */
    protected static void set(String className, String fieldName, Object value) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The activity's result callback, as Android calls it. */
    protected void activityResult(int requestCode, int resultCode, Intent data) throws Exception {
        // onActivityResult is protected, so it is looked up on Activity and made accessible.
        // invoke still dispatches to the activity's own override.
        java.lang.reflect.Method method = android.app.Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        method.setAccessible(true);
        method.invoke(activity, requestCode, resultCode, data);
    }

    @After
    public void closeActivity() {
        // Runs the remaining lifecycle steps so the activity's pause, stop and destroy handling
        // runs. Clearing controller turns a second call into a no-op, as when a test already
        // closed its activity before @After.
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
    }

    protected void setDebuggable(boolean debuggable) {
        ApplicationInfo info = app.getApplicationInfo();
        // Sets or clears FLAG_DEBUGGABLE on the application's info; LaunchTest sets it before each
        // launch so the code it checks sees the chosen build type.
        info.flags = debuggable ? info.flags | ApplicationInfo.FLAG_DEBUGGABLE : info.flags & ~ApplicationInfo.FLAG_DEBUGGABLE;
    }

    protected UnityPlayerActivity launch(Intent intent) {
        // A null intent means a normal start from the launcher, MAIN with the LAUNCHER category.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        // setup() runs create, start, post-create, resume and visible, so the activity is running
        // when launch returns.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    protected SDKManager sdk() {
        return SDKManager.getInstance();
    }

    protected static void idle() {
        // Runs the tasks due now on the main looper, where Firebase callbacks and posted work
        // wait.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main thread until the condition holds, for work done on other threads. */
    protected static void await(BooleanSupplier condition) {
        // Polls every 20 ms, idling the main looper each time so callbacks posted by background
        // threads run, and fails after about 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The arguments of each message Unity's SDKManager object got for method. */
    protected static List<String> sent(String method) {
        return sent("(singleton)SDKManager", method);
    }

    protected static List<String> sent(String gameObject, String method) {
        List<String> args = new ArrayList<>();
        // The argument is the text between this prefix and the message's last character, so a
        // matching message must end with the closing parenthesis.
        String prefix = gameObject + "." + method + "(";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(prefix)) args.add(item.msg.substring(prefix.length(), item.msg.length() - 1));
        }
        return args;
    }

    protected static String last(String method) {
        List<String> args = sent(method);
        // Returns null when the method was never called, which differs from an empty-string reply.
        return args.isEmpty() ? null : args.get(args.size() - 1);
    }
}
