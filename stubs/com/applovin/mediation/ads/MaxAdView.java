// Stand-in for AppLovin MAX (an ad service): a banner's view, served by AdUnit; a loaded banner
// pays its impression.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends RelativeLayout {
    private final AdUnit unit;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        unit = new AdUnit(adUnitId, MaxAdFormat.BANNER);
    }

    public void setListener(MaxAdViewAdListener listener) {
        unit.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        unit.revenueListener = listener;
    }

    public void setExtraParameter(String key, String value) {
        unit.log("extra " + key + "=" + value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        unit.log("local extra " + key + "=" + value);
    }

    public void loadAd() {
        unit.load();
    }

    /**
     * Only logs; no banner is reloaded on a timer, unlike MAX's auto refresh.
     */
    public void startAutoRefresh() {
        unit.log("auto refresh started");
    }

    public void stopAutoRefresh() {
        unit.log("auto refresh stopped");
    }
}
