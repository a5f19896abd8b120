package lansavan.cd.sdk.vibrator;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class VibratorCenter {
    private static final int MAX_AMPLITUDE = 255;

    /**
     * Vibrates once for milliseconds at amplitude, kept within minAmplitude..255 as Android
     * accepts; nothing happens below minSdk or without a vibrator.
     */
    public void makeVibrator(Context context, long milliseconds, int amplitude, int minAmplitude, int minSdk) {
        if (Build.VERSION.SDK_INT < minSdk) return;
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) return;
        int level = Math.max(minAmplitude, Math.min(MAX_AMPLITUDE, amplitude));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, level));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }
}
