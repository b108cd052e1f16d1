/*
 * Checks MaxManager through WonderManager's ad calls, with the AppLovin test SDK filling or
 * refusing on request. It covers loading every format at start, retry after no fill, first-session
 * and remote-config switches, interstitial capping, the rewarded flow, and banner visibility and
 * order. It also covers settings cached for the next session and impression revenue sent to Unity,
 * Firebase and Adjust. The banner is found as a MaxAdView child of the activity's content view.
 */
package barcelona.wonder.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import barcelona.wonder.GameTest;
import barcelona.wonder.manager.WonderManager;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;

import java.time.Duration;

import org.junit.Test;

public class AdsTest extends GameTest {
    private static final String SHOW_INTERSTITIAL = "INTER YOUR_MAX_INTERSTITIAL_ID showAd";

    private MaxAdView bannerView() {
        // Returns the first MaxAdView among the content view's direct children, or null when no
        // banner was added.
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof MaxAdView) {
                return (MaxAdView) content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void adsStartWithEveryFormat() {
        startSession();
        assertTrue(unity().contains("OnCountryCode(US)"));
        assertTrue(unity().contains("OnInterstitialLoaded()"));
        assertTrue(unity().contains("OnRewardedLoaded()"));
        assertNotNull(bannerView());
    }

    @Test
    public void failedLoadIsRetriedAfterItsDelay() {
        AppLovinSdk.noFill = true;
        startSession();
        // With no fill at start, the rewarded ad never reports loaded.
        assertFalse(unity().contains("OnRewardedLoaded()"));

        AppLovinSdk.noFill = false;
        // idleFor moves the paused looper's clock on 2 s, so retries posted with a delay run. With
        // fill back on, both formats load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(unity().contains("OnRewardedLoaded()"));
        assertTrue(unity().contains("OnInterstitialLoaded()"));
    }

    @Test
    public void firstSessionFollowsItsRulesAndLaterSessionsStartEveryFormat() {
        String[] remote = {"banner_first_session", "false", "interstitial_first_session", "false"};
        // Both first-session switches are off, so banner and interstitial stay out while rewarded
        // still loads.
        startSession(remote);
        assertNull(bannerView());
        assertFalse(unity().contains("OnInterstitialLoaded()"));
        assertTrue(unity().contains("OnRewardedLoaded()"));

        // The second session is a later one by the stored session count, so every format starts.
        startSession(remote);
        assertNotNull(bannerView());
        assertTrue(unity().contains("OnInterstitialLoaded()"));
    }

    @Test
    public void remoteConfigTurnsBannerAndInterstitialOff() {
        // show_banner is turned off by "false" and show_interstitial by "0".
        WonderManager game = startSession("show_banner", "false", "show_interstitial", "0");
        game.ShowInterstitial();
        idle();
        assertNull(bannerView());
        assertFalse(unity().contains("OnInterstitialLoaded()"));
        assertFalse(log("AppLovin").contains(SHOW_INTERSTITIAL));
    }

    @Test
    public void interstitialIsCappedFromTheLastInterstitialOrRewarded() {
        WonderManager game = startSession();
        game.ShowInterstitial();
        idle();
        game.ShowInterstitial();
        idle();
        assertEquals(1, count(log("AppLovin"), SHOW_INTERSTITIAL));

        // Moving lastAdTime back one full capping period makes the next interstitial due without
        // waiting.
        MaxManager.instance.lastAdTime -= MaxManager.instance.capping;
        // A rewarded shown now restarts the cap, so the interstitial right after it is refused.
        game.ShowRewarded();
        idle();
        game.ShowInterstitial();
        idle();
        assertEquals(1, count(log("AppLovin"), SHOW_INTERSTITIAL));

        MaxManager.instance.lastAdTime -= MaxManager.instance.capping;
        game.ShowInterstitial();
        idle();
        assertEquals(2, count(log("AppLovin"), SHOW_INTERSTITIAL));
    }

    @Test
    public void rewardedCompletesAndCloses() {
        WonderManager game = startSession();
        game.ShowRewarded();
        idle();
        assertTrue(unity().contains("OnRewardedCompleted(success)"));
        assertTrue(unity().contains("OnRewardedClosed()"));
    }

    @Test
    public void rewardedNotLoadedClosesAndLoadsAgain() {
        AppLovinSdk.noFill = true;
        WonderManager game = startSession();
        // Load requests counted before ShowRewarded must rise by exactly one, while Unity hears
        // closed without completion.
        long loads = count(log("AppLovin"), "REWARDED YOUR_MAX_REWARDED_ID loadAd");
        game.ShowRewarded();
        idle();
        assertTrue(unity().contains("OnRewardedClosed()"));
        assertFalse(unity().contains("OnRewardedCompleted(success)"));
        assertEquals(loads + 1, count(log("AppLovin"), "REWARDED YOUR_MAX_REWARDED_ID loadAd"));
    }

    @Test
    public void bannerStaysHiddenAfterLoadThenShowsHidesAndComesToFront() {
        WonderManager game = startSession();
        MaxAdView banner = bannerView();
        // After loading, the banner is in the layout but GONE until ShowBanner.
        assertEquals(View.GONE, banner.getVisibility());

        game.ShowBanner();
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        game.HideBanner();
        idle();
        assertEquals(View.GONE, banner.getVisibility());

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The added view puts the banner below it, and PutBannerOnTop must make the banner the
        // last child again.
        content.addView(new View(activity));
        game.PutBannerOnTop();
        idle();
        assertEquals(banner, content.getChildAt(content.getChildCount() - 1));
    }

    @Test
    public void adSettingsApplyAtOnceAndFromTheCacheNextSession() {
        WonderManager game = startSession();
        game.ShowBanner();
        // SetAdSettings(false, false, 90) applies at once: the banner is hidden despite
        // ShowBanner, and no interstitial is shown.
        game.SetAdSettings(false, false, 90);
        idle();
        assertEquals(View.GONE, bannerView().getVisibility());
        game.ShowInterstitial();
        idle();
        assertFalse(log("AppLovin").contains(SHOW_INTERSTITIAL));

        // The cached 90 is expected to win over the remote capping of 10, and both switches stay
        // off.
        startSession("capping", "10");
        assertFalse(MaxManager.instance.show_interstitial);
        assertFalse(MaxManager.instance.show_banner);
        assertEquals(90, MaxManager.instance.capping);
    }

    @Test
    public void impressionRevenueReachesUnityFirebaseAndAdjust() {
        AppLovinSdk.impressionRevenue = 0.0123;
        WonderManager game = startSession("adjust_on", "true");
        game.ShowInterstitial();
        idle();
        // 0.0123 USD reaches Unity as applovin/12300, that is × 1,000,000, twice. The saved
        // ad_revenue therefore sums to 0.0246.
        assertEquals(2, count(unity(), "OnAdRevenue(applovin/12300)"));
        assertTrue(log("FirebaseAnalytics").stream().anyMatch(line -> line.startsWith("logEvent ad_impression")
                && line.contains("ad_format=INTER") && line.contains("value=0.0123")));
        // Adjust gets the raw USD value with network AppLovin and the interstitial unit, with the
        // placement unset.
        assertTrue(log("Adjust").contains("trackAdRevenue applovin_max_sdk revenue=0.0123 USD network=AppLovin"
                + " unit=YOUR_MAX_INTERSTITIAL_ID placement=null"));
        assertEquals(0.0246, game.sharedPreferences.getFloat("ad_revenue", 0), 1e-6);
    }
}
