// Stand-in for AppLovin MAX (an ad service): a rewarded ad, one per ad unit and activity, served
// by AdUnit.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();
    private final AdUnit unit;
    private final Activity activity;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        unit = new AdUnit(adUnitId, MaxAdFormat.REWARDED);
        this.activity = activity;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null || ad.activity != activity) {
            ad = new MaxRewardedAd(adUnitId, activity);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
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
     * Nothing is put on screen, and the reward is always granted at once, with no video watched.
     */
    public void showAd() {
        unit.show();
    }
}
