// Stand-in for AppLovin MAX (an ad service): an interstitial ad, served by AdUnit.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxInterstitialAd {
    private final AdUnit unit;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        unit = new AdUnit(adUnitId, MaxAdFormat.INTERSTITIAL);
    }

    public void setListener(MaxAdListener listener) {
        unit.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        unit.revenueListener = listener;
    }

    public void setLocalExtraParameter(String key, Object value) {
        unit.log("local extra " + key + "=" + value);
    }

    public void loadAd() {
        unit.load();
    }

    public boolean isReady() {
        return unit.isReady();
    }

    /**
     * The activity is ignored and nothing is put on screen; only the callbacks fire.
     */
    public void showAd(Activity activity) {
        unit.show();
    }
}
