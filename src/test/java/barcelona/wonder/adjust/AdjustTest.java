/*
 * Checks, through the logs, what the game sends to Adjust and Firebase Analytics once remote
 * config sets adjust_on. It covers attribution turned into a user property, purchases at converted
 * revenue, one-time goals parsed from ua_events, and the Firebase user id passed to Adjust
 * sessions. Attribution is preset on the Adjust test class before startSession, because its
 * onResume reports it. A goal reads "token:a/b/c", where the tests treat the three numbers as
 * level, hours since install and ad revenue.
 */
package barcelona.wonder.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import barcelona.wonder.GameTest;
import barcelona.wonder.manager.WonderManager;

import com.adjust.sdk.Adjust;
import com.applovin.sdk.AppLovinSdk;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AdjustTest extends GameTest {
    private static List<String> userProperties() {
        // Drops wonder_first_open_day, which every first session sets, so only attribution
        // properties remain.
        return log("FirebaseAnalytics").stream().filter(line -> line.startsWith("setUserProperty")
                && !line.contains("wonder_first_open_day")).collect(Collectors.toList());
    }

    private static boolean goalSent(String token) {
        // A goal counts as sent only when Adjust got the event with no revenue and Firebase logged
        // an event of the same name with no parameters.
        return log("Adjust").contains("trackEvent " + token + " revenue=null null orderId=null")
                && log("FirebaseAnalytics").contains("logEvent " + token + " null");
    }

    private static double iapRevenue(String currency) {
        // Returns the revenue of the first IAP event in that currency, and -1 when none was
        // tracked.
        Pattern pattern = Pattern.compile("trackEvent YOUR_ADJUST_IAP_EVENT_TOKEN revenue=(\\S+) " + currency + " orderId=.*");
        for (String line : log("Adjust")) {
            Matcher matcher = pattern.matcher(line);
            if (matcher.matches()) {
                return Double.parseDouble(matcher.group(1));
            }
        }
        return -1;
    }

    @Test
    public void paidAttributionBecomesAUserProperty() {
        Adjust.attributionNetwork = "Facebook Installs";
        Adjust.attributionCampaign = "Summer (123)";
        startSession("adjust_on", "true");
        // "Facebook Installs" with campaign "Summer (123)" is expected to give key facebookads
        // with value Summer, the campaign cut before its bracketed part.
        assertEquals(List.of("setUserProperty facebookads=Summer"), userProperties());
    }

    @Test
    public void organicGoogleUnknownAndRepeatedAttributionsAreNotRecorded() {
        WonderManager game = startSession("adjust_on", "true");
        // Google Ads, an unknown network such as TikTok, and the Organic attribution of the
        // session start must all set nothing.
        game.OnAttribution("Google Ads ACI", "Brand (77)");
        game.OnAttribution("TikTok", "Spring");
        assertEquals(List.of(), userProperties());

        // "winter_v2_us" is recorded as vungle=winter. The second Vungle attribution adds no
        // further line.
        game.OnAttribution("Vungle", "winter_v2_us");
        game.OnAttribution("Vungle", "winter_v3");
        assertEquals(List.of("setUserProperty vungle=winter"), userProperties());
    }

    @Test
    public void purchaseIsTrackedAtTheConvertedAmountWithTheReceipt() {
        WonderManager game = startSession("adjust_on", "true");
        // 4,990,000 EUR is expected to be tracked as 4,990,000 / 1,000,000 / 1.2 × 0.85 ≈ 3.5346,
        // with the receipt as Adjust's order id. The one-argument IAP logs custom_iap to Firebase
        // with the transaction id.
        game.IAP(4990000, "EUR", "receipt-1");
        game.IAP("order-7");
        assertEquals(4.99 / 1.2 * 0.85, iapRevenue("EUR"), 1e-9);
        assertTrue(log("Adjust").stream().anyMatch(line -> line.endsWith("EUR orderId=receipt-1")));
        assertTrue(log("FirebaseAnalytics").contains("logEvent custom_iap Bundle[{transactionId=order-7}]"));

        // JPY is expected to skip the division by 1.2: 2,000,000 gives 2 × 0.85 = 1.7.
        game.IAP(2000000, "JPY", "receipt-2");
        assertEquals(2 * 0.85, iapRevenue("JPY"), 1e-9);
    }

    @Test
    public void purchaseWithoutAdjustIsNotTracked() {
        WonderManager game = startSession();
        // Without adjust_on in remote config, no IAP event reaches the Adjust log.
        game.IAP(990000, "USD", "receipt-1");
        assertEquals(-1, iapRevenue("USD"), 0);
    }

    @Test
    public void uaGoalIsSentOnceAndNeverInLaterSessions() {
        String[] remote = {"adjust_on", "true", "ua_events", "level_three:3/0/0"};
        WonderManager game = startSession(remote);
        game.ReachLevel(3);
        // Reaching level 4 after the level-3 goal was sent must not send it again.
        game.ReachLevel(4);
        assertTrue(goalSent("level_three"));
        assertEquals(1, count(log("Adjust"), "trackEvent level_three revenue=null null orderId=null"));

        // The second session keeps the first one's preferences within this test, so the goal stays
        // spent. The log is not cleared, so the count stays 1.
        game = startSession(remote);
        game.ReachLevel(5);
        assertEquals(1, count(log("Adjust"), "trackEvent level_three revenue=null null orderId=null"));
    }

    @Test
    public void malformedAndAllZeroGoalsAreSkipped() {
        WonderManager game = startSession("adjust_on", "true",
                "ua_events", "no_colon; :1/0/0; two:1/0; zero:0/0/0; words:a/b/c; fine:1/0/0");
        game.ReachLevel(1);
        List<String> sent = log("Adjust").stream().filter(line -> line.startsWith("trackEvent")).collect(Collectors.toList());
        assertEquals(List.of("trackEvent fine revenue=null null orderId=null"), sent);
    }

    @Test
    public void levelRevenueAndHoursSinceInstallEachHoldAGoalBack() {
        long thirtyHoursAgo = System.currentTimeMillis() - 30 * 3600 * 1000L;
        // Install time is written 30 hours back under install_t in the "wonder" preferences before
        // the session starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("wonder", 0).edit().putLong("install_t", thirtyHoursAgo).commit();
        AppLovinSdk.impressionRevenue = 0.015;
        // At 30 hours since install, "day" (25 h) is due at session start and "later" (31 h) is
        // not. "level" waits for level 2, and "revenue" waits for 0.02, which the start-up
        // impressions at 0.015 each do not reach.
        WonderManager game = startSession("adjust_on", "true",
                "ua_events", "day:0/25/0; later:0/31/0; level:2/0/0; revenue:0/0/0.02");
        assertTrue(goalSent("day"));
        assertFalse(goalSent("later"));
        assertFalse(goalSent("level"));
        assertFalse(goalSent("revenue"));

        game.ReachLevel(2);
        assertTrue(goalSent("level"));
        // The interstitial's impression lifts revenue to at least 0.02, yet "later" stays held
        // back by its 31 hours.
        game.ShowInterstitial();
        idle();
        assertTrue(goalSent("revenue"));
        assertFalse(goalSent("later"));
    }

    @Test
    public void firebaseUserIdIsKeptAndHandedToAdjustSessions() {
        WonderManager game = startSession();
        // The id is delivered only after idling. It is then both saved as firebase_user_id and
        // sent to Unity.
        game.GetFirebaseUserId();
        idle();
        String id = game.sharedPreferences.getString("firebase_user_id", "");
        assertFalse(id.isEmpty());
        assertTrue(unity().contains("OnFirebaseUserId(" + id + ")"));

        // The next session with Adjust on passes the saved id as the user_id session parameter,
        // seen in the onResume log line.
        startSession("adjust_on", "true");
        assertTrue(log("Adjust").contains("session {user_id=" + id + "}"));
    }
}
