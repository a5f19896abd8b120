/*
 * Receives Firebase Cloud Messaging messages and, when one carries a notification payload, posts
 * it as a local notification. onMessageReceived hands the message to sendNotification, which
 * ensures the FCM channel exists, takes the notification id from the key_id data entry and asks
 * createNotifBuilder for a builder. createNotifBuilder needs the Unity activity and its class from
 * SDKManager and the ic_launcher mipmap, fetches optional large-icon and big-picture images over
 * HTTP with getBitmap, and sets a tap action that opens the Unity activity marked as an FCM push.
 * When any of these is missing it returns null, and the message is only logged.
 */
package lansavan.cd.sdk.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import lansavan.cd.sdk.SDKManager;
import lansavan.cd.sdk.log.LogCenter;
import lansavan.cd.sdk.tools.ResourcesHelper;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * These four names are keys into the message's data map, whose values are strings set by the
     * sender.
     */
    private final String LargeIconUriKey = "key_pic_icon_url";
    private final String ExpandPictureUriKey = "key_pic_url";
    private final String NotificationChannelKey = "key_id";
    private final String NotificationStyleKey = "key_style";
    /**
     * Only this declaration sets the field, so createNotifBuilder takes its Standard branch; any
     * other style would make it return null.
     */
    private NotifiStyle mCurNotifiStyle = NotifiStyle.Standard;
    public static final String TAG = "UnityFCM";
    public static final String PushValue = "tf_from_remote_push";

    private enum NotifiStyle {
        Standard,
        Unknow
    }

    /**
     * Returns null when SDKManager has no Unity activity or activity class yet, or when the
     * launcher icon is absent, because the tap action and the small icon depend on them.
     */
    private NotificationCompat.Builder createNotifBuilder(RemoteMessage.Notification notification, Map<String, String> dataMap) {
        Class unityPlayerActivityClass = SDKManager.getInstance().getUnityPlayerActivityClass();
        Activity mainActivity = SDKManager.getInstance().getUnityActivity();
        if (unityPlayerActivityClass == null) {
            LogCenter.e(TAG, "Get mainActivityClass failed");
            return null;
        }

        if (mainActivity == null) {
            LogCenter.e(TAG, "Get mainActivity failed");
            return null;
        }

        int icoId = ResourcesHelper.getMipMapId(mainActivity, "ic_launcher");
        if (icoId == 0) {
            LogCenter.e(TAG, "Get fcm icon mipmap id equal 0");
            return null;
        }


        String notifyStyle = dataMap.get(NotificationStyleKey);

        if (notifyStyle != null && !notifyStyle.equals("")) {
            notifyStyle.equals("0");
        }

        if (mCurNotifiStyle == NotifiStyle.Standard) {
            // Platform large-icon size in whole pixels; a downloaded icon is scaled to exactly
            // this size, so its aspect ratio is not kept.
            int maxHeight = (int) getResources().getDimension(android.R.dimen.notification_large_icon_height);
            int maxWidth = (int) getResources().getDimension(android.R.dimen.notification_large_icon_width);

            String iconPicUri = "";
            String expandPicUri = "";
            if (dataMap != null) {
                iconPicUri = dataMap.get(LargeIconUriKey);
                expandPicUri = dataMap.get(ExpandPictureUriKey);
            }

            Intent intent = new Intent(this, unityPlayerActivityClass);
            // A service context has no task of its own, so the activity has to be started in a new
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(PushConst.PUSH_FROM_KEY, PushConst.PushSource.FcmPush.toString());
            // Request code 471 with FLAG_UPDATE_CURRENT gives every FCM notification the same
            // PendingIntent; each post rewrites its extras, which here always name the FcmPush
            // source.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, PushConst.PUSH_REQUEST_CODE_FORFCM, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Large icon: the downloaded image when it loads, otherwise the launcher icon decoded
            // as a bitmap; the null check below also covers a missing URL.
            Bitmap largeIcon = null;
            if (iconPicUri != null && iconPicUri != "") {
                Uri biconPicUri = Uri.parse(iconPicUri);
                largeIcon = getBitmap(biconPicUri);
                if (largeIcon != null) {
                    largeIcon = Bitmap.createScaledBitmap(largeIcon, maxWidth, maxHeight, false);
                } else {
                    largeIcon = BitmapFactory.decodeResource(mainActivity.getResources(), icoId);
                }
            }
            if (largeIcon == null) {
                largeIcon = BitmapFactory.decodeResource(mainActivity.getResources(), icoId);
            }

            // The big picture has no fallback; if the URL is missing or the download fails, the
            // style is set without one.
            Bitmap expandPic = null;
            if (expandPicUri != null && expandPicUri != "") {
                Uri bexpandPicUri = Uri.parse(expandPicUri);
                expandPic = getBitmap(bexpandPicUri);
            }

            // Title and body come from the notification payload, not the data map; DEFAULT_ALL
            // turns on the default sound, vibration and lights.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, PushConst.PUSH_CHANNEL_FORFCM)
                    .setSmallIcon(icoId)
                    .setContentTitle(notification.getTitle())
                    .setContentText(notification.getBody())
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setDefaults(Notification.DEFAULT_ALL);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                style.setSummaryText(notification.getBody());
                if (expandPic != null) {
                    style.bigPicture(expandPic);
                }
                if (largeIcon != null) {
                    style.bigLargeIcon(largeIcon);
                }

                notificationBuilder.setStyle(style);
            }

            if (largeIcon != null) {
                notificationBuilder.setLargeIcon(largeIcon);
            }
            return notificationBuilder;
        }
        return null;
    }


    /**
     * Blocking GET on the calling thread, opened through Firebase Performance instrumentation,
     * with a 5 s connect timeout. It returns a decoded bitmap only for HTTP 200; any other status,
     * a malformed URL, an I/O error or undecodable data gives null.
     */
    public static Bitmap getBitmap(Uri url) {
        if (url == null) {
            return null;
        }
        try {
            URL imgUrl = new URL(url.toString());
            HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(imgUrl.openConnection());
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return BitmapFactory.decodeStream(conn.getInputStream());
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    private void sendNotification(RemoteMessage remoteMessage) {
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Map<String, String> dataMap = remoteMessage.getData();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a channel must exist before posting; it is created for each message and
        // named after that message's title, and creating an existing id again updates its name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(PushConst.PUSH_CHANNEL_FORFCM,
                    remoteMessage.getNotification().getTitle(),
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        // key_id picks the notification id: a message with key_id "5" replaces a shown
        // notification with id 5, and messages without it all share id 0. A non-numeric value
        // makes parseInt throw outside the try below, so onMessageReceived catches it and nothing
        // is posted.
        int notifyId = 0;
        if (dataMap != null && dataMap.size() > 0) {
            String ChannelId = dataMap.get(NotificationChannelKey);
            if (ChannelId != null && !ChannelId.equals("")) {
                notifyId = Integer.parseInt(dataMap.get(NotificationChannelKey));
            }
        }
        try {
            NotificationCompat.Builder notificationBuilder = createNotifBuilder(notification, dataMap);
            if (notificationBuilder != null) {
                notificationManager.notify(notifyId, notificationBuilder.build());
            } else {
                LogCenter.e(TAG, "Create notification is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Data-only messages are logged but not shown; only a notification payload leads to a posted
     * notification.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            LogCenter.i(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            try {
                sendNotification(remoteMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
