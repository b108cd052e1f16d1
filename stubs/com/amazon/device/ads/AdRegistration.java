// Stand-in for Amazon Publisher Services (an ad service): the app id that bids are made for.
package com.amazon.device.ads;

import android.content.Context;
import android.util.Log;

public class AdRegistration {
    static volatile String appId;

    private AdRegistration() {
    }

    /**
     * This stub only logs and keeps the key, and initialises no SDK.
     */
    public static AdRegistration getInstance(String appKey, Context context) {
        Log.i("Amazon", "registered app " + appKey);
        appId = appKey;
        return new AdRegistration();
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo info) {
        Log.i("Amazon", "ad network " + info.network);
    }
}
