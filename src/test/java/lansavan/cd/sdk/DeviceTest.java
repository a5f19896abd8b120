/*
 * Exercises the device-facing SDK calls on a launched activity and reads the results from
 * Robolectric shadows, the messages sent to the game and the log. The calls cover saving pictures
 * into the public Pictures folder behind a storage permission request, and sharing files through a
 * FileProvider content URI. They also cover wallpaper, vibration, memory, storage, version and
 * signature info, installed-package checks, and the intents for rating, mail and opening a page.
 * image writes an 8x8 PNG to serve as input.
 */
package lansavan.cd.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;

import lansavan.cd.sdk.log.LogCenter;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest extends Fixture {
    /**
     * The permission that SavePicture asks for, passed back together with the grant results.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private File image(File dir, String name) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private File pictures(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
    }

    @Test
    public void savePictureAsksForStorageAndReportsTheResult() throws Exception {
        launch(null);
        File a = image(app.getCacheDir(), "a.png");
        // Without the permission, SavePicture asks for it with request code 9111. It saves only
        // after a granted answer (0) for that code, and the copy in Pictures then matches the
        // source byte for byte.
        assertFalse(sdk().CheckStoragePermission());
        sdk().SavePicture("[\"" + a.getPath() + "\"]");
        assertEquals(9111, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(9111, STORAGE, new int[]{0});
        assertEquals("true", last("OnSaveToPhotoAlbumResultMessage"));
        assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(pictures("a.png").toPath()));

        // A denial (-1) reports false, and so does an empty answer, as sent when the request is
        // interrupted.
        sdk().SavePicture(a.getPath());
        activity.onRequestPermissionsResult(9111, STORAGE, new int[]{-1});
        assertEquals("false", last("OnSaveToPhotoAlbumResultMessage"));
        sdk().SavePicture(a.getPath());
        activity.onRequestPermissionsResult(9111, new String[0], new int[0]);
        assertEquals("an interrupted request is no grant", "false", last("OnSaveToPhotoAlbumResultMessage"));

        // With the permission already granted, the save happens at once. A comma-separated pair of
        // paths adds one result message, the fourth, and a missing file reports false.
        shadowOf(app).grantPermissions(STORAGE);
        assertTrue(sdk().CheckStoragePermission());
        File b = image(app.getCacheDir(), "b.png");
        sdk().SavePicture(a.getPath() + "," + b.getPath());
        assertEquals(4, sent("OnSaveToPhotoAlbumResultMessage").size());
        assertTrue(pictures("b.png").isFile());
        sdk().SavePicture(new File(app.getCacheDir(), "missing.png").getPath());
        assertEquals("false", last("OnSaveToPhotoAlbumResultMessage"));
    }

    @Test
    public void shareStartsAChooserWithAReadableContentUri() throws Exception {
        launch(null);
        File picture = image(app.getFilesDir(), "share.png");
        // The SEND intent is wrapped in a chooser and carries a content URI from the app's
        // .fileprovider authority with read permission; reading that URI returns as many bytes as
        // the file holds.
        sdk().shareImage(picture.getPath());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(app.getPackageName() + ".fileprovider", uri.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertEquals(picture.length(), in.readAllBytes().length);
        }

        sdk().shareVideo(picture.getPath());
        Intent video = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", video.getType());
        sdk().shareImage("");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wallpaperIsSetFromAnImageFile() throws Exception {
        launch(null);
        // An existing image becomes the system wallpaper and returns true; a missing file or an
        // empty path returns false.
        assertTrue(sdk().SetWallPaper(image(app.getCacheDir(), "wall.png").getPath()));
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertFalse(sdk().SetWallPaper(new File(app.getCacheDir(), "none.png").getPath()));
        assertFalse(sdk().SetWallPaper(""));
    }

    @Test
    public void vibrationStaysWithinWhatAndroidAccepts() {
        launch(null);
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        // Requests of both 10 and 100 ms come out as a 25 ms vibration.
        sdk().vibrator(10);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(25, shadowOf(vibrator).getMilliseconds());
        sdk().vibrator(100);
        assertEquals(25, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void deviceInfoComesFromTheDevice() throws Exception {
        launch(null);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 123456;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        assertEquals(123456, sdk().GetFreeMemorySpace());
        // The data directory is given 100 total, 20 free and 10 available blocks. The free storage
        // is 10 available blocks times the 4096-byte block size, 40960.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 20, 10);
        assertEquals(10L * 4096, sdk().GetFreeStorageSpace());
        assertEquals(Build.VERSION.RELEASE, sdk().GetOSVersion());
        assertEquals("1.0.0", sdk().GetSDKVersion());
        assertEquals("1.0.0", sdk().GetAppVersion());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(Environment.getExternalStorageDirectory().getPath(), sdk().GetAvailablePath());

        // The package signature is set to two bytes, and GetSignature must equal the SHA-1 of
        // those bytes written as upper-case hex pairs.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 35})};
        StringBuilder sha1 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(new byte[]{1, 35})) sha1.append(String.format("%02X", b));
        assertEquals(sha1.toString(), sdk().GetSignature());

        // IsInstallApp turns true once the package is installed, and IsHook turns true once the
        // xposed installer package is present.
        assertFalse(sdk().IsHook());
        assertFalse(sdk().IsInstallApp("com.facebook.katana"));
        install("com.facebook.katana");
        assertTrue(sdk().IsInstallApp("com.facebook.katana"));
        install("de.robv.android.xposed.installer");
        assertTrue(sdk().IsHook());

        // In a debuggable build the signature comes back empty and IsHook is false even with that
        // package present. After a relaunch the test waits for the "deviceId: " log line under
        // LogCenter.TAG.
        setDebuggable(true);
        assertEquals("", sdk().GetSignature());
        assertFalse(sdk().IsHook());
        closeActivity();
        launch(null);
        sdk().getDeviceId();
        await(() -> ShadowLog.getLogsForTag(LogCenter.TAG).stream().anyMatch(l -> l.msg.startsWith("deviceId: ")));
        setDebuggable(false);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void systemActionsOpenTheirScreens() {
        launch(null);
        // ShowSystemMsgWindow shows its message text as a toast.
        sdk().ShowSystemMsgWindow("Title", "Saved!");
        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());

        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        sdk().TurnToRate();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
        sdk().TurnToRate();
        assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());
        shadowOf(app).checkActivities(false);

        // The mail goes out as a SENDTO mailto intent inside a chooser, with the subject and text
        // as extras.
        sdk().SendAndroidEMail("help@example.com", "Bug", "It broke");
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@example.com", mail.getDataString());
        assertEquals("Bug", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("It broke", mail.getStringExtra(Intent.EXTRA_TEXT));

        sdk().OpenUrl("12345");
        assertEquals("https://www.facebook.com/12345", shadowOf(activity).getNextStartedActivity().getDataString());
        install("com.facebook.katana");
        sdk().OpenUrl("12345");
        assertEquals("fb://page/12345", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
