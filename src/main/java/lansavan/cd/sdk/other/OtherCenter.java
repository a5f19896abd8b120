/*
 * Adds a 10×10 image from the drawable named mask to the bottom-right corner of an activity at
 * alpha 0.004, then flips its alpha between 0.004 and 0 every 100 ms. preventFreeze builds the
 * view and schedules the flip on a java.util.Timer thread, which posts each change to the UI
 * thread; onDestroy cancels that timer.
 */
package lansavan.cd.sdk.other;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

import lansavan.cd.sdk.SDKManager;
import lansavan.cd.sdk.log.LogCenter;
import lansavan.cd.sdk.tools.ResourcesHelper;

public class OtherCenter {

    private Timer mTimer = new Timer();
    private Activity mActivity;
    /**
     * The timer task changes alpha only while this is false; it starts false so the overlay
     * toggles while the app runs.
     */
    private boolean mPause = false;
    /**
     * Exact float comparison in the timer task works because this field only holds the literals
     * 0.004f or 0.000f.
     */
    private float mCurrentAlpha = 0.004f;


    public void preventFreeze(Activity activity) {

        mActivity = activity;
        int maskId = ResourcesHelper.getDrableId(activity, "mask");
        if (maskId == 0) {
            LogCenter.e(SDKManager.SDKTAG, "get mask id equal 0");
            return;
        }

        final ImageView imageView = new ImageView(activity);
        imageView.setImageResource(maskId);
        imageView.setAlpha(mCurrentAlpha);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(10, 10);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        activity.addContentView(imageView, layoutParams);
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {

                if (!mPause) {
                    // Views may only be changed on the UI thread, so the Timer thread posts each
                    // flip there.
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            mCurrentAlpha = (mCurrentAlpha == 0.004f) ? 0.000f : 0.004f;
                            imageView.setAlpha(mCurrentAlpha);
                        }
                    });
                }
            }
        };

        // First flip after 100 ms, then one every 100 ms, so a full on-off cycle takes 200 ms; a
        // cancelled Timer rejects new tasks, so this must come before onDestroy.
        mTimer.schedule(timerTask, 100, 100);
    }

    public void onDestroy() {
        mTimer.cancel();
    }

}
