/*
 * Local push scheduling and display: OpenPush puts a title, a content and optionally a type into a
 * broadcast Intent for RestartPushMsgReceiver and sets a single wake-up alarm delayTime seconds
 * ahead. The ShowNotification overloads post a notification with the given text, with empty text,
 * or with the text carried in such an Intent. On Jelly Bean and later, a tap broadcasts to
 * GameStartRecevier; below that, it opens the Unity activity class from SDKManager. Every
 * PendingIntent here uses request code 7751, so calls aimed at the same receiver share one
 * PendingIntent and overwrite its extras.
 */
package lansavan.cd.sdk.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import lansavan.cd.sdk.SDKManager;
import lansavan.cd.sdk.log.LogCenter;
import lansavan.cd.sdk.tools.ResourcesHelper;

/**
 * Schedules local push alarms and posts notifications. ClosePush cancels the alarm through an
 * equal PendingIntent, so it also cancels one scheduled before the process restarted.
 */
public class NotificationCenter {


    /**
     * Set by each OpenPush call; ClosePush builds an equal PendingIntent of its own and does not
     * read this field.
     */
    private static PendingIntent mPendingIntent;
    /**
     * PendingIntents differ when their target component differs, so this shared code keeps alarm
     * and tap intents apart only through their receivers: two notifications tapping into
     * GameStartRecevier share one PendingIntent, and the older one delivers the newer extras.
     */
    private static int mRequestCode = 7751;
    public static final String TAG = "UnityNotifCenter";


    /**
     * delayTime is in seconds and the alarm uses wall-clock time, so 3600 fires one hour after the
     * call; a zero or negative delay gives a past time, which AlarmManager fires at once. Because
     * the PendingIntent is always the same, a later OpenPush replaces the earlier alarm's time and
     * extras.
     */
    public static void OpenPush(Context context, long delayTime, String title, String content) {
        Intent restartIntent = new Intent(context, RestartPushMsgReceiver.class);
        restartIntent.putExtra(PushConst.PUSH_LOCAL_TITLE_KEY, title);
        restartIntent.putExtra(PushConst.PUSH_LOCAL_CONTENT_KEY, content);
        mPendingIntent = PendingIntent.getBroadcast(context, mRequestCode, restartIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(mPendingIntent);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayTime * 1000, mPendingIntent);

        LogCenter.i(TAG, "open push msg");
    }

    /**
     * Posts a notification with empty title and text.
     */
    public static void ShowNotification(Context context) {
        ShowNotification(context, "", "");
    }

