// Stand-in for the AppLovin SDK (an ad service). Its server side is static: what each impression
// pays in USD, and a switch that makes every load fail with no fill. Set them before ads load.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    public static double impressionRevenue = 0;
    public static boolean noFill = false;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private final Context context;

    private AppLovinSdk(Context context) {
        this.context = context;
    }

    public static AppLovinSdk getInstance(Context context) {
        // A new object on every call, unlike AppLovin's shared instance.
        return new AppLovinSdk(context);
    }

    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        Log.i("AppLovin", "initialize " + configuration.sdkKey + " for " + configuration.mediationProvider);
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(getConfiguration()));
    }

    public AppLovinSdkConfiguration getConfiguration() {
        // The country comes from the device locale, whereas AppLovin's comes from its servers.
        return new AppLovinSdkConfiguration(context.getResources().getConfiguration().getLocales().get(0).getCountry());
    }
}
