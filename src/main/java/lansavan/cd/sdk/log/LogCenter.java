package lansavan.cd.sdk.log;

import android.app.Activity;
import android.util.Log;

import lansavan.cd.sdk.SDKManager;
import lansavan.cd.sdk.tools.Tools;

/**
 * SDK logging. Lines are written only while the switch is on, which autoSetSwitch turns on for
 * debuggable builds; info and error lines then also reach Unity's debug console.
 */
public class LogCenter {
    public static final String TAG = "UnitySDK";
    private static boolean mSwitch = false;

    public static void autoSetSwitch(Activity activity) {
        mSwitch = activity != null && Tools.isApkInDebug(activity);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (!mSwitch) return;
        Log.i(tag, String.valueOf(msg));
        SDKManager.getInstance().Send2UnitySRDebuggerI(msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (!mSwitch) return;
        Log.e(tag, String.valueOf(msg));
        SDKManager.getInstance().Send2UnitySRDebuggerE(msg);
    }

    public static void d(String tag, String msg) {
        if (mSwitch) Log.d(tag, String.valueOf(msg));
    }

    /**
     * Detail meant for test builds only, such as order ids and stored data.
     */
    public static void eTest(String msg) {
        d(TAG, msg);
    }
}
