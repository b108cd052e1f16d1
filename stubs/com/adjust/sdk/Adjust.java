// Stand-in for the Adjust SDK (an attribution service). Sessions, events and ad revenue are
// written to the log under tag "Adjust". Server side: the install's attribution, static,
// "Organic" unless a test or the example sets another.
package com.adjust.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Adjust {
    private static final String TAG = "Adjust";
    public static String attributionNetwork = "Organic";
    public static String attributionCampaign = "";

    private static final Map<String, String> sessionParameters = new LinkedHashMap<>();
    private static AdjustConfig config;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.i(TAG, "onCreate " + config.appToken + " in " + config.environment);
    }

    /** Starts a session: reports it to the session listener, then the install's attribution. */
    public static void onResume() {
        AdjustConfig started = config;
        Log.i(TAG, "session " + sessionParameters);
        // Here every onResume fires the attribution listener with the static network and campaign,
        // and the failure listener is never called. The real Adjust SDK reports attribution only
        // when it changes.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (started.sessionSucceeded != null) {
                started.sessionSucceeded.onFinishedSessionTrackingSucceeded(new AdjustSessionSuccess());
            }
            if (started.attributionChanged != null) {
                AdjustAttribution attribution = new AdjustAttribution();
                attribution.network = attributionNetwork;
                attribution.campaign = attributionCampaign;
                started.attributionChanged.onAttributionChanged(attribution);
            }
        });
    }

    public static void addSessionCallbackParameter(String key, String value) {
        sessionParameters.put(key, value);
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "trackEvent " + event);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        Log.i(TAG, "trackAdRevenue " + adRevenue);
    }
}
