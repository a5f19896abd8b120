/*
 * On each broadcast it receives, posts a notification titled with the app_name string resource and
 * with push_boot_content as its text, through NotificationCenter.ShowNotification. Both strings
 * must be non-empty, and an exception while posting is printed and dropped.
 */
package lansavan.cd.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lansavan.cd.sdk.tools.ResourcesHelper;

public class BootBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String app_name = context.getResources().getString(ResourcesHelper.getStringId(context, "app_name"));
        String push_boot_content = context.getResources().getString(lansavan.cd.sdk.tools.ResourcesHelper.getStringId(context, "push_boot_content"));
        if (app_name != null && !app_name.isEmpty() && push_boot_content != null && !push_boot_content.isEmpty()) {
            try {
                NotificationCenter.ShowNotification(context, app_name, context.getResources().getString(lansavan.cd.sdk.tools.ResourcesHelper.getStringId(context, "push_boot_content")));
            } catch (Exception bsce) {
                bsce.printStackTrace();
            }
        }

    }

    private static String TAG = "UnityBootBroad";
}
