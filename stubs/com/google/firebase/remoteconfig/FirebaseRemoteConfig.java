// Stand-in for Firebase Remote Config (Google's servers). The server side is the static map
// "server", the values of the project's Firebase console; fetchAndActivate makes them active.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    /**
     * Firebase also takes "t" and "y" as true; this list does not.
     */
    private static final List<String> TRUE = Arrays.asList("true", "1", "yes", "on");
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    public static final Map<String, String> server = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        Log.i(TAG, "fetch timeout " + settings.fetchTimeoutInSeconds + " s");
        return Tasks.forResult(null);
    }

    /**
     * Copies the map at once on every call, with no fetch interval or throttling, unlike
     * Firebase's cached fetch.
     */
    public synchronized Task<Boolean> fetchAndActivate() {
        boolean changed = !active.equals(server);
        active.clear();
        active.putAll(server);
        Log.i(TAG, "fetchAndActivate " + active);
        return Tasks.forResult(changed);
    }

    public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (Map.Entry<String, String> entry : active.entrySet()) {
            String value = entry.getValue();
            all.put(entry.getKey(), () -> value);
        }
        return all;
    }

    public synchronized String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        return TRUE.contains(getString(key).trim().toLowerCase(Locale.ROOT));
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
