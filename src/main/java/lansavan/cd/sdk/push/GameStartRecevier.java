package lansavan.cd.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lansavan.cd.sdk.SDKManager;

/**
 * Receives the tap on a local notification and opens the game, marked as started from a local
 * push with the push's type.
 */
public class GameStartRecevier extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Class<?> activityClass = SDKManager.getUnityPlayerActivityClass(context);
        if (activityClass == null) return;
        Intent gameIntent = new Intent(context, activityClass);
        gameIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        gameIntent.putExtra(PushConst.PUSH_FROM_KEY, PushConst.PushSource.LocalPush.toString());
        gameIntent.putExtra(PushConst.PUSH_LOCAL_TYPE_KEY, intent.getStringExtra(PushConst.PUSH_LOCAL_TYPE_KEY));
        context.startActivity(gameIntent);
    }
}
