// Stand-in for Google's User Messaging Platform (consent; Google's servers): when consent is not
// yet stored, the form is "shown" (logged under tag "UMP") and accepted, and consent is stored.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UserMessagingPlatform {
    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation information = getConsentInformation(activity);
        if (!information.canRequestAds()) {
            Log.i("UMP", "consent form shown and accepted");
            information.preferences.edit().putBoolean("consent", true).commit();
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }
}