    /**
     * Without an ic_launcher mipmap nothing is posted. The branch taken depends on the API level,
     * and each branch posts under a fixed id, so a later call replaces the notification that the
     * same branch posted before.
     */
    public static void ShowNotification(Context context, String title, String content) {
        int icoId = ResourcesHelper.getMipMapId(context, "ic_launcher");
        if (icoId == 0) {
            LogCenter.e(TAG, "get icon failed");
            return;
        }

        Intent intent = new Intent(context, GameStartRecevier.class);

        PendingIntent pending = PendingIntent.getBroadcast(context, mRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int nVer = Build.VERSION.SDK_INT;
        if (nVer >= Build.VERSION_CODES.O) {
            // Both ShowNotification overloads create this channel id under different names, so the
            // user-visible channel name is whichever one was registered last.
            String chanelID = "channel_push";
            String chanelName = "tfgame";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel chanel = new NotificationChannel(chanelID, chanelName, importance);
            chanel.enableLights(true);

            chanel.setLightColor(Color.RED);
            chanel.enableVibration(true);
            // The first value is a delay and the rest alternate between vibrating and pausing:
            // wait 100 ms, vibrate 200, pause 300, and so on, 2800 ms in all.
            chanel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            manager.createNotificationChannel(chanel);

            Notification notification = new Notification.Builder(context, chanelID)
                    .setContentTitle(title)
                    .setSmallIcon(icoId)
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setContentIntent(pending)
                    .build();
            manager.notify(1, notification);
        } else if (nVer >= Build.VERSION_CODES.JELLY_BEAN) {
            Notification.Builder builder = new Notification.Builder(context);
            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setContentIntent(pending);
            builder.setSmallIcon(icoId);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icoId));
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setAutoCancel(true);
            Notification notification = builder.build();

            manager.notify(0, notification);
        } else {
            Notification notification = null;

            Intent notificationIntent = new Intent(context, SDKManager.getInstance().getUnityPlayerActivityClass());
            // Flags 0 keeps an existing PendingIntent for this activity unchanged, including its
            // extras.
            PendingIntent contentIntent = PendingIntent.getActivity(context, mRequestCode, notificationIntent, 0);

            Notification.Builder builder = new Notification.Builder(context)
                    .setSmallIcon(icoId)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(contentIntent).setNumber(1);
            // The older builder call is used below Jelly Bean, and auto-cancel is added by setting
            // the flag on the finished notification.
            notification = builder.getNotification();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            manager.notify(1, notification);
        }
    }


    public static void OpenPush(Context context, long delayTime, String title, String content, String type) {
        Intent restartIntent = new Intent(context, RestartPushMsgReceiver.class);
        restartIntent.putExtra(PushConst.PUSH_LOCAL_TITLE_KEY, title);
        restartIntent.putExtra(PushConst.PUSH_LOCAL_CONTENT_KEY, content);
        restartIntent.putExtra(PushConst.PUSH_LOCAL_TYPE_KEY, type);

        mPendingIntent = PendingIntent.getBroadcast(context, mRequestCode, restartIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(mPendingIntent);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayTime * 1000, mPendingIntent);

        LogCenter.i(TAG, "open push msg");
    }

    /**
     * Reads the extras that OpenPush put into the alarm Intent and copies them onto the tap
     * Intent; a missing or empty title or content means nothing is posted, and the type is copied
     * only when it is non-empty.
     */
    public static void ShowNotification(Context context, Intent intent) {
        int icoId = ResourcesHelper.getMipMapId(context, "ic_launcher");
        if (icoId == 0) {
            LogCenter.e(TAG, "get icon failed");
            return;
        }
        String title = intent.getStringExtra(PushConst.PUSH_LOCAL_TITLE_KEY);
        String content = intent.getStringExtra(PushConst.PUSH_LOCAL_CONTENT_KEY);
        String pushType = intent.getStringExtra(PushConst.PUSH_LOCAL_TYPE_KEY);
        if (title == null || title.isEmpty() || content == null || content.isEmpty()) {
            LogCenter.e("title is null or content is null in local push");
            return;
        }

        Intent gameintent = new Intent(context, GameStartRecevier.class);
        gameintent.putExtra(PushConst.PUSH_LOCAL_TITLE_KEY, title);
        gameintent.putExtra(PushConst.PUSH_LOCAL_CONTENT_KEY, content);
        if (pushType != null && !pushType.isEmpty()) {
            gameintent.putExtra(PushConst.PUSH_LOCAL_TYPE_KEY, pushType);
        }

        PendingIntent pending = PendingIntent.getBroadcast(context, mRequestCode, gameintent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The same API-level branches and fixed notification ids as the two-string overload, so a
        // local push and a boot notification replace each other on the same device.
        int nVer = Build.VERSION.SDK_INT;
        if (nVer >= Build.VERSION_CODES.O) {
            String chanelID = "channel_push";
            String chanelName = "GameInfo";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel chanel = new NotificationChannel(chanelID, chanelName, importance);
            chanel.enableLights(true);

            chanel.setLightColor(Color.RED);
            chanel.enableVibration(true);
            chanel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            manager.createNotificationChannel(chanel);

            Notification notification = new Notification.Builder(context, chanelID)
                    .setContentTitle(title)
                    .setSmallIcon(icoId)
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setContentIntent(pending)
                    .build();
            manager.notify(1, notification);
        } else if (nVer >= Build.VERSION_CODES.JELLY_BEAN) {
            Notification.Builder builder = new Notification.Builder(context);
            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setContentIntent(pending);
            builder.setSmallIcon(icoId);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icoId));
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setAutoCancel(true);
            Notification notification = builder.build();

            manager.notify(0, notification);
        } else {
            Notification notification = null;

            Intent notificationIntent = new Intent(context, SDKManager.getInstance().getUnityPlayerActivityClass());
            PendingIntent contentIntent = PendingIntent.getActivity(context, mRequestCode, notificationIntent, 0);

            Notification.Builder builder = new Notification.Builder(context)
                    .setSmallIcon(icoId)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(contentIntent).setNumber(1);
            notification = builder.getNotification();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            manager.notify(1, notification);
        }
    }

    /**
     * Cancels the alarm of either OpenPush, in this process or an earlier one: a PendingIntent
     * with the same request code and receiver is equal to the one it was set with.
     */
    public static void ClosePush(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent restartIntent = new Intent(context, RestartPushMsgReceiver.class);
        // Extras take no part in Intent equality, so this bare Intent matches an alarm Intent that
        // carries title, content and type.
        alarmManager.cancel(PendingIntent.getBroadcast(context, mRequestCode, restartIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        LogCenter.i(TAG, "close push msg");
    }
}
