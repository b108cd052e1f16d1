// Stand-in for Google's User Messaging Platform (consent; Google's servers): the form's listener.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
