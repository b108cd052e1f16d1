// Stand-in for Firebase Analytics (Google's servers): events and user properties are written to
// the log under tag "FirebaseAnalytics"; the app instance id is made once per install.
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private final Context context;

    private FirebaseAnalytics(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics(context);
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "logEvent " + name + " " + params);
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "setUserProperty " + name + "=" + value);
    }

    /**
     * The task is already complete, whereas Firebase's may finish later or give null when
     * analytics storage is denied.
     */
    public Task<String> getAppInstanceId() {
        SharedPreferences preferences = context.getSharedPreferences("firebase_analytics", Context.MODE_PRIVATE);
        String id = preferences.getString("app_instance_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("app_instance_id", id).commit();
        }
        return Tasks.forResult(id);
    }
}
