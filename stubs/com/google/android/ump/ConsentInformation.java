// Stand-in for Google's User Messaging Platform (consent; Google's servers): the consent kept in
// the app's SharedPreferences. The update always succeeds; ads may be requested once consent is
// stored.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ConsentInformation {
    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    final SharedPreferences preferences;

    ConsentInformation(Context context) {
        preferences = context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        Log.i("UMP", "consent info update, under age of consent: " + params.tagForUnderAgeOfConsent);
        new Handler(Looper.getMainLooper()).post(success::onConsentInfoUpdateSuccess);
    }

    /**
     * False until loadAndShowConsentFormIfRequired stores consent, even where UMP would need none,
     * as outside regulated regions.
     */
    public boolean canRequestAds() {
        return preferences.getBoolean("consent", false);
    }
}
