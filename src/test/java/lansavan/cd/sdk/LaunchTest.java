/*
 * Checks what launching the game activity sets up and passes on to the Unity player and to Unity.
 * It covers lifecycle, input, focus and configuration events reaching the player's log, and memory
 * warnings sent as messages. It also covers the launch source and its arguments, a deep link held
 * until the game reports it has finished starting, the alpha toggling of a small mask view, and
 * debug logging that reaches Unity only in debuggable builds. Assertions read raw player lines
 * through playerLog and game-object messages through sent.
 */
package lansavan.cd.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import lansavan.cd.sdk.log.LogCenter;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends Fixture {
    /**
     * Collects every raw line logged under the Unity tag, including player event lines that are
     * not messages to a game object.
     */
    private static List<String> playerLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) lines.add(item.msg);
        return lines;
    }

    @Test
    public void launchMakesPlayerTheContentAndForwardsEvents() {
        launch(null);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The player must be the first child of the content view, with exactly one RelativeLayout
        // overlay among the children.
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        int overlays = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof RelativeLayout) overlays++;
        }
        assertEquals(1, overlays);
        assertSame(activity, sdk().getUnityActivity());
        sdk().initUnityPlayer(new UnityPlayer(activity));
        assertEquals(content.getChildCount(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());

        // Each of these calls must reach the player, which logs a line per event; the lines are
        // checked once pause has also been logged.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        long now = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.onWindowFocusChanged(true);
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        controller.pause();
        List<String> log = playerLog();
        assertTrue(log.contains("start") && log.contains("resume") && log.contains("pause"));
        assertTrue(log.contains("focus true"));
        assertTrue(log.stream().anyMatch(l -> l.startsWith("event KeyEvent")));
        assertTrue(log.stream().anyMatch(l -> l.startsWith("event MotionEvent")));
        assertTrue(log.stream().anyMatch(l -> l.startsWith("configuration")));

        // TRIM_MEMORY_UI_HIDDEN sends no memory warning, while TRIM_MEMORY_RUNNING_CRITICAL and
        // onLowMemory send one each, two in all.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertEquals(0, sent("OnApplicationReceiveMemoryWarning").size());
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onLowMemory();
        assertEquals(2, sent("OnApplicationReceiveMemoryWarning").size());
        // Resuming again leaves the activity running for closeActivity to pause.
        controller.resume();
    }

    @Test
    public void deepLinkIsBufferedUntilGameInitFinishThenSentAtOnce() {
        // A VIEW intent with the game's own scheme gives enter type 3. The arguments and buffer
        // hold the decoded URI, while the Facebook detail JSON keeps it encoded, with a%20b.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("hexajigsaw://open/level?name=a%20b")));
        assertEquals(3, sdk().GetEnterType());
        assertEquals("hexajigsaw://open/level?name=a b", sdk().GetEnterArgs());
        assertEquals("hexajigsaw://open/level?name=a b", sdk().GetFbBuffer());
        assertTrue(sdk().GetDetailInfoFromFacebook().contains("\"GetDataString\":\"hexajigsaw://open/level?name=a%20b\""));
        assertTrue(sent("TurnFromFbCallBack").isEmpty());

        // GameInitFinish sends the buffered link to Unity and empties the buffer.
        sdk().GameInitFinish();
        assertEquals("hexajigsaw://open/level?name=a b", last("TurnFromFbCallBack"));
        assertEquals("", sdk().GetFbBuffer());

        // After GameInitFinish, a link arriving through onNewIntent goes to Unity at once instead
        // of waiting in the buffer.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("hexajigsaw://open/daily")));
        assertEquals("hexajigsaw://open/daily", last("TurnFromFbCallBack"));
    }

    @Test
    public void launchSourceComesFromUriOrPushExtra() throws Exception {
        // An https link gives enter type 1 with empty arguments; the LocalPush extra gives 0 with
        // local_push_type as the arguments; FcmPush gives 2.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/open")));
        assertEquals(1, sdk().GetEnterType());
        assertEquals("", sdk().GetEnterArgs());
        closeActivity();

        // resetWorld is called by hand between launches so each launch in this test starts from
        // fresh singletons, as a separate test would.
        resetWorld();
        launch(new Intent(Intent.ACTION_MAIN).putExtra("push_from", "LocalPush").putExtra("local_push_type", "daily"));
        assertEquals(0, sdk().GetEnterType());
        assertEquals("daily", sdk().GetEnterArgs());
        closeActivity();

        resetWorld();
        launch(new Intent(Intent.ACTION_MAIN).putExtra("push_from", "FcmPush"));
        assertEquals(2, sdk().GetEnterType());
    }

    @Test
    public void antiFreezeMaskTogglesItsAlpha() {
        launch(null);
        ViewGroup content = activity.findViewById(android.R.id.content);
        ImageView mask = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // The mask is picked out by its layout width of 10.
            if (child instanceof ImageView && child.getLayoutParams().width == 10) mask = (ImageView) child;
        }
        ImageView view = mask;
        assertEquals(10, view.getLayoutParams().height);
        // It starts at alpha 0.004. The toggling happens over time, so await polls for each value
        // in turn, first 0 and then back to 0.004, allowing about 10 seconds for each.
        assertEquals(0.004f, view.getAlpha(), 0f);
        await(() -> view.getAlpha() == 0f);
        await(() -> view.getAlpha() == 0.004f);
    }

    @Test
    public void debugLogReachesUnityConsoleOnlyInDebuggableBuild() {
        // The flag is set before launch. LogCenter.i and e then send their text to the
        // [SRDManager] object as OnAndroidLogI and OnAndroidLogE.
        setDebuggable(true);
        launch(null);
        LogCenter.i("hello");
        LogCenter.e("oops");
        assertTrue(sent("[SRDManager]", "OnAndroidLogI").contains("hello"));
        assertTrue(sent("[SRDManager]", "OnAndroidLogE").contains("oops"));
        closeActivity();

        setDebuggable(false);
        // Clearing the log keeps the debuggable run's messages from reaching the empty checks
        // below.
        ShadowLog.clear();
        launch(null);
        LogCenter.i("hello");
        LogCenter.e("oops");
        assertTrue(sent("[SRDManager]", "OnAndroidLogI").isEmpty());
        assertTrue(sent("[SRDManager]", "OnAndroidLogE").isEmpty());
    }
}
