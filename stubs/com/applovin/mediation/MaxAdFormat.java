// Stand-in for AppLovin MAX (an ad service): the ad formats.
package com.applovin.mediation;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.applovin.sdk.AppLovinSdkUtils;

public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", new AppLovinSdkUtils.Size(320, 50));
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER", null);
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED", null);

    private final String displayName;
    private final AppLovinSdkUtils.Size size;

    private MaxAdFormat(String displayName, AppLovinSdkUtils.Size size) {
        this.displayName = displayName;
        this.size = size;
    }

    public String getDisplayName() {
        return displayName;
    }

    public AppLovinSdkUtils.Size getSize() {
        return size;
    }

    /** The screen's width in dp, at the format's height. */
    public AppLovinSdkUtils.Size getAdaptiveSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // This keeps the format's fixed 50 dp height, whereas MAX works out an adaptive banner
        // height for the screen's width.
        return new AppLovinSdkUtils.Size(Math.round(metrics.widthPixels / metrics.density), size.getHeight());
    }
}
