package lansavan.cd.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the local push alarm set by NotificationCenter.OpenPush and posts its notification.
 */
public class RestartPushMsgReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationCenter.ShowNotification(context, intent);
    }
}
