/*
 * Wraps one MAX interstitial: it optionally attaches an Amazon video bid result, loads on the UI
 * thread, reports readiness to Unity through MaxManager, and retries failed loads with growing
 * delays. After each close or display failure it starts the next load. Closing also stamps
 * MaxManager.instance.lastAdTime for frequency capping and raises the banner again.
 */
package barcelona.wonder.max;

import android.os.Handler;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.concurrent.TimeUnit;

public class Interstitial implements MaxAdListener
{
    
    /**
     * MAX ad unit id this wrapper was created for.
     */
    String id;
    private MaxInterstitialAd interstitialAd;
    /**
     * Consecutive load failures; reset to 0 on a successful load and used to size the retry delay.
     */
    int retryAttempt = 0;

    /**
     * amazonAdSlotId must be non-null; an empty string loads MAX without an Amazon bid.
     */
    public Interstitial(String id, String amazonAdSlotId)
    {
        this.id = id;
        interstitialAd = new MaxInterstitialAd(id, MaxManager.instance.unityActivity);
        interstitialAd.setListener(this);
        interstitialAd.setRevenueListener(MaxManager.instance.revenueListener);

        if (amazonAdSlotId.isEmpty())
        {
            LoadAd();
        }
        else
        {
            DTBAdRequest request = new DTBAdRequest();
            // The Amazon video slot is always requested at a fixed 320x480.
            DTBAdSize size = new DTBAdSize.DTBVideo( 320, 480, amazonAdSlotId );
            request.setSizes(size);
            // Either outcome goes on to LoadAd, with the bid response or the error attached as a
            // local extra.
            request.loadAd( new DTBAdCallback() {
                @Override
                public void onSuccess( DTBAdResponse dtbAdResponse )
                {
                    // pass the dtbAdResponse object to MAX as a local extra parameter
                    interstitialAd.setLocalExtraParameter( "amazon_ad_response", dtbAdResponse );

                    // load the Max ad
                    LoadAd();
                }

                @Override
                public void onFailure( AdError adError )
                {
                    // pass the AdError object to MAX as a local extra parameter
                    interstitialAd.setLocalExtraParameter( "amazon_ad_error", adError );

                    // load the Max ad
                    LoadAd();
                }
            } );
        }
    }

    void LoadAd()
    {
        // Every load goes through here and is posted to the UI thread, whichever thread calls it:
        // the constructor, an Amazon callback, a retry or a close callback.
        MaxManager.instance.unityActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                interstitialAd.loadAd();
            }
        });
    }
    
    @Override
    public void onAdLoaded(final MaxAd ad)
    {
        // Interstitial ad is ready to be shown. interstitialAd.isReady() will now return 'true'
        retryAttempt = 0;
        // Forwards readiness to Unity as an OnInterstitialLoaded message.
        MaxManager.instance.OnInterstitialLoaded();
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error)
    {
        retryAttempt++;
        // Delay is 2^min(6, attempts) seconds: first failure 2 s, second 4 s, third 8 s, sixth and
        // later 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow(2, Math.min( 6, retryAttempt )) );
        // new Handler() binds to the calling thread's Looper, so this callback must run on a
        // thread that has one.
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
    public void onAdDisplayed(final MaxAd ad) {}

    @Override
    public void onAdClicked(final MaxAd ad) {}

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
    {
        // Starts the next load after a failed display so a fresh ad can become ready.
        LoadAd();
    }

    @Override
    public void onAdHidden(final MaxAd ad)
    {
        // Interstitial ad is hidden. Pre-load the next ad
        MaxManager.instance.lastAdTime = System.currentTimeMillis() / 1000;
        // Pre-loads the next ad after lastAdTime is stamped, so the cap in ShowInterstitial counts
        // from the moment this ad closed.
        LoadAd();

        if(MaxManager.instance.banner != null)
        {
            // Brings the banner back above the content the full-screen ad covered.
            MaxManager.instance.banner.PutBannerOnTop();
        }

    }


    /**
     * Does nothing when no ad is ready; otherwise stamps lastAdTime in seconds and shows, all on
     * the UI thread.
     */
    void Show()
    {
        MaxManager.instance.unityActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if ( interstitialAd.isReady() )
                {
                    MaxManager.instance.lastAdTime = System.currentTimeMillis() / 1000;
                    interstitialAd.showAd(MaxManager.instance.unityActivity);
                }
            }
        });
    }
}
