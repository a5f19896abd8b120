/*
 * Stateless static helpers, each answering from a single call to the Android package and
 * permission APIs or to the fastjson parser.
 */
package lansavan.cd.sdk.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class Tools {
    public static boolean checkPermission(Activity activity, String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isApkInDebug(Context context) {
        // True when the FLAG_DEBUGGABLE bit is set in the app's flags.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * A JSON object string becomes a Bundle of its values as strings; anything else gives null.
     */
    public static Bundle jsonString2Bundle(String json) {
        JSONObject object;
        try {
            Object parsed = JSON.parse(json);
            // A parsed array or scalar such as [1] is not an object and gives null.
            if (!(parsed instanceof JSONObject)) return null;
            object = (JSONObject) parsed;
        } catch (Exception e) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (String key : object.keySet()) {
            // Every value is stored as a string: {"a":1,"b":null} gives a as "1" and b as "null".
            bundle.putString(key, String.valueOf(object.get(key)));
        }
        return bundle;
    }
}
