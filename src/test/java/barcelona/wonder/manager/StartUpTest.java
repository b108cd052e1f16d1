/*
 * Checks what a first session starts and what a second one does not repeat. This covers the
 * session counter in preferences, the first-open day and event in Firebase Analytics, and remote
 * config sent to Unity. It also covers the country code, capping taken from remote config, Adjust
 * start-up and a ua_events goal.
 */
package barcelona.wonder.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import barcelona.wonder.GameTest;
import barcelona.wonder.max.MaxManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StartUpTest extends GameTest {
    @Test
    public void firstSessionStartsEverythingAndLaterSessionsAreCounted() {
        String[] remote = {"_level_cap", "12", "capping", "45", "adjust_on", "true", "ua_events", "level_two:2/0/0"};
        WonderManager manager = startSession(remote);

        assertNotNull(manager.queue);
        assertEquals(1, manager.session);
        assertEquals(1, manager.sharedPreferences.getInt("session", 0));
        // The first-open day is today's date formatted yyyyMMdd in the default time zone.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        assertTrue(log("FirebaseAnalytics").contains("setUserProperty wonder_first_open_day=" + today));
        // The JSON sent to Unity is expected to hold _level_cap alone, without capping, adjust_on
        // or ua_events.
        assertTrue(unity().contains("RemoteConfigCallback({\"_level_cap\":\"12\"})"));
        assertTrue(unity().contains("OnCountryCode(US)"));
        assertEquals(45, MaxManager.instance.capping);
        assertTrue(log("Adjust").contains("onCreate YOUR_ADJUST_APP_TOKEN in production"));
        assertTrue(log("FirebaseAnalytics").contains("logEvent wonder_first_open null"));
        manager.ReachLevel(2);
        assertTrue(log("Adjust").contains("trackEvent level_two revenue=null null orderId=null"));

        // Clearing the log makes the assertFalse checks see only the second session, whose counter
        // goes from 1 to 2.
        ShadowLog.clear();
        WonderManager later = startSession(remote);
        assertEquals(2, later.session);
        assertFalse(log("FirebaseAnalytics").contains("logEvent wonder_first_open null"));
        assertFalse(log("FirebaseAnalytics").contains("setUserProperty wonder_first_open_day=" + today));
    }
}
