// Stand-in for the Adjust SDK (an attribution service): the app token and the listeners.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";

    final String appToken;
    final String environment;
    OnAttributionChangedListener attributionChanged;
    OnSessionTrackingSucceededListener sessionSucceeded;
    OnSessionTrackingFailedListener sessionFailed;

    /**
     * The context is ignored and nothing is validated, unlike the real AdjustConfig, which checks
     * the app token and environment.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        attributionChanged = listener;
    }

    public void setOnSessionTrackingSucceededListener(OnSessionTrackingSucceededListener listener) {
        sessionSucceeded = listener;
    }

    public void setOnSessionTrackingFailedListener(OnSessionTrackingFailedListener listener) {
        sessionFailed = listener;
    }
}
