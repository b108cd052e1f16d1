/*
 * Base class for the Robolectric tests that play the game's side. Before each test it resets the
 * static server-side values of the SDK test classes. startSession then loads the remote config,
 * sets up MessagingUnityPlayerActivity, creates a WonderManager, drains the main looper and waits
 * for MaxManager's ad timer. The same wait runs after each test, so timer work ends before the
 * next test starts. Assertions read what each side heard through ShadowLog by tag.
 */
package barcelona.wonder;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import barcelona.wonder.adjust.AdjustManager;
import barcelona.wonder.manager.WonderManager;
import barcelona.wonder.max.MaxManager;

import com.adjust.sdk.Adjust;
import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.MessagingUnityPlayerActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does Unity's part: starts the game's activity and creates WonderManager as the game does, and
 * reads what Unity and the stand-ins of stubs/ heard from the log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    /**
     * Set by each startSession, so a second session in one test replaces it.
     */
    protected MessagingUnityPlayerActivity activity;

    @Before
    public void resetServers() {
        // These values are static and outlive a test in the same JVM, so every one the tests
        // change is put back here. Clearing AdjustManager.instance lets a new session build a
        // fresh one.
        FirebaseRemoteConfig.server.clear();
        AppLovinSdk.noFill = false;
        AppLovinSdk.impressionRevenue = 0;
        Adjust.attributionNetwork = "Organic";
        Adjust.attributionCampaign = "";
        AdjustManager.instance = null;
    }

    /** One session: the server's remote config as key, value pairs, the activity, WonderManager. */
    protected WonderManager startSession(String... remoteConfig) {
        // Arguments pair up as key, value, so ("adjust_on", "true") puts one entry. The count must
        // be even, or remoteConfig[i + 1] goes out of bounds.
        for (int i = 0; i < remoteConfig.length; i += 2) {
            FirebaseRemoteConfig.server.put(remoteConfig[i], remoteConfig[i + 1]);
        }
        activity = Robolectric.buildActivity(MessagingUnityPlayerActivity.class).setup().get();
        WonderManager manager = new WonderManager();
        // Posted callbacks run only when the main looper is idled, so they are drained before the
        // ad timer is awaited.
        idle();
        awaitAdTimer();
        return manager;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MaxManager creates ads on a Timer thread; wait (at most 5 s) until that has run. */
    @After
    public void awaitAdTimer() {
        try {
            Field timer = MaxManager.class.getDeclaredField("timer");
            timer.setAccessible(true);
            // Polls every 50 ms while MaxManager's private timer field is non-null, at most 100
            // times, giving the 5 s limit. A null instance or timer ends the wait at once.
            for (int i = 0; i < 100 && MaxManager.instance != null && timer.get(MaxManager.instance) != null; i++) {
                Thread.sleep(50);
            }
            Thread.sleep(100);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    protected static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** What Unity's game object heard, as "Method(message)". */
    protected static List<String> unity() {
        // Unity lines begin with "WonderManager.", which is cut off:
        // "WonderManager.OnCountryCode(US)" becomes "OnCountryCode(US)".
        return log("Unity").stream().map(line -> line.substring("WonderManager.".length())).collect(Collectors.toList());
    }

    /**
     * Counts exact matches, so a line sent twice gives 2.
     */
    protected static long count(List<String> lines, String line) {
        return lines.stream().filter(line::equals).count();
    }
}
