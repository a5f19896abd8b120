package com.game.hexa.animation.images.picture.jigsaw.block.puzzle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import lansavan.cd.sdk.SDKManager;

/**
 * The start: launches the game as Android's launcher does (or from the deep link given as
 * -Duri=...), with the Play Store's billing service on the device, then does what the Unity game
 * does at boot, and prints the log. Run it with: mvn -q test -Dtest=Start [-Duri=...]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "BillingService"),
                new IInAppBillingService.Stub(app).addProduct("coins_100", "inapp", "$0.99").addProduct("vip_month", "subs", "$4.99"));

        String uri = System.getProperty("uri", "");
        Intent intent = uri.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup();

        SDKManager.getInstance().InitGameSDK();
        SDKManager.getInstance().GameInitFinish();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("enter type " + SDKManager.getInstance().GetEnterType() + ", args " + SDKManager.getInstance().GetEnterArgs());
    }
}
