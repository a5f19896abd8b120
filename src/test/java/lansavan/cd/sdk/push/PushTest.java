/*
 * Checks local and remote push notifications. OpenPush schedules a wake-up alarm, and firing it
 * posts a notification whose tap opens the game with the push recorded as the launch source.
 * ClosePush cancels that alarm, even after the cached pending intent is lost. A boot broadcast
 * posts a notice, and FCM messages are posted on their own channel with an optional downloaded
 * picture. Alarms and notifications are read from the shadow AlarmManager and NotificationManager,
 * and started activities from the shadow application.
 */
package lansavan.cd.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;

import com.game.hexa.animation.images.picture.jigsaw.block.puzzle.UnityPlayerActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lansavan.cd.sdk.Fixture;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends Fixture {
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void localPushAlarmPostsANotificationWhoseTapOpensTheGame() throws Exception {
        launch(null);
        long before = System.currentTimeMillis();
        // Two OpenPush calls leave one alarm, the later one: RTC_WAKEUP at now plus 5 hours,
        // 18,000,000 ms, bounded by the clock read before and after the calls.
        sdk().OpenPush("Hi", "Come back", 3);
        sdk().OpenPush("Daily", "New puzzles", 5, "daily");
        assertEquals(1, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertTrue(alarm.triggerAtTime >= before + 5 * 3600 * 1000L && alarm.triggerAtTime <= System.currentTimeMillis() + 5 * 3600 * 1000L);

        // Firing the alarm posts the later call's title and text.
        alarms().fireAlarm(alarm);
        idle();
        Notification notification = notifications().get(0);
        assertEquals("Daily", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New puzzles", notification.extras.getString(Notification.EXTRA_TEXT));

        // Sending the content intent records an activity start on the app. Launching that intent
        // in a reset world gives enter type 0 and the arguments daily passed to OpenPush.
        notification.contentIntent.send();
        idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), open.getComponent().getClassName());
        closeActivity();
        resetWorld();
        launch(open);
        assertEquals(0, sdk().GetEnterType());
        assertEquals("daily", sdk().GetEnterArgs());
    }

    @Test
    public void emptyLocalPushPostsNothingAndClosePushCancels() {
        launch(null);
        // An empty title still schedules an alarm, but firing it posts nothing.
        sdk().OpenPush("", "Come back", 1);
        alarms().fireAlarm(alarms().getScheduledAlarms().get(0));
        idle();
        assertTrue(notifications().isEmpty());
        // ClosePush removes the pending alarm.
        sdk().OpenPush("Hi", "Come back", 1);
        sdk().ClosePush();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void closePushCancelsAPushScheduledBeforeTheProcessRestarted() throws Exception {
        launch(null);
        sdk().OpenPush("Hi", "Come back", 3);
        closeActivity();
        set("lansavan.cd.sdk.push.NotificationCenter", "mPendingIntent", null);
        launch(null);
        sdk().ClosePush();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void bootPostsTheBootNotice() {
        // The boot broadcast alone, with no activity launched, posts the notice.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        Notification notification = notifications().get(0);
        assertEquals("Hexa Jigsaw", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your puzzles are waiting for you!", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void fcmMessageWithNotificationIsPostedOnItsChannel() throws Exception {
        launch(null);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // A message with no notification part posts nothing.
        service.onMessageReceived(new RemoteMessage(new HashMap<>(), null));
        assertTrue("data-only posts nothing", notifications().isEmpty());

        Map<String, String> data = new HashMap<>();
        // key_id gives the notification id, so the posted notification is looked up with
        // getNotification(7).
        data.put("key_id", "7");
        service.onMessageReceived(new RemoteMessage(data, new RemoteMessage.Notification("Sale", "50% off")));
        Notification notification = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(7);
        assertEquals(PushConst.PUSH_CHANNEL_FORFCM, notification.getChannelId());
        assertNotNull(((NotificationManager) app.getSystemService(NotificationManager.class)).getNotificationChannel(PushConst.PUSH_CHANNEL_FORFCM));
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("50% off", notification.extras.getString(Notification.EXTRA_TEXT));
        // Without a picture URL the notification still uses BigPictureStyle, with the launcher
        // icon as large icon and no big picture.
        assertEquals(Notification.BigPictureStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
        assertNotNull("launcher icon", notification.getLargeIcon());
        assertNull(notification.extras.get(Notification.EXTRA_PICTURE));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(UnityPlayerActivity.class.getName(), tap.getComponent().getClassName());
        // The tap opens the game with push_from FcmPush, which launch reads as enter type 2.
        assertEquals("FcmPush", tap.getStringExtra("push_from"));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A local HTTP server on a free port serves an 8x8 PNG for key_pic_url. The picture must
        // be fetched before onMessageReceived returns, because the server stops right after.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/p.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        try {
            // The same map is reused, so id 8 replaces 7 and the picture URL is added.
            data.put("key_id", "8");
            data.put("key_pic_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/p.png");
            service.onMessageReceived(new RemoteMessage(data, new RemoteMessage.Notification("Art", "New picture")));
        } finally {
            server.stop(0);
        }
        Notification withPicture = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(8);
        assertNotNull(withPicture.extras.get(Notification.EXTRA_PICTURE));
    }
}
