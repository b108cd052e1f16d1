// Stand-in for the AppLovin SDK (an ad service): the user's consent, written to the log.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinPrivacySettings {
    /**
     * Only logs; the consent is not stored.
     */
    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        Log.i("AppLovin", "has user consent: " + hasUserConsent);
    }
}
