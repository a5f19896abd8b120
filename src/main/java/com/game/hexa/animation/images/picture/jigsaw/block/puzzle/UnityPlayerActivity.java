/*
 * Hosts a Unity player as the activity's whole content view. Lifecycle, configuration, memory,
 * permission and activity-result callbacks are forwarded to the player and to the SDKManager
 * singleton. onCreate rewrites the "unity" intent extra, builds the player, makes it the content
 * view, then starts SDKManager and hands it the player. Key, touch and generic motion events go
 * straight to the player. The player field is set only in onCreate, so every other callback relies
 * on onCreate having run first.
 */
package com.game.hexa.animation.images.picture.jigsaw.block.puzzle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import androidx.annotation.NonNull;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.AddTrace;
import com.google.firebase.perf.metrics.Trace;
import com.unity3d.player.UnityPlayer;

import lansavan.cd.sdk.SDKManager;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events go to the player directly. All other key events take the default
        // dispatch path, which reaches onKeyDown and onKeyUp below.
        return event.getAction() == KeyEvent.ACTION_MULTIPLE ? this.mUnityPlayer.injectEvent(event) : super.dispatchKeyEvent(event);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.mUnityPlayer.configurationChanged(newConfig);
        SDKManager.getInstance().onConfigurationChanged(newConfig);
    }

    @AddTrace(enabled = true, name = "onCreateTrace")
    protected void onCreate(Bundle savedInstanceState) {
        // The trace is stopped as the last step of onCreate, so it times the whole setup,
        // including player creation and SDK start.
        Trace myTrace = FirebasePerformance.startTrace("onCreateTrace");
        // Window features must be requested before any content is set, so this call comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        // The rewritten value is stored back into the intent before the UnityPlayer is
        // constructed.
        getIntent().putExtra("unity", cmdLine);

        // SDKManager starts once the player is the content view, since setContentView would drop
        // the views it adds, and receives the player right after.
        this.mUnityPlayer =  new UnityPlayer(this);
        setContentView(this.mUnityPlayer);
        SDKManager.getInstance().onCreate(this);
        this.mUnityPlayer.requestFocus();
        SDKManager.getInstance().initUnityPlayer(this.mUnityPlayer);
        myTrace.stop();
    }

    protected void onDestroy() {
        // The player is torn down first, then the framework, and SDKManager is notified last.
        this.mUnityPlayer.destroy();
        super.onDestroy();
        SDKManager.getInstance().onDestroy();
    }

    public boolean onGenericMotionEvent(MotionEvent event) {
        // The player's return value is passed through, so the event counts as handled only when
        // the player consumes it.
        return this.mUnityPlayer.injectEvent(event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return this.mUnityPlayer.injectEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return this.mUnityPlayer.injectEvent(event);
    }

    public void onLowMemory() {
        super.onLowMemory();
        this.mUnityPlayer.lowMemory();
        SDKManager.getInstance().onLowMemory();
    }

    protected void onNewIntent(Intent intent) {
        // setIntent replaces what getIntent returns, so later reads of the "unity" extra see the
        // new intent.
        setIntent(intent);
        SDKManager.getInstance().onNewIntent(intent);
    }

    protected void onPause() {
        super.onPause();
        this.mUnityPlayer.pause();
        SDKManager.getInstance().onPause();
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void onResume() {
        super.onResume();
        this.mUnityPlayer.resume();
        SDKManager.getInstance().onResume();
    }

    protected void onStart() {
        super.onStart();
        this.mUnityPlayer.start();
        SDKManager.getInstance().onStart();
    }

    protected void onStop() {
        super.onStop();
        this.mUnityPlayer.stop();
        SDKManager.getInstance().onStop();
    }

    public boolean onTouchEvent(MotionEvent event) {
        return this.mUnityPlayer.injectEvent(event);
    }

    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level is treated as low memory; milder trim levels reach super
        // alone.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            this.mUnityPlayer.lowMemory();
            SDKManager.getInstance().onLowMemory();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.mUnityPlayer.windowFocusChanged(hasFocus);
        SDKManager.getInstance().onWindowFocusChanged(hasFocus);
    }

    /**
     * Subclasses can override this to change the Unity command line. The default returns its input
     * unchanged, which is null when the intent has no "unity" extra.
     */
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }
}
