/*
 * Wraps one MAX rewarded ad: an optional Amazon bid, UI-thread loading guarded against overlapping
 * requests, retries with growing delays, and load, close and reward events passed to Unity through
 * MaxManager. A close or failed display tells Unity the ad closed and starts the next load; a
 * close also raises the banner and stamps lastAdTime. Show without a ready ad reports a close at
 * once, so the game is not left waiting.
 */
package barcelona.wonder.max;

import android.os.Handler;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.concurrent.TimeUnit;

public class Rewarded implements MaxRewardedAdListener
{
    MaxRewardedAd rewardedAd;
    /**
     * Consecutive load failures; reset on success and used for the retry delay.
     */
    int retryAttempt;

    /**
     * amazonAdSlotId must be non-null; an empty string loads MAX directly.
     */
    public Rewarded(String adUnitId, String amazonAdSlotId)
    {
        rewardedAd = MaxRewardedAd.getInstance( adUnitId, MaxManager.instance.unityActivity );
        rewardedAd.setListener(this);
        rewardedAd.setRevenueListener(MaxManager.instance.revenueListener);

        if (amazonAdSlotId.isEmpty())
        {
            LoadAd();
        }
        else
        {
            DTBAdRequest request = new DTBAdRequest();
            DTBAdSize size = new DTBAdSize.DTBVideo( 320, 480, amazonAdSlotId );
            request.setSizes(size);

            request.loadAd( new DTBAdCallback() {
                @Override
                public void onSuccess( DTBAdResponse dtbAdResponse )
                {
                    rewardedAd.setLocalExtraParameter( "amazon_ad_response", dtbAdResponse );
                    LoadAd();
                }

                @Override
                public void onFailure(AdError e)
                {
                    rewardedAd.setLocalExtraParameter( "amazon_ad_error", e );
                    LoadAd();
                }
            });
        }
    }

    /**
     * True from a load request until onAdLoaded or onAdLoadFailed, so close, display failure, Show
     * and retry paths never start overlapping loads.
     */
    boolean isLoading;

    void LoadAd()
    {
        if (isLoading)
        {
            return;
        }

        // Set before posting, so a second call made before the UI thread runs the load is rejected
        // too.
        isLoading = true;
        
        MaxManager.instance.unityActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                rewardedAd.loadAd();
            }
        });
    }

    @Override
    public void onAdLoaded( final MaxAd maxAd )
    {
        // Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'
        // Reset retry attempt
        retryAttempt = 0;
        isLoading = false;
        MaxManager.instance.OnRewardedLoaded();
    }

    @Override
    public void onAdLoadFailed( final String adUnitId, final MaxError error )
    {
        // Rewarded ad failed to load.
        // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds).
        isLoading = false;
        // isLoading is cleared before this, so the scheduled retry is not rejected.
        retryAttempt++;
        // Same backoff as the interstitial: 2 s, 4 s, 8 s, and 64 s from the sixth failure on.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow(2, Math.min( 6, retryAttempt )) );
        new Handler().postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                LoadAd();
            }
        }, delayMillis );
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
    {
        // Unity hears that the ad closed even when it never appeared, then a new load starts.
        MaxManager.instance.OnRewardedClosed();
        LoadAd();
    }

    @Override
    public void onAdClicked(final MaxAd ad)
    {

    }
    
    @Override
    public void onAdDisplayed(final MaxAd ad)
    {

    }

    @Override
    public void onAdHidden(final MaxAd ad)
    {
        MaxManager.instance.OnRewardedClosed();
        LoadAd();

        if(MaxManager.instance.banner != null)
        {
            MaxManager.instance.banner.PutBannerOnTop();
        }

        // Stamped at close, so the interstitial cap counts from the end of the rewarded ad.
        MaxManager.instance.lastAdTime = System.currentTimeMillis() / 1000;
    }

    @Override
    public void onRewardedVideoStarted(final MaxAd ad) {}

    @Override
    public void onRewardedVideoCompleted(final MaxAd ad) { }

    @Override
    public void onUserRewarded(final MaxAd ad, final MaxReward reward)
    {
        // Rewarded ad was displayed and user should receive the reward
        MaxManager.instance.OnRewardedCompleted();
    }

    /**
     * MaxManager uses this only to decide whether to stamp lastAdTime before calling Show.
     */
    boolean IsLoaded()
    {
        return rewardedAd.isReady();
    }

    public void Show()
    {
        MaxManager.instance.unityActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Readiness is checked again on the UI thread; if not ready, Unity gets a close
                // and a load starts, which isLoading ignores when one is in progress.
                if (rewardedAd.isReady())
                {
                    rewardedAd.showAd();
                }
                else
                {
                    MaxManager.instance.OnRewardedClosed();
                    LoadAd();
                }
            }
        });
    }
}
