/*
 * Checks WonderManager's device-facing calls: the consent form before ads start, the advertising
 * id, Firebase pass-through calls, vibration, the in-app review, the safe area, the locale and
 * asset reading. Results come from log tags of the SDK test classes, from Unity's lines and from
 * Robolectric shadows.
 */
package barcelona.wonder.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import barcelona.wonder.GameTest;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

public class DeviceTest extends GameTest {
    private static final String ADS_START = "initialize YOUR_APPLOVIN_SDK_KEY for max";
    private static final String FORM = "consent form shown and accepted";

    @Test
    public void consentFormStartsAdsOnceThenLaterSessionsStartThemAtOnce() {
        // With google_cmp on, the first session shows the consent form once and initializes
        // AppLovin once.
        startSession("google_cmp", "true");
        assertEquals(1, count(log("UMP"), FORM));
        assertEquals(1, count(log("AppLovin"), ADS_START));
        assertTrue(unity().contains("OnCountryCode(US)"));

        // Clearing the log lets the second session's counts stand alone. There the form is
        // expected to be skipped while ads still start once.
        ShadowLog.clear();
        startSession("google_cmp", "true");
        assertEquals(0, count(log("UMP"), FORM));
        assertEquals(1, count(log("AppLovin"), ADS_START));
    }

    @Test
    public void adIdReachesUnity() throws InterruptedException {
        WonderManager game = startSession();
        game.GetIDFA();
        // The id may arrive later, so Unity's lines are polled every 50 ms for up to 5 s. It must
        // then look like a 36-character lowercase UUID.
        for (int i = 0; i < 100 && unity().stream().noneMatch(line -> line.startsWith("OnIDFA")); i++) {
            Thread.sleep(50);
        }
        assertTrue(unity().stream().anyMatch(line -> line.matches("OnIDFA\\([0-9a-f-]{36}\\)")));
    }

    @Test
    public void firebaseCallsReachFirebase() {
        WonderManager game = startSession();
        game.SetFirebaseUserProperty("favourite_world", "ice");
        game.LogFirebaseEvent("level_start");
        assertTrue(log("FirebaseAnalytics").contains("setUserProperty favourite_world=ice"));
        assertTrue(log("FirebaseAnalytics").contains("logEvent level_start null"));
    }

    @Test
    public void deviceVibratesForTheGivenTime() {
        WonderManager game = startSession();
        game.Vibrate(120);
        // The shadow Vibrator records the duration passed, expected to be the 120 ms given.
        assertEquals(120, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void nativeReviewLaunchesTheReviewFlow() {
        WonderManager game = startSession();
        game.ShowNativeReview();
        idle();
        assertTrue(log("Review").contains("review card shown for barcelona.wonder.cube over MessagingUnityPlayerActivity"));
    }

    @Test
    public void safeAreaIsEmptyWithoutACutout() {
        // Robolectric's default display has no cutout, so the safe area is an empty string.
        assertEquals("", startSession().GetSafeArea());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void localeIsTheDevices() {
        // The fr-rFR qualifier sets the device locale, reported as language_COUNTRY.
        assertEquals("fr_FR", WonderManager.getLocale());
    }

    @Test
    public void assetTextIsReadAndAMissingAssetIsNull() {
        WonderManager game = startSession();
        assertTrue(game.loadJSONFromAsset("levels.json").startsWith("{\"levels\": [{\"id\": 1"));
        // A missing asset gives null instead of throwing.
        assertNull(game.loadJSONFromAsset("missing.json"));
    }
}
