/*
 * Contract for the Activity lifecycle and system callbacks that the Unity activity passes to the
 * SDK. onCreate is the only method that receives the activity, and some methods leave out platform
 * arguments, e.g. onTrimMemory takes no level.
 */
package lansavan.cd.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * The lifecycle and system events that the Unity activity forwards to the SDK.
 */
public interface UnityMethodImp {
    void onCreate(Activity activity);

    void onResume();

    void onPause();

    void onStart();

    void onStop();

    void onDestroy();

    void onWindowFocusChanged(boolean hasFocus);

    void onConfigurationChanged(Configuration newConfig);

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void onNewIntent(Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onLowMemory();

    void onTrimMemory();
}
