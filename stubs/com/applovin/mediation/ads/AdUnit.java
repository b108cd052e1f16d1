// Stand-in for AppLovin MAX (an ad service): one ad unit as the ad server serves it. Loads fill
// unless AppLovinSdk.noFill is set, each impression pays AppLovinSdk.impressionRevenue, and every
// callback is posted to the main looper. What it receives is logged under tag "AppLovin".
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

class AdUnit {
    /** No mediated network is set up, so AppLovin's own network serves every ad. */
    private static final String NETWORK = "AppLovin";
    private static final Handler main = new Handler(Looper.getMainLooper());

    final String adUnitId;
    final MaxAdFormat format;
    MaxAdListener listener;
    MaxAdRevenueListener revenueListener;
    private MaxAd loaded;

    AdUnit(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    void log(String what) {
        Log.i("AppLovin", format.getDisplayName() + " " + adUnitId + " " + what);
    }

    void load() {
        log("loadAd");
        main.post(() -> {
            if (AppLovinSdk.noFill) {
                listener.onAdLoadFailed(adUnitId, new MaxError(204, "No Fill"));
                return;
            }
            MaxAd ad = new MaxAd(format, adUnitId, NETWORK, AppLovinSdk.impressionRevenue, null);
            loaded = ad;
            listener.onAdLoaded(ad);
            if (format == MaxAdFormat.BANNER) {
                revenueListener.onAdRevenuePaid(ad);
            }
        });
    }

    boolean isReady() {
        return loaded != null;
    }

    void show() {
        MaxAd ad = loaded;
        if (ad == null) {
            log("showAd: not ready");
            main.post(() -> listener.onAdDisplayFailed(null, new MaxError(-24, "Ad not ready")));
            return;
        }
        log("showAd");
        loaded = null;
        // Display, revenue, reward and hide all fire in one posted task, whereas MAX hides the ad
        // only when the user closes it; clicks are never reported here.
        main.post(() -> {
            listener.onAdDisplayed(ad);
            revenueListener.onAdRevenuePaid(ad);
            if (listener instanceof MaxRewardedAdListener) {
                ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward());
            }
            listener.onAdHidden(ad);
        });
    }
}
