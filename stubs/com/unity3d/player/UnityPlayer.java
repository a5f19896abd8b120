package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view (the engine is not rebuilt here). It is a plain
 * black FrameLayout that takes the calls UnityPlayerActivity makes, and UnitySendMessage logs
 * each message to the game as one android.util.Log line, tag "Unity".
 */
public class UnityPlayer extends FrameLayout {
    private boolean running;

    public UnityPlayer(Activity activity) {
        super(activity);
        setBackgroundColor(Color.BLACK);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        Log.i("Unity", gameObject + "." + method + "(" + arg + ")");
    }

    public boolean injectEvent(InputEvent event) {
        Log.d("Unity", "event " + event);
        return running;
    }

    public void configurationChanged(Configuration newConfig) {
        Log.d("Unity", "configuration " + newConfig.orientation);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.d("Unity", "focus " + hasFocus);
    }

    public void lowMemory() {
        Log.d("Unity", "low memory");
    }

    public void start() {
        Log.d("Unity", "start");
    }

    public void resume() {
        running = true;
        Log.d("Unity", "resume");
    }

    public void pause() {
        running = false;
        Log.d("Unity", "pause");
    }

    public void stop() {
        Log.d("Unity", "stop");
    }

    public void destroy() {
        running = false;
        Log.d("Unity", "destroy");
    }
}
