// Stand-in for Amazon Publisher Services (an ad service): a bid request. It succeeds when an app id
// was registered, else fails; the outcome is posted to the main looper.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;

public class DTBAdRequest {
    private DTBAdSize[] sizes = new DTBAdSize[0];

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    /**
     * No bid is fetched from Amazon; the response only echoes the requested sizes.
     */
    public void loadAd(DTBAdCallback callback) {
        Log.i("Amazon", "bid requested for " + Arrays.toString(sizes));
        String registered = AdRegistration.appId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (registered == null || registered.isEmpty()) {
                callback.onFailure(new AdError("no app id registered"));
            } else {
                callback.onSuccess(new DTBAdResponse(sizes));
            }
        });
    }
}
